/*
 * Keeps one process-wide SQLite database with two tables: a per-user response cache keyed by
 * string and a list of saved cities. open() creates the singleton and its writable database on the
 * first call, and every other method uses the static db it set, so open must run first. Cache keys
 * get the current user ID appended, so each user reads separate rows. Reading the city list
 * through getLoveCitys first seeds the located city and a default entry.
 */
package cn.zenvidex.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.symevia.pm.R;
import cn.symevia.pm.bean.CityBean;
import cn.symevia.pm.config.SharePreferences;

import java.util.Date;

public class DBManager {

	/**
	 * Holds the context from the first open() call only; later calls with other contexts get the
	 * existing instance, and this context is still used for preference and resource lookups.
	 */
	private Context ctx = null;
	private static DBHelper dbHelper = null;
	private static SQLiteDatabase db = null;
	private static DBManager dbManager = null;

	private static final String DB_NAME = "MobileLive.db";
	private static final int DB_VERSION = 2;



	private DBManager(Context context) {
		ctx = context;
		dbHelper = new DBHelper(context);
	}

	/**
	 * synchronized so two threads cannot both see null and build two helpers; the database is
	 * opened once and then shared.
	 */
	public static synchronized DBManager open(Context context) {
		if (dbManager == null) {
			dbManager = new DBManager(context);
			db = dbHelper.getWritableDatabase();
		}
		return dbManager;
	}

	public long insertToHistoryCache(String key, String content, long date) {
		// Keys other than "-1" get "#" plus the current user ID, so "news" for user 42 becomes
		// "news#42". getHistoryCache and updateHistoryCache apply the same rule, so reads and
		// updates reach the rows this insert wrote.
		if(!"-1".equals(key))
			key = key+"#"+SharePreferences.getInstance(ctx).getUserID();
		ContentValues cv = new ContentValues();
		cv.put(HistoryCache.KEY, key);
		cv.put(HistoryCache.CONTENT, content);
		cv.put(HistoryCache.DATE, date);
		return db.insert(HistoryCache.TABLE_NAME, null, cv);
	}

	public Cursor getHistoryCache(String key) {
		if(!"-1".equals(key))
			key = key+"#"+SharePreferences.getInstance(ctx).getUserID();
		// The key is bound as the LIKE pattern. The order of columns (id, key, content, date)
		// fixes the indexes callers read, such as content at index 2.
		return db.query(HistoryCache.TABLE_NAME, HistoryCache.columns, HistoryCache.KEY+" LIKE ? ", new String[]{key}, null, null, null);
	}
	
	public int updateHistoryCache(String key, String content, long date) {
		if(!"-1".equals(key))
			key = key+"#"+SharePreferences.getInstance(ctx).getUserID();
		ContentValues cv = new ContentValues();
		cv.put(HistoryCache.KEY, key);
		cv.put(HistoryCache.CONTENT, content);
		cv.put(HistoryCache.DATE, date);
		// Returns the number of rows changed; zero means no row had this key, and nothing is
		// inserted in that case.
		return db.update(HistoryCache.TABLE_NAME, cv, HistoryCache.KEY+" LIKE ? ", new String[]{key});
	}


	// 查询城市信息
	public Cursor getLoveCitys() {
		// Seeding runs on every call, but insertToLoveCity skips names already present, so repeat
		// calls add nothing. Results are sorted by orderid, so the seeded "0" and "1" rows come
		// before entries with higher order ids.
		initdateforcounty();
		return db.query(LoveCity.City_TABLE_NAME,LoveCity.columns, null, null,
				null, null, LoveCity.ORDERID);
	}
	// 查询城市信息
		public Cursor getLoveCitysformap() {
			
			// Same query without seeding. insertToLoveCity needs this version, because calling
			// getLoveCitys from there would seed, insert and call back into itself without end.
			return db.query(LoveCity.City_TABLE_NAME,LoveCity.columns, null, null,
					null, null, LoveCity.ORDERID);
		}

	// 初始化默认城市
	private void initdateforcounty() {
		// Adds the located city from preferences with orderid "0" and the R.string.hole_city entry
		// with orderid "1", both with an empty city code.
		String nowcity = SharePreferences.getInstance(ctx).getLocationCityName();
		CityBean cityBeannow = new CityBean(nowcity,"0");
		insertToLoveCity(cityBeannow.city_name, "", "0",
				new Date().getTime());
		CityBean cityBeanhole = new CityBean(ctx.getResources().getString(R.string.hole_city),"1");
		 insertToLoveCity(cityBeanhole.city_name, "", "1",
		 new Date().getTime());
	}

	// 清空城市信息
	public void delToLoveCity() {
		// Removes every saved city; the two defaults come back on the next getLoveCitys call.
		db.execSQL("DELETE FROM " + LoveCity.City_TABLE_NAME + ";");
	}

	// 插入城市
	public long insertToLoveCity(String cityname, String citycode,
			String orderid, long insertdate) {

		// 判断该城市是否已存在城市列表中
		Cursor cursor = getLoveCitysformap();
		if (cursor != null) {
			// Linear scan comparing column 1 (cityname) exactly. On a match it writes nothing and
			// returns 1000L; otherwise the result is SQLiteDatabase.insert's new row id, or -1 on
			// failure.
			while (cursor.moveToNext()) {
				CityBean cityBean = new CityBean();
				cityBean.city_name = cursor.getString(1);
				cityBean.city_orderid= cursor.getString(3);

				if (cityname.equals(cityBean.city_name)) {
					cursor.close();
					return 1000L;
				}
			}
			cursor.close();
		}

		ContentValues cv = new ContentValues();
		cv.put(LoveCity.CITYNAME, cityname);
		cv.put(LoveCity.CITYCODE, citycode);
		cv.put(LoveCity.ORDERID, orderid);
		cv.put(LoveCity.INSERTDATE, insertdate);

		return db.insert(LoveCity.City_TABLE_NAME, null, cv);
	}
	

	class DBHelper extends SQLiteOpenHelper {

		public DBHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			System.out.println("zkk_"+HistoryCache.CTREATE_SQL);
			db.execSQL(HistoryCache.CTREATE_SQL);
			db.execSQL(LoveCity.CTREATE_SQL);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change drops both tables and recreates them, so cached responses and
			// saved cities are lost on upgrade.
			db.execSQL("DROP TABLE IF EXISTS " + HistoryCache.TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + LoveCity.City_TABLE_NAME);
			onCreate(db);
		}
	}

	static class HistoryCache {
		public static String TABLE_NAME = "HistoryCache";
		public static String ID = "id";
		public static String KEY = "key";
		public static String CONTENT = "content";
		public static String DATE = "date";
		public static String 	INSERTDATE	= "insertdate";	
		
		
		/**
		 * The order here sets the cursor indexes; ApiManager reads content with getString(2).
		 */
		public static String[] columns = {
			ID,
			KEY,
			CONTENT,
			DATE
		};
		public static String CTREATE_SQL = "create table if not exists "
				+ TABLE_NAME + " ( " + ID
				+ " integer primary key autoincrement, " + KEY
				+ " text not null, " + CONTENT + " text not null, " + DATE
				+ " long not null  );";
	}

	/**
	 * 所在城市表
	 *
	 */
	static class LoveCity {
		public static String City_TABLE_NAME = "LoveCity";
		public static String ID = "id";
		public static String CITYNAME = "cityname";
		public static String CITYCODE = "citycode";
		public static String ORDERID = "orderid";
		public static String 	INSERTDATE	= "insertdate";	
		
		
		/**
		 * Index 1 is cityname and index 3 is orderid, as read in insertToLoveCity.
		 */
		public static String[] columns = {
			ID,
			CITYNAME,
			CITYCODE,
			ORDERID,
			INSERTDATE
		};
		public static String CTREATE_SQL = "create table if not exists "
				+ City_TABLE_NAME + " ( " + ID
				+ " integer primary key autoincrement, " + CITYNAME
				+ " text not null, " + CITYCODE + " text , " + ORDERID
				+ " integer , " + INSERTDATE + " long   ); ";	
		}


	
}
