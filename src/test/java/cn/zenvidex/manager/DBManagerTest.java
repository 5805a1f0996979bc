/*
 * Tests DBManager's favourite-city list. With 西安 stored as the located city, a fresh manager lists
 * 西安 and 全国. The insert results depend on the third argument: 上海 with "2" differs from 1000, and
 * 上海 with "3" gives 1000. Afterwards 上海 appears once, after the two defaults.
 */
package cn.zenvidex.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import cn.symevia.pm.RunSupport;
import cn.symevia.pm.config.SharePreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

	private Context ctx;

	@Before
	public void freshManager() throws Exception {
		RunSupport.start();
		ctx = RuntimeEnvironment.getApplication();
	}

	/**
	 * Reads column 1 of each row, in cursor order, and closes the cursor afterwards.
	 */
	private static List<String> names(Cursor c) {
		List<String> list = new ArrayList<String>();
		while (c.moveToNext()) {
			list.add(c.getString(1));
		}
		c.close();
		return list;
	}

	@Test
	public void loveCitiesHoldLocatedCityAndWholeCountryOnce() {
		SharePreferences.getInstance(ctx).setLocationCityName("西安");
		DBManager db = DBManager.open(ctx);
		assertEquals(Arrays.asList("西安", "全国"), names(db.getLoveCitys()));
		assertEquals(1000L, db.insertToLoveCity("西安", "", "2", 0L));
		assertNotEquals(1000L, db.insertToLoveCity("上海", "", "2", 0L));
		assertEquals(1000L, db.insertToLoveCity("上海", "", "3", 0L));
		assertEquals(Arrays.asList("西安", "全国", "上海"), names(db.getLoveCitys()));
	}
}
