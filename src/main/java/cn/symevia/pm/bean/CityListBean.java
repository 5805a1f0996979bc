/*
 * Wraps a list of CityBean and stores it as JSON under the itemList key, with each element held as
 * that city's own JSON text.
 */
package cn.symevia.pm.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//citylistbean实体
public class CityListBean extends BaseBean {
	public List<CityBean> list = new ArrayList<CityBean>();
	
	@Override
	public String beanToString() {
		JSONObject jsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		
		try {
			for (CityBean cityBean : list) {
				jsonArray.put(cityBean.beanToString());
			}
			jsonObject.put("itemList", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	@Override
	public BaseBean stringToBean(String arg) {
		// Clearing first makes parsing replace the list rather than append to it; on a parse error
		// the list keeps the elements added before it.
		this.list.clear();
		try {
			JSONObject jsonObject = new JSONObject(arg);
			JSONArray jsonArray = jsonObject.getJSONArray("itemList");
			for(int i=0;i<jsonArray.length();i++){
				CityBean cityBean = new CityBean();
				// toString accepts either an embedded JSON string, as beanToString writes it, or a
				// nested object.
				cityBean.stringToBean(jsonArray.get(i).toString());
				list.add(cityBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	@Override
	public String getKey() {
		return "CityListBean";
	}
}
