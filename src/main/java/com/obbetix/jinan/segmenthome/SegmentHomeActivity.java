/*
 * Shows one program segment's page: a header with name, host, counts and logo, plus a two-page
 * pager holding the segment's schedule list and its intro text. onCreate binds views, builds the
 * pager, reads the stored token and intent extras, then starts the detail request. InitThread
 * fetches a URL on a new thread and posts the raw text to IninThreadHandler tagged with a state
 * code, so all parsing and view updates happen on the main thread. The detail case fills the
 * header and then starts the sub-list request, so the two requests run one after another. Buttons
 * open the player, topic, comment and history screens with ChannelID and SegmentID; the mask icon
 * also starts BackPlayService and stores the channel in preferences.
 */
package com.obbetix.jinan.segmenthome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetix.jinan.R;
import com.obbetix.jinan.comment.CommentActivity;
import com.obbetix.jinan.radiohistory.RadioHistory;
import com.obbetix.jinan.topic.TopicActivity;
import com.obbetix.jinan.util.AsyncImageLoader;
import com.obbetix.jinan.util.AsyncImageLoader.ImageCallback;
import com.obbetix.jinan.util.ImageUtil;
import com.obbetix.jinan.util.JsonUtil;
import com.obbetix.jinan.util.UrlInterfaceUtil;
import com.obbetix.jinan.viewutil.BaseActivityUtil;
import com.obbetix.jinan.wxapi.BackPlayService;
import com.obbetix.jinan.wxapi.WXEntryActivity;

import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SegmentHomeActivity extends Activity 
{
	/**
	 * Message codes checked in the handler's switch; the four values only need to differ from one
	 * another.
	 */
	private static final int SegmentDetailState=1;
	private static final int SegmentSubListStat=2;
	private static final int ConnectTimeout=998;
	private static final int ReturnError=999;
	/**
	 * Static, so they are shared by every instance; each is rebuilt right before its request
	 * starts.
	 */
	private static String SegmentDetailUrl;
	private static String SegmentSubListUrl;
	Context mContext;
	private SharedPreferences preferences;
	String token;
	Button btn_segmenthome_back;
	Button btn_segmenthome_player;
	Button btn_radioleft_maskicon;
	TextView tv_segmenthome_name;
	TextView tv_segmenthome_type;
	TextView tv_segmenthome_intro;
	TextView tv_segmenthome_listener;
	TextView tv_segmenthome_talker;
	TextView tv_segmenthome_said;
	ImageView img_radioleft_icon;
	public ListView lv_radiohome_segmentlist;
	private TextView tv_segmenthome_radiolist,tv_segmenthome_radioinfo;
	private TextView tv_radiohome_nosegment;	
	ImageView img_segmenthome_itemlist;
	JSONArray jsonSegment;
	SegmentHomeAdapter mSegmentHomeAdapter;
	private BaseActivityUtil mBaseActivityUtil;
	/**
	 * Read from intent extras; Bundle.getInt yields 0 for a missing key.
	 */
	private int ChannelID,SegmentID,TopicID;
	private String ChannelName,ChannelUrl;
	/**
	 * Stays 0 until a detail response with Type 1 arrives; until then the history tab does nothing
	 * when clicked.
	 */
	private int currType;
	
	private View lay_segmenthome_topic,lay_segmenthome_comment,lay_segmenthome_history;
	private View lay_segmenthome_radiolist,lay_segmenthome_radioinfo;
	private ViewPager mPager;//页卡内容
	private List<View> listViews; // Tab页面列表
	/**
	 * Remembers the previous page so onPageSelected recolours the tabs only on a real change.
	 */
	private int currIndex = 0;// 当前页卡编号
	/**
	 * Number of schedule entries asked for in the sub-list URL.
	 */
	private int subListLength=10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_segmentradio);
		mContext = SegmentHomeActivity.this;
		mBaseActivityUtil = new BaseActivityUtil(this.mContext, this);
		// Views must be bound before setOnListener uses them, and InitViewPager must run before
		// LoadData because the response handler writes into the intro, list and no-segment views
		// created there.
		findViewById();
		InitViewPager();		
		LoadData();
        setOnListener();
	}
	private void getChannelDetail(){
		// Uses the token LoadData has just read; this runs only from LoadData.
		SegmentDetailUrl=UrlInterfaceUtil.SegmentDetail(token, SegmentID);
        InitThread(SegmentDetailUrl,SegmentDetailState);
	}
	private void getSegmentSubList(){
		// Started from the handler once the detail message is handled, whether or not its parsing
		// succeeded.
		SegmentSubListUrl=UrlInterfaceUtil.SegmentSubList(token, SegmentID, subListLength);
        InitThread(SegmentSubListUrl,SegmentSubListStat);
	}
	/**
	 * Runs the request on a new thread and hands the result to IninThreadHandler: state 1 is sent
	 * under the key segmentdetail, state 2 under segmentsublist, and any other state sends
	 * nothing.
	 */
	private void InitThread(final String url,final int ThreadState)//超时处理
	{
		new Thread(new Runnable() {
		@Override
		  public void run() {
		    try {
		    	// Blocking network call that returns the response as a String.
		    	String reJson=JsonUtil.getJSONArray(url);	    	
		      if(SegmentDetailState==ThreadState)
		      {
				Message msg = IninThreadHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("segmentdetail", reJson);
				msg.setData(b);
				msg.what = SegmentDetailState;  
		    	IninThreadHandler.sendMessage(msg);     		
		      }
		      else if(SegmentSubListStat==ThreadState)
		      {
				Message msg = IninThreadHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("segmentsublist", reJson);
				msg.setData(b);
				msg.what = SegmentSubListStat;  
		    	IninThreadHandler.sendMessage(msg);     	    	  
		      }
		      
		    } 
		    catch (InterruptedIOException e1) 
		    {
		    	Message msg = IninThreadHandler.obtainMessage();
		    	msg.what = ConnectTimeout;  
		    	IninThreadHandler.sendMessage(msg);  
		    } 
		    catch(Exception e){
		    	// Any other failure maps to ReturnError; after either failure the sub-list is
		    	// never requested, because only the detail case starts it.
		    	Message msg = IninThreadHandler.obtainMessage();
		    	msg.what = ReturnError;  
		    	IninThreadHandler.sendMessage(msg);   
		      }
		  }
		}).start(); 
	} 	
	private void LoadData() {
		preferences = mContext.getSharedPreferences("preference_Info",Context.MODE_PRIVATE);
		// Defaults to an empty string when no token has been stored.
		token = preferences.getString("preference_token", "");
		Bundle bundle = getIntent().getExtras();
		// Without extras no request starts and the page keeps its layout defaults.
		if (bundle != null) {
			ChannelID=bundle.getInt("ChannelID");
			ChannelName=bundle.getString("ChannelName");
			ChannelUrl=bundle.getString("ChannelUrl");
			SegmentID=bundle.getInt("SegmentID");
			getChannelDetail();
			// Read after the request starts; it is only used later, by the comment click.
			TopicID=bundle.getInt("TopicID");
		}
	}
	
	/**
	 * The no-argument overload binds views from the activity layout; calls inside resolve to
	 * Activity.findViewById(int).
	 */
	private void findViewById(){
		btn_segmenthome_back=(Button) findViewById(R.id.btn_segmenthome_back);
		btn_segmenthome_player=(Button) findViewById(R.id.btn_segmenthome_player);
		btn_radioleft_maskicon=(Button) findViewById(R.id.btn_radioleft_maskicon);
		tv_segmenthome_radiolist=(TextView) findViewById(R.id.tv_segmenthome_radiolist);
		tv_segmenthome_radioinfo=(TextView) findViewById(R.id.tv_segmenthome_radioinfo);
		tv_segmenthome_name=(TextView) findViewById(R.id.tv_segmenthome_name);
		tv_segmenthome_type=(TextView) findViewById(R.id.tv_segmenthome_type);
		tv_segmenthome_listener=(TextView) findViewById(R.id.tv_segmenthome_listener);
		tv_segmenthome_talker=(TextView) findViewById(R.id.tv_segmenthome_talker);
		tv_segmenthome_said=(TextView) findViewById(R.id.tv_segmenthome_said);
		img_radioleft_icon=(ImageView) findViewById(R.id.img_radiohomeleft_icon);
		img_segmenthome_itemlist=(ImageView) findViewById(R.id.img_segmenthome_itemlist);
		lay_segmenthome_topic=findViewById(R.id.lay_segmenthome_topic);
		lay_segmenthome_comment=findViewById(R.id.lay_segmenthome_comment);
		lay_segmenthome_history=findViewById(R.id.lay_segmenthome_history);
		lay_segmenthome_radiolist=findViewById(R.id.lay_segmenthome_radiolist);
		lay_segmenthome_radioinfo=findViewById(R.id.lay_segmenthome_radioinfo);
		// Tab headers switch the pager: 0 is the schedule list page, 1 the intro page.
		lay_segmenthome_radiolist.setOnClickListener(new MyOnClickListener(0));
		lay_segmenthome_radioinfo.setOnClickListener(new MyOnClickListener(1));
	}
	
	private void setOnListener() {
		//返回按钮
		btn_segmenthome_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				onBackPressed();
			}
		});
//		播放按钮
		btn_segmenthome_player.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(mContext,WXEntryActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.roll_up, R.anim.roll);
				
			}
		});
		//播放中按钮
		btn_radioleft_maskicon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				// Reloads the same preferences file that LoadData opened.
				preferences = mContext.getSharedPreferences("preference_Info", Context.MODE_PRIVATE);
				mContext.startService(new Intent(SegmentHomeActivity.this, BackPlayService.class).
						putExtra("radioUrl",ChannelUrl ).
						putExtra("radioName",ChannelName).
						putExtra("iconUrl","").
						putExtra("sendMsg", -1));
				Editor editor = preferences.edit();
				editor.putInt("preference_channelId", ChannelID);
				editor.putString("preference_channelname", ChannelName);
				editor.putString("preference_channelurl", ChannelUrl);
				editor.putInt("preference_radiotype", -1);
				// commit writes synchronously, so the stored channel is in place before the player
				// screen starts.
				editor.commit();
				mContext.startActivity(new Intent(mContext, WXEntryActivity.class));
				overridePendingTransition(R.anim.roll_up, R.anim.roll);
			}
		});
		//话题按钮
		lay_segmenthome_topic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent djIntent = new Intent(mContext,TopicActivity.class);
				djIntent.putExtra("ChannelID", ChannelID);
				djIntent.putExtra("SegmentID",SegmentID );
				mContext.startActivity(djIntent);
				overridePendingTransition(R.anim.roll_left, R.anim.roll);
			}
		});
//		评论按钮
		lay_segmenthome_comment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent djIntent = new Intent(mContext,CommentActivity.class);
				djIntent.putExtra("ChannelID", ChannelID);
				djIntent.putExtra("SegmentID",SegmentID );
				djIntent.putExtra("TopicID",TopicID );
				mContext.startActivity(djIntent);
				overridePendingTransition(R.anim.roll_left, R.anim.roll);
			}
		});
//		历史按钮
		lay_segmenthome_history.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){ 
				// Opens history only for segments whose detail reported Type 1, passing a Date of
				// 0.
				if (currType == 1) 
				{
					Intent djIntent = new Intent(mContext,RadioHistory.class);
					djIntent.putExtra("ChannelID", ChannelID);
					djIntent.putExtra("SegmentID",SegmentID );
					djIntent.putExtra("Date",0);
					mContext.startActivity(djIntent);
					overridePendingTransition(R.anim.roll_left, R.anim.roll);
				}
			}
		});

	}
	/**
	 * Builds two pages: view1 holds the schedule list and the no-segment text, view2 the intro
	 * text; their children are bound here rather than in findViewById because they live outside
	 * the activity layout.
	 */
	private void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.vPager);
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = getLayoutInflater();
		View view1 = mInflater.inflate(R.layout.lay1, null);
		View view2 = mInflater.inflate(R.layout.lay2, null);
	
		listViews.add(view1);
		listViews.add(view2);
		tv_segmenthome_intro=(TextView) view2.findViewById(R.id.tv_radiohome_intro);
		lv_radiohome_segmentlist=(ListView) view1.findViewById(R.id.lv_radiohome_segmentlist);
		tv_radiohome_nosegment=(TextView) view1.findViewById(R.id.tv_radiohome_nosegment);
		
		mPager.setAdapter(new MyPagerAdapter(listViews));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());

	}
	/**
	 * Click listener that moves the pager to the fixed page index it was created with.
	 */
	public class MyOnClickListener implements OnClickListener {

		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	};

	public class MyOnPageChangeListener implements  OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// Example: going from page 1 (currIndex 1) to position 0 highlights the list tab and
			// clears the info tab; a repeat selection of the same page changes nothing.
			switch (position) {
			case 0:
				if (currIndex == 1) {
					tv_segmenthome_radioinfo.setTextColor(getResources().getColor(
							R.color.radiohome_textcolor_default));
					tv_segmenthome_radiolist.setTextColor(getResources().getColor(
							R.color.radiohome_textcolor_selector));
					lay_segmenthome_radiolist.setBackgroundResource(R.drawable.main_tab_selected_bg);
					lay_segmenthome_radioinfo.setBackgroundDrawable(null);
				}
				break;
			case 1:
				if (currIndex == 0) {
					tv_segmenthome_radiolist.setTextColor(getResources().getColor(
							R.color.radiohome_textcolor_default));
					tv_segmenthome_radioinfo.setTextColor(getResources().getColor(
							R.color.radiohome_textcolor_selector));
					lay_segmenthome_radioinfo.setBackgroundResource(R.drawable.main_tab_selected_bg);
					lay_segmenthome_radiolist.setBackgroundDrawable(null);
				}
				break;
				 
			}
			// Updated after the switch so the checks above compare against the previous page.
			currIndex = position;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	}

	/**
	 * Serves the two prebuilt page views: each is added to the pager when instantiated and removed
	 * when destroyed, so the same view objects are reused.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;

		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(mListViews.get(arg1));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(mListViews.get(arg1), 0);
			return mListViews.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Returns no saved state, so the pager keeps nothing of its own across recreation.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}
	AsyncImageLoader asyncImageLoader=new AsyncImageLoader();
	/**
	 * Created during construction on the main thread, so its messages are handled there and may
	 * touch views.
	 */
	Handler IninThreadHandler = new Handler(){
		public void handleMessage(Message msg) 
		{ 
			JSONObject jsondata;
			switch(msg.what){				
				case SegmentDetailState:
					try
					{
						Bundle b = msg.getData();
						String retuStr=b.getString("segmentdetail");
						// A null or malformed response throws here and ends in the error toast
						// below.
						JSONObject jsonChannel=new JSONObject(retuStr.trim());
						tv_segmenthome_name.setText(jsonChannel.getString("Name"));
						tv_segmenthome_type.setText(jsonChannel.getString("DJ"));
						tv_segmenthome_listener.setText(""+jsonChannel.getInt("TotalListenerCount"));
						tv_segmenthome_talker.setText(""+jsonChannel.getInt("TopicCount"));
						tv_segmenthome_said.setText(""+jsonChannel.getInt("CommentCount"));
						tv_segmenthome_intro.setText(jsonChannel.getString("Intro"));
						// Loads the logo only when LogoUrl is non-empty; a non-null return is
						// applied at once, and the callback sets the background when the loader
						// calls it.
						if(jsonChannel.getString("LogoUrl")!=null&&!jsonChannel.getString("LogoUrl").equals(""))		
				    	{
				    		Bitmap bitmap = asyncImageLoader.loadDrawable(jsonChannel.getString("LogoUrl"),
				    				img_radioleft_icon, new ImageCallback() {
				    					@Override
				    					public void imageLoaded(Bitmap imageDrawable,ImageView imageView,String imageUrl) 
				    					{
				    						imageView.setBackgroundDrawable(ImageUtil
				    								.BitmaptoDrawable(imageDrawable));
				    					}
				    				}, 0);
				    		if(bitmap != null){
				    			img_radioleft_icon.setBackgroundDrawable(ImageUtil.BitmaptoDrawable(bitmap));
				    		}
				    	}	
						// Type 1 shows the list icon and enables the history tab; any other type
						// hides the icon and gives the history tab a different background.
						if(jsonChannel.getInt("Type")==1)
						{
							currType=1;
							img_segmenthome_itemlist.setVisibility(View.VISIBLE);
						}
						else
						{
							img_segmenthome_itemlist.setVisibility(View.INVISIBLE);
							lay_segmenthome_history.setBackgroundResource(R.drawable.button_hl_bg);
						}
					}
					catch(Exception e){
						mBaseActivityUtil.ToastShow(mContext.getString(R.string.segmentradio_errorinfo));
					}
					//当显示栏目的内容 的时候 同时显示当前直播列表
					getSegmentSubList();
					break;
				case SegmentSubListStat:
					try{
					Bundle b = msg.getData();
					String retuStr=b.getString("segmentsublist");
					jsondata=new JSONObject(retuStr.trim());
					jsonSegment = jsondata.getJSONArray("List");
					// A non-empty list gets a new adapter; an empty one hides the list and shows a
					// fixed message instead. A missing List key throws and ends in the toast,
					// leaving the list as it was.
					if (jsonSegment != null&& jsonSegment.length() > 0) {
						mSegmentHomeAdapter=new SegmentHomeAdapter(mContext, jsonSegment,SegmentHomeActivity.this);
						lv_radiohome_segmentlist.setAdapter(mSegmentHomeAdapter);
				
					}
					else
					{
						lv_radiohome_segmentlist.setVisibility(View.GONE);
						tv_radiohome_nosegment.setText("没有栏目安排信息");
						tv_radiohome_nosegment.setVisibility(View.VISIBLE);
					}	
					}
					catch(Exception e){
						mBaseActivityUtil.ToastShow(mContext.getString(R.string.segmentradio_errorinfo));
					}
					break;
				case ConnectTimeout:
					// Shown for a timed-out request of either kind.
					mBaseActivityUtil.ToastShow(mContext.getString(R.string.outoftime));
					break;
				case ReturnError:
					// Shown for any other failed request.
					mBaseActivityUtil.ToastShow(mContext.getString(R.string.errorinfo));
					break; 
				}
				super.handleMessage(msg);
			}  
		}; 
		@Override
		public void onBackPressed() {
			finish();
			overridePendingTransition(0, R.anim.roll_right);
		}
}
