/*
 * Shows a dialog of six share options and sends a fixed app promotion to the one the user picks.
 * newInstance builds the fragment and keeps it in a static field. onCreateView wires each option
 * row to onClick, which dispatches by view id to one send method. Four send methods fill a
 * share-content object from string resources and the app icon, hand it to the app-wide
 * MyApplication.mController and call postShare with a listener that toasts progress and closes the
 * dialog through dismis. One option only shows a toast, and one opens the system share chooser.
 */
package cn.symevia.pm.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.symevia.pm.R;
import cn.symevia.pm.application.MyApplication;
import cn.zenvidex.manager.TLog;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class ShareScreenDialog extends DialogFragment implements View.OnClickListener{
	/**
	 * Holds the instance made by the most recent newInstance call; a later call replaces it, and
	 * onDestroy clears it only while it still refers to the dialog being destroyed.
	 */
	public static ShareScreenDialog shareScreenDialog;
	String file;
	String city_name,city_id,time;
	/**
	 * Option rows looked up in onCreateView; they are null until the view exists, and each uses
	 * this fragment as its click listener.
	 */
	LinearLayout share_moments,share_wechat,share_qq,share_weibo,share_others,share_qqzone;
	TextView title;
	/**
	 * Creates the fragment and sets its file and city values before it is shown, storing it in the
	 * static field; arguments come in as file, city id, city name, time.
	 */
	public static ShareScreenDialog newInstance(String file,String cid, String cn,String time) {
		shareScreenDialog = new ShareScreenDialog();
		shareScreenDialog.setFile(file);
		shareScreenDialog.setCityName(cid, cn,time);
		return shareScreenDialog;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The static field must not keep a closed dialog and its activity
		if (shareScreenDialog == this) {
			shareScreenDialog = null;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_share_app, container);
		// Drops the window title; a window feature has to be requested before the dialog's content
		// view is set, which DialogFragment does after onCreateView returns.
		getDialog().getWindow().requestFeature(STYLE_NO_TITLE);
		share_moments = (LinearLayout) view.findViewById(R.id.share_moments);
		share_wechat = (LinearLayout) view.findViewById(R.id.share_wechat);
		share_qq = (LinearLayout) view.findViewById(R.id.share_qq);
		share_weibo = (LinearLayout) view.findViewById(R.id.share_weibo);
		share_others = (LinearLayout) view.findViewById(R.id.share_others);
		share_qqzone = (LinearLayout) view.findViewById(R.id.share_qqzone);
		share_moments.setOnClickListener(this);
		share_wechat.setOnClickListener(this);
		share_qq.setOnClickListener(this);
		share_weibo.setOnClickListener(this);
		share_others.setOnClickListener(this);
		share_qqzone.setOnClickListener(this);
		
		return view;
	}
	/**
	 * 自定义规则 建议使用uuid等生成
	 * 
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
				+ System.currentTimeMillis();
	}
	
	@Override
	public void onClick(View v) {
		// Routes a click by view id to its send method; an id not listed here falls to default and
		// does nothing.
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
	}
	
	private void WeiXinSend() {
		final Context ctx = getActivity();  // the share may answer after the dialog is closed
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(getResources().getString(R.string.shareApp));
		weixinContent.setTitle(getResources().getString(R.string.app_name));
		weixinContent.setTargetUrl(getResources().getString(R.string.shareApp_address_qq));
		weixinContent.setShareImage(new UMImage(getActivity(), R.drawable.icon));
		// The content must be set on the shared controller first, because postShare receives only
		// the activity, the target and the listener, not the content.
		MyApplication.mController.setShareMedia(weixinContent);
		MyApplication.mController.postShare(getActivity(), SHARE_MEDIA.WEIXIN,
				new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
				Toast.makeText(ctx, "开始分享.",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				TLog.Log("zkk---eCode"+eCode);
				// Both branches close the dialog, but only a failure shows a toast with the code;
				// the note after the code is filled only for -101, so -101 gives "分享失败[-101] 没有授权"
				// and any other failing code leaves the note empty.
				if (eCode == 200) {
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
	
	/**
	 * Same flow as WeiXinSend, posted to SHARE_MEDIA.WEIXIN_CIRCLE, without logging the result
	 * code.
	 */
	private void MonentsSend() {
		final Context ctx = getActivity();
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(getResources().getString(R.string.shareApp));
		circleMedia.setTitle(getResources().getString(R.string.app_name));
		circleMedia.setShareImage(new UMImage(getActivity(), R.drawable.icon));
		circleMedia.setTargetUrl(getResources().getString(R.string.shareApp_address_qq));
		MyApplication.mController.setShareMedia(circleMedia);
		MyApplication.mController.postShare(getActivity(), SHARE_MEDIA.WEIXIN_CIRCLE,
				new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
				Toast.makeText(ctx, "开始分享.",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				if (eCode == 200) {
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
	
	private void WeiBoSend() {
		// Only shows a not-yet-supported toast and leaves the dialog open.
		Toast.makeText(getActivity(), "暂不支持，即将更新！", Toast.LENGTH_SHORT).show();
	}
	
	private void QQSend() {
		final Context ctx = getActivity();
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(getResources().getString(R.string.shareApp));
		qqShareContent.setTitle(getResources().getString(R.string.app_name));
		qqShareContent.setShareImage(new UMImage(getActivity(), R.drawable.icon));
		// QQ and QZone use shareApp_address as the target, while the two WEIXIN options use
		// shareApp_address_qq.
		qqShareContent.setTargetUrl(getResources().getString(R.string.shareApp_address));
		MyApplication.mController.setShareMedia(qqShareContent);
		MyApplication.mController.postShare(getActivity(),
				SHARE_MEDIA.QQ, new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
						Toast.makeText(ctx, "开始分享.",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						// Unlike the WEIXIN paths, a success here also shows a success toast
						// before the dialog closes.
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
	
	/**
	 * Same flow as QQSend, posted to SHARE_MEDIA.QZONE.
	 */
	private void QQZoneSend() {
		final Context ctx = getActivity();
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(getResources().getString(R.string.shareApp));
		qzone.setTargetUrl(getResources().getString(R.string.shareApp_address));
		qzone.setTitle(getResources().getString(R.string.app_name));
		qzone.setShareImage(new UMImage(getActivity(), R.drawable.icon));
		MyApplication.mController.setShareMedia(qzone);
		MyApplication.mController.postShare(getActivity(),
				SHARE_MEDIA.QZONE, new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
						Toast.makeText(ctx, "开始分享.",
								Toast.LENGTH_SHORT).show();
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
	
	/**
	 * Sends the app name as subject and the promotion as plain text through the system chooser;
	 * there is no result callback, so the dialog closes right after the chooser is started.
	 */
	private void OtherSend() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.shareApp));
		intent.setType("text/plain");
		// The chooser lists the apps that accept ACTION_SEND with type text/plain and uses the app
		// name as its title.
		getActivity().startActivity(Intent.createChooser(intent, getResources().getString(R.string.app_name)));
		this.dismis();
	}
	
	private void dismis(){
		// getDialog() is null when the fragment is used without a dialog or the user closed it
		// before a share callback arrives.
		if (getDialog() != null) {
			getDialog().dismiss();
		}
	}
	
	private void send(String type){
		
	}
	
	/**
	 * Posts to SHARE_MEDIA.QZONE whatever content an earlier setShareMedia call left on the shared
	 * controller, toasting the outcome without closing the dialog.
	 */
	private void send(){
		final Context ctx = getActivity();
		MyApplication.mController.postShare(getActivity(), SHARE_MEDIA.QZONE, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
				Toast.makeText(ctx, "开始分享.", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				if (eCode == 200) {
					Toast.makeText(ctx, "分享成功.", Toast.LENGTH_SHORT).show();
				}
				else{
					String eMsg = "";
					if(eCode == -101){
						eMsg = "没有授权";
					}
					Toast.makeText(ctx,
							"分享失败[" + eCode + "] " + eMsg, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Stores city id, name and time as given; the parameter order matches the way newInstance
	 * passes them.
	 */
	public void setCityName(String cityId,String cityName,String cityTime) {
		this.city_id = cityId;
		this.city_name = cityName;
		this.time = cityTime;
	}
	public void setFile(String file) {
		this.file = file;
	}
}
