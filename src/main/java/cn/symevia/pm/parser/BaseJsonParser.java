/*
 * Contract: parse a JSON object into a single result bean.
 */
package cn.symevia.pm.parser;

import cn.symevia.pm.bean.BaseBean;

import org.json.JSONObject;

public interface BaseJsonParser {
	
	BaseBean getResult(JSONObject result);

}
