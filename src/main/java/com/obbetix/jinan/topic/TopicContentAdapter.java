/*
 * Binds topic comments held in a JSONArray to list rows inflated from
 * R.layout.tab_choicecommentview. getView fills the shared commentInfoBean from the row's JSON
 * object, sets the author, reply-to labels, content, source and time, and loads the avatar through
 * AsyncImageLoader. It then wires four click handlers: avatar, comment, delete and reply. Because
 * the bean and jsonData are overwritten by whichever row was bound last, each handler re-reads its
 * own row from jsonArray by the captured position when clicked. Delete rebuilds the array without
 * the row and writes it back into the host Activity, cast to TopicContentActivity.
 */
package com.obbetix.jinan.topic;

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
import com.obbetix.jinan.comment.CustomAboutActivity;
import com.obbetix.jinan.express.SmileyParser;
import com.obbetix.jinan.util.AsyncImageLoader;
import com.obbetix.jinan.util.DeleteTalkUtil;
import com.obbetix.jinan.viewutil.BaseActivityUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicContentAdapter extends BaseAdapter {
	Activity mActivity;
	Context mContext;
	/**
	 * Shared by every row and handler. After binding, it holds the values of the last row bound,
	 * not of any particular row.
	 */
	public CommentInfoBean commentInfoBean;
	JSONArray jsonArray;
	JSONArray newJsonArray;
	/**
	 * Scratch reference reused by getView and by every click handler.
	 */
	JSONObject jsonData;
	LayoutInflater layoutInflater;
	AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	ViewCache cache;
	SmileyParser parser;
	TopicContentActivity mCustomTopicActivity;

	BaseActivityUtil mBaseActivityUtil;
	protected SharedPreferences preference;
	DeleteTalkUtil mDeleteTalkUtil;


	public TopicContentAdapter(Context context, JSONArray arrayAdapter,
			Activity mActivity) {
		this.jsonArray = arrayAdapter;
		this.mActivity = mActivity;
		this.mContext = context;
		layoutInflater = LayoutInflater.from(mContext);
		commentInfoBean = new CommentInfoBean();
		parser = new SmileyParser(mContext);
		mCustomTopicActivity=new TopicContentActivity();

		mBaseActivityUtil=new BaseActivityUtil(mContext,mActivity);
	}

	/**
	 * Only swaps the backing array. The caller must call notifyDataSetChanged afterwards, as the
	 * delete handler does.
	 */
	public void changeData(JSONArray array) {
		this.jsonArray = array;
	}

	@Override
	public int getCount() {
		// A null array counts as an empty list.
		return jsonArray == null ? 0 : jsonArray.length();
	}

	@Override
	public Object getItem(int position) {
		// opt returns null for a position outside the array instead of throwing.
		return jsonArray.opt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// A fresh row is inflated on every call and the recycled view is ignored, so no row
		// inherits visibility or listeners from another. This is also why ViewCache is rebuilt
		// each time.
		view = layoutInflater.inflate(R.layout.tab_choicecommentview, null);
		cache = new ViewCache();
		cache.lay_radio_aboutcomment = view
				.findViewById(R.id.lay_radio_aboutcomment);// 评论
		cache.lay_radio_delete = view.findViewById(R.id.lay_radio_delete);// 删除
		cache.lay_radio_answer = view.findViewById(R.id.lay_radio_answer);// 回复
		cache.tv_djsaidcomment_author = (TextView) view
				.findViewById(R.id.tv_djsaidcomment_author);
		cache.tv_djsaidcomment_authorto = (TextView) view
				.findViewById(R.id.tv_djsaidcomment_authorto);
		cache.tv_djsaidcomment_authorsayto = (TextView) view
				.findViewById(R.id.tv_djsaidcomment_authorsayto);
		cache.tv_djsaidcomment_authorsay = (TextView) view
				.findViewById(R.id.tv_djsaidcomment_authorsay);

		cache.tv_djsaidcomment_content = (TextView) view
				.findViewById(R.id.tv_djsaidcomment_content);
		cache.tv_djsaidcomment_provide = (TextView) view
				.findViewById(R.id.tv_djsaidcomment_provide);
		cache.tv_djsaidcomment_time = (TextView) view
				.findViewById(R.id.tv_djsaidcomment_time);
		cache.img_djsaidcomment_peopleicon = (ImageView) view
				.findViewById(R.id.img_djsaidcomment_peopleicon);// 用户图标
		// The first missing or mistyped key throws and jumps to the catch. Bean fields before it
		// hold this row's values, fields after it keep the previous row's values, and the text
		// views keep their inflated defaults.
		try {
			jsonData = (JSONObject) jsonArray.opt(position);
			commentInfoBean.CommentID = jsonData.getInt("CommentID");// 评论id
			commentInfoBean.ChannelID = jsonData.getInt("ChannelID");// 频道id
			commentInfoBean.topicId = jsonData.getInt("TopicID");// 话题id
			commentInfoBean.UserID = jsonData.getInt("UserID");// 评论用户id
			commentInfoBean.userNick = jsonData.getString("Nick");// 评论用户昵称
			commentInfoBean.userHeader = jsonData.getString("HeaderUrl");// 评论用户图标
			commentInfoBean.CanDelete = jsonData.getInt("CanDelete");// 是否可删除评论
			commentInfoBean.CanReply = jsonData.getInt("CanReply");// 是否可回复
			commentInfoBean.From = jsonData.getString("From");// 来源
			commentInfoBean.RelateUserID = jsonData.getInt("RelateUserID");// 被评论用户id
			commentInfoBean.RelateUserNick = jsonData
					.getString("RelateUserNick");// 被评论用户昵称
			commentInfoBean.Content = jsonData.getString("Content");// 评论内容
			commentInfoBean.AddTimeSpan = jsonData.getString("AddTimeSpan");// 评论用户发布时间显示
			commentInfoBean.AddTime = jsonData.getString("AddTime");// 评论发布时间

			// A nonzero RelateUserID marks a reply to another user, so the "author says to relate
			// user" labels are shown. INVISIBLE rather than GONE keeps their space in the layout.
			if (commentInfoBean.RelateUserID != 0) {
				cache.tv_djsaidcomment_authorto.setVisibility(View.VISIBLE);
				cache.tv_djsaidcomment_authorsay.setVisibility(View.VISIBLE);
				cache.tv_djsaidcomment_authorsayto.setVisibility(View.VISIBLE);
				cache.tv_djsaidcomment_author.setText(commentInfoBean.userNick);
				cache.tv_djsaidcomment_authorto
						.setText(commentInfoBean.RelateUserNick);
			} else {
				cache.tv_djsaidcomment_author.setText(commentInfoBean.userNick);
				cache.tv_djsaidcomment_authorto.setVisibility(View.INVISIBLE);
				cache.tv_djsaidcomment_authorsay.setVisibility(View.INVISIBLE);
				cache.tv_djsaidcomment_authorsayto
						.setVisibility(View.INVISIBLE);
			}
			// The content goes through SmileyParser.replace before display, not as raw text.
			cache.tv_djsaidcomment_content.setText(parser
					.replace(commentInfoBean.Content));
			cache.tv_djsaidcomment_provide.setText(commentInfoBean.From);
			cache.tv_djsaidcomment_time.setText(commentInfoBean.AddTimeSpan);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This check runs after the catch. If parsing failed before HeaderUrl was read, the
		// previous row's avatar URL is used.
		if (commentInfoBean.userHeader != null
				&& commentInfoBean.userHeader.length() > 0) {
			// A non-null return is shown at once. Otherwise the callback sets the bitmap on the
			// passed ImageView when loading finishes.
			Bitmap cachedImage = asyncImageLoader.loadDrawable(
					commentInfoBean.userHeader, cache.img_djsaidcomment_peopleicon,
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap imageDrawable,
								ImageView imageView, String imageUrl) {
							imageView.setImageBitmap(imageDrawable);
						}
					}, 8);
			if (cachedImage != null) {
				cache.img_djsaidcomment_peopleicon.setImageBitmap(cachedImage);
			}
		}
		cache.img_djsaidcomment_peopleicon
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// The row is re-read here because the shared bean may belong to
							// another row by click time. Any failure is swallowed, so the click
							// does nothing.
							jsonData = (JSONObject) jsonArray.opt(position);
							commentInfoBean.UserID = jsonData.getInt("UserID");
							Intent intPersionHome = new Intent(mContext,
									NewPersionHomeActivity.class);
							intPersionHome.putExtra("UserID",
									commentInfoBean.UserID);
							mContext.startActivity(intPersionHome);
							// This is called right after startActivity so the opening screen uses
							// these animations.
							mActivity.overridePendingTransition(
									R.anim.roll_left, R.anim.roll);
						} catch (Exception e) {

						}
					}
				});
		// 评论
		cache.lay_radio_aboutcomment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// If reading fails, the intent below is still sent with whatever the shared
					// bean holds.
					jsonData = (JSONObject) jsonArray.opt(position);
					commentInfoBean.topicId = jsonData.getInt("TopicID");
					commentInfoBean.ChannelID = jsonData.getInt("ChannelID");
					commentInfoBean.UserID = jsonData.getInt("UserID");
					commentInfoBean.CommentID = jsonData.getInt("CommentID");
					commentInfoBean.RelateUserID = jsonData.getInt("RelateUserID");
				} catch (Exception e) {

				}
				Intent intent = new Intent(mContext, CustomAboutActivity.class);
				intent.putExtra("ChannelID", commentInfoBean.ChannelID);// 频道ID
				// ToUserID carries the comment author's UserID, not RelateUserID.
				intent.putExtra("ToUserID", commentInfoBean.UserID);// 被评论用户ID
				intent.putExtra("TopicID", commentInfoBean.topicId);// 话题ID
				intent.putExtra("SourceCommentID", 
						commentInfoBean.CommentID);// 评论ID
				intent.putExtra("RelateUserID", commentInfoBean.RelateUserID);// 被评论用户ID
				mContext.startActivity(intent);
			}
		});
		cache.lay_radio_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					jsonData = (JSONObject) jsonArray.opt(position);
					preference=mContext.getSharedPreferences(
							"preference_Info", 0);
					// A stored last user id above 0 means logged in. A missing key defaults to 0
					// and shows the login dialog.
					int iLastUserID=preference.getInt("preference_lastuserid", 0);
					// 判断是否登录
					if (iLastUserID > 0) {
						// Only rows flagged CanDelete == 1 may be deleted. Any other value shows
						// the no-permission toast.
						if (jsonData.getInt("CanDelete") == 1) {
							mDeleteTalkUtil = new DeleteTalkUtil(mContext, mActivity,
									position,jsonData.getInt("CommentID"));
							// The row is removed locally right after beginDelete is called; the
							// code here does not wait for a result from it.
							mDeleteTalkUtil.beginDelete();
							// 从列表数据中移除该条评论
							newJsonArray = new JSONArray();
							// Copies every row except the clicked one. Example: with 5 rows and
							// position 2, the new array holds old rows 0, 1, 3 and 4, so its
							// length is 4.
							int leng = jsonArray.length();
							for (int i = 0; i < leng; i++) {
								if (i != position) {
									newJsonArray.put(jsonArray.opt(i));
								}
							}
							jsonArray = newJsonArray;
							// 页面的评论列表同样去掉这一条，加载更多时不再出现
							((TopicContentActivity) mActivity).mjsonArray = jsonArray;
							((TopicContentActivity) mActivity).count = jsonArray.length();
							changeData(jsonArray);
							// Every row is re-inflated, so each handler captures its new position
							// in the shortened array.
							notifyDataSetChanged();
						} else {
							mBaseActivityUtil.ToastShow(mContext.getString(R.string.common_noprimise));
						}
					} else {
						// 登录
						mBaseActivityUtil.dialog();
					}
				} catch (Exception e) {

				}
			}
		});
		// 回复
		cache.lay_radio_answer.setVisibility(View.VISIBLE);
		// The button is always visible. Permission is checked only on click, with the stored user
		// id and the row's CanReply flag.
		cache.lay_radio_answer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					jsonData = (JSONObject) jsonArray.opt(position);
					preference=mContext.getSharedPreferences(
							"preference_Info", 0);
					int iLastUserID=preference.getInt("preference_lastuserid", 0);
					// 判断是否登录
					if (iLastUserID > 0) {
						// Only CanReply == 1 opens the reply screen. Otherwise the reply
						// no-permission toast is shown.
						if (jsonData.getInt("CanReply") == 1) {
							jsonData = (JSONObject) jsonArray.opt(position);
							commentInfoBean.topicId = jsonData.getInt("TopicID");
							commentInfoBean.ChannelID = jsonData
									.getInt("ChannelID");
							commentInfoBean.CommentID = jsonData
									.getInt("CommentID");

							Intent intent = new Intent(mContext,
									CustomAdviceActivity.class);
							// SegmentID is read from a static field of TopicContentActivity, not
							// from the row's JSON.
							intent.putExtra("SegmentID",
									TopicContentActivity.SegmentID);// 频道分省id
							// The reply screen receives the channel under the key channleId,
							// unlike the ChannelID key sent to CustomAboutActivity.
							intent.putExtra("channleId",
									commentInfoBean.ChannelID);// 频道ID
							intent.putExtra("TopicID", commentInfoBean.topicId);// 话题ID
							intent.putExtra("SourceCommentID",
									commentInfoBean.CommentID);// 评论ID
							intent.putExtra("refresh", 1);
							mContext.startActivity(intent);
							mActivity.overridePendingTransition(
									R.anim.roll_left, R.anim.roll);
						} else {
							mBaseActivityUtil.ToastShow(mContext.getString(R.string.commonrepley_noprimise));
						}
					} else {
						// 登录
						mBaseActivityUtil.dialog();
					}
				} catch (Exception e) {

				}
			}
		});
		return view;
	}

	/**
	 * Holds the views of the row being bound. A new instance is made per getView call and is not
	 * stored as the view's tag.
	 */
	private final class ViewCache {
		View lay_radio_aboutcomment;// 评论
		TextView tv_djsaidcomment_authorsayto;// 评论用户对...说：
		TextView tv_djsaidcomment_authorsay;// 评论用户说：
		View lay_radio_delete;// 删除
		View lay_radio_answer;// 回复

		ImageView img_djsaidcomment_peopleicon;// 用户图标
		TextView tv_djsaidcomment_author;// 用户名称
		TextView tv_djsaidcomment_time;// 发布时间
		TextView tv_djsaidcomment_authorto;// 被评论的用户
		TextView tv_djsaidcomment_content;// 评论内容
		TextView tv_djsaidcomment_provide;// 来源
	}
}
