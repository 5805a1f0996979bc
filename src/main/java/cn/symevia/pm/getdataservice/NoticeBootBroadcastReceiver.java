/*
 * On the boot-completed broadcast, waits 15 seconds on a Timer and then calls
 * GetDataAlarm.setAlarmForPush to schedule the periodic data refresh.
 */
package cn.symevia.pm.getdataservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.zenvidex.manager.TLog;

import java.util.Timer;
import java.util.TimerTask;

public class NoticeBootBroadcastReceiver extends BroadcastReceiver {
	
	Context ctx = null;
	Timer timer = null;
	
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			TLog.Log("执行-->");
			if(ctx != null){
				GetDataAlarm.setAlarmForPush(ctx);
			}
			// Cancelling after the single run ends the timer's background thread.
			timer.cancel();
		}
	};
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// 接收开机广播->启动定时任务
		ctx = context;
		 TLog.Log("广播Service启动-->");
		if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
			TLog.Log("开机-->");
			timer = new Timer();
			// The delay is 15000 ms, that is 15 seconds.
			timer.schedule(task, 15000);// timeTask后面的数字是：延迟多长时间再执行
		}
		
	}
}
