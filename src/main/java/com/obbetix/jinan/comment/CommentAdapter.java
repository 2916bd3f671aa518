/*
 * Binds each JSON comment object to a comment row and wires the row's reply, avatar and delete
 * actions. getView inflates a row, copies the object at its position into the shared
 * commentInfoBean, fills the text views and starts the avatar load. Each click handler re-reads
 * the object at its captured position from appJsonArray at click time, so it sees the array as it
 * is then. Reply and delete need a stored user id above zero and the matching CanReply or
 * CanDelete flag equal to 1. A delete also rebuilds appJsonArray without that item and gives the
 * new array to the host activity when it is a CommentActivity or CustomAboutActivity.
 */
package com.obbetix.jinan.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetix.jinan.R;
import com.obbetix.jinan.bean.CommentInfoBean;
import com.obbetix.jinan.express.SmileyParser;
import com.obbetix.jinan.topic.CustomAdviceActivity;
import com.obbetix.jinan.topic.NewPersionHomeActivity;
import com.obbetix.jinan.util.AsyncImageLoader;
import com.obbetix.jinan.util.DeleteTalkUtil;
import com.obbetix.jinan.viewutil.BaseActivityUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentAdapter extends BaseAdapter {
	DeleteTalkUtil mDeleteTalkUtil;
	/**
	 * One bean is reused for every row and every click, so its fields hold whichever row was bound
	 * or clicked last.
	 */
	public CommentInfoBean commentInfoBean;
	LayoutInflater appLayinflater;
	Context mContext;
	/**
	 * Backing list for getCount, getItem and every handler; changeData and a delete replace the
	 * reference rather than editing the array.
	 */
	JSONArray appJsonArray;

	/**
	 * Scratch slot that getView and each click handler overwrite with the current row's object
	 * before reading it.
	 */
	JSONObject appJsonData;
	Activity mActivity;
	protected SharedPreferences preference;
	JSONArray newArray;
	BaseActivityUtil mBaseActivityUtil;
	/**
	 * Holds a row's looked-up child views; getView creates a new one on each call and stores it in
	 * the shared cache field.
	 */
	private final class ViewCache {
		View lay_radio_answer;
		View lay_radio_delete;
		TextView tv_djsaidcomment_author;
		TextView tv_djsaidcomment_authorto;
		TextView tv_djsaidcomment_authorsay;
		TextView tv_djsaidcomment_content;
		TextView tv_djsaidcomment_provide;
		TextView tv_djsaidcomment_time;
		ImageView img_djsaidcomment_peopleicon;
	}

	ViewCache cache;

	/** A SmileyParser to parse input strings for smileys */
	SmileyParser parser;

	/**
	 * activity starts screens with transitions, hosts the BaseActivityUtil prompts and receives
	 * the trimmed array after a delete; pcontext inflates rows and reads preferences.
	 */
	public CommentAdapter(Context pcontext, JSONArray array, Activity activity) {
		appJsonArray = array;
		mActivity = activity;
		mContext = pcontext;
		appLayinflater = LayoutInflater.from(mContext);
		commentInfoBean = new CommentInfoBean();
		parser = new SmileyParser(this.mContext);
		mBaseActivityUtil = new BaseActivityUtil(mContext,mActivity);
	}

	/**
	 * 改变list数据
	 * 
	 * @param pappJsonArray
	 */
	public void changeData(JSONArray pappJsonArray) {
		// Only swaps the reference; the caller must call notifyDataSetChanged for the list to
		// redraw.
		appJsonArray = pappJsonArray;
	}

	@Override
	public int getCount() {
		return appJsonArray.length();
	}

	@Override
	public Object getItem(int position) {
		// opt returns null for an index out of range instead of throwing.
		return appJsonArray.opt(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when an earlier item is removed.
		return position;
	}

	AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

	public View getView(final int position, View convertView, ViewGroup parent) {
		// The convertView passed in is ignored; a fresh row is inflated on every call.
		convertView = appLayinflater.inflate(R.layout.tab_commentview, null);
		cache = new ViewCache();
		cache.lay_radio_answer = convertView
				.findViewById(R.id.lay_radio_answer);
		cache.lay_radio_delete = convertView
				.findViewById(R.id.lay_radio_delete);
		cache.tv_djsaidcomment_author = (TextView) convertView
				.findViewById(R.id.tv_djsaidcomment_author);
		cache.tv_djsaidcomment_authorto = (TextView) convertView
				.findViewById(R.id.tv_djsaidcomment_authorto);
		cache.tv_djsaidcomment_authorsay = (TextView) convertView
				.findViewById(R.id.tv_djsaidcomment_authorsay);
		cache.tv_djsaidcomment_content = (TextView) convertView
				.findViewById(R.id.tv_djsaidcomment_content);
		cache.tv_djsaidcomment_provide = (TextView) convertView
				.findViewById(R.id.tv_djsaidcomment_provide);
		cache.tv_djsaidcomment_time = (TextView) convertView
				.findViewById(R.id.tv_djsaidcomment_time);
		cache.img_djsaidcomment_peopleicon = (ImageView) convertView
				.findViewById(R.id.img_djsaidcomment_peopleicon);

		try {
			// Each key must exist with the expected type, since getInt and getString throw on a
			// missing key; a throw skips the rest of this block, and bean fields not yet read keep
			// the previous row's values.
			appJsonData = (JSONObject) appJsonArray.opt(position);
			commentInfoBean.CommentID = appJsonData.getInt("CommentID");
			commentInfoBean.ChannelID = appJsonData.getInt("ChannelID");
			commentInfoBean.topicId = appJsonData.getInt("TopicID");
			commentInfoBean.UserID = appJsonData.getInt("UserID");
			commentInfoBean.userNick = appJsonData.getString("Nick");
			commentInfoBean.userHeader = appJsonData.getString("HeaderUrl");
			commentInfoBean.CanDelete = appJsonData.getInt("CanDelete");
			commentInfoBean.CanReply = appJsonData.getInt("CanReply");
			commentInfoBean.From = appJsonData.getString("From");
			commentInfoBean.RelateUserID = appJsonData.getInt("RelateUserID");
			commentInfoBean.RelateUserNick = appJsonData
					.getString("RelateUserNick");
			commentInfoBean.Content = appJsonData.getString("Content");
			commentInfoBean.AddTimeSpan = appJsonData.getString("AddTimeSpan");
			commentInfoBean.AddTime = appJsonData.getString("AddTime");
			// A nonzero RelateUserID marks a reply: author A replying to B shows "A对" followed by
			// "B".
			if (commentInfoBean.RelateUserID != 0) {
				// 有回复人
				cache.tv_djsaidcomment_authorto.setVisibility(View.VISIBLE);
				cache.tv_djsaidcomment_authorsay.setVisibility(View.VISIBLE);
				cache.tv_djsaidcomment_author
						.setText((new StringBuilder(commentInfoBean.userNick))
								.append("对").toString());
				cache.tv_djsaidcomment_authorto
						.setText(commentInfoBean.RelateUserNick);
			} else {
				cache.tv_djsaidcomment_author.setText(commentInfoBean.userNick);
				// INVISIBLE, not GONE, so the hidden views keep their space in the row layout.
				cache.tv_djsaidcomment_authorto.setVisibility(View.INVISIBLE);
				cache.tv_djsaidcomment_authorsay.setVisibility(View.INVISIBLE);
			}
			// The text goes through parser.replace before display, so what is shown is the
			// parser's output, not the raw Content string.
			cache.tv_djsaidcomment_content.setText(parser.replace(commentInfoBean.Content));
			cache.tv_djsaidcomment_provide.setText(commentInfoBean.From);
			cache.tv_djsaidcomment_time.setText(commentInfoBean.AddTimeSpan);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A null or empty HeaderUrl skips the load and leaves the icon as inflated.
		if (commentInfoBean.userHeader != null
				&& commentInfoBean.userHeader.length() > 0) {
			// 异步加载
			Bitmap cachedImage = asyncImageLoader.loadDrawable(
					commentInfoBean.userHeader,
					cache.img_djsaidcomment_peopleicon,
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap imageDrawable,
								ImageView imageView, String imageUrl) {
							// Sets the bitmap on the ImageView the loader hands back, which is the
							// icon passed into loadDrawable.
							imageView.setImageBitmap(imageDrawable);
						}
					}, 8);
			// A non-null return is applied at once; otherwise the image arrives later through the
			// callback above.
			if (cachedImage != null) {
				cache.img_djsaidcomment_peopleicon
						.setImageBitmap(cachedImage);
			}

		}

		// The listener captures position, so it acts on whatever item sits at that index of
		// appJsonArray when clicked.
		cache.lay_radio_answer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				try {
					appJsonData = (JSONObject) appJsonArray.opt(position);
					preference = mContext.getSharedPreferences(
							"preference_Info", Activity.MODE_PRIVATE);
					int userId = preference.getInt("preference_lastuserid", 0);
					// A stored preference_lastuserid of 0, or no stored value, means no user; the
					// click then calls mBaseActivityUtil.dialog() instead.
					if (userId > 0) {
						// Only a CanReply of 1 allows a reply; any other value shows the
						// no-permission toast.
						if (appJsonData.getInt("CanReply") == 1) {
							appJsonData = (JSONObject) appJsonArray
									.opt(position);
							commentInfoBean.topicId = appJsonData
									.getInt("TopicID");
							commentInfoBean.ChannelID = appJsonData
									.getInt("ChannelID");
							commentInfoBean.CommentID = appJsonData
									.getInt("CommentID");

							// 跳转到回复
							Intent intent = new Intent(mContext,
									CustomAdviceActivity.class);
							// The reply screen gets SegmentID from CommentActivity plus this
							// comment's channel, topic and id as SourceCommentID; refresh is
							// always 2.
							intent.putExtra("SegmentID",
									CommentActivity.SegmentID);
							intent.putExtra("channleId",
									commentInfoBean.ChannelID);
							intent.putExtra("TopicID", commentInfoBean.topicId);
							intent.putExtra("SourceCommentID",
									commentInfoBean.CommentID);
							intent.putExtra("refresh", 2);
							mContext.startActivity(intent);
							mActivity
									.overridePendingTransition(R.anim.roll_left,
											R.anim.roll);
						} else {
							mBaseActivityUtil.ToastShow(mContext.getString(R.string.commonrepley_noprimise));
						}
					} else {
						mBaseActivityUtil.dialog();
					}

				} catch (Exception ex) {

				}

			}

		});
		// Opens the commenter's home screen with their UserID; unlike reply and delete, no login
		// check is made.
		cache.img_djsaidcomment_peopleicon
		.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				try {
					appJsonData = (JSONObject) appJsonArray
							.opt(position);

					commentInfoBean.UserID = appJsonData
							.getInt("UserID");
					Intent intPersionHome = new Intent(mContext,NewPersionHomeActivity.class);
		            intPersionHome.putExtra("UserID", commentInfoBean.UserID);
		            mContext.startActivity(intPersionHome);
		            mActivity.overridePendingTransition(R.anim.roll_left, R.anim.roll);
				} catch (Exception ex) {

				}

			}

		});
		cache.lay_radio_delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				try {
					appJsonData = (JSONObject) appJsonArray.opt(position);
					preference = mContext.getSharedPreferences(
							"preference_Info", Activity.MODE_PRIVATE);
					int userId = preference.getInt("preference_lastuserid", 0);
					if (userId > 0) {
						// Only a CanDelete of 1 allows deletion; any other value shows the
						// no-permission toast.
						if (appJsonData.getInt("CanDelete") == 1) {
							// beginDelete gets the position and CommentID; the local list is
							// trimmed right after the call returns, without checking any result
							// from it.
							mDeleteTalkUtil = new DeleteTalkUtil(mContext,
									mActivity, position,
									appJsonData.getInt("CommentID"));
							mDeleteTalkUtil.beginDelete();
							
							// Copies every item except the one at position: 3 items with position
							// 1 gives a new array of items 0 and 2.
							newArray=new JSONArray();
							int leng=appJsonArray.length();
							for (int i = 0; i < leng; i++) {
								if(i!=position){
									newArray.put(appJsonArray.opt(i));
								}
							}
							appJsonArray = newArray;
							// The screen's accumulated array follows, so later pages do not bring
							// the removed item back.
							if (mActivity instanceof CommentActivity) {
								((CommentActivity) mActivity).mcommentjsonArray = appJsonArray;
							} else if (mActivity instanceof CustomAboutActivity) {
								((CustomAboutActivity) mActivity).mcommentjsonArray = appJsonArray;
							}
							// appJsonArray already points at newArray, so changeData reassigns the
							// same reference; notifyDataSetChanged then redraws the rows with
							// their new positions.
							changeData(appJsonArray);
							notifyDataSetChanged();
							
						} else {
							mBaseActivityUtil.ToastShow(mContext.getString(R.string.common_noprimise));
						}
					} else {
						mBaseActivityUtil.dialog();
					}
				} catch (Exception ex) {

				}

			}

		});

		return convertView;

	}
}
