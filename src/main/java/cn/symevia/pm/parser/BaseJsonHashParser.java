/*
 * Contract: parse a JSON object into beans keyed by string.
 */
package cn.symevia.pm.parser;

import cn.symevia.pm.bean.BaseBean;

import java.util.Hashtable;

import org.json.JSONObject;

public interface BaseJsonHashParser {

	Hashtable<String,BaseBean>  getResult(JSONObject jsonObj);
	
}
