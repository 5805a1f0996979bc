/*
 * Covers the map screen's city tabs, its markers, its buttons and its filtering of points. openMap
 * builds MapActivity and waits until its own loading mask has shown the fetching message and then
 * gone. Tests then switch tabs and tap markers through tap, which turns a coordinate into screen
 * pixels with the map projection and counts a tap as a hit when any activity was started.
 * Favourites inserted through DBManager before opening become tabs after 北京 and 全国. The last test
 * calls getDataByLatAndLong directly instead of going through the map view.
 */
package cn.symevia.pm.unit.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.symevia.pm.R;
import cn.symevia.pm.RunSupport;
import cn.symevia.pm.bean.PMBean;
import cn.symevia.pm.bean.PMListBean;
import cn.symevia.pm.unit.city.ChoseCityActivity;
import cn.symevia.pm.unit.trend.TrendActivity;
import cn.zenvidex.manager.DBManager;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The map's city tabs, its markers and its buttons. */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {

	@Before
	public void setUp() throws Exception {
		RunSupport.start();
	}

	/** Taps the map where the point lies (the icon's bottom centre sits on it); true when a screen was started. */
	private static boolean tap(MapActivity map, double lat, double lng) {
		MapView view = (MapView) map.findViewById(R.id.bmapView_map);
		// Converts the point through the map's current projection, so a tap made before the view
		// settles can miss; callers retry inside idleUntil.
		Point p = view.getMap().getProjection().toScreenLocation(new LatLng(lat, lng));
		long t = SystemClock.uptimeMillis();
		// Taps 4 pixels above the point, onto the icon whose bottom centre sits on it.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 4, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p.x, p.y - 4, 0));
		// Peeking leaves the intent queued, so the test can still take it with
		// getNextStartedActivity.
		return shadowOf(map).peekNextStartedActivity() != null;
	}

	/** The map's own loading mask: the side menu holds views of the same ids. */
	private static View loading(MapActivity map) {
		// Two parents up from the map header, so the search finds the map's mask and not the side
		// menu's view with the same id.
		return ((View) map.findViewById(R.id.fl_head_map).getParent().getParent()).findViewById(R.id.linearLayout_loading);
	}

	/** Waits until the first fetch of the chosen city has been drawn. */
	private static MapActivity openMap() throws Exception {
		MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
		View loading = loading(map);
		TextView message = (TextView) loading.findViewById(R.id.tv_loading_message);
		// Both conditions are needed: the message shows the fetch began, and the hidden mask shows
		// it ended.
		assertTrue(RunSupport.idleUntil(() -> "获取数据中...".equals(message.getText().toString())
				&& !loading.isShown()));
		return map;
	}

	@Test
	public void favouriteTabShowsItsPointsAndAMarkerOpensTrend() throws Exception {
		DBManager.open(RuntimeEnvironment.getApplication()).insertToLoveCity("上海", "101020100", "2", 0);
		MapActivity map = openMap();
		LinearLayout tabs = (LinearLayout) map.findViewById(R.id.mRadioGroup_content);
		// Order is the located city, then the whole country, then the one favourite.
		assertEquals(3, tabs.getChildCount());
		assertEquals("北京", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("全国", ((TextView) tabs.getChildAt(1)).getText().toString());
		assertEquals("上海", ((TextView) tabs.getChildAt(2)).getText().toString());
		assertTrue(tabs.getChildAt(0).isSelected());

		tabs.getChildAt(2).performClick();
		// 上海网友监测点 (stubs/server/pm25-data.tsv)
		assertTrue(RunSupport.idleUntil(() -> tap(map, 31.2221, 121.4568)));
		Intent trend = shadowOf(map).getNextStartedActivity();
		assertEquals(TrendActivity.class.getName(), trend.getComponent().getClassName());
		assertEquals("2003", trend.getStringExtra("districtid"));
		assertEquals("上海网友监测点", trend.getStringExtra("pointname"));
		// This point is of the other source, so IsInternet is "1"; cityData holds all of 上海's
		// points.
		assertEquals("1", trend.getStringExtra("IsInternet"));
		assertTrue(trend.getStringExtra("cityData").contains("上海市监测站"));
	}

	@Test
	public void wholeCountryTabShowsOnePointPerCity() throws Exception {
		MapActivity map = openMap();
		LinearLayout tabs = (LinearLayout) map.findViewById(R.id.mRadioGroup_content);
		tabs.getChildAt(1).performClick();
		// 天津's centre (stubs/data/cities.tsv) carries the city's one marker
		assertTrue(RunSupport.idleUntil(() -> tap(map, 39.084, 117.201)));
		Intent trend = shadowOf(map).getNextStartedActivity();
		// On the country tab a marker stands for a whole city: districtid is the city code and
		// pointname the city name.
		assertEquals("101030100", trend.getStringExtra("districtid"));
		assertEquals("天津", trend.getStringExtra("pointname"));
	}

	@Test
	public void buttonsLeaveTheMap() throws Exception {
		MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
		map.findViewById(R.id.button_more_columns).performClick();
		Intent city = shadowOf(map).getNextStartedActivity();
		assertEquals(ChoseCityActivity.class.getName(), city.getComponent().getClassName());
		// The flag 1 tells ChoseCity it was opened from the map.
		assertEquals(1, city.getIntExtra("COME_FROM_ACTIVITY", 0));
		// The map finishes itself when it opens ChoseCity.
		assertTrue(map.isFinishing());

		// A fresh activity for each button, since the previous one is finishing.
		map = Robolectric.buildActivity(MapActivity.class).setup().get();
		map.findViewById(R.id.img_next_map).performClick();
		assertEquals(TrendActivity.class.getName(),
				shadowOf(map).getNextStartedActivity().getComponent().getClassName());

		map = Robolectric.buildActivity(MapActivity.class).setup().get();
		map.findViewById(R.id.img_back_map).performClick();
		assertTrue(map.isFinishing());
	}

	@Test
	public void cityTheGeocoderLacksHidesTheMask() throws Exception {
		// 大连 is not in stubs/data/cities.tsv
		DBManager.open(RuntimeEnvironment.getApplication()).insertToLoveCity("大连", "101070200", "2", 0);
		MapActivity map = openMap();
		((LinearLayout) map.findViewById(R.id.mRadioGroup_content)).getChildAt(2).performClick();
		// The geocoder finds no result for 大连; the toast must come and the mask must not stay up.
		assertTrue(RunSupport.idleUntil(() -> "抱歉，未能找到结果".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(loading(map).isShown());
	}

	@Test
	public void pointWithoutANumberIsLeftOut() throws Exception {
		MapActivity map = openMap();
		PMListBean points = new PMListBean();
		// Two points at the same place in 北京, one with an empty value and one with 35.
		for (String value : new String[] {"", "35"}) {
			PMBean bean = new PMBean();
			bean.value = value;
			bean.xvalue = 116.407;
			bean.yvalue = 39.904;
			points.list.add(bean);
		}
		// zoom 12 over 北京: the station list is filtered
		PMListBean shown = map.getDataByLatAndLong((MapView) map.findViewById(R.id.bmapView_map), points, new PMListBean());
		// Of the two points only the numbered one survives the filter.
		assertEquals(1, shown.list.size());
		assertEquals("35", shown.list.get(0).value);
	}
}
