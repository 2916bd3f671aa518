/*
 * Binds a JSON array of message entries to list rows, filling each row from one JSONObject and
 * wiring four click handlers on it. getView inflates a row or reuses one, keeping its child views
 * in ViewCache through the view tag. It copies the entry's fields into the single shared
 * commentInfoBean, then sets texts, name colors and an avatar that AsyncImageLoader may return at
 * once or hand over through a callback. The handlers re-read the entry at the captured position,
 * then open another activity or delete the entry, writing the shortened array back into the
 * hosting MessageDetail.
 */
package com.obbetix.jinan.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.obbetix.jinan.topic.CustomAdviceActivity;
import com.obbetix.jinan.topic.NewPersionHomeActivity;
import com.obbetix.jinan.util.AsyncImageLoader;
import com.obbetix.jinan.util.DeleteTalkUtil;
import com.obbetix.jinan.viewutil.BaseActivityUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageContentAdapter extends BaseAdapter {
	/**
	 * SendTo of the row most recently bound; only the name-color choice in getView reads it.
	 */
	int sendTo;
	DeleteTalkUtil mDeleteTalkUtil;
	BaseActivityUtil mBaseActivityUtil;
	/**
	 * Holder of the row getView is binding right now, replaced on every call.
	 */
	ViewCache cache;
	/**
	 * Scratch slot for the entry being read, shared by getView and every click handler.
	 */
	JSONObject appJsonData;
	JSONArray appJsonArray;
	JSONArray remainingArray;
	Activity mActivity;


	LayoutInflater appLayinflater;
	Context mContext;
	/**
	 * One bean reused by all rows and handlers, so its fields hold whatever was written last,
	 * possibly by another row.
	 */
	public CommentInfoBean commentInfoBean;
	SmileyParser parser;
	AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

	public MessageContentAdapter(Context context,JSONArray array,
			Activity mActivity) {
		appJsonArray = array;
		this.mActivity = mActivity;
		mContext = context;
		appLayinflater = LayoutInflater.from(mContext);
		commentInfoBean = new CommentInfoBean();
		parser = new SmileyParser(mContext);
		mBaseActivityUtil = new BaseActivityUtil(mContext, mActivity);
	}

	/**
	 * Only swaps the array reference; the caller must call notifyDataSetChanged for the list to
	 * redraw, as the delete handler does.
	 */
	public void changeData(JSONArray jsonArray) {
		appJsonArray = jsonArray;
	}

	@Override
	public int getCount() {
		// A null array counts as zero rows, so the list shows empty until data is set.
		return appJsonArray == null ? 0 : appJsonArray.length();
	}

	@Override
	public Object getItem(int position) {
		// opt returns null for an index out of range instead of throwing.
		return appJsonArray.opt(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so every entry after a deleted one gets a new id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = appLayinflater
					.inflate(R.layout.tab_choicecommentview, null);
			cache = new ViewCache();
			cache.lay_radio_aboutcomment = convertView
					.findViewById(R.id.lay_radio_aboutcomment);
			cache.lay_radio_delete = convertView
					.findViewById(R.id.lay_radio_delete);
			cache.lay_radio_answer = convertView
					.findViewById(R.id.lay_radio_answer);
			cache.tv_djsaidcomment_author = (TextView) convertView
					.findViewById(R.id.tv_djsaidcomment_author);
			cache.tv_djsaidcomment_authorto = (TextView) convertView
					.findViewById(R.id.tv_djsaidcomment_authorto);
			cache.tv_djsaidcomment_authorsayto = (TextView) convertView
					.findViewById(R.id.tv_djsaidcomment_authorsayto);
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

			// The tag keeps the holder, so a recycled convertView skips the findViewById lookups.
			convertView.setTag(cache);
		} else {
			cache = (ViewCache) convertView.getTag();
		}

		try {
			// A missing key makes getInt or getString throw, and a non-object or null entry fails
			// on the cast or first read. Bean fields set before the failure hold this row's
			// values, and later ones keep the previous row's.
			appJsonData = (JSONObject) appJsonArray.opt(position);
			commentInfoBean.CommentID = appJsonData.getInt("CommentID");
			commentInfoBean.UserID = appJsonData.getInt("UserID");
			commentInfoBean.userNick = appJsonData.getString("Nick");
			commentInfoBean.userHeader = appJsonData.getString("HeaderUrl");
			commentInfoBean.Content = appJsonData.getString("Content");
			commentInfoBean.RelateUserID = appJsonData.getInt("RelateUserID");
			commentInfoBean.RelateUserNick = appJsonData
					.getString("RelateUserNick");
			sendTo = appJsonData.getInt("SendTo");
			commentInfoBean.From = appJsonData.getString("From");
			commentInfoBean.CanDelete = appJsonData.getInt("CanDelete");
			commentInfoBean.AddTimeSpan = appJsonData.getString("AddTimeSpan");

			// A non-zero RelateUserID shows the related user's nick and both connecting text
			// views. Zero hides them with INVISIBLE, so they still take up space in the row.
			if (commentInfoBean.RelateUserID != 0) {
				cache.tv_djsaidcomment_authorto.setVisibility(View.VISIBLE);
				cache.tv_djsaidcomment_authorsay.setVisibility(View.VISIBLE);
				cache.tv_djsaidcomment_authorsayto.setVisibility(View.VISIBLE);
				// SendTo picks which of the two names gets the highlight color
				if (sendTo == 1) {
					cache.tv_djsaidcomment_author.setTextColor(mContext
							.getResources().getColor(
									R.color.choice_textcolor_default));
					cache.tv_djsaidcomment_authorto.setTextColor(mContext
							.getResources().getColor(
									R.color.radiohome_textcolor_selector));
				} else if (sendTo == 2) {
					cache.tv_djsaidcomment_author.setTextColor(mContext
							.getResources().getColor(
									R.color.radiohome_textcolor_selector));
					cache.tv_djsaidcomment_authorto
							.setTextColor(mContext
									.getResources()
									.getColor(R.color.choice_textcolor_default));
				} else {
					cache.tv_djsaidcomment_author.setTextColor(mContext
							.getResources().getColor(
									R.color.choice_textcolor_default));
					cache.tv_djsaidcomment_authorto
							.setTextColor(mContext
									.getResources()
									.getColor(R.color.choice_textcolor_default));
				}
				cache.tv_djsaidcomment_author.setText(commentInfoBean.userNick);
				cache.tv_djsaidcomment_authorto
						.setText(commentInfoBean.RelateUserNick);
			} else {
				// The color is reset because a recycled row may still carry the highlight from an
				// earlier entry.
				cache.tv_djsaidcomment_author.setText(commentInfoBean.userNick);
				cache.tv_djsaidcomment_author.setTextColor(mContext
						.getResources().getColor(
								R.color.choice_textcolor_default));
				cache.tv_djsaidcomment_authorto.setVisibility(View.INVISIBLE);
				cache.tv_djsaidcomment_authorsay.setVisibility(View.INVISIBLE);
				cache.tv_djsaidcomment_authorsayto.setVisibility(View.INVISIBLE);
			}
			// The content text passes through the parser's replace before display.
			cache.tv_djsaidcomment_content.setText(parser
					.replace(commentInfoBean.Content));
			cache.tv_djsaidcomment_provide.setText(commentInfoBean.From);
			cache.tv_djsaidcomment_time.setText(commentInfoBean.AddTimeSpan);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This reads userHeader from the shared bean. When the parse above fails before HeaderUrl,
		// the avatar URL of the previous row is used. A recycled row drops its old avatar first.
		cache.img_djsaidcomment_peopleicon.setImageBitmap(null);
		if (commentInfoBean.userHeader != null
				&& commentInfoBean.userHeader.length() > 0) {
			// A non-null return is shown at once. The callback sets whatever bitmap it is handed
			// on the ImageView passed with it.
			Bitmap cacheImage = asyncImageLoader.loadDrawable(
					commentInfoBean.userHeader,
					cache.img_djsaidcomment_peopleicon,
					new AsyncImageLoader.ImageCallback() {

						@Override
						public void imageLoaded(Bitmap imageDrawable,
								ImageView imageView, String imageUrl) {
							imageView.setImageBitmap(imageDrawable);
						}
					}, 8);
			if (cacheImage != null) {
				cache.img_djsaidcomment_peopleicon.setImageBitmap(cacheImage);
			}
		}

		// Listeners are set again on every bind, so a recycled row's handlers use its current
		// position, which each closure captures as final.
		cache.img_djsaidcomment_peopleicon
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						try {
							// UserID is read again at click time because the shared bean has since
							// been overwritten by other rows. A failure is swallowed and nothing
							// opens.
							appJsonData = (JSONObject) appJsonArray
									.opt(position);
							commentInfoBean.UserID = appJsonData
									.getInt("UserID");
							Intent intPersionHome = new Intent(mContext,
									NewPersionHomeActivity.class);
							intPersionHome.putExtra("UserID",
									commentInfoBean.UserID);
							mContext.startActivity(intPersionHome);
							mActivity.overridePendingTransition(
									R.anim.roll_left, R.anim.roll);
						} catch (Exception e) {
						}


					}
				});

		cache.lay_radio_aboutcomment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


				// If this read fails, the activity is still started with whatever values the bean
				// held.
				try {
					appJsonData = (JSONObject) appJsonArray.opt(position);
					// Topic and channel come from static fields of MessageDetail, not from the
					// entry.
					commentInfoBean.topicId = MessageDetail.topId;
					commentInfoBean.ChannelID = MessageDetail.channelId;
					commentInfoBean.UserID = appJsonData.getInt("UserID");
					commentInfoBean.CommentID = appJsonData
							.getInt("CommentID");
					commentInfoBean.RelateUserID = appJsonData
							.getInt("RelateUserID");
				} catch (Exception e) {
				}

				// The about screen also gets the entry's author as ToUserID and its RelateUserID.
				Intent intent = new Intent(mContext, CustomAboutActivity.class);
				intent.putExtra("ChannelID", commentInfoBean.ChannelID);
				intent.putExtra("ToUserID", commentInfoBean.UserID);
				intent.putExtra("TopicID", commentInfoBean.topicId);
				intent.putExtra("SourceCommentID", commentInfoBean.CommentID);
				intent.putExtra("RelateUserID", commentInfoBean.RelateUserID);
				mContext.startActivity(intent);
				mActivity
						.overridePendingTransition(R.anim.roll_left, R.anim.roll);
			}
		});

		cache.lay_radio_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					appJsonData = (JSONObject) appJsonArray.opt(position);
					// Deletion needs CanDelete equal to 1; any other value shows the
					// common_noprimise toast instead.
					if (appJsonData.getInt("CanDelete") == 1) {
						mDeleteTalkUtil = new DeleteTalkUtil(mContext,
								mActivity, position, appJsonData
										.getInt("CommentID"));
						
						// The local removal below follows this call in the same click.
						mDeleteTalkUtil.beginDelete();
						
						// Rebuild the list without the deleted entry
						remainingArray = new JSONArray();
						// With three entries and position 1, remainingArray holds entries 0 and 2,
						// and count becomes 2.
						int pos = appJsonArray.length();
						for(int i=0;i<pos;i++){
							if(i!=position)
								remainingArray.put(appJsonArray.opt(i));
						}
						
						appJsonArray = remainingArray;
						// 消息详情的显示列表同样去掉这一条
						((MessageDetail) mActivity).turnJsonArray = appJsonArray;
						((MessageDetail) mActivity).count = appJsonArray.length();
						// The refresh rebinds the rows, so the positions captured by the handlers
						// match the shortened array.
						changeData(appJsonArray);
						notifyDataSetChanged();
					} else {
						mBaseActivityUtil.ToastShow(mContext
								.getString(R.string.common_noprimise));
					}
				} catch (Exception e) {
				}
			}
		});

		cache.lay_radio_answer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					appJsonData = (JSONObject) appJsonArray.opt(position);
					commentInfoBean.topicId = MessageDetail.topId;
					commentInfoBean.ChannelID = MessageDetail.channelId;
					commentInfoBean.CommentID = appJsonData
							.getInt("CommentID");
				} catch (Exception e) {
				}
				Intent intent = new Intent(mContext, CustomAdviceActivity.class);
				// This activity takes the channel under the key "channleId", while the about
				// screen uses "ChannelID"; each key must match what its receiver reads.
				intent.putExtra("channleId", commentInfoBean.ChannelID);
				intent.putExtra("TopicID", commentInfoBean.topicId);
				intent.putExtra("SourceCommentID", commentInfoBean.CommentID);
				mContext.startActivity(intent);
				mActivity
						.overridePendingTransition(R.anim.roll_left, R.anim.roll);
			}
		});

		return convertView;
	}

	/**
	 * Holder with one field per child view, looked up once when a row is inflated.
	 */
	private final class ViewCache {
		View lay_radio_aboutcomment;
		TextView tv_djsaidcomment_author;
		TextView tv_djsaidcomment_authorto;
		TextView tv_djsaidcomment_authorsayto;
		TextView tv_djsaidcomment_authorsay;
		TextView tv_djsaidcomment_content;
		TextView tv_djsaidcomment_provide;
		TextView tv_djsaidcomment_time;
		ImageView img_djsaidcomment_peopleicon;
		View lay_radio_delete;
		View lay_radio_answer;
	}
}
