/*
 * Lookup tables indexed by PM2.5 band 0 to 5, one entry per band, so all five arrays must keep six
 * entries in the same order. FormatParameters.getIndexByPmValue yields these indices: a value of
 * 120 gives 2, which selects "污染", bg_home_up_3 and lv3.
 */
package cn.symevia.pm.common;

import cn.symevia.pm.R;

/**
 * 按PM2.5值分六档：0-50、50-100、100-150、150-200、200-250、250以上
 */
public class SysParamers {

	public static final String[] STATE_BY_PM_VALUE = { "空气清新", "空气良好", "污染", "中度污染", "重度污染", "严重污染" };

	public static final String[] COTENT_BY_PM_VALUE = {
			"空气很好，适合户外活动",
			"极少数敏感人群应减少户外活动",
			"敏感人群减少长时间户外活动",
			"减少户外活动，外出戴口罩",
			"避免户外活动，关好门窗",
			"留在室内，停止户外活动" };

	public static final int[] BG_BY_PM_VALUE = { R.drawable.bg_home_up_1, R.drawable.bg_home_up_2,
			R.drawable.bg_home_up_3, R.drawable.bg_home_up_4, R.drawable.bg_home_up_5, R.drawable.bg_home_up_6 };

	public static final int[] IMG_BY_PM_VALUE = { R.drawable.lv1, R.drawable.lv2, R.drawable.lv3,
			R.drawable.lv4, R.drawable.lv5, R.drawable.lv6 };

	// 标记数字的颜色：各档的深色，印在白色圆角底上
	public static final String[] COLOR_TEXT_BY_PM_VALUE = { "#1b7a1b", "#8a6d00", "#c25400", "#c00000", "#6a1b9a", "#5c0a0a" };
}
