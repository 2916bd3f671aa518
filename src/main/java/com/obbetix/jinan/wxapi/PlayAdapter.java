/*
 * Binds a JSON array of program entries to list rows showing text, an optional picture, audio,
 * video and link controls, and a share action. getView reuses rows through a ViewCache tag and
 * copies each entry's fields into one shared ProgramInfoBean. It then shows or hides each control
 * by whether its URL is non-empty. The static playposition marks the row whose audio is playing;
 * the audio button starts or stops BackPlayService and calls notifyDataSetChanged so every row
 * redraws its play or pause icon. Click listeners read their entry from the array by position,
 * because the shared bean holds whichever row was bound last.
 */
package com.obbetix.jinan.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetix.jinan.R;
import com.obbetix.jinan.bean.ProgramInfoBean;
import com.obbetix.jinan.dialog.ImageActivity;
import com.obbetix.jinan.util.AsyncImageLoader;
import com.obbetix.jinan.util.AsyncImageLoader.ImageCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayAdapter extends BaseAdapter {
	JSONArray appJsonArray;
	LayoutInflater appLayinflater;
	Context mContext;
	Activity mActivity;
	/**
	 * Index of the row whose audio is playing, or -1 when none; static, so every adapter instance
	 * sees the same value.
	 */
	public static int playposition = -1;
	JSONObject appJsonData;
	/**
	 * Reused for every row, so its fields describe only the row currently being bound in getView.
	 */
	ProgramInfoBean mProgramInfoBean;
	/**
	 * PicUrl of the array's last entry, set when that row is bound.
	 */
	static String lastpic;
	/**
	 * Holds the holder of the most recently bound row, replaced on every getView call.
	 */
	ViewCache cache;
	AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	public PlayAdapter(Context pcontext, JSONArray array,Activity pactivity) {
		mActivity = pactivity;
		appJsonArray = array;
		mContext = pcontext;
		appLayinflater = LayoutInflater.from(mContext);
		mProgramInfoBean = new ProgramInfoBean();
	}

	/**
	 * Only replaces the array; the list redraws when the caller calls notifyDataSetChanged.
	 */
	public void changeData(JSONArray pappJsonArray) {
		appJsonArray = pappJsonArray;

	}

	@Override
	public int getCount() {
		return appJsonArray.length();
	}

	@Override
	public Object getItem(int position) {
		// opt returns null for an index outside the array.
		return appJsonArray.opt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only newly inflated rows look up their views; recycled rows get their holder back from
		// the view tag.
		if (convertView == null) {
			convertView = appLayinflater.inflate(R.layout.tab_play_programlv,
					null);
			cache = new ViewCache();
			cache.tv_play_content = (TextView) convertView
					.findViewById(R.id.tv_play_content);
			cache.tv_play_rederect = (TextView) convertView
					.findViewById(R.id.tv_play_rederect);
			cache.tv_play_video = (TextView) convertView
					.findViewById(R.id.tv_play_video);
			cache.tv_play_net = (TextView) convertView
					.findViewById(R.id.tv_play_net);
			cache.tv_play_time = (TextView) convertView
					.findViewById(R.id.tv_play_time);
			cache.img_play_image = (ImageView) convertView
					.findViewById(R.id.img_play_image);
			cache.btn_play_audioplay = (Button) convertView
					.findViewById(R.id.btn_play_audioplay);
			convertView.setTag(cache);
		} else {
			cache = (ViewCache) convertView.getTag();
		}

		// If a key is missing, the getter throws and the exception is swallowed. The bean fields
		// not yet set keep the values of the previously bound row, and the ProgramID minimum is
		// not updated.
		try {
			appJsonData = (JSONObject) appJsonArray.opt(position);
			mProgramInfoBean.ProgramID = appJsonData.getInt("ProgramID");
			mProgramInfoBean.Name = appJsonData.getString("Name");
			mProgramInfoBean.Artist = appJsonData.getString("Artist");
			mProgramInfoBean.Content = appJsonData.getString("Content");
			mProgramInfoBean.Type = appJsonData.getString("Type");
			mProgramInfoBean.AudioUrl = appJsonData.getString("AudioUrl");
			mProgramInfoBean.PicUrl = appJsonData.getString("PicUrl");
			mProgramInfoBean.VideoUrl = appJsonData.getString("VideoUrl");
			mProgramInfoBean.MoreLink = appJsonData.getString("MoreLink");
			mProgramInfoBean.StartTime = appJsonData.getString("StartTime");
			mProgramInfoBean.EndTime = appJsonData.getString("EndTime");
			mProgramInfoBean.UpdateTime = appJsonData.getString("UpdateTime");
			// Each bound row keeps the static WXEntryActivity.ProgramID at the oldest program shown,
			// where "more" goes on.
			WXEntryActivity.ProgramID = Math.min(WXEntryActivity.ProgramID, appJsonData.getInt("ProgramID"));
		} catch (Exception e) {
		}
		
		cache.tv_play_content.setText(""+mProgramInfoBean.Content);
		cache.tv_play_time.setText(""+mProgramInfoBean.StartTime);
		
		if (mProgramInfoBean.PicUrl != null && mProgramInfoBean.PicUrl.length() > 0){
			cache.img_play_image.setVisibility(View.VISIBLE);
			// A non-null return is a ready bitmap and is set at once; otherwise the callback sets
			// the image when loading finishes.
			Bitmap cachedImage = asyncImageLoader.loadDrawable(mProgramInfoBean.PicUrl, cache.img_play_image,
					new ImageCallback() {
				
				@Override
				public void imageLoaded(Bitmap imageDrawable, ImageView imageView,
						String imageUrl) {
					imageView.setImageBitmap(imageDrawable);
				}
			}, 0);
			if (cachedImage != null) {
				cache.img_play_image.setImageBitmap(cachedImage);
			}
		}
		else cache.img_play_image.setVisibility(View.GONE);
		// Reads PicUrl from the array by position, so the full-screen view opens this row's
		// picture, not the shared bean's.
		cache.img_play_image.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					Intent intent = new Intent(mActivity, ImageActivity.class);
					intent.putExtra("imageurl", ((JSONObject) appJsonArray.opt(position)).getString("PicUrl"));
					mContext.startActivity(intent);
				}catch(Exception e){}
			}
		});
		
		if(mProgramInfoBean.AudioUrl != null && mProgramInfoBean.AudioUrl.length() > 0){
			cache.btn_play_audioplay.setVisibility(View.VISIBLE);
			// Only the playing row shows the pause drawable; every other row with audio shows the
			// play drawable.
			if(playposition == position)
				cache.btn_play_audioplay.setBackgroundResource(R.drawable.playview_btn_pauseselector);
			else cache.btn_play_audioplay.setBackgroundResource(R.drawable.playview_btn_selector);
		}
		else cache.btn_play_audioplay.setVisibility(View.GONE);

		if(mProgramInfoBean.VideoUrl != null && mProgramInfoBean.VideoUrl.length() > 0)
			cache.tv_play_video.setVisibility(View.VISIBLE);
		else cache.tv_play_video.setVisibility(View.GONE);
		
		if(mProgramInfoBean.MoreLink != null && mProgramInfoBean.MoreLink.length() > 0)
			cache.tv_play_net.setVisibility(View.VISIBLE);
		else cache.tv_play_net.setVisibility(View.GONE);
		
		cache.tv_play_video.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try{
					mProgramInfoBean.VideoUrl = ((JSONObject) appJsonArray.opt(position)).getString("VideoUrl");
					if (mProgramInfoBean.VideoUrl != null && mProgramInfoBean.VideoUrl.length() > 0) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// Fixing the MIME type to video/mp4 directs the view intent to apps that
						// play that type.
						String type = "video/mp4";
						Uri name = Uri.parse(mProgramInfoBean.VideoUrl);
						intent.setDataAndType(name, type);
						mContext.startActivity(intent);
					}
				}
				catch(Exception e){}
			
			}
		});

		cache.tv_play_net.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try{
				mProgramInfoBean.MoreLink = ((JSONObject) appJsonArray.opt(position)).getString("MoreLink");
				if (mProgramInfoBean.MoreLink != null && mProgramInfoBean.MoreLink.length() > 0) {
					Uri uri = Uri.parse(mProgramInfoBean.MoreLink);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					mContext.startActivity(it);
				}
				}
				catch(Exception e){}

			}
		});
		
		// The cast requires the adapter's context to be a WXEntryActivity; any other context
		// throws here, outside a try block.
		cache.tv_play_rederect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((WXEntryActivity) mContext).choiceShare();
			}
		});
		
		cache.btn_play_audioplay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try{
					// Tapping the playing row clears playposition and stops the service. Tapping
					// any other row starts the service with that row's AudioUrl, and the new
					// onStart switches the player to it.
					if(playposition != -1 && playposition == position){
						if(playposition == position){
							//暂停
							playposition = -1;
							mContext.stopService(new Intent(mContext,BackPlayService.class));
						}
					}
					else{
						playposition = position;
						mProgramInfoBean.AudioUrl = ((JSONObject) appJsonArray.opt(position)).getString("AudioUrl");
						mContext.startService(new Intent(mActivity,BackPlayService.class)
						.putExtra("radioUrl", mProgramInfoBean.AudioUrl)
						.putExtra("sendMsg", -1));
					}
					// Redraws every row so only one shows pause: if row 2 is playing and row 5 is
					// tapped, playposition becomes 5 and row 2 goes back to the play icon.
					notifyDataSetChanged();
				}catch(Exception e){}
			}
		});
		// 记录最后一项的图片地址
		if (getCount() - 1 == position) {
			lastpic = mProgramInfoBean.PicUrl;
		}
		return convertView;
	}

	private final class ViewCache {
		TextView tv_play_content, tv_play_rederect, tv_play_video, tv_play_net,
				tv_play_time;
		ImageView img_play_image;
		Button btn_play_audioplay;

	}

}
