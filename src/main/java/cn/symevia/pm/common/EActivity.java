/*
 * Base activity that hosts every content view inside an EActivityView and forwards menu, scroll,
 * listener and background calls to it. Subclasses must call super.onCreate before setContentView,
 * because the wrapper is created there, and must set isNeedResetLP before setContentView, because
 * the flag is copied only at that moment. The background is restored when the activity is
 * destroyed.
 */
package cn.symevia.pm.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import cn.symevia.pm.view.EActivityView;
import cn.zenvidex.manager.TLog;

public class EActivity extends Activity {
	private EActivityView e_activity_view;
	public boolean isNeedResetLP = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/** 去掉Activity上面的标题栏 **/
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		e_activity_view = new EActivityView(this);

	}

	@Override
	public void setContentView(View view) {
		TLog.Log("log---eactivity---set view---");
		// The flag is copied before setCustomContentView so the wrapper already has it when it
		// receives the content.
		e_activity_view.isNeedResetLP = this.isNeedResetLP;
		e_activity_view.setCustomContentView(view);
		// The activity's real content is the wrapper, which holds the subclass view inside it.
		super.setContentView(e_activity_view);
	}

	@Override
	public void setContentView(int layoutResID) {
		TLog.Log("log---eactivity---set id---");
		e_activity_view.isNeedResetLP = this.isNeedResetLP;
		e_activity_view.setCustomContentView(layoutResID);
		super.setContentView(e_activity_view);
	}

	/** 设置能否滚动 **/
	public void setEnableScroll(boolean enableScroll) {
		e_activity_view.setEnableScroll(enableScroll);
	}

	/** 侧滑菜单点击事件的回调 **/
	public void setMenuListener(EActivityView.MenuListener listener) {
		e_activity_view.setMenuListener(listener);
	}

	/** 将左满划左边到结束时的回调 **/
	public void setStartActivityListener(
			EActivityView.EndToLeftStartActivityListener listener) {
		e_activity_view.setStartActivityListener(listener);
	}

	/** 将左中划View，点击时的回调 **/
	public void setCloseTrendPopListener(EActivityView.CloseTrendPopListener listener) {
		e_activity_view.setCloseTrendPopListener(listener);
	}

	/** 侧滑VIEW的点击事件 **/
	public void meanuOnClick() {
		e_activity_view.meanuOnClick();
	}

	/** 设置侧滑菜单默认背景色 **/
	public void setCurrentMenu(int index) {
		e_activity_view.setCurrentMenu(index);
	}
	
	/**
	 * 设置背景
	 * */
	public void setBackGroundByIndex(int index){
		e_activity_view.setBackGroundByIndex(index);
	}

	/**
	 * 子类在摧毁时对背景还原
	 * */
	public void receiveBackGround() {
		e_activity_view.receiveBackGround();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		e_activity_view.receiveBackGround();
	}

}
