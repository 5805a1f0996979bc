/*
 * Refreshes stored air-quality lists in the background each time the service is started. onStart
 * calls getAllPmDataFromNet, which runs three HTTP queries on a worker thread, parses each reply
 * into a PMListBean, tags the beans by source and saves the serialized lists through
 * SharePreferences. Each fetch guards itself with a loading flag that is set before its thread
 * starts and cleared only by mHandler when the thread or the no-network branch posts a message.
 * getDataFromNetByCityName and getLocalCityData do the same two-source fetch for one city name and
 * save the merged list.
 */
package cn.symevia.pm.getdataservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import cn.symevia.pm.bean.PMBean;
import cn.symevia.pm.bean.PMListBean;
import cn.symevia.pm.config.SharePreferences;
import cn.symevia.pm.parser.ParserPMJson;
import cn.zenvidex.manager.ApiManager;
import cn.zenvidex.manager.NetWorkManager;
import cn.zenvidex.manager.TLog;

import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONArray;

public class GetDataFromNetService extends Service{
	/**
	 * Set in onStart and read by the worker threads; it is null until the first onStart.
	 */
	private Context ctx;
	
	private boolean home_isLoading = false;
	private static final int HOME_GET_PM_FAILED = 1;
	private static final int HOME_GET_PM_SUCCESS = 2;
	
	private boolean home_local_isLoading = false;
	private static final int HOME_LOCAL_GET_PM_FAILED = 3;
	private static final int HOME_LOCAL_GET_PM_SUCCESS = 4;
	
	private boolean all_isLoading = false;
	private static final int ALL_GET_PM_FAILED = 5;
	private static final int ALL_GET_PM_SUCCESS = 6;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		TLog.Log("zxl---get data net service onCreate");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		ctx = this;
		TLog.Log("zxl---get data net service onStart");
		
		getAllPmDataFromNet();
	}
	
	private void getAllPmDataFromNet() {
		// Without a network, no thread runs and the FAILED message only resets the flag for the
		// next start.
		if (NetWorkManager.isNetworkAvailable(GetDataFromNetService.this)) {
			if (!all_isLoading) {
				if (!all_isLoading) {
					all_isLoading = true;
				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						// A fresh bean stays in place when its request or parse throws, so the
						// later log and save steps still have a bean to read.
						PMListBean pmListBean = new PMListBean();
						PMListBean pmListBeanOther = new PMListBean();
						PMListBean pmListBeanMax = new PMListBean();
						ParserPMJson parser1 = new ParserPMJson();
						ParserPMJson parser2 = new ParserPMJson();
						ParserPMJson parser3 = new ParserPMJson();
						// The same empty parameter table is sent with all three queries.
						Hashtable<String, String> table = new Hashtable<String, String>();
						try {
							String str_result = ApiManager.doApiFromNetWorkGet(
									ctx, "http://www.airquality.example/queryPoints?", table);
							pmListBean = (PMListBean) parser1
									.getResult(new JSONArray(str_result));
							// Tag "0" marks beans from the base points query and "1" beans from
							// the _other query; the third list is left untagged.
							for (PMBean bean : pmListBean.list) {
								bean.tag = "0";
							}
							// Only a non-empty list overwrites the stored data, so an empty or
							// failed reply keeps the last saved copy.
							if (pmListBean.list.size() > 0) {
								SharePreferences.getInstance(ctx).setCountryListDataMin(
										pmListBean.beanToString());
							}
							TLog.Log("zxl--- net service URL_PM25_CITY 1---" + pmListBean.beanToString());
						} catch (Exception e) {
							e.printStackTrace();
							TLog.Log("zxl--- net service URL_PM25_CITY 2---" + e.toString());
						}
						
						// Each query has its own try block, so a failure in one still lets the
						// next one run.
						try {
							String str_result_other = ApiManager
									.doApiFromNetWorkGet(ctx,
											"http://www.airquality.example/queryPoints_other?",
											table);
							pmListBeanOther = (PMListBean) parser2
									.getResult(new JSONArray(str_result_other));
							for (PMBean bean : pmListBeanOther.list) {
								bean.tag = "1";
							}
							if (pmListBeanOther.list.size() > 0) {
								SharePreferences.getInstance(ctx).setCountryListDataMinOther(
										pmListBeanOther.beanToString());
							}
							TLog.Log("zxl--- net service URL_PM25_CITY_OTHER 1---" + pmListBeanOther.beanToString());
						} catch (Exception e) {
							e.printStackTrace();
							TLog.Log("zxl--- net service URL_PM25_CITY_OTHER 2---" + e.toString());
						}
						
						try {
							String str_result_all_citye = ApiManager
									.doApiFromNetWorkGet(ctx,
											"http://www.airquality.example/queryPointsSectorInfo",
											table);
							pmListBeanMax = (PMListBean) parser3
									.getResult(new JSONArray(str_result_all_citye));
							if (pmListBeanMax.list.size() > 0) {
								SharePreferences.getInstance(ctx).setCountryListDataMax(
										pmListBeanMax.beanToString());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						TLog.Log("zxl--- net service---" + pmListBeanMax.list.size() + "---" + pmListBeanMax.list.size());
						
						// SUCCESS is posted even when all three requests fail; its only effect is
						// to release all_isLoading.
						Message message = mHandler.obtainMessage();
						message.what = ALL_GET_PM_SUCCESS;
						message.sendToTarget();
					}
				}).start();
			}
		} else {
			Message message = mHandler.obtainMessage();
			message.what = ALL_GET_PM_FAILED;
			message.sendToTarget();
		}
	}
	
	private void getDataFromNetByCityName(String city_name) {
		// The flag is set before the network check, and the FAILED branch clears it again through
		// mHandler.
		if (!home_isLoading) {
			if (!home_isLoading) {
				home_isLoading = true;
			}
			if (NetWorkManager.isNetworkAvailable(ctx)) {
				final String order_name = city_name;
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The location city is fetched and saved first, on this same thread,
						// before the requested city.
						getLocalCityData();
						ParserPMJson parser1 = new ParserPMJson();
						ParserPMJson parser2 = new ParserPMJson();
						Hashtable<String, String> table = new Hashtable<String, String>();
						// The name is URL-encoded twice with the platform default charset, e.g. "a
						// b" becomes "a+b" and then "a%2Bb".
						table.put("cityname",
								URLEncoder.encode(URLEncoder.encode(order_name)));
						TLog.Log("zxl---get city name---" + order_name);
						PMListBean pmListBean = null;
						PMListBean cityListBean = new PMListBean();
						cityListBean.list.clear();
						new PMListBean();
						try {
							String str_result = ApiManager.doApiFromNetWorkGet(
									ctx, "http://www.airquality.example/queryPoints?", table);
							pmListBean = (PMListBean) parser1
									.getResult(new JSONArray(str_result));
							Iterator<PMBean> iterator = pmListBean.list.iterator();
							while (iterator.hasNext()) {
								PMBean pmBean = iterator.next();
								pmBean.tag = "0";
							}
							// The merged list holds the base beans first, then the _other beans.
							cityListBean.list.addAll(pmListBean.list);
						} catch (Exception e) {
							e.printStackTrace();
						}
						PMListBean pmListBeanOther = new PMListBean();
						try {
							String str_result_other = ApiManager
									.doApiFromNetWorkGet(ctx,
											"http://www.airquality.example/queryPoints_other?",
											table);
							pmListBeanOther = (PMListBean) parser2
									.getResult(new JSONArray(str_result_other));
							Iterator<PMBean> iterator = pmListBeanOther.list.iterator();
							while (iterator.hasNext()) {
								PMBean pmBean = iterator.next();
								pmBean.tag = "1";
							}
							cityListBean.list.addAll(pmListBeanOther.list);
						} catch (Exception e) {
							e.printStackTrace();
						}
						/** 保存到本地 */
						SharePreferences.getInstance(ctx).setCityData(
								cityListBean.beanToString());
						
						Message message = mHandler.obtainMessage();
						message.what = HOME_GET_PM_SUCCESS;
						message.obj = cityListBean;
						message.sendToTarget();
					}
				}).start();
			} else {
				Message message = mHandler.obtainMessage();
				message.what = HOME_GET_PM_FAILED;
				message.sendToTarget();
			}
		}
	}
	
	private void getLocalCityData() {
		// The city comes from the location name saved earlier, not from a parameter.
		String city_name = SharePreferences.getInstance(ctx).getLocationCityName();
		PMListBean localListBean = new PMListBean();
		localListBean.list.clear();
		ParserPMJson parser1 = new ParserPMJson();
		ParserPMJson parser2 = new ParserPMJson();
		Hashtable<String, String> table = new Hashtable<String, String>();
		table.put("cityname",
				URLEncoder.encode(URLEncoder.encode(city_name)));
		TLog.Log("zxl---get city name---" + city_name);
		PMListBean pmListBean = null;
		new PMListBean();
		try {
			String str_result = ApiManager.doApiFromNetWorkGet(
					ctx, "http://www.airquality.example/queryPoints?", table);
			pmListBean = (PMListBean) parser1
					.getResult(new JSONArray(str_result));
			Iterator<PMBean> iterator = pmListBean.list.iterator();
			while (iterator.hasNext()) {
				PMBean pmBean = iterator.next();
				pmBean.tag = "0";
			}
			localListBean.list.addAll(pmListBean.list);
			TLog.Log("zxl---home get ---" + pmListBean.list.size());
		} catch (Exception e) {
			e.printStackTrace();
		}
		PMListBean pmListBeanOther = new PMListBean();
		try {
			String str_result_other = ApiManager
					.doApiFromNetWorkGet(ctx,
							"http://www.airquality.example/queryPoints_other?",
							table);
			pmListBeanOther = (PMListBean) parser2
					.getResult(new JSONArray(str_result_other));
			Iterator<PMBean> iterator = pmListBeanOther.list.iterator();
			while (iterator.hasNext()) {
				PMBean pmBean = iterator.next();
				pmBean.tag = "1";
			}
			localListBean.list.addAll(pmListBeanOther.list);
			TLog.Log("zxl---home get other---" + pmListBeanOther.list.size());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The merged local list is saved without checking whether it is empty.
		SharePreferences.getInstance(ctx).setLocalCityData(
				localListBean.beanToString());
	}
	
	/**
	 * Created along with the service on the main thread, so handleMessage runs there; each pair of
	 * message codes only resets its own loading flag.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HOME_GET_PM_FAILED:
				home_isLoading = false;
				break;
			case HOME_GET_PM_SUCCESS:
				home_isLoading = false;
				break;
			case HOME_LOCAL_GET_PM_FAILED:
				home_local_isLoading = false;
				break;
			case HOME_LOCAL_GET_PM_SUCCESS:
				home_local_isLoading = false;
				break;
			case ALL_GET_PM_FAILED:
				all_isLoading = false;
				break;
			case ALL_GET_PM_SUCCESS:
				all_isLoading = false;
				break;
			}
		}
	};
}
