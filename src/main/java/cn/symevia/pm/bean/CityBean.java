/*
 * Holds one city's name, code, letter and order id, and converts it to and from a flat JSON object
 * whose keys match the field names.
 */
package cn.symevia.pm.bean;

import org.json.JSONException;
import org.json.JSONObject;

//存放城市名称、编码、字母和排序号
public class CityBean extends BaseBean{
	public String city_name = "";
	public String city_code = "";
	public String city_letter = "";
	public String city_orderid = "";
	
	public CityBean(){
		
	}
	
	/**
	 * city_code and city_letter keep their empty-string defaults.
	 */
	public CityBean(String city_name,String city_orderid){
		this.city_name=city_name;
		this.city_orderid=city_orderid;
	}
	
	@Override
	public String beanToString() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("city_name", this.city_name);
			jsonObject.put("city_code", this.city_code);
			jsonObject.put("city_letter", this.city_letter);
			jsonObject.put("city_orderid", this.city_orderid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	@Override
	public BaseBean stringToBean(String arg) {
		try {
			JSONObject jsonObject = new JSONObject(arg);
			this.city_name = jsonObject.getString("city_name");
			this.city_code = jsonObject.getString("city_code");
			this.city_letter = jsonObject.getString("city_letter");
			this.city_orderid = jsonObject.getString("city_orderid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	@Override
	public String getKey() {
		return "CityBean";
	}
}
