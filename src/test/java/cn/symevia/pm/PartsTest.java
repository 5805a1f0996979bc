/*
 * Drives app components that nothing else in the app invokes, each from a plain FragmentActivity
 * built after RunSupport.start. It covers the alert dialog helpers, the update dialog, the PM2.5
 * band dialog and the top bar builders. It also covers the rank view, both against the local
 * server and with one request failing, and two views that only inflate layouts. Each test reaches
 * views through resource ids as a caller would, and the listeners under test record that they ran
 * in the clicked flag.
 */
package cn.symevia.pm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.symevia.pm.dialog.PM25LevelDialog;
import cn.symevia.pm.unit.about.AboutView;
import cn.symevia.pm.unit.city.ChoseCityView;
import cn.symevia.pm.unit.map.MapActivity;
import cn.symevia.pm.unit.rank.RankView;
import cn.symevia.pm.update.ApkUpdateDialog;
import cn.symevia.pm.view.CustomActionBar;
import cn.zenvidex.manager.AlertDialogUtils;
import cn.zenvidex.manager.TopBarUtils;

import java.net.ProxySelector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The parts that nothing in the app calls, each called as a caller would. */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {

	private Activity activity;
	/**
	 * Set only by the listeners under test. JUnit makes a new instance for each test, so the flag
	 * starts false every time.
	 */
	private boolean clicked;

	@Before
	public void setUp() throws Exception {
		RunSupport.start();
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
	}

	/**
	 * Casts the found view to TextView, so the id must name a text view inside the dialog, or the
	 * call throws.
	 */
	private static String text(Dialog dlg, int id) {
		return ((TextView) dlg.findViewById(id)).getText().toString();
	}

	@Test
	public void alertDialogsShowTheirTextsAndButtonsWork() {
		// String overload with a yes listener and a null no listener. The steps below show that
		// the no button still dismisses the dialog when its listener is null.
		AlertDialog two = AlertDialogUtils.createAlertDialog(activity, "提示", "确定删除吗？", "删除", "取消",
				v -> clicked = true, null);
		assertEquals("确定删除吗？", text(two, R.id.text));
		two.findViewById(R.id.button_yes).performClick();
		assertTrue(clicked);
		two.findViewById(R.id.button_no).performClick();
		assertFalse(two.isShowing());

		// Resource-id overload. The asserts show its message lands in R.id.alertmeg, not in
		// R.id.text as with the string overload, and its fourth id labels button_no.
		AlertDialog twoIds = AlertDialogUtils.createAlertDialog(activity, R.string.app_name, R.string.hole_city,
				R.string.pull_to_refresh_pull_label, R.string.pull_to_refresh_release_label, null, null);
		assertEquals("我的PM2.5", text(twoIds, R.id.alertmeg));
		assertEquals("松开刷新", text(twoIds, R.id.button_no));

		// With one button, button_no is hidden, and clicking yes with a null listener still closes
		// the dialog.
		AlertDialog one = AlertDialogUtils.createOneAlertDialog(activity, "提示", "已经是最新版本", "知道了", null);
		assertEquals(View.GONE, one.findViewById(R.id.button_no).getVisibility());
		assertEquals("知道了", text(one, R.id.button_yes));
		one.findViewById(R.id.button_yes).performClick();
		assertFalse(one.isShowing());

		// In the resource-id one-button form, the message goes to R.id.text and the spacer layout
		// between the buttons is hidden too.
		AlertDialog oneIds = AlertDialogUtils.createOneAlertDialog(activity, R.string.app_name, R.string.hole_city,
				R.string.pull_to_refresh_refreshing_label, null);
		assertEquals("全国", text(oneIds, R.id.text));
		assertEquals(View.GONE, oneIds.findViewById(R.id.linearLayout_alertdialog_between_btn).getVisibility());
	}

	@Test
	public void apkUpdateDialogShowsItsTextsAndCloses() {
		final ApkUpdateDialog dialog = new ApkUpdateDialog(activity);
		dialog.setTitleText("发现新版本");
		dialog.setBodyText("修复了一些BUG");
		dialog.setBtn();
		// The update handler calls close itself, so the check that the dialog is no longer showing
		// proves that close dismisses it. The cancel handler stays empty because cancel is never
		// clicked.
		dialog.setOnClickListener(new ApkUpdateDialog.onClickListener() {
			public void onClickUpdate() {
				clicked = true;
				dialog.close();
			}

			public void onClickCancle() {
			}
		});
		dialog.show();
		// The Dialog actually shown is read back from Robolectric's record of the latest dialog,
		// and its views are checked there.
		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue(shown.isShowing());
		assertEquals("发现新版本", text(shown, R.id.title));
		assertEquals(Color.WHITE, ((TextView) shown.findViewById(R.id.title)).getCurrentTextColor());
		assertEquals("修复了一些BUG", text(shown, R.id.body));
		assertEquals("取消", text(shown, R.id.cancle));
		shown.findViewById(R.id.update).performClick();
		assertTrue(clicked);
		assertFalse(shown.isShowing());
	}

	@Test
	public void pm25LevelDialogListsTheSixBandsAndCloses() throws Exception {
		// The fragment is shown through a transaction that runs on the main looper, so the test
		// idles until a dialog exists. It then reaches the instance through the static
		// pm25LevelDialog field.
		PM25LevelDialog.newInstance("", "").show(((FragmentActivity) activity).getSupportFragmentManager(), "pm25");
		RunSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dlg = PM25LevelDialog.pm25LevelDialog.getDialog();
		ListView list = (ListView) dlg.findViewById(R.id.pm25_list);
		assertEquals(6, list.getAdapter().getCount());
		// Position 5 is the last of the six bands. Its description starts with the range and the
		// level name, separated by newlines.
		View row = list.getAdapter().getView(5, null, list);
		assertTrue(((TextView) row.findViewById(R.id.pm25_desc)).getText().toString().startsWith("250-300\n严重污染\n"));
		dlg.findViewById(R.id.button_close).performClick();
		// Dismissing a DialogFragment is also posted, so the looper must run before the dialog
		// stops showing.
		RunSupport.idleUntil(() -> !dlg.isShowing());
		assertFalse(dlg.isShowing());
	}

	@Test
	public void topBarsShowTheirSlots() {
		// The asserts show the first string fills the left slot and the second fills the middle.
		// The right drawable becomes the view R.id.btn_right_iv, which carries the last listener.
		CustomActionBar bar = TopBarUtils.creatTopBar(activity, "返回", 0, "趋势", 0, null,
				R.drawable.ic_action_share, null, null, v -> clicked = true);
		assertEquals("返回", ((TextView) bar.getLeftView()).getText().toString());
		assertEquals("趋势", ((TextView) bar.getMiddleView()).getText().toString());
		assertEquals(R.id.btn_right_iv, bar.getRightView().getId());
		bar.getRightView().performClick();
		assertTrue(clicked);

		// In the four-slot form, the first text goes to R.id.tv_left_l and the right button
		// R.id.btn_right_r is made visible.
		CustomActionBar four = TopBarUtils.creatTopBar4(activity, R.drawable.s_btn_top_bar_back, null, "北京",
				"排名", R.drawable.ic_action_refresh, null, R.drawable.ic_action_share, null);
		assertEquals("北京", ((TextView) four.findViewById(R.id.tv_left_l)).getText().toString());
		assertEquals(View.VISIBLE, four.findViewById(R.id.btn_right_r).getVisibility());

		// In the image form, the left image view is shown and the text fills the middle slot.
		CustomActionBar img = TopBarUtils.creatTopBarImg(activity, R.drawable.s_btn_top_bar_menu, null, "关于",
				R.drawable.s_btn_top_bar_back, null);
		assertEquals(View.VISIBLE, img.findViewById(R.id.img_left_iv).getVisibility());
		assertEquals("关于", ((TextView) img.getMiddleView()).getText().toString());
	}

	@Test
	public void rankViewFillsTheListFromTheServer() throws Exception {
		RankView rank = new RankView(activity);
		activity.setContentView(rank);
		ListView list = (ListView) rank.findViewById(R.id.listView_rank);
		// The adapter counts header views too, so they are subtracted. The remaining 20 rows are
		// two blocks of ten, the worst cities first and then the best, as the titles asserted
		// below show.
		assertTrue(RunSupport.idleUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 20));
		int first = list.getHeaderViewsCount();
		View worst = list.getAdapter().getView(first, null, list);
		// Adding ten skips the worst block. For example, with one header, position 1 is the first
		// worst row and position 11 is the first best row.
		View best = list.getAdapter().getView(first + 10, null, list);
		assertEquals("空气质量最差城市TOP10", ((TextView) worst.findViewById(R.id.tv_item_title_rank)).getText().toString());
		assertEquals("空气质量最好城市TOP10", ((TextView) best.findViewById(R.id.tv_item_title_rank)).getText().toString());
		int high = Integer.parseInt(((TextView) worst.findViewById(R.id.tv_item_pm_rank)).getText().toString());
		int low = Integer.parseInt(((TextView) best.findViewById(R.id.tv_item_pm_rank)).getText().toString());
		// The top worst value must not be below the top best value. parseInt fails the test if
		// either field is not a whole number.
		assertTrue(high >= low);
		String city = ((TextView) worst.findViewById(R.id.tv_item_city_name_rank)).getText().toString();
		// Clicking a row's content starts MapActivity and passes that row's city name under
		// "cityName".
		worst.findViewById(R.id.ll_item_content_rank).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(city, next.getStringExtra("cityName"));
	}

	@Test
	public void rankViewShowsTheFailureWhenTheWorstRankingFails() throws Exception {
		// Only URLs containing "ranking=1" go to a closed port, while the other requests still
		// reach the server. The finally block restores the selector, so later tests are not
		// redirected even when an assert fails.
		ProxySelector proxies = RunSupport.failing("ranking=1");
		try {
			RankView rank = new RankView(activity);
			// The failed request surfaces only as a toast, which arrives once the looper has run
			// the worker's result.
			assertTrue(RunSupport.idleUntil(() -> "获取服务器数据失败".equals(ShadowToast.getTextOfLatestToast())));
			ListView list = (ListView) rank.findViewById(R.id.listView_rank);
			// After the failure, the adapter holds nothing but its header views.
			assertEquals(list.getHeaderViewsCount(), list.getAdapter().getCount());
		} finally {
			ProxySelector.setDefault(proxies);
		}
	}

	@Test
	public void aboutAndCityViewsHoldTheirLayouts() {
		// Constructing each view inflates its layout. A null here would mean the layout lacks that
		// id.
		assertNotNull(new AboutView(activity).findViewById(R.id.webView_about_us));
		assertNotNull(new ChoseCityView(activity).findViewById(R.id.editText_city_chose));
	}
}
