/*
 * Shows an About page in a WebView under a custom top bar, with a sliding drawer menu and swipe
 * navigation. onCreate builds the bar, whose buttons toggle the drawer or close the screen. It
 * then loads the page with the app's version name as a query parameter and shows a loading overlay
 * while each page loads. A delayed task sizes the WebView to the space below the bar. onResume
 * registers shake-to-share and starts analytics page tracking, which onStop and onPause undo; a
 * long rightward fling opens RankActivity and closes this screen.
 */
package cn.symevia.pm.unit.about;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.SensorEvent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.symevia.pm.R;
import cn.symevia.pm.application.MyApplication;
import cn.symevia.pm.common.DrawerView;
import cn.symevia.pm.common.GloableData;
import cn.symevia.pm.unit.rank.RankActivity;
import cn.symevia.pm.view.CustomActionBar;
import cn.zenvidex.manager.GestureUtils;
import cn.zenvidex.manager.TLog;
import cn.zenvidex.manager.TopBarUtils;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.umeng.analytics.MobclickAgent;
import com.umeng.scrshot.adapter.UMAppAdapter;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.sensor.UMSensor;
import com.umeng.socialize.sensor.beans.ShakeMsgType;

import java.util.ArrayList;
import java.util.List;

public class AboutActivity extends FragmentActivity {

	private Context ctx;
	private CustomActionBar bar;

	private LinearLayout ll_about_us;
	private FrameLayout fl_head_about_us;
	
	private WebView webView_about_us;
	
	private LinearLayout linearLayout_loading;
	private TextView tv_loading_message;
	
	/**
	 * Set only in initSlidingMenu; the top bar's menu button reads it on each click.
	 */
	protected SlidingMenu side_drawer;

	private int index_activity = -1;

	private MyApplication myApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		myApplication = (MyApplication) getApplication();

		// Android requires window features before setContentView; a later call throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_us_activity);

		ctx = this;

		// init runs first, but the drawer it refers to is only read on click, after
		// initSlidingMenu has set it.
		init();
		
		initSlidingMenu();
	
	}

	private void init() {
		
		fl_head_about_us = (FrameLayout) findViewById(R.id.fl_head_about_us);
		
		// The first button, with the menu image, shows or hides the drawer; the second, with the
		// back image, finishes the activity.
		bar = TopBarUtils.creatTopBarImg(ctx, R.drawable.s_btn_top_bar_menu, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(side_drawer.isMenuShowing()){
					side_drawer.showContent();
				}
				else{
					side_drawer.showMenu();
				}
			}
		}, "关于我们", R.drawable.s_btn_top_bar_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AboutActivity.this.finish();
			}
		});
		fl_head_about_us.addView(bar);

		linearLayout_loading = (LinearLayout) findViewById(R.id.linearLayout_loading);
		tv_loading_message = (TextView) findViewById(R.id.tv_loading_message);
		
		webView_about_us = (WebView) findViewById(R.id.webView_about_us);
		//设置WebView支持js
		webView_about_us.getSettings().setJavaScriptEnabled(true);
		//网页在WebView中打开，不跳转出到浏览器
		webView_about_us.setWebViewClient(new WebViewClient(){
			//开始加载网页
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The overlay appears at the start of every page load, including links followed
				// inside the view, and onPageFinished hides it.
				super.onPageStarted(view, url, favicon);
				//显示菊花转
				tv_loading_message.setText("加载中...");
				linearLayout_loading.setVisibility(View.VISIBLE);
			}
			//使用WebView被调用时
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				//加载网页
				view.loadUrl(url);
				//返回true,代表事件已经处理了,事件不在传递
				return true;
			}
			//加载网页结束
			@Override
			public void onPageFinished(WebView view, String url) {
				//关闭菊花转
				linearLayout_loading.setVisibility(View.GONE);
			}
		});
		// getVersion gives the manifest version name, or "1.0" if the package lookup fails.
		TLog.Log("zxl---about version--->"+getVersion(ctx));
		//加载网页
		webView_about_us.loadUrl("http://www.about-page.example/about.html?version="+getVersion(ctx));
        //设置主要webView显示的高度
		Handler mHandler = new Handler();
		// Delayed 500 ms so the bar has been laid out and its position and height are no longer
		// zero; skipped when the page was already destroyed.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (webView_about_us == null) {
					return;
				}
				int[] location = new int[2];
				bar.getLocationInWindow(location); //获取控件在窗体中的xy坐标
				// The cast requires the WebView's parent to be a FrameLayout.
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) webView_about_us.getLayoutParams();
				// Example: screen height 1920, bar top at 75 and bar height 144 give 1920 - 75 -
				// 144 = 1701 pixels for the page.
				lp.height = GloableData.getScreenH(ctx) - location[1] - bar.getHeight();
				lp.width = GloableData.getScreenW(ctx);
				webView_about_us.setLayoutParams(lp);
				TLog.Log("zxl---about webview--->"+lp.height+"--->"+location[1]+"--->"+bar.getHeight());
			}
		}, 500);
        
		/***************手势操作*******************/
		screen = GestureUtils.getScreenPix(ctx);
		// The detector gets every touch from the WebView through TouhListener and reports flings
		// to GestureListener.
		detector = new GestureDetector(new GestureListener());
		webView_about_us = (WebView) findViewById(R.id.webView_about_us);
		// Since onDown returns false, a touch still starts in the WebView as usual and its own
		// scrolling keeps working.
		webView_about_us.setOnTouchListener(new TouhListener());
		webView_about_us.setLongClickable(true);
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Ends the "MainScreen" page span that onResume starts.
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("MainScreen");		
	}
	
	/**
	 * 初始化侧拉菜单
	 */
	protected void initSlidingMenu(){
		// DrawerView builds the drawer for this activity; the returned menu is kept for the bar's
		// toggle.
		this.side_drawer = new DrawerView(AboutActivity.this).initSlidingMenu();
	}
	
	/**
	 * 版本名
	 * @param context
	 * @return
	 */
	public String getVersion(Context context) {
		// Returned when the package lookup fails.
		String versionName = "1.0";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName; 
		} catch (PackageManager.NameNotFoundException e) { 
			e.printStackTrace(); 
		}
		return versionName;
	} 
	/**
	 * 版本号
	 * @param context
	 * @return
	 */
	public int getVersionCode(Context context) {
		// 0 is returned when the package lookup fails.
		int versionCode = 0;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = pi.versionCode; 
		} catch (PackageManager.NameNotFoundException e) { 
			e.printStackTrace(); 
		}
		return versionCode;
	} 
	
	
	@Override
	protected void onResume() {
		/**
		 * 设置摇一摇分享内容*/

		//屏幕快照适配器
		UMAppAdapter appAdapter = new UMAppAdapter(this); 
		//要分享到的目标平台
		List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();
		// Platforms offered when a shake triggers sharing.
		platforms.add(SHARE_MEDIA.QZONE);
		platforms.add(SHARE_MEDIA.WEIXIN_CIRCLE);
		platforms.add(SHARE_MEDIA.WEIXIN);
		platforms.add(SHARE_MEDIA.SINA);
		platforms.add(SHARE_MEDIA.QQ);

		//设置分享内容
		MyApplication.mShakeController.setShareContent(getResources().getString(R.string.shareApp));

		MyApplication.mShakeController.setShakeMsgType(ShakeMsgType.PLATFORM_SCRSHOT);
		MyApplication.mShakeController.setShakeMsgType(ShakeMsgType.PLATFORM_SCRSHOT);
		// Registered on each resume and removed in onStop, so shaking shares only while the screen
		// is shown.
		MyApplication.mShakeController.registerShakeListender(AboutActivity.this, appAdapter, platforms, mSensorListener);

		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("MainScreen");  //手动统计页面("MainScreen"为页面名称，可自定义)
	}
	
	/**
	 * 摇一摇
	 */
	private UMSensor.OnSensorListener mSensorListener = new UMSensor.OnSensorListener() {

		@Override
		public void onStart() {

		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
			Toast.makeText(ctx, "分享完成", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onActionComplete(SensorEvent event) {

		}

		@Override
		public void onButtonClick(UMSensor.WhitchButton button) {
			switch (button) {
				case BUTTON_CANCEL:
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onStop() {
		MyApplication.mShakeController.unregisterShakeListener(this);
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A destroyed WebView must not be used again, so the field is cleared after destroy.
		if(webView_about_us != null){
			webView_about_us.setFocusable(true);
			webView_about_us.removeAllViews();
			webView_about_us.clearHistory();
			webView_about_us.destroy();
			webView_about_us = null;
		}
	}
	
/****************手势操作********start*******************/
	private GestureDetector detector;
	/**
	 * Screen size in pixels, read once in init, sets the fling thresholds.
	 */
	private GestureUtils.Screen screen;
	class GestureListener implements GestureDetector.OnGestureListener {
        @Override  
        public boolean onDown(MotionEvent e)  
        {  
        	TLog.Log("zkkk--onDown");
            return false;  
        }  
       
        @Override  
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)  
        {       	
        	// Displacement from the first to the last touch point; positive x is a rightward
        	// swipe, positive y a downward one.
        	float x = e2.getX() - e1.getX();
            float y = e2.getY() - e1.getY();
            // A swipe must cover more than a quarter of the screen along its axis.
            float x_limit = screen.widthPixels / 4;
            float y_limit = screen.heightPixels / 4;
            
            float x_abs =Math.abs(x);
            float y_abs = Math.abs(y);
            // The larger displacement picks the axis; equal values count as horizontal.
            if(x_abs >= y_abs){
            	// Example: with a width of 1080 the limit is 270; a swipe from x 100 to 500 with y
            	// moving 50 is horizontal, and 400 > 270, so it opens RankActivity.
            	if(x > x_limit || x < -x_limit){
            		if(x > 0){
            			TLog.Log("zkk--right");
            			Intent intent = new Intent(ctx,RankActivity.class);
        				intent.putExtra("COME_FROM_ACTIVITY", 4);
        				startActivity(intent);
        				// Finishing removes this screen from the back stack, so going back from
        				// RankActivity does not return here.
        				AboutActivity.this.finish();
            		}else if(x <= 0){
            			TLog.Log("zkk--left");
            		}
            	}
            }else{
            	// Vertical swipes, like leftward ones, are only logged.
            	if(y > y_limit || y < -y_limit){
            		if(y > 0){
            			TLog.Log("zkk--down");
            		}else if(y <= 0){
            			TLog.Log("zkk--up");
            		}
            	}            	
            }
            // Returns true for any fling, whether or not it passed the threshold.
            return true;  
        }  
       
        @Override  
        public void onLongPress(MotionEvent e)  
        {  
        	TLog.Log("zkkk--onLongPress");
        }  
       
        @Override  
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)  
        {  
            TLog.Log("zkkk--onScroll");
            // Returning false leaves scroll moves to the WebView.
            return false;  
        }  
       
        @Override  
        public void onShowPress(MotionEvent e) {  
              
        }
       
        @Override  
        public boolean onSingleTapUp(MotionEvent e)  
        { 
            return false;  
        }  
	}
	/**
	 * Returns the detector's answer; when it is true, as after any fling, the WebView does not get
	 * that event.
	 */
	class TouhListener implements View.OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			TLog.Log("zkkk--onTouch");
			return detector.onTouchEvent(event); 
		} 
	}
	/****************手势操作*********end*******************/
}
