/*
 * Checks that Store caches a CityListBean in DBManager's history cache under the key
 * "CityListBean", and that a second store replaces the first. It also checks that
 * ApiManager.doApiFromDB returns the stored list. Writes happen on a writer thread, so each step
 * polls the table through idleUntil until the expected content appears.
 */
package cn.symevia.pm.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import cn.symevia.pm.RunSupport;
import cn.symevia.pm.bean.CityBean;
import cn.symevia.pm.bean.CityListBean;
import cn.zenvidex.manager.ApiManager;
import cn.zenvidex.manager.DBManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A bean cached twice holds the second content, and doApiFromDB gives it back. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

	private Context ctx;

	@Before
	public void setUp() throws Exception {
		RunSupport.start();
		ctx = RuntimeEnvironment.getApplication();
	}

	private static CityListBean cities(String... names) {
		CityListBean bean = new CityListBean();
		for (String name : names) {
			bean.list.add(new CityBean(name, "0"));
		}
		return bean;
	}

	/** The cached content under the bean's key, once the writer thread has stored it. */
	private boolean holds(String content) {
		// Column 2 of the row holds the cached string. An empty cursor means nothing is stored
		// yet, and the cursor is closed on every poll.
		Cursor c = DBManager.open(ctx).getHistoryCache("CityListBean");
		boolean same = c.moveToNext() && content.equals(c.getString(2));
		c.close();
		return same;
	}

	@Test
	public void secondCacheReplacesFirstAndComesBackFromDB() throws Exception {
		CityListBean first = cities("西安");
		Store.getInstance(ctx).store2CacheDB(first);
		// Waiting for the first write before the second means the final content can only have come
		// from the second store replacing it.
		assertTrue(RunSupport.idleUntil(() -> holds(first.beanToString())));
		CityListBean second = cities("上海", "北京");
		Store.getInstance(ctx).store2CacheDB(second);
		assertTrue(RunSupport.idleUntil(() -> holds(second.beanToString())));
		CityListBean back = (CityListBean) ApiManager.doApiFromDB(ctx, new CityListBean());
		assertEquals(2, back.list.size());
		// The list order survives storage, since 北京 was added second.
		assertEquals("北京", back.list.get(1).city_name);
	}
}
