/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), which no registry here
 * serves: a small side menu with only what DrawerView calls. The menu lies behind, the activity's
 * window content above it; showMenu() moves the content aside, showContent() moves it back.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int SLIDING_WINDOW = 0;

	public interface OnOpenedListener {
		void onOpened();
	}

	private final FrameLayout mMenu;
	private final FrameLayout mContent;
	private int mBehindOffset;
	private boolean mMenuShowing;
	private OnOpenedListener mOpenedListener;

	public SlidingMenu(Context context) {
		super(context);
		// The menu first, so it lies behind and findViewById finds its views first.
		mMenu = new FrameLayout(context);
		mMenu.setVisibility(View.INVISIBLE);
		addView(mMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mContent = new FrameLayout(context);
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	// Only the left menu is used.
	public void setMode(int mode) {
	}

	// Touch modes, shadows and fading are looks only; the stand-in draws none of them.
	public void setTouchModeAbove(int mode) {
	}

	public void setShadowWidthRes(int resId) {
	}

	public void setShadowDrawable(int resId) {
	}

	public void setSecondaryShadowDrawable(int resId) {
	}

	public void setFadeDegree(float degree) {
	}

	/** The part of the content that stays in view while the menu shows. */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		LayoutParams lp = (LayoutParams) mMenu.getLayoutParams();
		lp.rightMargin = mBehindOffset;
		mMenu.setLayoutParams(lp);
	}

	/** Moves the window decor's content into the frame above the menu (SLIDING_WINDOW). */
	public void attachToActivity(Activity activity, int slideStyle) {
		// The slideStyle argument is ignored, unlike the library, which moves only the content
		// view for SLIDING_CONTENT and throws for any other value.
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View decorChild = decor.getChildAt(0);
		decor.removeView(decorChild);
		mContent.addView(decorChild, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The content hides the menu until it moves aside.
		TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
		mContent.setBackgroundResource(a.getResourceId(0, 0));
		a.recycle();
		decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutId) {
		mMenu.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutId, mMenu, true);
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		mOpenedListener = listener;
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void showMenu() {
		// The content jumps aside at once, unlike the library, which scrolls it over with an
		// animation.
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		mMenu.setVisibility(View.VISIBLE);
		mContent.setTranslationX(width - mBehindOffset);
		mMenuShowing = true;
		if (mOpenedListener != null) {
			mOpenedListener.onOpened();
		}
	}

	public void showContent() {
		mContent.setTranslationX(0);
		mMenu.setVisibility(View.INVISIBLE);
		mMenuShowing = false;
	}
}
