/*
 * Shows a private-message conversation with one user, where the user can send a message, load
 * earlier history, receive new messages by polling and delete the conversation. Every server call
 * goes through InitThread, which fetches a URL built by UrlInterfaceUtil on a new thread and hands
 * the reply text to IninThreadHandler under a state code, so parsing and list updates run on the
 * main thread. The messages live in mjsonArray: history replies are put in front of it and poll
 * replies after it, and the same array feeds CustomTalkAdapter. The unlocked and clicked flags
 * hold back polling and history taps while a reply is awaited. The request cursors are read from
 * CustomTalkAdapter's static fields, which this screen resets to 0 when it closes.
 */
package com.obbetix.jinan.primsg;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.obbetix.jinan.R;
import com.obbetix.jinan.express.ExpressionUtil;
import com.obbetix.jinan.express.Expressions;
import com.obbetix.jinan.message.MessageInfo;
import com.obbetix.jinan.util.ConstantUtil;
import com.obbetix.jinan.util.JsonUtil;
import com.obbetix.jinan.util.UrlInterfaceUtil;
import com.obbetix.jinan.viewutil.BaseActivityUtil;

import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** 
 *  
 * 私信详情
 */  
public class CustomTalkActivity extends Activity implements View.OnClickListener
{

	/**
	 * Runs the polling runnable on the main thread; onDestroy and onBackPressed remove its
	 * callbacks, which ends the loop.
	 */
	Handler  handler = new Handler();
    
	Context mContext;
	private SharedPreferences preferences;
	
	/**
	 * Codes 1 to 5 choose the request in InitThread and come back as msg.what. 998 and 999 report
	 * a timeout or any other failure from the worker thread, whichever request it was serving.
	 */
	private static final int ConnectTimeout=998;
	private static final int ReturnError=999;
	private static final int setPriMsgState=1;
	private static final int setPriMsgListState=2;
	private static final int setPriMsgrunState=3;
	private static final int setPriMsgmoreState=4;
	private static final int deletePriMsgmoreState=5;
	private String setPriMsgUrl;
	private String setPriMsgListUrl;
	private String deletePriMsgListUrl;
	/**
	 * Written only by the send reply, from LastMessageID. The request methods take a parameter
	 * with the same name, and that parameter hides this field inside them.
	 */
	int LastMessageid;
	
	/**
	 * History replies are put in front of this array and poll replies after it. The adapter is
	 * given this same object.
	 */
	JSONArray mjsonArray;
	/**
	 * Holds the previous list while a history reply builds the new array.
	 */
	JSONArray mjsonArraytemp;
	JSONArray mfstjsonArray;
	private ListView btn_customtalk_talklist;
	CustomTalkAdapter mCustomTalkAdapter;
	/**
	 * Page size sent with every list request.
	 */
	int Length=15;
	
	String token,content,name;
	/**
	 * ToUserID comes from the intent extras. Type is never assigned in this class, so polls send
	 * its default 0.
	 */
	int ToUserID,Type;
	Button btn_customtalk_vote,btn_customtalk_face,btn_customtalk_back,tv_mainview__delete;
	EditText btn_customtalk_talk;
	TextView tv_mainview_titlename;
	View lay_customtalk_htytalk;
	
	private InputMethodManager inputMethodManager;
	/**
	 * unlocked lets the polling runnable send a request, and clicked lets the history bar send
	 * one. Both start false and are first set true when the opening history request's reply or a
	 * failure is handled, so polling and history taps wait for the first page.
	 */
	boolean unlocked,clicked;
	
    //===============================表情-s================================================
	private ArrayList<GridView> grids;
	/**
	 * Three pairs of image resources and names, one pair per pager page. Each name array is read
	 * at the same grid position as its image array.
	 */
	private int[] expressionImages;//表情图片
	private String[] expressionImageNames;//表情图片名称
	private int[] expressionImages1;
	private String[] expressionImageNames1;
	private int[] expressionImages2;
	private String[] expressionImageNames2;
	private ViewPager viewPager;//
	private ImageView page0;
	private ImageView page1;
	private ImageView page2;
	private LinearLayout page_select;
	private GridView gView1;
	private GridView gView2;
	private GridView gView3;
	  private BaseActivityUtil mBaseActivityUtil;
	
	/**
	 * LoadData must run before the first history request because the URL uses the ToUserID it
	 * sets. The runnable is posted with no delay, but it sends nothing until that request's reply
	 * sets unlocked.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customtalk);
		mContext=this;
		mBaseActivityUtil=new BaseActivityUtil(mContext,this);
		
		// The token read here goes into every request URL.
		preferences=this.getSharedPreferences("preference_Info", 0);
		token=preferences.getString("preference_token", "");
		
		tv_mainview_titlename=(TextView)findViewById(R.id.tv_mainview_titlename);
		btn_customtalk_talk=(EditText)findViewById(R.id.btn_customtalk_talk);
		// Used when the expression panel closes, to bring the keyboard back.
		inputMethodManager = (InputMethodManager) btn_customtalk_talk.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE); 
		btn_customtalk_vote=(Button)findViewById(R.id.btn_customtalk_vote);
		btn_customtalk_face=(Button)findViewById(R.id.btn_customtalk_face);
		btn_customtalk_back=(Button)findViewById(R.id.btn_customtalk_back);
		tv_mainview__delete=(Button)findViewById(R.id.tv_mainview__delete);
		lay_customtalk_htytalk=findViewById(R.id.lay_customtalk_htytalk);
		btn_customtalk_talk.setOnClickListener(this);
		btn_customtalk_back.setOnClickListener(this);
		btn_customtalk_face.setOnClickListener(this);
		btn_customtalk_vote.setOnClickListener(this);
		tv_mainview__delete.setOnClickListener(this);
		lay_customtalk_htytalk.setOnClickListener(this);
		
		page_select = (LinearLayout) findViewById(R.id.page_select);
		page0 = (ImageView) findViewById(R.id.page0_select);
		page1 = (ImageView) findViewById(R.id.page1_select);
		page2 = (ImageView) findViewById(R.id.page2_select);
		btn_customtalk_talklist=(ListView)findViewById(R.id.btn_customtalk_talklist);
		
		expressionImages = Expressions.expressionImgs;
		expressionImageNames = Expressions.expressionImgNames;
		expressionImages1 = Expressions.expressionImgs1;
		expressionImageNames1 = Expressions.expressionImgNames1;
		expressionImages2 = Expressions.expressionImgs2;
		expressionImageNames2 = Expressions.expressionImgNames2;
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		
		initViewPager();
		
		LoadData();
		// Type 1 with the static fstmsgId asks for the page of history before that message.
		getPriMsgmore(CustomTalkAdapter.fstmsgId, 1, Length);
		handler.postDelayed(runnable, 0); 
		
	}
	
	/**
	 * Without extras, ToUserID keeps its default 0 and the title stays as laid out.
	 */
	private void LoadData()
	{
		Bundle bundle = getIntent().getExtras();  
       if (bundle!=null) 
       {
    	   ToUserID = bundle.getInt("ToUserID");
    	   name = bundle.getString("Name");
    	   tv_mainview_titlename.setText(name);
       }
	}
	
	/**
	 * These list methods build the same URL and differ only in the state code, which decides how
	 * IninThreadHandler merges the reply: "more" puts items in front and "run" appends them.
	 */
	private void getPriMsgmore(int LastMessageid,int Type,int Length)
	{
		setPriMsgListUrl=UrlInterfaceUtil.Url_getPriMsgList(token, ToUserID, LastMessageid, Type, Length);
		InitThread(setPriMsgListUrl,setPriMsgmoreState);
	}
	/**
	 * Deletes the whole conversation with ToUserID. The reply is handled in the
	 * deletePriMsgmoreState case.
	 */
	private void Url_DeletePriMsg()
	{	
		deletePriMsgListUrl=UrlInterfaceUtil.Url_DeletePriMsg(token,ToUserID);
		InitThread(deletePriMsgListUrl,deletePriMsgmoreState);
	}
	private void getPriMsgrun(int LastMessageid,int Type,int Length)
	{
		setPriMsgListUrl=UrlInterfaceUtil.Url_getPriMsgList(token, ToUserID, LastMessageid, Type, Length);
		InitThread(setPriMsgListUrl,setPriMsgrunState);
	}
	
	private void getPriMsgList(int LastMessageid,int Type,int Length)
	{
		setPriMsgListUrl=UrlInterfaceUtil.Url_getPriMsgList(token, ToUserID, LastMessageid, Type, Length);
		InitThread(setPriMsgListUrl,setPriMsgListState);
	}
	
	/**定时拉取新私信**/
	Runnable runnable = new Runnable() 
	{
            // Re-posts itself every ConstantUtil.getPriMsgTime milliseconds whatever the state. A
            // request goes out only when unlocked is true, and clearing the flag before the call
            // leaves later ticks idle until the reply or failure handler sets it again. The cursor
            // is CustomTalkAdapter.lastmsgId.
            @Override
            public void run() 
            {
            	if(unlocked){
            		unlocked = false;
            		getPriMsgrun(CustomTalkAdapter.lastmsgId, Type, Length);
            	}
                handler.postDelayed(this, ConstantUtil.getPriMsgTime);
            }
    };
	
    /**
     * The JPushInterface calls are paired with the activity lifecycle in onResume and onPause.
     */
    @Override
    protected void onResume() 
    {  
            super.onResume();  
            JPushInterface.onResume(mContext);  
    }  
    @Override
    protected void onPause() 
    {  
            super.onPause();  
            JPushInterface.onPause(mContext);   			 
    }

	/**
	 * Builds three grids, but only the first gets its adapter and click handler here. The other
	 * two are filled by GuidePageChangeListener when their page is selected. Each loop reads 24
	 * entries, so every image array needs at least that many.
	 */
	private void initViewPager() 
	 {
		    	 LayoutInflater inflater = LayoutInflater.from(this);  
			        grids = new ArrayList<GridView>();  
			        gView1 = (GridView) inflater.inflate(R.layout.grid1, null);  
			        List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();  
			        for (int i = 0; i < 24; i++) 
			        {    
			            Map<String, Object> listItem = new HashMap<String, Object>();   
			            listItem.put("image", expressionImages[i]);              
			            listItems.add(listItem);     
			        }   
			        SimpleAdapter simpleAdapter = new SimpleAdapter(mContext, listItems,      
			                R.layout.singleexpression,new String[]{"image"},                 
			                new int[]{R.id.image});   
			        gView1.setAdapter(simpleAdapter);    
			        gView1.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {    
			            @Override 
			            public void onItemClick(AdapterView<?> parent, View view,    
			                    int position, long id)     
			            {   
			                Bitmap bitmap = null;    
			                bitmap = BitmapFactory.decodeResource(getResources(), expressionImages[position % expressionImages.length]); 
			                
			                ImageSpan imageSpan = new ImageSpan(mContext, bitmap);  
			                // Drops the first and last character of the name and covers the rest
			                // with the image, so the field shows the picture while its text holds
			                // the inner name. For a 6-character name, substring(1, 5) gives 4
			                // characters and the span runs from 0 to 4.
			                SpannableString spannableString = new SpannableString(expressionImageNames[position].substring(1, expressionImageNames[position].length()-1));  
			                spannableString.setSpan(imageSpan, 0, expressionImageNames[position].length() - 2,  
			                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			                
			                // append always adds at the end of the text, not at the cursor.
			                btn_customtalk_talk.append(spannableString);
			            }    
			        });   
			        
			        grids.add(gView1);  
			         
			        gView2 = (GridView) inflater.inflate(R.layout.grid2, null);  
			        grids.add(gView2);   
			        gView3 = (GridView) inflater.inflate(R.layout.grid3, null);  
			        grids.add(gView3);   
			        
			    // Serves the same three GridView instances every time. instantiateItem returns the
			    // grid it added, so the identity check in isViewFromObject matches each page to
			    // its view.
			    PagerAdapter mPagerAdapter = new PagerAdapter() 
			    {   
			        @Override     
			        public boolean isViewFromObject(View view, Object object) 
			        {        
			            return view == object;      
			        }     
			        @Override     
			        public int getCount() 
			        {        
			            return grids.size();       
			        }      
			        @Override     
			        public void destroyItem(View container, int position, Object object) 
			        {           
			            ((ViewPager) container).removeView(grids.get(position));      
			         }      
			        @Override      
			        public Object instantiateItem(View container, int position)
			        {       
			            ((ViewPager) container).addView(grids.get(position));      
			            return grids.get(position);       
			        }      
			     };  
			     
			    viewPager.setAdapter(mPagerAdapter);    
		        // The listener moves the page indicator and fills grids 2 and 3 on demand.
		        viewPager.setOnPageChangeListener(new GuidePageChangeListener());
	    }
	 
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_customtalk_back:
			onBackPressed();
			break;
		case R.id.tv_mainview__delete:
			Url_DeletePriMsg();
			break;
		case R.id.lay_customtalk_htytalk:
			// Both flags are cleared, so no second history request and no poll start until the
			// history reply or a failure sets them again.
			if(clicked){
        		clicked = false;
        		unlocked=false;
        		getPriMsgmore(CustomTalkAdapter.fstmsgId, 1, Length);
        	}
			break;
		case R.id.btn_customtalk_face:
			// Showing the panel hides the keyboard. Hiding the panel calls toggleSoftInput, which
			// flips the keyboard's state and so brings it back if it was hidden.
			if(viewPager.getVisibility()==View.GONE){
				viewPager.setVisibility(View.VISIBLE);
				page_select.setVisibility(View.VISIBLE);
				
				InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);    
		        imm.hideSoftInputFromWindow(btn_customtalk_talk.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}else{
				viewPager.setVisibility(View.GONE);
				page_select.setVisibility(View.GONE);
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		case R.id.btn_customtalk_talk:
			// Tapping the input closes the panel, so the keyboard and the panel do not show
			// together.
			if(viewPager.getVisibility()!=View.GONE){
				viewPager.setVisibility(View.GONE);
				page_select.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_customtalk_vote:
			// Concatenation turns the Editable into a plain String and drops the image spans.
			// ReturnName then converts it, and the checks run on its result, so the 140-character
			// limit counts the converted text.
			content=""+btn_customtalk_talk.getText();
			content=ExpressionUtil.ReturnName(content);
			// A null or empty result only shows a toast, and no request is sent.
			if(content==null||content.equals("")){
				mBaseActivityUtil.ToastShow(mContext.getString(R.string.cmadvice_null));
			}else{
				if(content.length()>140){
					mBaseActivityUtil.ToastShow(mContext.getString(R.string.cmadvice_mast));
				}else{
					setPriMsgUrl=UrlInterfaceUtil.Url_SendPriMsg(token,ToUserID,content);
					InitThread(setPriMsgUrl,setPriMsgState);
				}
			}
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Runs the blocking fetch off the main thread and passes the raw reply text back under the
	 * state code, with one bundle key per state that the matching handler case reads.
	 * InterruptedIOException, which includes socket timeouts, becomes ConnectTimeout, and any
	 * other exception becomes ReturnError with no data. A code outside 1 to 5 sends no message.
	 */
	private void InitThread(final String url, final int ThreadState) 
	{		
		new Thread(new Runnable() 
		{
			@Override
			public void run() 
			{
				try 
				{
					String reJson = JsonUtil.getJSONArray(url);
					if(setPriMsgState==ThreadState){
						Message msg = IninThreadHandler.obtainMessage();
						Bundle b = new Bundle();
						b.putString("priMsg", reJson);
						msg.setData(b);
						msg.what = setPriMsgState;
						IninThreadHandler.sendMessage(msg);
					}else if(setPriMsgListState==ThreadState){
						Message msg = IninThreadHandler.obtainMessage();
						Bundle b = new Bundle();
						b.putString("priMsgList", reJson);
						msg.setData(b);
						msg.what = setPriMsgListState;
						IninThreadHandler.sendMessage(msg);
					}else if(setPriMsgrunState==ThreadState){
						Message msg = IninThreadHandler.obtainMessage();
						Bundle b = new Bundle();
						b.putString("priMsgrun", reJson);
						msg.setData(b);
						msg.what = setPriMsgrunState;
						IninThreadHandler.sendMessage(msg);
					}else if(setPriMsgmoreState==ThreadState){
						Message msg = IninThreadHandler.obtainMessage();
						Bundle b = new Bundle();
						b.putString("priMsgmore", reJson);
						msg.setData(b);
						msg.what = setPriMsgmoreState;
						IninThreadHandler.sendMessage(msg);
					}else if(deletePriMsgmoreState==ThreadState){
						Message msg = IninThreadHandler.obtainMessage();
						Bundle b = new Bundle();
						b.putString("deleteMsg", reJson);
						msg.setData(b);
						msg.what = deletePriMsgmoreState;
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

	/**
	 * Created with the activity on the main thread, so every case runs on the UI thread and may
	 * touch views.
	 */
	Handler IninThreadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Result 0 clears the input and stores LastMessageID. The list is not changed here, so
			// a sent message appears only through a later poll or history reply. Any other Result
			// shows the server's Message text.
			case setPriMsgState:
				try 
				{
					String retuStr = msg.getData().getString("priMsg");
					// A null reply makes trim throw, and the catch shows the generic error toast.
					JSONObject jsondata2=new JSONObject(retuStr.trim());
					if(jsondata2.getInt("Result")==0){
						btn_customtalk_talk.setText("");
						LastMessageid=jsondata2.getInt("LastMessageID");
					}else{
						mBaseActivityUtil.ToastShow(jsondata2.getString("Message"));
					}
				} 
				catch (Exception e) 
				{
					mBaseActivityUtil.ToastShow(mContext.getString(R.string.errorinfo));
				}
				break;
			case deletePriMsgmoreState:
				try 
				{
					String retuStr = msg.getData().getString("deleteMsg");
					JSONObject jsondata2=new JSONObject(retuStr.trim());
					// On success a toast is shown and the screen is left. Otherwise the server's
					// message is shown, and a parse failure shows the comment_delete string.
					if(jsondata2.getInt("Result")==0){
						mBaseActivityUtil.ToastShow(mContext.getString(R.string.cmdelete_ok));
						viewPager.setVisibility(View.GONE);// 表情面板打开时也离开此页
						onBackPressed();
					}else{
						mBaseActivityUtil.ToastShow(jsondata2.getString("Message"));
					}
				} 
				catch (Exception e) 
				{
					mBaseActivityUtil.ToastShow(mContext.getString(R.string.comment_delete));
				}
				break;
			// Only Type 0 replies are appended. For example, 15 messages shown and a poll bringing
			// 2 gives 17, and the adapter is refreshed. An empty List changes nothing, and errors
			// are dropped without a toast. unlocked is set after the try in every case, so polling
			// resumes.
			case setPriMsgrunState:
				try 
				{
					String retuStr = msg.getData().getString("priMsgrun");
					JSONObject jsondata2=new JSONObject(retuStr.trim());
					if(jsondata2.getJSONArray("List").length()>0){
						if(jsondata2.getInt("Type")==0){
							JSONArray jsonArraytemp=jsondata2.getJSONArray("List");
							if(mjsonArray!=null){
								int leng=jsonArraytemp.length();
								for (int i = 0; i < leng; i++) 
									mjsonArray.put(jsonArraytemp.opt(i));
							}else{
								mjsonArray=jsonArraytemp; 
							}
						}
						
						// The adapter is created on the first data. After that it is given the
						// updated array and notified.
						if(mCustomTalkAdapter==null){
							mCustomTalkAdapter=new CustomTalkAdapter(mContext, mjsonArray);
							btn_customtalk_talklist.setAdapter(mCustomTalkAdapter);
						}else{
							 mCustomTalkAdapter.changeData(mjsonArray);
							 mCustomTalkAdapter.notifyDataSetChanged();
						}
					}
				} catch (Exception e) {}
				unlocked = true;
				break;
			// Type 1 replies go in front: the received items are copied into a new array, then the
			// old ones after them. For example, 15 shown plus 10 received gives 25, with the
			// received 10 first. Parse errors show a toast. Both flags are set again in every
			// case.
			case setPriMsgmoreState:
				try 
				{
					String retuStr = msg.getData().getString("priMsgmore");
					JSONObject jsondata2=new JSONObject(retuStr.trim());
					if(jsondata2.getJSONArray("List").length()>0){
						if(jsondata2.getInt("Type")==1){
							JSONArray jsonArraytemp=jsondata2.getJSONArray("List");
							if(mjsonArray!=null){
								mjsonArraytemp=mjsonArray;
								mjsonArray=new JSONArray();
								int leng=jsonArraytemp.length();
								for (int i = 0; i < leng; i++) 
									mjsonArray.put(jsonArraytemp.opt(i));
								
								leng=mjsonArraytemp.length();
								for (int i = 0; i < leng; i++) 
									mjsonArray.put(mjsonArraytemp.opt(i));
							}else{
								mjsonArray=jsonArraytemp; 
							}
						}
						
						if(mCustomTalkAdapter==null){
							mCustomTalkAdapter=new CustomTalkAdapter(mContext, mjsonArray);
							btn_customtalk_talklist.setAdapter(mCustomTalkAdapter);
						}else{
							 mCustomTalkAdapter.changeData(mjsonArray);
							 mCustomTalkAdapter.notifyDataSetChanged();
						}
					}else{
						// An empty List means no earlier messages remain, so the history bar is
						// hidden.
						lay_customtalk_htytalk.setVisibility(View.GONE);
					}
				} 
				catch (Exception e) 
				{
					mBaseActivityUtil.ToastShow(mContext.getString(R.string.primsgmore_errorinfo));
				}
				clicked = true;
				unlocked = true;
				break;
			case ConnectTimeout:
				// A failed poll or history load re-arms both, as their replies do.
				clicked = true;
				unlocked = true;
				mBaseActivityUtil.ToastShow(mContext.getString(R.string.outoftime));
				break;
			case ReturnError:
				clicked = true;
				unlocked = true;
				mBaseActivityUtil.ToastShow(mContext.getString(R.string.errorinfo));
				break;
			}
			super.handleMessage(msg);
		}
	};

	/** 页面销毁时停止拉取新私信，并清空共用的消息id */
	@Override
	protected void onDestroy() {
		CustomTalkAdapter.lastmsgId=0;
		CustomTalkAdapter.fstmsgId=0;
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}
	
	/**
	 * Back first closes an open expression panel. Only when the panel is hidden does the screen
	 * close: it resets the shared ids, stops polling, returns result code 200, clears
	 * MessageInfo.msg_loadok_pri and finishes with the roll_right exit animation.
	 */
	@Override 
    public void onBackPressed() 
    {
		if(viewPager.getVisibility()==View.VISIBLE){
			viewPager.setVisibility(View.GONE);
			page_select.setVisibility(View.GONE);
		}else{
	        // Reset so the next conversation screen does not start from this conversation's
	        // cursors.
	        CustomTalkAdapter.lastmsgId=0;
	        CustomTalkAdapter.fstmsgId=0;
			if (handler!=null) {
				handler.removeCallbacks(runnable);
			}
			setResult(200); 
	        MessageInfo.msg_loadok_pri=false;
			finish();   
			overridePendingTransition(0, R.anim.roll_right);
		}
	}
	
	/**
	 * Only page selection does anything. It moves the indicator and, for pages 1 and 2, builds a
	 * fresh adapter and click handler each time that page is selected, so those grids stay empty
	 * until first visited.
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener 
    {  
        @Override     
        public void onPageScrollStateChanged(int state) 
        {     
                 
        }     
		@Override     
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
        {  
           
        }     
		@Override     
        public void onPageSelected(int position) 
        {     
            switch (position) 
            {    
                case 0:   
                    // Page 0 sets only indicators 0 and 1.
                    page0.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));     
                    page1.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));     
                    break;     
                case 1:    
                    page1.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));     
                    page0.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));     
                    page2.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));    
                    
                    // Same 24-entry build as page 0, using the second image array.
                    List<Map<String, Object>> listItems1 = new ArrayList<Map<String, Object>>();  
                    for (int i = 0; i < 24; i++) 
                    {    
                        Map<String, Object> listItem = new HashMap<String, Object>();   
                        listItem.put("image", expressionImages1[i]);              
                        listItems1.add(listItem);     
                    }   
                    SimpleAdapter simpleAdapter1 = new SimpleAdapter(mContext, listItems1,      
                            R.layout.singleexpression,new String[]{"image"},                 
                            new int[]{R.id.image});   
                    gView2.setAdapter(simpleAdapter1);    
                    gView2.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {    
                        @Override 
                        public void onItemClick(AdapterView<?> parent, View view,    
                                int position, long id)     
                        {   
                            Bitmap bitmap = null;    
                            bitmap = BitmapFactory.decodeResource(getResources(), expressionImages1[position % expressionImages1.length]); 
                            
                            ImageSpan imageSpan = new ImageSpan(mContext, bitmap);  
                            // Same strip-and-span step as page 0, using the second name array.
                            SpannableString spannableString = new SpannableString(expressionImageNames1[position].substring(1, expressionImageNames1[position].length()-1));  
                            spannableString.setSpan(imageSpan, 0, expressionImageNames1[position].length() - 2,  
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            
                            btn_customtalk_talk.append(spannableString);
                        }    
                    });   
                    break;     
                case 2:    
                    page2.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));     
                    page1.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));     
                    page0.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));     
                    
                    // Same 24-entry build, using the third image array.
                    List<Map<String, Object>> listItems2 = new ArrayList<Map<String, Object>>();  
                    for (int i = 0; i < 24; i++) 
                    {    
                        Map<String, Object> listItem = new HashMap<String, Object>();   
                        listItem.put("image", expressionImages2[i]);              
                        listItems2.add(listItem);     
                      }   
                    SimpleAdapter simpleAdapter2 = new SimpleAdapter(mContext, listItems2,      
                            R.layout.singleexpression,new String[]{"image"},                 
                            new int[]{R.id.image});   
                    gView3.setAdapter(simpleAdapter2);    
                    gView3.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {    
                        @Override 
                        public void onItemClick(AdapterView<?> parent, View view,    
                                int position, long id)     
                        {   
                            Bitmap bitmap = null;    
                            bitmap = BitmapFactory.decodeResource(getResources(), expressionImages2[position % expressionImages2.length]); 
                            
                            ImageSpan imageSpan = new ImageSpan(mContext, bitmap);  
                            // Same strip-and-span step, using the third name array. The text is
                            // appended to the message input.
                            SpannableString spannableString = new SpannableString(expressionImageNames2[position].substring(1, expressionImageNames2[position].length()-1));  
                            spannableString.setSpan(imageSpan, 0, expressionImageNames2[position].length() - 2,  
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            
                            btn_customtalk_talk.append(spannableString);
                        }    
                    });   
                    break;     
            }    
      }    
 }

}
