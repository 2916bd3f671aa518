/*
 * Shows a cursor of hot radio channels as list rows, and starts playback when a row's button is
 * tapped. getView reuses row views through a ViewCache holder, moves the stored cursor to the row
 * and copies its columns into one shared RadioInfoBean before filling the text and logo views. A
 * click moves the cursor back to that row, starts BackPlayService with the stream URL and name,
 * and saves the channel to the "preference_Info" preferences. It then opens WXEntryActivity with a
 * roll animation.
 */
package com.obbetix.jinan.hotradio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.obbetix.jinan.R;
import com.obbetix.jinan.bean.RadioInfoBean;
import com.obbetix.jinan.util.AsyncImageLoader;
import com.obbetix.jinan.wxapi.BackPlayService;
import com.obbetix.jinan.wxapi.WXEntryActivity;

public class HotRadioAdapter extends ResourceCursorAdapter {
	
	/**
	 * Kept apart from the adapter's own cursor; getCount, getView and the click handler all read
	 * this one.
	 */
	Cursor	mCursor;
	Context mContext;
	LayoutInflater appLayinflater;
	/**
	 * One bean is reused for every row and every click, so it only ever holds whichever row was
	 * read last.
	 */
	public RadioInfoBean hotRadioInfoBean;
	AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	private SharedPreferences preferences;
	Activity mActivity;

	public HotRadioAdapter(Context context, int layout, Cursor c,Activity mAct) {
		super(context, layout, c);

		mContext = context;
		mActivity=mAct;
		appLayinflater = LayoutInflater.from(mContext);
		mCursor = c;
		hotRadioInfoBean = new RadioInfoBean();
	}

	@Override
	public int getCount() 
	{ 
		return mCursor.getCount(); 
	} 
	
	@Override
	public long getItemId(int position) 
	{ 
		// The list position serves as the item id, not the _id column.
		return position; 
	}

	/**
	 * Holds the holder of the row being bound; it is only valid for the duration of a single
	 * getView call.
	 */
	ViewCache cache;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		
		if(convertView == null)
		{
			// Always inflates tab_history_radiolv, whatever layout was passed to the constructor.
			convertView = appLayinflater.inflate(R.layout.tab_history_radiolv, null);
			cache = new ViewCache(); 
			
			cache.tv_radio_name = (TextView) convertView.findViewById(R.id.tv_radio_name);
			cache.tv_radio_type = (TextView) convertView.findViewById(R.id.tv_radio_type);
			cache.tv_radio_listener = (TextView) convertView.findViewById(R.id.tv_radio_listener);
			cache.tv_radio_talker = (TextView) convertView.findViewById(R.id.tv_radio_talker);
			cache.tv_radio_said = (TextView) convertView.findViewById(R.id.tv_radio_said);
			cache.img_radioleft_icon = (ImageView) convertView.findViewById(R.id.img_radioleft_icon);
			cache.btn_radioleft_maskicon = (Button)convertView.findViewById(R.id.btn_radioleft_maskicon);
			
			// The holder is stored as the tag so a recycled row skips the findViewById lookups.
			convertView.setTag(cache);
		}
		else
		{
			cache = (ViewCache)convertView.getTag(); 
		}
		
		mCursor.moveToPosition(position); 
		
		// Indexes 1 to 13 follow the column order of HotRadioDB.fetchAllData, where index 0 is
		// _id.
		hotRadioInfoBean.ChannelID = mCursor.getInt(1);
		hotRadioInfoBean.Name= mCursor.getString(2);
		hotRadioInfoBean.Type= mCursor.getInt(3);
		hotRadioInfoBean.LogoUrl = mCursor.getString(4);
		hotRadioInfoBean.MMSUrl = mCursor.getString(5);
		hotRadioInfoBean.MMSUrlBak = mCursor.getString(6);
		hotRadioInfoBean.Last7ListenerCount = mCursor.getInt(7);
		hotRadioInfoBean.CommentCount= mCursor.getInt(8);
		hotRadioInfoBean.TopicCount= mCursor.getInt(9);
		hotRadioInfoBean.LiveSegmentID= mCursor.getInt(10);
		hotRadioInfoBean.LiveSegmentName = mCursor.getString(11);
		hotRadioInfoBean.LiveSegmentSubTitle = mCursor.getString(12);
		hotRadioInfoBean.LiveSegmentDJ = mCursor.getString(13);
		
		
		cache.tv_radio_name.setText(hotRadioInfoBean.Name);
		
		// A non-empty subtitle wins; otherwise the segment name is shown, which may be null.
		if(hotRadioInfoBean.LiveSegmentSubTitle != null && hotRadioInfoBean.LiveSegmentSubTitle.length()>0){
			cache.tv_radio_type.setText(hotRadioInfoBean.LiveSegmentSubTitle);
		}else{
			cache.tv_radio_type.setText(hotRadioInfoBean.LiveSegmentName);
		}
		
		// Appending "" makes a String; passing the int straight to setText would be taken as a
		// resource id.
		cache.tv_radio_listener.setText(hotRadioInfoBean.Last7ListenerCount+"");
		cache.tv_radio_talker.setText(hotRadioInfoBean.TopicCount+"");
		cache.tv_radio_said.setText(hotRadioInfoBean.CommentCount+"");
		
		// A new listener is set on each bind, so a recycled button captures the final position of
		// its current row.
		cache.btn_radioleft_maskicon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The shared bean may hold another row by click time, so the row is read again
				// here.
				mCursor.moveToPosition(position); 
				
				hotRadioInfoBean.ChannelID = mCursor.getInt(1);
				hotRadioInfoBean.Name= mCursor.getString(2);
				hotRadioInfoBean.MMSUrl= mCursor.getString(5);
				
			
				// The service gets an empty iconUrl and a sendMsg of -1.
				mContext.startService(new Intent(mActivity, BackPlayService.class).putExtra("radioUrl", hotRadioInfoBean.MMSUrl).putExtra("radioName", hotRadioInfoBean.Name).putExtra("iconUrl","").putExtra("sendMsg", -1));
				preferences = mContext.getSharedPreferences("preference_Info", Context.MODE_PRIVATE);
				// This check must run before the editor below overwrites the stored name. For
				// example, stored "A" and clicked "B" resets currTime, while clicking "A" again
				// keeps it.
				if (!hotRadioInfoBean.Name.equals(preferences.getString("preference_channelname", ""))) {
					WXEntryActivity.currTime = System.currentTimeMillis();
				}

				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt("preference_channelId", hotRadioInfoBean.ChannelID);
				editor.putString("preference_channelname", hotRadioInfoBean.Name);
				editor.putString("preference_channelurl", hotRadioInfoBean.MMSUrl);
				editor.putInt("preference_radiotype", -1);
				// commit writes synchronously, so the new channel is stored before the activity is
				// started.
				editor.commit();
				 
				mContext.startActivity(new Intent(mContext,WXEntryActivity.class));
				// The transition is set on the host activity, right after startActivity.
				mActivity.overridePendingTransition(R.anim.roll_up, R.anim.roll);
				
			}
		});
		
		
				
		// A recycled row drops its old logo; an empty or null logo URL then skips loading.
		cache.img_radioleft_icon.setImageBitmap(null);
		if(hotRadioInfoBean.LogoUrl != null && !hotRadioInfoBean.LogoUrl.equals(""))
		{
			// loadDrawable returns a bitmap when one is ready at once; otherwise the callback sets
			// it later on the ImageView passed in.
			Bitmap bitmap = asyncImageLoader.loadDrawable(hotRadioInfoBean.LogoUrl,cache.img_radioleft_icon, new AsyncImageLoader.ImageCallback() {
		
				@Override
				public void imageLoaded(Bitmap imageDrawable, ImageView imageView, String imageUrl) {
					imageView.setImageBitmap(imageDrawable);				
				}
			},0);
			
			if (bitmap != null) {
				cache.img_radioleft_icon.setImageBitmap(bitmap);
			}
		}
		
		
		return convertView;
	}
	
	private final class ViewCache
	{
		TextView tv_radio_name;
		TextView tv_radio_type;
		TextView tv_radio_listener;
		TextView tv_radio_talker;
		TextView tv_radio_said;
		ImageView img_radioleft_icon;
		Button btn_radioleft_maskicon;
	}


	/**
	 * Left empty because getView, which is overridden without calling super, does all the binding.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		
	}

	

}
