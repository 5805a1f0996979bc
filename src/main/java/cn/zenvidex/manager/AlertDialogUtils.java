/*
 * Builds and immediately shows custom-layout dialogs from R.layout.alertdialog. There is a
 * two-button form and a one-button form, and each takes either literal strings or string resource
 * IDs. Every method creates the dialog, shows it and swaps in the layout. It then finds the title,
 * message and button views, fills them and wires the click listeners. The dialog it returns is
 * already visible, so callers only need to keep it in order to dismiss it later.
 */
package cn.zenvidex.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.symevia.pm.R;

public class AlertDialogUtils {

	/**
	 * Two-button dialog built from literal text. The OK listener is attached as given and does not
	 * dismiss anything by itself, so a caller who wants the dialog closed on OK must call dismiss
	 * inside that listener.
	 */
	public static AlertDialog createAlertDialog(Context context,
			String title,
			String info,
			String text_btn_ok,
			String text_btn_no,
			android.view.View.OnClickListener onOkBtnClicked,
			android.view.View.OnClickListener onNoBtnClicked) {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		// show() comes before setContentView because AlertDialog installs its own content when
		// first shown, which would replace a layout set earlier. With this order the findViewById
		// calls below search R.layout.alertdialog.
		dlg.show();
		dlg.setContentView(R.layout.alertdialog);

		TextView msgalert = (TextView) dlg.findViewById(R.id.alertmeg);
		TextView alert = (TextView) dlg.findViewById(R.id.text);
		Button btnYes = (Button) dlg.findViewById(R.id.button_yes);
		Button btnCancel = (Button) dlg.findViewById(R.id.button_no);

		msgalert.setText(title);
		alert.setText(info);
		btnYes.setText(text_btn_ok);
		btnCancel.setText(text_btn_no);

		btnYes.setOnClickListener(onOkBtnClicked);
		// A null cancel listener is replaced by a default that only dismisses the dialog; the OK
		// button gets no such fallback in this form.
		if(onNoBtnClicked == null) {
			btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
		} else {
			btnCancel.setOnClickListener(onNoBtnClicked);
		}

		return dlg;
	}

	/**
	 * Same as the String overload, but each text argument is a string resource ID resolved through
	 * context.getString, which throws Resources.NotFoundException for an ID that does not exist.
	 */
	public static AlertDialog createAlertDialog(Context context,
			int title,
			int info,
			int text_btn_ok,
			int text_btn_no,
			android.view.View.OnClickListener onOkBtnClicked,
			android.view.View.OnClickListener onNoBtnClicked) {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		dlg.setContentView(R.layout.alertdialog);

		TextView msgalert = (TextView) dlg.findViewById(R.id.alertmeg);
		TextView alert = (TextView) dlg.findViewById(R.id.text);
		Button btnYes = (Button) dlg.findViewById(R.id.button_yes);
		Button btnCancel = (Button) dlg.findViewById(R.id.button_no);

		msgalert.setText(context.getString(title));
		alert.setText(context.getString(info));
		btnYes.setText(context.getString(text_btn_ok));
		btnCancel.setText(context.getString(text_btn_no));

		btnYes.setOnClickListener(onOkBtnClicked);
		if(onNoBtnClicked == null) {
			btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
		} else {
			btnCancel.setOnClickListener(onNoBtnClicked);
		}

		return dlg;
	}

	/**
	 * One-button dialog: the cancel button and the layout between the two buttons are both set to
	 * GONE, so they take no space next to the lone OK button.
	 */
	public static AlertDialog createOneAlertDialog(Context context,
			String title,
			String info,
			String text_btn_ok,
			android.view.View.OnClickListener onOkBtnClicked) {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		dlg.setContentView(R.layout.alertdialog);

		TextView msgalert = (TextView) dlg.findViewById(R.id.alertmeg);
		TextView alert = (TextView) dlg.findViewById(R.id.text);
		Button btnYes = (Button) dlg.findViewById(R.id.button_yes);
		Button btnCancel = (Button) dlg.findViewById(R.id.button_no);
		LinearLayout linearLayout_alertdialog_between_btnLayout = (LinearLayout) dlg.findViewById(R.id.linearLayout_alertdialog_between_btn);

		msgalert.setText(title);
		alert.setText(info);
		btnYes.setText(text_btn_ok);
		btnCancel.setVisibility(View.GONE);
		linearLayout_alertdialog_between_btnLayout.setVisibility(View.GONE);

		
		// Here the null fallback moves to the OK button, the only button left that can close the
		// dialog.
		if(onOkBtnClicked == null) {
			btnYes.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
		} else {
			btnYes.setOnClickListener(onOkBtnClicked);
		}
		
		return dlg;
	}
	
	/**
	 * Resource-ID form of the one-button dialog; each ID is resolved with context.getString before
	 * it is shown.
	 */
	public static AlertDialog createOneAlertDialog(Context context,
			int title,
			int info,
			int text_btn_ok,
			android.view.View.OnClickListener onOkBtnClicked) {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		dlg.setContentView(R.layout.alertdialog);

		TextView msgalert = (TextView) dlg.findViewById(R.id.alertmeg);
		TextView alert = (TextView) dlg.findViewById(R.id.text);
		Button btnYes = (Button) dlg.findViewById(R.id.button_yes);
		Button btnCancel = (Button) dlg.findViewById(R.id.button_no);
		LinearLayout linearLayout_alertdialog_between_btnLayout = (LinearLayout) dlg.findViewById(R.id.linearLayout_alertdialog_between_btn);

		msgalert.setText(context.getString(title));
		alert.setText(context.getString(info));
		btnYes.setText(context.getString(text_btn_ok));
		btnCancel.setVisibility(View.GONE);
		linearLayout_alertdialog_between_btnLayout.setVisibility(View.GONE);

		if(onOkBtnClicked == null) {
			btnYes.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
		} else {
			btnYes.setOnClickListener(onOkBtnClicked);
		}
		
		return dlg;
	}
}
