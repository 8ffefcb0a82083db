/*
 * Static helpers for blank checks, password length, lenient int conversion, and date formatting
 * and parsing with two fixed patterns; each method stands alone and keeps no state.
 */
package app.update;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 字符串和日期的小工具（app.common.DateFormatter 继承它）。
 */
public class StringUtils {

	private static final String DATE_PATTERN = "yyyy-MM-dd";
	private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * null、空串或只有空白时为 true
	 */
	public static boolean isEmpty(String input) {
		return input == null || input.trim().length() == 0;
	}

	/**
	 * 密码为 6-16 位
	 */
	public static boolean isValidPassword(String password) {
		return password != null && password.length() >= 6 && password.length() <= 16;
	}

	/**
	 * 转成整数，转不了时为 0
	 */
	public static int toInt(Object obj) {
		if (obj == null) {
			return 0;
		}
		try {
			// Trimming lets " 42 " parse as 42; decimals such as "3.5" or values beyond int range
			// fall into the catch and give 0.
			return Integer.parseInt(obj.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 日期转字符串：yyyy-MM-dd
	 */
	public static String formatDate(Date date) {
		return new SimpleDateFormat(DATE_PATTERN).format(date);
	}

	/**
	 * 日期转字符串：yyyy-MM-dd HH:mm:ss
	 */
	public static String formatDateTime(Date date) {
		return new SimpleDateFormat(DATE_TIME_PATTERN).format(date);
	}

	/**
	 * 字符串转日期：yyyy-MM-dd HH:mm:ss 或 yyyy-MM-dd，都不是时为 null
	 */
	public static Date parseDate(String input) {
		// The date-time pattern must be tried first: parse accepts a matching prefix, so
		// yyyy-MM-dd would also accept a full date-time string and drop its time part.
		for (String pattern : new String[] { DATE_TIME_PATTERN, DATE_PATTERN }) {
			try {
				return new SimpleDateFormat(pattern).parse(input);
			} catch (ParseException e) {
				// 试下一种格式
			}
		}
		return null;
	}
}
