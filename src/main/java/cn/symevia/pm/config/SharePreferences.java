/*
 * A process-wide singleton over one private SharedPreferences file. It stores the chosen and
 * located city names, their monitoring-point data as strings, the located coordinates, the last PM
 * value and nationwide point lists. Every setter writes at once with commit. Getters fall back to
 * Beijing for city names and coordinates, and to an empty string or 0 for the rest.
 */
package cn.symevia.pm.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置。首次启动时定位城市和所选城市都是北京，坐标为北京市中心。
 */
public class SharePreferences {

	private static final String NAME = "pm_config";
	private static final String DEFAULT_CITY = "北京";
	private static final String DEFAULT_LATITUDE = "39.904";
	private static final String DEFAULT_LONGITUDE = "116.407";

	private static SharePreferences instance = null;
	private SharedPreferences sp;

	private SharePreferences(Context appCtx) {
		sp = appCtx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Keeps the application context, not the caller's, so the singleton does not hold an activity
	 * alive. It is synchronized so two threads cannot create two instances.
	 */
	public static synchronized SharePreferences getInstance(Context ctx) {
		if (instance == null) {
			instance = new SharePreferences(ctx.getApplicationContext());
		}
		return instance;
	}

	private void put(String key, String value) {
		// commit writes synchronously on the calling thread, so the value is stored before the
		// setter returns.
		sp.edit().putString(key, value).commit();
	}

	/** 所选城市的监测点 */
	public String getCityData() {
		// An empty string means nothing has been saved yet for the selected city.
		return sp.getString("city_data", "");
	}

	public void setCityData(String data) {
		put("city_data", data);
	}

	/** 定位城市的监测点 */
	public String getLocalCityData() {
		return sp.getString("local_city_data", "");
	}

	public void setLocalCityData(String data) {
		put("local_city_data", data);
	}

	/** 定位城市 */
	public String getLocationCityName() {
		return sp.getString("location_city_name", DEFAULT_CITY);
	}

	public void setLocationCityName(String name) {
		put("location_city_name", name);
	}

	/** 所选城市 */
	public String getCityName() {
		return sp.getString("city_name", DEFAULT_CITY);
	}

	public void setCityName(String name) {
		put("city_name", name);
	}

	public String getNewLocalLatitude() {
		return sp.getString("new_local_latitude", DEFAULT_LATITUDE);
	}

	public void setNewLocalLatitude(String latitude) {
		put("new_local_latitude", latitude);
	}

	public String getNewLocalLongitude() {
		return sp.getString("new_local_longitude", DEFAULT_LONGITUDE);
	}

	public void setNewLocalLongitude(String longitude) {
		put("new_local_longitude", longitude);
	}

	/**
	 * Returns 0 when nothing has been saved, which getIndexByPmValue places in band 0.
	 */
	public float getPMvalue() {
		return sp.getFloat("pm_value", 0f);
	}

	public void setPMvalue(float value) {
		sp.edit().putFloat("pm_value", value).commit();
	}

	/** 全国监测点 */
	public void setCountryListDataMin(String data) {
		put("country_list_data_min", data);
	}

	/** 全国其它来源的监测点 */
	public void setCountryListDataMinOther(String data) {
		put("country_list_data_min_other", data);
	}

	/** 全国各城市一点 */
	public void setCountryListDataMax(String data) {
		put("country_list_data_max", data);
	}

	/**
	 * Returns an empty string when user_id has never been stored.
	 */
	public String getUserID() {
		return sp.getString("user_id", "");
	}
}
