/*
 * Checks whether the default zone keeps the same rules as GMT+8, and shifts a Date between two
 * zones' wall-clock readings.
 */
package app.update;

import java.util.Date;
import java.util.TimeZone;

public class TimeZoneUtils {

	/**
	 * 判断系统是否处于GMT+8区域
	 * 
	 * @return true or false
	 */
	public static boolean isGmt8Zone() {
		TimeZone defaultZone = TimeZone.getDefault();
		if (defaultZone.hasSameRules(TimeZone.getTimeZone("GMT+08"))) {
			return true;
		} else {
			return false;
		}
	}

	// 转换时区
	public static Date convertTimeZone(Date date, TimeZone fromTz, TimeZone toTz) {
		Date retVal = null;
		if (date != null) {
			// Offsets are taken at the date's own instant. Going from +8h to UTC gives an msDiff
			// of 8h, so the result is 8h earlier. A null date gives null.
			int msDiff = fromTz.getOffset(date.getTime())
					- toTz.getOffset(date.getTime());
			retVal = new Date(date.getTime() - msDiff);
		}
		return retVal;
	}
}
