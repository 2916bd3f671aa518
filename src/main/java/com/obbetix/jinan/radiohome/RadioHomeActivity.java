/*
 * Shows a radio channel's home screen. It reads the login token from shared preferences and the
 * channel ID and display fields from the launching intent, then fetches the channel detail on a
 * background thread. A main-thread Handler receives that JSON and fills the header, intro text and
 * segment list. A two-page ViewPager holds the segment list and the intro, and the tab labels are
 * restyled when the page changes. Click handlers start playback through a service and store the
 * current channel in shared preferences, or open the topic, comment, history and segment screens
 * with the channel's IDs. onCreate's order matters: views are bound before LoadData writes to
 * them, and LoadData sets token and ChannelID before getChannelDetail builds the request URL.
 */
package com.obbetix.jinan.radiohome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetix.jinan.R;
import com.obbetix.jinan.comment.CommentActivity;
import com.obbetix.jinan.radiohistory.RadioHistory;
import com.obbetix.jinan.segmenthome.SegmentHomeActivity;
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

/**
 * 电台主页面
 */
public class RadioHomeActivity extends Activity {
	Context mContext;
	String token;
	/**
	 * Only ChannelID is assigned in this class, so TopicID and SegmentID keep their default 0
	 * whenever they are put into the intents below.
	 */
	private int ChannelID, TopicID, SegmentID;
	private String ChannelName, ChannelUrl;
	private BaseActivityUtil mBaseActivityUtil;
	private SharedPreferences preferences;
	
	/**
	 * Static, so it is shared by every instance of this activity and overwritten by each call to
	 * getChannelDetail.
	 */
	private static String ChannelDetailUrl;
	/**
	 * The three codes below are Message.what values that InitThread sends and IninThreadHandler
	 * switches on; they must stay distinct.
	 */
	private static final int ChannelDetailState = 1;
	private static final int ConnectTimeout = 998;
	private static final int ReturnError = 999;
	
	Button btn_radiohome_back, btn_radiohome_player;
	Button btn_radioleft_maskicon;
	TextView tv_homeradio_name, tv_homeradio_type, tv_homeradio_listener;
	TextView tv_homeradio_talker, tv_homeradio_said;
	ImageView img_radioleft_icon;
	ImageView img_radiohome_itemlist;
	TextView tv_radiohome_intro;
	public ListView lv_radiohome_segmentlist;
	RadioHomeAdapter mRadioHomeAdapter;
	TextView tv_radiohome_nosegment;
	JSONArray jsonSegment;
	AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	/**
	 * Becomes 1 only when the launch extras or the server report Type 1, and only then does the
	 * history tile open RadioHistory.
	 */
	private int currType;
	/**
	 * True when the activity was launched with Type -1. The extras then carry only ID and name, so
	 * the counts, logo and type are filled from the server response.
	 */
	boolean comeposionhome;
	
	private ViewPager mPager;
	private List<View> listViews;
	private View lay_radiohome_radiolist, lay_radiohome_radioinfo;
	private TextView tv_radiohome_radiolist, tv_radiohome_radioinfo;
	private View lay_homeradio_topic, lay_homeradio_comment, lay_homeradio_history;
	
	/**
	 * Index of the last selected pager page, so the tab styling changes only on a real switch
	 * between pages.
	 */
	private int currIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homeradio);
		mContext = this;
		mBaseActivityUtil = new BaseActivityUtil(mContext, this);
		findViewById();
		InitViewPager();
		LoadData();
		setOnListener();
		getChannelDetail();
	}

	
	public class MyOnPageChangeListener implements OnPageChangeListener {
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
     
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
     
		/**
		 * Restyles only when the previous page differs. For example, with currIndex 1 and page 0
		 * selected, the list tab gets the selected colour and background and the info tab is
		 * cleared; currIndex is then recorded as 0.
		 */
		@Override
		public void onPageSelected(int arg0) {
			switch (arg0) {
			case 0:
				if (currIndex == 1) {
					tv_radiohome_radioinfo.setTextColor(getResources().getColor(R.color.radiohome_textcolor_default));
					tv_radiohome_radiolist.setTextColor(getResources().getColor(R.color.radiohome_textcolor_selector));
			        lay_radiohome_radiolist.setBackgroundResource(R.drawable.main_tab_selected_bg);
			        lay_radiohome_radioinfo.setBackgroundDrawable(null);
				}
				break;
			case 1:
				if (currIndex == 0) {
					tv_radiohome_radiolist.setTextColor(getResources().getColor(R.color.radiohome_textcolor_default));
					tv_radiohome_radioinfo.setTextColor(getResources().getColor(R.color.radiohome_textcolor_selector));
			        lay_radiohome_radioinfo.setBackgroundResource(R.drawable.main_tab_selected_bg);
			        lay_radiohome_radiolist.setBackgroundDrawable(null);
				}
				break;
			}
			currIndex = arg0;
		}
	}

	/**
	 * Serves a fixed list of pre-inflated pages. Each page view is its own key, so
	 * isViewFromObject can compare by identity.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;
		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}
     
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
		
		/**
		 * Removes the same view that instantiateItem added, so the view can be added again when
		 * the page comes back.
		 */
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
     
		/**
		 * Inserts the page's view into the pager and returns that view as the key for
		 * isViewFromObject.
		 */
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
     
		/**
		 * Returning null means the pager keeps no adapter state across saves.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}
		
		@Override
		public void startUpdate(View arg0) {
		}
	}
	
	/**
	 * Created during activity construction on the main thread, so handleMessage runs there and can
	 * update views that the worker thread must not touch.
	 */
	Handler IninThreadHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case ChannelDetailState:
				// A null response, malformed JSON or any missing key throws here and ends in the
				// generic error toast. Fields set before the failure stay set.
				try {
					String retuStr = msg.getData().getString("channeldetail");
					JSONObject jsondata2 = new JSONObject(retuStr.trim());
					JSONObject jsonChannel = jsondata2.getJSONObject("Channel");
					ChannelUrl = jsonChannel.getString("MMSUrl");
					tv_homeradio_type.setText("分类：" + jsonChannel.getString("ClassName"));
					// When the full extras were supplied these views already hold the caller's
					// values and are left alone. The server count used here is TotalListenerCount,
					// while the extras supply Last7ListenerCount.
					if (comeposionhome) {
						tv_homeradio_listener.setText("" + jsonChannel.getInt("TotalListenerCount"));
						tv_homeradio_talker.setText("" + jsonChannel.getInt("TopicCount"));
						tv_homeradio_said.setText("" + jsonChannel.getInt("CommentCount"));
						if (jsonChannel.getString("LogoUrl") != null && !jsonChannel.getString("LogoUrl").equals("")) {
							// loadDrawable returns a cached bitmap at once, or returns null and
							// later passes the downloaded bitmap to the callback. Both paths set
							// the icon background.
							Bitmap cachedImage = asyncImageLoader.loadDrawable(jsonChannel.getString("LogoUrl"), img_radioleft_icon, new ImageCallback() {
							@Override
							public void imageLoaded(Bitmap imageDrawable, ImageView imageView, String imageUrl) {
								imageView.setBackgroundDrawable(ImageUtil.BitmaptoDrawable(imageDrawable));
								}
							}, 0);
							if (cachedImage != null) {
								img_radioleft_icon.setBackgroundDrawable(ImageUtil.BitmaptoDrawable(cachedImage));
							}
						}
						// Type 1 shows the item-list marker and enables history. Any other type
						// hides the marker and gives the history tile the button_hl_bg background.
						if (jsonChannel.getInt("Type") == 1) {
							currType = 1;
							img_radiohome_itemlist.setVisibility(View.VISIBLE);
						} else {
							img_radiohome_itemlist.setVisibility(View.INVISIBLE);
							lay_homeradio_history.setBackgroundResource(R.drawable.button_hl_bg);
						}
					}
					tv_radiohome_intro.setText(jsonChannel.getString("Intro"));
					// getJSONArray throws when "Segment" is absent, which lands in the catch. An
					// empty array hides the list and shows the no-segment text instead.
					jsonSegment = jsondata2.getJSONArray("Segment");
					if (jsonSegment != null && jsonSegment.length() > 0) {
						mRadioHomeAdapter = new RadioHomeAdapter(mContext, jsonSegment,RadioHomeActivity.this);
						lv_radiohome_segmentlist.setAdapter(mRadioHomeAdapter);
					} else {
						lv_radiohome_segmentlist.setVisibility(View.GONE);
						tv_radiohome_nosegment.setVisibility(View.VISIBLE);
					}
				} catch (Exception ex) {
					mBaseActivityUtil.ToastShow(mContext.getString(R.string.radiohome_errorinfo));
				}
				break;
			case ConnectTimeout:
				mBaseActivityUtil.ToastShow(mContext.getString(R.string.outoftime));
				break;
			case ReturnError:
				mBaseActivityUtil.ToastShow(mContext.getString(R.string.errorinfo));
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	
	/**
	 * Depends on token and ChannelID set by LoadData; with no intent extras ChannelID is still 0.
	 */
	private void getChannelDetail() {
		ChannelDetailUrl = UrlInterfaceUtil.ChannelDetail(token, ChannelID);
		InitThread(ChannelDetailUrl, ChannelDetailState);
	}

	/**
	 * Runs the request off the main thread and reports back only through IninThreadHandler
	 * messages. InterruptedIOException, which covers socket timeouts, maps to ConnectTimeout, and
	 * any other exception maps to ReturnError. A successful result is posted only when State is
	 * ChannelDetailState.
	 */
	private void InitThread(final String url, final int State) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String reJson = JsonUtil.getJSONArray(url);
					if (ChannelDetailState == State) {
						Message msg = IninThreadHandler.obtainMessage();
						Bundle b = new Bundle();
						b.putString("channeldetail", reJson);
						msg.setData(b);
						msg.what = ChannelDetailState;
						IninThreadHandler.sendMessage(msg);
					}
				} catch (InterruptedIOException e) {
					Message msg = IninThreadHandler.obtainMessage();
					msg.what = ConnectTimeout;
					IninThreadHandler.sendMessage(msg);
				} catch (Exception e) {
					Message msg = IninThreadHandler.obtainMessage();
					msg.what = ReturnError;
					IninThreadHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	private void LoadData() {
		// The token defaults to an empty string when none is stored.
		preferences = mContext.getSharedPreferences("preference_Info",Context.MODE_PRIVATE);
		token = preferences.getString("preference_token", "");
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Bundle.getInt returns 0 for a missing key, so a missing Type is handled like any
			// other type except -1, and the full set of header extras is read.
			if (bundle.getInt("Type") != -1) {
				comeposionhome = false;
				ChannelID = bundle.getInt("ChannelID");
				ChannelName = bundle.getString("Name");
				tv_homeradio_name.setText(ChannelName);
				tv_homeradio_listener.setText("" + bundle.getInt("Last7ListenerCount"));
				tv_homeradio_talker.setText("" + bundle.getInt("TopicCount"));
				tv_homeradio_said.setText("" + bundle.getInt("CommentCount"));
				if (bundle.getString("LogoUrl") != null && !bundle.getString("LogoUrl").equals("")) {
					Bitmap cachedImage = asyncImageLoader.loadDrawable(bundle.getString("LogoUrl"), img_radioleft_icon, new ImageCallback() {
						@Override
						public void imageLoaded(Bitmap imageDrawable, ImageView imageView, String imageUrl) {
							imageView.setBackgroundDrawable(ImageUtil.BitmaptoDrawable(imageDrawable));
							}
						}, 0);
					if (cachedImage != null) {
						 img_radioleft_icon.setBackgroundDrawable(ImageUtil.BitmaptoDrawable(cachedImage));
					}
				}
				// Mirrors the Type handling in the Handler, so the history gating and marker are
				// right before the network response arrives.
				if (bundle.getInt("Type") == 1) {
					currType = 1;
					img_radiohome_itemlist.setVisibility(View.VISIBLE);
				} else {
					img_radiohome_itemlist.setVisibility(View.INVISIBLE);
					lay_homeradio_history.setBackgroundResource(R.drawable.button_hl_bg);
				}
			} else {
				// In this branch only the ID and name are taken from the extras. The rest waits
				// for the channel-detail response, which checks comeposionhome.
				comeposionhome = true;
				ChannelID = bundle.getInt("ChannelID");
				ChannelName = bundle.getString("Name");
				tv_homeradio_name.setText(ChannelName);
			}
		}
	}

	/**
	 * Binds views from the activity layout only; the segment list, no-segment text and intro live
	 * in the pager pages and are bound in InitViewPager.
	 */
	private void findViewById() {
		btn_radiohome_back = (Button) findViewById(R.id.btn_radiohome_back);
		btn_radiohome_player = (Button) findViewById(R.id.btn_radiohome_player);
		btn_radioleft_maskicon = (Button) findViewById(R.id.btn_radioleft_maskicon);
		tv_radiohome_radiolist = (TextView) findViewById(R.id.tv_radiohome_radiolist);
		tv_radiohome_radioinfo = (TextView) findViewById(R.id.tv_radiohome_radioinfo);
		tv_homeradio_name = (TextView) findViewById(R.id.tv_radiohome_name);
		tv_homeradio_type = (TextView) findViewById(R.id.tv_radiohome_type);
		tv_homeradio_listener = (TextView) findViewById(R.id.tv_radiohome_listener);
		tv_homeradio_talker = (TextView) findViewById(R.id.tv_radiohome_talker);
		tv_homeradio_said = (TextView) findViewById(R.id.tv_radiohome_said);
		img_radioleft_icon = (ImageView) findViewById(R.id.img_radiohomeleft_icon);
		img_radiohome_itemlist = (ImageView) findViewById(R.id.img_radiohome_itemlist);
		lay_homeradio_topic = findViewById(R.id.lay_homeradio_topic);
        lay_homeradio_comment = findViewById(R.id.lay_homeradio_comment);
        lay_homeradio_history = findViewById(R.id.lay_homeradio_history);
        lay_radiohome_radiolist = findViewById(R.id.lay_radiohome_radiolist);
		lay_radiohome_radioinfo = findViewById(R.id.lay_radiohome_radioinfo);
		// Tapping a tab header switches the pager, which then fires onPageSelected to restyle the
		// tabs.
		lay_radiohome_radiolist.setOnClickListener(new MyOnClickListener(0));
        lay_radiohome_radioinfo.setOnClickListener(new MyOnClickListener(1));
	}
	
	/**
	 * Holds the target page index fixed at construction: 0 for the segment list and 1 for the
	 * intro.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;
		public MyOnClickListener(int i) {
			index = i;
		}
		public void onClick(View v) {
			mPager.setCurrentItem(index);
     	}
    };
    
	private void setOnListener() {
		btn_radiohome_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		btn_radiohome_player.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, WXEntryActivity.class));
				overridePendingTransition(R.anim.roll_up, R.anim.roll);
			}
		});
		// Starts background playback of this channel. ChannelUrl is set only by the detail
		// response, so before that arrives the service receives a null URL.
		btn_radioleft_maskicon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				preferences = mContext.getSharedPreferences("preference_Info",Context.MODE_PRIVATE);
				mContext.startService(new Intent(RadioHomeActivity.this, BackPlayService.class)
                .putExtra("radioUrl", ChannelUrl)
                .putExtra("radioName", ChannelName)
                .putExtra("iconUrl", "")
                .putExtra("sendMsg", -1)
                );
				// The player's start time is reset only when switching to a channel other than the
				// one stored last. Replaying the same channel keeps its timer.
				if (!ChannelName.equals(preferences.getString("preference_channelname", ""))) {
					WXEntryActivity.currTime = System.currentTimeMillis();
				}
				// Stores the channel as the current one so the player screen can read it. Radio
				// type -1 is written for every channel started from here.
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt("preference_channelId", ChannelID);
				editor.putString("preference_channelname", ChannelName);
				editor.putString("preference_channelurl", ChannelUrl);
				editor.putInt("preference_radiotype", -1);
				editor.commit();
				mContext.startActivity(new Intent(mContext, WXEntryActivity.class));
				overridePendingTransition(R.anim.roll_up, R.anim.roll);
			}
		});
		
		lay_homeradio_topic.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent djIntent = new Intent(mContext, TopicActivity.class);
				djIntent.putExtra("ChannelID", ChannelID);
				djIntent.putExtra("SegmentID", SegmentID);
				mContext.startActivity(djIntent);
				overridePendingTransition(R.anim.roll_left, R.anim.roll);
			}
		});
		
		lay_homeradio_comment.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent djIntent = new Intent(mContext, CommentActivity.class);
				djIntent.putExtra("ChannelID", ChannelID);
				djIntent.putExtra("SegmentID", SegmentID);
				djIntent.putExtra("TopicID", TopicID);
				mContext.startActivity(djIntent);
				overridePendingTransition(R.anim.roll_left, R.anim.roll);
			}
		});
		
		lay_homeradio_history.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// For channels whose Type is not 1 the tap does nothing. The history screen opens
				// with Date 0.
				if(currType==1){
					Intent djIntent = new Intent(mContext, RadioHistory.class);
					djIntent.putExtra("ChannelID", ChannelID);
					djIntent.putExtra("SegmentID", SegmentID);
					djIntent.putExtra("Date", 0);
					mContext.startActivity(djIntent);
					overridePendingTransition(R.anim.roll_left, R.anim.roll);
				}
			}
		});
		
		lv_radiohome_segmentlist.setOnItemClickListener(new OnItemClickListener() {
			// The row position indexes jsonSegment directly, so the list order must match the
			// adapter built from the same array. Any exception, such as a missing SegmentID, is
			// swallowed and the tap does nothing.
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
				try {
					if (jsonSegment != null && jsonSegment.length() > 0) {
						JSONObject appJsonData = (JSONObject) jsonSegment.opt(position);
						Intent radioIn = new Intent(mContext, SegmentHomeActivity.class);
						radioIn.putExtra("SegmentID", appJsonData.getInt("SegmentID"));
						radioIn.putExtra("ChannelID", ChannelID);
						radioIn.putExtra("ChannelName", ChannelName);
						radioIn.putExtra("ChannelUrl", ChannelUrl);
						radioIn.putExtra("TopicID", TopicID);
						mContext.startActivity(radioIn);
						overridePendingTransition(R.anim.roll_left, R.anim.roll);
					}
				} catch (Exception ex) {
				}
			}
		});
	}
	
	/**
	 * Page 0 holds the segment list and page 1 the intro. These views must be bound here before
	 * setOnListener attaches the item click handler and before the Handler fills them.
	 */
	private void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.vPager);
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = getLayoutInflater();
    	View view1=mInflater.inflate(R.layout.lay1, null);
    	View view2=mInflater.inflate(R.layout.lay2, null);
    	listViews.add(view1);
    	listViews.add(view2);
    	
    	tv_radiohome_intro = (TextView) view2.findViewById(R.id.tv_radiohome_intro);
		lv_radiohome_segmentlist = (ListView) view1.findViewById(R.id.lv_radiohome_segmentlist);
		tv_radiohome_nosegment = (TextView) view1.findViewById(R.id.tv_radiohome_nosegment);
    	
		mPager.setAdapter(new MyPagerAdapter(listViews));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	/**
	 * Finishes with a slide-right exit animation; the header back button calls this too, so both
	 * exits look the same.
	 */
	@Override
	public void onBackPressed() {
		this.finish();
		overridePendingTransition(0, R.anim.roll_right);
	}
}
