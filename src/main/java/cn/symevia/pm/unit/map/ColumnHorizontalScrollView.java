package cn.symevia.pm.unit.map;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * Scroll view of the map's city tabs; the left and right shades show only while the tabs can
 * scroll further that way.
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {
	private View content;
	private View shadeLeft;
	private View shadeRight;

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** activity, screenWidth, moreLayout and columnLayout are taken as the callers pass them. */
	public void setParam(Activity activity, int screenWidth, View content, View shadeLeft,
			View shadeRight, View moreLayout, View columnLayout) {
		this.content = content;
		this.shadeLeft = shadeLeft;
		this.shadeRight = shadeRight;
		// Updated right away, since no scroll or layout may follow.
		updateShades();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		updateShades();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateShades();
	}

	private void updateShades() {
		// Nothing to do until setParam supplies the views; onLayout can run first.
		if (content == null) {
			return;
		}
		int x = getScrollX();
		shadeLeft.setVisibility(x > 0 ? View.VISIBLE : View.INVISIBLE);
		// Shows while the visible end is short of the content's end. With width 480 and content
		// 900, scroll 420 reaches 900 and hides the shade.
		shadeRight.setVisibility(x + getWidth() < content.getWidth() ? View.VISIBLE : View.INVISIBLE);
	}
}
