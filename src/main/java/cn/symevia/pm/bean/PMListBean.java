/*
 * Wraps a list of PMBean stored as JSON under itemList, with each element held as that PMBean's
 * own JSON text.
 */
package cn.symevia.pm.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//PMBean列表
public class PMListBean extends BaseBean {
	public List<PMBean> list = new ArrayList<PMBean>();
	
	@Override
	public String beanToString() {
		JSONObject jsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		
		try {
			for (PMBean pmBean : list) {
				jsonArray.put(pmBean.beanToString());
			}
			jsonObject.put("itemList", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	@Override
	public BaseBean stringToBean(String arg) {
		// Clearing first makes parsing replace the list; a parse error leaves whatever elements
		// were added before it.
		this.list.clear();
		try {
			JSONObject jsonObject = new JSONObject(arg);
			JSONArray jsonArray = jsonObject.getJSONArray("itemList");
			for(int i=0;i<jsonArray.length();i++){
				// A fresh PMBean per element, so each parse starts from the field defaults, with
				// tag at "1".
				PMBean pmBean = new PMBean();
				pmBean.stringToBean(jsonArray.get(i).toString());
				list.add(pmBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	@Override
	public String getKey() {
		return "PMListBean";
	}
}
