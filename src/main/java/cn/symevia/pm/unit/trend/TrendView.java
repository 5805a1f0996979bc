/*
 * A plain LinearLayout subclass that adds nothing beyond its context constructor.
 */
package cn.symevia.pm.unit.trend;

import android.content.Context;
import android.widget.LinearLayout;

public class TrendView extends LinearLayout{
	public TrendView(Context context) {
		super(context);
	}
}
