/*
 * Robolectric tests of EActivity as a subclass uses it. Screen sets a TextView as content, marks
 * menu 0 as current, and registers listeners that record which callbacks fire. The tests read the
 * left margin of e_menu as the menu's slide position: negative while hidden and 0 when open. After
 * a tap, an icon click or a drag they poll the main looper until that margin settles.
 */
package cn.symevia.pm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.symevia.pm.R;
import cn.symevia.pm.RunSupport;
import cn.symevia.pm.common.EActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** EActivity with its EActivityView: a base screen with its own slide menu. */
@RunWith(RobolectricTestRunner.class)
public class EActivityViewTest {

	/** A screen built on EActivity, as a caller would write it. */
	public static class Screen extends EActivity {
		/**
		 * Menu callbacks append here, so a test sees which icons fired and in what order.
		 */
		String clicked = "";
		boolean started;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			TextView text = new TextView(this);
			text.setId(R.id.text);
			text.setText("内容");
			setContentView(text);
			setCurrentMenu(0);
			setMenuListener(new EActivityView.MenuListener() {
				public void clickHome() {
					clicked += "home";
				}

				public void clickMap() {
					clicked += "map";
				}

				public void clickTrend() {
				}

				public void clickRank() {
				}

				public void clickChoseCity() {
				}

				public void clickAboutUs() {
				}
			});
			setStartActivityListener(new EActivityView.EndToLeftStartActivityListener() {
				public void doStart() {
					started = true;
				}

				public void doPre() {
				}
			});
		}
	}

	private Screen screen;

	@Before
	public void setUp() throws Exception {
		RunSupport.start();
		screen = Robolectric.buildActivity(Screen.class).setup().get();
	}

	private int menuMargin() {
		return ((LinearLayout.LayoutParams) screen.findViewById(R.id.e_menu).getLayoutParams()).leftMargin;
	}

	/**
	 * Sends a horizontal gesture at y=100, one event every 50 ms: a down at 'from', a move
	 * halfway, a move to 'to', then an up. For example, drag(10, 250) passes through x=130.
	 */
	private void drag(float from, float to) {
		View root = screen.findViewById(R.id.e_content).getRootView();
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 100, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (from + to) / 2, 100, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, to, 100, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, to, 100, 0));
	}

	@Test
	public void menuHoldsTheContentAndItsIconsCallTheListener() throws Exception {
		assertEquals("内容", ((TextView) screen.findViewById(R.id.text)).getText().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.img_home_bg_menu).getVisibility());
		assertTrue(menuMargin() < 0);
		// The menu slides over several looper ticks, so its margin is polled rather than read at
		// once.
		screen.meanuOnClick();
		assertTrue(RunSupport.idleUntil(() -> menuMargin() == 0));
		// Clicking an icon calls its listener method, moves the highlight from home to map, and
		// closes the menu again.
		screen.findViewById(R.id.img_map_menu).performClick();
		assertEquals("map", screen.clicked);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.img_map_bg_menu).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.img_home_bg_menu).getVisibility());
		assertTrue(RunSupport.idleUntil(() -> menuMargin() < 0));
	}

	@Test
	public void rightDragOpensTheMenuAndLeftDragStartsTheNext() throws Exception {
		// A rightward drag opens the menu, and the reverse drag closes it fully, back to minus its
		// width.
		drag(10, 250);
		assertTrue(RunSupport.idleUntil(() -> menuMargin() == 0));
		drag(250, 10);
		int width = screen.findViewById(R.id.e_menu).getLayoutParams().width;
		assertTrue(RunSupport.idleUntil(() -> menuMargin() == -width));
		// With the menu closed, a longer leftward drag calls the start listener; the flag is set
		// by the time the drag returns, so no polling is needed.
		drag(300, 10);
		assertTrue(screen.started);
	}
}
