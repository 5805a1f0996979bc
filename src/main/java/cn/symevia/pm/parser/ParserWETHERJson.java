/*
 * Converts a JSON array of daily forecasts into a WetherListBean, one WetherBean per element; a
 * JSONException stops the loop and keeps the beans already added.
 */
package cn.symevia.pm.parser;

import cn.symevia.pm.bean.BaseBean;
import cn.symevia.pm.bean.WetherBean;
import cn.symevia.pm.bean.WetherListBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserWETHERJson implements BaseJsonParser{

	WetherListBean listBean = new WetherListBean();
	
	public BaseBean getResult(JSONObject jsonObj) {
		return listBean;
	}

	public BaseBean getResult(JSONArray jsonArray) {
		
		try {
			
		for(int i = 0 ;i < jsonArray.length() ; i++){
			JSONObject jsonObj = jsonArray.getJSONObject(i);
			
			WetherBean bean = new WetherBean();
			
			if(jsonObj.has("fengxiang")){
				bean.fengxiang = jsonObj.getString("fengxiang");
			}
			
			if(jsonObj.has("fengli")){
				bean.fengli = jsonObj.getString("fengli");
			}
			
			if(jsonObj.has("high")){				
				// Strips the 高温 label and trims, so "高温 28℃" becomes "28℃".
				bean.high = jsonObj.getString("high").replaceAll("高温", "").trim();
			}
			
			if(jsonObj.has("type")){
				bean.type = jsonObj.getString("type");
			}
			
			if(jsonObj.has("low")){
				// Same for the low: "低温 18℃" becomes "18℃".
				bean.low = jsonObj.getString("low").replaceAll("低温", "").trim();
			}
			
			if(jsonObj.has("date")){
				bean.date = jsonObj.getString("date");
			}
			
			// Keys absent from the object leave the matching fields unset.
			listBean.list.add(bean);
			
		}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listBean;
	}
	
}
