/*
 * Shows a channel's past broadcast schedule for one calendar day in an expandable list, with
 * segments as groups and their programs as children. onCreate reads the token from shared
 * preferences and the channel ID from the intent extras, then fetches the segments for the current
 * day; the two arrow buttons move the day by 24 hours and fetch again. Expanding a group fetches
 * that segment's programs. Each fetch runs on a new background thread and posts a Message to
 * IninThreadHandler, which parses the JSON on the main thread and replaces groups, childs and the
 * adapter. The adapter reads those shared fields, and tags, directly.
 */
package com.obbetix.jinan.radiohistory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetix.jinan.R;
import com.obbetix.jinan.util.JsonUtil;
import com.obbetix.jinan.util.UrlInterfaceUtil;
import com.obbetix.jinan.viewutil.BaseActivityUtil;
import com.obbetix.jinan.wxapi.WXEntryActivity;

import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 历史电台
 */

public class RadioHistory extends Activity{
	Context mContext;
	Button btn_radiohome_back;
	Button btn_radiohome_player;
	ImageButton btn_radiohistory_timefront;
	ImageButton btn_radiohistory_timeafter;
	TextView tv_radiohistory_currtime;
	private ExpandableListView mExpandableListView;
	ExpandableListAdapter adapter;
	/**
	 * One program list per segment, indexed like groups; stays null until the first program reply
	 * after a segment load, and the adapter then reports zero children for every group.
	 */
	List<ArrayList<ChildData>> childs;
	String[] groups;
	/**
	 * 1 marks an expanded group and 0 a collapsed one; the adapter constructor sizes it to groups,
	 * and getGroupView picks the group icon from it.
	 */
	int[] tags;
	/**
	 * Milliseconds of the day on screen; the header text and the date sent with every request are
	 * both derived from it, so they stay in step.
	 */
	long currtime;
	private int mYear;
	private int mMonth;
	private int mDay;
	private String mMonths;
	private String mDays;
	Calendar c;
	/**
	 * Group whose programs were last requested; the program reply is stored at this index, so a
	 * reply goes to whichever group was expanded most recently.
	 */
	public int pos=-1;
	private SharedPreferences preferences;
	JSONArray mChildJsonArray;
	JSONArray mgorupJsonArray;
	private BaseActivityUtil mBaseActivityUtil;
	/**
	 * 24*60*60*1000 = 86,400,000, which fits in an int and is added to the long currtime.
	 */
	int timebuild;

	private static String HistorySegmentUrl;
	private static String HistoryProgramUrl;

	/**
	 * Message codes for IninThreadHandler; 998 and 999 are kept apart from 1 and 2 so error
	 * messages never match a data case.
	 */
	private final static int HistorySegmentState=1;
	private final static int HistoryProgramState=2;
	private final static int TimeFront=1;
	private final static int TimeAfter=2;
	private final static int ConnectTimeout=998;
	private final static int ReturnError=999;

	int ChannelID;
	String token;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_radiohistory);
		mContext=this;
		mBaseActivityUtil=new BaseActivityUtil(mContext,this);
		findViewById();
		LoadData();//加载前一界面传递数据
		setOnListener();//加载事件
		timebuild = 1*24*60*60*1000;//毫秒标准
		// Must be set before loadHistorySegment, which builds its request date from currtime.
		currtime=System.currentTimeMillis();
		tv_radiohistory_currtime.setText(getTime(currtime));
		loadHistorySegment();//远程加载段落数据
	}

	/**
	 * 加载视图
	 */
	private void findViewById() {
		btn_radiohome_back=(Button)findViewById(R.id.btn_radiohome_back);
		btn_radiohome_player=(Button)findViewById(R.id.btn_radiohome_player);
		btn_radiohistory_timefront=(ImageButton)findViewById(R.id.btn_radiohistory_timefront);
		btn_radiohistory_timeafter=(ImageButton)findViewById(R.id.btn_radiohistory_timeafter);
		tv_radiohistory_currtime=(TextView)findViewById(R.id.tv_radiohistory_currtime);
		mExpandableListView = (ExpandableListView)findViewById(R.id.expandableListView1);
	}

	/**
	 * 加载数据
	 */
	private void LoadData() {
		preferences=mContext.getSharedPreferences("preference_Info", 0);
		// With no stored token the requests use ""; ChannelID stays 0 when the intent has no
		// extras.
		token=preferences.getString("preference_token", "");
		Bundle bundle= getIntent().getExtras();
		if (null != bundle) {
			ChannelID = bundle.getInt("ChannelID");
		}
	}

	/**
	 * 加载事件
	 */
	private void setOnListener() {
		btn_radiohome_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {		
				onBackPressed();
			}
		});

		btn_radiohome_player.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {		
				startActivity(new Intent(mContext, WXEntryActivity.class));
				overridePendingTransition(R.anim.roll_up, R.anim.roll);
			}
		});

		btn_radiohistory_timefront.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {		
				// changeDate moves currtime first, so the following load requests the new day.
				tv_radiohistory_currtime.setText(changeDate(TimeFront));
				loadHistorySegment();
			}
		});

		btn_radiohistory_timeafter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tv_radiohistory_currtime.setText(changeDate(TimeAfter));
				loadHistorySegment();
			}
		});

		mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener(){
			@Override
			public void onGroupExpand(int groupPosition) {
				// The flag is set before the fetch so the group row shows the expanded icon, and
				// pos tells the handler where to store the reply.
				tags[groupPosition] = 1;
				pos=groupPosition;
				loadHistoryProgram(groupPosition);//远程下载节目数据
			}
		});

		mExpandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int groupPosition) {
				tags[groupPosition] = 0;
			}
		});
	}

	/**
	 * 前一日或后一日
	 * @param Timestate TimeFront 或 TimeAfter
	 * @return 时间
	 */
	private String changeDate(int Timestate) {
		// Any other value leaves currtime as it is and only formats it again.
		if(Timestate==TimeFront){
			currtime = currtime - timebuild;
		}else if(Timestate==TimeAfter){
			currtime = currtime + timebuild;
		}
		return getTime(currtime);
	}

	/**
	 * 剥离插件返回时间 
	 * @param milliseconds 时间毫秒数
	 * @return 时间
	 */
	private String getTime(long milliseconds){
		// Calendar.MONTH is zero-based, hence the +1; month 3 pads to "03", while 12 stays "12".
		// The default time zone decides the day.
		c = Calendar.getInstance();
		c.setTimeInMillis(milliseconds);
		mYear=c.get(Calendar.YEAR);
		mMonth=c.get(Calendar.MONTH)+1;
		if (mMonth<10){
			mMonths="0"+mMonth;
		}else{
			mMonths=""+mMonth;
		}
		mDay=c.get(Calendar.DAY_OF_MONTH);
		if (mDay<10){
			mDays="0"+mDay;
		}else{
			mDays=""+mDay;
		}
		return mYear+"年"+mMonths+"月"+mDays+"日";
	}

	/**
	 * Same fields as getTime but formatted as year-month-day with hyphens; this form goes into the
	 * request URLs.
	 */
	private String getTimelong(long milliseconds){
		c = Calendar.getInstance();
		c.setTimeInMillis(milliseconds);
		mYear=c.get(Calendar.YEAR);
		mMonth=c.get(Calendar.MONTH)+1;
		if (mMonth<10){
			mMonths="0"+mMonth;
		}else{
			mMonths=""+mMonth;
		}
		mDay=c.get(Calendar.DAY_OF_MONTH);
		if (mDay<10){
			mDays="0"+mDay;
		}else{
			mDays=""+mDay;
		}
		return mYear +"-"+  mMonths+"-"+ mDays;
	}

	@Override
	public void onBackPressed(){
		finish();
		// Called after finish so the exit animation replaces the default one.
		overridePendingTransition(0,R.anim.roll_right);
	}

	private void  loadHistorySegment(){
		// Fetched for the start date and again whenever the arrows change the day.
		HistorySegmentUrl= UrlInterfaceUtil.getHistorySegment(token, ChannelID, getTimelong(currtime));
		InitThread(HistorySegmentUrl,HistorySegmentState);
	}

	private void  loadHistoryProgram(int groupPosition){
		try {
			if (null != mgorupJsonArray) {
				// Until a segment list has loaded, nothing is fetched. opt returns null for an
				// index out of range, and any exception here, such as a missing SegmentID, is
				// caught, so no request is sent.
				HistoryProgramUrl= UrlInterfaceUtil.getHistoryProgramList(token, ((JSONObject) mgorupJsonArray.opt(groupPosition)).getInt("SegmentID"), getTimelong(currtime));
				InitThread(HistoryProgramUrl,HistoryProgramState);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Starts a new thread for each call with no cancelling, so replies arrive in completion order.
	 * An InterruptedIOException becomes ConnectTimeout and any other exception becomes
	 * ReturnError.
	 */
	private void InitThread(String url,final int ThreadState){
		final String WebUrl=url;
		new Thread (new Runnable() {public void run() {
			try {
				String reJson=JsonUtil.getJSONArray(WebUrl);
				if(HistorySegmentState==ThreadState){
					Message msg =IninThreadHandler.obtainMessage();
					Bundle b=new Bundle();
					b.putString("historysegment",reJson);
					msg.setData(b);
					msg.what =HistorySegmentState;
					IninThreadHandler.sendMessage(msg);
				}else if(HistoryProgramState==ThreadState){
					Message msg =IninThreadHandler.obtainMessage();
					Bundle b=new Bundle();
					b.putString("historyprogtam",reJson);
					msg.setData(b);
					msg.what =HistoryProgramState;
					IninThreadHandler.sendMessage(msg);
				}
			} catch (InterruptedIOException e) {
				Message msg =IninThreadHandler.obtainMessage();
				msg.what =ConnectTimeout;
				IninThreadHandler.sendMessage(msg);
			}catch (Exception e){
				Message msg =IninThreadHandler.obtainMessage();
				msg.what =ReturnError;
				IninThreadHandler.sendMessage(msg);
			}
		}
		}
		).start();
	}

	/**
	 * Created when the activity is constructed on the main thread, so handleMessage runs there and
	 * may update the views.
	 */
	Handler IninThreadHandler =new Handler(){
		public void  handleMessage(Message msg){
			switch (msg.what) {
			case HistorySegmentState:
				try {
					//解析段落数据并初始化ExpandableListView
					String retuStr=msg.getData().getString("historysegment");
					// The reply must be a JSON object whose "List" array holds objects with "Name"
					// and "SegmentID".
					JSONObject jsondata2 = new JSONObject(retuStr.trim());
					mgorupJsonArray = jsondata2.getJSONArray("List");
					if (null != mgorupJsonArray && mgorupJsonArray.length() > 0) {
						int leng = mgorupJsonArray.length();
						groups=new String[leng];
						for (int i = 0; i < leng; i ++){
							groups[i] = ((JSONObject)mgorupJsonArray.opt(i)).getString("Name");
						}
						// Dropping childs keeps programs from the previous day out of the new
						// list, and the new adapter allocates fresh collapsed tags.
						childs=null;
						adapter = new ExpandableListAdapter();
						mExpandableListView.setAdapter(adapter);
					}else{
						// On an empty list the previous adapter and groups stay in place.
						mBaseActivityUtil.ToastShow(mContext.getString(R.string.radiohistory_no));
					}
				} catch (Exception e) {
					mBaseActivityUtil.ToastShow(mContext.getString(R.string.radiohistory_errorinfo));
				}
				break;

			case HistoryProgramState:
				try {
					String retuStr=msg.getData().getString("historyprogtam");
					JSONObject jsondata2 = new JSONObject(retuStr.trim());
					mChildJsonArray = jsondata2.getJSONArray("List");
					if (null != mChildJsonArray && mChildJsonArray.length() > 0) {
						int leng = mChildJsonArray.length();
						// Allocated on the first program reply, with one empty list per segment,
						// so that childs.set(pos, ...) has a slot at every index.
						if (null == childs) {
							childs= new ArrayList<ArrayList<ChildData>>();
							// 每个段落一项,以便按pos设置展开的段落
							for(int i=0;i<groups.length;i++){
								childs.add(i, new ArrayList<ChildData>());
							}
						}
						ArrayList<ChildData> tempArrayList=new ArrayList<ChildData>();
						for (int i = 0; i < leng; i ++){
							ChildData item=new ChildData();
							item.name=((JSONObject)mChildJsonArray.opt(i)).getString("Name");
							item.time=((JSONObject)mChildJsonArray.opt(i)).getString("StartTime");
							tempArrayList.add(i, item);
						}
						// Replaces only the expanded segment's list; each other group keeps what
						// it already had.
						childs.set(pos, tempArrayList);
						adapter.notifyDataSetChanged();
					}else{
						mBaseActivityUtil.ToastShow(mContext.getString(R.string.radiohistory_no));
						try {
							// Pauses this thread for one second after the toast, then collapses
							// the group; the collapse listener then resets its tag to 0.
							Thread.sleep(1000);
						} catch (Exception e) {
						}
						mExpandableListView.collapseGroup(pos);
					}
				} catch (Exception e) {
					mBaseActivityUtil.ToastShow(mContext.getString(R.string.radiohistory_errorinfo));
				}
				break;

			case ConnectTimeout:
				mBaseActivityUtil.ToastShow(mContext.getString(R.string.outoftime));
				break;

			case ReturnError:
				mBaseActivityUtil.ToastShow(mContext.getString(R.string.errorinfo));
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * One program row; name and time come from the reply's "Name" and "StartTime".
	 */
	class ChildData {
		String name;
		String subname;
		String time;
	}

	/**
	 * Reads groups, childs and tags from the activity, so those fields must be replaced before
	 * setAdapter or notifyDataSetChanged. The constructor sizes tags from groups, so it may only
	 * run after groups has been filled.
	 */
	class ExpandableListAdapter extends BaseExpandableListAdapter {
		public ExpandableListAdapter() {
			tags = new int[groups.length];
		}

		public ChildData getChild(int groupPosition, int childPosition) {
			return childs.get(groupPosition).get(childPosition);
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public View getChildView(int groupPosition, int childPosition,
		                         boolean isLastChild, View convertView, ViewGroup parent) {
			ChildHolder mChildHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(RadioHistory.this).inflate(
						R.layout.tab_radiohistory_exlist,null);
				mChildHolder = new ChildHolder();
				mChildHolder.tv_radiohistory_time = (TextView) convertView.findViewById(R.id.tv_radiohistory_time);
				mChildHolder.tv_radiohistory_segmentname=(TextView) convertView.findViewById(R.id.tv_radiohistory_segmentname);
				mChildHolder.tv_radiohistory_segmentsubname=(TextView) convertView.findViewById(R.id.tv_radiohistory_segmentsubname);
				convertView.setTag(mChildHolder);
			} else {
				mChildHolder = (ChildHolder) convertView.getTag();
			}
			// With childs still null there is no data to bind, and the inflated row is returned
			// unfilled.
			if(null!=childs){
				ChildData mChildData = getChild(groupPosition, childPosition);
				mChildHolder.tv_radiohistory_segmentname.setText(mChildData.name);
				mChildHolder.tv_radiohistory_time.setText(mChildData.time);
				mChildHolder.tv_radiohistory_segmentsubname.setText(mChildData.subname);
			}
			return convertView;
		}

		public int getChildrenCount(int groupPosition) {
			// Returning 0 while childs is null means an expanded group shows nothing until its
			// program reply arrives.
			return null==childs?0:childs.get(groupPosition).size();
		}

		public Object getGroup(int groupPosition) {
			return groups[groupPosition];
		}

		public int getGroupCount() {
			return groups.length;
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public View getGroupView(int groupPosition, boolean isExpanded,
		                         View convertView, ViewGroup parent) {
			GroupHolder groupHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(RadioHistory.this).inflate(
						R.layout.tab_radiohistory_gorup,null);
				groupHolder = new GroupHolder();
				groupHolder.img = (ImageView) convertView.findViewById(R.id.tag_img);
				groupHolder.title = (TextView) convertView.findViewById(R.id.title_view);
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupHolder) convertView.getTag();
			}
			// The icon follows tags rather than isExpanded, so it relies on the expand and
			// collapse listeners keeping tags current.
			if (tags[groupPosition] == 0) {
				groupHolder.img
						.setImageResource(R.drawable.main_group_packup_icon);
			} else {
				groupHolder.img
						.setImageResource(R.drawable.main_group_expand_icon);
			}
			groupHolder.title.setText(groups[groupPosition]);
			return convertView;
		}

		/**
		 * Ids are the positions themselves, and a new adapter is built whenever the segment list
		 * changes.
		 */
		public boolean hasStableIds() {
			return true;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		class GroupHolder {
			ImageView img;
			TextView title;
		}

		class ChildHolder {
			TextView tv_radiohistory_time;
			TextView tv_radiohistory_segmentname;
			TextView tv_radiohistory_segmentsubname;
		}

	}
}
