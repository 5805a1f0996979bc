/*
 * Inflates the city_chose_activity layout directly into this LinearLayout in its constructor, and
 * keeps the context it was given.
 */
package cn.symevia.pm.unit.city;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import cn.symevia.pm.R;

public class ChoseCityView extends LinearLayout {

	private Context ctx;

	public ChoseCityView(Context ctx) {
		super(ctx);
		this.ctx = ctx;
		LayoutInflater layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.city_chose_activity, this);
	}
}
