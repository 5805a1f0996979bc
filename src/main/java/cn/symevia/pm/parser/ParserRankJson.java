/*
 * Builds a RankListBean from a JSON array, one RankBean per element, holding the city name and the
 * value nested in internetPoints.
 */
package cn.symevia.pm.parser;

import cn.symevia.pm.bean.BaseBean;
import cn.symevia.pm.bean.RankBean;
import cn.symevia.pm.bean.RankListBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserRankJson implements BaseJsonParser{

	RankListBean listBean = new RankListBean();
	
	public BaseBean getResult(JSONObject jsonObj) {
		
		return listBean;
	}

	public BaseBean getResult(JSONArray jsonArray) {
		
		try {
			
		
		for(int i = 0 ;i < jsonArray.length() ; i++){
			JSONObject jsonObj = jsonArray.getJSONObject(i);
			
			RankBean bean = new RankBean();
			
			if(jsonObj.has("cityName")){
				bean.city_name = jsonObj.getString("cityName");
			}
			
			if(jsonObj.has("internetPoints")){
				// An internetPoints that is not an object throws and ends the loop; beans already
				// added stay.
				JSONObject jsonObj2 = jsonObj.getJSONObject("internetPoints");
				if(jsonObj2.has("value")){
					bean.value = jsonObj2.getString("value");
				}
			}
			// Added even when neither key is present, so every element parsed yields one bean.
			listBean.list.add(bean);
			
		}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		
		return listBean;
	}
	
}
