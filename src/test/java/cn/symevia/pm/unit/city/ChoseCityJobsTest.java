/*
 * Drives the city-choosing screen in Robolectric: opening it from Home or Map, the lettered list
 * and its letter bar, search, favourites and a restart from its cache. Each test opens the screen
 * through open, which stores that screen's city ListView in the field list. cell then looks rows
 * up in that list, so it only works after open. favourites and cached read back through DBManager
 * what the screen stored. The cache test turns the network off with RunSupport.offline and
 * restores it in finally, so later tests keep it.
 */
package cn.symevia.pm.unit.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.symevia.pm.R;
import cn.symevia.pm.RunSupport;
import cn.symevia.pm.config.SharePreferences;
import cn.symevia.pm.unit.home.HomeActivity;
import cn.symevia.pm.unit.map.MapActivity;
import cn.symevia.pm.view.PinnedSectionListView;
import cn.zenvidex.manager.DBManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Choosing a city, its search, its favourites and its cache. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChoseCityJobsTest {

	/**
	 * City list of the screen opened last; set by open and read by cell and by the wait
	 * conditions.
	 */
	private ListView list;

	@Before
	public void setUp() throws Exception {
		RunSupport.start();
	}

	private ActivityController<ChoseCityActivity> open(Intent intent) throws Exception {
		// setup() takes the activity through create, start and resume, so its views exist for the
		// lookup below.
		ActivityController<ChoseCityActivity> c = Robolectric.buildActivity(ChoseCityActivity.class, intent).setup();
		list = (ListView) c.get().findViewById(R.id.pinnedSectionListView_city);
		// More than one child is needed for a header plus a city row, so no test looks up rows
		// before the list has filled.
		assertTrue("no city list", RunSupport.idleUntil(() -> list.getChildCount() > 1));
		return c;
	}

	/** The cell of the shown row whose first city is first, at column col. */
	private TextView cell(String first, int col) {
		// Four name cells per row; column 0 also carries the letter on a pinned header row, which
		// is how cell("B", 0) finds the header.
		int[] ids = { R.id.textView_city_name_1, R.id.textView_city_name_2, R.id.textView_city_name_3, R.id.textView_city_name_4 };
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Only rows currently laid out are searched, so a city scrolled off screen ends in the
			// AssertionError below.
			if (first.equals(((TextView) row.findViewById(ids[0])).getText().toString())) {
				return (TextView) row.findViewById(ids[col]);
			}
		}
		throw new AssertionError("no row " + first);
	}

	private static List<String> favourites(ChoseCityActivity a) {
		List<String> names = new ArrayList<String>();
		// Column 1 of each favourite row is the city name (savingKeepsTheFavouritesCodes relies on
		// the same layout); order follows the cursor.
		Cursor c = DBManager.open(a).getLoveCitysformap();
		while (c.moveToNext()) {
			names.add(c.getString(1));
		}
		c.close();
		return names;
	}

	private static boolean cached(ChoseCityActivity a) {
		// Only the presence of a row under this key is checked, not what it holds.
		Cursor c = DBManager.open(a).getHistoryCache("CityListBean");
		boolean found = c.moveToNext();
		c.close();
		return found;
	}

	@Test
	public void cityNameOnHomeListsCitiesByLetterAndTapChoosesOne() throws Exception {
		// a finger on the screen: the list jumps only in touch mode (no row is selectable)
		ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(true);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.tv_city_name_home_max).performClick();
		Intent sent = shadowOf(home).getNextStartedActivity();
		assertEquals(ChoseCityActivity.class.getName(), sent.getComponent().getClassName());
		ChoseCityActivity a = open(sent).get();
		// pinned header "B", then its row 北京
		assertEquals("B", cell("B", 0).getText().toString());
		// On a header row the second cell is hidden, leaving the letter alone in the row.
		assertEquals(View.INVISIBLE, cell("B", 1).getVisibility());
		assertEquals("北京", cell("北京", 0).getText().toString());
		// the letter bar: a touch on H scrolls the list to the header H
		ListView letters = (ListView) a.findViewById(R.id.listView_city_head_letter);
		assertEquals(View.VISIBLE, letters.getVisibility());
		assertEquals(26, letters.getAdapter().getCount());
		long t = SystemClock.uptimeMillis();
		// Aims at the middle of the eighth of 26 equal letter slots; with a 520-pixel bar, y =
		// 150, inside the slot 140–160 that holds H.
		float y = letters.getHeight() * 7.5f / 26;
		letters.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		// The first laid-out row must become the header H, showing that the touch scrolled the
		// city list.
		assertTrue(RunSupport.idleUntil(() -> "H".equals(((TextView) list.getChildAt(0).findViewById(R.id.textView_city_name_1)).getText().toString())));
		PinnedSectionListView.PinnedSectionListAdapter rows = (PinnedSectionListView.PinnedSectionListAdapter) list.getAdapter();
		assertTrue(rows.isItemViewTypePinned(rows.getItemViewType(list.getFirstVisiblePosition())));
		// Column 1 of the row starting with 哈尔滨 holds 杭州; tapping it must store that name and
		// start Home.
		cell("哈尔滨", 1).performClick();
		assertEquals("杭州", SharePreferences.getInstance(a).getCityName());
		assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void searchFromMapMarksMatchInRedAndOpensMap() throws Exception {
		MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
		map.findViewById(R.id.button_more_columns).performClick();
		ChoseCityActivity a = open(shadowOf(map).getNextStartedActivity()).get();
		((EditText) a.findViewById(R.id.editText_city_chose)).setText("州");
		ListView found = (ListView) a.findViewById(R.id.listView_city_chose);
		assertEquals(View.VISIBLE, found.getVisibility());
		assertTrue(RunSupport.idleUntil(() -> found.getChildCount() > 0));
		assertEquals(5, found.getAdapter().getCount());
		TextView first = (TextView) found.getChildAt(0).findViewById(R.id.tv_item_search_city);
		Spanned text = (Spanned) first.getText();
		// Takes the first colour span; the next checks require it to be red and to cover exactly
		// the typed 州.
		ForegroundColorSpan red = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
		assertEquals(Color.RED, red.getForegroundColor());
		assertEquals("州", text.subSequence(text.getSpanStart(red), text.getSpanEnd(red)).toString());
		found.getChildAt(0).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), next.getComponent().getClassName());
		// The picked result's full text goes to Map as city_name and is also stored as the chosen
		// city.
		assertEquals(text.toString(), next.getStringExtra("city_name"));
		assertEquals(text.toString(), SharePreferences.getInstance(a).getCityName());
	}

	@Test
	public void searchWithoutMatchHidesTheList() throws Exception {
		ChoseCityActivity a = open(new Intent()).get();
		((EditText) a.findViewById(R.id.editText_city_chose)).setText("州");
		((EditText) a.findViewById(R.id.editText_city_chose)).setText("纽约");
		assertEquals(View.GONE, a.findViewById(R.id.listView_city_chose).getVisibility());
	}

	@Test
	public void longPressAddsFavouriteTapRemovesItAndBothAreSaved() throws Exception {
		ActivityController<ChoseCityActivity> c = open(new Intent());
		ChoseCityActivity a = c.get();
		GridView grid = (GridView) a.findViewById(R.id.userGridView);
		// Long-pressing columns 1 and 2 of the 重庆 row adds two favourites, which the check below
		// expects as 长沙 and 成都, in that order.
		cell("重庆", 1).performLongClick();
		cell("重庆", 2).performLongClick();
		assertTrue(RunSupport.idleUntil(() -> grid.getChildCount() == 4));
		// The pause and resume come before the read, so the names checked are the ones the screen
		// had stored by then.
		c.pause().resume();
		assertEquals(Arrays.asList("长沙", "成都"), favourites(a));
		// Clicking grid cell 2 removes one favourite; only 成都 remains after Back, so that cell
		// held 长沙.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		// Back leaves the screen before the removal is checked in the database.
		a.onBackPressed();
		assertEquals(Arrays.asList("成都"), favourites(a));
	}

	@Test
	public void savingKeepsTheFavouritesCodes() throws Exception {
		// Inserted with its code before the screen opens; the screen's own save must keep
		// 101270101 in column 2.
		DBManager.open(RuntimeEnvironment.getApplication()).insertToLoveCity("成都", "101270101", "2", 0);
		ChoseCityActivity a = open(new Intent()).get();
		Cursor c = DBManager.open(a).getLoveCitysformap();
		assertTrue(c.moveToNext());
		assertEquals("成都", c.getString(1));
		assertEquals("101270101", c.getString(2));
		c.close();
	}

	@Test
	public void secondStartShowsTheCachedListWithoutTheNetwork() throws Exception {
		ChoseCityActivity first = open(new Intent()).get();
		// The first opening must write the city list to the cache before the network is cut.
		assertTrue("not cached", RunSupport.idleUntil(() -> cached(first)));
		RunSupport.offline();
		try {
			// With no network the 北京 row can only come from the cache; open already insists on
			// more than one row.
			open(new Intent());
			assertEquals("北京", cell("北京", 0).getText().toString());
		} finally {
			// Runs even when an assertion fails, so the network is back for later tests.
			RunSupport.online();
		}
	}
}
