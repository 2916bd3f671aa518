/*
 * Shows a JSONArray of private message records as list rows: sender nick, the AddTime string as
 * given, smiley-parsed content and the sender's avatar loaded through AsyncImageLoader. Row views
 * are recycled through a ViewCache kept in the view tag, each record is copied into one shared
 * CommentInfoBean before binding, and an avatar tap opens NewPersionHomeActivity for the SenderID
 * at that position.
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
import com.obbetix.jinan.express.SmileyParser;
import com.obbetix.jinan.topic.NewPersionHomeActivity;
import com.obbetix.jinan.util.AsyncImageLoader;
import com.obbetix.jinan.util.DeleteTalkUtil;
import com.obbetix.jinan.viewutil.BaseActivityUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class PriMessageListAdapter extends BaseAdapter{
    
    SmileyParser parser;
    Context mContext;
	LayoutInflater  appLayinflater;//this is inflater for data
    ViewCache  cache;
    JSONArray  appJsonArray;//this json array is for data
    AsyncImageLoader asyncImageLoader = new AsyncImageLoader(); 
    BaseActivityUtil mBaseActivityUtil;
    DeleteTalkUtil mDeleteTalkUtil;

    Activity mActivity;

	/**
	 * Reused for every row: MessageID is stored in CommentID, SenderID in UserID and AddTime in
	 * AddTimeSpan, so the bean's field names do not match the JSON keys here.
	 */
	public CommentInfoBean commentInfoBean;
    JSONObject appJsonData;
    int RootID;
	int IsRead;
    
    public PriMessageListAdapter(Context context,JSONArray  jsonArray,Activity activity){
	    appJsonArray=jsonArray;
	    mActivity = activity;
	    mContext = context;
	    appLayinflater= LayoutInflater.from(mContext);
	    commentInfoBean = new CommentInfoBean();
	    parser = new SmileyParser(mContext);
		mBaseActivityUtil = new BaseActivityUtil(context, activity);
    }
    
    /**
     * Only replaces the array reference; it does not itself trigger a redraw of the list.
     */
    public void changeData(JSONArray jsonarray){
        this.appJsonArray=jsonarray;
    }
    public int getCount() {
        // Null data gives zero rows rather than an exception.
        return appJsonArray==null?0:appJsonArray.length();
    }
    public Object getItem(int position) {
        return appJsonArray.opt(position);
    }
    public long getItemId(int id) {
        return id;
    }
    
    /**
     * Inflates the tab_messagepri layout only when no recycled view is passed in; a reused view
     * brings its holder back from the tag.
     */
    public View getView(final int position, View view,  ViewGroup parent) {
		if (view == null) {
			view=appLayinflater.inflate(R.layout.tab_messagepri, null);

            cache=new ViewCache();
          
            cache.tv_messagepri_author =(TextView)view.findViewById(R.id.tv_messagepri_author);
            cache.tv_messagepri_time =(TextView)view.findViewById(R.id.tv_messagepri_time);
            cache.tex_messagepri_peoplesaidcontent =(TextView)view.findViewById(R.id.tex_messagepri_peoplesaidcontent);
            
            cache.img_messagepri_peopleicon =(ImageView)view.findViewById(R.id.img_messagepri_peopleicon);          
            view.setTag(cache);      
        } 
        else {
            cache=(ViewCache)view.getTag();
        }
        // Keys are read in order, so a missing key stops the rest of the block; the exception is
        // printed and the avatar step still runs.
        try {
	        appJsonData=(JSONObject)appJsonArray.opt(position);
	        commentInfoBean.CommentID=appJsonData.getInt("MessageID");
	        commentInfoBean.Content=appJsonData.getString("Content");
	        commentInfoBean.UserID=appJsonData.getInt("SenderID");
	        commentInfoBean.userNick=appJsonData.getString("Nick");
	        commentInfoBean.userHeader=appJsonData.getString("HeaderUrl");

	        commentInfoBean.AddTimeSpan=appJsonData.getString("AddTime");
	        IsRead = appJsonData.getInt("IsRead");
	        
	        cache.tv_messagepri_author.setText(commentInfoBean.userNick);
	        // The raw AddTime string is shown without reformatting or suffix.
	        cache.tv_messagepri_time.setText(commentInfoBean.AddTimeSpan);
	        cache.tex_messagepri_peoplesaidcontent.setText(parser.replace(commentInfoBean.Content));
        } catch (Exception e) {
        	e.printStackTrace();
        }
        
        /*----------load icon-----------*/
		cache.img_messagepri_peopleicon.setImageBitmap(null);
		// The avatar is cleared first so recycled rows drop the old picture, and only a non-empty
		// HeaderUrl triggers a load.
		if (commentInfoBean.userHeader != null
				&& commentInfoBean.userHeader.length() > 0) {
			// A returned bitmap is applied right away; a null return leaves the later callback to
			// set it on the ImageView passed in.
			Bitmap cacheImage = asyncImageLoader.loadDrawable(commentInfoBean.userHeader,
					cache.img_messagepri_peopleicon,
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap imageDrawable,
								ImageView imageView, String imageUrl) {
							imageView.setImageBitmap(imageDrawable);
						}
					}, 8);
			if (cacheImage != null) {
				cache.img_messagepri_peopleicon.setImageBitmap(cacheImage);
			}
		}
       // Re-reads the record by the captured position on click, since the shared bean and
       // appJsonData may belong to another row by then; SenderID becomes the UserID extra, and any
       // failure is silently ignored.
       cache.img_messagepri_peopleicon.setOnClickListener (new View.OnClickListener(){
      	 public void onClick(View view)
      	 {
      		 try {
     	        appJsonData=(JSONObject)appJsonArray.opt(position);
     	        commentInfoBean.UserID=appJsonData.getInt("SenderID");
      		 
      			Intent intPersionHome = new Intent(mContext, NewPersionHomeActivity.class);
      			intPersionHome.putExtra("UserID", commentInfoBean.UserID);	
      			mContext.startActivity(intPersionHome);
      			mActivity.overridePendingTransition(R.anim.roll_left,R.anim.roll);
      		 } catch (Exception e) {
      			 
      		 }
      	 }
       });

       return view;
    }  
  
    /**
     * Holds the three text views and the avatar view, found once per inflated row.
     */
    private final class ViewCache{
    	
        TextView tv_messagepri_author,tv_messagepri_time,tex_messagepri_peoplesaidcontent;
        ImageView img_messagepri_peopleicon;
    }
}
