/*
 * Starts HomeActivity under Robolectric with native graphics, waits until the PM2.5 value on Home
 * is no longer "0", then prints the city, value, state and advice texts. It then draws the
 * window's decor view into a bitmap and writes it as a PNG under target. RunSupport.start must run
 * before the activity is built, so the server port and the reset singletons are ready for Home's
 * first requests.
 */
package cn.symevia.pm;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import cn.symevia.pm.unit.home.HomeActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): mvn -B -ntp test -Dtest=HomeStart. Starts the stand-in server and the
 * launcher as Android does, prints what Home shows and writes target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeStart {

	@Test
	public void start() throws Exception {
		// Must come before buildActivity, because setup() runs Home's creation and its loading
		// begins there.
		RunSupport.start();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TextView city = (TextView) home.findViewById(R.id.tv_city_name_home_max);
		TextView value = (TextView) home.findViewById(R.id.tv_pm_value_home);
		TextView state = (TextView) home.findViewById(R.id.tv_aqi_state_home);
		TextView advice = (TextView) home.findViewById(R.id.tv_aqi_content_home);
		// The value view reads "0" until data arrives. idleUntil pumps the main looper so the
		// workers' results get posted, and it gives up after about ten seconds of polling.
		assertTrue("Home shows no value", RunSupport.idleUntil(() -> !"0".equals(value.getText().toString())));
		System.out.println("城市: " + city.getText());
		System.out.println("PM2.5: " + value.getText());
		System.out.println(state.getText());
		System.out.println(advice.getText());
		View root = home.getWindow().getDecorView();
		// The decor view already has its measured size after setup(), and native graphics mode
		// makes draw produce real pixels instead of a blank bitmap.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(picture));
		File out = new File("target/home.png");
		try (FileOutputStream stream = new FileOutputStream(out)) {
			// PNG is lossless, so the quality of 100 has no effect. The relative path resolves
			// against the working directory, and the try block closes the stream even if compress
			// throws.
			picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("画面: " + out.getAbsolutePath());
	}
}
