/*
 * Runs Home through its start, a change of chosen city, failing fetches, relocation and the
 * double-Back exit. Each test checks both what Home shows and what it keeps in SharePreferences.
 * startHome builds the activity and waits until the PM value leaves its stored 0, so tests that
 * use it begin with 北京, the located city, already shown. City changes follow one order: pause and
 * stop the controller, store the new name as ChoseCity would, then restart and resume. markers
 * reads the map's private marker list by reflection to count what Home drew.
 */
package cn.symevia.pm.unit.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import cn.symevia.pm.R;
import cn.symevia.pm.RunSupport;
import cn.symevia.pm.config.SharePreferences;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Start, relocate and exit on Home, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	/**
	 * Kept in a field so later lifecycle steps act on the same activity that startHome built.
	 */
	private ActivityController<HomeActivity> controller;
	private HomeActivity home;

	@Before
	public void setUp() throws Exception {
		RunSupport.start();
	}

	private void startHome() throws Exception {
		controller = Robolectric.buildActivity(HomeActivity.class).setup();
		home = controller.get();
		// the stored value is 0 until the server's answer is shown
		assertTrue("Home shows no value", RunSupport.idleUntil(() -> !"0".equals(text(R.id.tv_pm_value_home))));
	}

	private String text(int id) {
		// Reads from the activity in home, so it is valid only after home is set.
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	private SharePreferences prefs() {
		return SharePreferences.getInstance(home);
	}

	@Test
	public void startShowsTheLocatedCityAtItsPosition() throws Exception {
		startHome();
		assertEquals("我的PM2.5", ((TextView) home.findViewById(R.id.fl_head_home).findViewById(R.id.tv_middle_title)).getText().toString());
		assertEquals("北京", text(R.id.tv_city_name_home_max));
		// queryPm25ByPosition at 北京's centre: 152, 155 and 187 weighted by distance
		assertEquals("181", text(R.id.tv_pm_value_home));
		assertEquals("空气状况:中度污染", text(R.id.tv_aqi_state_home));
		assertEquals("健康建议:减少户外活动，外出戴口罩", text(R.id.tv_aqi_content_home));
		// The shown value is also stored as a float, compared with no tolerance.
		assertEquals(181f, prefs().getPMvalue(), 0f);
		BitmapDrawable bg = (BitmapDrawable) home.findViewById(R.id.ll_bg_home_up).getBackground();
		// A value of 181 must pick the bg_home_up_4 background, checked by the resource the bitmap
		// came from.
		assertEquals(R.drawable.bg_home_up_4, shadowOf(bg.getBitmap()).getCreatedFromResId());
		View dial = home.findViewById(R.id.img_aqi_rote_2);
		assertTrue(dial.getAnimation() instanceof RotateAnimation);
		assertEquals(View.VISIBLE, dial.getVisibility());
		// 北京's three points from queryPointsByCity, each drawn with a my-position marker
		assertEquals(6, markers().size());
		// The located city's fetched points are kept as stored text that names each station.
		assertTrue(prefs().getLocalCityData().contains("北京开发区站"));
		// Umeng's update check answered: no update
		assertTrue(ShadowLog.getLogsForTag("PM25").stream()
				.anyMatch(l -> l.msg.startsWith("zkk---update---1---UpdateResponse[hasUpdate=false]")));
	}

	@Test
	public void anotherChosenCityShowsItsAverage() throws Exception {
		startHome();
		// Stopping before the write lets the restart pick the new name up, as after a return from
		// ChoseCity.
		controller.pause().stop();
		// what ChoseCity stores before it brings Home back
		prefs().setCityName("上海");
		controller.restart().resume();
		// Waits for the value to leave 北京's 181, meaning the new city's fetch has been shown.
		assertTrue(RunSupport.idleUntil(() -> !"181".equals(text(R.id.tv_pm_value_home))));
		assertEquals("上海", text(R.id.tv_city_name_home_max));
		// queryAvgValueByCity: (71 + 73 + 91) / 3
		assertEquals("78", text(R.id.tv_pm_value_home));
		assertEquals("空气状况:空气良好", text(R.id.tv_aqi_state_home));
		// The located city stays 北京; only the chosen city changed.
		assertEquals("北京", prefs().getLocationCityName());
	}

	@Test
	public void failedValueFetchesToastAndHideTheLoadingPanel() throws Exception {
		// The whole test runs without network; the finally below restores it even if a wait fails.
		RunSupport.offline();
		try {
			controller = Robolectric.buildActivity(HomeActivity.class).setup();
			home = controller.get();
			View loading = home.findViewById(R.id.linearLayout_loading);
			// the located city's value at the stored position
			assertTrue(RunSupport.idleUntil(() -> "获取失败".equals(ShadowToast.getTextOfLatestToast())
					&& loading.getVisibility() == View.GONE));
			// another chosen city's average
			ShadowToast.reset();
			controller.pause().stop();
			prefs().setCityName("上海");
			controller.restart().resume();
			assertTrue(RunSupport.idleUntil(() -> "获取失败".equals(ShadowToast.getTextOfLatestToast())
					&& loading.getVisibility() == View.GONE));
		} finally {
			RunSupport.online();
		}
	}

	@Test
	public void relocateLoadsTheCityOfTheFix() throws Exception {
		startHome();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.230);
		fix.setLongitude(121.474);
		// A GPS fix in central 上海 is set as the last known location for the relocation to read.
		shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		home.findViewById(R.id.tv_re_location_home).performClick();
		// Waits for 上海's value at that fix, 85, rather than the city average.
		assertTrue(RunSupport.idleUntil(() -> "85".equals(text(R.id.tv_pm_value_home))));
		assertEquals("上海", text(R.id.tv_city_name_home_max));
		// The latitude is stored as text: 31.230 becomes "31.23".
		assertEquals("31.23", prefs().getNewLocalLatitude());
		assertEquals("121.474", prefs().getNewLocalLongitude());
		assertEquals("上海", prefs().getLocationCityName());
		// A successful relocation sets both the located and the chosen city.
		assertEquals("上海", prefs().getCityName());
		assertEquals("空气状况:空气良好", text(R.id.tv_aqi_state_home));
	}

	@Test
	public void relocateWithoutFixToasts() throws Exception {
		startHome();
		// No last known location has been set, so this relocation has no fix.
		home.findViewById(R.id.tv_re_location_home).performClick();
		assertTrue(RunSupport.idleUntil(() -> "定位失败".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("北京", prefs().getLocationCityName());
	}

	@Test
	@SuppressWarnings("removal")
	public void secondBackEndsTheProcess() throws Exception {
		startHome();
		// The first Back only shows the prompt; it must not exit yet.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		SecurityManager old = System.getSecurityManager();
		// checkExit turns System.exit into an exception the test can catch; the empty
		// checkPermission lets every other check pass while this manager is installed.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			// Reached only if the second Back returned without calling System.exit.
			fail("the second Back did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Put back in any case, so later tests run under the previous security manager.
			System.setSecurityManager(old);
		}
	}

	@SuppressWarnings("unchecked")
	private List<Object> markers() throws Exception {
		BaiduMap map = ((MapView) home.findViewById(R.id.mapView_home)).getMap();
		// The field is private; setAccessible lets the test read the list the map holds.
		Field f = BaiduMap.class.getDeclaredField("markers");
		f.setAccessible(true);
		return (List<Object>) f.get(map);
	}
}
