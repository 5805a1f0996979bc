/*
 * Holds one weather entry as six string fields and converts it to and from a flat JSON object
 * keyed by those field names.
 */
package cn.symevia.pm.bean;

import org.json.JSONException;
import org.json.JSONObject;

//存放天气
public class WetherBean extends BaseBean {
	public String fengxiang = "";
	public String fengli = "";
	public String high = "";
	public String type = "";
	public String low = "";
	public String date = "";

	@Override
	public String beanToString() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("fengxiang", fengxiang);
			jsonObject.put("fengli", fengli);
			jsonObject.put("high", high);
			jsonObject.put("type", type);
			jsonObject.put("low", low);
			jsonObject.put("date", date);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	@Override
	public BaseBean stringToBean(String arg) {
		try {
			JSONObject jsonObject = new JSONObject(arg);
			this.fengxiang = jsonObject.getString("fengxiang");
			this.fengli = jsonObject.getString("fengli");
			this.high = jsonObject.getString("high");
			this.type = jsonObject.getString("type");
			this.low = jsonObject.getString("low");
			this.date = jsonObject.getString("date");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	@Override
	public String getKey() {
		return "WetherBean";
	}

}
