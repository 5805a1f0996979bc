/*
 * Opens TrendActivity and checks its bar chart over the four scales, the drawn axis, the point
 * list behind the title and the landscape chart. Most tests open it with the extras a map marker
 * sends; one opens it with none, from city data stored beforehand. beijing builds 北京's three
 * points as a PMListBean and serialises them with beanToString, the form used both as the cityData
 * extra and as stored city data. open also gives the window focus, which the chart waits for. bars
 * and risen read the chart's children, where each bar is followed by a spacer.
 */
package cn.symevia.pm.unit.trend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.symevia.pm.R;
import cn.symevia.pm.RunSupport;
import cn.symevia.pm.bean.PMBean;
import cn.symevia.pm.bean.PMListBean;
import cn.symevia.pm.config.SharePreferences;
import cn.symevia.pm.view.MyTableView;
import cn.symevia.pm.view.MyTrendSurfaceView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The trend of a point, its scales, its point list and the landscape chart. */
@RunWith(RobolectricTestRunner.class)
public class TrendJobsTest {

	@Before
	public void setUp() throws Exception {
		RunSupport.start();
	}

	/** 北京's points as the map hands them on (stubs/server/pm25-data.tsv). */
	private static String beijing() {
		PMListBean list = new PMListBean();
		// Columns are point id, name, source flag, longitude as xvalue and latitude as yvalue.
		String[][] rows = {{"1001", "北京市监测站", "0", "116.3651", "39.8864"}, {"1002", "北京开发区站", "0", "116.3557", "39.9191"},
				{"1003", "北京网友监测点", "1", "116.3909", "39.9076"}};
		for (String[] row : rows) {
			PMBean bean = new PMBean();
			bean.pointid = row[0];
			bean.pointName = row[1];
			bean.isInternet = row[2];
			bean.xvalue = Double.valueOf(row[3]);
			bean.yvalue = Double.valueOf(row[4]);
			list.list.add(bean);
		}
		return list.beanToString();
	}

	/** The extras a marker tap on the map sends. */
	private static Intent marker(String id, String name) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrendActivity.class);
		intent.putExtra("districtid", id);
		intent.putExtra("pointname", name);
		// Every marker from this helper is of source "0"; only 北京网友监测点 in beijing is of the other
		// source.
		intent.putExtra("IsInternet", "0");
		intent.putExtra("areano", "101010100");
		intent.putExtra("cityData", beijing());
		return intent;
	}

	/** The chart waits for the window's focus, as on a device. */
	private static TrendActivity open(Intent intent) {
		return Robolectric.buildActivity(TrendActivity.class, intent).setup().windowFocusChanged(true).get();
	}

	private static TextView title(TrendActivity trend) {
		return (TextView) trend.findViewById(R.id.fl_head_trend).findViewById(R.id.tv_middle_title);
	}

	/** Each bar is followed by a spacer. */
	private static int bars(TrendActivity trend) {
		// Halves the child count; 48 children make 24 bars.
		return ((LinearLayout) trend.findViewById(R.id.ll_myTableView_trend)).getChildCount() / 2;
	}

	private static boolean risen(TrendActivity trend) {
		LinearLayout chart = (LinearLayout) trend.findViewById(R.id.ll_myTableView_trend);
		int n = chart.getChildCount();
		// The last bar is child n - 2, before its spacer; an empty chart gives no animation and so
		// false.
		Animation last = n == 0 ? null : chart.getChildAt(n - 2).getAnimation();
		// True only once the last bar's animation exists and has ended.
		return last != null && last.hasEnded();
	}

	@Test
	public void scalesDrawTheirBars() throws Exception {
		TrendActivity trend = open(marker("1001", "北京市监测站"));
		// one bar a step of the point's readings: 24 hours, 30 days, 7 days, the minutes of an hour
		assertTrue(RunSupport.idleUntil(() -> bars(trend) == 24));
		assertEquals("北京--北京市监测站", title(trend).getText().toString());
		trend.findViewById(R.id.ll_trendView_month).performClick();
		assertTrue(RunSupport.idleUntil(() -> bars(trend) == 30));
		trend.findViewById(R.id.ll_trendView_week).performClick();
		assertTrue(RunSupport.idleUntil(() -> bars(trend) == 7));
		trend.findViewById(R.id.ll_trendView_minute).performClick();
		// The minute scale shows 12 bars.
		assertTrue(RunSupport.idleUntil(() -> bars(trend) == 12));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void tableDrawsItsAxes() throws Exception {
		TrendActivity trend = open(marker("1001", "北京市监测站"));
		assertTrue(RunSupport.idleUntil(() -> bars(trend) == 24));
		MyTableView table = (MyTableView) trend.findViewById(R.id.myTableView_trend);
		ViewGroup chart = (ViewGroup) table.getParent();
		Bitmap picture = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
		// The whole chart is drawn into the bitmap; the check then samples one pixel left of
		// spaceLeft, halfway down the table, where the axis line must not be transparent.
		chart.draw(new Canvas(picture));
		// the left axis: the bars begin just right of it
		assertTrue(Color.alpha(picture.getPixel(table.spaceLeft - 1, table.spaceTop + table.mHeight / 2)) > 0);
	}

	@Test
	public void titleListSwitchesThePoint() throws Exception {
		// no extras: the first point of the chosen city's data that Home stores
		SharePreferences.getInstance(RuntimeEnvironment.getApplication()).setCityData(beijing());
		// No extras, so the point comes from the stored city data: its first point, 北京市监测站.
		TrendActivity trend = open(new Intent(RuntimeEnvironment.getApplication(), TrendActivity.class));
		assertTrue(RunSupport.idleUntil(() -> "北京--北京市监测站".equals(title(trend).getText().toString())));
		// the title opens the list once the last bar has risen
		assertTrue(RunSupport.idleUntil(() -> risen(trend)));
		// Clicked only after the last bar has risen, since before that the title does not open the
		// list.
		title(trend).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// The popup's content is the point list itself.
		ListView list = (ListView) popup.getContentView();
		assertTrue(RunSupport.idleUntil(() -> list.getChildCount() == 3));
		LinearLayout chart = (LinearLayout) trend.findViewById(R.id.ll_myTableView_trend);
		// Kept so the later wait can tell whether the chart was rebuilt.
		View oldBar = chart.getChildAt(0);
		// Item 2 is 北京网友监测点, the point of the other source.
		list.getChildAt(2).performClick();
		assertEquals("北京--北京网友监测点", title(trend).getText().toString());
		// a point of the other source has no minute scale; its bars replace the old ones
		assertEquals(View.GONE, trend.findViewById(R.id.ll_trendView_minute).getVisibility());
		// Twenty-four bars and a new first child show the old bars were replaced, not added to.
		assertTrue(RunSupport.idleUntil(() -> bars(trend) == 24 && chart.getChildAt(0) != oldBar));
	}

	@Test
	public void landscapeDrawsOnTheSurface() throws Exception {
		// The landscape qualifier is set before the activity is built, so its landscape layout is
		// inflated.
		RuntimeEnvironment.setQualifiers("land");
		TrendActivity trend = open(marker("1002", "北京开发区站"));
		MyTrendSurfaceView surface = (MyTrendSurfaceView) trend.findViewById(R.id.myTrendSurfaceView);
		// A positive max_value shows the surface has received its readings.
		assertTrue(RunSupport.idleUntil(() -> surface.max_value > 0));
		assertEquals(View.VISIBLE, surface.getVisibility());
		assertEquals(View.GONE, trend.findViewById(R.id.ll_myTableView_trend).getVisibility());
	}

	@Test
	public void unknownPointToastsNoData() throws Exception {
		// Point 9999 is not in the data, so the fetch has nothing to show.
		open(marker("9999", "无此站点"));
		assertTrue(RunSupport.idleUntil(() -> "没有数据，请检查网络！".equals(ShadowToast.getTextOfLatestToast())));
	}
}
