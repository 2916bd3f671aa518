/*
 * Keeps hot channels and recommended channels in two SQLite tables of one database file. The
 * constructor opens the database at once through DatabaseHelper, which creates both tables on
 * first use. Each table has its own insert, fetch-all and delete methods, and the fetch methods
 * return cursors whose column order callers can read by index. The database handle is static, so
 * every instance works through whichever handle was opened last.
 */
package com.obbetix.jinan.hotradio;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HotRadioDB  {
	
	 public static final String dbTable="updaterecordtable";
	 public static final String recommendTable="recommendtable";
	 private static final String dbName="apdateadvices.db";
	 private static final int dbVersion=1;
	 /**
	  * Static, so it is shared by all instances; each open() call replaces it.
	  */
	 private static SQLiteDatabase mSQLiteDatabase = null;
	 private DatabaseHelper mDatabasehelper = null;
	 Context mContext;
	 
	 
	 /**
	  * Column names shared by both tables; "_id" is the column name that Android's CursorAdapter
	  * requires.
	  */
	 public static final String Id="_id";
	 public static final String ChannelID="ChannelID";
	 public static final String Name="Name";
	 public static final String Type="Type";
	 public static final String LogoUrl="LogoUrl";
	 public static final String MMSUrl="MMSUrl";
	 public static final String MMSUrlBak="MMSUrlBak";
	 public static final String Last7ListenerCount="Last7ListenerCount";
	 public static final String CommentCount="CommentCount";
	 public static final String TopicCount="TopicCount";
	 
	 public static final String LiveSegmentID="LiveSegmentID";
	 public static final String LiveSegmentName="LiveSegmentName";
	 public static final String LiveSegmentSubTitle="LiveSegmentSubTitle";
	 public static final String LiveSegmentDJ="LiveSegmentDJ";
	 
	 
	 /**
	  * These three columns exist only in the recommend table.
	  */
	 public static final String Title="Title";
	 public static final String BannerUrl="BannerUrl";
	 public static final String PictureId="PictureId";
	 
	 
	 /**
	  * "if not exists" leaves an existing table and its rows untouched.
	  */
	 private static final String dbCreat = "create table if not exists " +dbTable + "("
		+ Id + " integer primary key AUTOINCREMENT,"	 
		+ ChannelID + " integer," 
		+ Name + " text," 
		+ Type + " integer," 
		+ LogoUrl + " text," 
		+ MMSUrl + " text," 
		+ MMSUrlBak + " text," 
		+ Last7ListenerCount + " integer," 
		+ CommentCount + " integer," 
		+ TopicCount + " integer,"
		+ LiveSegmentID + " integer," 
		+ LiveSegmentName + " text," 
		+ LiveSegmentSubTitle + " text," 
		+ LiveSegmentDJ + " text"
		
		+");";
	 
	 private static final String dbrecommendCreat = "create table if not exists " +recommendTable + "("
			+ Id + " integer primary key AUTOINCREMENT,"	 
			+ ChannelID + " integer," 
			+ Name + " text," 
			+ Title + " text," 
			+ BannerUrl + " text,"
			+ PictureId + " integer"
			+");";
	
	    /**
	     * The database is opened in the constructor, so it is ready as soon as the object exists.
	     */
	    public HotRadioDB(Context pcontext)
	    {
	    	mContext = pcontext;
	    	open();
	    }
	    
	    public void open()
	    {
	    	mDatabasehelper = new DatabaseHelper(mContext);
	   	 	// getWritableDatabase creates the file and runs onCreate the first time.
	   	 	mSQLiteDatabase = mDatabasehelper.getWritableDatabase();
	    }
	    
	    public void close()
	    {
	    	// Closes only the helper of this instance, while the static handle keeps its
	    	// reference.
	    	mDatabasehelper.close();
	    }
	    
	    /**
	     * Returns the new row id, or -1 if the insert fails.
	     */
	    public long insert(int ChannelID,String Name,int Type,String LogoUrl,String MMSUrl,String MMSUrlBak
	    		,int Last7ListenerCount,int CommentCount,int TopicCount,int LiveSegmentID,String LiveSegmentName
	    		,String LiveSegmentSubTitle,String LiveSegmentDJ
	    		) 
	     {
	          ContentValues initialValues = new ContentValues();
	          
	          initialValues.put(HotRadioDB.ChannelID, ChannelID);
	          initialValues.put(HotRadioDB.Name, Name);
	          initialValues.put(HotRadioDB.Type, Type);
	          initialValues.put(HotRadioDB.LogoUrl, LogoUrl);
	          initialValues.put(HotRadioDB.MMSUrl, MMSUrl);
	          initialValues.put(HotRadioDB.MMSUrlBak, MMSUrlBak);
	          initialValues.put(HotRadioDB.Last7ListenerCount, Last7ListenerCount);
	          initialValues.put(HotRadioDB.CommentCount, CommentCount);
	          initialValues.put(HotRadioDB.TopicCount, TopicCount);
	          
	          initialValues.put(HotRadioDB.LiveSegmentID, LiveSegmentID);
	          initialValues.put(HotRadioDB.LiveSegmentName, LiveSegmentName);
	          initialValues.put(HotRadioDB.LiveSegmentSubTitle, LiveSegmentSubTitle);
	          initialValues.put(HotRadioDB.LiveSegmentDJ, LiveSegmentDJ);
	          
	          return mSQLiteDatabase.insert(dbTable, null, initialValues);
	     }
	    
	    public Cursor fetchAllData()
	    {
	       //Create a array to spcified the columns return
		   Cursor mCursor = mSQLiteDatabase.query(dbTable, new String[] { 
				   Id,
				   ChannelID,
				   Name, 
				   Type,
				   LogoUrl,
				   MMSUrl,
				   MMSUrlBak,
				   Last7ListenerCount,
				   CommentCount,
				   TopicCount,
				   LiveSegmentID,
				   LiveSegmentName,
				   LiveSegmentSubTitle,
				   LiveSegmentDJ}, 
				   null, null, null, null, null); 
			
		    return mCursor;
	    }
	    public boolean deleteData(long rowId) {
	        // For rowId 5 the where clause is "_id=5"; the result is true only if a row was
	        // removed.
	        return mSQLiteDatabase.delete(dbTable, Id + "=" + rowId, null) > 0;
	    }
	    public boolean deleteAllData() {
		    // A null where clause deletes every row; on an empty table the count is 0, so this
		    // returns false.
		    return mSQLiteDatabase.delete(dbTable, null, null) > 0;
		}
	    
	    //推荐频道相关
	    public long insertRecommend(int ChannelID,String Name,String Title,String BannerUrl,int PictureId)
	     {
	          ContentValues initialValues = new ContentValues();
	          
	          initialValues.put(HotRadioDB.ChannelID, ChannelID);
	          initialValues.put(HotRadioDB.Name, Name);
	          initialValues.put(HotRadioDB.Title, Title);
	          initialValues.put(HotRadioDB.BannerUrl, BannerUrl);
	          initialValues.put(HotRadioDB.PictureId, PictureId);
	          return mSQLiteDatabase.insert(recommendTable, null, initialValues);
	     }
	    
	    public Cursor fetchRecommendAllData()
	    {
	       //Create a array to spcified the columns return
		   Cursor mCursor = mSQLiteDatabase.query(recommendTable, new String[] { 
				   Id,
				   ChannelID,
				   Name, 
				   Title,
				   BannerUrl}, 
				   null, null, null, null, null); 
			
		    return mCursor;
	    }
	    
    	public Cursor fetchRecommendDataById(int id) {

    		// Matches on the PictureId column, not _id; for id 3 the bound argument is the string
    		// "3".
    		Cursor mCursor =mSQLiteDatabase.query(recommendTable,
    				new String[] {Id, ChannelID,Name,Title,BannerUrl},
    				PictureId + "= ? ",
    				new String[] {""+id},
    				null,
    				null,
    				null);
    		return mCursor;
		}
	    
	    public boolean deleteRecommendData(long rowId) {
	    	
	        return mSQLiteDatabase.delete(recommendTable, Id + "=" + rowId, null) > 0;
	    }
	    
	    
	    public boolean deleteRecommendAllData() {
		    // Returns false when the table was already empty.
		    return mSQLiteDatabase.delete(recommendTable, null, null) > 0;
		}
	    
	    /**
	     * Opens the database file under a fixed name and version and creates both tables.
	     */
	    private static class DatabaseHelper extends  SQLiteOpenHelper
	    {
	    	DatabaseHelper(Context context)
	    	{
	    		super(context, dbName, null, dbVersion);
	    	}
	    	@Override
	    	 public void onCreate(SQLiteDatabase db) {
	        	db.execSQL(dbCreat);
	        	db.execSQL(dbrecommendCreat);
	         }
	    	@Override
	    	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    		// Drops a table named notes, then reruns onCreate, whose "if not exists"
	    		// statements keep both tables and their rows.
	    		db.execSQL("drop table if exists notes");
	    		onCreate(db);	    		
	    	}  	
	    }
	    
	    
}
