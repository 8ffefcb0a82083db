/*
 * Turns date strings or Date objects into display text with two shared formatters: year and month
 * as "yyyy年MM月", and day as "dd号". The date-range methods join two days and, when the start date
 * falls in the current week, add a red-coloured current-week marker. parseDate comes from the
 * superclass. Any exception is swallowed: the single-value methods then return null, and the range
 * methods return an empty builder.
 */
package app.common;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期格式化工具类
 *
 */
public class DateFormatter extends app.update.StringUtils {

    /**
     * Static and shared by every call.
     */
    private static SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy年MM月");
    private static SimpleDateFormat dayFormat = new SimpleDateFormat("dd号");


    /**
     * 日期转字符串：yyyy年MM月
     */
    public static String formatYearMonth(String dateString) {
        String mDate = null;
        try {
            Date date = parseDate(dateString);
            mDate = monthFormat.format(date);
        } catch (Exception e) {
        }
        return mDate;
    }

    /**
     * 日期转字符串：dd号
     */
    public static String formatDay(String dateString) {
        String mDate = null;
        try {
            Date date = parseDate(dateString);
            mDate = dayFormat.format(date);
        } catch (Exception e) {
        }
        return mDate;
    }

    /**
     * 日期转字符串：dd号
     */
    public static String formatDayOfMonth(Date date) {
        String mDate = null;
        try {
            mDate = dayFormat.format(date);
        } catch (Exception e) {
        }
        return mDate;
    }

    public static SpannableStringBuilder formatDateRange(String fromString, String toString) {

        SpannableStringBuilder mDate = new SpannableStringBuilder("");

        try {
            Date fromDate = parseDate(fromString);
            Date toDate = parseDate(toString);

            // If one side formats to null, String.format writes the text "null" in its place.
            mDate = new SpannableStringBuilder(String.format("%s-%s", formatDayOfMonth(fromDate), formatDayOfMonth(toDate)));
            // Only the start date is tested against the current week.
            if (isSameWeek(fromDate)) {
                mDate = appendHighlight(mDate, "(当前周)");
            }

        } catch (Exception e) {
        }

        return mDate;
    }


    public static SpannableStringBuilder formatDateRange(Date fromDate, Date toDate) {

        SpannableStringBuilder mDate = new SpannableStringBuilder("");

        try {
            mDate = new SpannableStringBuilder(String.format("%s-%s", formatDayOfMonth(fromDate), formatDayOfMonth(toDate)));
            if (isSameWeek(fromDate)) {
                mDate = appendHighlight(mDate, "(当前周)");
            }

        } catch (Exception e) {
        }

        return mDate;
    }

    /**
     * Builds a new builder from plain text, so spans already on sample are dropped. Only the
     * appended part is coloured: sample "05号-11号" (7 chars) plus "(当前周)" (5 chars) colours chars 7
     * to 12.
     */
    private static SpannableStringBuilder appendHighlight(SpannableStringBuilder sample, String string) {

        String fullText = sample.toString() + string;
        SpannableStringBuilder builder = new SpannableStringBuilder(fullText);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ff736d")), sample.length(), fullText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;

    }

    /**
     * The current week must be read before setTime overwrites the same Calendar. Only WEEK_OF_YEAR
     * is compared, not the year, and the week numbering follows the default locale's first day of
     * the week.
     */
    public static boolean isSameWeek(Date testDate) {

        Calendar now = Calendar.getInstance();
        int currentWeek = now.get(Calendar.WEEK_OF_YEAR);

        now.setTime(testDate);

        int testWeek = now.get(Calendar.WEEK_OF_YEAR);
        if (testWeek == currentWeek) {
            return true;
        }

        return false;
    }
}
