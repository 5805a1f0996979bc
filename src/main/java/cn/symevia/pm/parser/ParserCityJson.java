/*
 * Turns a JSON array of city objects into CityBean entries, appended to one CityListBean held by
 * the parser instance. Repeated calls on the same parser keep adding, so a fresh parser per
 * response avoids duplicate cities.
 */
package cn.symevia.pm.parser;

import cn.symevia.pm.bean.BaseBean;
import cn.symevia.pm.bean.CityBean;
import cn.symevia.pm.bean.CityListBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the JSON array of cities that queryCityList answers; the list grows on each call.
 */
public class ParserCityJson implements BaseJsonParser {

	CityListBean listBean = new CityListBean();

	/**
	 * The object form parses nothing and returns the list as it stands.
	 */
	public BaseBean getResult(JSONObject jsonObj) {
		return listBean;
	}

	public BaseBean getResult(JSONArray jsonArray) {
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				CityBean bean = new CityBean();
				// Each of the four keys is optional; a missing key leaves that bean field unset.
				if (jsonObj.has("city_name")) {
					bean.city_name = jsonObj.getString("city_name");
				}
				if (jsonObj.has("city_code")) {
					bean.city_code = jsonObj.getString("city_code");
				}
				if (jsonObj.has("city_letter")) {
					bean.city_letter = jsonObj.getString("city_letter");
				}
				if (jsonObj.has("city_orderid")) {
					bean.city_orderid = jsonObj.getString("city_orderid");
				}
				listBean.list.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listBean;
	}
}
