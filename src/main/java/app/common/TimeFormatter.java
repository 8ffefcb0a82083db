/*
 * Turns milliseconds into mm:ss by truncation; 125900 gives 02:05, and minutes don't wrap past 59.
 */
package app.common;

/**
 * 播放时间的显示：毫秒转成 mm:ss。
 */
public class TimeFormatter {

    public static String format(long milliseconds) {
        long seconds = milliseconds / 1000;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }
}
