/*
 * Stand-in for Umeng's share and comment service (com.umeng.socialize.controller.UMSocialService):
 * no platform is reached; a share succeeds at once and reports back on the main thread.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

public class UMSocialService {

	private final SocializeEntity entity;

	UMSocialService(String descriptor) {
		entity = new SocializeEntity(descriptor);
	}

	public void setShareMedia(BaseShareContent media) {
		entity.shareMedia = media;
	}

	/** Calls onStart() and then onComplete(platform, 200, entity) on the main thread. */
	public void postShare(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.SnsPostListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				listener.onComplete(platform, 200, entity);
			}
		});
	}

	// The comment service is out of reach here, so nothing opens.
	public void openComment(Activity activity, boolean force) {
	}
}
