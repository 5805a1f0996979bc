/*
 * Parses a nested JSON array into an EveryPmListBean holding a city name and readings as
 * EveryPmBeans. getResult(JSONArray) does the work and fills the instance fields, while
 * getResult(JSONObject) only returns listBean.
 */
package cn.symevia.pm.parser;

import cn.symevia.pm.bean.BaseBean;
import cn.symevia.pm.bean.EveryPmBean;
import cn.symevia.pm.bean.EveryPmListBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserEveryPMJson implements BaseJsonParser{

	EveryPmListBean listBean = new EveryPmListBean();
	/**
	 * Readings gather here in input order before being reversed into listBean.
	 */
	EveryPmListBean temListBean = new EveryPmListBean();

	public BaseBean getResult(JSONObject jsonObj) {
		return listBean;
	}

	public BaseBean getResult(JSONArray jsonArray) {
		try {
			// Only the element at index 1 of the outer array is read.
			JSONArray jsonArray1 = jsonArray.getJSONArray(1);
			for(int i = 0 ;i < jsonArray1.length() ; i++){
				JSONObject jsonObj = jsonArray1.getJSONObject(i);
				// Objects with cityname set only the name; all others are readings.
				if(jsonObj.has("cityname")){
					listBean.city_name = jsonObj.getString("cityname");
				} else {
					EveryPmBean bean = new EveryPmBean();
					// color is read without a check, so a reading that lacks it throws.
					bean.color = jsonObj.getString("color");
					if(!jsonObj.isNull("endtime")) {
						bean.endtime = jsonObj.getString("endtime");
					}
					if(!jsonObj.isNull("id")){
						bean.id = jsonObj.getString("id");
					}
					if(!jsonObj.isNull("scale")){
						bean.scale = jsonObj.getString("scale");
					}
					if(!jsonObj.isNull("scope")){
						bean.scope = jsonObj.getString("scope");
					}
					if(!jsonObj.isNull("starttime")){
						bean.starttime = jsonObj.getString("starttime");
					}
					if(!jsonObj.isNull("time")){
						bean.time = jsonObj.getString("time");
					}
					if(!jsonObj.isNull("value")){
						// The value is stored as a double, so a non-numeric value throws and
						// ends the loop.
						bean.value = jsonObj.getDouble("value");
					}
					temListBean.list.add(bean);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs even after a parse error. Example: readings A, B, C end up in listBean as C, B, A.
		for(int i = temListBean.list.size() -1; i >= 0; i--){
			listBean.list.add(temListBean.list.get(i));
		}
		return listBean;
	}
	
}
