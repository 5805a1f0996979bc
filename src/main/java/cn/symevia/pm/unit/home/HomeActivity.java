/*
 * Shows the air quality for one city: the device position or a chosen city is turned into a city
 * name, that city's monitoring points are fetched and drawn as map markers, and a single PM value
 * drives the number, background image, state text, advice text and a rotating pointer. Worker
 * threads and Baidu SDK callbacks never touch views; they post codes to mHandler, which updates
 * the screen on the main thread and starts the next step. The usual chain is location fix, then
 * INIT_LOCSUCESS, then reverse geocode, then INIT_CITY_LOCSUCESS, then getNewDataFromNet, then
 * GET_PM_SUCCESS, then setOverlay and setAQIData, and finally a position value or a city average
 * through changeView. Steps share state through SharePreferences (current city, location city,
 * stored coordinates, cached point lists, last PM value) and through flags such as isFirst and
 * isFromOtherActivity.
 */
package cn.symevia.pm.unit.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.SensorEvent;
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
import android.view.animation.BounceInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.symevia.pm.R;
import cn.symevia.pm.application.MyApplication;
import cn.symevia.pm.bean.PMBean;
import cn.symevia.pm.bean.PMListBean;
import cn.symevia.pm.bean.PonitswBean;
import cn.symevia.pm.common.BMapUtil;
import cn.symevia.pm.common.DrawerView;
import cn.symevia.pm.common.FormatParameters;
import cn.symevia.pm.common.GloableData;
import cn.symevia.pm.common.SysParamers;
import cn.symevia.pm.config.SharePreferences;
import cn.symevia.pm.parser.ParserPMJson;
import cn.symevia.pm.unit.city.ChoseCityActivity;
import cn.symevia.pm.unit.trend.TrendActivity;
import cn.symevia.pm.unit.wether.WetherActivity;
import cn.symevia.pm.view.CustomActionBar;
import cn.zenvidex.manager.ApiManager;
import cn.zenvidex.manager.GestureUtils;
import cn.zenvidex.manager.GragtUtil;
import cn.zenvidex.manager.Installation;
import cn.zenvidex.manager.LatLonUtil;
import cn.zenvidex.manager.NetWorkManager;
import cn.zenvidex.manager.TLog;
import cn.zenvidex.manager.TopBarUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.sensor.UMSensor;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 主页面
 */
public class HomeActivity extends FragmentActivity {

    /**
     * Sliding side menu built in initSlidingMenu; the top bar's menu button toggles it between
     * menu and content.
     */
    protected SlidingMenu side_drawer;
    private Context ctx;
    private MapView mapView_home;
    private BaiduMap baiduMap;
    private MyApplication myApplication;
    private LinearLayout linearLayout_loading;
    private TextView tv_loading_message;
    /**
     * Labels of the upper panel; tv_pm_value_home holds the PM number, and the state and advice
     * labels are filled from tables indexed by that number.
     */
    private TextView tv_re_location_home, tv_city_name_home_max, tv_city_name_home_min, tv_pm_value_home, tv_aqi_state_home, tv_aqi_content_home,tv_aqi_value_home,tv_pm10_value_home,tv_o3_value_home,tv_so2_value_home,tv_no2_value_home,tv_co_value_home;
    private LinearLayout ll_chose_city_home_max,ll_color_aqi,ll_color_pm10,ll_color_o3,ll_color_so2,ll_color_no2,ll_color_co,ll_color;
    private FrameLayout fl_head_home, fl_aqi_rote;
    private ImageView img_aqi_rote_1, img_aqi_rote_2, img_aqi_rote_3;
    private Bitmap bitmap_aqi_rote_1, bitmap_aqi_rote_3;
    private int lrSpan;
    private int tbSpan;
    /**
     * Background bitmap of the upper panel. Every refresh recycles the previous one before
     * decoding a new one, and onStop and onDestroy recycle it too, so at most one is held at a
     * time.
     */
    private Bitmap bitmap;
    private LinearLayout ll_bg_home_up;
    /**
     * Screen size in pixels; onFling uses a quarter of each side as the minimum swipe distance.
     */
    private GestureUtils.Screen screen;
    /**
     * Gesture detector fed by TouhListener from the content view's touch events.
     */
    GestureDetector detector;
    private TextView popupLeft;
    private TextView popupRight;

    //基础数据
    private double latitude;
    /**
     * Last known device position, read back from SharePreferences strings; it centres the map and
     * is the origin for point distances in setOverlay.
     */
    private double longitude;
    //标记是否是第一次启动
    private boolean isFirst = true;
    //标记图层是否是第一次添加
    private boolean isFirstSetOverlay = true;
    private boolean isLocationSuccess = false;
    /**
     * Last location fix from MyLocationListenner, or the stored position when setOverlay falls
     * back to a plain zoom; changeDataToView weights points around it.
     */
    private LatLng locoData;
    private CustomActionBar bar;
    //标记页面是否处于resume状态
    private boolean isOnResume = false;
    private boolean isOnStop = false;
    private int now_level=0;
    /**
     * Filled on a worker thread just before GET_PM_SUCCESS is posted, then read by the handler
     * when that message runs.
     */
    private PMListBean location_pmListBean = new PMListBean();
    /**
     * Points drawn on the map, rebuilt in setOverlay from the local-city cache; a marker tap sends
     * it serialized to TrendActivity, and changeDataToView prunes it in place.
     */
    private PMListBean temListBeanEnd = new PMListBean();
    /**
     * Values for the current display; each refresh replaces it with a new instance instead of
     * changing the old one.
     */
    private Holder holder = null;
    /**
     * City name shown and refetched in onResume, taken from the stored current city.
     */
    private String location_city_name = "";
    /**
     * level, isover and isfor are only touched by cutMarkForAround.
     */
    int level = 0;
    boolean isover = false;
    boolean isfor = false;
    /***
     * isFromOtherActivity 为true时地理编码结果不再重新获取数据
     */
    boolean isFromOtherActivity = false;
    /***
     * listBitmaps 用于回收地图标记的图片
     */
    private List<Bitmap> listBitmaps = new ArrayList<Bitmap>();
    /**
     * Bean behind the last tapped marker; it stays null when the own-position marker is tapped.
     */
    private PMBean pm_bean_click = new PMBean();
    private String lastDistrict = "";
    private PMListBean pmListBeanDetail = new PMListBean();
    private PMListBean pmListBeanAllCity = new PMListBean();
    private static final int GET_PM_START = 4;
    private static final int GET_PM_FAILED = 5;
    private static final int GET_PM_SUCCESS = 6;
    /**
     * 标记是否是重新定位
     */
    private boolean isReLocation = true;
    /*** 定位点PM值获取的消息 */
    private static final int GET_POSITIONVALUE_START=30;
    private static final int GET_POSITIONVALUE_FAILED=31;
    private static final int GET_POSITIONVALUE_SUCCESS=32;
    /**
     * Last value received as text from either the position or the city-average request; the
     * handler parses it as a float before storing it.
     */
    public static String  myPosition_value;//记录当前城市pm值

    /**
     * Geocoder replaced by initcity before each request and destroyed in onDestroy; each new
     * instance reports to ciotyload.
     */
    GeoCoder mSearch = null; // 搜索模块

    private List<LatLng> latLnglistfor1 = new ArrayList<LatLng>();
    private List<LatLng> latLnglistfor0 = new ArrayList<LatLng>();
    private List<Marker> mMarkerlist = new ArrayList<Marker>();
    /**
     * Maps every marker to its monitoring point; own-position markers map to null, so the click
     * handler ignores them.
     */
    private Map<Marker, PMBean> markerMap = new HashMap<Marker, PMBean>();
    /**
     * Created anew on every initLocation call and stopped once the first fix arrives.
     */
    LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();
    public CityLoad ciotyload = new CityLoad();

    private static final int INIT_START = 20;
    private static final int INIT_FAIL = 22;
    private static final int INIT_LOCSUCESS = 21;
    private static final int INIT_CITY_LOCSUCESS = 23;
    /**
     * Main-thread dispatcher for every screen change. Worker threads build a Message from this
     * handler and call sendToTarget, so view updates always run here in posting order.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOCATION_START:
                    tv_loading_message.setText("定位中...");
                    linearLayout_loading.setVisibility(View.VISIBLE);
                    break;
                case LOCATION_SUCCESS:
                    String city_name = msg.obj.toString();
                    linearLayout_loading.setVisibility(View.GONE);

                    SharePreferences.getInstance(ctx).setLocationCityName(city_name);
                    TLog.Log("zkk---LOCATION_SUCCESS" + city_name);
                    getNewDataFromNet(city_name);
                    tv_city_name_home_max.setText(city_name);
                    break;
                case LOCATION_FAILED:
                    Toast.makeText(ctx, "定位失败", Toast.LENGTH_SHORT).show();
                    linearLayout_loading.setVisibility(View.GONE);
                    break;
                // Hides the pointer and stops its animation while a new list loads, so the old
                // reading is not left on the dial.
                case GET_PM_START:
                    img_aqi_rote_2.clearAnimation();
                    img_aqi_rote_2.setVisibility(View.GONE);
                    tv_loading_message.setText("获取该城市空气状况...");
                    linearLayout_loading.setVisibility(View.VISIBLE);
                    TLog.Log("zkun---GET_PM_START");
                    break;
                // isLoading is cleared so getDataFromNet(String, boolean) can run again.
                // setOverlay runs before setAQIData, so the map and the stored coordinates are in
                // place before the value request starts.
                case GET_PM_SUCCESS:
                    linearLayout_loading.setVisibility(View.GONE);
                    isLoading = false;
                    isFirst = false;
                    TLog.Log("zkun--GET_PM_SUCCESS" + String.valueOf(location_pmListBean));
                    setOverlay();
                    setAQIData(location_pmListBean);
                    if (isReLocation) {
                        isReLocation = false;
                    }
                    break;
                // Also clears isLoading; without this a failed load would block every later
                // getDataFromNet(String, boolean) call.
                case GET_PM_FAILED:
                    Toast.makeText(ctx, "获取失败", Toast.LENGTH_LONG).show();
                    linearLayout_loading.setVisibility(View.GONE);
                    isLoading = false;
                    break;
                case MAP_LEVEL_CHANGE:
                    // Posts the same code again after 100 ms, so once one arrives it keeps
                    // recurring every 100 ms until it is removed from the queue.
                    sendEmptyMessageDelayed(MAP_LEVEL_CHANGE, 100);
                    break;
                //开始初始化
                case INIT_START:
                    tv_loading_message.setText("定位中...");
                    linearLayout_loading.setVisibility(View.VISIBLE);
                    break;
                //开始初始化成功，定位成功
                case INIT_LOCSUCESS:
                    TLog.Log("ztttt----INIT_LOCSUCESS");
                    initcity(false);
                    linearLayout_loading.setVisibility(View.GONE);
                    break;
                //开始初始化失败
                case INIT_FAIL:
                    Toast.makeText(ctx, "定位失败", Toast.LENGTH_SHORT).show();
                    linearLayout_loading.setVisibility(View.GONE);
                    break;
                //地理编码得到城市名
                case INIT_CITY_LOCSUCESS:
                    String cityname = msg.obj.toString();
                    linearLayout_loading.setVisibility(View.GONE);
                    getNewDataFromNet(cityname);
                    tv_city_name_home_max.setText(cityname);
                    break;
                case GET_POSITIONVALUE_START:
                    tv_loading_message.setText("获取数据中...");
                    linearLayout_loading.setVisibility(View.VISIBLE);
                    break;
                case GET_POSITIONVALUE_FAILED:
                    Toast.makeText(ctx, "获取失败", Toast.LENGTH_SHORT).show();
                    linearLayout_loading.setVisibility(View.GONE);
                    break;
                // The text must parse as a float, or Float.parseFloat throws here. The value is
                // stored as the last PM value so onResume can redraw it without a network call.
                case GET_POSITIONVALUE_SUCCESS:
                    linearLayout_loading.setVisibility(View.GONE);
                    myPosition_value = msg.obj.toString();
                    float avg_value = Float.parseFloat(myPosition_value);
                    TLog.Log("zkun---avg_value"+avg_value);
                    SharePreferences.getInstance(ctx).setPMvalue(avg_value);
                    TLog.Log("zkun--GET_POSITIONVALUE_SUCCESS");
                    changeView(myPosition_value);
                    break;
                // Same as the position-value flow, but for the city average that setAQIData
                // requests when the chosen city is not the location city.
                case GET_AVG_VALUE_START:
                    tv_loading_message.setText("获取数据中...");
                    linearLayout_loading.setVisibility(View.VISIBLE);
                    break;
                case GET_AVG_VALUE_FAILED:
                    Toast.makeText(ctx, "获取失败", Toast.LENGTH_SHORT).show();
                    linearLayout_loading.setVisibility(View.GONE);
                    break;
                case GET_AVG_VALUE_SUCCESS:
                    linearLayout_loading.setVisibility(View.GONE);
                    myPosition_value = msg.obj.toString();
                    float avg_values = Float.parseFloat(myPosition_value);
                    SharePreferences.getInstance(ctx).setPMvalue(avg_values);
                    TLog.Log("zkun--GET_AVG_VALUE_SUCCESS");
                    changeView(myPosition_value);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Guard for getDataFromNet(String, boolean): set when a load starts and cleared by
     * GET_PM_SUCCESS or GET_PM_FAILED.
     */
    private boolean isLoading = false;
    private static final int GET_AVG_VALUE_START=40;
    private static final int GET_AVG_VALUE_FAILED=41;
    private static final int GET_AVG_VALUE_SUCCESS=42;

    /**
     * Request code used when opening ChoseCityActivity.
     */
    public static final int RESULT_CHANGE_CITY = 1;
    /**
     * Time of the last Back press that showed the exit hint; onKeyDown compares against it.
     */
    private long mExitTime;
    private static final int MAP_IMG_CHANGE1 = 11;
    private static final int MAP_IMG_CHANGE2 = 12;
    private static final int MAP_IMG_CHANGE3 = 13;
    private static final int MAP_LEVEL_CHANGE = 7;
    private static final int LOCATION_START = 1;
    private static final int LOCATION_FAILED = 2;
    private static final int LOCATION_SUCCESS = 3;
    /**
     * Listener for the share sensor; only a finished share does anything, showing a toast.
     */
    private UMSensor.OnSensorListener mSensorListener = new UMSensor.OnSensorListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onActionComplete(SensorEvent event) {

        }

        @Override
        public void onButtonClick(UMSensor.WhitchButton whitchButton) {
            switch (whitchButton) {
                case BUTTON_CANCEL:
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, SocializeEntity socializeEntity) {
            Toast.makeText(ctx, "分享完成", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * requestWindowFeature has to run before setContentView, because Android throws once content
     * is set. setContentView has to come before init, since init looks up every view by id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //去除标题栏
        setContentView(R.layout.home_activity);
        // ctx must be set before init and initmap, because both and every callback use it.
        ctx = this;
        TLog.Log("zxl---home screen--->" + GloableData.getScreenH(ctx));
        init();

        // Runs after init because the geocode result posted from here updates the views found
        // there.
        initmap();

        // The update check runs only when a network is available; offline, the screen starts
        // without it.
        if (NetWorkManager.isNetworkAvailable(ctx)) {
            //友盟更新
            UmengUpdateAgent.setUpdateOnlyWifi(false);//非wifi下也检查更新
            UmengUpdateAgent.update(this);//调用该方法进行自动更新
            //开启增量更新功能
            UmengUpdateAgent.setDeltaUpdate(true);
            //设置更新回调接口
            UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                @Override
                public void onUpdateReturned(int i, UpdateResponse updateResponse) {
                    TLog.Log("zkk---update---" + i + "---" + updateResponse);
                }
            });
            //设置提示框回调接口
            UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
                @Override
                public void onClick(int i) {
                    TLog.Log("zxl---update onClick---" + i + "---" + isOnResume);
                }
            });
        }
        // Builds the drawer that the top bar's click handler shows and hides.
        initSlidingMenu();

    }

    /**
     * Finds the views, builds the top bar, sizes texts for the screen height and connects the
     * touch and click handlers.
     */
    private void init() {
        //标题栏容器
        fl_head_home = (FrameLayout) findViewById(R.id.fl_head_home);
        //自定义标题栏
        bar = TopBarUtils.creatTopBarImg(ctx, R.drawable.s_btn_top_bar_menu, new View.OnClickListener() {
            public void onClick(View view) {
                if (side_drawer.isMenuShowing()) {
                    side_drawer.showContent();
                } else {
                    side_drawer.showMenu();
                }
            }
        }, "我的PM2.5", 0,new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        fl_head_home.addView(bar);

        // Inflated with no parent, so these two labels exist only in this detached view.
        View viewCache = getLayoutInflater().inflate(R.layout.custom_text_view, null);
        popupLeft = (TextView) viewCache.findViewById(R.id.popleft);
        popupRight = (TextView) viewCache.findViewById(R.id.popright);

        fl_aqi_rote = (FrameLayout) findViewById(R.id.fl_aqi_rote);
        img_aqi_rote_1 = (ImageView) findViewById(R.id.img_aqi_rote_1);
        img_aqi_rote_2 = (ImageView) findViewById(R.id.img_aqi_rote_2);
        img_aqi_rote_3 = (ImageView) findViewById(R.id.img_aqi_rote_3);
        ll_bg_home_up = (LinearLayout) findViewById(R.id.ll_bg_home_up);
        linearLayout_loading = (LinearLayout) findViewById(R.id.linearLayout_loading);
        tv_loading_message = (TextView) findViewById(R.id.tv_loading_message);
        tv_re_location_home = (TextView) findViewById(R.id.tv_re_location_home);
        tv_city_name_home_max = (TextView) findViewById(R.id.tv_city_name_home_max);
        tv_pm_value_home = (TextView) findViewById(R.id.tv_pm_value_home);
        tv_aqi_state_home = (TextView) findViewById(R.id.tv_aqi_state_home);
        tv_aqi_content_home = (TextView) findViewById(R.id.tv_aqi_content_home);
        ll_chose_city_home_max = (LinearLayout) findViewById(R.id.ll_chose_city_home_max);

        ll_color_aqi = (LinearLayout) findViewById(R.id.ll_color_aqi);
        ll_color_pm10 = (LinearLayout) findViewById(R.id.ll_color_pm10);
        ll_color_o3 = (LinearLayout) findViewById(R.id.ll_color_O3);
        ll_color_so2 = (LinearLayout) findViewById(R.id.ll_color_S02);
        ll_color_no2 = (LinearLayout) findViewById(R.id.ll_color_NO2);
        ll_color_co = (LinearLayout) findViewById(R.id.ll_color_CO);
        ll_color = (LinearLayout) findViewById(R.id.ll_color);

        tv_aqi_value_home= (TextView) findViewById(R.id.tv_aqi_value_home);
        tv_pm10_value_home= (TextView) findViewById(R.id.tv_pm10_value_home);
        tv_o3_value_home= (TextView) findViewById(R.id.tv_O3_value_home);
        tv_so2_value_home= (TextView) findViewById(R.id.tv_SO2_value_home);
        tv_no2_value_home= (TextView) findViewById(R.id.tv_NO2_value_home);
        tv_co_value_home= (TextView) findViewById(R.id.tv_CO_value_home);

        // 获取屏幕的像素信息
        screen = GestureUtils.getScreenPix(ctx);
        // 实例化检测器
        detector = new GestureDetector(new GestureListener());
        //设置左右滑动监听
        LinearLayout content = (LinearLayout) findViewById(R.id.content);
        // The detector's onDown returns false, so this listener returns false on ACTION_DOWN and
        // the view's own touch handling runs. Making the view long-clickable makes it take the
        // gesture, so later move and up events still reach the detector and flings are seen.
        content.setOnTouchListener(new TouhListener());
        //允许长按
        content.setLongClickable(true);

        // Text sizes by screen height: 1280 or more gets 80 for the value, e.g. 800 gets 50, and
        // 480 or less shrinks all five labels.
        if (GloableData.getScreenH(ctx) >= 1280) {
            tv_pm_value_home.setTextSize(80);
        } else if (GloableData.getScreenH(ctx) > 480) {
            tv_pm_value_home.setTextSize(50);
        } else {
            tv_re_location_home.setTextSize(15);
            tv_city_name_home_max.setTextSize(15);
            tv_pm_value_home.setTextSize(30);
            tv_aqi_state_home.setTextSize(10);
            tv_aqi_content_home.setTextSize(6);
        }

        // The stored coordinates must parse as doubles, or Double.parseDouble throws and onCreate
        // stops here.
        latitude = Double.parseDouble(SharePreferences.getInstance(ctx).getNewLocalLatitude());
        longitude = Double.parseDouble(SharePreferences.getInstance(ctx).getNewLocalLongitude());
        // The dial area is as wide as the screen and half as tall, e.g. 720 wide gives 720 by 360,
        // which fits a half-circle pointer.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(GloableData.getScreenW(ctx), GloableData.getScreenW(ctx) / 2);
        lp.topMargin = 10;
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        fl_aqi_rote.setLayoutParams(lp);


        // Only this tap starts the GPS location flow; at startup the stored location city is
        // geocoded instead.
        tv_re_location_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initLocation();
            }
        });
        // onActivityResult only calls super; when this screen returns, onResume rereads the stored
        // city name and refetches.
        tv_city_name_home_max.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ctx, ChoseCityActivity.class);
                startActivityForResult(intent, RESULT_CHANGE_CITY);
            }
        });
        img_aqi_rote_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        tv_pm_value_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * 初始化baidu 地图
     */
    private void initmap() {
        //地图初始化
        mapView_home = (MapView) findViewById(R.id.mapView_home);
        // All markers, camera moves and the location layer go through this map object.
        baiduMap = mapView_home.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);//设置为普通地图


        //地理编码
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(ciotyload);
        mSearch.geocode(new GeoCodeOption()
                .city(
                        SharePreferences
                                .getInstance(ctx).getLocationCityName())
                .address(
                        SharePreferences
                                .getInstance(ctx).getLocationCityName()));

        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }
        });
    }

    /**
     * true geocodes the stored current city, only to move the map, because the flag blocks another
     * fetch; false reverse-geocodes the stored fix, and that result always posts
     * INIT_CITY_LOCSUCESS. The geocoder is destroyed and rebuilt each time, so only the latest
     * request reports back.
     */
    private void initcity(boolean isFromChoseCity) {
        TLog.Log("zkun----"+isFromChoseCity);
        if (isFromChoseCity) {
            mSearch.destroy();
            mSearch = GeoCoder.newInstance();
            mSearch.setOnGetGeoCodeResultListener(ciotyload);
            mSearch.geocode(new GeoCodeOption()
                    .city(
                            SharePreferences
                                    .getInstance(ctx).getCityName())
                    .address(
                            SharePreferences
                                    .getInstance(ctx).getCityName()));
            // Set right after the request is issued; CityLoad reads it when the result arrives.
            isFromOtherActivity = true;
        } else {
            if (!isFirst) {
                TLog.Log("zkun--定位后的  经纬度为 " + locoData.latitude);
            }
            // Reloads the coordinates the location listener has just stored, so the reverse
            // geocode and setOverlay use the new fix.
            latitude = Double.parseDouble(SharePreferences.getInstance(ctx).getNewLocalLatitude());
            longitude = Double.parseDouble(SharePreferences.getInstance(ctx).getNewLocalLongitude());

            LatLng ptCenter = new LatLng(latitude, longitude);
            mSearch.destroy();
            mSearch = GeoCoder.newInstance();
            mSearch.setOnGetGeoCodeResultListener(ciotyload);
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));

        }

    }
    /**
     * Shows the loading text, turns on the map's location layer and starts a new LocationClient.
     * The listener stops it after the first fix, so each tap yields one reading.
     */
    private void initLocation(){
        Message message = mHandler.obtainMessage();
        message.what = INIT_START;
        message.sendToTarget();
        isFirst = true;

        // 开启定位图层
        baiduMap.setMyLocationEnabled(true);
        // 定位初始化
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // bd09ll is Baidu's own lat/lng system, the same one the map expects, so the fix can be
        // placed on the map directly.
        option.setCoorType("bd09ll");      //设置返回值的坐标类型。
        mLocClient.setLocOption(option);
        mLocClient.start();

    }
    protected void initSlidingMenu()
    {
        // DrawerView builds the menu for this activity and returns it for the top bar to toggle.
        side_drawer = new DrawerView(this).initSlidingMenu();
    }

    /**
     * Removes every overlay from the map; callers here pass null.
     */
    public void clearOverlay(View view) {
        baiduMap.clear();
    }

    /**根据获取的pm值刷新页面*/
    private void changeView(String myPosition_values){
        float avg_value = Float.parseFloat(myPosition_values);
        holder = new Holder();
        holder.pm_value = avg_value;
        TLog.Log("zkun---" + bitmap);
        if (bitmap != null) {
            //销毁旧资源
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = null;
        }
        // Decoded at screen width and half screen height, the size of the upper panel.
        bitmap = GloableData.decodeSampledBitmapFromResource(
                getResources(),
                SysParamers.BG_BY_PM_VALUE[FormatParameters
                        .getIndexByPmValue(holder.pm_value)],
                GloableData.getScreenW(ctx),
                GloableData.getScreenH(ctx) / 2);
        ll_bg_home_up.setBackgroundDrawable(new BitmapDrawable(bitmap));

        TLog.Log("zkk---setAQIData" + holder.pm_value);
        // The cast drops the fraction, e.g. 75.8 is shown as 75.
        tv_pm_value_home.setText("" + (int) (holder.pm_value));
        tv_aqi_state_home.setText("空气状况:"
                + SysParamers.STATE_BY_PM_VALUE[FormatParameters
                .getIndexByPmValue(holder.pm_value)]);
        tv_aqi_content_home
                .setText("健康建议:"
                        + SysParamers.COTENT_BY_PM_VALUE[FormatParameters
                        .getIndexByPmValue(holder.pm_value)]);
        setRotateAnimation(holder);


    }

    /**
     * Same refresh as changeView, but it uses the last stored PM value and also puts the stored
     * city name in the label when there is one.
     */
    private void setAQIforhome() {
        if(!TextUtils.isEmpty(SharePreferences.getInstance(ctx).getCityName())){
            tv_city_name_home_max.setText(SharePreferences.getInstance(ctx).getCityName());
        }

        holder = new Holder();
        holder.pm_value = SharePreferences.getInstance(ctx).getPMvalue();
        TLog.Log("zkk---holder.pm_value" + holder.pm_value);
        if (bitmap != null) {
            //销毁旧资源
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = null;
        }
        bitmap = GloableData.decodeSampledBitmapFromResource(
                getResources(),
                SysParamers.BG_BY_PM_VALUE[FormatParameters
                        .getIndexByPmValue(holder.pm_value)],
                GloableData.getScreenW(ctx),
                GloableData.getScreenH(ctx) / 2);
        ll_bg_home_up.setBackgroundDrawable(new BitmapDrawable(bitmap));
        TLog.Log("zkk---setAQIData" + holder.pm_value);
        tv_pm_value_home.setText("" + (int) (holder.pm_value));
        tv_aqi_state_home.setText("空气状况:"
                + SysParamers.STATE_BY_PM_VALUE[FormatParameters
                .getIndexByPmValue(holder.pm_value)]);
        tv_aqi_content_home
                .setText("健康建议:"
                        + SysParamers.COTENT_BY_PM_VALUE[FormatParameters
                        .getIndexByPmValue(holder.pm_value)]);
        setRotateAnimation(holder);
    }

    /***
     * 标记初始化
     */
    public void setOverlay() {
        // Removes the old markers before recycling their bitmaps, so no marker still draws from a
        // recycled bitmap.
        clearOverlay(null);
        for(Bitmap bitmap:listBitmaps)
        {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        listBitmaps.clear();
        markerMap.clear();

        temListBeanEnd.list.clear();
        // Points always come from the local-city cache, not from location_pmListBean; that cache
        // is only rewritten with non-empty lists, so a failed fetch leaves the previous points.
        temListBeanEnd.stringToBean(SharePreferences.getInstance(ctx).getLocalCityData());
        // Camera framing only applies when the chosen city is the location city; any other city is
        // geocoded instead, and CityLoad centres the map on it.
        if(!TextUtils.isEmpty(SharePreferences.getInstance(ctx).getCityName())&&
                SharePreferences.getInstance(ctx).getCityName().equals(SharePreferences.getInstance(ctx).getLocationCityName()))
        {
            LatLngBounds.Builder builder=new LatLngBounds.Builder();
            TLog.Log("ziii进来就错了");
            List<Double> distances = new ArrayList<Double>();
            double pointmeter = 0;
            // Distance from the device to each point, so the view can be sized by nearby points.
            for (PMBean bean : temListBeanEnd.list) {
                pointmeter = LatLonUtil.GetDistance(latitude, longitude, bean.yvalue, bean.xvalue);
                distances.add(pointmeter);
                TLog.Log("zkuin---pointmeter" + pointmeter + "--" + bean.pointname);
            }
            // Needs at least three points, because the third smallest distance sets the radius.
            // E.g. 1.2, 3.4, 5.1 and 9.0 sort to a third value of 5.1; DecimalFormat("0") gives
            // "5", and getAround receives 5.
            if(distances.size() > 0 && distances.size() >=3) {//部分城市不足三个 故此处做判断
                Collections.sort(distances);
                double[] maxmetewr ;
                // 以第三近监测点的距离为范围
                maxmetewr = LatLonUtil.getAround(latitude, longitude, Integer.parseInt(new DecimalFormat("0").format(distances.get(2))));
                // Elements 0–1 and 2–3 of the result become two corner points, and the builder's
                // bounds span both.
                LatLng northwest2 = new LatLng(maxmetewr[0], maxmetewr[1]);
                LatLng southwest2 = new LatLng(maxmetewr[2], maxmetewr[3]);

                builder.include(southwest2);
                builder.include(northwest2);
                LatLngBounds bounds = builder.build();

                TLog.Log("zkuin---maxmetewr" +maxmetewr[0]+"--"+maxmetewr[1]+"---"+maxmetewr[2]+"---"+maxmetewr[3]+"----"+bounds.northeast+"----"+bounds.southwest);
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds);
                baiduMap.animateMapStatus(u);
            }else{
                TLog.Log("zlllelse 错了@@@@");

                // With fewer than three points the map centres on the stored position at zoom 10,
                // and locoData is set to that point.
                locoData = new LatLng(latitude,longitude);

                MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(locoData,10f);
                baiduMap.setMapStatus(u);
                baiduMap.animateMapStatus(u);//刷新地图
            }
        }else
        {
            // Cleared just before initcity(true) sets it again, so the flag is true by the time
            // that geocode result comes back.
            isFromOtherActivity=false;

            initcity(true);

            TLog.Log("zkun----location_city_name" + SharePreferences.getInstance(ctx).getCityName());

        }
        TLog.Log("zkun--" + latitude + "**" + longitude);
        // Each point becomes one bitmap marker: a FrameLayout of its level icon with a rounded
        // label of its value centred on top, rendered offscreen.
        for (PMBean bean : temListBeanEnd.list) {

            LatLng stationPosition = new LatLng(bean.yvalue, bean.xvalue);
            ImageView img = new ImageView(ctx);

            FrameLayout fl=new FrameLayout(ctx);
            fl.addView(img);
            //数值文字
            TextView tv = new TextView(ctx);

            // Drops the decimal part as text, e.g. "35.7" becomes "35", so labels and colour
            // lookups use whole numbers.
            if(bean.value.contains(".")){
                bean.value = bean.value.substring(0,bean.value.indexOf("."));
            }
            tv.setText(bean.value);

            // A value that fails to parse stays 0 and so takes the icon and colour for 0.
            float v = 0f;
            try {
                v = Float.valueOf(bean.value);
            }catch(NumberFormatException e){
                e.printStackTrace();
            }
            TLog.Log("各个值为"+v);

            if("1".equals(bean.isInternet)){
                // The icon is picked by level index; every decoded bitmap goes into listBitmaps so
                // the next setOverlay can recycle it.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), SysParamers.IMG_BY_PM_VALUE[FormatParameters.getIndexByPmValue(v)]);
                listBitmaps.add(bitmap);
                img.setImageBitmap(bitmap);

            }else{
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), SysParamers.IMG_BY_PM_VALUE[FormatParameters.getIndexByPmValue(v)]);
                listBitmaps.add(bitmap);
                img.setImageBitmap(bitmap);
            }

            tv.setTextSize(15);
            // Text colour comes from the same level index as the icon, so number and icon match.
            tv.setTextColor(Color.parseColor(SysParamers.COLOR_TEXT_BY_PM_VALUE[FormatParameters.getIndexByPmValue(v)]));

            if(0.000f!=v) {
                ImageView img2 = new ImageView(ctx);
                // The label view is rendered to a bitmap and given rounded corners, then centred
                // over the icon through Gravity.CENTER.
                Bitmap b = BMapUtil.getBitmapFromView(tv);
                b = GloableData.GetRoundedCornerBitmap(b);//绘制圆角背景

                img2.setImageBitmap(b);
                listBitmaps.add(b);
                //居中数字的位置
                FrameLayout.LayoutParams lp= new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity=Gravity.CENTER;
                img2.setLayoutParams(lp);

                fl.addView(img2);


            }else{
                ImageView img2 = new ImageView(ctx);
                Bitmap b=BMapUtil.getBitmapFromView(tv);
                b=GloableData.GetRoundedCornerBitmap(b);//绘制圆角背景
                img2.setImageBitmap(b);
                listBitmaps.add(b);
                //居中数字的位置
                FrameLayout.LayoutParams lp= new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity=Gravity.CENTER;
                img2.setLayoutParams(lp);

                fl.addView(img2);

            }

            // The whole frame, icon and label, is flattened into one bitmap for the marker icon; a
            // null result is only logged.
            BitmapDescriptor bdA = BitmapDescriptorFactory.fromBitmap(BMapUtil
                    .getBitmapFromView(fl));
            if(bdA==null)
            {TLog.Log("zkk----b  is  null"+bean.pointid);}

            OverlayOptions ooA = new MarkerOptions().position(stationPosition)
                    .icon(bdA).zIndex(5).draggable(true);
            Marker mMarkerA = (Marker) baiduMap
                    .addOverlay(ooA);
            // Keeps the bean so the click handler can open its trend page.
            markerMap.put(mMarkerA, bean);


            // Added on every pass of the loop, at the stored device position; it maps to null so
            // taps on it are ignored. With no points, no own-position marker is drawn.
            LatLng ownPosition=new LatLng(Double.parseDouble(SharePreferences.getInstance(ctx).getNewLocalLatitude()), Double.parseDouble(SharePreferences.getInstance(ctx).getNewLocalLongitude()));
            //我的位置标记
            Bitmap positionBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_my_position4);
            listBitmaps.add(positionBitmap);
            BitmapDescriptor bdA2 = BitmapDescriptorFactory.fromBitmap(positionBitmap);
            OverlayOptions ooA2 = new MarkerOptions().position(ownPosition)
                    .icon(bdA2).zIndex(5).draggable(true);
            Marker mMarkerA2 = (Marker) baiduMap
                    .addOverlay(ooA2);
            markerMap.put(mMarkerA2, null);
        }
        // Set anew on every call; returning false lets the map also run its default marker
        // handling.
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {

                pm_bean_click = markerMap.get(marker);
                if (pm_bean_click != null) {
                    Intent intent = new Intent(ctx, TrendActivity.class);
                    intent.putExtra("districtid", pm_bean_click.pointid);
                    intent.putExtra("pointname", pm_bean_click.pointName);
                    intent.putExtra("IsInternet", pm_bean_click.isInternet);
                    intent.putExtra("areano", pm_bean_click.cityId);
                    // The full point list goes along serialized, and the trend page gets the
                    // district id, name, source and city id of the tapped point.
                    intent.putExtra("cityData", temListBeanEnd.beanToString());
                    intent.putExtra("isLocal", 0);//是否是本地城市
                    intent.putExtra("tag", pm_bean_click.tag);//0为监测点，1为其它来源的监测点
                    startActivity(intent);

                }
                return false;
            }
        });
    }

    private void cutMarkForAround() {
        // Steps the zoom from 16 down to 2 around the current centre, recording each level in
        // level, and stops early once isover is true.
        for (int i = 16; i > 1; i--) {
            level = i;
            isfor = true;
            LatLng llPoint = baiduMap.getMapStatus().target;
            MapStatusUpdate u2 = MapStatusUpdateFactory.newLatLngZoom(llPoint, i);
            baiduMap.setMapStatus(u2);
            TLog.Log("kill" + baiduMap.getMapStatus().zoom);
            if (isover) {
                break;
            }
        }
        TLog.Log("zkun---level---" + level);
    }

    /**
     * 定位城市取定位点的pm值，其它城市取城市均值
     */
    private void setAQIData(PMListBean pmListBean) {
        // Location city: the value for the exact stored position is requested. Any other city: the
        // city average is requested. Both answers reach changeView through the handler.
        TLog.Log("zkun--" + SharePreferences.getInstance(ctx).getCityName() + "==="
                + SharePreferences.getInstance(ctx).getLocationCityName());
        if (!TextUtils.isEmpty(SharePreferences.getInstance(ctx).getCityName()) && SharePreferences.getInstance(ctx)
                .getCityName().equals(SharePreferences.getInstance(ctx).getLocationCityName())) {
            TLog.Log("zkun---揍我就不对了啊！！");
            tv_city_name_home_max.setText(SharePreferences.getInstance(ctx).getLocationCityName());
            // Longitude goes first to match the parameter order of getDataFromNet(double, double).
            getDataFromNet(longitude, latitude);
        } else {
            TLog.Log("zkun---走我就对了啊！！");
            getAVGNewDataFromNet(SharePreferences.getInstance(ctx).getCityName());
        }
    }

    /**
     * Derives a PM value for locoData by weighting the map's points and shows it. It reads
     * locoData.latitude, so a location fix or the setOverlay fallback must have set locoData
     * first.
     */
    private void changeDataToView(Holder holder) {
        if (!isFinishing()) {
            // With no count yet, a default background is set and the value starts at 40 with a
            // count of 1; the log line divides by this count.
            if (holder.pm_count == 0) {
                ll_bg_home_up.setBackgroundResource(R.drawable.bg_home_up_1);
                holder.pm_value = 0.0F;
                holder.pm_count = 1;
                holder.pm_value = 40.0F;
            }
            Map<String, Object> pmap = new HashMap<String, Object>();
            TLog.Log("zkk--现在" + temListBeanEnd.list.size());
            int i;
            // 去掉值为0的点
            for (i = 0; i < temListBeanEnd.list.size(); i++) {
                if ("0".equals(temListBeanEnd.list.get(i).value)) {
                    temListBeanEnd.list.remove(i);
                }
            }
            // Same object as temListBeanEnd, so the removals below also change the list the
            // markers and trend page use.
            PMListBean temListBeanEndto0 = temListBeanEnd;
            // Removes from index 9 while the list shrinks. E.g. with 12 points, i=9 removes one
            // (11 left), i=10 removes another (10 left), and the loop ends at 10.
            if (temListBeanEndto0.list.size() > 10) {
                for (i = 9; i < temListBeanEndto0.list.size(); i++) {
                    temListBeanEndto0.list.remove(i);
                }
            }
            for (i = 0; i < temListBeanEndto0.list.size(); i++) {
                PMBean bean = temListBeanEndto0.list.get(i);
                // Keys "0", "1", … with PonitswBean holding the index and the point's x and y
                // values.
                pmap.put("" + i, new PonitswBean(i, bean.xvalue, bean.yvalue));
            }
            pmap = GragtUtil.initPmPoint(pmap, locoData.latitude, locoData.longitude);
            // 按各点权重求定位点的pm值
            double weightedSum = 0.0;
            for (int k = 0; k < pmap.size(); k++) {
                PonitswBean p = (PonitswBean) GragtUtil.temp.get(String.valueOf(k));
                PMBean bean = temListBeanEndto0.list.get(k);
                // Weights come back keyed as index, point id and "_r0"; each point value times its
                // weight is added up.
                double weight = (Double) pmap.get(String.valueOf(k) + "_" + p.getPid() + "_r0");
                weightedSum += Double.parseDouble(bean.value) * weight;
            }
            TLog.Log("zkk--现在" + weightedSum + "以前" + holder.pm_value / holder.pm_count
                    + "temListBeanEndto0.list " + temListBeanEndto0.list.size());
            // The weighted sum is cut to a whole number and stored as the new last PM value for
            // onResume.
            holder.pm_value = (int) weightedSum;
            SharePreferences.getInstance(ctx).setPMvalue(holder.pm_value);
            if (bitmap != null) {
                //销毁旧资源
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                bitmap = null;
            }
            bitmap = GloableData.decodeSampledBitmapFromResource(
                    getResources(),
                    SysParamers.BG_BY_PM_VALUE[FormatParameters
                            .getIndexByPmValue(holder.pm_value)],
                    GloableData.getScreenW(ctx),
                    GloableData.getScreenH(ctx) / 2);
            ll_bg_home_up.setBackgroundDrawable(new BitmapDrawable(bitmap));
            tv_pm_value_home.setText("" + (int) (holder.pm_value));
            tv_aqi_state_home.setText("空气状况:"
                    + SysParamers.STATE_BY_PM_VALUE[FormatParameters
                    .getIndexByPmValue(holder.pm_value)]);
            tv_aqi_content_home
                    .setText("健康建议:"
                            + SysParamers.COTENT_BY_PM_VALUE[FormatParameters
                            .getIndexByPmValue(holder.pm_value)]);
            setRotateAnimation(holder);
        }
    }

    /**
     * 指针旋转动画，pm值500对应180度
     */
    private void setRotateAnimation(Holder holder) {
        // Start at 180°; 500 adds a further 180°. E.g. 100 ends at 216°, 250 at 270°, 500 at 360°.
        // fillAfter keeps the pointer at the end angle after the 3 s bounce.
        RotateAnimation animation = new RotateAnimation(180f, holder.pm_value * 180f / 500f + 180f);
        animation.setDuration(3000);
        animation.setFillAfter(true);
        animation.setInterpolator(new BounceInterpolator());
        img_aqi_rote_2.setAnimation(animation);
        img_aqi_rote_2.startAnimation(animation);
        img_aqi_rote_2.setVisibility(View.VISIBLE);
    }

    //手指触摸事件
    class TouhListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            TLog.Log("zkkk--onTouch");
            return detector.onTouchEvent(event);
        }

    }

    //手势事件
    class GestureListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            TLog.Log("zkkk--onDown");
            return false;
        }

        @Override

        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {
            // Total travel from down to up; the larger of the two axes decides the swipe
            // direction.
            float x = e2.getX() - e1.getX();
            float y = e2.getY() - e1.getY();

            // 横向的距离
            float x_limit = screen.widthPixels / 4;
            // 纵向的距离
            float y_limit = screen.heightPixels / 4;

            if (Math.abs(x) >= Math.abs(y)) { // 左右运动
                if (x > x_limit || x < -x_limit) {
                    if (x > 0) { // 向右滑动
                        TLog.Log("zkk--right");

                    } else if (x <= 0) {// 向左滑动
                        TLog.Log("zkk--left");
                        // Only a left swipe has an action: the weather page opens for the stored
                        // current city, with the extras marking that it was opened from home by
                        // city name.
                        Intent intent = new Intent(ctx,WetherActivity.class);
                        intent.putExtra("FIND_IN_MAP", "FIND_BY_CITY_NAME");//从home进入天气
                        intent.putExtra("cityName", SharePreferences.getInstance(ctx).getCityName());
                        intent.putExtra("COME_FROM_ACTIVITY", 0);
                        startActivity(intent);
                    }
                }
            } else { // 上下运动
                if (y > y_limit || y < -y_limit) {
                    if (y > 0) { // 向下滑动
                        TLog.Log("zkk--down");
                    } else if (y <= 0) {// 向上滑动
                        TLog.Log("zkk--up");
                    }
                }
            }
            // Always reports the fling as handled, whatever its direction or length.
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            TLog.Log("zkkk--onLongPress");
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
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

    /**
     * Value container rebuilt on each refresh; of its fields, this file reads and writes only
     * pm_value and pm_count.
     */
    class Holder {

        public int pm_count = 0;
        public float pm_value = 0;
        public int aqi_count = 0;
        public float aqi_value = 0;
        public int pm10_count = 0;
        public float pm10_value = 0;
        public int o3_count = 0;
        public float o3_value = 0;
        public int so2_count = 0;
        public float so2_value = 0;
        public int no2_count = 0;
        public float no2_value = 0;
        public int co_count = 0;
        public float co_value = 0;

    }

    /***
     * 地理编码结果监听
     */
    public class CityLoad implements OnGetGeoCoderResultListener {

        /**
         * Forward geocode result for a city name. A failure only shows a toast and leaves the map
         * and stored names as they were.
         */
        public void onGetGeoCodeResult(GeoCodeResult result) {
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                Toast.makeText(HomeActivity.this, "搜索失败！", Toast.LENGTH_LONG).show();
                return;
            }
            String cityname = result.getAddress();
            // The length check keeps substring from failing on an empty name; a trailing 市 is cut,
            // e.g. 南京市 becomes 南京, so names match the stored and queried city names.
            if (cityname.length() > 0 && "市".equals(cityname.substring(cityname.length() - 1))) {
                cityname = cityname.substring(0, cityname.length() - 1);
            }

            // Only a geocode that did not come from initcity(true) starts a data fetch.
            if(!isFromOtherActivity)
            {
                Message message = mHandler.obtainMessage();
                message.what = INIT_CITY_LOCSUCESS;
                message.obj = cityname;
                message.sendToTarget();
            }
            SharePreferences.getInstance(ctx).setCityName(cityname);
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(result.getLocation(), 12f);
            // The map first jumps to the centre, then animates to zoom 12 on it.
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
            baiduMap.animateMapStatus(u);
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                Toast.makeText(ctx, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
                return;
            }
            // Only the city field of the address is used, with a trailing 市 cut as in the forward
            // case.
            String cityname = result.getAddressDetail().city;
            if (cityname.length() > 0 && "市".equals(cityname.substring(cityname.length() - 1))) {
                cityname = cityname.substring(0, cityname.length() - 1);
            }

            Message message = mHandler.obtainMessage();
            message.what = INIT_CITY_LOCSUCESS;
            message.obj = cityname;
            message.sendToTarget();
            SharePreferences.getInstance(ctx).setCityName(cityname);
            SharePreferences.getInstance(ctx).setLocationCityName(cityname);
        }
    }

     /***
     * 定位点监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        /**
         * Receives a fix, shows it on the map layer, stores it and starts the reverse geocode
         * through INIT_LOCSUCESS.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mapView_home == null) {
                // A null fix, or a map view that is gone, ends the attempt with INIT_FAIL, and
                // nothing is stored.
                Message message = mHandler.obtainMessage();
                message.what = INIT_FAIL;
                message.sendToTarget();
                return;
            }
            // Accuracy radius and position come from the fix; the direction is fixed at 100.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            baiduMap.setMyLocationData(locData);

            // Stopping after the first fix makes each initLocation call one-shot.
            mLocClient.stop();
            isFirst = false;

            locoData = new LatLng(location.getLatitude(), location.getLongitude());

            // Stored as text, e.g. "31.2304"; init, initcity and setOverlay parse it back with
            // Double.parseDouble.
            SharePreferences.getInstance(ctx).setNewLocalLatitude("" + locData.latitude);
            SharePreferences.getInstance(ctx).setNewLocalLongitude("" + locData.longitude);
            Message message = mHandler.obtainMessage();
            message.what = INIT_LOCSUCESS;
            message.sendToTarget();
            TLog.Log("zkk--- isFirst is " + isFirst);
        }

        @Override
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }


    @Override
    protected void onRestart() {
        TLog.Log("zkkk----onRestart");
        // Caches the stored current city before the activity comes back; onResume overwrites it
        // when a name is stored.
        location_city_name = SharePreferences.getInstance(ctx).getCityName();
        super.onRestart();
    }

    /** 定位点的PM获取 */
    private void getDataFromNet(final double longitude, final double latitude) {
        // Shows the loading text, then requests the value at one position on a worker thread.
        // Network errors, bad JSON and an empty array all throw and end as
        // GET_POSITIONVALUE_FAILED.
        mHandler.sendEmptyMessage(GET_POSITIONVALUE_START);
        if (NetWorkManager.isNetworkAvailable(ctx)) {
            new Thread(new Runnable() {

                public void run() {
                    Message message = mHandler.obtainMessage();
                    Hashtable<String, String> table = new Hashtable<String, String>();
                    // x is longitude and y is latitude in the query.
                    table.put("coordsx", longitude+"");
                    table.put("coordsy", latitude+"" );
                    // The installation id goes with every request as userCode.
                    table.put("userCode", Installation.id(ctx));

                    try {
                        String str_result = ApiManager.doApiFromNetWorkGet(ctx,
                                "http://app.airquality.example/queryPm25ByPosition?", table);
                        // Only the "value" field of the first array element is used.
                        JSONArray jsonArray = new JSONArray(str_result);
                        JSONObject json_pmbean = jsonArray.getJSONObject(0);
                        String myPosition_value_temp = json_pmbean.getString("value");

                        message.what = GET_POSITIONVALUE_SUCCESS;
                        message.obj=myPosition_value_temp;
                        message.sendToTarget();
                    } catch (Exception e) {
                        e.printStackTrace();
                        message.what = GET_POSITIONVALUE_FAILED;
                        message.sendToTarget();
                    }

                }
            }).start();
        } else {
            // Offline, failure is posted at once and no thread is started.
            Message message = mHandler.obtainMessage();
            message.what = GET_POSITIONVALUE_FAILED;
            message.sendToTarget();
        }
    }

    /** 城市PM均值数据获取 */
    private void getAVGNewDataFromNet(final String city_name) {
        // Same shape as the position request, but it asks for the average of one city and reports
        // through the GET_AVG_VALUE codes.
        mHandler.sendEmptyMessage(GET_AVG_VALUE_START);
        if (NetWorkManager.isNetworkAvailable(ctx)) {
            new Thread(new Runnable() {

                public void run() {
                    Message message = mHandler.obtainMessage();
                    Hashtable<String, String> table = new Hashtable<String, String>();
                    // Encoded twice, so a reserved character is escaped again, e.g. "Xi An"
                    // becomes "Xi+An" and then "Xi%2BAn".
                    table.put("cityName", URLEncoder.encode(URLEncoder.encode(city_name)));
                    table.put("userCode", Installation.id(ctx));

                    try {
                        String str_result = ApiManager.doApiFromNetWorkGet(ctx,
                                "http://app.airquality.example/queryAvgValueByCity?", table);
                        JSONArray jsonArray = new JSONArray(str_result);
                        JSONObject json_pmbean = jsonArray.getJSONObject(0);
                        String myPosition_value_temp = json_pmbean.getString("value");

                        message.what = GET_AVG_VALUE_SUCCESS;
                        message.obj=myPosition_value_temp;
                        message.sendToTarget();
                    } catch (Exception e) {
                        e.printStackTrace();
                        message.what = GET_AVG_VALUE_FAILED;
                        message.sendToTarget();
                    }

                }
            }).start();
        } else {
            Message message = mHandler.obtainMessage();
            message.what = GET_AVG_VALUE_FAILED;
            message.sendToTarget();
        }
    }

    /** 获取城市监测点数据 */
    private void getNewDataFromNet(final String city_name) {
        // Fetches the points of one city on a worker thread. An exception is only printed; the
        // thread still clears location_pmListBean, stores it and posts GET_PM_SUCCESS, so the
        // handler path runs even with an empty list.
        mHandler.sendEmptyMessage(GET_PM_START);
        if (NetWorkManager.isNetworkAvailable(ctx)) {
            new Thread(new Runnable() {

                public void run() {
                    Message message = mHandler.obtainMessage();

                    PMListBean temLocalListBean = new PMListBean();
                    temLocalListBean.list.clear();

                    // 解释器
                    ParserPMJson parser1 = new ParserPMJson();

                    // 获取参数
                    Hashtable<String, String> table = new Hashtable<String, String>();
                    TLog.Log("zkun---" + city_name);
                    table.put("cityName", URLEncoder.encode(URLEncoder.encode(city_name)));
                    table.put("userCode", Installation.id(ctx));
                    // 保存数据
                    PMListBean pmListBean = new PMListBean();
                    try {
                        // 从网络获取数据
                        String str_result = ApiManager.doApiFromNetWorkGet(
                                ctx, "http://app.airquality.example/queryPointsByCity?", table);

                        pmListBean = (PMListBean) parser1.getResult(new JSONArray(str_result));
                        TLog.Log("各个值为" + str_result);

                        temLocalListBean.list.addAll(pmListBean.list);

                        TLog.Log("zkun---home get ---" + pmListBean.list.size());

                        TLog.Log("各个值为--" + pmListBean.list.size() + "--" + str_result);

                        // Only a non-empty list replaces the local-city cache that setOverlay
                        // draws from.
                        if (temLocalListBean.list.size() > 0)
                        {
                            SharePreferences.getInstance(ctx).setLocalCityData(temLocalListBean.beanToString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    location_pmListBean.list.clear();
                    location_pmListBean.list.addAll(temLocalListBean.list);
                    TLog.Log("zkk--location_pmListBean" +temLocalListBean.list);
                    // The city cache is written even when the list is empty.
                    SharePreferences.getInstance(ctx).setCityData(location_pmListBean.beanToString());
                    message.what = GET_PM_SUCCESS;
                    message.sendToTarget();
                }
            }).start();
        } else {
            Message message = mHandler.obtainMessage();
            message.what = GET_PM_FAILED;
            message.sendToTarget();
        }


    }

    /** 获取各市点方法 */
    private void getDataFromNet(final String city_name,
                                final boolean isRefresh) {
        // Only one load runs at a time; a call made while isLoading is true is dropped.
        if (!isLoading) {
            if (!isLoading)
                isLoading = true;
            mHandler.sendEmptyMessage(GET_PM_START);
            if (NetWorkManager.isNetworkAvailable(ctx)) {
                new Thread(new Runnable() {

                    public void run() {
                        Message message = mHandler.obtainMessage();

                        PMListBean temListBean = new PMListBean();
                        temListBean.list.clear();
                        TLog.Log("zkk---city_name1111" + city_name);

                        // For the location city both point sources are fetched and merged into the
                        // local-city cache first, each behind its own try, so one failure keeps
                        // the other's points.
                        if (city_name.equals(SharePreferences.getInstance(
                                ctx).getLocationCityName())) {
                            PMListBean temLocalListBean = new PMListBean();
                            temLocalListBean.list.clear();
                            /**
                             * 定位地区缓存
                             */
                            // 解释器
                            ParserPMJson parser1 = new ParserPMJson();
                            ParserPMJson parser2 = new ParserPMJson();
                            // 获取参数
                            Hashtable<String, String> table = new Hashtable<String, String>();
                            table.put("cityname", URLEncoder.encode(URLEncoder.encode(city_name)));
                            // 保存数据
                            PMListBean pmListBean = new PMListBean();

                            try {
                                // 从网络获取数据
                                String str_result = ApiManager
                                        .doApiFromNetWorkGet(
                                                ctx, "http://www.airquality.example/queryPoints?", table);
                                //解析从网络获取的数据
                                pmListBean = (PMListBean) parser1
                                        .getResult(new JSONArray(
                                                str_result));
                                for (PMBean bean : pmListBean.list) {
                                    // Tag "0" marks points from the main source, "1" those from
                                    // the other source; the tag is sent to TrendActivity on a tap.
                                    bean.tag = "0";
                                }

                                temLocalListBean.list.addAll(pmListBean.list);
                                TLog.Log("zxl---home get ---"
                                        + pmListBean.list.size());

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            PMListBean pmListBeanOther = new PMListBean();

                            try {
                                // 从网络获取数据
                                String str_result_other = ApiManager
                                        .doApiFromNetWorkGet(
                                                ctx,
                                                "http://www.airquality.example/queryPoints_other?",
                                                table);
                                //解析从网络获取的数据
                                pmListBeanOther = (PMListBean) parser2
                                        .getResult(new JSONArray(
                                                str_result_other));

                                for (PMBean bean : pmListBeanOther.list) {
                                    bean.tag = "1";
                                }
                                temLocalListBean.list
                                        .addAll(pmListBeanOther.list);
                                TLog.Log("zxl---home get other---"
                                        + pmListBeanOther.list.size());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (temLocalListBean.list.size() > 0) {
                                SharePreferences.getInstance(ctx)
                                        .setLocalCityData(
                                                temLocalListBean
                                                        .beanToString());
                            }
                        }
                        // Cached city data is reused only for a non-refresh load of the stored
                        // current city with a non-empty cache; any other case fetches both sources
                        // again.
                        if (!isRefresh && city_name.equals(SharePreferences.getInstance(ctx).getCityName()) && !TextUtils.isEmpty(SharePreferences.getInstance(ctx).getCityData())) {
                            temListBean.stringToBean(SharePreferences.getInstance(ctx).getCityData());
                            TLog.Log("zkk----ddddddd");
                        } else {
                            // 解释器
                            ParserPMJson parser1 = new ParserPMJson();
                            ParserPMJson parser2 = new ParserPMJson();
                            // 获取参数
                            Hashtable<String, String> table = new Hashtable<String, String>();
                            table.put("cityname", URLEncoder.encode(URLEncoder.encode(city_name)));
                            TLog.Log("zxl---get city name---" + city_name);

                            // 保存数据
                            PMListBean pmListBean = new PMListBean();
                            try {
                                // 从网络获取数据
                                String str_result = ApiManager
                                        .doApiFromNetWorkGet(
                                                ctx, "http://www.airquality.example/queryPoints?", table);
                                pmListBean = (PMListBean) parser1
                                        .getResult(new JSONArray(
                                                str_result));
                                TLog.Log("zkk---citydate---" + str_result);
                                for (PMBean bean : pmListBean.list) {
                                    bean.tag = "0";
                                }
                                temListBean.list.addAll(pmListBean.list);
                                TLog.Log("zxl---home get ---"
                                        + pmListBean.list.size());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            PMListBean pmListBeanOther = new PMListBean();

                            try {
                                // 从网络获取数据
                                String str_result_other = ApiManager
                                        .doApiFromNetWorkGet(
                                                ctx,
                                                "http://www.airquality.example/queryPoints_other?",
                                                table);
                                pmListBeanOther = (PMListBean) parser2
                                        .getResult(new JSONArray(
                                                str_result_other));

                                for (PMBean bean : pmListBeanOther.list) {
                                    bean.tag = "1";
                                }
                                temListBean.list.addAll(pmListBeanOther.list);
                                TLog.Log("zxl---home get other---"
                                        + pmListBeanOther.list.size());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // A non-empty merged list updates the city cache, and also the local
                            // cache when this is the location city.
                            if (temListBean.list.size() > 0) {
                                SharePreferences.getInstance(ctx).setCityData(temListBean.beanToString());
                                if (city_name.equals(SharePreferences.getInstance(ctx).getLocationCityName())) {
                                    SharePreferences.getInstance(ctx).setLocalCityData(temListBean.beanToString());
                                }
                            }
                        }

                        // Published to the shared list just before success is posted, so the
                        // handler reads the finished list.
                        location_pmListBean.list.clear();
                        location_pmListBean.list.addAll(temListBean.list);
                        TLog.Log("zkk--location_pmListBean" + location_pmListBean.list);
                        message.what = GET_PM_SUCCESS;
                        message.sendToTarget();
                    }

                }).start();
            } else {
                Message message = mHandler.obtainMessage();
                message.what = GET_PM_FAILED;
                message.sendToTarget();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No result is read here; the city change is picked up from SharePreferences in onResume.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        // isOnStop and isOnResume track the lifecycle; of the two, only isOnResume is read, in a
        // log line.
        isOnStop = false;
        isOnResume = true;
        lastDistrict = "";
        // An empty stored name keeps the name cached in onRestart or the previous one.
        if (!TextUtils.isEmpty(SharePreferences.getInstance(ctx).getCityName())) {
            location_city_name = SharePreferences.getInstance(ctx).getCityName();
        }
        // On the first run the geocode started in initmap triggers the fetch, so only later
        // resumes fetch here.
        if (!isFirst) {
            getNewDataFromNet(location_city_name);
        }
        TLog.Log("zkun---22" + location_city_name);
        tv_city_name_home_max.setText(location_city_name);
        // The display is redrawn at once from the last stored value, before any new data arrives.
        holder = new Holder();
        holder.pm_value = SharePreferences.getInstance(ctx).getPMvalue();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        TLog.Log("zkun---PMvalue()" + SharePreferences.getInstance(ctx).getPMvalue() + "holder" + holder.pm_value);
        if (holder == null) {
            bitmap = GloableData.decodeSampledBitmapFromResource(getResources(), SysParamers.BG_BY_PM_VALUE[0], GloableData.getScreenW(ctx), GloableData.getScreenH(ctx));
        } else {

            // Decoded at full screen height, while the other refreshes use half.
            bitmap = GloableData.decodeSampledBitmapFromResource(getResources(), SysParamers.BG_BY_PM_VALUE[FormatParameters.getIndexByPmValue(holder.pm_value)], GloableData.getScreenW(ctx), GloableData.getScreenH(ctx));

        }
        ll_bg_home_up.setBackgroundDrawable(new BitmapDrawable(bitmap));

        TLog.Log("zkk---setAQIData" + holder.pm_value);
        tv_pm_value_home.setText("" + (int) (holder.pm_value));
        tv_aqi_state_home.setText("空气状况:"
                + SysParamers.STATE_BY_PM_VALUE[FormatParameters
                .getIndexByPmValue(holder.pm_value)]);
        tv_aqi_content_home
                .setText("健康建议:"
                        + SysParamers.COTENT_BY_PM_VALUE[FormatParameters
                        .getIndexByPmValue(holder.pm_value)]);
        // The map view must get the activity's resume and pause calls to run and stop its drawing.
        mapView_home.onResume();
        super.onResume();
        // Starts the analytics session and the "MainScreen" page; onPause ends both.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("MainScreen");
    }

    @Override
    protected void onPause() {
        isOnStop = false;
        isOnResume = false;
        // Detaches the shake listener held by the application object for this activity.
        MyApplication.mShakeController.unregisterShakeListener(this);
        mapView_home.onPause();
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("MainScreen");
    }

    @Override
    protected void onStop() {
        isOnStop = true;
        super.onStop();
        // Markers and the background are dropped while hidden; onResume decodes a new background
        // and, after the first run, refetches, which rebuilds the markers.
        clearOverlay(null);
        if (bitmap != null) {
            //销毁旧资源
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = null;
        }
    }

    @Override
    protected void onDestroy() {
        isOnStop = true;
        // Releases the geocoder, background, location client, location layer and map view; the map
        // view is destroyed before super.
        if (mSearch != null) {
            mSearch.destroy();
        }

        if (bitmap != null) {
            //销毁旧资源
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = null;
        }
        // 退出时销毁定位
        if (mLocClient != null)
            mLocClient.stop();
        // 关闭定位图层
        if (baiduMap != null)
            baiduMap.setMyLocationEnabled(false);
        if (mapView_home != null)
            mapView_home.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        TLog.Log("zxl---home save");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        TLog.Log("zxl---home restore");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // Two Back presses within 2000 ms end the process. E.g. a first press shows the
                // hint and saves the time; a second at 1500 ms exits, one at 2500 ms shows the
                // hint again.
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    TLog.Log("zkk--在按一次退出");
                    Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                    mExitTime = System.currentTimeMillis();
                } else {
                    System.exit(0);
                }
                break;
            }
            // Menu is consumed with no action, because result stays true.
            case KeyEvent.KEYCODE_MENU: {
                break;
            }
            default: {
                // Every other key gets the default handling.
                result = super.onKeyDown(keyCode, event);
                break;
            }
        }
        return result;
    }
}
