/*
 * Singleton cache that saves beans into a history table through DBManager, keyed by each bean's
 * key. store2CacheDB hands the write to a new background thread, and doCache inserts or updates
 * the row.
 */
package cn.symevia.pm.storage;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import cn.symevia.pm.bean.BaseBean;
import cn.zenvidex.manager.DBManager;

import java.util.Date;

public class Store {

	private Context ctx = null;
	private static Store ins = null;
	private static final byte[] LOCK = new byte[]{};
	private DBManager db;
	private BaseBean bean;
	
	private Store(Context context){
		this.ctx = context;
		db = DBManager.open(ctx);
	}
	
	public static final Store getInstance(Context context){
		if (ins == null) {
			// Uses the application context, so the singleton does not hold an activity.
			ins = new Store(context.getApplicationContext());
		}
		return ins;
	}
	
	/**
	 * 缓存数据到数据库
	 * @param bean
	 */
	public void store2CacheDB(final BaseBean bean){
		// The lock covers recording the bean and starting the thread; the write itself runs on
		// that thread.
		synchronized (LOCK) {
			this.bean = bean;
			new Thread(new Runnable() {
				@Override
				public void run() {
					doCache(bean);
				}
			}).start();
		}
	}
	
	private void doCache(BaseBean bean) {
		String key = bean.getKey();
		// A null or empty key, and likewise content, falls back to "-1".
		if (TextUtils.isEmpty(key)) {
			key = "-1";
		}
		String content = bean.beanToString();
		if (TextUtils.isEmpty(content)) {
			content = "-1";
		}
		Long recordTime = new Date().getTime();
		if (db == null) {
			db = DBManager.open(ctx);
		}
		// An existing row is updated; no row, or a null cursor, leads to an insert.
		Cursor cursor = db.getHistoryCache(key);
		if (cursor != null) {
			if (cursor.moveToNext()) {
				// When a row exists, it gets the new content and time.
				db.updateHistoryCache(key, content, recordTime);
			}else {
				//没有之前的缓存记录
				db.insertToHistoryCache(key, content, recordTime);
			}
		}else {
			//没有之前的缓存记录,cursor==null
			db.insertToHistoryCache(key, content, recordTime);
		}
		if (cursor != null) {
			cursor.close();
		}
	}
	
}
