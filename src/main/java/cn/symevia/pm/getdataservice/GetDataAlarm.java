/*
 * Schedules GetDataFromNetService to be started every 30 minutes by AlarmManager, replacing any
 * earlier schedule, and also starts the service once at once.
 */
package cn.symevia.pm.getdataservice;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import cn.zenvidex.manager.TLog;

public class GetDataAlarm {
	public static final int ALARM_ID = 123;
	
	public static void setAlarmForPush(Context ctx) {
		Intent intent = new Intent(ctx, GetDataFromNetService.class);
		PendingIntent sender = PendingIntent.getService(ctx, ALARM_ID, intent,
				0);
							
		// 设置定时器 每隔30分钟循环触发
		AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		
		if(am != null){
			// A PendingIntent with the same request code and intent matches the earlier one, so
			// cancel removes the previous schedule.
			am.cancel(sender);// 取消已经注册的相同意图的定时器
			TLog.Log("zxl---定时器 重置");
		}
		
		// 1000 ms × 60 × 30 = 1,800,000 ms, so both the first delay and the repeat are 30 minutes.
		int interval = 1000 * 60 * 30;
		//长久唤醒定时器的重要方法
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + interval, interval, sender);
		
		ctx.startService(intent);
	}
}
