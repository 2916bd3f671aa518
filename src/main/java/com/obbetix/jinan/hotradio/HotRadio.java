/*
 * Builds a view, handed out by getView, that lists hot radio channels above an auto-scrolling
 * banner of recommended ones, each drawn first from the local HotRadioDB tables and then refreshed
 * over the network. After showing the stored rows, the constructor starts a chain: the token reply
 * is saved and starts the hot-list request, whose success starts the recommend request, and each
 * reply replaces its table and redraws its part. InitThread workers hand replies to
 * IninThreadHandler, so parsing, database writes and view changes run on the handler's thread. A
 * failure at any step ends the chain, closes the progress dialog and shows a toast.
 */
package com.obbetix.jinan.hotradio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetix.jinan.R;
import com.obbetix.jinan.radiohome.RadioHomeActivity;
import com.obbetix.jinan.util.AsyncImageLoader;
import com.obbetix.jinan.util.JsonUtil;
import com.obbetix.jinan.util.UrlInterfaceUtil;
import com.obbetix.jinan.viewutil.BaseActivityUtil;
import com.obbetix.jinan.viewutil.ViewMoveLayout;
import com.obbetix.jinan.wxapi.WXEntryActivity;

import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotRadio {
	AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

	private Context mContext;
	private Activity mActivity;
	private View activity_hotradio;
	BaseActivityUtil mBaseActivityUtil;
	private View layout_hotradio;
	private View lay_netno;
	Button btn_hotradio_menu;
	Button btn_hotradio_player;
	/**
	 * Progress dialog shown while the request chain runs; the user cannot cancel it, and it is
	 * closed only through CloseDialog.
	 */
	Dialog dialog;
	private View lay_InitDialogView;
	private TextView tv_init_proinfo;

	Bitmap cachedImage1;

	private JSONObject appJsonData;
	/**
	 * Kept after a hot-list reply so a row click can read the channel's fields by position; while
	 * it is still null, clicks do nothing.
	 */
	JSONArray jArray;
	ListView lv_hotradio_channellist;

	/**
	 * Reassigned by every method that reads or writes the tables, and each of them closes it when
	 * done.
	 */
	HotRadioDB hotRadioDB;
	HotRadioAdapter hotRadioAdapter;

	String token, imei;
	private SharedPreferences preferences;

	/**
	 * Request codes posted to IninThreadHandler, one per step of the token, hot-list and recommend
	 * chain.
	 */
	private static final int HotRadioState = 2;
	private static final int InitTokenState = 1;
	private static final int RecommendState = 3;

	/**
	 * Failure codes, kept apart from the request codes 1 to 3; ReturnError is also reused as the
	 * loaded mark for banner page 0 in imageReloaded.
	 */
	private static final int ConnectTimeout = 998;
	private static final int ReturnError = 999;

	private static String HotRadioUrl;
	private static String InitTokenUrl;
	private static String RecommendUrl;

	int gethotlength = 10;
	int getRecommendlength = 5;

	String brand = Build.BRAND;// 获取底层系统的品牌名称
	String type = Build.MODEL;// 获取底层系统的型号名称
	String osVersion = Build.VERSION.RELEASE;// 获取底层系统的版本号

	// 处理后台线程返回的网络数据
	Handler IninThreadHandler = new Handler() {
		// Each request case parses the reply stored under its own key, so every key here must
		// match the one InitThread uses for that state.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case InitTokenState:
				try {
					// 将JSON数据转化为JSONObject
					JSONObject jsondata2;
					Bundle bundle = msg.getData();
					String retuStr = bundle.getString("token");

					jsondata2 = new JSONObject(retuStr.trim());

					token = jsondata2.getString("Token") + "";

					// 将token保存到系统中
					SharedPreferences.Editor editor = preferences.edit();
					// Saved under preference_token in the preference_Info file, which CheckToken
					// reads when the next HotRadio is built.
					editor.putString("preference_token", token);
					editor.commit();

					getHotRadioList();

				} catch (Exception e) {
					// A failed token reply stops the chain here, so the progress dialog is closed.
					CloseDialog();
					mBaseActivityUtil.ToastShow(mContext
							.getString(R.string.token_errorinfo));
				}
				break;
			case HotRadioState:
				try {

					// 将JSON数据转化为JSONObject
					JSONObject jsondata2;
					Bundle bundle = msg.getData();
					String retuStr = bundle.getString("hotradio");

					jsondata2 = new JSONObject(retuStr.trim());

					jArray = jsondata2.getJSONArray("List");

					hotRadioDB = new HotRadioDB(mContext);
					hotRadioDB.deleteAllData();
					// A missing field in any entry throws and ends the loop part way; the catch
					// then closes the dialog, so the recommend request is not sent.
					for (int i = 0; i < jArray.length(); i++) {
						appJsonData = ((JSONObject) jArray.opt(i));

						hotRadioDB.insert(appJsonData.getInt("ChannelID"),
								appJsonData.getString("Name"),
								appJsonData.getInt("Type"),
								appJsonData.getString("LogoUrl"),
								appJsonData.getString("MMSUrl"),
								appJsonData.getString("MMSUrlBak"),
								appJsonData.getInt("TotalListenerCount"),
								appJsonData.getInt("CommentCount"),
								appJsonData.getInt("TopicCount"),
								appJsonData.getInt("LiveSegmentID"),
								appJsonData.getString("LiveSegmentName"),
								appJsonData.getString("LiveSegmentSubTitle"),
								appJsonData.getString("LiveSegmentDJ"));
					}

					// The adapter reads a fresh cursor from the table just written, not jArray
					// itself.
					hotRadioAdapter = new HotRadioAdapter(mContext,
							R.layout.tab_history_radiolv,
							hotRadioDB.fetchAllData(), mActivity);
					lv_hotradio_channellist.setAdapter(hotRadioAdapter);
					mBaseActivityUtil.setListViewHeightBasedOnChildren(lv_hotradio_channellist);

					hotRadioDB.close();

					// The recommend request is started only after the hot list succeeded; a
					// failure above skips it and closes the dialog.
					getRecommendRadioList();

				} catch (Exception e) {
					CloseDialog();
					mBaseActivityUtil.ToastShow(mContext
							.getString(R.string.hotradio_errorinfo));
				}
				break;
			case RecommendState:
				try {
					// The progress text reports completion before parsing, because the dialog
					// closes right after this case whether or not parsing succeeds.
					tv_init_proinfo.setText("初始化完成...");
					
					// 将JSON数据转化为JSONObject
					JSONObject jsondata2;
					Bundle bundle = msg.getData();
					String retuStr = bundle.getString("recommend");

					jsondata2 = new JSONObject(retuStr.trim());

					// A local array, so the jArray field still holds the hot list that row clicks
					// rely on.
					JSONArray jArray = jsondata2.getJSONArray("List");

					hotRadioDB = new HotRadioDB(mContext);
					hotRadioDB.deleteRecommendAllData();
					for (int i = 0; i < jArray.length(); i++) {
						appJsonData = ((JSONObject) jArray.opt(i));
						System.out.println("getString" + appJsonData.getString("Name") + i);

						// The index i is stored with each row; a banner click passes its page
						// position to fetchRecommendDataById, so pages and rows share this
						// numbering.
						hotRadioDB.insertRecommend(
								appJsonData.getInt("ChannelID"), appJsonData.getString("Name"),
								appJsonData.getString("Title"),
								appJsonData.getString("BannerUrl"), i);
					}

					hotRadioDB.close();
					// The running auto-scroll is stopped before the pages are rebuilt;
					// showRecommendView starts a new one.
					StopPlay();					
					// Dots are rebuilt when the page count changes: with 5 old pages and 3 new
					// ones, the old dots list would still hold 5 entries.
					if (imageResId != null && imageResId.length != jArray.length())
						reDrawdot = true;

					showRecommendView();

				} catch (Exception e) {
					mBaseActivityUtil.ToastShow(mContext
							.getString(R.string.hotradio_errorinfo));
				}
				// Runs after both success and failure, ending the chain.
				CloseDialog();
				break;
			case ConnectTimeout:
				CloseDialog();
				mBaseActivityUtil.ToastShow(mContext
						.getString(R.string.outoftime));
				break;
			case ReturnError:
				CloseDialog();
				mBaseActivityUtil.ToastShow(mContext
						.getString(R.string.errorinfo));
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 焦点图
	private List<ImageView> imageViews;
	/**
	 * One dot view per banner page, indexed by page position; rebuilt only when reDrawdot is set.
	 */
	private List<View> dots;
	/**
	 * Page the auto-scroll moves to next; ScrollTask advances it on the executor thread, and it is
	 * read on the handler's thread.
	 */
	private int currentItem = 0;
	/**
	 * Only its length is used, as the page count; its entries stay at the default zero.
	 */
	private int[] imageResId;
	private String[] titles, headUrl;
	LinearLayout lay_dots;
	private TextView tv_title;
	private ViewPager viewPager;
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Per page, 0 means the image is not loaded yet. A loaded page holds its position, except page
	 * 0, which holds 999 because 0 would read as not loaded.
	 */
	private int[] imageReloaded;
	/**
	 * Cleared by the first banner build, so the first dot is highlighted and the title set only
	 * then; a later dot rebuild leaves every dot unfocused until a page is selected.
	 */
	boolean bScrolled;
	/**
	 * True at start and whenever the recommend count changes; it makes the next banner build
	 * recreate the dots.
	 */
	boolean reDrawdot;
	private ViewMoveLayout.OnOpenListener mOnOpenListener;

	public HotRadio(Context context, Activity activity) {
		mContext = context;
		mActivity = activity;
		activity_hotradio = LayoutInflater.from(mContext).inflate(
				R.layout.activity_hotradio, null);
		mBaseActivityUtil = new BaseActivityUtil(mContext, mActivity);

		layout_hotradio = activity_hotradio.findViewById(R.id.layout_hotradio);
		lay_netno = activity_hotradio.findViewById(R.id.lay_netno);
		btn_hotradio_menu = (Button) activity_hotradio
				.findViewById(R.id.btn_hotradio_menu);
		btn_hotradio_player = (Button) activity_hotradio
				.findViewById(R.id.btn_hotradio_player);

		dialog = new Dialog(mActivity, R.style.InitDialogStyle);
		lay_InitDialogView = mActivity.getLayoutInflater().inflate(
				R.layout.init_dialog, null);
		tv_init_proinfo = (TextView) lay_InitDialogView
				.findViewById(R.id.tv_init_proinfo);
		dialog.setContentView(lay_InitDialogView);
		dialog.setCancelable(false);

		lv_hotradio_channellist = (ListView) activity_hotradio
				.findViewById(R.id.lv_hotradio_channellist);

		tv_title = (TextView) activity_hotradio.findViewById(R.id.tv_title);
		viewPager = (ViewPager) activity_hotradio.findViewById(R.id.vp);
		bScrolled = true;
		reDrawdot = true;

		showHotRadioList();
		showRecommendView();

		setOnListener();
		CheckToken();
	}

	private void CheckToken() {
		imei = ((TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		preferences = mContext.getSharedPreferences("preference_Info",
				Context.MODE_PRIVATE);
		token = preferences.getString("preference_token", "");

		// Brand and model are joined and their spaces replaced, so "Brand" and "Model 2" become
		// "BrandModel_2".
		InitTokenUrl = UrlInterfaceUtil.InitToken(token, 9,
				"YOUR_APP_ID",
				(brand + type).replace(" ", "_"), imei,
				osVersion, 3, mContext.getString(R.string.version), "");

		initToken();
	}

	/**
	 * Public so the no-network panel can retry; without a network it only swaps the panels and
	 * sends nothing.
	 */
	public void initToken() {
		if (mBaseActivityUtil.NetworkState()) {
			lay_netno.setVisibility(View.GONE);
			layout_hotradio.setVisibility(View.VISIBLE);
			dialog.show();
			InitThread(InitTokenUrl, InitTokenState);
		} else {
			layout_hotradio.setVisibility(View.GONE);
			lay_netno.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the hot list from the table before any network reply; with no stored rows the list
	 * gets no adapter until the hot-list reply arrives.
	 */
	private void showHotRadioList() {
		hotRadioDB = new HotRadioDB(mContext);
	
		Cursor mCursor = hotRadioDB.fetchAllData();
		
		if (mCursor != null && mCursor.getCount() > 0 && token != "") {
			hotRadioAdapter = new HotRadioAdapter(mContext,
					R.layout.tab_history_radiolv, hotRadioDB.fetchAllData(),
					mActivity);
			lv_hotradio_channellist.setAdapter(hotRadioAdapter);
			mBaseActivityUtil.setListViewHeightBasedOnChildren(lv_hotradio_channellist);
		}
		
		if (mCursor != null)
			mCursor.close();
		hotRadioDB.close();
		
	}

	/**
	 * Rebuilds the banner from the recommend table: titles and URLs per page, fresh image views, a
	 * new adapter, page 0's image and a new auto-scroll. With no rows it only closes the cursor
	 * and database.
	 */
	private void showRecommendView() {
		hotRadioDB = new HotRadioDB(mContext);
		Cursor mCursor = hotRadioDB.fetchRecommendAllData();
		if (mCursor != null && mCursor.getCount() > 0 && token != "") {
			int ImageLength = mCursor.getCount();

			imageResId = new int[ImageLength];

			titles = new String[imageResId.length];
			headUrl = new String[imageResId.length];

			if (reDrawdot) {
				reDrawdot = false;
				// the pager starts again at page 0, and so do the new dots
				viewPager.setOnPageChangeListener(new MyPageChangeListener());

				dots = new ArrayList<View>();
				lay_dots = (LinearLayout) activity_hotradio
						.findViewById(R.id.lay_dots);
				lay_dots.removeAllViews();
				for (int i = 0; i < ImageLength; i++) {
					TextView v_dot = new TextView(mContext);
					TextView v_divide = new TextView(mContext);

					v_divide.setWidth(10);
					v_divide.setHeight(10);

					v_dot.setWidth(10);
					v_dot.setHeight(10);

					if (bScrolled && i == 0) {
						v_dot.setBackgroundResource(R.drawable.dot_focused);
					} else {
						v_dot.setBackgroundResource(R.drawable.dot_normal);
					}

					dots.add(v_dot);
					lay_dots.addView(v_dot);
					lay_dots.addView(v_divide);
				}
			}
			mCursor.moveToFirst();
			// Reads rows until the cursor passes the last one: with 3 rows the positions run 0, 1,
			// 2, and moveToNext then leaves the cursor at 3, which ends the loop.
			while (mCursor.getPosition() != ImageLength) {
				int pos = mCursor.getPosition();
				titles[pos] = mCursor.getString(3);
				headUrl[pos] = mCursor.getString(4);
				mCursor.moveToNext();
			}

			// Reset to all zeros along with the new views, so each page loads its image again when
			// selected, unless it is marked loaded below.
			imageReloaded = new int[imageResId.length];
			imageViews = new ArrayList<ImageView>();
			for (int i = 0; i < imageResId.length; i++) {
				ImageView imageView = new ImageView(mContext);
				imageView.setImageResource(imageResId[i]);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageViews.add(imageView);
			}

			// The listener is attached only once; later calls replace imageViews, so the adapter is
			// set again for the pager to show the new list.
			if (bScrolled) {
				bScrolled = false;
				tv_title.setText(titles[0]);
				viewPager.setOnPageChangeListener(new MyPageChangeListener());
			}
			viewPager.setAdapter(new MyAdapter());

			// Page 0 is requested here; other pages are requested from onPageSelected. The "/400"
			// suffix is appended as given.
			cachedImage1 = asyncImageLoader.loadDrawable(headUrl[0] + "/400",
					imageViews.get(0), new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap imageDrawable,
								ImageView imageView, String imageUrl) {
							imageView.setImageBitmap(imageDrawable);
						}

					}, -2);
			if (cachedImage1 != null) {
				imageReloaded[0] = ReturnError;
				imageViews.get(0).setImageBitmap(cachedImage1);
			}

			// Each build with rows starts a new executor; the recommend handler stops the old one
			// first through StopPlay.
			StartPlay();
		}
		if (mCursor != null)
			mCursor.close();
		hotRadioDB.close();
	}

	/**
	 * Serves the prebuilt imageViews as pages, with the page count taken from imageResId, so
	 * showRecommendView rebuilds both together.
	 */
	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageResId.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * Adds the stored view for the page and returns it, which is why isViewFromObject compares
		 * by identity; a click opens the channel from the recommend row with that index.
		 */
		@Override
		public Object instantiateItem(View container, final int position) {
			((ViewPager) container).addView(imageViews.get(position));

			imageViews.get(position).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							hotRadioDB = new HotRadioDB(mContext);
							Cursor mCursor = hotRadioDB
									.fetchRecommendDataById(position);
							if (mCursor != null && mCursor.getCount() > 0
									&& token != "") {
								mCursor.moveToFirst();

								Intent radioIn = new Intent(mContext,
										RadioHomeActivity.class);
								radioIn.putExtra("ChannelID", mCursor.getInt(1));
								radioIn.putExtra("Name", mCursor.getString(2));
								radioIn.putExtra("Type", -1);

								mContext.startActivity(radioIn);
								mActivity.overridePendingTransition(
										R.anim.roll_left, R.anim.roll);
							}
							if (mCursor != null)
								mCursor.close();
							hotRadioDB.close();
						}
					});

			return imageViews.get(position);
		}

		/**
		 * The view is removed so it can be added again when the page comes back, since a view can
		 * have only one parent.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	/**
	 * Keeps the title, the dots and lazy image loading in step with the selected page.
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		private int oldPosition = 0;

		@Override
		public void onPageSelected(int position) {
			tv_title.setText(titles[position]);
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;

			// Only pages still marked 0 are requested; a null return leaves the mark at 0, so the
			// page is requested again the next time it is selected.
			if (imageReloaded[position] == 0) {
				cachedImage1 = asyncImageLoader.loadDrawable(
						headUrl[position] + "/400",
						imageViews.get(position), new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Bitmap imageDrawable,
									ImageView imageView, String imageUrl) {
								imageView.setImageBitmap(imageDrawable);
							}

						}, -2);
				if (cachedImage1 != null) {
					if (position == 0) {
						imageReloaded[position] = ReturnError;
					} else {
						imageReloaded[position] = position;
					}
					imageViews.get(position).setImageBitmap(cachedImage1);
				}
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

	/**
	 * Created with the thread that builds HotRadio, so the pager is moved on that thread rather
	 * than on the executor's.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(currentItem);
			// 更新界面
		}

	};

	// 动态更新图片
	private class ScrollTask implements Runnable {
		/**
		 * Each tick advances by one and wraps, so with 5 pages, 4 becomes 0; the pager itself is
		 * moved later through handler.
		 */
		@Override
		public void run() {
			synchronized (viewPager) {
				currentItem = (currentItem + 1) % imageViews.size();
				handler.obtainMessage().sendToTarget();
			}
		}

	}

	private void setOnListener() {
		// Touching the no-network panel retries the whole chain; returning false leaves the touch
		// unconsumed.
		lay_netno.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				initToken();
				return false;
			}
		});

		btn_hotradio_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnOpenListener != null) {
					mOnOpenListener.open();
				}
			}
		});

		btn_hotradio_player.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 微信分享
				mContext.startActivity(new Intent(mContext, WXEntryActivity.class));
				mActivity.overridePendingTransition(R.anim.roll_up,R.anim.roll);
			}
		});

		// Reads the clicked row's fields from jArray by position, so it relies on the list rows
		// following the reply order; any exception is caught and the click ignored.
		lv_hotradio_channellist
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						try {
							if (jArray != null && jArray.length() > 0) {
								JSONObject appJsonData = ((JSONObject) jArray
										.opt(position));
								Intent radioIn = new Intent(mContext,
										RadioHomeActivity.class);
								radioIn.putExtra("ChannelID",
										appJsonData.getInt("ChannelID"));
								radioIn.putExtra("Name",
										appJsonData.getString("Name"));
								radioIn.putExtra("Type",
										appJsonData.getInt("Type"));
								radioIn.putExtra("LogoUrl",
										appJsonData.getString("LogoUrl"));
								radioIn.putExtra("Last7ListenerCount",
										appJsonData.getInt("TotalListenerCount"));
								radioIn.putExtra("CommentCount",
										appJsonData.getInt("CommentCount"));
								radioIn.putExtra("TopicCount",
										appJsonData.getInt("TopicCount"));
								mContext.startActivity(radioIn);
								mActivity.overridePendingTransition(
										R.anim.roll_left, R.anim.roll);
							}
						} catch (Exception e) {
						}
					}
				});
	}

	/**
	 * Builds the hot-list URL from the current token, so it runs only after the token reply has
	 * been stored.
	 */
	private void getHotRadioList() {

		HotRadioUrl = UrlInterfaceUtil.HotChannelList(token, gethotlength);

		InitThread(HotRadioUrl, HotRadioState);
	}

	private void getRecommendRadioList() {
		RecommendUrl = UrlInterfaceUtil.RecommendChannelList(token,
				getRecommendlength);
		InitThread(RecommendUrl, RecommendState);
	}

	/**
	 * Runs the request off the calling thread and posts either the reply or a failure code to
	 * IninThreadHandler; the reply goes under the key that the matching case reads.
	 */
	private void InitThread(final String url, final int ThreadState) {
		new Thread(new Runnable() {

			public void run() {
				try {

					String reJson = JsonUtil.getJSONArray(url);

					if (InitTokenState == ThreadState) {
						Message msg = IninThreadHandler.obtainMessage();
						Bundle b = new Bundle();
						b.putString("token", reJson);
						msg.setData(b);
						msg.what = InitTokenState;
						IninThreadHandler.sendMessage(msg);
					} else if (HotRadioState == ThreadState) {
						Message msg = IninThreadHandler.obtainMessage();
						Bundle b = new Bundle();
						b.putString("hotradio", reJson);
						msg.setData(b);
						msg.what = HotRadioState;
						IninThreadHandler.sendMessage(msg);
					} else if (RecommendState == ThreadState) {
						Message msg = IninThreadHandler.obtainMessage();
						Bundle b = new Bundle();
						b.putString("recommend", reJson);
						msg.setData(b);
						msg.what = RecommendState;
						IninThreadHandler.sendMessage(msg);
					}

				} catch (InterruptedIOException e) {
					// A timeout-like interruption and any other failure get separate codes, so
					// their toasts differ.
					Message msg = IninThreadHandler.obtainMessage();
					msg.what = ConnectTimeout;
					IninThreadHandler.sendMessage(msg);
				} catch (Exception e) {
					Message msg = IninThreadHandler.obtainMessage();
					msg.what = ReturnError;
					IninThreadHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	public void CloseDialog() {
		if (dialog != null)
			dialog.cancel();
	}

	/**
	 * The first scroll comes after 1 second and then one every 5 seconds, on a new single-thread
	 * executor.
	 */
	protected void StartPlay() {
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5,
				TimeUnit.SECONDS);
	}

	protected void StopPlay() {
		try {
			if (scheduledExecutorService != null) {
				// shutdown stops further ticks; the one-second sleep then blocks the calling
				// thread, which in the recommend case is the handler's thread.
				scheduledExecutorService.shutdown();
			}
			Thread.sleep(1000);
		} catch (Exception e) {
		}
	}

	public void setOnOpenListener(ViewMoveLayout.OnOpenListener onOpenListener) {
		this.mOnOpenListener = onOpenListener;
	}

	public View getView() {
		return activity_hotradio;
	}

}
