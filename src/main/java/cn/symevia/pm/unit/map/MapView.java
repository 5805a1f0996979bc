/*
 * A LinearLayout whose constructor only passes the context to its superclass and adds no children.
 */
package cn.symevia.pm.unit.map;

import android.content.Context;
import android.widget.LinearLayout;

import cn.symevia.pm.application.MyApplication;

public class MapView extends LinearLayout {

	public MapView(Context context, MyApplication app) {
		super(context);
	}
}
