/*
 * Stand-in for Umeng's shake-to-share controller (com.umeng.socialize.sensor): while an activity is
 * registered, a shake shares the set text (and with PLATFORM_SCRSHOT a screenshot) to the first
 * platform through the share service it was made with.
 */
package com.umeng.socialize.sensor;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.umeng.scrshot.adapter.UMAppAdapter;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sensor.beans.ShakeMsgType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UMShakeController {

	private final UMSocialService service;
	private final Map<Activity, UMSensor> sensors = new HashMap<Activity, UMSensor>();
	private String shareContent;
	private ShakeMsgType msgType;

	public UMShakeController(UMSocialService service) {
		this.service = service;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setShakeMsgType(ShakeMsgType msgType) {
		this.msgType = msgType;
	}

	public void registerShakeListender(final Activity activity, final UMAppAdapter adapter,
			final List<SHARE_MEDIA> platforms, final UMSensor.OnSensorListener listener) {
		// One listener per activity, however often it resumes.
		unregisterShakeListener(activity);
		UMSensor sensor = new UMSensor(listener, new Runnable() {
			@Override
			public void run() {
				BaseShareContent content = new BaseShareContent();
				content.setShareContent(shareContent);
				if (msgType == ShakeMsgType.PLATFORM_SCRSHOT) {
					content.setShareImage(new UMImage(activity, adapter.getBitmap()));
				}
				service.setShareMedia(content);
				service.postShare(activity, platforms.get(0), listener);
			}
		});
		SensorManager sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		sm.registerListener(sensor, sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_UI);
		sensors.put(activity, sensor);
	}

	public void unregisterShakeListener(Activity activity) {
		UMSensor sensor = sensors.remove(activity);
		if (sensor != null) {
			SensorManager sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
			sm.unregisterListener(sensor);
		}
	}
}
