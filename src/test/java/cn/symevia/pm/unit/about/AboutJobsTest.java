/*
 * Drives AboutActivity through four jobs. Its web view loads a URL carrying the installed version
 * name, and a rightward swipe opens RankActivity and finishes About. A delayed step may run after
 * destruction without throwing, and a shake from an accelerometer ends in a share toast. setUp
 * registers the accelerometer before building the activity, since shaking needs one.
 */
package cn.symevia.pm.unit.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.webkit.WebView;

import cn.symevia.pm.R;
import cn.symevia.pm.RunSupport;
import cn.symevia.pm.unit.rank.RankActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutJobsTest {

	private SensorManager sensors;
	private Sensor accelerometer;
	private AboutActivity about;

	@Before
	public void setUp() throws Exception {
		RunSupport.start();
		// 摇一摇要有加速度传感器
		sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// Added before buildActivity, so the sensor exists when the activity sets up its listener.
		shadowOf(sensors).addSensor(accelerometer);
		about = Robolectric.buildActivity(AboutActivity.class).setup().get();
	}

	@Test
	public void loadsTheAboutPageWithTheVersion() throws Exception {
		String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
		WebView web = (WebView) about.findViewById(R.id.webView_about_us);
		// The expected version is read from the package info, so the URL check follows whatever
		// version the build carries.
		assertEquals("http://www.about-page.example/about.html?version=" + version, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void swipingRightOpensRank() {
		WebView web = (WebView) about.findViewById(R.id.webView_about_us);
		// The swipe goes from x 10 to x 300 at y 200: down, a move at 155, and up 100 ms after the
		// down.
		RunSupport.swipe(web, 10, 300);
		Intent started = shadowOf(about).getNextStartedActivity();
		assertEquals(RankActivity.class.getName(), started.getComponent().getClassName());
		// Rank receives 4 under COME_FROM_ACTIVITY, and About finishes itself.
		assertEquals(4, started.getIntExtra("COME_FROM_ACTIVITY", -1));
		assertTrue(about.isFinishing());
	}

	@Test
	public void leavingAtOnceDoesNotCrash() {
		// The whole lifecycle ends before the main looper has run anything, so the posted height
		// step finds the page already destroyed.
		Robolectric.buildActivity(AboutActivity.class).setup().pause().stop().destroy();
		// 半秒后的调整高度在页面销毁之后运行
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void shakingSharesAScreenshot() throws Exception {
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] {25f, 25f, 9.8f}).build());
		assertTrue(RunSupport.idleUntil(() -> "分享完成".equals(ShadowToast.getTextOfLatestToast())));
	}
}
