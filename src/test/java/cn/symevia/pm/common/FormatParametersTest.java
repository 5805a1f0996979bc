package cn.symevia.pm.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FormatParametersTest {

	@Test
	public void bandEdgesAsTheScreensShowThem() {
		// Home passes the float and shows it cut to a whole number; Rank and the markers cut first
		float[] values = { 0f, 49.9f, 50f, 99.9f, 100f, 149f, 150f, 199f, 200f, 249.9f, 250f, 600f };
		// The bands are 50 wide and the last one is open: 49.9 gives 0, 50 gives 1, and 250 or 600
		// give 5. The int cut turns 249.9f into 249, which stays in band 4.
		int[] bands = { 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5 };
		for (int i = 0; i < values.length; i++) {
			assertEquals("value " + values[i], bands[i], FormatParameters.getIndexByPmValue(values[i]));
			assertEquals(bands[i], FormatParameters.getIndexByPmValue((int) values[i]));
		}
		// The band index is also the index into STATE_BY_PM_VALUE.
		assertEquals("空气清新", SysParamers.STATE_BY_PM_VALUE[FormatParameters.getIndexByPmValue(49.9f)]);
		assertEquals("严重污染", SysParamers.STATE_BY_PM_VALUE[FormatParameters.getIndexByPmValue(250f)]);
	}
}
