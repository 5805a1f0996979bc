/*
 * A LinearLayout whose constructor only passes the context to its superclass and adds no children.
 */
package cn.symevia.pm.unit.home;

import android.content.Context;
import android.widget.LinearLayout;

import cn.symevia.pm.application.MyApplication;

public class HomeView extends LinearLayout {

	public HomeView(Context context, MyApplication app) {
		super(context);
	}
}
