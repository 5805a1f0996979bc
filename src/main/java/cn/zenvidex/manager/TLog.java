package cn.zenvidex.manager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 调试日志
 */
public class TLog {

	private static final String TAG = "PM25";

	public static void Log(String msg) {
		// valueOf turns null into the text "null".
		android.util.Log.d(TAG, String.valueOf(msg));
	}

	/**
	 * Logs the stream's text and returns a new stream with the same text (UTF-8).
	 */
	public static InputStream Log(InputStream is) throws IOException {
		// Reads the whole stream and closes it, so the returned copy must replace it.
		String text = NetWorkManager.readString(is);
		Log(text);
		return new ByteArrayInputStream(text.getBytes("UTF-8"));
	}
}
