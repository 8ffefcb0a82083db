/*
 * Counts down to today's end time given as HH:mm. The constructor turns that time into epoch
 * milliseconds. start posts a Runnable that rewrites the TextView every second and calls the
 * listener once when the time is reached, and stop removes it. The static helpers compare date and
 * time strings by plain string order.
 */
package com.evlavio.aixuexi.widget;

import android.app.Activity;
import android.os.Handler;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 阅读任务的时间工具：比较日期/时间，以及到今天某个结束时间（HH:mm）为止的倒计时，
 * 每秒把剩余时间写到 TextView 上，到点时通知 TaskTimeListener。
 */
public class TaskTimeUtils {

	/**
	 * Handler() binds to the looper of the thread that constructs this object, so the object must
	 * be built on a looper thread.
	 */
	private final Handler handler = new Handler();
	private final TextView clockView;
	private final long endMillis;
	private TaskTimeListener listener;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			clockView.setText(getRemainTime());
			if (endMillis - System.currentTimeMillis() <= 0) {
				if (listener != null) {
					listener.onTimeUp();
				}
				return;
			}
			handler.postDelayed(this, 1000);
		}
	};

	public TaskTimeUtils(Activity activity, String endTime, TextView clockView) {
		this.clockView = clockView;
		Calendar end = Calendar.getInstance();
		try {
			Calendar time = Calendar.getInstance();
			// If parsing fails, end stays at the current moment, so the first tick shows 00:00:00
			// and fires the listener.
			time.setTime(new SimpleDateFormat("HH:mm", Locale.CHINA).parse(endTime));
			end.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
			end.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
			end.set(Calendar.SECOND, 0);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		this.endMillis = end.getTimeInMillis();
	}

	public void setTaskTimeListener(TaskTimeListener listener) {
		this.listener = listener;
	}

	public void start() {
		// Removing the Runnable first keeps a second start from running two tick loops.
		handler.removeCallbacks(tick);
		handler.post(tick);
	}

	public void stop() {
		handler.removeCallbacks(tick);
	}

	/**
	 * 剩余时间，形如 01:05:09
	 */
	public String getRemainTime() {
		long sec = Math.max(0, (endMillis - System.currentTimeMillis()) / 1000);
		// For example, 3909 seconds gives 01:05:09, and a past end time shows 00:00:00.
		return String.format(Locale.CHINA, "%02d:%02d:%02d", sec / 3600, sec / 60 % 60, sec % 60);
	}

	/**
	 * @param date yyyy-MM-dd
	 * @return 今天之后为 1，今天为 0，今天之前为 -1
	 */
	public static int compareDate(String date) {
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
		// The string comparison is correct only when both sides are zero-padded in the same
		// pattern. signum reduces any compareTo distance to -1, 0 or 1.
		return Integer.signum(date.compareTo(today));
	}

	/**
	 * @param dateTime yyyy-MM-dd HH:mm
	 * @return 晚于现在为 1，早于现在为 -1，同一分钟为 0
	 */
	public static int compareDateTime(String dateTime) {
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
		return Integer.signum(dateTime.compareTo(now));
	}

	/**
	 * @param time1 HH:mm
	 * @param time2 HH:mm
	 * @return time1 晚于 time2 为 1，相同为 0，早于为 -1
	 */
	public static int compareTime(String time1, String time2) {
		return Integer.signum(time1.compareTo(time2));
	}

	public interface TaskTimeListener {
		void onTimeUp();
	}
}
