/*
 * Builds a left sliding menu for a host FragmentActivity and acts on its taps: six page icons open
 * the matching activity, and four rows take a screenshot, check for a newer version, open a
 * feedback screen or show a share dialog. initSlidingMenu has to run first, because it inflates
 * the menu layout and initView then looks up every view that onClick and mHandler use. The version
 * check runs on a worker thread that reports back only through messages to mHandler, which shows
 * or hides the loading row, shows a toast, or asks whether to download the new version.
 */
package cn.symevia.pm.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.symevia.pm.R;
import cn.symevia.pm.dialog.ScreenShotDialog;
import cn.symevia.pm.dialog.ShareScreenDialog;
import cn.symevia.pm.getdataservice.UpdateService;
import cn.symevia.pm.unit.about.AboutActivity;
import cn.symevia.pm.unit.city.ChoseCityActivity;
import cn.symevia.pm.unit.home.HomeActivity;
import cn.symevia.pm.unit.map.MapActivity;
import cn.symevia.pm.unit.rank.RankActivity;
import cn.symevia.pm.unit.trend.TrendActivity;
import cn.symevia.pm.view.CustomDialog;
import cn.zenvidex.manager.ApiManager;
import cn.zenvidex.manager.ScreenShotUtils;
import cn.zenvidex.manager.TLog;
import cn.zenvidex.manager.UtilsManager;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnOpenedListener;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.Hashtable;

public class DrawerView extends FragmentActivity implements OnClickListener {
	/**
	 * Set by initSlidingMenu; every other method reads it, so none of them may run before that
	 * call.
	 */
	SlidingMenu slidingMenu;

	private ImageView img_home_menu;
	private ImageView img_map_menu;
	private ImageView img_trend_menu;
	private ImageView img_city_top10_menu;
	private ImageView img_chose_city_menu;
	private ImageView img_about_us_menu;

	private ImageView img_map_bg_menu;
	private ImageView img_trend_bg_menu;
	private ImageView img_city_top10_bg_menu;
	private ImageView img_chose_city_bg_menu;
	private ImageView img_about_us_bg_menu;
	private RelativeLayout screenshot;
	private RelativeLayout reflash;  //检查版本更新的按钮
	private RelativeLayout sendadd;  //发送意见的按钮
	private RelativeLayout shareapp;  //分享应用的按钮
	/**
	 * The host the menu is attached to; views, dialogs, toasts, intents and services all go
	 * through it, not through this object.
	 */
	private final FragmentActivity activity;
	
    /**
     * The loading row and its text live in the menu layout; only mHandler changes them.
     */
    private LinearLayout linearLayout_loading;
	private TextView tv_loading_message;
	/**
	 * Codes for mHandler: START is sent before the request, then exactly one of FAIL or SUCCESS
	 * once it ends.
	 */
	private static final int CHECK_APPVERSION_START  = 1 ;  //检查版本号消息
	private static final int CHECK_APPVERSION_FAIL   = 2 ;  //检查版本号消息
	private static final int CHECK_APPVERSION_SUCCESS  = 3 ;  //检查版本号消息
	public DrawerView(FragmentActivity activity) {
		this.activity = activity;
	}

	/**
	 * Built with the no-argument Handler constructor when DrawerView is created, so it is bound to
	 * that thread's Looper. Because handleMessage touches views, DrawerView has to be created on
	 * the UI thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHECK_APPVERSION_START:
				tv_loading_message.setText("检查更新中...");
				linearLayout_loading.setVisibility(View.VISIBLE);
				break;
			// Also sent for every error during the check, so a failed request shows the same
			// already-latest toast.
			case CHECK_APPVERSION_FAIL:
				linearLayout_loading.setVisibility(View.GONE);
				Toast.makeText(activity, "已经是最新版本", Toast.LENGTH_SHORT).show();
				break;
				
			case CHECK_APPVERSION_SUCCESS:
				linearLayout_loading.setVisibility(View.GONE);
				final String[] obj = (String[]) msg.obj;
				// The server has a newer version: confirm before downloading, with the host as the
				// dialog's context.
				CustomDialog.Builder customBuilder = new CustomDialog.Builder(activity); 
				customBuilder.setTitle("确认下载最新版本吗？");
				customBuilder.setPositiveButton("确定", 
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Starts UpdateService with the fixed APK address in the url
								// extra, after the dialog has been dismissed.
								Intent updateIntent = new Intent();
								updateIntent.putExtra("url", "http://updates.example/app/pm25/mypm25_1.0.15.apk");
								updateIntent.setClass(activity, UpdateService.class);
								activity.startService(updateIntent);
								
							}
						});
				customBuilder.setNegativeButton("取消", 
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				customBuilder.create().show();
				break;
			
			default:
				break;
			}
		}
	};

	/**
	 * Creates the menu on the host's left, opened by dragging from the screen margin, attaches it
	 * to the host window and loads R.layout.e_activity as the menu content, then wires the views.
	 * The caller gets the menu back to open or close it.
	 */
	public SlidingMenu initSlidingMenu() {
		slidingMenu = new SlidingMenu(activity);
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		/**************** 控制slidingmenu的宽度 测量规则 :mreatWidth-mOffsetRight*/
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.3f);
		/******* 关联到Acitivity**************/
		slidingMenu.attachToActivity(activity, SlidingMenu.SLIDING_WINDOW);
		/**************为侧滑菜单加载布局********************/
		slidingMenu.setMenu(R.layout.e_activity);
		slidingMenu.setSecondaryShadowDrawable(R.drawable.shadowright);
		// 监听滑动菜单打开事件
		slidingMenu.setOnOpenedListener(new OnOpenedListener() {
			@Override
			public void onOpened() {
			}
		});
		// Runs after setMenu, since the menu's findViewById only finds views once the layout is
		// inflated.
		initView();
		return slidingMenu;
	}

	/**
	 * Looks up each menu view and registers this object as its click listener; an ID missing from
	 * the layout would make the setOnClickListener call throw NullPointerException.
	 */
	private void initView() {
		img_home_menu = (ImageView) slidingMenu.findViewById(R.id.img_home_menu);
		img_home_menu.setOnClickListener(this);
		img_map_menu = (ImageView) slidingMenu.findViewById(R.id.img_map_menu);
		img_map_menu.setOnClickListener(this);
		img_trend_menu = (ImageView) slidingMenu.findViewById(R.id.img_trend_menu);
		img_trend_menu.setOnClickListener(this);
		img_city_top10_menu = (ImageView) slidingMenu.findViewById(R.id.img_city_top10_menu);
		img_city_top10_menu.setOnClickListener(this);
		img_chose_city_menu = (ImageView) slidingMenu.findViewById(R.id.img_chose_city_menu);
		img_chose_city_menu.setOnClickListener(this);
		img_about_us_menu = (ImageView) slidingMenu.findViewById(R.id.img_about_us_menu);
		img_about_us_menu.setOnClickListener(this);

		img_map_bg_menu = (ImageView) slidingMenu.findViewById(R.id.img_map_bg_menu);
		img_map_bg_menu.setOnClickListener(this);
		img_trend_bg_menu = (ImageView) slidingMenu.findViewById(R.id.img_trend_bg_menu);
		img_trend_bg_menu.setOnClickListener(this);
		img_city_top10_bg_menu = (ImageView) slidingMenu.findViewById(R.id.img_city_top10_bg_menu);
		img_city_top10_bg_menu.setOnClickListener(this);
		img_chose_city_bg_menu = (ImageView) slidingMenu.findViewById(R.id.img_chose_city_bg_menu);
		img_chose_city_bg_menu.setOnClickListener(this);
		img_about_us_bg_menu = (ImageView) slidingMenu.findViewById(R.id.img_about_us_bg_menu);
		img_about_us_bg_menu.setOnClickListener(this);
		screenshot = (RelativeLayout) slidingMenu.findViewById(R.id.screenshot);
		screenshot.setOnClickListener(this);
		reflash = (RelativeLayout) slidingMenu.findViewById(R.id.reflash);
		reflash.setOnClickListener(this);
		sendadd = (RelativeLayout) slidingMenu.findViewById(R.id.sendadd);
		sendadd.setOnClickListener(this);
		shareapp = (RelativeLayout) slidingMenu.findViewById(R.id.shareapp);
		shareapp.setOnClickListener(this);
		
		linearLayout_loading = (LinearLayout) slidingMenu
				.findViewById(R.id.linearLayout_loading);
		tv_loading_message = (TextView) slidingMenu.findViewById(R.id.tv_loading_message);
	}

	@Override
	public void onClick(View v) {
		// This default intent is replaced in each page case before it is used.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.screenshot:  //屏幕快照
			// Closes the menu, captures the host through ScreenShotUtils, and passes the returned
			// string to a new ScreenShotDialog shown in the host's fragment manager.
			slidingMenu.showContent();
			String bitmapShot = ScreenShotUtils.shotBitmap(activity);
			ScreenShotDialog screenShotDialog = ScreenShotDialog.newInstance(bitmapShot, "");
			screenShotDialog.show(activity.getSupportFragmentManager(), "");
			break;
			
		// Each page case closes the menu, then starts its activity only when the host's class is
		// not exactly that one, so tapping the current page just closes the menu.
		case R.id.img_home_menu:
			slidingMenu.showContent();
			if(!activity.getClass().equals(HomeActivity.class)){
				intent = new Intent(activity, HomeActivity.class);
				activity.startActivity(intent);
			}
			
			break;
		case R.id.img_map_menu:
			slidingMenu.showContent();
			if(!activity.getClass().equals(MapActivity.class)){
				intent = new Intent(activity, MapActivity.class);
				activity.startActivity(intent);
			}
			
			break;
		case R.id.img_trend_menu:
			slidingMenu.showContent();
			if(!activity.getClass().equals(TrendActivity.class)){
				intent = new Intent(activity, TrendActivity.class);
				activity.startActivity(intent);
			}
			break;
		case R.id.img_city_top10_menu:
			slidingMenu.showContent();
			if(!activity.getClass().equals(RankActivity.class)){
				intent = new Intent(activity, RankActivity.class);
				activity.startActivity(intent);
			}
			break;
		case R.id.img_chose_city_menu:
			slidingMenu.showContent();
			if(!activity.getClass().equals(ChoseCityActivity.class)){
				intent = new Intent(activity, ChoseCityActivity.class);
			
				activity.startActivity(intent);
			}
			break;
		case R.id.img_about_us_menu:
			slidingMenu.showContent();
			if(!activity.getClass().equals(AboutActivity.class)){
				intent = new Intent(activity, AboutActivity.class);
				
				activity.startActivity(intent);
			}
			break;
			
		case R.id.reflash:  //当前版本號跟服務器版本号对比
			checkupdate(); //檢查更新
			break;
			
		case R.id.shareapp:  //分享給好朋友
			// The share dialog gets four empty strings and is added under the SHARE_SCREEN tag in
			// the host's fragment manager.
			ShareScreenDialog shareScreenDialog = ShareScreenDialog.newInstance("", "", "", "");
			shareScreenDialog.show(activity.getSupportFragmentManager(), "SHARE_SCREEN");
			
			break;
			
		case R.id.sendadd:  //发一个意见过去
			// Umeng social SDK: the service registered under the comment descriptor opens its
			// comment screen over the host.
			UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.comment");
			
			mController.openComment(activity,false);  //打开评论
			
			break;

		default:
			break;
		}

	}


	//查询版本号
    private void checkupdate(){
        // 返回消息
 		Message msg = mHandler.obtainMessage();
 		// START is queued from the calling thread before the worker starts, so the loading row
 		// shows before any result arrives.
 		msg.what = CHECK_APPVERSION_START;
 		msg.sendToTarget();
        // The request blocks on the network, so it runs on a new thread that reaches the UI only
        // by posting to mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
            	Hashtable<String, String> hashTable = new Hashtable<String, String>();
                // Local version code, compared as an integer with the number the server returns.
                int default_version = UtilsManager.getAppCode(activity) ;
                String urlString = "http://updates.example/app/pm25/ipadversion.json";
                try{
                // Any exception from here down, including a null response or a body that is not a
                // plain integer, goes to the catch and sends FAIL.
                String responseText  = ApiManager.doApiFromNetWorkPost(activity, urlString , hashTable);
                TLog.Log("dbg--" + responseText.length());
                // Strips newlines, carriage returns and tabs, so a body such as "16\r\n" becomes
                // "16" and parses.
                String resultString = responseText.replaceAll("\\n", "").replaceAll("\\r", "").replaceAll("\\t","");
                TLog.Log("dbg--caonima" + resultString.length());
                if(responseText!= null){

                    // Example: local 15 against server 16 gives 15 >= 16 false, so SUCCESS offers
                    // the download; local 16 against server 16 sends FAIL.
                    if(default_version >= Integer.parseInt(resultString)){   //版本不低于服务器
                		Message msg1 = mHandler.obtainMessage();
                		msg1.what = CHECK_APPVERSION_FAIL;
                		msg1.sendToTarget();
                    }
                    else{
                    	Message msg1 = mHandler.obtainMessage();
                		msg1.what = CHECK_APPVERSION_SUCCESS;
                		msg1.sendToTarget();
                        
                    }
                }

                }catch (Exception e){
                	// Sending FAIL on every error hides the loading row again, so it never stays
                	// on screen after a failed check.
                	TLog.Log("to json error" + e);
                	Message msg1 = mHandler.obtainMessage();
            		msg1.what = CHECK_APPVERSION_FAIL;
            		msg1.sendToTarget();
                }
            }
        }).start();

    } 
}
