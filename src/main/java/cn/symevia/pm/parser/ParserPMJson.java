/*
 * Turns a JSON array of monitoring-point objects into a PMListBean, one PMBean per element,
 * through getResult(JSONArray); getResult(JSONObject) just returns listBean without parsing. Each
 * key is copied only when present, so absent keys leave the bean's defaults.
 */
package cn.symevia.pm.parser;

import cn.symevia.pm.bean.BaseBean;
import cn.symevia.pm.bean.PMBean;
import cn.symevia.pm.bean.PMListBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserPMJson implements BaseJsonParser{

	PMListBean listBean = new PMListBean();
	
	public BaseBean getResult(JSONObject jsonObj) {
		return listBean;
	}

	public BaseBean getResult(JSONArray jsonArray) {
		
		try {
			
		// A JSONException at any element ends the loop; beans from earlier elements stay in the
		// list and the failing one is dropped.
		for(int i = 0 ;i < jsonArray.length() ; i++){
			JSONObject jsonObj = jsonArray.getJSONObject(i);
			
			PMBean bean = new PMBean();
			
			if(jsonObj.has("areaid")){
				bean.areaid = jsonObj.getString("areaid");
			}
			
			if(jsonObj.has("color")){
				bean.color = jsonObj.getString("color");
			}
			
			if(jsonObj.has("curravgvalue")){
				bean.curravgvalue = jsonObj.getString("curravgvalue");
			}
			
			if(jsonObj.has("districtid")){
				bean.districtid = jsonObj.getString("districtid");
			}
			
			if(jsonObj.has("pointid")){
				bean.pointid = jsonObj.getString("pointid");
			}
			
			if(jsonObj.has("pointname")){
				bean.pointname = jsonObj.getString("pointname");
			}
			
			if(jsonObj.has("preavgvalue")){
				bean.preavgvalue = jsonObj.getString("preavgvalue");
			}
			
			if(jsonObj.has("updatetime")){
				bean.updatetime = jsonObj.getString("updatetime");
			}
			
			if(jsonObj.has("value")){
				bean.value = jsonObj.getString("value");
			}
			
			// xvalue and yvalue are read as doubles, and a value that cannot be read as a number
			// throws.
			if(jsonObj.has("xvalue")){
				bean.xvalue = jsonObj.getDouble("xvalue");
			}
			
			if(jsonObj.has("yvalue")){
				bean.yvalue = jsonObj.getDouble("yvalue");
			}

			if (jsonObj.has("isInternet")) {
				bean.isInternet = jsonObj.getString("isInternet");
			}

			// Keys are case-sensitive: pointId and pointName here fill different fields from
			// pointid and pointname above.
			if (jsonObj.has("pointId")) {
				bean.pointId = jsonObj.getString("pointId");
			}

			if (jsonObj.has("pointName")) {
				bean.pointName = jsonObj.getString("pointName");
			}

			if (jsonObj.has("cityId")) {
				bean.cityId = jsonObj.getString("cityId");
			}

			listBean.list.add(bean);
			
		}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		
		return listBean;
	}

}
