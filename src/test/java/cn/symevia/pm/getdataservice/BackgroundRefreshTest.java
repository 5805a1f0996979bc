/*
 * Checks the boot path of background refresh. The boot broadcast schedules a timer task on the
 * receiver, and that task sets a repeating alarm and starts GetDataFromNetService. The service
 * then stores three point lists in the "pm_config" preferences. The test cancels the timer and
 * runs the task itself, then reads each stored string back through PMListBean.
 */
package cn.symevia.pm.getdataservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import cn.symevia.pm.RunSupport;
import cn.symevia.pm.bean.PMListBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class BackgroundRefreshTest {

	@Before
	public void setUp() throws Exception {
		RunSupport.start();
	}

	@Test
	public void bootSetsTheAlarmAndTheServiceStoresThePoints() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		app.sendBroadcast(boot);
		shadowOf(Looper.getMainLooper()).idle();
		// The first receiver registered for the boot action is cast to
		// NoticeBootBroadcastReceiver, and its task field is the one it scheduled.
		NoticeBootBroadcastReceiver receiver = (NoticeBootBroadcastReceiver) shadowOf(app).getReceiversForIntent(boot).get(0);
		// 开机广播把任务排在 15 秒后；测试不等这 15 秒：取消计时器里的那次，当场运行同一任务
		long delay = receiver.task.scheduledExecutionTime() - System.currentTimeMillis();
		// scheduledExecutionTime is wall-clock millis. The lower bound leaves room for time spent
		// before this line: for example, 15000 scheduled minus 200 elapsed gives 14800, which
		// passes.
		assertTrue("delay " + delay, delay > 10000 && delay <= 15000);
		// cancel returns true only if the task had not yet run, so the timer cannot run it a
		// second time after the direct call.
		assertTrue(receiver.task.cancel());
		receiver.task.run();

		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		// An interval of 1800000 ms means the alarm repeats every 30 minutes.
		assertEquals(1800000, alarm.getIntervalMs());
		assertEquals(GetDataFromNetService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GetDataFromNetService.class.getName(), started.getComponent().getClassName());

		// The service's results are stored off the main thread, so the test polls until all three
		// keys exist.
		Robolectric.buildService(GetDataFromNetService.class, started).create().startCommand(0, 1);
		SharedPreferences prefs = app.getSharedPreferences("pm_config", Context.MODE_PRIVATE);
		String[] keys = {"country_list_data_min", "country_list_data_min_other", "country_list_data_max"};
		assertTrue(RunSupport.idleUntil(() -> prefs.contains(keys[0]) && prefs.contains(keys[1]) && prefs.contains(keys[2])));
		// The asserts show the first point of the min list is marked isInternet "0" and that of
		// the _other list "1".
		assertEquals("0", points(prefs, keys[0]).list.get(0).isInternet);
		assertEquals("1", points(prefs, keys[1]).list.get(0).isInternet);
		// 每个城市一条
		assertEquals(26, points(prefs, keys[2]).list.size());
	}

	/**
	 * An absent key passes "" to stringToBean.
	 */
	private PMListBean points(SharedPreferences prefs, String key) {
		return (PMListBean) new PMListBean().stringToBean(prefs.getString(key, ""));
	}
}
