/*
 * Builds app-wide static state once, when the class loads. It creates one social share service and
 * a shake controller bound to that same service. It also fills a map from city names to weather
 * city codes in a static block. Because all three are static, they live as long as the process and
 * are shared by any code that reads them.
 */
package cn.symevia.pm.application;

import android.app.Application;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sensor.UMShakeController;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's Application: the share service, the shake-to-share controller and the weather keys
 * that the screens read.
 */
public class MyApplication extends Application {

	/** 友盟分享 */
	public static UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	/** 摇一摇分享，经由 mController 分享 */
	public static UMShakeController mShakeController = new UMShakeController(mController);

	/** 城市名 -> 天气城市代码 (weather_mini 的 citykey) */
	public static Map<String, String> citycode2 = new HashMap<String, String>();

	static {
		// The static block runs after the field initializers above, so the map exists before it is
		// filled. Keys must match the stored city name exactly, e.g. "北京" and not "北京市". Looking
		// up any name outside these 26 entries returns null.
		citycode2.put("北京", "101010100");
		citycode2.put("上海", "101020100");
		citycode2.put("天津", "101030100");
		citycode2.put("重庆", "101040100");
		citycode2.put("哈尔滨", "101050101");
		citycode2.put("沈阳", "101070101");
		citycode2.put("石家庄", "101090101");
		citycode2.put("太原", "101100101");
		citycode2.put("西安", "101110101");
		citycode2.put("济南", "101120101");
		citycode2.put("青岛", "101120201");
		citycode2.put("乌鲁木齐", "101130101");
		citycode2.put("拉萨", "101140101");
		citycode2.put("兰州", "101160101");
		citycode2.put("郑州", "101180101");
		citycode2.put("南京", "101190101");
		citycode2.put("苏州", "101190401");
		citycode2.put("武汉", "101200101");
		citycode2.put("杭州", "101210101");
		citycode2.put("厦门", "101230201");
		citycode2.put("长沙", "101250101");
		citycode2.put("成都", "101270101");
		citycode2.put("广州", "101280101");
		citycode2.put("深圳", "101280601");
		citycode2.put("昆明", "101290101");
		citycode2.put("海口", "101310101");
	}
}
