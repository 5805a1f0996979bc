/*
 * Exercises the side menu on Home: each menu icon, the screenshot and app-share dialogs with every
 * share platform, the version check with download and install through UpdateService, and feedback.
 * Each test builds Home after RunSupport.start and opens the menu through the top bar's left image
 * only when the target item is hidden. It then taps the item and idles the main looper, so posted
 * share answers and fragment transactions run. The dialog fragments are reached through their
 * static instance fields, and the last toast after each tap shows which path a platform took.
 */
package cn.symevia.pm.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import cn.symevia.pm.R;
import cn.symevia.pm.RunSupport;
import cn.symevia.pm.dialog.ScreenShotDialog;
import cn.symevia.pm.dialog.ShareScreenDialog;
import cn.symevia.pm.getdataservice.UpdateService;
import cn.symevia.pm.unit.about.AboutActivity;
import cn.symevia.pm.unit.city.ChoseCityActivity;
import cn.symevia.pm.unit.home.HomeActivity;
import cn.symevia.pm.unit.map.MapActivity;
import cn.symevia.pm.unit.rank.RankActivity;
import cn.symevia.pm.unit.trend.TrendActivity;
import cn.symevia.pm.view.CustomDialog;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The side menu that DrawerView puts on Home, and its screenshot, update, share and feedback. */
@RunWith(RobolectricTestRunner.class)
public class DrawerViewJobsTest {

	/**
	 * The toasts arrays in the share tests are indexed in step with this order, so reordering
	 * these ids means reordering those arrays.
	 */
	private static final int[] PLATFORMS = { R.id.share_wechat, R.id.share_moments, R.id.share_qq,
			R.id.share_qqzone, R.id.share_weibo, R.id.share_others };

	private Application app;
	private HomeActivity home;

	@Before
	public void setUp() throws Exception {
		RunSupport.start();
		app = RuntimeEnvironment.getApplication();
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	/** Opens the menu with the top bar's menu button where it is closed, then taps the item. */
	private void menu(int id) {
		// performClick works even on hidden views, so the menu is opened only while the item is
		// not shown. The isShown check then proves a user could reach the item.
		if (!home.findViewById(id).isShown()) {
			home.findViewById(R.id.img_left_iv).performClick();
		}
		assertTrue(home.findViewById(id).isShown());
		home.findViewById(id).performClick();
	}

	/** Runs what the clicks posted: the share stand-in's answer and the fragment transactions. */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a platform as a finger would: it must show with a size inside the dialog. */
	private static void tap(DialogFragment f, int id) {
		// performClick fires even for hidden or zero-sized views, so these checks are what prove a
		// finger could actually hit the platform.
		View platform = f.getView().findViewById(id);
		assertTrue(platform.isShown());
		assertTrue(platform.getWidth() > 0 && platform.getHeight() > 0);
		platform.performClick();
	}

	private static boolean open(DialogFragment f) {
		// Counts as open only if the fragment exists, is attached and has a showing dialog. A
		// dismissed fragment fails the isAdded or isShowing part.
		return f != null && f.isAdded() && f.getDialog() != null && f.getDialog().isShowing();
	}

	@Test
	public void menuIconsOpenTheirScreensAndFeedbackOpensNothing() throws Exception {
		int[] icons = { R.id.img_home_menu, R.id.img_map_menu, R.id.img_trend_menu, R.id.img_city_top10_menu,
				R.id.img_chose_city_menu, R.id.img_about_us_menu };
		Class<?>[] screens = { null, MapActivity.class, TrendActivity.class, RankActivity.class,
				ChoseCityActivity.class, AboutActivity.class };
		// screens[i] belongs to icons[i]. A null entry means no activity start is expected, which
		// is the Home icon on Home.
		for (int i = 0; i < icons.length; i++) {
			menu(icons[i]);
			Intent next = shadowOf(home).getNextStartedActivity();
			// Home's own icon only closes the menu
			assertEquals(screens[i] == null ? null : screens[i].getName(),
					next == null ? null : next.getComponent().getClassName());
			// Every icon, including Home's own, leaves the menu closed after its tap.
			assertFalse(home.findViewById(icons[i]).isShown());
		}
		// the Home icon from another screen opens Home
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// On another screen, the same Home icon starts HomeActivity instead of only closing the
		// menu.
		about.findViewById(R.id.img_home_menu).performClick();
		assertEquals(HomeActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
		// feedback: the comment stand-in opens nothing
		menu(R.id.sendadd);
		idle();
		// Feedback must start no activity and show no dialog.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void screenshotIsShownSharedAndDeleted() throws Exception {
		// Each entry is the last toast expected for the platform at the same index in PLATFORMS.
		// The final null means share_others shows no toast, since ShadowToast.reset clears earlier
		// ones before each tap.
		String[] toasts = { "开始分享.", "分享成功.", "分享成功.", "分享成功.", "暂不支持，即将更新！", null };
		for (int i = 0; i < PLATFORMS.length; i++) {
			menu(R.id.screenshot);
			idle();
			ScreenShotDialog dialog = ScreenShotDialog.screenShotDialog;
			assertTrue(open(dialog));
			// bitmapAddress is the file the screenshot was written to. The check after the tap
			// shows every platform deletes it, including the one that keeps the dialog open.
			File shot = new File(ScreenShotDialog.bitmapAddress);
			assertTrue(shot.exists());
			assertNotNull(ScreenShotDialog.bitmap);
			ShadowToast.reset();
			tap(dialog, PLATFORMS[i]);
			idle();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			assertFalse(shot.exists());
			// Weibo leaves the dialog open
			assertEquals(PLATFORMS[i] == R.id.share_weibo, open(dialog));
			if (open(dialog)) {
				dialog.dismiss();
			}
		}
	}

	@Test
	public void shareAnsweringAfterTheDialogClosedCrashesNothing() throws Exception {
		int[] items = { R.id.screenshot, R.id.shareapp };
		for (int item : items) {
			menu(item);
			idle();
			// Each dialog class exposes its latest instance through a static field.
			DialogFragment dialog = item == R.id.screenshot ? ScreenShotDialog.screenShotDialog
					: ShareScreenDialog.shareScreenDialog;
			ShadowToast.reset();
			tap(dialog, R.id.share_qq);
			// the user closes the dialog before the share service answers
			dialog.dismiss();
			// Runs the removal transaction now, so isAdded is already false when the looper
			// delivers the share answer.
			home.getSupportFragmentManager().executePendingTransactions();
			idle();
			assertFalse(dialog.isAdded());
			assertEquals("分享成功.", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void newerVersionDownloadsAndInstalls() throws Exception {
		menu(R.id.reflash);
		// The version check answers asynchronously. Polling until a CustomDialog appears means the
		// server's version is newer than the installed one.
		assertTrue(RunSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog));
		Dialog question = ShadowDialog.getLatestDialog();
		assertEquals("确认下载最新版本吗？", ((TextView) question.findViewById(R.id.title)).getText().toString());
		question.findViewById(R.id.positiveButton).performClick();
		assertFalse(question.isShowing());
		// Confirming starts UpdateService with the package URL under "url". versionNotNewerToasts
		// raises the installed versionCode to 2 to take the other branch.
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
		assertEquals("http://updates.example/app/pm25/mypm25_1.0.15.apk", start.getStringExtra("url"));

		// startCommand(0, 1) calls onStartCommand with flags 0 and startId 1. The download
		// finishes off the main thread, so the test polls for the install activity.
		Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
		assertTrue(RunSupport.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The downloaded file's content is the server's package body, which proves the install
		// intent points at what was downloaded.
		assertEquals("stand-in package of 我的PM2.5 version 2", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
	}

	@Test
	public void versionNotNewerToasts() throws Exception {
		// With the installed versionCode at 2, the server's version no longer counts as newer, so
		// no question dialog is shown.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		menu(R.id.reflash);
		assertTrue(RunSupport.idleUntil(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(ShadowDialog.getLatestDialog());
		// The loading overlay shown during the check is hidden again once the answer arrives.
		assertEquals(View.GONE, home.findViewById(R.id.linearLayout_loading).getVisibility());
	}

	@Test
	public void shareAppPostsOrOpensTheChooser() throws Exception {
		// This list differs from the screenshot list only at share_moments, which here toasts the
		// start of sharing rather than success.
		String[] toasts = { "开始分享.", "开始分享.", "分享成功.", "分享成功.", "暂不支持，即将更新！", null };
		for (int i = 0; i < PLATFORMS.length; i++) {
			menu(R.id.shareapp);
			idle();
			ShareScreenDialog dialog = ShareScreenDialog.shareScreenDialog;
			assertTrue(open(dialog));
			ShadowToast.reset();
			tap(dialog, PLATFORMS[i]);
			idle();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			assertEquals(PLATFORMS[i] == R.id.share_weibo, open(dialog));
			if (open(dialog)) {
				dialog.dismiss();
			}
		}
		// The started intent is a chooser wrapping an ACTION_SEND with the app's share text as
		// plain text.
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(home.getString(R.string.shareApp), send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
