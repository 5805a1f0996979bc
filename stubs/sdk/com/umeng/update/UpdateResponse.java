/* Stand-in for Umeng's update answer (com.umeng.update.UpdateResponse). */
package com.umeng.update;

public class UpdateResponse {

	public final boolean hasUpdate;

	UpdateResponse(boolean hasUpdate) {
		this.hasUpdate = hasUpdate;
	}

	@Override
	public String toString() {
		return "UpdateResponse[hasUpdate=" + hasUpdate + "]";
	}
}
