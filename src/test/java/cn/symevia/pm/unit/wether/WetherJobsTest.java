/*
 * Robolectric tests of the weather screen. One swipes HomeActivity's content, checks that the
 * started intent names WetherActivity with cityName 北京, and builds that activity from the intent.
 * Once the date field fills, it compares today's fields and those of days one and six with fixed
 * values. The other test opens 台北, waits for the new worker threads to end while catching any
 * uncaught exception, and expects the fields to stay empty.
 */
package cn.symevia.pm.unit.wether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import cn.symevia.pm.R;
import cn.symevia.pm.RunSupport;
import cn.symevia.pm.unit.home.HomeActivity;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A left swipe on Home opens the weather of the chosen city. */
@RunWith(RobolectricTestRunner.class)
public class WetherJobsTest {

	private WetherActivity wether;

	@Before
	public void setUp() throws Exception {
		RunSupport.start();
	}

	private String text(int id) {
		return ((TextView) wether.findViewById(id)).getText().toString();
	}

	/**
	 * Day of month 'after' days ahead, plus 日; Calendar.add rolls over month ends, so on the 30th
	 * of a 31-day month day(6) is "5日".
	 */
	private static String day(int after) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, after);
		return c.get(Calendar.DAY_OF_MONTH) + "日";
	}

	@Test
	public void swipeLeftOnHomeShowsTheForecast() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		RunSupport.swipe(home.findViewById(R.id.content), 300, 20);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(WetherActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("北京", intent.getStringExtra("cityName"));

		wether = Robolectric.buildActivity(WetherActivity.class, intent).setup().get();
		// The fields fill asynchronously, so wait for the date before any check; asserting
		// idleUntil's result makes a timeout fail here.
		assertTrue(RunSupport.idleUntil(() -> text(R.id.tv_today_date).length() > 0));
		assertTrue(text(R.id.tv_today_date).startsWith(day(0)));
		assertEquals("小雨", text(R.id.tv_today_day));
		assertEquals("7℃~13℃", text(R.id.tv_today_wether_all));
		assertEquals("西北风 微风", text(R.id.tv_today_wether_now));
		assertTrue(text(R.id.tv_day_1).startsWith(day(1)));
		assertEquals("晴 1℃~9℃", text(R.id.tv_day_wether_1));
		assertTrue(text(R.id.tv_day_6).startsWith(day(6)));
		assertEquals("阵雨 4℃~12℃", text(R.id.tv_day_wether_6));
	}

	@Test
	public void cityWithoutWeatherKeyShowsNothing() throws Exception {
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		Throwable[] crash = new Throwable[1];
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		// An exception on another thread does not fail the test by itself, so the default handler
		// keeps it for the assertion after the wait.
		Thread.setDefaultUncaughtExceptionHandler((th, e) -> crash[0] = e);
		try {
			Intent intent = new Intent().putExtra("cityName", "台北");
			wether = Robolectric.buildActivity(WetherActivity.class, intent).setup().get();
			Set<Thread> workers = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
			workers.removeAll(before);
			// Only threads that keep Java's default Thread-N name count as workers.
			workers.removeIf(th -> !th.getName().startsWith("Thread-"));
			assertTrue(RunSupport.idleUntil(() -> workers.stream().noneMatch(Thread::isAlive)));
		} finally {
			// Restored in finally so a failed wait leaves no capturing handler behind for later
			// tests.
			Thread.setDefaultUncaughtExceptionHandler(old);
		}
		assertNull("the weather worker crashed", crash[0]);
		assertEquals("", text(R.id.tv_today_date));
		assertEquals("", text(R.id.tv_day_wether_1));
	}
}
