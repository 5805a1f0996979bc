/* Stand-in for Umeng shake's message type (com.umeng.socialize.sensor.beans.ShakeMsgType). */
package com.umeng.socialize.sensor.beans;

public enum ShakeMsgType {
	/** Share the text with a screenshot of the screen. */
	PLATFORM_SCRSHOT
}
