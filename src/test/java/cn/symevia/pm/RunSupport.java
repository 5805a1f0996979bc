package cn.symevia.pm;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.symevia.pm.stub.StubServer;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** What the job tests share: the stand-in server, fresh singletons and waiting for the workers. */
public final class RunSupport {

	private RunSupport() {
	}

	/** Starts the stand-in server and drops the app's singletons, which outlive a Robolectric test. */
	public static void start() throws Exception {
		StubServer.start();
		reset("cn.zenvidex.manager.DBManager", "dbManager");
		reset("cn.symevia.pm.config.SharePreferences", "instance");
		reset("cn.symevia.pm.storage.Store", "ins");
	}

	private static void reset(String className, String field) throws Exception {
		Field f = Class.forName(className).getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Runs the main looper until done holds, for at most about ten seconds. */
	public static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return done.getAsBoolean();
	}
}
