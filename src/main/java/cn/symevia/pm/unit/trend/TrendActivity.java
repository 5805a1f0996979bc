/*
 * Shows how the PM values of one monitoring point change over time, as animated bars in portrait
 * or as a surface-view chart in landscape. The point comes from intent extras or, failing those,
 * the first point in the stored city data. getNEWDataFromNet builds the query from districtid,
 * scale, areano and IsInternet, fetches on a worker thread and posts GET_DATA_* messages to
 * mHandler on the main thread. The handler swaps the loading overlay, copies the reply into
 * everyPmListBean and calls setDataToTrendView. isLoading blocks the title popup and the back
 * button until drawing ends, request_no drops stale replies, and horizontal flings leave for the
 * map or rank screen.
 */
package cn.symevia.pm.unit.trend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.SensorEvent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.symevia.pm.R;
import cn.symevia.pm.application.MyApplication;
import cn.symevia.pm.bean.EveryPmBean;
import cn.symevia.pm.bean.EveryPmListBean;
import cn.symevia.pm.bean.PMBean;
import cn.symevia.pm.bean.PMListBean;
import cn.symevia.pm.common.DrawerView;
import cn.symevia.pm.common.GloableData;
import cn.symevia.pm.config.SharePreferences;
import cn.symevia.pm.parser.ParserEveryPMJson;
import cn.symevia.pm.unit.map.MapActivity;
import cn.symevia.pm.unit.rank.RankActivity;
import cn.symevia.pm.view.CustomActionBar;
import cn.symevia.pm.view.MyTableView;
import cn.symevia.pm.view.MyTrendSurfaceView;
import cn.zenvidex.manager.ApiManager;
import cn.zenvidex.manager.GestureUtils;
import cn.zenvidex.manager.Installation;
import cn.zenvidex.manager.NetWorkManager;
import cn.zenvidex.manager.TLog;
import cn.zenvidex.manager.TopBarUtils;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.sensor.UMSensor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;

public class TrendActivity extends FragmentActivity {
	/**
	 * Point id sent to the server as "pointId"; it is set from the extras, from the first stored
	 * point, or by a popup row click.
	 */
	private String districtid ="";//服务器要用的
	private String pointname ="";
	private String areano = "";
	/**
	 * The point's isInternet flag, sent to the server as "isInternet"; the value "0" is also what
	 * makes the minute button visible.
	 */
	private String IsInternet ="";
	/**
	 * Copy of the isInternet flag taken in onCreate; getDataFromNet uses it to pick between its
	 * two endpoints.
	 */
	private String tag = "";
	/**
	 * Points listed in the title popup, parsed from a stored or passed string; onCreate only
	 * fetches when it, or the extras, give a point.
	 */
	private PMListBean pmListBean = new PMListBean();
	/**
	 * Server scale, one of "month", "week", "day" or "hour"; the hour button sets "day" and the
	 * minute button sets "hour", so the default "day" matches the hour button that onResume marks
	 * pressed.
	 */
	private String scale = "day";
	protected SlidingMenu side_drawer;
	private Context ctx;
	private CustomActionBar bar;
	private ImageView img_detail_trend;
	private LinearLayout ll_myTableView_trend,linearLayout_loading;
	private TextView tv_loading_message;
	private FrameLayout fl_head_trend;
	private MyTableView myTableView_trend;
	/**
	 * Chart area in pixels, read back from the chart view's mWidth and mHeight after
	 * setCustomWidthAndHeight, and used to size each bar.
	 */
	private int trend_h;
	private int trend_w;
	private int w_myTableView;
	private int h_myTableView;
	/**
	 * The three bitmaps are decoded in onResume only when null and are recycled and nulled in
	 * onStop, so each return to the foreground decodes them again.
	 */
	private Bitmap bmp_detail_trend;
	private Bitmap bmp_trendView_normal;
	private Bitmap bmp_trendView_click;
	private ImageView img_trendView_month;
	private ImageView img_trendView_week;
	private ImageView img_trendView_hour;
	private ImageView img_trendView_minute;
	private LinearLayout ll_trendView_month;
	private LinearLayout ll_trendView_week;
	private LinearLayout ll_trendView_hour;
	private LinearLayout ll_trendView_minute;
	private boolean ismoving= false;
	private MyTrendSurfaceView myTrendSurfaceView;
	private MyAdapter myAdapter = null;
	private ListView listView = null;
	private PopupWindow popupWindow = null;
	private TextView  middleView = null;
	/**
	 * True from the start of a fetch until the last bar animation ends, the surface view reports
	 * its draw end, the reply is empty or the fetch fails; while true the back button and the
	 * title popup do nothing.
	 */
	private boolean isLoading = false;
	/** Number of the latest request; replies and bar animations of older ones are ignored. */
	private int request_no = 0;
	/**
	 * When true, a successful reply keeps the title a popup row click set instead of rebuilding it
	 * as city--point.
	 */
	private boolean isClickListItem = false;
	/**
	 * Series currently drawn; only the handler replaces its contents, on the main thread, and the
	 * drawing methods read it.
	 */
	private EveryPmListBean everyPmListBean = new EveryPmListBean();
	private LinearLayout ll_trend;
	/**
	 * Written by the worker thread and read on the main thread, both by the handler for the title
	 * and by the adapter for the popup rows.
	 */
	private String title_city_name = "";
	private boolean isFirst = true;
	/**
	 * Becomes true on the first window focus change; before that the chart views may still have no
	 * size, so setDataToTrendView falls back to clicking the hour button instead of drawing.
	 */
	private boolean isshowfinish = false;
	
	/**
	 * Order matters here: init must run before the extras are read, because the branches below use
	 * bar and ll_trendView_minute.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.trend_view);
		ctx = this;
		init();
		initSlidingMenu();
		TLog.Log("zxl---trend---oritention verct---"+getResources().getConfiguration().orientation);
		Bundle bundle = getIntent().getExtras();
		TLog.Log("zkk--onCreate bundle is not null");
		// All three keys are needed; without any of them the screen falls back to the stored city
		// data and its first point.
		if(bundle!=null&&bundle.containsKey("districtid")&&bundle.containsKey("pointname")&&bundle.containsKey("cityData")){
			TLog.Log("zkn---bundle.getString(districtid)"+bundle.getString("districtid")+"===="+"bundle.getString(pointname)"+bundle.getString("pointname"));
			districtid = bundle.getString("districtid");
			pointname = bundle.getString("pointname");
			IsInternet = bundle.getString("IsInternet");
			areano =bundle.getString("areano");
			tag = bundle.getString("IsInternet");
			// Only points whose flag is "0" offer the minute scale.
			if("0".equals(tag)){
				ll_trendView_minute.setVisibility(View.VISIBLE);
			}
			else{
				ll_trendView_minute.setVisibility(View.GONE);
			}
			boolean showDetail=bundle.getBoolean("showDetail");
			if(showDetail){
				pmListBean = (PMListBean) pmListBean.stringToBean(bundle.getString("cityData"));	
			}
			// Fills the popup's point list from the passed cityData string.
			pmListBean = (PMListBean) pmListBean.stringToBean(bundle.getString("cityData"));
			
			TLog.Log("zkk---districtid"+ districtid+"---"+pmListBean.list.size());
			bar.setMiddleText(pointname);
			// Lets the successful reply rebuild the title from the city name.
			isClickListItem = false;
			getNEWDataFromNet();
		}
		else{
			pmListBean = (PMListBean) pmListBean.stringToBean(SharePreferences.getInstance(ctx).getCityData());
			// With no stored points nothing is fetched and the chart stays empty.
			if(pmListBean.list.size()>0){
				districtid = pmListBean.list.get(0).pointid;//默认是第一个
				pointname = pmListBean.list.get(0).pointName;
				IsInternet =  pmListBean.list.get(0).isInternet;
				if("0".equals(pmListBean.list.get(0).isInternet)){
					ll_trendView_minute.setVisibility(View.VISIBLE);
				}
				else{
					ll_trendView_minute.setVisibility(View.GONE);

				}
				tag = pmListBean.list.get(0).isInternet;
				TLog.Log("zkk---tag"+ tag);
				
				bar.setMiddleText(pointname);
				isClickListItem = false;
				getNEWDataFromNet();
			}
			else{
				TLog.Log("pmListBean  is null");
			}
		}
	}
	/**
	 * Fires on gaining and on losing focus alike; either way the layout has run, so the chart
	 * views have a size from then on.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		TLog.Log("zkk---加载完成");
		isshowfinish = true;
		super.onWindowFocusChanged(hasFocus);
	}
	/**
	 * Starts one fetch for the current point and scale: posts GET_DATA_START, then a worker thread
	 * queries the server and posts GET_DATA_SUCCESS carrying the parsed bean and its request
	 * number.
	 */
	private void getNEWDataFromNet(){
		TLog.Log("zxl---trend isLoading---net start---"+isLoading);
		// Ends with isLoading true in every case.
		if(!isLoading){
			isLoading = true;
		}
		// Without a network only GET_DATA_FAILED is posted, with no request number, so the handler
		// hides the overlay and clears isLoading.
		if(NetWorkManager.isNetworkAvailable(ctx)){
			Message message = mHandler.obtainMessage();
			message.what = GET_DATA_START;
			message.sendToTarget();
			// Each fetch gets a new number, and the handler drops any reply whose number is no
			// longer the latest: tapping week then month gives requests 1 and 2, so a late week
			// reply with arg1 1 is ignored once request_no is 2.
			final int no = ++request_no;
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					SimpleDateFormat formate_One = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
					Calendar cal = Calendar.getInstance();
					TLog.Log("zkk---之前的时间"+formate_One.format (cal.getTime()));
					ParserEveryPMJson parserEveryPMJson1 = new ParserEveryPMJson();
					ParserEveryPMJson parserEveryPMJson2 = new ParserEveryPMJson();
					String str_result = "";
					// Hashtable rejects null values, so every field put here must be non-null when
					// the thread runs.
					Hashtable<String, String> table = new Hashtable<String, String>();
					TLog.Log("zxl---get data net---"+districtid+"---"+scale);
					table.put("pointId", districtid);
					table.put("scale", scale);
					table.put("areano", areano);
					table.put("isInternet", IsInternet);
					table.put("userCode", Installation.id(ctx));
					EveryPmListBean tempBean= new EveryPmListBean();
					EveryPmListBean epm1 = new EveryPmListBean();
					EveryPmListBean epm2= new EveryPmListBean();
					TLog.Log("zkk---tag"+ tag);
						// Any network or JSON error is only printed and leaves epm1 an empty bean,
						// so the handler gets an empty list and shows the no-data toast.
						try {
							str_result = ApiManager.doApiFromNetWorkGet(ctx,"http://app.airdata.example/queryPointPm25Value?",table);
							epm1 = (EveryPmListBean) parserEveryPMJson1.getResult(new JSONArray(str_result));
						
						} catch (Exception e) {
							e.printStackTrace();
						}
					tempBean.list.clear();
					// Takes the city name from the reply; otherwise it takes the city_name of a
					// bean that was never filled.
					if(!TextUtils.isEmpty(epm1.city_name)){
						title_city_name =epm1.city_name;
					}
					else{
						title_city_name =epm2.city_name;
					}
					
					
					TLog.Log("zkk---tempBean1.list.size()"+epm1.list.size()+"---"+epm2.list.size());
					tempBean=epm1;
					
					// The message carries the result bean in obj and the request number in arg1,
					// for the stale-reply check.
					Message message = mHandler.obtainMessage();
					message.what = GET_DATA_SUCCESS;
					message.obj = tempBean;
					message.arg1 = no;
					message.sendToTarget();
					
				}
			}).start();
		}
		else{
			TLog.Log("zkk---GET_DATA_FAILED");
			Message message = mHandler.obtainMessage();
			message.what = GET_DATA_FAILED;
			message.arg1 = 1;
			message.sendToTarget();
		}
	}
	/**
	 * Fetches the series by "districtid" from one of two endpoints chosen by tag, merges the two
	 * result lists and posts GET_DATA_SUCCESS; this message carries no request number.
	 */
	private void getDataFromNet() {
		TLog.Log("zxl---trend isLoading---net start---"+isLoading);
		if(!isLoading){
			isLoading = true;
		}
		if(NetWorkManager.isNetworkAvailable(ctx)){
			Message message = mHandler.obtainMessage();
			message.what = GET_DATA_START;
			message.sendToTarget();
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					SimpleDateFormat formate_One = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
					Calendar cal = Calendar.getInstance();
					TLog.Log("zkk---之前的时间"+formate_One.format (cal.getTime()));
					ParserEveryPMJson parserEveryPMJson1 = new ParserEveryPMJson();
					ParserEveryPMJson parserEveryPMJson2 = new ParserEveryPMJson();
					String str_result = "";
					String str_result_other = "";
					Hashtable<String, String> table = new Hashtable<String, String>();
					TLog.Log("zxl---get data net---"+districtid+"---"+scale);
					table.put("districtid", districtid);
					table.put("scale", scale);
					EveryPmListBean tempBean= new EveryPmListBean();
					EveryPmListBean epm1 = new EveryPmListBean();
					EveryPmListBean epm2= new EveryPmListBean();
					TLog.Log("zkk---tag"+ tag);
					// Points flagged "0" query the first endpoint and fill epm1; others query the
					// second and fill epm2, so the other list stays empty.
					if("0".equals(tag)){
						try {
							str_result = ApiManager.doApiFromNetWorkGet(ctx,"http://www.airdata.example/queryPointValue?",table);
							epm1 = (EveryPmListBean) parserEveryPMJson1.getResult(new JSONArray(str_result));
						
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					else{
						try {
							str_result_other= ApiManager.doApiFromNetWorkGet(ctx,"http://www.airdata.example/queryPointValue_other?",table);
							epm2 = (EveryPmListBean) parserEveryPMJson2.getResult(new JSONArray(str_result_other));
						} catch (Exception e) {
							e.printStackTrace();
						}
	
					}
					tempBean.list.clear();
					if(!TextUtils.isEmpty(epm1.city_name)){
						title_city_name =epm1.city_name;
					}
					else{
						title_city_name =epm2.city_name;
					}
					
					
					TLog.Log("zkk---tempBean1.list.size()"+epm1.list.size()+"---"+epm2.list.size());
					// The longer list drives, and epm2 drives on a tie; each driving entry is
					// averaged in place with the first entry of the other list that has the same
					// time, and is kept only if its value ends above zero. With epm1 {A:40, B:0}
					// and epm2 {A:60}, A becomes 50 and is kept, while B stays 0 and is dropped.
					if(epm1.list.size()>epm2.list.size()){
						for(EveryPmBean bean1 : epm1.list){
							for(EveryPmBean bean2 : epm2.list){
								if(bean1.time.equals(bean2.time)){
									bean1.value = (bean1.value+bean2.value)/2;
									break;
								}
							}
							if(bean1.value>0){
								tempBean.list.add(bean1);
							}
						}
					}
					else{
						for(EveryPmBean bean1 : epm2.list){
							for(EveryPmBean bean2 : epm1.list){
								if(bean1.time.equals(bean2.time)){
									bean1.value = (bean1.value+bean2.value)/2;
									break;
								}
							}
							if(bean1.value>0){
								tempBean.list.add(bean1);
							}
						}
					}
					
					Message message = mHandler.obtainMessage();
					message.what = GET_DATA_SUCCESS;
					message.obj = tempBean;
					message.sendToTarget();
					
				}
			}).start();
		}
		else{
			TLog.Log("zkk---GET_DATA_FAILED");
			Message message = mHandler.obtainMessage();
			message.what = GET_DATA_FAILED;
			message.arg1 = 1;
			message.sendToTarget();
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		TLog.Log("zkk--onConfigurationChangedf");
		super.onConfigurationChanged(newConfig);
	}
	
	private static final int GET_DATA_START = 1;
	private static final int GET_DATA_SUCCESS = 2;
	private static final int GET_DATA_FAILED = 3;
	/**
	 * Created on the main thread while the activity is built, so it handles messages on the main
	 * thread, where touching views is allowed.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Clears the previous bars so a new set is not appended after them, and shows the
			// detail image only in portrait.
			case GET_DATA_START:
				tv_loading_message.setText("获取数据中...");
				linearLayout_loading.setVisibility(View.VISIBLE);
				ll_myTableView_trend.removeAllViews();
				if(Configuration.ORIENTATION_PORTRAIT==getResources().getConfiguration().orientation){
					img_detail_trend.setVisibility(View.VISIBLE);
				}
				else{
					img_detail_trend.setVisibility(View.GONE);
				}
				ismoving = true;
				break;
			case GET_DATA_SUCCESS:
				// Skips replies of superseded requests.
				if(msg.arg1!=request_no){
					break;
				}
				linearLayout_loading.setVisibility(View.GONE);
				EveryPmListBean tempBean=(EveryPmListBean) msg.obj; 
				// Copies the entries into the field's list instead of keeping the message's bean.
				everyPmListBean.list.clear();
				everyPmListBean.list.addAll(tempBean.list);
				ismoving = false;
				if(!isClickListItem){
					if(!TextUtils.isEmpty(title_city_name)){
						bar.setMiddleText(title_city_name+"--"+pointname);
					}
					else{
						bar.setMiddleText(pointname);
					}
				}
				
				
				
				TLog.Log("zkk--everyPmListBean.list.size()"+everyPmListBean.list.size());
				// With no data nothing will be animated or drawn, so isLoading has to be cleared
				// here.
				if(everyPmListBean.list.size()>0){
					setDataToTrendView();
					SimpleDateFormat formate_One = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
					Calendar cal = Calendar.getInstance();
					TLog.Log("zkk---之后的时间"+formate_One.format (cal.getTime()));
				}
				else{
					isLoading = false;
					Toast.makeText(ctx, "没有数据，请检查网络！", Toast.LENGTH_SHORT).show();
				}
				break;
			case GET_DATA_FAILED:
				TLog.Log("zxl---trend isLoading---net failed---"+isLoading);
				linearLayout_loading.setVisibility(View.GONE);
				isLoading = false;
				ll_myTableView_trend.removeAllViews();
				Toast.makeText(ctx, "获取服务器数据失败", Toast.LENGTH_SHORT).show();
				ismoving = false;
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Picks the chart by orientation: in portrait the bar container is shown and animated, in
	 * landscape the surface view is filled; other orientations draw nothing.
	 */
	private void setDataToTrendView() {
		if(Configuration.ORIENTATION_PORTRAIT==getResources().getConfiguration().orientation){
			myTableView_trend.setVisibility(View.VISIBLE);
			ll_myTableView_trend.setVisibility(View.VISIBLE);
			myTrendSurfaceView.setVisibility(View.GONE);
			TLog.Log("zxl---heng---"+GloableData.getScreenW(ctx)+"---"+GloableData.getScreenH(ctx)+"isshowfinish"+isshowfinish+myTableView_trend.getHeight()+"==="+myTableView_trend.getWidth());
			// Before the first focus change the views may have zero size; clicking the hour button
			// instead selects the "day" scale and fetches again.
			if(isshowfinish){
				showTrendAnimation();	
			}
			else{
				ll_trendView_hour.performClick();
				TLog.Log("zkk---失败画图");
			}
		}
		else if(Configuration.ORIENTATION_LANDSCAPE==getResources().getConfiguration().orientation){
			myTableView_trend.setVisibility(View.GONE);
			ll_myTableView_trend.setVisibility(View.GONE);
			myTrendSurfaceView.setVisibility(View.GONE);
			TLog.Log("zxl---trend hengping---"+GloableData.getScreenW(ctx)+"---"+GloableData.getScreenH(ctx));
			TLog.Log("zkk--竖屏"+GloableData.getScreenW(ctx));
			if(isshowfinish){
				setDataToTrendSurfaceView();
			}
			else{
				ll_trendView_hour.performClick();
				TLog.Log("zkk---竖屏幕画图失败");
			}
			// Shown only after its data and size are set.
			myTrendSurfaceView.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Needs a non-empty series, as get(0) seeds the minimum; the handler only calls it when the
	 * list has entries. The maximum starts at 0, so it is never below 0.
	 */
	private void setDataToTrendSurfaceView(){
		int w_myTrendSurfaceView = myTrendSurfaceView.getWidth();
		int h_myTrendSurfaceView = myTrendSurfaceView.getHeight();
		TLog.Log("zkk---w_myTrendSurfaceView"+w_myTrendSurfaceView+"h_myTrendSurfaceView"+h_myTrendSurfaceView);
		double max_value = 0;
		double min_value =everyPmListBean.list.get(0).value;
		for(EveryPmBean bean :everyPmListBean.list ){
			if(bean.value>max_value){
				max_value = bean.value;
			}
			if(bean.value<min_value){
				min_value = bean.value;
			}
		}
		myTrendSurfaceView.max_value = max_value;
		myTrendSurfaceView.min_value = min_value;
		myTrendSurfaceView.setData(everyPmListBean);
		myTrendSurfaceView.setCustomWidthAndHeight(w_myTrendSurfaceView, h_myTrendSurfaceView);
		// Number of y steps spanning the range; with a span of 85 and a step of 50, 85/50+1 = 2.7
		// truncates to 2.
		myTrendSurfaceView.Y_COUNT = (int) (((max_value - min_value)/myTrendSurfaceView.EVERY_Y_VALUE)+1);
		TLog.Log("zkk---trend myTrendSurfaceView.Y_COUNT---"+myTrendSurfaceView.Y_COUNT);
		// X labels: one or two points label each entry, and three or more label the first, middle
		// (size/2) and last; seven points give indexes 0, 3 and 6.
		List<String> list = new ArrayList<String>();
		if(1==everyPmListBean.list.size()){
			list.add(everyPmListBean.list.get(0).time);
			}
			else if(2==everyPmListBean.list.size()){
				list.add(everyPmListBean.list.get(0).time);
				list.add(everyPmListBean.list.get(1).time);
			}
			else if(everyPmListBean.list.size()>=3){
				list.add(everyPmListBean.list.get(0).time);
				list.add(everyPmListBean.list.get(everyPmListBean.list.size()/2).time);
				list.add(everyPmListBean.list.get(everyPmListBean.list.size()-1).time);
			}
		myTrendSurfaceView.setXInfo(list);
		trend_w = myTrendSurfaceView.mWidth;
		trend_h = myTrendSurfaceView.mHeight;
		int margen = 1;
		int count = everyPmListBean.list.size();
		// Integer bar width after a 1 pixel margin per bar. With trend_w 600 and 24 points,
		// (600-24)/24 = 24, and the view is resized to 24*24+24 plus its side spaces, so whole
		// bars fill it; more points than pixels give width 0.
		int child_w = (trend_w -count*margen)/count;
		myTrendSurfaceView.setCustomWidthAndHeight(child_w*count+margen*count+myTrendSurfaceView.spaceLeft+myTrendSurfaceView.spaceRight, h_myTrendSurfaceView);
		
	}
	/**
	 * Builds one bar per point in ll_myTableView_trend and slides each up from below the chart
	 * over 2 seconds, while the chart view behind draws the axes; the lint suppression covers
	 * setBackground, which runs only on API 16 and up.
	 */
	@SuppressLint("NewApi")
	private void showTrendAnimation() {
		double max_value = 0;
		for(EveryPmBean bean :everyPmListBean.list ){
			if(bean.value>max_value){
				max_value = bean.value;
			}
		}
		// Y steps from zero up to the maximum; with maximum 75 and a step of 50, 75/50+1 = 2.5
		// truncates to 2, so the axis reaches 100.
		myTableView_trend.Y_COUNT = (int) (max_value/myTableView_trend.EVERY_Y_VALUE+1);
		w_myTableView = myTableView_trend.getWidth();
		h_myTableView = myTableView_trend.getHeight();
		TLog.Log("zkk--测试view"+w_myTableView+"====="+h_myTableView);
		List<String> list = new ArrayList<String>();
		if(1==everyPmListBean.list.size()){
			list.add(everyPmListBean.list.get(0).time);
		}
		else if(2==everyPmListBean.list.size()){
			list.add(everyPmListBean.list.get(0).time);
			list.add(everyPmListBean.list.get(1).time);
		}
		else if(everyPmListBean.list.size()>=3){
			// Here labels run last, middle, first, the reverse of the surface-view order.
			list.add(everyPmListBean.list.get(everyPmListBean.list.size()-1).time);
			list.add(everyPmListBean.list.get(everyPmListBean.list.size()/2).time);
			list.add(everyPmListBean.list.get(0).time);
		}
		myTableView_trend.setXInfo(list);
		myTableView_trend.setCustomWidthAndHeight(w_myTableView, h_myTableView);
		TLog.Log("zxl---trend myTableView_trend---"+w_myTableView+"---"+h_myTableView+"---"+myTableView_trend.spaceTop+"---"+everyPmListBean.list.size());
		trend_w = myTableView_trend.mWidth;
		trend_h = myTableView_trend.mHeight;
		TLog.Log("zkk--测试222view"+trend_w+"====="+trend_h);
		// The bottom margin and left padding line the bar row up with the chart's axes; the cast
		// requires the container's parent to be a FrameLayout.
		FrameLayout.LayoutParams lp_ll_myTableView_trend = (FrameLayout.LayoutParams) ll_myTableView_trend.getLayoutParams();
		lp_ll_myTableView_trend.bottomMargin = myTableView_trend.spaceBottom;
		ll_myTableView_trend.setLayoutParams(lp_ll_myTableView_trend);
		ll_myTableView_trend.setPadding(myTableView_trend.spaceLeft,0,0,0);
		TLog.Log("zkk---测试中间");
		int margen = 1;
		int count = everyPmListBean.list.size();
		LinearLayout[] lls=new LinearLayout[count];
		int[] child_ws= new int[count];
		int[] child_hs= new int[count];
		// Same bar width rule as the surface view: (trend_w - count)/count, rounded down.
		int child_w = (trend_w -count*margen)/count;
		int child_h = 0;
		TLog.Log("zxl---trend myTableView_trend w h--->"+trend_w+"--->"+child_w+"--->"+count);
		int w = child_w*count+margen*count+myTableView_trend.spaceLeft+myTableView_trend.spaceRight;
		myTableView_trend.setCustomWidthAndHeight(w, h_myTableView);
		TLog.Log("zkk---w_myTableView"+w_myTableView+"===h_myTableView"+h_myTableView+"后面的--"+child_w*count+margen*count+myTableView_trend.spaceLeft+myTableView_trend.spaceRight+"第二个参数"+h_myTableView);
		for(int i=0;i<count;i++){
			// Bar height scales the value to the full axis: with trend_h 400, value 75, Y_COUNT 2
			// and a step of 50, 400*75/100 gives 300 pixels.
			child_h =(int) (((trend_h*everyPmListBean.list.get(i).value/(myTableView_trend.Y_COUNT*myTableView_trend.EVERY_Y_VALUE)))) ;
            LinearLayout ll_bar = new LinearLayout(getApplicationContext());
            // Gradient from the point's color to white where setBackground exists, a flat color
            // before; Color.parseColor throws IllegalArgumentException on a color string it cannot
            // read.
            if (Build.VERSION.SDK_INT >= 16) {
                GradientDrawable gradientDrawable = new GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
                                Color.parseColor(everyPmListBean.list.get(i).color),
                                Color.WHITE });
                ll_bar.setBackground(gradientDrawable);
            } else {
                ll_bar.setBackgroundColor(Color.parseColor(everyPmListBean.list.get(i).color));
            }
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(child_w, child_h);
            ll_bar.setLayoutParams(lp);
            lls[i] = ll_bar;
            child_ws[i]=child_w;
            child_hs[i]=child_h;
		}
		// Each bar is followed by a transparent 1 pixel spacer, which keeps the bars apart.
		for(int j=0;j<count;j++){
			ll_myTableView_trend.addView(lls[j]);
			lls[j].setVisibility(View.INVISIBLE);
			LinearLayout ll_spacer = new LinearLayout(getApplicationContext());
            ll_spacer.setBackgroundColor(Color.parseColor("#00000000"));
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(margen, trend_h);
            ll_spacer.setLayoutParams(lp);
			ll_myTableView_trend.addView(ll_spacer);
			// The bar starts below the chart and, with fill-after, stays where its bottom edge
			// meets the baseline at trend_h+spaceTop.
			TranslateAnimation barAnimation = new TranslateAnimation(0, 0, trend_h+myTableView_trend.spaceTop,trend_h+myTableView_trend.spaceTop-child_hs[j]);
			barAnimation.setFillAfter(true);
			barAnimation.setDuration(2000);
			lls[j].setAnimation(barAnimation);
			lls[j].startAnimation(barAnimation);
			// Spacers are shifted down by spaceTop to match the bars.
			TranslateAnimation spacerAnimation = new TranslateAnimation(0, 0, 0, myTableView_trend.spaceTop);
			spacerAnimation.setFillAfter(true);
			spacerAnimation.setDuration(2000);
			ll_spacer.setAnimation(spacerAnimation);
			ll_spacer.startAnimation(spacerAnimation);
			// Only the last bar's end clears isLoading, and only if no newer request started while
			// it animated.
			if(j==count-1){
				final int no = request_no;
				barAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation arg0) {
					}
					@Override
					public void onAnimationRepeat(Animation arg0) {
					}
					@Override
					public void onAnimationEnd(Animation arg0) {
						TLog.Log("zxl---trend isLoading---animation end---"+isLoading);
						if(no==request_no){
							isLoading = false;
						}
					}
				});
			}
			
		}
	}
	/**
	 * Marks the tapped scale button as pressed, sets scale and always refetches, even when the
	 * same scale is tapped again; any open popup is closed first.
	 */
	private View.OnClickListener imgTrendListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	popupWindow.dismiss();
        	TLog.Log("zxl---trend isLoading---click---"+isLoading);
            switch (v.getId()) {
                case R.id.ll_trendView_month:
                	img_trendView_month.setImageResource(R.drawable.btn_radio_trend_pressed);
                	img_trendView_week.setImageResource(R.drawable.btn_radio_trend_normal);
                	img_trendView_hour.setImageResource(R.drawable.btn_radio_trend_normal);
                	img_trendView_minute.setImageResource(R.drawable.btn_radio_trend_normal);
                	scale = "month";
                    break;
                case R.id.ll_trendView_week:
                	img_trendView_month.setImageResource(R.drawable.btn_radio_trend_normal);
                	img_trendView_week.setImageResource(R.drawable.btn_radio_trend_pressed);
                	img_trendView_hour.setImageResource(R.drawable.btn_radio_trend_normal);
                	img_trendView_minute.setImageResource(R.drawable.btn_radio_trend_normal);
                	scale = "week";
                    break;
                case R.id.ll_trendView_hour:
                	img_trendView_month.setImageResource(R.drawable.btn_radio_trend_normal);
                	img_trendView_week.setImageResource(R.drawable.btn_radio_trend_normal);
                	img_trendView_hour.setImageResource(R.drawable.btn_radio_trend_pressed);
                	img_trendView_minute.setImageResource(R.drawable.btn_radio_trend_normal);
                	scale = "day";
                    break;
                case R.id.ll_trendView_minute:
                	img_trendView_month.setImageResource(R.drawable.btn_radio_trend_normal);
                	img_trendView_week.setImageResource(R.drawable.btn_radio_trend_normal);
                	img_trendView_hour.setImageResource(R.drawable.btn_radio_trend_normal);
                	img_trendView_minute.setImageResource(R.drawable.btn_radio_trend_pressed);
                	scale= "hour" ;
                    break;
            }
            getNEWDataFromNet();
        }
    };
    /**
     * Builds the popup list at half the screen width and a third of its height, the top bar with a
     * menu toggle, a back button and a title that opens the popup, and wires the scale buttons,
     * the swipe gestures and the surface view's draw-end callback.
     */
    private void init() {
    	myAdapter = new MyAdapter();
    	listView = new ListView(ctx);
    	listView.setAdapter(myAdapter);
    	popupWindow = new PopupWindow(listView, GloableData.getScreenW(ctx)/2, GloableData.getScreenH(ctx)/3);
		fl_head_trend = (FrameLayout) findViewById(R.id.fl_head_trend);
		bar = TopBarUtils.creatTopBarImg(ctx,
				R.drawable.s_btn_top_bar_menu, new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						popupWindow.dismiss();
						if (side_drawer.isMenuShowing()) {
							side_drawer.showContent();
						} else {
							side_drawer.showMenu();
						}
					}
				}, "选择监测站点", R.drawable.s_btn_top_bar_back,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Back is ignored while a fetch or its drawing is still running.
						if(!isLoading){
							popupWindow.dismiss();
							finish();	
						}
					}
				});
		
		 middleView = (TextView) bar.getMiddleView();
		 middleView.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.ic_arrow_down, 0);
		 middleView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				TLog.Log("zxl---middle click");
				// The list is refreshed before showing so its rows pick up the current city name.
				if(!isLoading){
					myAdapter.notifyDataSetChanged();
					showPopwindow();
				}
			}
		});
		 
		fl_head_trend.addView(bar);
		myTrendSurfaceView = (MyTrendSurfaceView) findViewById(R.id.myTrendSurfaceView);
		linearLayout_loading = (LinearLayout) findViewById(R.id.linearLayout_loading);
		tv_loading_message = (TextView) findViewById(R.id.tv_loading_message);
		myTableView_trend =(MyTableView) findViewById(R.id.myTableView_trend);
		ll_myTableView_trend = (LinearLayout) findViewById(R.id.ll_myTableView_trend);
		img_detail_trend = (ImageView) findViewById(R.id.img_detail_trend);
		img_trendView_month = (ImageView) findViewById(R.id.img_trendView_month);
		img_trendView_week = (ImageView) findViewById(R.id.img_trendView_week);
		img_trendView_hour = (ImageView) findViewById(R.id.img_trendView_hour);
		img_trendView_minute = (ImageView) findViewById(R.id.img_trendView_minute);
		ll_trendView_month = (LinearLayout) findViewById(R.id.ll_trendView_month);
		ll_trendView_week = (LinearLayout) findViewById(R.id.ll_trendView_week);
		ll_trendView_hour = (LinearLayout) findViewById(R.id.ll_trendView_hour);
		ll_trendView_minute = (LinearLayout) findViewById(R.id.ll_trendView_minute);
		ll_trendView_month.setOnClickListener(imgTrendListener);
		ll_trendView_week.setOnClickListener(imgTrendListener);
		ll_trendView_hour.setOnClickListener(imgTrendListener);
		ll_trendView_minute.setOnClickListener(imgTrendListener);
		// Screen size feeds the fling distance limits in GestureListener.
		screen=GestureUtils.getScreenPix(ctx);
		detector = new GestureDetector(new GestureListener());
		ll_trend = (LinearLayout) findViewById(R.id.ll_trend);
		ll_trend.setOnTouchListener(new TouhListener());
		// Being long-clickable makes ll_trend consume ACTION_DOWN, since onDown returns false, so
		// the later moves reach the detector and flings are seen.
		ll_trend.setLongClickable(true);
		
		// In landscape this callback, not an animation, ends the loading state.
		myTrendSurfaceView.setMyDrawEndListener(new MyTrendSurfaceView.MyDrawEndListener() {
			
			@Override
			public void doEnd() {
				isLoading = false;
			}
		});

	}
    /**
     * Toggles the popup, placing it 48dp below the top of the bar in window coordinates.
     */
    private void showPopwindow() {
		if(!popupWindow.isShowing()){
			int[] location = new int[2];
			bar.getLocationInWindow(location); 
			popupWindow.showAtLocation(middleView, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, (int)(48*GloableData.getScreenDensity(ctx))+location[1]); 
			
		}
		else{
			popupWindow.dismiss();
		}
	}
	protected void initSlidingMenu() {
		side_drawer = new DrawerView(this).initSlidingMenu();
	}
	/**
	 * Decodes again the bitmaps onStop recycled and marks the button matching scale as pressed.
	 */
	@Override
	protected void onResume() {
		TLog.Log("zkk--onResume");
		if (bmp_detail_trend == null) {
			bmp_detail_trend = BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_trendview_detail);
		}
		if (bmp_trendView_normal == null) {
			bmp_trendView_normal = BitmapFactory.decodeResource(getResources(),
					R.drawable.btn_radio_trend_normal);
		}
		if (bmp_trendView_click == null) {
			bmp_trendView_click = BitmapFactory.decodeResource(getResources(),
					R.drawable.btn_radio_trend_pressed);
		}
		img_detail_trend.setImageBitmap(bmp_detail_trend);
		if("month".equals(scale)){
			img_trendView_month.setImageBitmap(bmp_trendView_click);
			img_trendView_week.setImageBitmap(bmp_trendView_normal);
			img_trendView_hour.setImageBitmap(bmp_trendView_normal);
			img_trendView_minute.setImageBitmap(bmp_trendView_normal);
		}
		else if("week".equals(scale)){
			img_trendView_month.setImageBitmap(bmp_trendView_normal);
			img_trendView_week.setImageBitmap(bmp_trendView_click);
			img_trendView_hour.setImageBitmap(bmp_trendView_normal);
			img_trendView_minute.setImageBitmap(bmp_trendView_normal);
		}
		else if("day".equals(scale)){
			img_trendView_month.setImageBitmap(bmp_trendView_normal);
			img_trendView_week.setImageBitmap(bmp_trendView_normal);
			img_trendView_hour.setImageBitmap(bmp_trendView_click);
			img_trendView_minute.setImageBitmap(bmp_trendView_normal);
		}
		else if("hour".equals(scale)){
			img_trendView_month.setImageBitmap(bmp_trendView_normal);
			img_trendView_week.setImageBitmap(bmp_trendView_normal);
			img_trendView_hour.setImageBitmap(bmp_trendView_normal);
			img_trendView_minute.setImageBitmap(bmp_trendView_click);
		}
		// Only clears isFirst; nothing else depends on this check here.
		if(isFirst||pmListBean.list.size()<=0){
			TLog.Log("zkk---isFirst"+isFirst);
			isFirst=false;
		}
		
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart( "MainScreen" );
	}

	@Override
	protected void onPause() {
		TLog.Log("zkk--onPause");

		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd( "MainScreen" );
	}
	/**
	 * Bitmaps are nulled after recycling so onResume decodes fresh ones instead of reusing
	 * recycled ones.
	 */
	@Override
	protected void onStop() {
		MyApplication.mShakeController.unregisterShakeListener(this);
		TLog.Log("zkk--onStop");
		
		if (bmp_detail_trend != null) {
			if (!bmp_detail_trend.isRecycled())
				bmp_detail_trend.recycle();
			TLog.Log("zkk---bmp_detail_trend destroy");
			bmp_detail_trend = null;
		}
		if (bmp_trendView_normal != null) {
			if (!bmp_trendView_normal.isRecycled())
				bmp_trendView_normal.recycle();
			bmp_trendView_normal = null;
		}
		if (bmp_trendView_click != null) {
			if (!bmp_trendView_click.isRecycled())
				bmp_trendView_click.recycle();
			bmp_trendView_click = null;
		}
		
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		TLog.Log("zkk--onDestroy");

		// The popup is dismissed before the activity goes, so it does not outlive its window.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow =null;
	}
		if (bmp_detail_trend != null) {
			if (!bmp_detail_trend.isRecycled())
				bmp_detail_trend.recycle();
			bmp_detail_trend = null;
		}
		if (bmp_trendView_normal != null) {
			if (!bmp_trendView_normal.isRecycled())
				bmp_trendView_normal.recycle();
			bmp_trendView_normal = null;
		}
		if (bmp_trendView_click != null) {
			if (!bmp_trendView_click.isRecycled())
				bmp_trendView_click.recycle();
		}
		super.onDestroy();
	}
	
	/**
	 * Lists pmListBean's points in the title popup; every row is a new 48dp TextView, as
	 * contentView is not reused.
	 */
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return pmListBean.list.size();
		}

		@Override
		public PMBean getItem(int position) {
			return pmListBean.list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View contentView, ViewGroup arg2) {
			final TextView textView = new TextView(ctx);
			textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)(48*GloableData.getScreenDensity(ctx))));
			textView.setGravity(Gravity.CENTER);
			textView.setBackgroundColor(Color.parseColor("#8ed3e3"));
			// Every row gets the current reply's city name as prefix, not one per point.
			if(!TextUtils.isEmpty(title_city_name)){
				textView.setText(title_city_name+"--"+pmListBean.list.get(position).pointName);
			}
			else{
				textView.setText(pmListBean.list.get(position).pointName);
			}
			textView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					popupWindow.dismiss();
					districtid = pmListBean.list.get(position).pointid;
					if("0".equals(pmListBean.list.get(position).isInternet)){
						ll_trendView_minute.setVisibility(View.VISIBLE);
					}
					else{
						ll_trendView_minute.setVisibility(View.GONE);

					}
					IsInternet = pmListBean.list.get(position).isInternet;
					bar.setMiddleText(textView.getText()+"");
					isClickListItem = true;
					getNEWDataFromNet();//list click
				}
			});
			return textView;
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		TLog.Log("zkk---isLoading"+isLoading);
		return super.onKeyDown(keyCode, event);
	}
    /**
     * Any touch on the chart area closes the popup, then the event goes to the gesture detector.
     */
    class TouhListener implements View.OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			TLog.Log("zkkk--onTouch");
			if(popupWindow!=null&&popupWindow.isShowing()){
				popupWindow.dismiss();
			}
			return detector.onTouchEvent(event);
		}
    	
    }
    GestureDetector detector;
    private GestureUtils.Screen screen;
     
    class GestureListener implements GestureDetector.OnGestureListener{
		@Override
		public boolean onDown(MotionEvent e) {
			TLog.Log("zkkk--onDown");
			return false;
		}

		/**
		 * Only a mostly horizontal fling longer than a quarter of the screen width acts: on a 1080
		 * pixel wide screen the limit is 270, so dx 300 with dy 40 goes right to the map. Right
		 * opens MapActivity and left opens RankActivity, both finishing this screen; vertical
		 * flings are only logged.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			float x = e2.getX() - e1.getX();
			float y = e2.getY() - e1.getY();
			
			float x_limit=screen.widthPixels / 4;
			float y_limit=screen.heightPixels / 4;
			float x_abs=Math.abs(x);
			float y_abs=Math.abs(y);
			
			if(x_abs >= y_abs){
				if(x > x_limit || x < -x_limit){
					if(x > 0){
						TLog.Log("zkk--right");
						popupWindow.dismiss();
						Intent intentMap = new Intent(ctx, MapActivity.class);
						intentMap.putExtra("FIND_IN_MAP", "FIND_BY_CITY_NAME");
						intentMap.putExtra("COME_FROM_ACTIVITY", 2);
						startActivity(intentMap);
						finish();
					}
					else if(x <= 0){
						TLog.Log("zkk--left");
						popupWindow.dismiss();
						Intent intent = new Intent(ctx,RankActivity.class);
						intent.putExtra("COME_FROM_ACTIVITY", 2);
						startActivity(intent);
						setResult(MapActivity.FROM_MAP);
						finish();	
					}
				}
			}
			else{
				if(y > y_limit || y < -y_limit){
					if(y > 0){
						TLog.Log("zkk--down");
					}
					else if(y <= 0){
						TLog.Log("zkk--up");
					}
				}
			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			TLog.Log("zkkk--onLongPress");
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			TLog.Log("zkkk--onScroll");
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}   	
    }
    
    //------友盟分享----------------//
    private UMSensor.OnSensorListener mSensorListener = new UMSensor.OnSensorListener() {
		
		@Override
		public void onStart() {
		}
		
		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode,SocializeEntity entity) {
			Toast.makeText(ctx, "分享完成", Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void onActionComplete(SensorEvent event) {
		}

		@Override
		public void onButtonClick(UMSensor.WhitchButton button) {
			if (button == UMSensor.WhitchButton.BUTTON_CANCEL) {
				
			}
		}
	};
}
