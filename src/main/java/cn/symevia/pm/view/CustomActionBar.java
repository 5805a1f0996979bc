/*
 * A top bar view whose left, middle and right slots each hold a text view and an image view, plus
 * optional extra buttons, image views and two progress bars, all inflated from one layout in init.
 * The text and image setters of a slot show one alternative and hide the other, and the
 * getLeftView, getMiddleView and getRightView methods return whichever is visible, so callers can
 * treat a slot as one view. The extras are switched to VISIBLE by their listener or text setters,
 * while their background setters leave visibility alone.
 */
package cn.symevia.pm.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.symevia.pm.R;

public class CustomActionBar extends FrameLayout {
	private LinearLayout ll_middle_title;
	private Button btn_left_l, btn_left_text, btn_left_iv;
	private TextView tv_left_l;
	private Button btn_right_l, btn_right_r, btn_right_text, btn_right_iv;
	private TextView tv_middle_title;
	private ImageView iv_middle_title;
	private ImageView img_left_iv, img_right_iv;
	private ProgressBar pb, pb_left;

	/**
	 * All three constructors end in init, so the child fields are set whether the bar is built
	 * from XML or in code.
	 */
	public CustomActionBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public CustomActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CustomActionBar(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Each setMiddleText overload shows the text view and hides the image, so getMiddleView then
	 * returns the text view.
	 */
	public void setMiddleText(String text) {
		tv_middle_title.setText(text);

		tv_middle_title.setVisibility(View.VISIBLE);
		iv_middle_title.setVisibility(View.GONE);
	}

	public void setMiddleText(Spanned text) {
		tv_middle_title.setText(text);

		tv_middle_title.setVisibility(View.VISIBLE);
		iv_middle_title.setVisibility(View.GONE);
	}

	public void setMiddleText(SpannableStringBuilder spannable) {
		tv_middle_title.setText(spannable);

		tv_middle_title.setVisibility(View.VISIBLE);
		iv_middle_title.setVisibility(View.GONE);
	}

	/**
	 * Shows the image and hides the text, undoing any earlier setMiddleText; the two middle
	 * setters exclude each other.
	 */
	public void setMiddleImage(int id) {
		iv_middle_title.setImageResource(id);

		tv_middle_title.setVisibility(View.GONE);
		iv_middle_title.setVisibility(View.VISIBLE);
	}

	public void setRightBtnText(String text) {
		btn_right_text.setText(text);

		btn_right_text.setVisibility(View.VISIBLE);
		btn_right_iv.setVisibility(View.GONE);
	}

	public void setRightBtnImage(int id) {
		// The image is drawn as the button's left compound drawable, so btn_right_iv stays a
		// Button; 0 for the other sides means no drawable there.
		btn_right_iv.setCompoundDrawablesWithIntrinsicBounds(id, 0, 0, 0);

		btn_right_iv.setVisibility(View.VISIBLE);
		btn_right_text.setVisibility(View.GONE);
	}

	public void setLeftBtnText(String text) {
		btn_left_text.setText(text);

		btn_left_text.setVisibility(View.VISIBLE);
		btn_left_iv.setVisibility(View.GONE);
	}

	public void setLeftBtnImage(int id) {
		btn_left_iv.setCompoundDrawablesWithIntrinsicBounds(id, 0, 0, 0);

		btn_left_iv.setVisibility(View.VISIBLE);
		btn_left_text.setVisibility(View.GONE);
	}

	/**
	 * The same listener goes on both left alternatives so taps work whichever one is visible;
	 * setMiddleClick and setRightClick do the same for their slots.
	 */
	public void setLeftClick(OnClickListener onclick) {
		btn_left_iv.setOnClickListener(onclick);
		btn_left_text.setOnClickListener(onclick);
	}

	public void setMiddleClick(OnClickListener onclick) {
		iv_middle_title.setOnClickListener(onclick);
		tv_middle_title.setOnClickListener(onclick);
	}

	public void setRightClick(OnClickListener onclick) {
		btn_right_iv.setOnClickListener(onclick);
		btn_right_text.setOnClickListener(onclick);
	}

	/**
	 * pb and pb_left are toggled independently of each other and of the slot views.
	 */
	public void setProgressbarShow() {
		pb.setVisibility(View.VISIBLE);
	}

	public void setProgressbarDismiss() {
		pb.setVisibility(View.GONE);
	}

	public void setLeftProgressbarShow() {
		pb_left.setVisibility(View.VISIBLE);
	}

	public void setLeftProgressbarDismiss() {
		pb_left.setVisibility(View.GONE);
	}

	/**
	 * Checks the text button before the image button, so if both are visible the text wins. Throws
	 * IllegalArgumentException when neither is visible.
	 */
	public View getLeftView() {
		View v = null;
		if (btn_left_text.getVisibility() == View.VISIBLE) {
			v = btn_left_text;
		} else if (btn_left_iv.getVisibility() == View.VISIBLE) {
			v = btn_left_iv;
		} else {
			throw new IllegalArgumentException("当前左侧没有显示任何View");
		}
		return v;
	}

	/**
	 * Unlike the left slot, the image is checked first here and in getRightView, so when both
	 * views of the slot are visible the image is returned.
	 */
	public View getMiddleView() {
		View v = null;
		if (iv_middle_title.getVisibility() == View.VISIBLE) {
			v = iv_middle_title;
		} else if (tv_middle_title.getVisibility() == View.VISIBLE) {
			v = tv_middle_title;
		} else {
			throw new IllegalArgumentException("当前中间没有显示任何View");
		}
		return v;
	}

	public View getRightView() {
		View v = null;
		if (btn_right_iv.getVisibility() == View.VISIBLE) {
			v = btn_right_iv;
		} else if (btn_right_text.getVisibility() == View.VISIBLE) {
			v = btn_right_text;
		} else {
			throw new IllegalArgumentException("当前右侧没有显示任何View");
		}
		return v;
	}

	/**
	 * Only sets the background; visibility of btn_left_l is changed only by
	 * setBtnLeftLClickListener, and the same split holds for the other _l, _r and img setters.
	 */
	public void setBtnLeftL(int id) {
		btn_left_l.setBackgroundResource(id);
	}

	public void setBtnRightL(int id) {
		btn_right_l.setBackgroundResource(id);
	}

	public void setBtnRightR(int id) {
		btn_right_r.setBackgroundResource(id);
	}

	public void setBtnLeftLClickListener(OnClickListener listener) {
		btn_left_l.setVisibility(View.VISIBLE);
		btn_left_l.setOnClickListener(listener);
	}

	public void setTvLeftLText(String s) {
		tv_left_l.setVisibility(View.VISIBLE);
		tv_left_l.setText(s);
	}

	public void setBtnRightLClickListener(OnClickListener listener) {
		btn_right_l.setVisibility(View.VISIBLE);
		btn_right_l.setOnClickListener(listener);
	}

	public void setBtnRightRClickListener(OnClickListener listener) {
		btn_right_r.setVisibility(View.VISIBLE);
		btn_right_r.setOnClickListener(listener);
	}

	public void setImgLeftIv(int id) {
		img_left_iv.setBackgroundResource(id);
	}

	public void setImgLeftIvListener(OnClickListener clickListener) {
		img_left_iv.setVisibility(View.VISIBLE);
		img_left_iv.setOnClickListener(clickListener);
	}

	public void setImgRightIv(int id) {
		img_right_iv.setBackgroundResource(id);
	}

	public void setImgRightIvListener(OnClickListener clickListener) {
		img_right_iv.setVisibility(View.VISIBLE);
		img_right_iv.setOnClickListener(clickListener);
	}

	/**
	 * Inflating with this as root attaches the layout's children to this view and returns this, so
	 * the FrameLayout cast holds and every lookup below searches this bar's own children.
	 */
	private void init(Context ctx) {
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		FrameLayout headView = (FrameLayout) inflater.inflate(
				R.layout.custom_action_bar, this);
		btn_left_l = (Button) headView.findViewById(R.id.btn_left_l);
		tv_left_l = (TextView) headView.findViewById(R.id.tv_left_l);
		btn_left_text = (Button) headView.findViewById(R.id.btn_left_text);
		btn_left_iv = (Button) headView.findViewById(R.id.btn_left_iv);

		btn_right_text = (Button) headView.findViewById(R.id.btn_right_text);
		btn_right_iv = (Button) headView.findViewById(R.id.btn_right_iv);
		btn_right_l = (Button) headView.findViewById(R.id.btn_right_l);
		btn_right_r = (Button) headView.findViewById(R.id.btn_right_r);

		ll_middle_title = (LinearLayout) headView
				.findViewById(R.id.ll_middle_title);
		tv_middle_title = (TextView) headView.findViewById(R.id.tv_middle_title);
		iv_middle_title = (ImageView) headView.findViewById(R.id.iv_middle_title);
		img_left_iv = (ImageView) headView.findViewById(R.id.img_left_iv);
		img_right_iv = (ImageView) headView.findViewById(R.id.img_right_iv);

		pb = (ProgressBar) headView.findViewById(R.id.progressbar);
		pb_left = (ProgressBar) headView
				.findViewById(R.id.progressbar_left_custom_action_bar);

	}

}
