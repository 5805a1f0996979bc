/*
 * Shows two city air-quality rankings in one list. onCreate builds the top bar, pop-up menu and
 * side drawer, then starts a fetch. getDataFromNet runs two GET requests on a worker thread, with
 * ranking 1 and ranking 2, and parses each JSON array. It joins both lists into one bean and posts
 * it to mHandler, which copies it into rankListBean on the main thread and refreshes MyAdapter.
 * isLoading is set before the worker starts and cleared by the handler, so a pull-to-refresh
 * during a fetch starts nothing new. MyAdapter treats rows 0–9 as the worst list and rows from 10
 * on as the best list.
 */
package cn.symevia.pm.unit.rank;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.SensorEvent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.symevia.pm.R;
import cn.symevia.pm.application.MyApplication;
import cn.symevia.pm.bean.RankListBean;
import cn.symevia.pm.common.DrawerView;
import cn.symevia.pm.common.FormatParameters;
import cn.symevia.pm.common.GloableData;
import cn.symevia.pm.common.SysParamers;
import cn.symevia.pm.parser.ParserRankJson;
import cn.symevia.pm.unit.map.MapActivity;
import cn.symevia.pm.view.CustomActionBar;
import cn.symevia.pm.view.RefreshableListView;
import cn.zenvidex.manager.ApiManager;
import cn.zenvidex.manager.DBManager;
import cn.zenvidex.manager.Installation;
import cn.zenvidex.manager.NetWorkManager;
import cn.zenvidex.manager.TLog;
import cn.zenvidex.manager.TopBarUtils;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.sensor.UMSensor;

import java.util.Date;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;

public class RankActivity extends FragmentActivity {

	private Context ctx;
	private FrameLayout fl_head_rank;
	private CustomActionBar bar;
	protected SlidingMenu side_drawer;

	private RefreshableListView listView_rank;
	private MyAdapter myAdapter = null;

	private LinearLayout linearLayout_loading;
	private TextView tv_loading_message;
	private PopupWindow popupWindow;

	/**
	 * Backing list for MyAdapter, read by position in getView and in the pop-up's favor action; it
	 * is changed only on the main thread, inside the handler.
	 */
	private RankListBean rankListBean = new RankListBean();

	/**
	 * Set on the calling thread before the worker starts and reset only by the SUCCESS and FAILED
	 * handler cases, so a second call while a fetch runs is ignored.
	 */
	private boolean isLoading = false;
	LayoutInflater inflater = null;

	/**
	 * Codes for mHandler messages; the worker sends these instead of touching views, so every view
	 * change runs on the main thread.
	 */
	private static final int GET_DATA_START = 1;
	private static final int GET_DATA_SUCCESS = 2;
	private static final int GET_DATA_FAILED = 3;
	
	private ImageView btn_pop_close;
	private TextView tv_pop_favor;

	/**
	 * Created with no Looper argument while the activity is constructed, so it is bound to the
	 * main thread's looper.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_DATA_START:
				tv_loading_message.setText("获取数据中...");
				linearLayout_loading.setVisibility(View.VISIBLE);
				break;
			case GET_DATA_SUCCESS:
				linearLayout_loading.setVisibility(View.GONE);
				isLoading = false;
				RankListBean tempBean = (RankListBean) msg.obj;
				// Clearing first makes a refresh replace all rows instead of appending them to the
				// previous ones.
				rankListBean.list.clear();
				rankListBean.list.addAll(tempBean.list);
				System.out.println("zxl---get rank net---" + rankListBean.list.size());
				myAdapter.notifyDataSetChanged();
				break;
			case GET_DATA_FAILED:
				linearLayout_loading.setVisibility(View.GONE);
				isLoading = false;
				// The same toast shows whatever arg1 carries, whether it is 1 for offline or 2 for
				// an empty response.
				Toast.makeText(ctx, "获取服务器数据失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rank_view);
		ctx = this;
		// init must run before getDataFromNet, because the handler uses linearLayout_loading,
		// tv_loading_message and myAdapter, and the worker uses listView_rank.
		init();
		initPopWindow();
		initSlidingMenu();
		getDataFromNet();
		// Delayed by 500 ms so the bar has been laid out. The list fills the screen below the bar:
		// screen height 1920, bar top 75 and bar height 144 give 1920 - 75 - 144 = 1701.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				int[] location = new int[2];
				bar.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标

				// The cast requires listView_rank's parent in rank_view to be a FrameLayout;
				// otherwise it throws ClassCastException.
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) listView_rank.getLayoutParams();
				lp.height = (GloableData.getScreenH(ctx) - location[1] - bar.getHeight());
				lp.width = GloableData.getScreenW(ctx);
				listView_rank.setLayoutParams(lp);
				TLog.Log("zxl---list rank lp--->" + lp.height + "--->" + location[1] + "--->" + bar.getHeight());
			}
		}, 500);
	}

	private void init() {
		fl_head_rank = (FrameLayout) findViewById(R.id.fl_head_rank);
		// The left button toggles the drawer and the right one closes the activity. side_drawer is
		// assigned later in onCreate, and this listener reads it only on click.
		bar = TopBarUtils.creatTopBarImg(ctx, R.drawable.s_btn_top_bar_menu, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (side_drawer.isMenuShowing()) {
					side_drawer.showContent();
				} else {
					side_drawer.showMenu();
				}
			}
		}, "城市排名", R.drawable.s_btn_top_bar_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RankActivity.this.finish();
			}
		});
		fl_head_rank.addView(bar);

		linearLayout_loading = (LinearLayout) findViewById(R.id.linearLayout_loading);
		tv_loading_message = (TextView) findViewById(R.id.tv_loading_message);

		listView_rank = (RefreshableListView) findViewById(R.id.listView_rank);
		listView_rank.initialize();
		myAdapter = new MyAdapter();
		listView_rank.setAdapter(myAdapter);
		// While a fetch runs, this call does nothing; the running worker's final onRefreshComplete
		// post stops the indicator.
		listView_rank.setonRefreshListener(new RefreshableListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getDataFromNet();
			}
		});
	}
	
	
	protected void initSlidingMenu() {
		// Keeps the SlidingMenu that DrawerView returns; the top-bar menu button toggles it.
		side_drawer = new DrawerView(this).initSlidingMenu();
	}


	/**
	 * 初始化弹出窗口
	 */
	private void initPopWindow() {
		inflater = getLayoutInflater();
		View popView = inflater.inflate(R.layout.list_item_pop, null);
		// One window is built here and reused for every row; showPop only shows it and rebinds its
		// buttons.
		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置背景图片
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		// 设置动画
		popupWindow.setAnimationStyle(R.style.PopMenuAnimation);
		
		// Looked up once; showPop sets their listeners again for each row.
		btn_pop_close = (ImageView) popView.findViewById(R.id.btn_pop_close);
		tv_pop_favor = (TextView) popView.findViewById(R.id.tv_pop_favor);
	}

	/**
	 * popupWindow显示方法
	 */
	public void showPop(View parent, int x, int y, final int postion) {
		// 将窗口显示在指定坐标
		
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
		// popupWindow中的内容可点击
		popupWindow.setFocusable(true);
		// 点击外部区域可关闭
		popupWindow.setOutsideTouchable(true); 
		// 更新
		popupWindow.update();
		// 判断popWindow是否显示
		popupWindow.isShowing();
		
		// Listeners are replaced on every call, so tv_pop_favor uses the position of the row whose
		// button opened the shared window.
		btn_pop_close.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view) {
				popupWindow.dismiss();
			}
		});
		
		tv_pop_favor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// Saves the row's city name with the current time in milliseconds. A return value
				// of 1000 is read as the city already being saved; any other value is read as a
				// new entry.
				long res = DBManager.open(ctx).insertToLoveCity(rankListBean.list.get(postion).city_name, "", "", new Date().getTime());
				if(1000 == res){
					Toast.makeText(ctx, "此城市已经在您所关心的城市", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(ctx, "已加入您所关心的城市", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Starts a fetch unless the device is offline or a fetch is already running. When offline, it
	 * stops the refresh indicator and reports failure with arg1 1. While loading, it returns
	 * without doing anything.
	 */
	private void getDataFromNet() {
		if (NetWorkManager.isNetworkAvailable(ctx)) {
			if (!isLoading) {
				if (!isLoading) {
					isLoading = true;
				}
				// Shows the loading panel on the main thread before the worker starts.
				Message message = mHandler.obtainMessage();
				message.what = GET_DATA_START;
				message.sendToTarget();

				// The two requests run one after the other on this thread. The worker only builds
				// a new bean and never changes rankListBean itself.
				new Thread(new Runnable() {
					@Override
					public void run() {
						ParserRankJson parserRankJson1 = new ParserRankJson();
						ParserRankJson parserRankJson2 = new ParserRankJson();
						
						Hashtable<String, String> parmers1 = new Hashtable<String, String>();
						Hashtable<String, String> parmers2 = new Hashtable<String, String>();

						parmers1.put("ranking", "1");
						parmers2.put("ranking", "2");
						parmers1.put("userCode", Installation.id(ctx));
						parmers2.put("userCode", Installation.id(ctx));
						
						// Starts empty, so a request that throws ends up as an empty result and is
						// reported as a failure below.
						String str_result1 = "";
						try {
							str_result1 = ApiManager.doApiFromNetWorkGet(ctx, "http://ranking-service.example/queryCityRanking?", parmers1);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						String str_result2 = "";
						try {
							str_result2 = ApiManager.doApiFromNetWorkGet(ctx, "http://ranking-service.example/queryCityRanking?", parmers2);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						// Fails when either request is empty, so one list never shows under the
						// other's header.
						if (TextUtils.isEmpty(str_result1)||TextUtils.isEmpty(str_result2)) {
							Message message = mHandler.obtainMessage();
							message.what = GET_DATA_FAILED;
							// arg1 2 marks the case where a response is empty.
							message.arg1 = 2;
							message.sendToTarget();
						} else {
							// Each bean starts empty, is replaced by its parser result, and
							// becomes null if its body is not a JSON array.
							RankListBean tempBean = new RankListBean();
							RankListBean tempBean1 = new RankListBean();
							RankListBean tempBean2 = new RankListBean();
							if(!TextUtils.isEmpty(str_result1)){
								try {
									tempBean1 = (RankListBean) parserRankJson1.getResult(new JSONArray(str_result1));
								} catch (JSONException e) {
									e.printStackTrace();
									tempBean1 = null;
								}
							}
							if(!TextUtils.isEmpty(str_result2)){
								try {
									tempBean2 = (RankListBean) parserRankJson2.getResult(new JSONArray(str_result2));
								} catch (JSONException e) {
									e.printStackTrace();
									tempBean2 = null;
								}
							}
							
							
							// A body that is not an array leaves its bean null; the worst list must
							// hold exactly the ten rows getView places before the best header.
							if (null==tempBean1|| null==tempBean2 || tempBean1.list.size() != 10) {
								Message message = mHandler.obtainMessage();
								message.what = GET_DATA_FAILED;
								message.sendToTarget();
							} else {
								// Worst rows go first, at indexes 0–9, and best rows from 10 on,
								// matching the headers that getView draws.
								tempBean.list.clear();
								tempBean.list.addAll(tempBean1.list);
								tempBean.list.addAll(tempBean2.list);
								Message message = mHandler.obtainMessage();
								message.what = GET_DATA_SUCCESS;
								message.obj = tempBean;
								message.sendToTarget();
							}
						}
						// Posted after the result message on the same looper, so the list updates
						// before the indicator stops; it runs on both outcomes.
						mHandler.post(new Runnable() {
							public void run() {
								listView_rank.onRefreshComplete();
							}
						});
					}
				}).start();
			}
		} else {
			// Stops the pull-to-refresh indicator even though no fetch started.
			mHandler.post(new Runnable() {
				public void run() {
					listView_rank.onRefreshComplete();
				}
			});
			
			Message message = mHandler.obtainMessage();
			message.what = GET_DATA_FAILED;
			message.arg1 = 1;
			message.sendToTarget();

		}
	}
	
	/**
	 * Binds rankListBean.list to rows with a header at index 0 and at index 10, showing at most 20
	 * rows.
	 */
	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			int list_size = rankListBean.list.size();
			// Caps the row count, so 25 rows show as 20 and 18 show as 18.
			return list_size < 20 ? list_size : 20;
		}

		@Override
		public Object getItem(int position) {
			return rankListBean.list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int postion, View contentView, ViewGroup parent) {
			Holder holder = null;
			// Inflates only when there is no view to recycle, and caches the child views in a
			// Holder tag.
			if (contentView == null) {
				contentView = LayoutInflater.from(ctx).inflate(R.layout.item_list_rank, null);
				holder = new Holder();
				holder.img_item_sanjiao_rank = (ImageView) (contentView.findViewById(R.id.img_item_sanjiao_rank));
				holder.img_item_yuan_rank = (ImageView) (contentView.findViewById(R.id.img_item_yuan_rank));
				holder.img_more_columns = (ImageView) (contentView.findViewById(R.id.button_more_columns));
				holder.ll_item_up_rank = (LinearLayout) (contentView.findViewById(R.id.ll_item_up_rank));
				holder.ll_item_title_rank = (LinearLayout) (contentView.findViewById(R.id.ll_item_title_rank));
				holder.ll_item_content_rank = (LinearLayout) (contentView.findViewById(R.id.ll_item_content_rank));
				holder.tv_item_title_rank = (TextView) (contentView.findViewById(R.id.tv_item_title_rank));
				holder.tv_item_value_rank = (TextView) (contentView.findViewById(R.id.tv_item_value_rank));
				holder.tv_item_city_name_rank = (TextView) (contentView.findViewById(R.id.tv_item_city_name_rank));
				holder.tv_item_pm_rank = (TextView) (contentView.findViewById(R.id.tv_item_pm_rank));
				holder.tv_item_state_rank = (TextView) (contentView.findViewById(R.id.tv_item_state_rank));
				contentView.setTag(holder);
			} else {
				holder = (Holder) contentView.getTag();
			}

			// A recycled view may have been a header row, so the header must be hidden explicitly
			// for every other position.
			if (postion != 0 && 10 != postion) {
				holder.ll_item_up_rank.setVisibility(View.GONE);
			} else {
				holder.ll_item_up_rank.setVisibility(View.VISIBLE);
				if (postion == 0) {
					holder.tv_item_title_rank.setText("空气质量最差城市TOP10");
					holder.tv_item_title_rank.setBackgroundColor(Color.parseColor("#ff4065"));
					holder.ll_item_title_rank.setBackgroundColor(Color.parseColor("#bc0225"));
					holder.img_item_sanjiao_rank.setImageResource(R.drawable.ic_wrost_rank_sanjiao);
				} else if (10 == postion) {
					holder.tv_item_title_rank.setText("空气质量最好城市TOP10");
					holder.tv_item_title_rank.setBackgroundColor(Color.parseColor("#1bcda2"));
					holder.ll_item_title_rank.setBackgroundColor(Color.parseColor("#008463"));
					holder.img_item_sanjiao_rank.setImageResource(R.drawable.ic_best_rank_sanjiao);
				}
			}

			// Alternates the background: even positions such as 0 are grey, odd ones such as 1 are
			// white.
			if (postion % 2 != 0) {
				holder.ll_item_content_rank.setBackgroundColor(Color.parseColor("#ffffff"));
			} else {
				holder.ll_item_content_rank.setBackgroundColor(Color.parseColor("#f4f4f4"));
			}

			if (postion < 10) {
				holder.img_item_yuan_rank.setImageResource(R.drawable.ic_wrost_rank_yuan);
			} else {
				holder.img_item_yuan_rank.setImageResource(R.drawable.ic_best_rank_yuan);
			}

			// Numbers each section from 1: position 3 shows 4, position 10 shows 1, and position
			// 19 shows 10.
			if (postion < 10) {
				holder.tv_item_value_rank.setText("" + (postion + 1));
			} else {
				holder.tv_item_value_rank.setText("" + (postion - 9));
			}

			// Keeps 0 when the value string is not a number. The value is later truncated, so 57.8
			// shows as 57.
			float value = 0.f;
			try {
				value = Float.valueOf(rankListBean.list.get(postion).value);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			holder.tv_item_city_name_rank.setText(rankListBean.list.get(postion).city_name);
			holder.tv_item_pm_rank.setText("" + ((int) (value)));
			// The state text comes from STATE_BY_PM_VALUE, at the index getIndexByPmValue returns
			// for the truncated value.
			holder.tv_item_state_rank.setText("" + SysParamers.STATE_BY_PM_VALUE[FormatParameters.getIndexByPmValue((int) (value))]);
			
			// Rebound on each call so a recycled view acts on its current position. The click
			// opens MapActivity with a city-name lookup.
			holder.ll_item_content_rank.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(ctx, MapActivity.class);
					intent.putExtra("FIND_IN_MAP", "FIND_BY_CITY_NAME");
					intent.putExtra("city_name", rankListBean.list.get(postion).city_name);
					startActivity(intent);
				}
			});
			
			holder.img_more_columns.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the button's on-screen position. With NO_GRAVITY, the pop-up's
					// top-left corner is placed at that point.
					int[] location = new int[2];
					v.getLocationOnScreen(location);
					showPop(v, location[0], location[1], postion);
				}
			});
			return contentView;
		}
	}

	/**
	 * Holds a row's child views so getView calls findViewById only when it inflates a new row.
	 */
	class Holder {
		public ImageView img_more_columns;
		public ImageView img_item_sanjiao_rank;
		public ImageView img_item_yuan_rank;
		public LinearLayout ll_item_up_rank;
		public LinearLayout ll_item_title_rank;
		public LinearLayout ll_item_content_rank;
		public TextView tv_item_title_rank;
		public TextView tv_item_value_rank;
		public TextView tv_item_city_name_rank;
		public TextView tv_item_pm_rank;
		public TextView tv_item_state_rank;
	}

	@Override
	protected void onStop() {
		// Removes this activity from the shake controller shared through MyApplication before
		// stopping.
		MyApplication.mShakeController.unregisterShakeListener(this);
		super.onStop();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name is started here and ended in onPause, so each visible period is counted
		// once under the same name.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("MainScreen");

	}
	
	// 友盟摇一摇分享监听
	private UMSensor.OnSensorListener mSensorListener = new UMSensor.OnSensorListener() {

		@Override
		public void onStart() {
		}

		@Override
		public void onButtonClick(UMSensor.WhitchButton button) {
			if (button == UMSensor.WhitchButton.BUTTON_CANCEL) {
			}
		}

		// Shows the same toast whatever eCode reports.
		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
			// 分享结果回调
			Toast.makeText(ctx, "分享完成", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onActionComplete(SensorEvent event) {
		}

	};
}
