/*
 * Builds CustomActionBar instances for screen headers. The general creatTopBar fills the left,
 * middle and right slots, each with text or an image, and attaches only the listeners it is given.
 * The shorter overloads pass null and 0 for the slots they leave out. creatTopBar4 and
 * creatTopBarImg instead call their slot setters directly.
 */
package cn.zenvidex.manager;

import android.content.Context;
import android.view.View;

import cn.symevia.pm.view.CustomActionBar;

public class TopBarUtils {

	public static CustomActionBar creatTopBar(Context ctx,
			String btn_left_text,
			int btn_left_iv,
			String tv_middle_title,
			int iv_middle_title,
			String btn_right_text,
			int btn_right_iv,
			android.view.View.OnClickListener left,
			android.view.View.OnClickListener middle,
			android.view.View.OnClickListener right) {
		CustomActionBar bar = new CustomActionBar(ctx);

		// In each slot, text wins over an image: non-null text is used even when an image ID is
		// also given. An image ID of 0 means no image, so the slot stays as CustomActionBar built
		// it.
		if(btn_left_text != null) {
			bar.setLeftBtnText(btn_left_text);
		} else if(btn_left_iv != 0) {
			bar.setLeftBtnImage(btn_left_iv);
		}

		if(tv_middle_title != null) {
			bar.setMiddleText(tv_middle_title);
		} else if(iv_middle_title != 0) {
			bar.setMiddleImage(iv_middle_title);
		}

		if(btn_right_text != null) {
			bar.setRightBtnText(btn_right_text);
		} else if(btn_right_iv != 0) {
			bar.setRightBtnImage(btn_right_iv);
		}

		// Null listeners are skipped rather than passed on, so the bar keeps whatever click
		// handling it had by default.
		if(left != null)
			bar.setLeftClick(left);

		if(middle != null)
			bar.setMiddleClick(middle);

		if(right != null)
			bar.setRightClick(right);

		return bar;
	}
	public static CustomActionBar creatTopBar(Context ctx,
			int btn_left_iv,
			String tv_middle_title,
			int btn_right_iv,
			android.view.View.OnClickListener left,
			android.view.View.OnClickListener right) {
		// Left image, middle text and right image only; the middle slot gets no listener.
		return creatTopBar(ctx,
				null,
				btn_left_iv,
				tv_middle_title,
				0,
				null,
				btn_right_iv,
				left,
				null,
				right);
	}
	public static CustomActionBar creatTopBar(Context ctx,
			int btn_left_iv,
			String tv_middle_title,
			android.view.View.OnClickListener left) {
		// Left image and title only; the right slot and every listener except left stay unset.
		return creatTopBar(ctx,
				null,
				btn_left_iv,
				tv_middle_title,
				0,
				null,
				0,
				left,
				null,
				null);
	}
	
	//三个按钮三个监听(tv_left)
	public static CustomActionBar creatTopBar4(Context ctx,
			int id_btn_left_l,
			android.view.View.OnClickListener listener_btn_left_l,
			String s_tv_left_l,
			String s_middle,
			int id_btn_right_l,
			android.view.View.OnClickListener listener_btn_right_l,
			int id_btn_right_r,
			android.view.View.OnClickListener listener_btn_right_r) {
		// Unlike creatTopBar, every argument here goes through unchecked, including 0 IDs and null
		// listeners. They are passed to the BtnLeftL, TvLeftL, BtnRightL and BtnRightR setters and
		// to the middle text.
		CustomActionBar bar = new CustomActionBar(ctx);
		bar.setBtnLeftL(id_btn_left_l);
		bar.setBtnLeftLClickListener(listener_btn_left_l);
		bar.setTvLeftLText(s_tv_left_l);
		
		bar.setMiddleText(s_middle);

		bar.setBtnRightL(id_btn_right_l);
		bar.setBtnRightLClickListener(listener_btn_right_l);
		bar.setBtnRightR(id_btn_right_r);
		bar.setBtnRightRClickListener(listener_btn_right_r);

		
		return bar;
	}
	
	//两个图片两个监听(img_left)
	public static CustomActionBar creatTopBarImg(Context ctx,
			int id_img_left_iv,
			android.view.View.OnClickListener listener_img_left_iv,
			String s_middle,
			int id_img_right_iv,
			android.view.View.OnClickListener listener_img_right_iv) {
		// Same direct pass-through, this time to the left and right image setters, their listeners
		// and the middle title.
		CustomActionBar bar = new CustomActionBar(ctx);
		bar.setImgLeftIv(id_img_left_iv);
		bar.setImgLeftIvListener(listener_img_left_iv);
		
		bar.setMiddleText(s_middle);
		
		bar.setImgRightIv(id_img_right_iv);
		bar.setImgRightIvListener(listener_img_right_iv);

		return bar;
	}
}
