/*
 * Builds the side menu as an always-expanded ExpandableListView and keeps an unread-reply count
 * for the logged-in user. A Runnable that reschedules itself on the main Handler starts a
 * background fetch of the message list every minute. IninThreadHandler receives each page on the
 * creating thread and adds up the entries whose IsNew is 1. It asks for the next page until
 * PageCount is reached, then publishes the total in the static messageConut and redraws the badge.
 * A broadcast receiver restarts polling on login and clears the count on logout. removeTime stops
 * both.
 */
package com.obbetix.jinan.sidbarmenu;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetix.jinan.R;
import com.obbetix.jinan.util.ConstantUtil;
import com.obbetix.jinan.util.JsonUtil;
import com.obbetix.jinan.util.UrlInterfaceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 侧边菜单：热门电台、用户、消息、设置；消息项显示新回复数
 */
public class SideBarMenu {

	public interface onChangeViewListener {
		public void onChangeView(int viewIndex);
	}

	// 新回复数
	public static int messageConut;

	// 新回复检查间隔（毫秒）
	private static final int MessageTime = 60000;
	/**
	 * Message.what tag for message-list responses.
	 */
	private static final int MessageState = 1;

	// 每组菜单项对应的视图序号和图标
	private static final int[][] viewIndex = { { 1 }, { 4, 5, 7 } };
	/**
	 * Same shape as viewIndex, where viewIndex[g][c] is the number passed to onChangeView for
	 * child c of group g. The string-array resources must not hold more children than these
	 * tables.
	 */
	private static final int[][] icons = { { R.drawable.menu_broadcast_icon },
			{ R.drawable.menu_user_icon, R.drawable.menu_message_icon, R.drawable.menu_setup_icon } };

	private Context mContext;
	private View view_sidebarmunu;
	private String[] groups;
	private String[][] items;
	private onChangeViewListener mOnChangeViewListener;
	private BaseExpandableListAdapter mAdapter;
	private Handler handler = new Handler();
	// 正在统计的页和已数到的新回复
	private int messagePage, newCount;

	public SideBarMenu(Context context, Activity activity) {
		mContext = context;
		view_sidebarmunu = LayoutInflater.from(context).inflate(R.layout.view_sidebarmunu, null);
		groups = context.getResources().getStringArray(R.array.desktop_list_head_strings);
		items = new String[][] { context.getResources().getStringArray(R.array.desktop_list_item_favorite_strings),
				context.getResources().getStringArray(R.array.desktop_list_item_action_strings) };
		ExpandableListView desktop_list = (ExpandableListView) view_sidebarmunu.findViewById(R.id.desktop_list);
		mAdapter = new MenuAdapter();
		desktop_list.setAdapter(mAdapter);
		// Every group is expanded once here; the group-click listener consumes clicks, so groups
		// can never collapse.
		for (int i = 0; i < groups.length; i++) {
			desktop_list.expandGroup(i);
		}
		// 组标题不折叠
		desktop_list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});
		desktop_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				if (mOnChangeViewListener != null) {
					mOnChangeViewListener.onChangeView(viewIndex[groupPosition][childPosition]);
				}
				return true;
			}
		});

		// 登录、资料修改、退出登录后刷新新回复数
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConstantUtil.ACT_UserState);
		filter.addAction(ConstantUtil.ACT_UserStateChange);
		filter.addAction(ConstantUtil.ACT_UserStateExit);
		mContext.registerReceiver(userStateReceiver, filter);
		// The first check runs on the next pass of the Handler's looper; later checks are
		// rescheduled by the Runnable itself.
		handler.post(runnable);
	}

	/**
	 * Field initialisers run before the constructor body, so this receiver and the runnable
	 * already exist when they are registered and posted.
	 */
	private BroadcastReceiver userStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ConstantUtil.ACT_UserState.equals(intent.getAction())) {
				// Removing before posting keeps a single polling chain; posting alone would leave
				// the old delayed run alive and double the checks.
				handler.removeCallbacks(runnable);
				handler.post(runnable);
			} else if (ConstantUtil.ACT_UserStateExit.equals(intent.getAction())) {
				messageConut = 0;
			}
			// ACT_UserStateChange only redraws the badge with the current count.
			mAdapter.notifyDataSetChanged();
		}
	};

	/** 定时检查登录用户的新回复 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			SharedPreferences preferences = mContext.getSharedPreferences("preference_Info", Context.MODE_PRIVATE);
			// With no stored user id the fetch is skipped, but the Runnable still reschedules, so
			// polling resumes by itself after a later login.
			if (preferences.getInt("preference_lastuserid", 0) > 0) {
				messagePage = 1;
				// Counting restarts from page 1 every cycle, 20 entries per page.
				newCount = 0;
				InitThread(UrlInterfaceUtil.MessageList(preferences.getString("preference_token", ""), 1, 20),
						MessageState);
			}
			handler.postDelayed(this, MessageTime);
		}
	};

	Handler IninThreadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MessageState) {
				// A failed parse or a missing key ends the cycle silently, and the badge keeps its
				// last published value.
				try {
					JSONObject json = new JSONObject(msg.getData().getString("message").trim());
					JSONArray list = json.getJSONArray("List");
					for (int i = 0; i < list.length(); i++) {
						if (list.getJSONObject(i).getInt("IsNew") == 1) {
							newCount++;
						}
					}
					// 逐页数完所有新回复
					if (messagePage < json.getInt("PageCount")) {
						// Example: with PageCount 3, pages 1, 2 and 3 are fetched in turn and
						// their new entries summed; only the last page publishes the total.
						InitThread(UrlInterfaceUtil.MessageList(mContext.getSharedPreferences("preference_Info",
								Context.MODE_PRIVATE).getString("preference_token", ""), ++messagePage, 20), MessageState);
						return;
					}
					// messageConut is static, so the total outlives this instance; it changes only
					// when a full count finishes or on logout.
					messageConut = newCount;
					mAdapter.notifyDataSetChanged();
				} catch (Exception e) {
				}
			}
		}
	};

	/**
	 * Runs the network call off the main thread and passes the raw response back through
	 * IninThreadHandler under the key "message". If the request throws, nothing is sent and the
	 * cycle simply ends.
	 */
	private void InitThread(final String url, final int ThreadState) {
		new Thread(new Runnable() {
			public void run() {
				try {
					String reJson = JsonUtil.getJSONArray(url);
					Message msg = IninThreadHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("message", reJson);
					msg.setData(b);
					msg.what = ThreadState;
					IninThreadHandler.sendMessage(msg);
				} catch (Exception e) {
				}
			}
		}).start();
	}

	/** 退出时停止检查 */
	public void removeTime() {
		handler.removeCallbacks(runnable);
		// unregisterReceiver throws if the receiver is no longer registered, so this should run
		// once per instance.
		mContext.unregisterReceiver(userStateReceiver);
	}

	public void setOnChangeViewListener(onChangeViewListener onChangeViewListener) {
		mOnChangeViewListener = onChangeViewListener;
	}

	public View getView() {
		return view_sidebarmunu;
	}

	private class MenuAdapter extends BaseExpandableListAdapter {

		public int getGroupCount() {
			return groups.length;
		}

		public int getChildrenCount(int groupPosition) {
			return items[groupPosition].length;
		}

		public Object getGroup(int groupPosition) {
			return groups[groupPosition];
		}

		public Object getChild(int groupPosition, int childPosition) {
			return items[groupPosition][childPosition];
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		/**
		 * Ids are positions, which stay stable because the menu contents are fixed at
		 * construction.
		 */
		public boolean hasStableIds() {
			return true;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.sidebarmunu_list_group, null);
			}
			((TextView) convertView.findViewById(R.id.desktop_list_group_name)).setText(groups[groupPosition]);
			return convertView;
		}

		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.sidebarmunu_list_child, null);
			}
			((ImageView) convertView.findViewById(R.id.desktop_list_child_icon))
					.setImageResource(icons[groupPosition][childPosition]);
			((TextView) convertView.findViewById(R.id.desktop_list_child_name))
					.setText(items[groupPosition][childPosition]);
			TextView msg_icon = (TextView) convertView.findViewById(R.id.msg_icon);
			// 消息项显示新回复数
			if (viewIndex[groupPosition][childPosition] == 5 && messageConut > 0) {
				msg_icon.setText(String.valueOf(messageConut));
				msg_icon.setVisibility(View.VISIBLE);
			} else {
				// Row views are recycled, so the badge is hidden explicitly here; a reused row
				// could otherwise keep another row's count.
				msg_icon.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
}
