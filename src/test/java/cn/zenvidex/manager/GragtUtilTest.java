/*
 * Tests GragtUtil.initPmPoint. It gives each station a weight under a key index_index_r0, and the
 * weights sum to 1. The nearest station weighs most, and a position exactly on a station gives
 * that station 1 and the others 0.
 */
package cn.zenvidex.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.symevia.pm.bean.PonitswBean;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class GragtUtilTest {

	@Test
	public void weightsSumToOneAndNearestWeighsMost() {
		Map<String, Object> points = new HashMap<String, Object>();
		points.put("0", new PonitswBean(0, 116.50, 39.90));
		points.put("1", new PonitswBean(1, 116.41, 39.91));
		points.put("2", new PonitswBean(2, 116.30, 40.00));
		Map<String, Object> w = GragtUtil.initPmPoint(points, 39.904, 116.407);
		double w0 = (Double) w.get("0_0_r0");
		double w1 = (Double) w.get("1_1_r0");
		double w2 = (Double) w.get("2_2_r0");
		assertEquals(1.0, w0 + w1 + w2, 1e-9);
		assertTrue(w1 > w0 && w1 > w2);
	}

	@Test
	public void aPositionOnAStationTakesItsValueAlone() {
		Map<String, Object> points = new HashMap<String, Object>();
		points.put("0", new PonitswBean(0, 116.50, 39.90));
		points.put("1", new PonitswBean(1, 116.41, 39.91));
		// The position repeats station 1's coordinates, and zero tolerance demands exactly 1 and
		// 0.
		Map<String, Object> w = GragtUtil.initPmPoint(points, 39.91, 116.41);
		assertEquals(0.0, (Double) w.get("0_0_r0"), 0);
		assertEquals(1.0, (Double) w.get("1_1_r0"), 0);
	}
}
