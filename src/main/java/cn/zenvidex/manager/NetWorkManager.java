/*
 * A stateless singleton for GET and POST that returns either the body stream or the whole body as
 * a UTF-8 string. Both paths pass through response(), which rejects status 400 and above before
 * handing back the stream. The string variants drain and close that stream with readString, which
 * TLog also reuses.
 */
package cn.zenvidex.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP GET and POST over HttpURLConnection, UTF-8; an HTTP error status throws.
 */
public class NetWorkManager {

	private static NetWorkManager instance = null;

	private NetWorkManager() {
	}

	/**
	 * The Context is unused and the instance holds no fields, so one shared object serves all
	 * callers.
	 */
	public static synchronized NetWorkManager getInstance(Context ctx) {
		if (instance == null) {
			instance = new NetWorkManager();
		}
		return instance;
	}

	public String doGetAsString(String url) throws IOException {
		return readString(doGetAsInputStream(url));
	}

	public InputStream doGetAsInputStream(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		return response(conn);
	}

	public String doPostAsString(String url, String data) throws IOException {
		return readString(doPostAsInputStream(url, data));
	}

	/**
	 * Sends data as a form body.
	 */
	public InputStream doPostAsInputStream(String url, String data) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		// The body bytes are sent exactly as given, so the caller must pass an already
		// form-encoded string.
		out.write(data.getBytes("UTF-8"));
		out.close();
		return response(conn);
	}

	private static InputStream response(HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		// Only 400 and above throw; any lower status returns the body stream.
		if (code >= 400) {
			conn.disconnect();
			throw new IOException("HTTP " + code + " " + conn.getURL());
		}
		return conn.getInputStream();
	}

	/**
	 * Package-private so TLog can reuse it; it reads to end of stream and then closes it.
	 */
	static String readString(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = is.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		is.close();
		// All bytes are decoded at once, so a multibyte character split across two buffer reads
		// stays intact.
		return new String(out.toByteArray(), "UTF-8");
	}

	public static boolean isNetworkAvailable(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isNull(String s) {
		// Only null and zero length count; a string of spaces is not empty here.
		return s == null || s.length() == 0;
	}
}
