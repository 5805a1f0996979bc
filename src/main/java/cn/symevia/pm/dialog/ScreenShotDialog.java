/*
 * Shows a saved screenshot in a dialog and shares it through the shared Umeng controller in
 * MyApplication.mController. newInstance records the image path in a static field. onCreateView
 * decodes that file into the static bitmap and wires the share buttons to onClick. onClick picks a
 * share method by view id and then deletes the file at the path. Each share method fills a
 * platform-specific content object with the app name, a target URL string and the bitmap, sets it
 * on the controller, and posts it with a listener that shows toasts and closes the dialog through
 * dismis.
 */
package cn.symevia.pm.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.symevia.pm.R;
import cn.symevia.pm.application.MyApplication;
import cn.zenvidex.manager.ScreenShotUtils;
import cn.zenvidex.manager.TLog;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.FileInputStream;
import java.io.IOException;

public class ScreenShotDialog extends DialogFragment implements View.OnClickListener  {
	/**
	 * Newest instance from newInstance; onDestroy clears it only while it still refers to that
	 * same instance.
	 */
	public static ScreenShotDialog screenShotDialog;
	private ImageView screen;
	private LinearLayout share_wechat,share_moments,share_weibo,share_qq,share_others;
	/**
	 * onCreateView reads it to load the image and onClick reads it to delete the file, so
	 * newInstance must set it before the dialog's view is created.
	 */
	public static String bitmapAddress;
	/**
	 * Decoded once in onCreateView; every share method reads it as the UMImage source.
	 */
	public static Bitmap bitmap;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_wechat:
			WeiXinSend();
			break;
		case R.id.share_moments:
			MonentsSend();
			break;
		case R.id.share_weibo:
			WeiBoSend();
			break;
		case R.id.share_qq:
			QQSend();
			break;
		case R.id.share_qqzone:
			QQZoneSend();
			break;
		case R.id.share_others:
			OtherSend();
			break;
		default:
			break;
		}
		// Runs after every click, whichever branch ran, including the default. The file at
		// bitmapAddress is removed, while the decoded bitmap stays in the static field for the
		// share content.
		ScreenShotUtils.delPic(bitmapAddress);
	}
	
	/**
	 * path is the screenshot file to show and later delete; title2 is not read.
	 */
	public static ScreenShotDialog newInstance(String path, String title2) {
		screenShotDialog = new ScreenShotDialog();
		bitmapAddress = path;
		return screenShotDialog;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The static field must not keep a closed dialog and its activity
		if (screenShotDialog == this) {
			screenShotDialog = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_share_screen, container);

		
			// Same ordering need as in the level dialog: the feature request must come before the
			// window gets its content.
			getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);


		
		
		screen = (ImageView) view.findViewById(R.id.screenshot);
		share_wechat = (LinearLayout) view.findViewById(R.id.share_wechat);
		share_moments = (LinearLayout) view.findViewById(R.id.share_moments);
		share_weibo = (LinearLayout) view.findViewById(R.id.share_weibo);
		share_qq = (LinearLayout) view.findViewById(R.id.share_qq);
		share_others = (LinearLayout) view.findViewById(R.id.share_others);
		
		
		share_wechat.setOnClickListener(this);
		share_moments.setOnClickListener(this);
		share_weibo.setOnClickListener(this);
		share_qq.setOnClickListener(this);
		share_others.setOnClickListener(this);
		// The share_qqzone button has no field; its listener is set straight on the found view.
		view.findViewById(R.id.share_qqzone).setOnClickListener(this);
		
		// If the file cannot be opened or decoded, getLoacalBitmap returns null and the ImageView
		// is left empty.
		bitmap = getLoacalBitmap(bitmapAddress);
		screen.setImageBitmap(bitmap);
		return view;
	}

	/**
	 * Opens the file at url, decodes it with BitmapFactory and closes the stream. Any IOException,
	 * including a missing file, is printed and null is returned. BitmapFactory also yields null
	 * when the bytes are not an image.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap = null;
		try {
			FileInputStream fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis);
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	private void WeiXinSend(){
		final Context ctx = getActivity();  // the share may answer after the dialog is closed
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setTitle(getResources().getString(R.string.app_name));
		weixinContent.setTargetUrl(getResources().getString(R.string.shareApp_address_qq));
		weixinContent.setShareImage(new UMImage(getActivity(), bitmap));
		// The content is set on the shared controller first, because postShare is given only the
		// activity, the platform constant and the listener.
		MyApplication.mController.setShareMedia(weixinContent);
		MyApplication.mController.postShare(getActivity(), SHARE_MEDIA.WEIXIN,new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
				Toast.makeText(ctx, "开始分享.", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				TLog.Log("dbg---eCode"+eCode);
				// 200 counts as success and just closes the dialog. Any other code also closes it
				// and shows a toast containing the code. For example, -101 gives a toast with
				// [-101] followed by the extra label, while 500 gives [500] with an empty label.
				if (eCode == 200) {
					dismis();
				} else {
					dismis();
					String eMsg = "";
					if (eCode == -101) {
						eMsg = "没有授权";
					}
					Toast.makeText(ctx, "分享失败[" + eCode + "] " + eMsg,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	private void MonentsSend(){
		final Context ctx = getActivity();
		CircleShareContent circleMedia =new CircleShareContent();
		circleMedia.setTitle(getResources().getString(R.string.app_name));
		circleMedia.setShareImage(new UMImage(getActivity(), bitmap));
		circleMedia.setTargetUrl(getResources().getString(R.string.shareApp_address_qq));
		MyApplication.mController.setShareMedia(circleMedia);
		MyApplication.mController.postShare(getActivity(), SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
				Toast.makeText(ctx, "开始分享.", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				if (eCode == 200) {
					dismis();
					// ctx was taken from getActivity when the share began, so this toast does not
					// call back into the fragment after the dialog is closed.
					Toast.makeText(ctx, "分享成功.", Toast.LENGTH_SHORT).show();
				} else {
					dismis();
					String eMsg = "";
					if (eCode == -101) {
						eMsg = "没有授权";
					}
					Toast.makeText(ctx, "分享失败[" + eCode + "] " + eMsg,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	


	private void WeiBoSend(){
		// Posts nothing and shows only a toast; onClick still deletes the screenshot file
		// afterwards.
		Toast.makeText(getActivity(), "暂不支持，即将更新！", Toast.LENGTH_SHORT).show();
	}
	private void QQSend(){
		final Context ctx = getActivity();
		QQShareContent qqShareContent = new QQShareContent();
		// Unlike the two WEIXIN methods, this sets share text and uses shareApp_address as the
		// target instead of shareApp_address_qq.
		qqShareContent.setShareContent(getResources().getString(R.string.shareApp));
		qqShareContent.setTitle(getResources().getString(R.string.app_name));
		qqShareContent.setShareImage(new UMImage(getActivity(), bitmap));
		qqShareContent.setTargetUrl(getResources().getString(R.string.shareApp_address));
		MyApplication.mController.setShareMedia(qqShareContent);
		MyApplication.mController.postShare(getActivity(), SHARE_MEDIA.QQ,new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
				Toast.makeText(ctx, "开始分享.", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				// Same result rule as the other listeners: the toast differs by code, and the
				// dialog closes either way.
				if (eCode == 200) {
					Toast.makeText(ctx, "分享成功.", Toast.LENGTH_SHORT).show();
					dismis();
				} else {
					dismis();
					String eMsg = "";
					if (eCode == -101) {
						eMsg = "没有授权";
					}
					Toast.makeText(ctx, "分享失败[" + eCode + "] " + eMsg,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	private void QQZoneSend(){
		final Context ctx = getActivity();
		// 设置QQ空间分享内容
		QZoneShareContent qzone = new QZoneShareContent();
		// Same fields and resources as QQSend, posted under SHARE_MEDIA.QZONE.
		qzone.setShareContent(getResources().getString(R.string.shareApp));
		qzone.setTargetUrl(getResources().getString(R.string.shareApp_address));
		qzone.setTitle(getResources().getString(R.string.app_name));
		qzone.setShareImage(new UMImage(getActivity(),
				bitmap));
		MyApplication.mController.setShareMedia(qzone);
		MyApplication.mController.postShare(getActivity(), SHARE_MEDIA.QZONE,
				new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {
						Toast.makeText(ctx, "开始分享.", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						if (eCode == 200) {
							Toast.makeText(ctx, "分享成功.",
									Toast.LENGTH_SHORT).show();
							dismis();
						} else {
							dismis();
							String eMsg = "";
							if (eCode == -101) {
								eMsg = "没有授权";
							}
							Toast.makeText(ctx,
									"分享失败[" + eCode + "] " + eMsg,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	private void OtherSend(){
		// Only closes the dialog; no share content is built or posted.
		dismis();
	}
	/**
	 * Called from every share listener's onComplete and from OtherSend, the only paths in this
	 * class that close the dialog.
	 */
	private void dismis(){
		// The dialog is gone when the user closed it before a share callback arrives.
		if (getDialog() != null) {
			getDialog().dismiss();
		}
	}
}
