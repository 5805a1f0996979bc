/*
 * Stand-in for Umeng share's entity (com.umeng.socialize.bean.SocializeEntity): the service's name
 * and the content last set on it, handed back with each share's result.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.media.BaseShareContent;

public class SocializeEntity {

	public final String descriptor;
	public BaseShareContent shareMedia;

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}
}
