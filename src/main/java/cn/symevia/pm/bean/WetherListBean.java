/*
 * Wraps a list of WetherBean stored as JSON nested under data.forecast, with each element kept as
 * that WetherBean's own JSON text.
 */
package cn.symevia.pm.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//存放天气
public class WetherListBean extends BaseBean {
	public List<WetherBean> list = new ArrayList<WetherBean>();

	@Override
	public String beanToString() {
		JSONObject jsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		
		try {
			for (WetherBean wetherBean : list) {
				jsonArray.put(wetherBean.beanToString());
			}
			// Nesting forecast inside a data object produces the same shape stringToBean reads, so
			// the output parses back into an equal list.
			jsonObject.put("data", new JSONObject().put("forecast", jsonArray));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	@Override
	public BaseBean stringToBean(String arg) {
		// Clearing first makes parsing replace the list; on an error the list holds only the
		// elements added before it.
		this.list.clear();
		try {
			JSONObject jsonObject = new JSONObject(arg);
			// The cast throws ClassCastException, not JSONException, when data is not an object,
			// and that exception is not caught here.
			JSONObject jsonObject2 = (JSONObject)jsonObject.get("data");
			JSONArray jsonArray = jsonObject2.getJSONArray("forecast");
			for(int i=0;i<jsonArray.length();i++){
				WetherBean wetherBean = new WetherBean();
				// toString handles both the string form beanToString writes and a nested object.
				wetherBean.stringToBean(jsonArray.get(i).toString());
				list.add(wetherBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	@Override
	public String getKey() {
		return "WetherListBean";
	}
}
