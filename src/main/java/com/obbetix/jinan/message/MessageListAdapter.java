/*
 * Shows a JSONArray of reply records as list rows: author nick, post time with a fixed suffix,
 * smiley-parsed reply text, the replied-to text from CTContent, and an avatar fetched through
 * AsyncImageLoader. getView reuses row views through a ViewCache holder kept in the view's tag,
 * copies each record into one shared CommentInfoBean, then fills the views from it. Tapping an
 * avatar reads the UserID at that position again and opens NewPersionHomeActivity with it.
 * changeData only swaps the array reference and does not redraw the list itself.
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

public class MessageListAdapter extends BaseAdapter{
    
    SmileyParser parser;
    Context mContext;
	LayoutInflater  appLayinflater;//this is inflater for data
    /**
     * Holder of the row being bound; it is reassigned on every getView call, so it only means
     * something during that call.
     */
    ViewCache  cache;
    JSONArray  appJsonArray;//this json array is for data
    AsyncImageLoader asyncImageLoader = new AsyncImageLoader(); 
    BaseActivityUtil mBaseActivityUtil;
    DeleteTalkUtil mDeleteTalkUtil;

    Activity mActivity;

	/**
	 * One bean is reused for every row; each getView overwrites its fields, so it reflects the
	 * most recently bound record.
	 */
	public CommentInfoBean commentInfoBean;
    JSONObject appJsonData;
    int RootID;
	int IsNew;
    
    public MessageListAdapter(Context context,JSONArray  jsonArray,Activity activity){
	    appJsonArray=jsonArray;
	    mActivity = activity;
	    mContext = context;
	    appLayinflater= LayoutInflater.from(mContext);
	    commentInfoBean = new CommentInfoBean();
	    parser = new SmileyParser(mContext);
		mBaseActivityUtil = new BaseActivityUtil(context, activity);
    }
    
    public void changeData(JSONArray jsonarray){
        this.appJsonArray=jsonarray;
    }
    public int getCount() {
        // A null array yields an empty list instead of throwing.
        return appJsonArray==null?0:appJsonArray.length();
    }
    public Object getItem(int position) {
        return appJsonArray.opt(position);
    }
    public long getItemId(int id) {
        return id;
    }
    
    /**
     * The layout is inflated only when no recycled view is supplied; otherwise the holder saved in
     * the view's tag supplies the child views.
     */
    public View getView(final int position, View view,  ViewGroup parent) {
		if (view == null) {
			view=appLayinflater.inflate(R.layout.tab_message, null);

            cache=new ViewCache();
          
            cache.tv_message_author =(TextView)view.findViewById(R.id.tv_message_author);
            cache.tv_message_time =(TextView)view.findViewById(R.id.tv_message_time);
            cache.tex_message_peoplesaidcontent =(TextView)view.findViewById(R.id.tex_message_peoplesaidcontent);
            cache.tv_message_topic =(TextView)view.findViewById(R.id.tv_message_topic);
            
            cache.img_message_peopleicon =(ImageView)view.findViewById(R.id.img_message_peopleicon);          
            view.setTag(cache);      
        } 
        else {
            cache=(ViewCache)view.getTag();
        }
        // A missing key or a non-object element ends this block at that point; the error is
        // printed and the method still goes on to the avatar and returns the row.
        try {
	        appJsonData=(JSONObject)appJsonArray.opt(position);
	        commentInfoBean.CommentID=appJsonData.getInt("CommentID");
	        commentInfoBean.UserID=appJsonData.getInt("UserID");
	        commentInfoBean.userNick=appJsonData.getString("Nick");
	        commentInfoBean.userHeader=appJsonData.getString("HeaderUrl");
	        commentInfoBean.Content=appJsonData.getString("Content");
	        commentInfoBean.AddTimeSpan=appJsonData.getString("AddTimeSpan");
	        RootID = appJsonData.getInt("RootID");
	        IsNew = appJsonData.getInt("IsNew");

	        cache.tv_message_author.setText(commentInfoBean.userNick);
	        cache.tv_message_time.setText(commentInfoBean.AddTimeSpan+"发表回复");
	        cache.tex_message_peoplesaidcontent.setText(parser.replace(commentInfoBean.Content));
	        cache.tv_message_topic.setText(parser.replace(appJsonData.getString("CTContent")));
        } catch (Exception e) {
        	e.printStackTrace();
        }
        
        /*----------load icon-----------*/
		cache.img_message_peopleicon.setImageBitmap(null);
		// The avatar was just cleared so a recycled row never keeps the previous row's picture,
		// and a load is requested only for a non-null, non-empty URL.
		if (commentInfoBean.userHeader != null
				&& commentInfoBean.userHeader.length() > 0) {
			// A non-null return is shown at once below; otherwise the callback sets the bitmap on
			// the ImageView it is handed when loading finishes.
			Bitmap cacheImage = asyncImageLoader.loadDrawable(commentInfoBean.userHeader,
					cache.img_message_peopleicon,
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap imageDrawable,
								ImageView imageView, String imageUrl) {
							imageView.setImageBitmap(imageDrawable);
						}
					}, 8);
			if (cacheImage != null) {
				cache.img_message_peopleicon.setImageBitmap(cacheImage);
			}
		}
       // The listener keeps the final position and re-reads the record on click, because
       // appJsonData and commentInfoBean are shared and by then hold whichever row was bound last.
       // Any exception here is swallowed, so a record without UserID simply opens nothing.
       cache.img_message_peopleicon.setOnClickListener (new View.OnClickListener(){
      	 public void onClick(View view)
      	 {
      		 try {
     	        appJsonData=(JSONObject)appJsonArray.opt(position);
     	        commentInfoBean.UserID=appJsonData.getInt("UserID");
      		 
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
     * Keeps a row's child views, looked up once after inflation, so rebinding a recycled row skips
     * findViewById.
     */
    private final class ViewCache{
    	
        TextView tv_message_author,tv_message_time,tex_message_peoplesaidcontent,tv_message_topic;
        ImageView img_message_peopleicon;
    }
}
