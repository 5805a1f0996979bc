/*
 * Shows a city's weather forecast: onCreate reads a city name from the launching Intent, init
 * finds the views and paints a decoded background, and initwether fetches the forecast on a worker
 * thread. The worker parses the JSON reply into a WetherListBean and posts it through mHandler,
 * which runs on the main thread and calls setWether to fill today's fields and up to six following
 * days. The background bitmap is kept in a field so onDestroy can recycle it.
 */
package cn.symevia.pm.unit.wether;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.symevia.pm.R;
import cn.symevia.pm.application.MyApplication;
import cn.symevia.pm.bean.WetherBean;
import cn.symevia.pm.bean.WetherListBean;
import cn.symevia.pm.common.GloableData;
import cn.symevia.pm.parser.ParserWETHERJson;
import cn.symevia.pm.view.CustomActionBar;
import cn.zenvidex.manager.ApiManager;
import cn.zenvidex.manager.NetWorkManager;
import cn.zenvidex.manager.TLog;
import cn.zenvidex.manager.TopBarUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class WetherActivity extends Activity {
	private FrameLayout fl_head_trend;
    private Context ctx;
    private CustomActionBar bar;
    private Bitmap bitmap;
    private LinearLayout ll_all;
    private String location_city_name;
    /**
     * Codes sent from initwether to mHandler; handleMessage acts only on GET__WETHERT_SUCCESS, so
     * the start and failure codes leave the screen as it is.
     */
    private static final int GET_WETHERT_START = 30;//开始请求天气
	private static final int GET__WETHERT_FAILED = 31;//请求天气失败
	private static final int GET__WETHERT_SUCCESS = 32;//请求天气成功

    /**
     * Created on the main thread while the Activity is constructed, so it is bound to the main
     * Looper and handleMessage may touch views; the worker thread must hand results over through
     * it rather than call setWether itself.
     */
    private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET__WETHERT_SUCCESS:
				setWether((WetherListBean) msg.obj);
				break;
			}
		};
	};
	/**
	 * Views filled by setWether: the tv_today_* fields show forecast entry 0, and each tv_day_N
	 * with tv_day_wether_N shows entry N of the list.
	 */
	private TextView tv_today_date;
	private TextView tv_today_day;
	private TextView tv_now_time;
	private TextView tv_today_wether_all;
	private TextView tv_today_wether_now;
	private TextView tv_day_1;
	private TextView tv_day_wether_1;
	private TextView tv_day_2;
	private TextView tv_day_wether_2;
	private TextView tv_day_3;
	private TextView tv_day_wether_3;
	private TextView tv_day_4;
	private TextView tv_day_wether_4;
	private TextView tv_day_5;
	private TextView tv_day_wether_5;
	private TextView tv_day_6;
	private LinearLayout ll_wether_center;
	private TextView tv_day_wether_6;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wether_activity);
        // The extras may be absent; location_city_name then stays null and is passed as-is to the
        // city code lookup in initwether.
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
        	location_city_name = bundle.getString("cityName");
        }
        // init must run first, because the worker started by initwether reads ctx, which init
        // assigns.
        init();
        initwether();
    }
	/**
	 * View.setBackground exists only from API 16, hence the lint suppression for the call at the
	 * end of init.
	 */
	@SuppressLint("NewApi")
	private void init() {
        ctx=this;
		fl_head_trend = (FrameLayout) findViewById(R.id.fl_head_trend);
        // The bar is built in code and added into the fl_head_trend container rather than taken
        // from the activity layout.
        bar = TopBarUtils.creatTopBarImg(ctx, R.drawable.s_btn_top_bar_menu, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		}, "", R.drawable.s_btn_top_bar_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
        fl_head_trend.addView(bar);
        
        tv_today_date = (TextView) findViewById(R.id.tv_today_date);
        tv_today_day = (TextView) findViewById(R.id.tv_today_day);
        tv_now_time = (TextView) findViewById(R.id.tv_now_time);
        tv_today_wether_all = (TextView) findViewById(R.id.tv_today_wether_all);
        tv_today_wether_now = (TextView) findViewById(R.id.tv_today_wether_now);
        
        tv_day_1 = (TextView) findViewById(R.id.tv_day_1);
        tv_day_wether_1 = (TextView) findViewById(R.id.tv_day_wether_1);
        tv_day_2 = (TextView) findViewById(R.id.tv_day_2);
        tv_day_wether_2 = (TextView) findViewById(R.id.tv_day_wether_2);
        tv_day_3 = (TextView) findViewById(R.id.tv_day_3);
        tv_day_wether_3 = (TextView) findViewById(R.id.tv_day_wether_3);
        tv_day_4 = (TextView) findViewById(R.id.tv_day_4);
        tv_day_wether_4 = (TextView) findViewById(R.id.tv_day_wether_4);
        tv_day_5 = (TextView) findViewById(R.id.tv_day_5);
        tv_day_wether_5 = (TextView) findViewById(R.id.tv_day_wether_5);
        tv_day_6 = (TextView) findViewById(R.id.tv_day_6);
        tv_day_wether_6 = (TextView) findViewById(R.id.tv_day_wether_6);
		ll_all = (LinearLayout) findViewById(R.id.ll_all);
		ll_wether_center = (LinearLayout) findViewById(R.id.ll_wether_center);
		// Requests the background at screen width by half screen height, e.g. 1080 and 960 on a
		// 1080x1920 screen; the Bitmap is kept in a field so onDestroy can recycle it.
		bitmap = GloableData.decodeSampledBitmapFromResource(getResources(),
				R.drawable.qingbg, GloableData.getScreenW(this),
				GloableData.getScreenH(this)/2);
		ll_all.setBackground(new BitmapDrawable(bitmap));
	}
	private void initwether(){
		// Sent before any network work, so it is queued ahead of any result message.
		mHandler.sendEmptyMessage(GET_WETHERT_START);
		// Without a network, a failure message with no obj is posted and no thread is started.
		if (NetWorkManager.isNetworkAvailable(ctx)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Obtained once and sent on exactly one of the three exits below, each setting
					// what and obj first.
					Message message = mHandler.obtainMessage();
					WetherListBean temListBean = new WetherListBean();
					temListBean.list.clear();
					
					ParserWETHERJson parser = new ParserWETHERJson();
					String str_result;
					Hashtable<String, String> table = new Hashtable<String, String>();
					WetherListBean wetherListBean = new WetherListBean();
					try {
						// Hashtable rejects null values, so if the lookup yields null for this
						// city the put throws NullPointerException and the catch posts a failure
						// carrying the empty temListBean.
						table.put("citykey", MyApplication.citycode2.get(location_city_name));//name为传入的城市名，把该城市名转为citycode传入
						str_result = ApiManager.doApiFromNetWorkGet(ctx,
								"http://wthrcdn.etouch.cn/weather_mini?", table);
						// Expected reply: an object whose desc is "OK" and whose data holds an
						// object with a forecast array; any other desc posts a failure, and
						// malformed JSON or missing keys throw into the catch.
						JSONObject jsonObject = new JSONObject(str_result);
						if (jsonObject != null
								&& "OK".equals(jsonObject.getString("desc"))) {
							JSONObject jsonObjectdata = new JSONObject(
									jsonObject.getString("data"));
							// The parser turns the forecast array into beans, which are added to
							// temListBean; that list is what the success message carries.
							wetherListBean = (WetherListBean) parser.getResult(new JSONArray(jsonObjectdata
									.getString("forecast")));
							temListBean.list.addAll(wetherListBean.list);
							TLog.Log("zxl---home get ---" + temListBean.list.size());
						} else {
							message.what = GET__WETHERT_FAILED;
							message.obj = temListBean;
							message.sendToTarget();
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
						message.what = GET__WETHERT_FAILED;
						message.obj = temListBean;
						message.sendToTarget();
						return;
					}
					// 成功
					message.what = GET__WETHERT_SUCCESS;
					message.obj = temListBean;
					message.sendToTarget();
				}
			}).start();
		} else {
			Message message = mHandler.obtainMessage();
			message.what = GET__WETHERT_FAILED;
			message.sendToTarget();

		}
	}
	/**
	 * Runs on the main thread via mHandler. An empty list leaves every view untouched; otherwise
	 * entry 0 fills the today fields and entries 1 to 6 fill the six day slots.
	 */
	private void setWether(WetherListBean wetherListBean){
		if (wetherListBean.list.isEmpty()) {
			return;
		}
		WetherBean today = wetherListBean.list.get(0);
		tv_today_date.setText(today.date);
		tv_today_day.setText(today.type);
		// The time shown is the device clock at the moment the data arrives, not a value from the
		// forecast.
		tv_now_time.setText(new SimpleDateFormat("HH:mm").format(new Date()));
		tv_today_wether_all.setText(today.low + "~" + today.high);
		tv_today_wether_now.setText(today.fengxiang + " " + today.fengli);
		// Parallel arrays: slot i-1 of each pairs with forecast entry i.
		TextView[] days = {tv_day_1, tv_day_2, tv_day_3, tv_day_4, tv_day_5, tv_day_6};
		TextView[] wethers = {tv_day_wether_1, tv_day_wether_2, tv_day_wether_3, tv_day_wether_4, tv_day_wether_5, tv_day_wether_6};
		// 之后几天依次填入
		for (int i = 1; i < wetherListBean.list.size() && i <= days.length; i++) {
			WetherBean day = wetherListBean.list.get(i);
			days[i - 1].setText(day.date);
			wethers[i - 1].setText(day.type + " " + day.low + "~" + day.high);
		}
	}
    @Override
    protected void onDestroy() {
    	// Releases the background's pixels; the isRecycled check avoids recycling twice, and
    	// nulling the field drops the reference.
    	if (bitmap != null) {
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
			bitmap = null;
		}
        super.onDestroy();
    }
}
