/*
 * Holds one monitoring point's PM data as strings, plus two nullable Double coordinates, and
 * converts it to and from a flat JSON object. beanToString writes sixteen keys and stringToBean
 * reads the same sixteen back into this instance, returning it for chaining.
 */
package cn.symevia.pm.bean;

import org.json.JSONException;
import org.json.JSONObject;

//监测点的pm数据
public class PMBean extends BaseBean {
	public String tag = "1";
	public String areaid = "";
	public String color = "";
	public String curravgvalue = "";
	public String districtid = "";
	public String pointid = "";
	public String pointname = "";
	public String preavgvalue = "";
	public String updatetime = "";
	public String value = "";
	/**
	 * Null until set; stringToBean leaves them null when their key is missing.
	 */
	public Double xvalue;
	public Double yvalue;
	public String aqi = "";
	public String isInternet = "";
	public String pointId = "";
	public String pointName = "";
	public String cityId = "";
	public String co = "";
	public String no2 = "";
	public String o3 = "";
	public String pm10 = "";
	public String so2 = "";

	@Override
	public String beanToString() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("areaid", areaid);
			jsonObject.put("tag", tag);
			jsonObject.put("color", color);
			jsonObject.put("curravgvalue", curravgvalue);
			jsonObject.put("districtid", districtid);
			jsonObject.put("pointid", pointid);
			jsonObject.put("pointname", pointname);
			jsonObject.put("preavgvalue", preavgvalue);
			jsonObject.put("updatetime", updatetime);
			jsonObject.put("value", value);
			// JSONObject.put with a null value removes the key instead of storing null, so an
			// unset coordinate is absent from the output and reads back as null.
			jsonObject.put("xvalue", xvalue);
			jsonObject.put("yvalue", yvalue);
			jsonObject.put("isInternet", isInternet);
			jsonObject.put("pointId", pointid);
			jsonObject.put("pointName", pointName);
			jsonObject.put("cityId", cityId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	@Override
	public BaseBean stringToBean(String arg) {
		try {
			JSONObject jsonObject = new JSONObject(arg);
			// Each getString throws JSONException when its key is absent, which skips the
			// remaining assignments. Fields set before that keep their parsed values, and the rest
			// keep whatever this instance already held.
			this.tag = jsonObject.getString("tag");
			this.areaid = jsonObject.getString("areaid");
			this.color = jsonObject.getString("color");
			this.curravgvalue = jsonObject.getString("curravgvalue");

			this.districtid = jsonObject.getString("districtid");
			this.pointid = jsonObject.getString("pointid");
			this.pointname = jsonObject.getString("pointname");
			this.preavgvalue = jsonObject.getString("preavgvalue");
			this.updatetime = jsonObject.getString("updatetime");
			this.isInternet = jsonObject.getString("isInternet");

			this.value = jsonObject.getString("value");
			// has() guards the coordinates, so an object written without them parses back with
			// null instead of failing.
			this.xvalue = jsonObject.has("xvalue") ? jsonObject.getDouble("xvalue") : null;
			this.yvalue = jsonObject.has("yvalue") ? jsonObject.getDouble("yvalue") : null;
			this.pointId = jsonObject.getString("pointId");
			this.pointName = jsonObject.getString("pointName");
			this.cityId = jsonObject.getString("cityId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	@Override
	public String getKey() {
		return "PMBean";
	}
}
