/*
 * Schedules a one-shot alarm for a read-task start time and, when it fires, posts a notification
 * that opens ReadTaskListActivity. scheduleAlarm stores the time string in the broadcast,
 * onReceive reads it back for the text, and its hash code keys both the alarm and the
 * notification.
 */
package com.evlavio.aixuexi.receiver;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.ui.book.readtask.ReadTaskListActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 阅读任务提醒：在任务的开始时间响一个闹钟，到点时发出通知，点开进入阅读任务列表。
 */
public class TaskAlarmReceiver extends BroadcastReceiver {
	private static final String CHANNEL_ID = "read_task";
	private static final String EXTRA_TIME = "taskTime";

	/**
	 * @param time 任务开始时间，yyyy-MM-dd HH:mm；已过去的时间不再提醒，同一时间只提醒一次
	 */
	public static void scheduleAlarm(Context context, String time) {
		Date date;
		try {
			// An unparseable time returns without scheduling anything.
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(time);
		} catch (ParseException e) {
			return;
		}
		if (date.getTime() <= System.currentTimeMillis()) {
			return;
		}
		Intent intent = new Intent(context, TaskAlarmReceiver.class).putExtra(EXTRA_TIME, time);
		// Request code time.hashCode() with FLAG_UPDATE_CURRENT makes the same time string reuse
		// the same PendingIntent, so scheduling it again replaces the earlier alarm instead of
		// adding one.
		PendingIntent operation = PendingIntent.getBroadcast(context, time.hashCode(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// On API 19 and above set is inexact, so the alarm may fire somewhat after the task time.
		alarmManager.set(AlarmManager.RTC_WAKEUP, date.getTime(), operation);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String time = intent.getStringExtra(EXTRA_TIME);
		Intent open = new Intent(context, ReadTaskListActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent content = PendingIntent.getActivity(context, 0, open,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Channels exist only on API 26 and above; creating one that already exists leaves it as
		// it is.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "阅读任务", NotificationManager.IMPORTANCE_DEFAULT));
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText("阅读任务时间到了（" + time + "），快去完成吧")
				.setContentIntent(content)
				.setAutoCancel(true);
		// Same key as the alarm: a repeated time replaces its notification, while different times
		// post separate ones.
		manager.notify(time.hashCode(), builder.build());
	}
}
