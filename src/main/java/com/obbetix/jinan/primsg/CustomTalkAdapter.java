/*
 * Binds a chat thread JSONArray to message bubbles, choosing the primsg_item_to layout for
 * SendType 1 and primsg_item_from for SendType 0. A timestamp is shown only on the first message
 * or after a gap of more than a minute from the previous one. The constructor and changeData also
 * record the first and last MessageID in static fields.
 */
package com.obbetix.jinan.primsg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbetix.jinan.R;
import com.obbetix.jinan.express.SmileyParser;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomTalkAdapter extends BaseAdapter{
	
	/**
	 * Static, so shared by every instance: set from the MessageID of the array's last and first
	 * elements on construction and on each changeData.
	 */
	static int lastmsgId,fstmsgId;
	JSONArray mJsonArray;
	Context mContext;
	/**
	 * AddTime strings must match this pattern; a parse failure is caught in getView and leaves
	 * that row partly bound.
	 */
	SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	JSONObject mjsonobject;
	SmileyParser parser;
	Date AddTime,lastTime;
	
	public CustomTalkAdapter(Context context,JSONArray jsonArray){
		mContext = context;
		mJsonArray = jsonArray;
		parser = new SmileyParser(mContext);
		try {
			lastmsgId = ((JSONObject)mJsonArray.opt(mJsonArray.length()-1)).getInt("MessageID");
			fstmsgId = ((JSONObject)mJsonArray.opt(0)).getInt("MessageID");
		} catch (JSONException e) {}
	}
	
	public void changeData(JSONArray jsonArray){
		try {
			mJsonArray = jsonArray;
			lastmsgId = ((JSONObject)mJsonArray.opt(mJsonArray.length()-1)).getInt("MessageID");
			fstmsgId = ((JSONObject)mJsonArray.opt(0)).getInt("MessageID");
		} catch (JSONException e) {}
	}
	
	@Override
	public int getCount() {
		return mJsonArray.length();
	}

	@Override
	public Object getItem(int position) {
		return mJsonArray.opt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * A fresh view is inflated for each row because the two SendType values use different layouts,
	 * so the recycled view is not reused.
	 */
	public View getView(final int position, View view,  ViewGroup parent) {
		
	        try {
	        	mjsonobject = (JSONObject)mJsonArray.opt(position);
    	        if(mjsonobject.getInt("SendType")==1){
    	        	view=LayoutInflater.from(mContext).inflate(R.layout.primsg_item_to, null);
    	        }else if(mjsonobject.getInt("SendType")==0){
    	        	view=LayoutInflater.from(mContext).inflate(R.layout.primsg_item_from, null);
    	        }
    	        TextView content = (TextView) view.findViewById(R.id.content);
                TextView time = (TextView) view.findViewById(R.id.time);
                
                content.setText(parser.replace(mjsonobject.getString("Content")));
                AddTime = dateformat.parse(mjsonobject.getString("AddTime"));   
                // The previous message's time is needed only for rows after the first.
                if(position!=0){
                	lastTime = dateformat.parse(((JSONObject)mJsonArray.opt(position-1)).getString("AddTime"));
                }
	            // show the time on the first message and whenever more than a minute passed since the previous one
	            if(position==0){
	                time.setVisibility(View.VISIBLE);
	                time.setText(mjsonobject.getString("AddTime"));
	            }else{
	            	// Example: previous 10:00:00 and this 10:01:30 give 90000 ms, over 60000, so
	            	// the time shows; 10:00:45 gives 45000 and the time is hidden, as is a gap of
	            	// exactly 60000.
	            	if((AddTime.getTime()-lastTime.getTime())>60000){
			    				time.setVisibility(View.VISIBLE);
			    				time.setText(mjsonobject.getString("AddTime"));		            		
	            	}else{
    					time.setVisibility(View.GONE);
	            	}
	            }
    	        
			} catch (Exception e) {
			}
		return view;
	}

}
