/*
 * Inflates the about_us_activity layout, the one AboutActivity also uses, as children of this
 * LinearLayout when constructed.
 */
package cn.symevia.pm.unit.about;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import cn.symevia.pm.R;

public class AboutView extends LinearLayout {

	private Context ctx;
	public AboutView(Context context) {
		super(context);
		ctx = context;
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.about_us_activity, this);
	}
	
}
