package cn.zenvidex.manager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 屏幕快照
 */
public class ScreenShotUtils {

	/**
	 * Draws the window into a PNG file of the app and returns its path, or null when saving fails.
	 */
	public static String shotBitmap(Activity activity) {
		View view = activity.getWindow().getDecorView();
		// A width or height of 0 before the first layout makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// A millisecond name keeps shots from overwriting each other; delPic removes them.
		File file = new File(activity.getFilesDir(), "screenshot_" + System.currentTimeMillis() + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Recycled on every path; only the file remains.
			bitmap.recycle();
		}
		return file.getAbsolutePath();
	}

	public static void delPic(String path) {
		if (path != null) {
			new File(path).delete();
		}
	}
}
