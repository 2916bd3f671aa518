/*
 * Feeds a list view from a JSON array, with one row per object showing its "Date" and "SubTitle"
 * and a play button. Rows are inflated once and then reused through a tag that holds their
 * looked-up child views. Pressing play does four things: it starts BackPlayService with the row's
 * audio URL, name and logo; it records the channel in the "preference_Info" store; it stamps
 * WXEntryActivity.currTime; and it opens WXEntryActivity with a roll-up transition. changeData
 * only swaps the array and does not call notifyDataSetChanged, so the caller has to trigger the
 * refresh.
 */
package com.obbetix.jinan.segmenthome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetix.jinan.R;
import com.obbetix.jinan.wxapi.BackPlayService;
import com.obbetix.jinan.wxapi.WXEntryActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class SegmentHomeAdapter extends BaseAdapter {
	/**
	 * Each element is read as a JSONObject with the keys Date, SubTitle, AudioUrl, Name, LogoUrl
	 * and ChannelID.
	 */
	JSONArray appJsonArray;
	/**
	 * Shared slot that every bind and every click reassigns, so the click handlers reload it from
	 * their captured position instead of trusting its current value.
	 */
	JSONObject appJsonData;
	LayoutInflater appLayinflater;
	Context mContext;

	/**
	 * Holds the row being bound right now and is replaced on every getView call.
	 */
	ViewCache cache;

	Activity mActivity;

	private SharedPreferences preference;

	public SegmentHomeAdapter(Context pcontext, JSONArray array,
			Activity mActivity) {
		this.mActivity = mActivity;
		appJsonArray = array;
		this.mContext = pcontext;
		appLayinflater = LayoutInflater.from(this.mContext);
		// The same preference file that FeedBackActivity and UserSet read the token and message
		// switch from.
		preference = mContext.getSharedPreferences("preference_Info",
				Context.MODE_PRIVATE);
	}

	public void changeData(JSONArray pappJsonArray) {
		this.appJsonArray = pappJsonArray;
	}

	public int getCount() {
		return appJsonArray.length();
	}

	public Object getItem(int position) {
		// opt returns null for an out-of-range position instead of throwing.
		return appJsonArray.opt(position);
	}

	public long getItemId(int position) {
		// Ids are positions, so they stop matching the old rows once changeData swaps in a new
		// array.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// children are cached in the tag once.
		if (convertView == null) {
			convertView = appLayinflater.inflate(R.layout.tab_segmenthome_detail, null);
			cache = new ViewCache();
			cache.img_segmenthome_segmentrss = (ImageView) convertView.findViewById(R.id.img_segmenthome_segmentrss);
			cache.tv_segmenthome_time = (TextView) convertView.findViewById(R.id.tv_segmenthome_time);
			cache.tv_segmenthome_segmentsubname = (TextView) convertView.findViewById(R.id.tv_segmenthome_segmentsubname);
			cache.img_segmenthome_segmentplay = (ImageView) convertView.findViewById(R.id.img_segmenthome_segmentplay);
			cache.lay_segmenthome_back = convertView.findViewById(R.id.lay_segmenthome_back);
			convertView.setTag(cache);
		} else {
			cache = (ViewCache) convertView.getTag();
		}
		try {
			// If a key is missing, getString throws and the catch below swallows it, so a recycled
			// row keeps the text and listeners from its earlier position.
			appJsonData = (JSONObject) appJsonArray.opt(position);
			cache.tv_segmenthome_time.setText(appJsonData.getString("Date"));
			cache.tv_segmenthome_segmentsubname.setText(appJsonData.getString("SubTitle"));
			cache.img_segmenthome_segmentrss.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					appJsonData = (JSONObject) appJsonArray.opt(position);
				}
			});
			cache.img_segmenthome_segmentplay.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					try {
						appJsonData = (JSONObject) appJsonArray.opt(position);
						// The service gets the URL, display name and logo URL under fixed extra
						// keys. If any key is missing, getString throws before anything is started
						// or saved.
						mContext.startService(new Intent(mActivity, BackPlayService.class).putExtra("radioUrl", appJsonData.getString("AudioUrl")).putExtra("radioName", appJsonData.getString("Name")).putExtra("iconUrl", appJsonData.getString("LogoUrl")).putExtra("sendMsg", 1));
						SharedPreferences.Editor editor = preference.edit();
						WXEntryActivity.currTime = System.currentTimeMillis();
						editor.putInt("preference_channelId",appJsonData.getInt("ChannelID"));
						editor.putString("preference_channelname",appJsonData.getString("Name"));
						editor.putString("preference_channelurl",appJsonData.getString("AudioUrl"));
						// Radio type 1 is stored for every play started from this list.
						editor.putInt("preference_radiotype",1);
						// commit writes synchronously, so the channel values are saved before
						// WXEntryActivity starts.
						editor.commit();
						mContext.startActivity(new Intent(mContext, WXEntryActivity.class));
						// The transition goes through mActivity because mContext is only typed as
						// a Context.
						mActivity.overridePendingTransition(R.anim.roll_up, R.anim.roll);
					} catch (Exception e) {
					}
				}
			});
		} catch (Exception e) {
		}
		return convertView;
	}

	private final class ViewCache {
		ImageView img_segmenthome_segmentrss, img_segmenthome_segmentplay;
		TextView tv_segmenthome_time, tv_segmenthome_segmentsubname;
		View lay_segmenthome_back;
	}
}
