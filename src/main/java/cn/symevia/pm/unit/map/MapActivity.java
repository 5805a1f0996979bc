/*
 * Shows PM2.5 readings as markers on a map, centred on one city or on the whole country. onCreate
 * takes the city from the intent or from saved preferences. It builds a horizontal row of city
 * tabs and starts a geocode that moves the map and posts LOCATION_SUCCESS to mHandler. That
 * message starts a background fetch, which fills the shared station lists, filters them to the
 * visible box and posts GET_PM25_SUCCESS; the handler then draws one marker per reading plus the
 * user's own position. isLoading keeps more than one fetch from starting, and all view changes
 * happen in mHandler; flings and the arrow buttons move to the trend or city-choice screens.
 */
package cn.symevia.pm.unit.map;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.SensorEvent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.symevia.pm.R;
import cn.symevia.pm.application.MyApplication;
import cn.symevia.pm.bean.CityBean;
import cn.symevia.pm.bean.PMBean;
import cn.symevia.pm.bean.PMListBean;
import cn.symevia.pm.common.BMapUtil;
import cn.symevia.pm.common.DrawerView;
import cn.symevia.pm.common.FormatParameters;
import cn.symevia.pm.common.GloableData;
import cn.symevia.pm.common.SysParamers;
import cn.symevia.pm.config.SharePreferences;
import cn.symevia.pm.parser.ParserPMJson;
import cn.symevia.pm.unit.city.ChoseCityActivity;
import cn.symevia.pm.unit.trend.TrendActivity;
import cn.symevia.pm.view.CustomActionBar;
import cn.zenvidex.manager.ApiManager;
import cn.zenvidex.manager.DBManager;
import cn.zenvidex.manager.GestureUtils;
import cn.zenvidex.manager.Installation;
import cn.zenvidex.manager.NetWorkManager;
import cn.zenvidex.manager.TLog;
import cn.zenvidex.manager.TopBarUtils;
import cn.zenvidex.manager.UtilsManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.sensor.UMSensor;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * PM2.5地图
 */
public class MapActivity extends FragmentActivity implements OnGetGeoCoderResultListener {

	/**
	 * Message codes for mHandler's switch. Only the codes from LOCATION_START to GET_PM25_FAILED
	 * change the screen; the remaining cases do nothing.
	 */
	private static final int LOCATION_START = 0;
	private static final int LOCATION_FAILED = 1;
	private static final int LOCATION_SUCCESS = 2;
	private static final int GET_PM25_START = 4;
	private static final int GET_PM25_SUCCESS = 5;
	private static final int GET_PM25_FAILED = 6;
	private static final int GET_NEW_PM25_START = 7;
	private static final int GET_NEW_PM25_SUCCESS = 8;
	private static final int GET_NEW_FAILED = 9;
	private static final int MAP_IMG_CHANGE1 = 0x0b;
	private static final int MAP_IMG_CHANGE2 = 0x0c;
	/**
	 * Filled from the COME_FROM_ACTIVITY extra; stays -1 when the intent has no extras bundle.
	 */
	private int index_activity = -1;
	/**
	 * Compared with resultCode in onActivityResult: FROM_MAP recycles bitmaps and finishes,
	 * FROM_CITY_CHOOSE rebuilds the tab row.
	 */
	public static int FROM_MAP = 0x01;
	public static int FROM_CITY_CHOOSE = 0x02;
	/**
	 * Per-station readings from the last fetch, used by getDataByLatAndLong when zoom is above 10;
	 * cleared at the start of every fetch on the worker thread.
	 */
	private PMListBean pmListBeanDetail = new PMListBean();

	// 城市站点
	private PMListBean pmListBeanAllCity = new PMListBean();
	/**
	 * The filtered set that was last drawn; the GET_PM25_SUCCESS case replaces its contents and
	 * setOverlay reads it, so this object, not the shared fetch lists, backs the markers.
	 */
	private PMListBean pmListBean = new PMListBean();
	/**
	 * Set from markerMap when a marker is tapped; it is null for the user's own position marker,
	 * which opens nothing.
	 */
	private PMBean pm_bean_click = new PMBean();// 当前点击的站点

	private CustomActionBar bar;
	private FrameLayout fl_head_map;
	private LinearLayout linearLayout_loading;// 遮罩层
	private TextView tv_loading_message;// 遮罩层显示信息
	/**
	 * Set by each fetch method before its thread starts and cleared only in the GET_PM25_SUCCESS
	 * and GET_PM25_FAILED handler cases, so a fetch thread has to end by posting one of them or
	 * later fetches return at the isLoading check.
	 */
	private boolean isLoading;

	/**
	 * Becomes true on the first LOCATION_SUCCESS and is not reset; until then map-move callbacks
	 * fetch nothing.
	 */
	private boolean isLocationSuccess = false;
	/**
	 * True until the first onResume; each later resume reloads the saved city, rebuilds the tabs
	 * and geocodes again.
	 */
	private boolean isFirst = true;
	/**
	 * Only read and cleared in onMapStatusChangeFinish; both of its branches run the same
	 * whole-country check.
	 */
	private boolean isClickCity = false;
	private String lastDistrict = "";
	protected SlidingMenu side_drawer;
	private String city_name = "";
	/**
	 * Every bitmap made for markers goes here so it can be recycled as a batch in setOverlay,
	 * onStop, onDestroy and onActivityResult.
	 */
	private List<Bitmap> listBitmaps = new ArrayList<Bitmap>();
	private Context ctx;
	private MyApplication myApplication;

	private TextView tv_my_enable_touch_map, popupLeft, popupRight;
	private ImageView img_back_map, img_next_map;// ‘上一页’‘下一页’按钮
	private View viewCache;
	/**
	 * Screen width in pixels and the tab width derived from it in initColumnData.
	 */
	private int mScreenWidth = 0;
	private int mItemWidth = 0;
	/**
	 * 横向滑动页面
	 */
	private ColumnHorizontalScrollView mColumnHorizontalScrollView;
	LinearLayout mRadioGroup_content;
	LinearLayout ll_more_columns;
	RelativeLayout rl_column;
	private ImageView channel_glide_day_bg;
	public ImageView shade_left;
	public ImageView shade_right;

	/**
	 * Tab i shows entry i, and the tab's view id is i, so the click handler finds its city with
	 * usercityList.get(v.getId()); the list must be rebuilt together with the tabs. Entry 0 is the
	 * located city, entry 1 the whole country, then the saved cities.
	 */
	List<CityBean> usercityList = new ArrayList<CityBean>();
	// 当前选中的位置
	private int columnSelectIndex = 0;

	private com.baidu.mapapi.map.MapView bmapView_map;
	/**
	 * Shared by the back, next and more-cities buttons, told apart by view id. The two navigation
	 * cases pass COME_FROM_ACTIVITY 1 and finish this screen after starting the next one.
	 */
	private View.OnClickListener myChoseMapListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_more_columns:
				Intent intent2 = new Intent(ctx, ChoseCityActivity.class);
				intent2.putExtra("COME_FROM_ACTIVITY", 1);
				startActivity(intent2);
				finish();
				break;
			case R.id.img_back_map: {
				finish();
				break;
			}
			case R.id.img_next_map: {
				Intent intent = new Intent(ctx, TrendActivity.class);
				intent.putExtra("COME_FROM_ACTIVITY", 1);
				startActivity(intent);
				finish();
				break;
			}
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myApplication = (MyApplication) this.getApplication();
		// Must come before setContentView, because the platform rejects window features once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.map_view);

		// 初始化处理
		ctx = this;
		// FIND_IN_MAP picks the startup mode and city_name picks the city; both are null when the
		// extras bundle lacks them.
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		String where = "";
		if (bundle != null) {
			where = bundle.getString("FIND_IN_MAP");

			index_activity = bundle.getInt("COME_FROM_ACTIVITY");
			this.city_name = bundle.getString("city_name");
			TLog.Log("oncreatezkk--city_name--" + this.city_name);
		}
		// Falls back to the saved city when the extra is missing or empty.
		if (TextUtils.isEmpty(this.city_name)) {
			this.city_name = SharePreferences.getInstance(ctx).getCityName();
		}

		// 初始化控件
		init();

		// 初始化地图view
		this.initMap();

		// Runs after init(), which binds mRadioGroup_content and the other containers the tabs
		// use, and after initMap(), which creates mSearch that tab clicks use.
		this.setChangelView();
		this.initSlidingMenu();
		// FIND_BY_LAT_LON skips the locating mask, and any other value shows it. initMap has
		// already started a geocode in every mode, so a successful result leads to
		// LOCATION_SUCCESS either way.
		if ("FIND_BY_CITY_NAME".equals(where)) {
			mHandler.sendEmptyMessage(LOCATION_START);
		} else if ("FIND_BY_LAT_LON".equals(where)) {
			// 按经纬度查找时不显示定位提示
		} else {
			mHandler.sendEmptyMessage(LOCATION_START);
		}
	}

	/**
	 * The drawer built here is the one the top bar menu button toggles; that listener reads
	 * side_drawer only when tapped, so it can be created after init().
	 */
	protected void initSlidingMenu() {
		// 获取SlidingMenu子对象，并初始化数据
		side_drawer = new DrawerView(this).initSlidingMenu();
	}

	private void setChangelView() {// 横向导航
		initColumnData();
		initTabColumn();
	}

	/**
	 * 获取Column栏目数据
	 * */
	private void initColumnData() {// 初始化城市名称数据
		// Each tab is one seventh of the screen width by integer division, e.g. 1080 px gives 154
		// px tabs.
		mScreenWidth = UtilsManager.getWindowsWidth(this);
		mItemWidth = mScreenWidth / 7;
		// Cursor column 1 is read as the city name and column 3 as its order id; a null cursor
		// leaves only the two fixed entries.
		Cursor cursor = DBManager.open(this).getLoveCitysformap();
		String nowcity = SharePreferences.getInstance(ctx)
				.getLocationCityName();
		CityBean cityBeannow = new CityBean(nowcity, "0");
		CityBean cityBeanhole = new CityBean(ctx.getResources().getString(
				R.string.hole_city), "1");
		// The two fixed entries always come first, at indexes 0 and 1, before any saved city.
		usercityList.add(cityBeannow);
		usercityList.add(cityBeanhole);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				CityBean cityBean = new CityBean();
				cityBean.city_name = cursor.getString(1);
				cityBean.city_orderid = cursor.getString(3);
				usercityList.add(cityBean);
			}
			// Closed after the loop so the database cursor is released once all rows are copied.
			cursor.close();
		}
	}

	/**
	 * 初始化tab
	 * */
	private void initTabColumn() {
		// Removing the old tabs lets this run again from onResume and onActivityResult without
		// stacking duplicate views; onResume also clears usercityList first.
		mRadioGroup_content.removeAllViews();
		int count = usercityList.size();
		TLog.Log("zkk--count" + count);
		// Hands the scroll view the row and the edge shades so it can manage them while scrolling.
		mColumnHorizontalScrollView.setParam(this, mScreenWidth,
				mRadioGroup_content, shade_left, shade_right, ll_more_columns,
				rl_column);
		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					mItemWidth, LayoutParams.WRAP_CONTENT);
			params.leftMargin = 5;
			params.rightMargin = 5;
			TextView columnTextView = new TextView(this);
			columnTextView.setTextAppearance(this,
					R.style.top_category_scroll_view_item_text);
			columnTextView.setBackgroundResource(R.drawable.radio_buttong_bg);
			columnTextView.setGravity(Gravity.CENTER);
			columnTextView.setPadding(5, 5, 5, 5);
			// The id doubles as the index into usercityList that the click handler uses.
			columnTextView.setId(i);
			columnTextView.setText(usercityList.get(i).city_name);
			columnTextView.setTextColor(getResources().getColorStateList(
					R.color.top_category_scroll_text_color_day));
			// 根据不同的条件点中不同的Text
			TLog.Log("zkk--same !" + usercityList.get(i).city_name + "===="
					+ city_name);
			// A tab starts selected when its name equals the current city_name, so the row
			// highlights the city being shown.
			if (usercityList.get(i).city_name == city_name
					|| usercityList.get(i).city_name.equals(city_name)) {
				TLog.Log("zkk--select!" + usercityList.get(i).city_name);
				columnTextView.setSelected(true);
			}

			// 监听
			columnTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deselects every other tab so only the tapped one stays selected.
					for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
						View tab = mRadioGroup_content.getChildAt(i);
						if (tab != v)
							tab.setSelected(false);
						else {
							// 选中点击的视图
							tab.setSelected(true);
						}
					}
					// 切换到点击的城市
					if (getResources().getString(R.string.hole_city).equals(
							usercityList.get(v.getId()).city_name)) {
						// The whole-country tab skips geocoding: it zooms out to level 5 and loads
						// the one-point-per-city list. Other tabs save the city, show the mask and
						// geocode, which through onGetGeoCodeResult starts a city fetch.
						city_name_click = usercityList.get(v.getId()).city_name;
						city_name = usercityList.get(v.getId()).city_name;
						// 全国重新定义位置
						resetMap();
						mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(5));
						getNewDataFromNet(false);
					} else {
						TLog.Log("zkk---点击的名称"
								+ usercityList.get(v.getId()).city_name);
						// Saving the name here is what onResume reads back on the next resume.
						SharePreferences.getInstance(ctx)
								.setCityName(
										usercityList.get(v.getId()).city_name);
						city_name_click = usercityList.get(v.getId()).city_name;
						// 多城市重新定义位置
						mHandler.sendEmptyMessage(LOCATION_START);
						city_name = usercityList.get(v.getId()).city_name;
						// The city name is passed as both the city and the address, so the geocode
						// resolves to the city itself.
						mSearch.geocode(new GeoCodeOption().city(city_name)
								.address(city_name));
					}
				}
			});
			mRadioGroup_content.addView(columnTextView, i, params);
		}
	}

	/**
	 * Both are set in initMap; map status, projection and geocoding all go through these two
	 * fields.
	 */
	BaiduMap mBaiduMap = null;
	GeoCoder mSearch = null; // 搜索模块

	/**
	 * Binds the map view, registers this activity as the geocode listener and starts the first
	 * geocode for city_name, then refetches readings whenever a map move finishes.
	 */
	private void initMap() {
		bmapView_map = (com.baidu.mapapi.map.MapView) findViewById(R.id.bmapView_map);
		mBaiduMap = bmapView_map.getMap();
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		mSearch.geocode(new GeoCodeOption().city(city_name).address(city_name));

		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus status) {

			}

			@Override
			public void onMapStatusChangeFinish(MapStatus status) {

				// The view's corners are turned into coordinates through the projection so the
				// visible-area request can send a box.
				MapStatus ms = mBaiduMap.getMapStatus();
				int b = bmapView_map.getHeight();
				int t = 0;
				int r = bmapView_map.getWidth();
				int l = 0;
				// (right, top) is the north-east screen corner and (left, bottom) is the
				// south-west one. These are coordinates in the map view, as the projection takes.
				LatLng ne = mBaiduMap
						.getProjection().fromScreenLocation(
								new Point(r, t));// 东北角坐标
				LatLng sw = mBaiduMap.getProjection().fromScreenLocation(
						new Point(l, b));// 西南角坐标

				TLog.Log("zkun---ms.zoom" + ms.zoom);
				// Before the first successful geocode nothing is fetched. After it, only the
				// whole-country view refetches on a move: above zoom 8 it asks for the visible
				// box, at 8 or below for the country list. For example zoom 9 sends the four
				// corner values as text, zoom 6 reloads the one-point list.
				if (isLocationSuccess) {
					if (isClickCity) {
						isClickCity = false;
						if (getResources().getString(R.string.hole_city)
								.equals(city_name_click)) {
							if (ms.zoom > 8) {
								// 全国中缩放
								getNewDataFromNetByVisible(sw.longitude + "",
										sw.latitude + "",
										ne.longitude + "",
										ne.latitude + "");
							} else {
								getNewDataFromNet(false);
							}
						}

					} else {
						if (getResources().getString(R.string.hole_city)
								.equals(city_name_click)) {

							if (ms.zoom > 8) {
								// 全国中缩放
								getNewDataFromNetByVisible(sw.longitude + "",
										sw.latitude + "",
										ne.longitude + "",
										ne.latitude + "");
							} else {
								getNewDataFromNet(false);
							}

						}
					}

				}

			}

			@Override
			public void onMapStatusChange(MapStatus status) {

			}
		});
	}

	/**
	 * Handles the geocode that initMap, tab clicks and onResume start.
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// A null or failed geocode shows a toast and hides the locating mask. isLocationSuccess
		// stays as it was.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
			linearLayout_loading.setVisibility(View.GONE);
			return;
		}

		TLog.Log("zkkonGetGeoCodeResult" + result.getAddress());
		// Centres on the found location at zoom 12; the move then triggers
		// onMapStatusChangeFinish.
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(
				result.getLocation(), 12));

		// Goes through mHandler, which hides the mask, sets isLocationSuccess and starts a city
		// fetch.
		Message message = mHandler.obtainMessage();
		message.what = LOCATION_SUCCESS;
		message.sendToTarget();
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

	}

	/**
	 * Has no body, so the whole-country tab relies on the zoomTo call that follows it.
	 */
	private void resetMap() {
	}

	private void initLocation() {
	}

	/**
	 * Builds the top bar and binds all views and listeners; runs before setChangelView, which
	 * needs the tab containers found here.
	 */
	private void init() {
		fl_head_map = (FrameLayout) findViewById(R.id.fl_head_map);
		bar = TopBarUtils.creatTopBarImg(ctx,
				R.drawable.s_btn_top_bar_menu, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Toggles the drawer: a tap hides it when open and shows it when closed.
						if (side_drawer.isMenuShowing()) {
							side_drawer.showContent();
						} else {
							side_drawer.showMenu();
						}

					}
				}, "PM2.5地图", R.drawable.s_btn_top_bar_back,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		fl_head_map.addView(bar);

		linearLayout_loading = (LinearLayout) findViewById(R.id.linearLayout_loading);
		tv_loading_message = (TextView) findViewById(R.id.tv_loading_message);
		mColumnHorizontalScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
		mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
		ll_more_columns = (LinearLayout) findViewById(R.id.ll_more_columns);
		channel_glide_day_bg = (ImageView) findViewById(R.id.button_more_columns);
		rl_column = (RelativeLayout) findViewById(R.id.rl_column);
		shade_left = (ImageView) findViewById(R.id.shade_left);
		shade_right = (ImageView) findViewById(R.id.shade_right);

		img_back_map = (ImageView) findViewById(R.id.img_back_map);
		img_next_map = (ImageView) findViewById(R.id.img_next_map);

		viewCache = getLayoutInflater()
				.inflate(R.layout.custom_text_view, null);
		popupLeft = (TextView) viewCache.findViewById(R.id.popleft);
		popupRight = (TextView) viewCache.findViewById(R.id.popright);
		SharePreferences.getInstance(ctx).getLocationCityName();
		SharePreferences.getInstance(ctx).getCityName();

		// 手势
		screen = GestureUtils.getScreenPix(ctx);
		// screen holds the display size that onFling uses for its distance thresholds.
		detector = new GestureDetector(new GestureListener());

		final FrameLayout content = (FrameLayout) findViewById(R.id.fl_head_map);

		// onDown returns false, so this listener returns false for the down event; being
		// long-clickable makes the view take that event itself, so the later move and up events
		// that onFling needs still arrive here.
		content.setOnTouchListener(new TouhListener());
		content.setLongClickable(true);

		// 上一页 下一页监听
		img_back_map.setOnClickListener(myChoseMapListener);
		img_next_map.setOnClickListener(myChoseMapListener);
		channel_glide_day_bg.setOnClickListener(myChoseMapListener);
	}

	/**
	 * Name of the last tapped tab; map moves refetch only while it equals the whole-country name.
	 */
	private String city_name_click = "";// 点击的城市
	private boolean isOnStop = false;

	/**
	 * isCity true asks for the stations of city_name, false for one point per city. With no
	 * network it posts GET_PM25_FAILED, which hides the mask and clears isLoading; otherwise it
	 * shows the loading mask and fetches on a new thread.
	 */
	private void getNewDataFromNet(final boolean isCity) {

		if (!NetWorkManager.isNetworkAvailable(this)) {
			Message message = mHandler.obtainMessage();
			message.what = GET_PM25_FAILED;
			message.sendToTarget();
			return;
		}
		// Returns while an earlier fetch is still running, so a second request never overlaps.
		if (isLoading)
			return;
		// get data
		if (!isLoading) {
			isLoading = true;
		}
		mHandler.sendEmptyMessage(GET_PM25_START);
		new Thread(new Runnable() {
			public void run() {

				// The shared lists are emptied on the worker thread; the markers are drawn from
				// pmListBean, which is a separate list.
				pmListBeanDetail.list.clear();
				pmListBeanAllCity.list.clear();
				PMListBean pm0 = new PMListBean();

				PMListBean pm0_other = new PMListBean();

				PMListBean pm1 = new PMListBean();
				TLog.Log("zxl---map net 0---" + pm0.list.size() + "---"
						+ pm0_other.list.size() + "---" + pm1.list.size()
						+ "---" + (pm0.list.size() + pm0_other.list.size()));
				// These lists were just created empty, so this condition holds on each run and a
				// request is always made; likewise the inner test reduces to isCity.
				if (pm0.list.size() == 0 || pm0_other.list.size() == 0
						|| pm1.list.size() == 0
						|| (pm0.list.size() + pm0_other.list.size()) < 600) {// 如果上面的请求为空，即处理
					ParserPMJson pm_pmJson_Parser_Min = new ParserPMJson();
					ParserPMJson pm_pmJson_Parser_Min_other = new ParserPMJson();
					ParserPMJson pm_pmJson_Parser_Max = new ParserPMJson();
					final Hashtable<String, String> table = new Hashtable<String, String>();
					if (isCity
							&& (pm0.list.size() == 0
									|| pm0_other.list.size() == 0
									|| (pm0.list.size() + pm0_other.list.size()) < 600)) {// 按城市
						TLog.Log("zkun---isCity" + city_name);
						// The name is URL-encoded twice; a percent escape from the first pass is
						// encoded again, e.g. %E5 becomes %25E5.
						table.put("cityName", URLEncoder
								.encode(URLEncoder.encode(city_name)));
						// The installation id is sent as userCode with each request.
						table.put("userCode",
								Installation.id(ctx));
						TLog.Log("zkun---Installation.id(ctx)"
								+ Installation.id(ctx));
						try {
							String str_result = ApiManager
									.doApiFromNetWorkGet(
											ctx,
											"http://app.airdata.example/queryPointsByCity?",
											table);

							pm0 = (PMListBean) pm_pmJson_Parser_Min
									.getResult(new JSONArray(str_result));

							// The result is cached only when non-empty, so an empty reply does not
							// overwrite the stored list.
							if (pm0.list.size() > 0) {
								SharePreferences.getInstance(ctx)
										.setCountryListDataMin(
												pm0.beanToString());
							}
						} catch (Exception e) {
							e.printStackTrace();
							// On failure the handler clears isLoading and the shared lists stay
							// empty.
							mHandler.sendEmptyMessage(GET_PM25_FAILED);
							return;
						}
					} else if (pm1.list.size() == 0) {
						TLog.Log("zkk-0-" + pm1.list.size());
						try {
							String str_result_all_citye = ApiManager
									.doApiFromNetWorkPost(
											ctx,
											"http://app.airdata.example/queryOnePointOfCity?",
											table);
							pm1 = (PMListBean) pm_pmJson_Parser_Max
									.getResult(new JSONArray(
											str_result_all_citye));
							if (pm1.list.size() > 0) {
								SharePreferences.getInstance(ctx)
										.setCountryListDataMax(
												pm1.beanToString());
							}
						} catch (Exception e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(GET_PM25_FAILED);
							return;
						}
					}
					TLog.Log("zxl--- map net get data 1---"
							+ pmListBeanAllCity.list.size() + "---"
							+ pmListBeanDetail.list.size());
				}
				// Only one of pm0 and pm1 is filled by a call, so one of the two shared lists
				// stays empty.
				pmListBeanDetail.list.addAll(pm0.list);

				pmListBeanAllCity.list.addAll(pm1.list);

				TLog.Log("zxl--- map net get data 2---"
						+ pmListBeanAllCity.list.size() + "---"
						+ pmListBeanDetail.list.size());
				// When the screen is finishing or the map is hidden, the data stays in the shared
				// lists but is not drawn; posting the failure code still clears isLoading.
				if (isFinishing()
						|| bmapView_map == null
						|| (bmapView_map != null && bmapView_map.isShown() == false)) {
					Message message = mHandler.obtainMessage();
					message.what = GET_PM25_FAILED;
					message.sendToTarget();
					return;
				} else {
					// Filters against the current visible box and zoom, choosing the detail or
					// one-point list inside getDataByLatAndLong.
					PMListBean temListBean = getDataByLatAndLong(bmapView_map,
							pmListBeanDetail, pmListBeanAllCity);

					Message message = mHandler.obtainMessage();
					message.what = GET_PM25_SUCCESS;
					message.obj = temListBean;
					message.sendToTarget();

				}
			}
		}).start();

	}

	/**
	 * Takes the south-west and north-east corners as text (x is longitude, y latitude, as the
	 * caller passes them) and POSTs them with the installation id. pm1 stays empty here, so
	 * pmListBeanAllCity ends up empty.
	 */
	private void getNewDataFromNetByVisible(final String southWesx,
			final String southWesy, final String northEastx,
			final String northEasty) {

		if (!NetWorkManager.isNetworkAvailable(this)) {
			Message message = mHandler.obtainMessage();
			message.what = GET_PM25_FAILED;
			message.sendToTarget();
			return;
		}
		if (isLoading)
			return;
		// get data
		if (!isLoading) {
			isLoading = true;
		}
		mHandler.sendEmptyMessage(GET_PM25_START);
		new Thread(new Runnable() {
			public void run() {

				pmListBeanDetail.list.clear();
				pmListBeanAllCity.list.clear();
				PMListBean pm0 = new PMListBean();

				PMListBean pm0_other = new PMListBean();

				PMListBean pm1 = new PMListBean();
				TLog.Log("zxl---map net 0---" + pm0.list.size() + "---"
						+ pm0_other.list.size() + "---" + pm1.list.size()
						+ "---" + (pm0.list.size() + pm0_other.list.size()));
				// As in getNewDataFromNet, the fresh lists are empty, so the box request always
				// runs.
				if (pm0.list.size() == 0 || pm0_other.list.size() == 0
						|| pm1.list.size() == 0
						|| (pm0.list.size() + pm0_other.list.size()) < 600) {// 如果上面的请求为空，即处理
					ParserPMJson pm_pmJson_Parser_Min = new ParserPMJson();

					final Hashtable<String, String> table = new Hashtable<String, String>();

					table.put("southWesx", southWesx);
					table.put("southWesy", southWesy);
					table.put("northEastx", northEastx);
					table.put("northEasty", northEasty);
					table.put("userCode", Installation
							.id(ctx));

					try {
						String str_result = ApiManager.doApiFromNetWorkPost(
								ctx,
								"http://app.airdata.example/queryPointsByVisible?",
								table);

						pm0 = (PMListBean) pm_pmJson_Parser_Min.getResult(new JSONArray(
								str_result));

						if (pm0.list.size() > 0) {
							SharePreferences.getInstance(ctx)
									.setCountryListDataMin(pm0.beanToString());
						}
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(GET_PM25_FAILED);
						return;
					}
				}
				TLog.Log("zxl--- map net get data 1---"
						+ pmListBeanAllCity.list.size() + "---"
						+ pmListBeanDetail.list.size());
				pmListBeanDetail.list.addAll(pm0.list);

				pmListBeanAllCity.list.addAll(pm1.list);

				TLog.Log("zxl--- map net get data 2---"
						+ pmListBeanAllCity.list.size() + "---"
						+ pmListBeanDetail.list.size());
				if (isFinishing()
						|| bmapView_map == null
						|| (bmapView_map != null && bmapView_map.isShown() == false)) {
					Message message = mHandler.obtainMessage();
					message.what = GET_PM25_FAILED;
					message.sendToTarget();
					return;
				} else {
					Message message = mHandler.obtainMessage();
					message.what = GET_PM25_SUCCESS;
					// pm0 is posted directly without getDataByLatAndLong, so zero and non-numeric
					// readings reach setOverlay, where a non-numeric value is drawn as 0.
					message.obj = pm0;
					message.sendToTarget();

				}
			}
		}).start();

	}

	/**
	 * isMin true fetches two station lists for city_name and tags them "0" and "1"; false fetches
	 * the sector list. Request errors are only printed here, so whatever did load is still
	 * filtered and posted.
	 */
	private void getPmDataFromNet(final boolean isMin) {

		if (!NetWorkManager.isNetworkAvailable(this)) {
			Message message = mHandler.obtainMessage();
			message.what = GET_PM25_FAILED;
			message.sendToTarget();
			return;
		}
		if (isLoading)
			return;
		// get data
		if (!isLoading) {
			isLoading = true;
		}
		mHandler.sendEmptyMessage(GET_PM25_START);
		new Thread(new Runnable() {
			public void run() {
				pmListBeanDetail.list.clear();
				pmListBeanAllCity.list.clear();
				PMListBean pm0 = new PMListBean();
				PMListBean pm0_other = new PMListBean();
				PMListBean pm1 = new PMListBean();
				TLog.Log("zxl---map net 0---" + pm0.list.size() + "---"
						+ pm0_other.list.size() + "---" + pm1.list.size()
						+ "---" + (pm0.list.size() + pm0_other.list.size()));
				if (pm0.list.size() == 0 || pm0_other.list.size() == 0
						|| pm1.list.size() == 0
						|| (pm0.list.size() + pm0_other.list.size()) < 600) {// 如果上面的请求为空，即处理
					ParserPMJson pm_pmJson_Parser_Min = new ParserPMJson();
					ParserPMJson pm_pmJson_Parser_Min_other = new ParserPMJson();
					ParserPMJson pm_pmJson_Parser_Max = new ParserPMJson();
					final Hashtable<String, String> table = new Hashtable<String, String>();
					TLog.Log("zxl--- map net get data 0---" + isMin);
					if (isMin
							&& (pm0.list.size() == 0
									|| pm0_other.list.size() == 0
									|| (pm0.list.size() + pm0_other.list.size()) < 600)) {// 按城市
						// This rewrites the city_name field itself, so later requests and tab
						// comparisons see the empty name until the field is set again.
						if ("全国".equals(city_name)) {
							TLog.Log("zkk---全国中缩放。。。。");
							city_name = "";
						}
						table.put("cityname",
								URLEncoder.encode(URLEncoder
										.encode(city_name)));
						try {
							String str_result = ApiManager
									.doApiFromNetWorkGet(
											ctx,
											"http://www.airdata.example/queryPoints?",
											table);

							pm0 = (PMListBean) pm_pmJson_Parser_Min
									.getResult(new JSONArray(str_result));

							// The tag records which of the two requests a bean came from once both
							// lists are merged.
							for (PMBean bean : pm0.list) {
								bean.tag = "0";

							}
							if (pm0.list.size() > 0) {
								SharePreferences.getInstance(ctx)
										.setCountryListDataMin(
												pm0.beanToString());
							}
						} catch (Exception e) {
							// A failure here is only logged, and the second request still runs.
							e.printStackTrace();
						}
						try {
							String str_result_other = ApiManager
									.doApiFromNetWorkGet(
											ctx,
											"http://www.airdata.example/queryPoints_other?",
											table);
							pm0_other = (PMListBean) pm_pmJson_Parser_Min_other
									.getResult(new JSONArray(
											str_result_other));
							for (PMBean bean : pm0_other.list) {
								bean.tag = "1";

							}
							if (pm0_other.list.size() > 0) {
								SharePreferences.getInstance(ctx)
										.setCountryListDataMinOther(
												pm0_other.beanToString());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (pm1.list.size() == 0) {
						TLog.Log("zkk-0-" + pm1.list.size());
						try {
							String str_result_all_citye = ApiManager
									.doApiFromNetWorkGet(
											ctx,
											"http://www.airdata.example/queryPointsSectorInfo",
											table);
							pm1 = (PMListBean) pm_pmJson_Parser_Max
									.getResult(new JSONArray(
											str_result_all_citye));
							if (pm1.list.size() > 0) {
								SharePreferences.getInstance(ctx)
										.setCountryListDataMax(
												pm1.beanToString());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					TLog.Log("zxl--- map net get data 1---"
							+ pmListBeanAllCity.list.size() + "---"
							+ pmListBeanDetail.list.size());
				}
				// Both station lists go into the detail list, first pm0 then pm0_other.
				pmListBeanDetail.list.addAll(pm0.list);
				pmListBeanDetail.list.addAll(pm0_other.list);

				pmListBeanAllCity.list.addAll(pm1.list);

				TLog.Log("zxl--- map net get data 2---"
						+ pmListBeanAllCity.list.size() + "---"
						+ pmListBeanDetail.list.size());
				if (isFinishing()
						|| bmapView_map == null
						|| (bmapView_map != null && bmapView_map.isShown() == false)) {
					Message message = mHandler.obtainMessage();
					message.what = GET_PM25_FAILED;
					message.sendToTarget();
					return;
				} else {
					PMListBean temListBean = getDataByLatAndLong(bmapView_map,
							pmListBeanDetail, pmListBeanAllCity);

					Message message = mHandler.obtainMessage();
					message.what = GET_PM25_SUCCESS;
					message.obj = temListBean;
					message.sendToTarget();

				}
			}
		}).start();

	}

	/**
	 * 根据当前的地图显示区域对地图中的数据进行选择性的取回
	 * 
	 */
	public PMListBean getDataByLatAndLong(
			com.baidu.mapapi.map.MapView mapView, PMListBean pmListBeanDetail,
			PMListBean pmListBeanAllCity) {
		// Example: at zoom 12 with corners sw (39.8, 116.2) and ne (40.1, 116.6), a bean at y
		// 39.9, x 116.4 with value "85" is kept, while "0" and "abc" at the same place are
		// dropped.
		MapStatus ms = mBaiduMap.getMapStatus();
		// Screen point (0, height) is the bottom-left corner, so swLatLng is the south-west corner.
		// (width, 0) is the top-right corner, so neLatLng is the north-east corner. The range
		// checks below rely on swLatLng holding the smaller latitude and longitude.
		android.graphics.Point swPoint = new android.graphics.Point(0,
				mapView.getHeight());
		android.graphics.Point nePoint = new android.graphics.Point(
				mapView.getWidth(), 0);
		LatLng swLatLng = mBaiduMap.getProjection().fromScreenLocation(swPoint);
		LatLng neLatLng = mBaiduMap.getProjection().fromScreenLocation(nePoint);

		PMListBean temListBean = new PMListBean();
		temListBean.list.clear();
		TLog.Log("zkk---" + swLatLng.latitude);
		if (ms.zoom > 10) {
			// From zoom 11 up the per-station detail list is filtered. At zoom 10 or below, the
			// one-point-per-city list is used instead. Both branches keep a bean only if it lies
			// inside the visible box and its value parses as a float above zero. A zero, negative
			// or non-numeric reading is therefore never drawn.
			for (PMBean bean : pmListBeanDetail.list) {
				if ((bean.yvalue >= swLatLng.latitude && bean.yvalue <= neLatLng.latitude)
						&& (bean.xvalue >= swLatLng.longitude && bean.xvalue <= neLatLng.longitude)) {
					// This runs on the worker thread, so a value that is not numeric text is skipped.
					try {
						if (Float.parseFloat(bean.value) > 0) {
							temListBean.list.add(bean);
						}
					} catch (NumberFormatException e) {
					}
				}

			}
		} else {
			for (PMBean bean : pmListBeanAllCity.list) {
				if ((bean.yvalue >= swLatLng.latitude && bean.yvalue <= neLatLng.latitude)
						&& (bean.xvalue >= swLatLng.longitude && bean.xvalue <= neLatLng.longitude)) {
					try {
						if (Float.parseFloat(bean.value) > 0) {
							temListBean.list.add(bean);
						}
					} catch (NumberFormatException e) {
					}
				}
			}
		}
		TLog.Log("zxl---getDataByLatAndLong 2---"
				+ pmListBeanDetail.list.size() + "---"
				+ pmListBeanAllCity.list.size() + "---" + temListBean.list.size()
				+ "---");
		// The returned list is new but holds the same bean objects as the source lists, so changes
		// setOverlay makes to a bean show in both.
		return temListBean;
	}

	/**
	 * Maps each drawn marker to its bean; the user's own marker maps to null so a tap on it opens
	 * nothing.
	 */
	private Map<Marker, PMBean> markerMap = new HashMap<Marker, PMBean>();

	/**
	 * mBaiduMap.clear() removes the old markers first, and then the bitmaps they used are recycled
	 * and the list and marker map emptied before new markers are built.
	 */
	public void setOverlay(final PMListBean listBean) {
		clearOverlay(null);

		for (Bitmap bitmap : listBitmaps) {
			if (bitmap != null && !bitmap.isRecycled())
				bitmap.recycle();
		}
		listBitmaps.clear();

		markerMap.clear();
		TLog.Log("zkk--listBean" + listBean.list.size());
		for (PMBean bean : listBean.list) {
			LatLng latLng = new LatLng(bean.yvalue, bean.xvalue);
			ImageView img = new ImageView(ctx);
			FrameLayout fl = new FrameLayout(ctx);
			fl.addView(img);
			TextView tv = new TextView(ctx);
			// Cuts the value at the decimal point, in the shared bean itself: "85.7" becomes "85",
			// and ".5" becomes an empty string, which fails to parse and draws as 0.
			if (bean.value.contains(".")) {
				bean.value = bean.value.substring(0, bean.value.indexOf("."));
			}
			tv.setText(bean.value);

			// Stays 0 when the text does not parse, which picks the icon and colour for a zero
			// reading.
			float pmValue = 0f;
			try {
				pmValue = Float.valueOf(bean.value);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// Both branches decode the same icon, chosen by the reading's index in
			// IMG_BY_PM_VALUE.
			if ("1".equals(bean.isInternet)) {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						SysParamers.IMG_BY_PM_VALUE[FormatParameters
								.getIndexByPmValue(pmValue)]);
				listBitmaps.add(bitmap);
				img.setImageBitmap(bitmap);
			} else {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						SysParamers.IMG_BY_PM_VALUE[FormatParameters
								.getIndexByPmValue(pmValue)]);
				listBitmaps.add(bitmap);
				img.setImageBitmap(bitmap);
			}
			tv.setTextSize(15);

			// The text colour comes from COLOR_TEXT_BY_PM_VALUE at the same index as the icon.
			tv.setTextColor(Color
					.parseColor(SysParamers.COLOR_TEXT_BY_PM_VALUE[FormatParameters
							.getIndexByPmValue(pmValue)]));

			// Both branches build the same label: the TextView is rendered to a bitmap, rounded
			// and centred over the icon.
			if (0 != pmValue) {

				ImageView img2 = new ImageView(ctx);
				Bitmap valueBitmap = GloableData
						.GetRoundedCornerBitmap(BMapUtil.getBitmapFromView(tv));
				img2.setImageBitmap(valueBitmap);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.CENTER;
				img2.setLayoutParams(lp);
				listBitmaps.add(valueBitmap);
				fl.addView(img2);

			} else {
				ImageView img2 = new ImageView(ctx);
				Bitmap valueBitmap = GloableData
						.GetRoundedCornerBitmap(BMapUtil.getBitmapFromView(tv));
				img2.setImageBitmap(valueBitmap);

				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.CENTER;
				img2.setLayoutParams(lp);
				listBitmaps.add(valueBitmap);
				fl.addView(img2);
			}

			// The icon and label frame is rendered into one bitmap for the marker; when that
			// yields null the bean is skipped, with no marker and no map entry.
			Bitmap markerBitmap = BMapUtil.getBitmapFromView(fl);
			if (markerBitmap == null) {
				TLog.Log("zkun----b  is  null" + markerBitmap + "***" + fl);
				continue;
			}
			// If the descriptor cannot be made it stays null and is still passed to the marker
			// options.
			BitmapDescriptor bdA = null;
			try {
				bdA = BitmapDescriptorFactory.fromBitmap(markerBitmap);
			} catch (Exception e) {
				TLog.Log("zkk----dd" + markerBitmap + "---***" + bdA);
				e.printStackTrace();
			}
			if (bdA == null) {
				TLog.Log("zkk----b  is  null" + bean.pointid + "****" + fl);
			}
			OverlayOptions ooA = new MarkerOptions().position(latLng)
					.icon(bdA).zIndex(5).draggable(true);
			if (ooA == null) {
				TLog.Log("zlll---" + latLng.latitude + "---"
						+ latLng.longitude);
				TLog.Log("zlll--ooAooA  is  null" + bean.pointid + "--");
			}
			// addOverlay returns the new overlay, cast to Marker so a tap can find its bean
			// through markerMap.
			markerMap.put((Marker) (mBaiduMap.addOverlay(ooA)), bean);
		}
		// 用户的本地定位标识
		LatLng myLatLng = new LatLng(Double.parseDouble(SharePreferences
				.getInstance(ctx).getNewLocalLatitude()), Double
				.parseDouble(SharePreferences.getInstance(ctx)
						.getNewLocalLongitude()));
		// 构建Marker图标
		Bitmap myPositionBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_my_position4);
		// The own-position marker uses the saved latitude and longitude text read just above;
		// Double.parseDouble throws if either is not a number, which ends the method before this
		// marker and the click listener are added.
		listBitmaps.add(myPositionBitmap);

		BitmapDescriptor bdA = BitmapDescriptorFactory.fromBitmap(myPositionBitmap);

		OverlayOptions ooA = new MarkerOptions().position(myLatLng).icon(bdA)
				.zIndex(5).draggable(true);
		// 在地图上添加Marker，并显示
		Marker myPositionMarker = (Marker) (mBaiduMap.addOverlay(ooA));
		// A null value marks the own-position marker so the click listener ignores it.
		markerMap.put(myPositionMarker, null);

		// Each call replaces the listener. It captures listBean, which is the pmListBean field, so
		// cityData holds the list as it is when a marker is tapped.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				pm_bean_click = markerMap.get(marker);
				if (pm_bean_click != null) {
					Intent intent = new Intent(ctx, TrendActivity.class);

					intent.putExtra("districtid", pm_bean_click.pointid);
					intent.putExtra("pointname", pm_bean_click.pointName);
					intent.putExtra("IsInternet", pm_bean_click.isInternet);
					intent.putExtra("areano", pm_bean_click.cityId);
					intent.putExtra("cityData", listBean.beanToString());
					intent.putExtra("isLocal", 0);
					intent.putExtra("tag", pm_bean_click.isInternet);
					startActivity(intent);
				}
				// Returning false leaves the tap unconsumed, so the map's own marker handling
				// still runs.
				return false;
			}
		});

	}

	/**
	 * Removes every overlay, the own-position marker included.
	 */
	public void clearOverlay(View view) {
		mBaiduMap.clear();
	}

	public void resetOverlay(View view) {
	}

	/**
	 * The first resume only sets isFirst to false; later resumes reload the saved city, rebuild
	 * the tabs and geocode it again.
	 */
	@Override
	protected void onResume() {
		// 页面统计
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("MainScreen");

		TLog.Log("isFirst");

		isOnStop = false;
		// usercityList is cleared first because initColumnData appends to it.
		if (!isFirst && usercityList != null) {
			// 获取当前城市
			this.city_name = SharePreferences.getInstance(ctx).getCityName();
			TLog.Log("zkk--onResume-city_name" + city_name);
			usercityList.clear();
			setChangelView();
			mHandler.sendEmptyMessage(LOCATION_START);
			mSearch.geocode(new GeoCodeOption().city(city_name).address(
					city_name));
		}
		TLog.Log("zkk--onResume");
		lastDistrict = "";
		// Forwards the lifecycle to the map view.
		if (null != bmapView_map) {
			bmapView_map.onResume();
		}
		// The first block above tested isFirst before this line changes it, so the reload is
		// skipped on the first resume.
		if (!isFirst && pmListBean.list.size() > 0) {
			TLog.Log("继续 overlay");
			resetOverlay(null);
		} else {
			isFirst = false;
		}

		super.onResume();

	}

	@Override
	protected void onPause() {
		TLog.Log("zkk--onPause");

		isOnStop = false;
		super.onPause();
		if (null != bmapView_map) {
			bmapView_map.onPause();
		}

		// 页面统计
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("MainScreen");
	}

	@Override
	protected void onStop() {
		// Stops the shake listener while the screen is not visible.
		MyApplication.mShakeController.unregisterShakeListener(this);

		TLog.Log("zkk--onStop");
		isOnStop = true;
		super.onStop();
		// Markers are cleared and their bitmaps recycled, but listBitmaps keeps the entries; the
		// next setOverlay skips them through its isRecycled check.
		clearOverlay(null);

		for (Bitmap bitmap : listBitmaps) {
			if (bitmap != null && !bitmap.isRecycled())
				bitmap.recycle();
		}
	}

	/**
	 * Clears overlays and recycles bitmaps, then releases the map view and the geocoder before the
	 * platform teardown.
	 */
	@Override
	protected void onDestroy() {
		TLog.Log("zkk--onDestroy");
		isOnStop = true;
		clearOverlay(null);
		for (Bitmap bitmap : listBitmaps) {
			if (bitmap != null && !bitmap.isRecycled())
				bitmap.recycle();
		}
		if (null != bmapView_map) {
			bmapView_map.onDestroy();
		}
		if (mSearch != null) {
			mSearch.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		TLog.Log("zxl---map---result---" + resultCode);
		// FROM_MAP recycles the bitmaps and finishes; FROM_CITY_CHOOSE rebuilds the city tabs.
		if (resultCode == FROM_MAP) {
			for (Bitmap bitmap : listBitmaps) {
				if (bitmap != null && !bitmap.isRecycled())
					bitmap.recycle();
			}
			this.finish();
		} else if (resultCode == FROM_CITY_CHOOSE) {
			TLog.Log("zkk--resultCode" + FROM_CITY_CHOOSE);
			setChangelView();
		}
	}

	GestureDetector detector;
	private GestureUtils.Screen screen;

	/**
	 * Passes each touch on the header frame to the gesture detector.
	 */
	class TouhListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			TLog.Log("zkkk--onTouch");
			// 将触屏事件转化手势事件
			return detector.onTouchEvent(event);
		}

	}

	class GestureListener implements GestureDetector.OnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			TLog.Log("zkkk--onDown");
			return false;
		}

		/**
		 * A fling counts when its main axis moves more than a quarter of the screen. Example: on a
		 * 1080 px wide screen the limit is 270, so a mostly sideways fling of +300 px finishes and
		 * one of -300 px opens the trend screen.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			float x = e2.getX() - e1.getX();
			float y = e2.getY() - e1.getY();

			float x_limit = screen.widthPixels / 4;
			float y_limit = screen.heightPixels / 4;
			float x_abs = Math.abs(x);
			float y_abs = Math.abs(y);

			if (x_abs >= y_abs) {
				// 左右滑动
				if (x > x_limit || x < -x_limit) {
					if (x > 0) {
						TLog.Log("zkk--right");
						finish();

					} else if (x <= 0) {
						TLog.Log("zkk--left");

						Intent intent = new Intent(ctx, TrendActivity.class);
						intent.putExtra("COME_FROM_ACTIVITY", 1);
						startActivity(intent);
						finish();
					}
				}

			} else {
				// 上下滑动
				if (y > y_limit || y < -y_limit) {

					if (y > 0) {
						TLog.Log("zkk--down");
					} else if (y <= 0) {
						TLog.Log("zkk--up");
					}
				}
			}

			// Every fling is reported as consumed, whether or not it passed a threshold.
			return true;

		}

		@Override
		public void onLongPress(MotionEvent e) {
			// 监听 - OnGestureListener - 长按时触发
			TLog.Log("zkkk--onLongPress");
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// 监听 - OnGestureListener - 手指在屏幕上滑动时触发
			TLog.Log("zkkk--onScroll");
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			// 监听 - OnGestureListener - 手指按下但未抬起和拖动时触发
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {

			return false;
		}

	}

	/**
	 * Both location callbacks have empty bodies, so a location delivered here changes nothing.
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {

		}

	}

	/**
	 * Created as a field on the main thread, so messages from the worker threads are handled there
	 * and views are touched only from that thread. Messages that arrive after finish() are
	 * dropped.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (isFinishing())
				return;
			switch (msg.what) {
			case LOCATION_START:
				tv_loading_message.setText("获取城市位置中...");
				linearLayout_loading.setVisibility(View.VISIBLE);
				break;
			case LOCATION_FAILED:
				Toast.makeText(ctx, "获取城市位置失败", Toast.LENGTH_SHORT).show();
				linearLayout_loading.setVisibility(View.GONE);
				break;
			case LOCATION_SUCCESS:
				linearLayout_loading.setVisibility(View.GONE);
				// Stays true after this, letting map moves refetch.
				isLocationSuccess = true;
				getNewDataFromNet(true);
				break;
			case GET_PM25_START:
				tv_loading_message.setText("获取数据中...");
				linearLayout_loading.setVisibility(View.VISIBLE);
				break;
			case GET_PM25_SUCCESS:
				TLog.Log("zkk-GET_PM25_SUCCESS5");
				linearLayout_loading.setVisibility(View.GONE);
				// The filtered list is copied into pmListBean so the drawn set is kept apart from
				// the lists the next fetch clears.
				PMListBean listBean = (PMListBean) msg.obj;// 是过滤后的要显示的
				pmListBean.list.clear();
				pmListBean.list.addAll(listBean.list);
				// 把数据放入到地图
				setOverlay(pmListBean);
				// isLoading is cleared only after the markers are drawn.
				isLoading = false;
				break;
			case GET_PM25_FAILED:
				linearLayout_loading.setVisibility(View.GONE);
				isLoading = false;
				break;
			case GET_NEW_PM25_START:
				break;
			case GET_NEW_PM25_SUCCESS:
				break;
			case GET_NEW_FAILED:
				break;
			case MAP_IMG_CHANGE1:
				break;
			}
		}
	};

	/**
	 * Shows a toast when a share completes; the other callbacks do nothing.
	 */
	private UMSensor.OnSensorListener mSensorListener = new UMSensor.OnSensorListener() {

		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(SHARE_MEDIA platfrom, int eCode,
				SocializeEntity entity) {
			Toast.makeText(ctx, "分享完成", Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onActionComplete(SensorEvent event) {
		}

		@Override
		public void onButtonClick(UMSensor.WhitchButton btn) {
			if (UMSensor.WhitchButton.BUTTON_CANCEL == btn) {
			}
		}
	};

}
