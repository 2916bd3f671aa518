/*
 * Binds each topic JSON object in the array to a freshly inflated row. It fills the text fields,
 * runs smiley replacement on the content, and loads the avatar and the picture through
 * AsyncImageLoader, which may return a cached bitmap at once or set one later through the
 * callback. Values pass through one static DjSaidInfoBean that every getView call overwrites, so
 * it describes only the row bound last. changeData only swaps the array reference, so the caller
 * must then call notifyDataSetChanged, as TopicActivity does.
 */
package com.obbetix.jinan.topic;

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
import com.obbetix.jinan.bean.DjSaidInfoBean;
import com.obbetix.jinan.express.SmileyParser;
import com.obbetix.jinan.util.AsyncImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicAdapter extends BaseAdapter {
	Context mContext;
	Activity mActivity;
	JSONArray appJsonArray;
	JSONObject appJsonData;
	ViewCache cache;
	LayoutInflater appLayinflater;
	SmileyParser parser;
	AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	/**
	 * Static scratch object, replaced by each new adapter and reused for every row it binds.
	 */
	public static DjSaidInfoBean djSaidInfoBean;

	public TopicAdapter(Context pcontext, JSONArray array, Activity activity) {
		appJsonArray = array;
		mContext = pcontext;
		mActivity = activity;
		appLayinflater = LayoutInflater.from(mContext);
		djSaidInfoBean = new DjSaidInfoBean();
		parser = new SmileyParser(mContext);
	}

	public void changeData(JSONArray pappJsonArray) {
		appJsonArray = pappJsonArray;
	}

	@Override
	public int getCount() {
		// The row count follows the array length, so items appended to the shared array show up
		// after notifyDataSetChanged.
		return appJsonArray.length();
	}

	@Override
	public Object getItem(int position) {
		return appJsonArray.opt(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they change meaning if the array is replaced.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = appLayinflater.inflate(R.layout.tab_djsaidview, null);
		cache = new ViewCache();
		cache.tv_djsaid_author = (TextView) view
				.findViewById(R.id.tv_djsaid_author);
		cache.tv_djsaid_content = (TextView) view
				.findViewById(R.id.tv_djsaid_content);
		cache.tv_djsaid_provide = (TextView) view
				.findViewById(R.id.tv_djsaid_provide);
		cache.tv_djsaid_readnum = (TextView) view
				.findViewById(R.id.tv_djsaid_readnum);
		cache.tv_djsaid_time = (TextView) view
				.findViewById(R.id.tv_djsaid_time);
		cache.img_djsaid_peopleicon = (ImageView) view
				.findViewById(R.id.img_djsaid_peopleicon);
		cache.img_djsaid_pic = (ImageView) view.findViewById(R.id.img_djsaid_pic);
		view.setTag(cache);

		// Any missing key throws, the rest of the text binding is skipped, and the row shows
		// partly filled; its pictures are only its own.
		djSaidInfoBean.userHeader = null;
		djSaidInfoBean.picture = null;
		try {
			appJsonData = (JSONObject) appJsonArray.opt(position);
			djSaidInfoBean.topicId = appJsonData.getInt("TopicID");
			djSaidInfoBean.ChannelID = appJsonData.getInt("ChannelID");
			djSaidInfoBean.UserID = appJsonData.getInt("UserID");
			djSaidInfoBean.userNick = appJsonData.getString("Nick");
			djSaidInfoBean.userHeader = appJsonData.getString("HeaderUrl");
			djSaidInfoBean.source = appJsonData.getString("From");
			djSaidInfoBean.picture = appJsonData.getString("PicUrl");
			djSaidInfoBean.content = appJsonData.getString("Content");
			djSaidInfoBean.commentCount = appJsonData.getInt("CommentCount");
			djSaidInfoBean.ShowText = appJsonData.getString("ShowText");
			djSaidInfoBean.MoreLink = appJsonData.getString("MoreLink");
			djSaidInfoBean.CanDelete = appJsonData.getInt("CanDelete");
			djSaidInfoBean.AddTimeSpan = appJsonData.getString("AddTimeSpan");
			djSaidInfoBean.AddTime = appJsonData.getString("AddTime");
			
			cache.tv_djsaid_author.setText(djSaidInfoBean.userNick);
			cache.tv_djsaid_content.setText(parser.replace(djSaidInfoBean.content));
			cache.tv_djsaid_provide.setText(djSaidInfoBean.source);
			cache.tv_djsaid_time.setText(djSaidInfoBean.AddTimeSpan);
			cache.tv_djsaid_readnum.setText(new StringBuilder().append(djSaidInfoBean.commentCount).toString());
			
		} catch (Exception e) {
		}

		// The avatar loads only for a non-empty URL. A bitmap returned at once is set directly;
		// otherwise the callback sets it later on the ImageView passed in.
		if (djSaidInfoBean.userHeader != null
				&& djSaidInfoBean.userHeader.length() > 0) {
			Bitmap cachedImage = asyncImageLoader.loadDrawable(
					djSaidInfoBean.userHeader, cache.img_djsaid_peopleicon,
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap imageDrawable,
								ImageView imageView, String imageUrl) {
							imageView.setImageBitmap(imageDrawable);
						}
					}, 9);
			if (cachedImage != null)
				cache.img_djsaid_peopleicon.setImageBitmap(cachedImage);
		}

		// The click handler re-reads the item at this position instead of using the bean, because
		// by click time the bean holds whichever row was bound last.
		cache.img_djsaid_peopleicon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					appJsonData = (JSONObject) appJsonArray.opt(position);
					djSaidInfoBean.UserID = appJsonData.getInt("UserID");
					Intent intPersionHome = new Intent(mContext,NewPersionHomeActivity.class);
					intPersionHome.putExtra("UserID", djSaidInfoBean.UserID);
					mContext.startActivity(intPersionHome);
					mActivity.overridePendingTransition(R.anim.roll_left,R.anim.roll);
				} catch (Exception e) {
				}
			}

		});
		// The picture request appends "/200" to PicUrl, so "a/b" becomes "a/b/200". Rows without a
		// picture hide the image view so it takes no space.
		if (djSaidInfoBean.picture != null && djSaidInfoBean.picture.length() > 0){
			cache.img_djsaid_pic.setVisibility(View.VISIBLE);
			Bitmap cachedImage = asyncImageLoader.loadDrawable(
					djSaidInfoBean.picture+"/200", cache.img_djsaid_pic,
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap imageDrawable,
								ImageView imageView, String imageUrl) {
							imageView.setImageBitmap(imageDrawable);
						}
					}, -1);
			if (cachedImage != null)
				cache.img_djsaid_pic.setImageBitmap(cachedImage);
		}else
			cache.img_djsaid_pic.setVisibility(View.GONE);


		return view;
	}

	/**
	 * Holds the subviews of one row; a new one is filled and stored as the row's tag on every
	 * getView call.
	 */
	private final class ViewCache {
		TextView tv_djsaid_author;
		TextView tv_djsaid_time;
		TextView tv_djsaid_readnum;
		TextView tv_djsaid_provide;
		TextView tv_djsaid_content;
		ImageView img_djsaid_peopleicon;
		ImageView img_djsaid_pic;
	}
}
