/*
 * Fetches API data either from the local cache table or over HTTP GET or POST. For network calls
 * it turns a parameter table into a string and logs the request. It then either parses the
 * response stream with a caller-supplied XML handler or returns the response as a raw string.
 */
package cn.zenvidex.manager;

import android.content.Context;
import android.database.Cursor;

import cn.symevia.pm.bean.BaseBean;
import cn.symevia.pm.common.FormatParameters;
import cn.symevia.pm.parser.XmlHandlerBase;

import java.io.InputStream;
import java.util.Hashtable;

public class ApiManager {

	/**
	 * Reads the cached row for bean.getKey() through the shared DBManager. It returns the same
	 * bean filled by stringToBean from column index 2, which is CONTENT in HistoryCache.columns,
	 * or null when no row matches.
	 */
	public static BaseBean doApiFromDB(Context ctx, BaseBean bean) {
		DBManager db = DBManager.open(ctx);
		String key = bean.getKey();
		Cursor cursor = db.getHistoryCache(key);
		// no cached row: nothing to restore
		if(cursor == null || !cursor.moveToFirst()) {
			if(cursor != null)
				cursor.close();
			bean = null;
		} else {
			bean.stringToBean(cursor.getString(2));
			cursor.close();
		}
		return bean;
	}
	

	public static BaseBean doApiFromNetWorkGet(Context ctx, String api_url, Hashtable<String, String> table, XmlHandlerBase parser) throws Exception {
		String data = FormatParameters.getParametersToString(table);
		TLog.Log("URL--->"+api_url+data);
		// GET carries the parameters in the URL: api_url and the formatted parameter string are
		// joined with nothing added between them.
		InputStream is = NetWorkManager.getInstance(ctx).doGetAsInputStream(api_url+data);
		is = TLog.Log(is);
		// Parsing uses the stream returned by TLog.Log, not the one the network call produced.
		return parser.Parser(is);
	}

public static String doApiFromNetWorkGet(Context ctx,String api_url, Hashtable<String, String> table) throws Exception {
				String data = FormatParameters.getParametersToString(table);
				TLog.Log("zkk---URL--->"+api_url+data);
				String  result = NetWorkManager.getInstance(ctx).doGetAsString(api_url+data);
				TLog.Log(result);
				return result;
			}


	public static BaseBean doApiFromNetWorkPost(Context ctx, String api_url, Hashtable<String, String> table, XmlHandlerBase parser) throws Exception {
		String data = FormatParameters.getParametersToString(table);
		TLog.Log("URL--->"+api_url+data);
		// POST sends api_url and the parameter string separately; the log line above joins them
		// only for display.
		InputStream is = NetWorkManager.getInstance(ctx).doPostAsInputStream(api_url, data);
		is = TLog.Log(is);
		return parser.Parser(is);
	}
	

public static String doApiFromNetWorkPost(Context ctx,String api_url, Hashtable<String, String> table) throws Exception {

				String data = FormatParameters.getParametersToString(table);
				TLog.Log("URL--->"+api_url+data);
				String result = NetWorkManager.getInstance(ctx).doPostAsString(api_url, data);
				TLog.Log(result);
				return result;
			}

}
