/*
 * Binds a JSON array of program entries to list rows, showing each entry's start time, name and
 * subtitle. getView inflates the row layout only when no recycled view is offered, and keeps the
 * row's four views in a ViewCache stored as the view's tag, so a recycled row skips the lookups.
 * An entry whose IsPlaying is 0 gets default colours and no background; any other value gets the
 * active background and highlight colours. changeData only swaps the array reference, so rows show
 * the new data only once the list asks for views again.
 */
package com.obbetix.jinan.radiohome;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbetix.jinan.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class RadioHomeAdapter extends BaseAdapter {

	LayoutInflater appLayinflater;
	Activity mActivity;
	Context mContext;
	/**
	 * Holds whichever entry getView bound last; it is overwritten on every call and is not tied to
	 * any one row.
	 */
	JSONObject appJsonData;
	JSONArray appJsonArray;
	/**
	 * Shared slot for the current row's holder, valid only during one getView call.
	 */
	ViewCache cache;

	/**
	 * The inflater comes from the context, while row colours are read from mActivity's resources,
	 * so both must be given.
	 */
	public RadioHomeAdapter(Context context, JSONArray jsonArray, Activity mActivity) {
		this.mActivity = mActivity;
		appJsonArray = jsonArray;
		mContext = context;
		appLayinflater = LayoutInflater.from(mContext);
	}

	/**
	 * Only replaces the reference; nothing here tells the list to redraw.
	 */
	public void changeData(JSONArray jsonArray) {
		appJsonArray = jsonArray;
	}

	public int getCount() {
		// The array must be non-null, since length() is called on it directly.
		return appJsonArray.length();
	}

	public Object getItem(int position) {
		// opt gives null for a position outside the array instead of throwing.
		return appJsonArray.opt(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means a fresh row: inflate it once, look up its children and store
		// the holder as its tag.
		if (convertView == null) {
			convertView = appLayinflater.inflate( R.layout.tab_radiohome_channeldetail, null);
			cache = new ViewCache();
			cache.tv_radiohome_time = (TextView) convertView.findViewById(R.id.tv_radiohome_time);
			cache.tv_radiohome_segmentname = (TextView) convertView.findViewById(R.id.tv_radiohome_segmentname);
			cache.tv_radiohome_segmentsubname = (TextView) convertView.findViewById(R.id.tv_radiohome_segmentsubname);
			cache.lay_radiohome_back = convertView.findViewById(R.id.lay_radiohome_back);
			convertView.setTag(cache);
		} else {
			cache = (ViewCache) convertView.getTag();
		}
		// A missing key, a non-object element or a null entry throws here and is swallowed, so the
		// row keeps whatever text and colours it already had, possibly from the item it last
		// showed.
		try {
			appJsonData = (JSONObject) appJsonArray.opt(position);
			cache.tv_radiohome_time.setText(appJsonData.getString("StartTime"));
			cache.tv_radiohome_segmentname.setText(appJsonData.getString("Name"));
			cache.tv_radiohome_segmentsubname.setText(appJsonData.getString("SubTitle"));
			// Any value other than 0, for example 1, takes the highlighted branch.
			if(appJsonData.getInt("IsPlaying")==0)
			{
				cache.lay_radiohome_back.setBackgroundDrawable(null);
				cache.tv_radiohome_segmentname.setTextColor(mActivity.getResources().getColor(R.color.choice_textcolor_default));
				cache.tv_radiohome_segmentsubname.setTextColor(mActivity.getResources().getColor(R.color.radiohome_textcolor_default));
				cache.tv_radiohome_time.setTextColor(mActivity.getResources().getColor(R.color.radiohome_textcolor_default));
			}
			else
			{
				// Both branches set the background and all three colours because a recycled row
				// may still carry the other state.
				cache.lay_radiohome_back.setBackgroundResource(R.drawable.listview_item_active_bg);
				cache.tv_radiohome_time.setTextColor(mActivity.getResources().getColor(R.color.radiohome_segmenttime_selector));
				cache.tv_radiohome_segmentname.setTextColor(mActivity.getResources().getColor(R.color.radiohome_segmentname_selector));
				cache.tv_radiohome_segmentsubname.setTextColor(mActivity.getResources().getColor(R.color.radiohome_segmenttime_selector));
			}
		} catch (Exception e) {
		}
		return convertView;
	}

	private final class ViewCache {
		TextView tv_radiohome_time;
		TextView tv_radiohome_segmentname;
		TextView tv_radiohome_segmentsubname;
		View lay_radiohome_back;
	}

}
