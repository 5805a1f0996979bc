/*
 * Checks the ranking screen: its worst and best ten, a failed first fetch, pull-to-refresh,
 * opening a city on the map and adding it to favourites. setUp opens RankActivity before each test
 * and waits for 21 adapter items: the refresh header followed by 20 cities. row builds a fresh
 * view from the adapter, one past the header, so rows off screen can be checked as well as
 * laid-out ones. RunSupport.failing returns the ProxySelector in use before it, which the failure
 * test sets back in finally.
 */
package cn.symevia.pm.unit.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.symevia.pm.R;
import cn.symevia.pm.RunSupport;
import cn.symevia.pm.unit.map.MapActivity;
import cn.symevia.pm.view.RefreshableListView;

import java.net.ProxySelector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RankJobsTest {

	private RankActivity rank;
	/**
	 * Both fields are set in setUp; list's adapter position 0 is the refresh header, so city rows
	 * start at 1.
	 */
	private RefreshableListView list;

	@Before
	public void setUp() throws Exception {
		RunSupport.start();
		rank = Robolectric.buildActivity(RankActivity.class).setup().get();
		list = (RefreshableListView) rank.findViewById(R.id.listView_rank);
		// 第 0 行是下拉头，其后是 20 个城市
		assertTrue("no ranking", RunSupport.idleUntil(() -> list.getAdapter().getCount() == 21 && list.getChildCount() > 2));
	}

	/** The adapter's row for a rank position (0–19), made as the list makes it. */
	private View row(int position) {
		// A null convertView makes the adapter build a new row on each call.
		return list.getAdapter().getView(position + 1, null, list);
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private int pm(int position) {
		// A value that is not a whole number fails the test here.
		return Integer.parseInt(text(row(position), R.id.tv_item_pm_rank));
	}

	@Test
	public void showsWorstAndBestTenUnderTheirHeaders() {
		View worst = row(0);
		// Position 10 is the first of the best ten, so it carries the second header.
		View best = row(10);
		assertEquals(View.VISIBLE, worst.findViewById(R.id.ll_item_up_rank).getVisibility());
		assertEquals("空气质量最差城市TOP10", text(worst, R.id.tv_item_title_rank));
		assertEquals("1", text(worst, R.id.tv_item_value_rank));
		// Only the first row of each section shows a header.
		assertEquals(View.GONE, row(1).findViewById(R.id.ll_item_up_rank).getVisibility());
		assertEquals(View.VISIBLE, best.findViewById(R.id.ll_item_up_rank).getVisibility());
		assertEquals("空气质量最好城市TOP10", text(best, R.id.tv_item_title_rank));
		assertEquals("1", text(best, R.id.tv_item_value_rank));
		// Position 19 is the tenth and last of the best ten.
		assertEquals("10", text(row(19), R.id.tv_item_value_rank));
		// 最差的由高到低，最好的由低到高
		assertTrue(pm(0) >= pm(9) && pm(9) >= pm(19) && pm(19) >= pm(10));
	}

	@Test
	public void aFailedWorstRankingShowsTheFailureNotTheBestUnderIt() throws Exception {
		// Sets up failure for the first ranking fetch, marked by ranking=1, before the activity is
		// built.
		ProxySelector proxies = RunSupport.failing("ranking=1");
		try {
			RankActivity other = Robolectric.buildActivity(RankActivity.class).setup().get();
			assertTrue(RunSupport.idleUntil(() -> "获取服务器数据失败".equals(ShadowToast.getTextOfLatestToast())));
			// 只有下拉头，没有排错位置的城市
			assertEquals(1, ((RefreshableListView) other.findViewById(R.id.listView_rank)).getAdapter().getCount());
		} finally {
			ProxySelector.setDefault(proxies);
		}
	}

	@Test
	public void pullingDownRefreshes() throws Exception {
		TextView header = (TextView) list.findViewById(R.id.refreshable_list_text);
		View loading = rank.findViewById(R.id.linearLayout_loading);
		long t = SystemClock.uptimeMillis();
		// Down at y = 20, then moves in 40-pixel steps from 60 to 300, a 280-pixel pull.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		for (int y = 60; y <= 300; y += 40) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		// Release at 300 after the pull, which must start a refresh.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 100, 300, 0));
		// Right after release the header reads as refreshing.
		assertEquals("正在刷新…", header.getText().toString());
		// The header text returns to the pull prompt once the refresh has ended.
		assertTrue("refresh never ended", RunSupport.idleUntil(() -> "下拉刷新".equals(header.getText().toString())));
		assertEquals(View.GONE, loading.getVisibility());
		// Still 21 items after refreshing: the new ranking replaces the old one rather than adding
		// to it.
		assertEquals(21, list.getAdapter().getCount());
	}

	@Test
	public void aRowOpensMapForItsCity() {
		// Child 0 is the refresh header, so child 1 is the first city row on screen.
		View row = list.getChildAt(1);
		String city = text(row, R.id.tv_item_city_name_rank);
		row.findViewById(R.id.ll_item_content_rank).performClick();
		Intent started = shadowOf(rank).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), started.getComponent().getClassName());
		// The map is asked to find the city by its name.
		assertEquals("FIND_BY_CITY_NAME", started.getStringExtra("FIND_IN_MAP"));
		assertEquals(city, started.getStringExtra("city_name"));
	}

	@Test
	public void moreAddsTheCityToFavouritesOnce() {
		// Child 2 is the second laid-out city row.
		View more = list.getChildAt(2).findViewById(R.id.button_more_columns);
		more.performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(R.id.tv_pop_favor).performClick();
		assertEquals("已加入您所关心的城市", ShadowToast.getTextOfLatestToast());
		// Choosing favour closes the popup.
		assertTrue(!pop.isShowing());
		// 再加一次：已在关心的城市里
		more.performClick();
		// The same row a second time must report that the city is already a favourite.
		pop.getContentView().findViewById(R.id.tv_pop_favor).performClick();
		assertEquals("此城市已经在您所关心的城市", ShadowToast.getTextOfLatestToast());
	}
}
