package cn.symevia.pm;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import cn.symevia.pm.stub.StubServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the job tests share: the stand-in server, fresh singletons and waiting for the workers. */
public final class RunSupport {

	private RunSupport() {
	}

	/** Starts the stand-in server and drops the app's singletons, which outlive a Robolectric test. */
	public static void start() throws Exception {
		online();
		// These class and field names must match the app exactly. A rename makes every test fail
		// with NoSuchFieldException or ClassNotFoundException.
		reset("cn.zenvidex.manager.DBManager", "dbManager");
		reset("cn.symevia.pm.config.SharePreferences", "instance");
		reset("cn.symevia.pm.storage.Store", "ins");
	}

	/** Points the JVM's proxy at a closed port, so every request of the app fails, until online(). */
	public static void offline() {
		// Port 1 is expected to have no listener, so connections are refused at once instead of
		// hanging.
		System.setProperty("http.proxyPort", "1");
	}

	/** Points the JVM's proxy at the stand-in server again. */
	public static void online() throws Exception {
		System.setProperty("http.proxyPort", "" + StubServer.start());
	}

	/** Sends the requests whose URL holds part to a closed port, so only they fail; returns the selector to put back. */
	public static ProxySelector failing(String part) {
		ProxySelector proxies = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				// The match is a substring of the whole URI, query string included.
				return uri.toString().contains(part) ? List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1))) : proxies.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		// The caller must restore this with ProxySelector.setDefault, best in a finally block.
		return proxies;
	}

	private static void reset(String className, String field) throws Exception {
		Field f = Class.forName(className).getDeclaredField(field);
		f.setAccessible(true);
		// The receiver is null because the fields are static. The next getInstance then has
		// nothing to reuse.
		f.set(null, null);
	}

	/** Runs the main looper until done holds, for at most about ten seconds. */
	public static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
		// 400 rounds of 25 ms comes to about 10 s of sleep. The sleep gives worker threads time to
		// finish and post to the main looper.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		// One last idle, so a result posted during the final sleep still runs before the check.
		shadowOf(Looper.getMainLooper()).idle();
		return done.getAsBoolean();
	}

	/** A quick horizontal swipe across view at y = 200. */
	public static void swipe(View view, float fromX, float toX) {
		// Down at t, move halfway at t + 50, up at t + 100. For example, 10 to 300 moves through x
		// = 155 within 100 ms.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 200, 0));
	}
}
