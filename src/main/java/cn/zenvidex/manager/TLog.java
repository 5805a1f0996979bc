package cn.zenvidex.manager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 调试日志
 */
public class TLog {

	private static final String TAG = "PM25";

	public static void Log(String msg) {
		android.util.Log.d(TAG, String.valueOf(msg));
	}

	/**
	 * Logs the stream's text and returns a new stream with the same bytes.
	 */
	public static InputStream Log(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = is.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		is.close();
		byte[] bytes = out.toByteArray();
		Log(new String(bytes, "UTF-8"));
		return new ByteArrayInputStream(bytes);
	}
}
