/*
 * Stand-in for Umeng's shake sensor (com.umeng.socialize.sensor.UMSensor): an accelerometer listener
 * that takes a reading well above gravity for a shake.
 */
package com.umeng.socialize.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.umeng.socialize.controller.listener.SocializeListeners;

public class UMSensor implements SensorEventListener {

	/** What the app hears of a shake and of the share that follows it. */
	public interface OnSensorListener extends SocializeListeners.SnsPostListener {
		void onActionComplete(SensorEvent event);

		void onButtonClick(WhitchButton button);
	}

	public enum WhitchButton {
		BUTTON_CANCEL
	}

	private static final float SHAKE = 2 * SensorManager.GRAVITY_EARTH;

	private final OnSensorListener listener;
	private final Runnable onShake;

	UMSensor(OnSensorListener listener, Runnable onShake) {
		this.listener = listener;
		this.onShake = onShake;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		if (Math.sqrt(x * x + y * y + z * z) > SHAKE) {
			listener.onActionComplete(event);
			onShake.run();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
