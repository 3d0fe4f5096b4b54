/*
 * Formats dates for display, mixing static formatters that use the default locale with a time
 * formatter that follows the device's 12- or 24-hour setting. Each static formatter takes the
 * default locale once, when the class is loaded. getInstance builds a helper around the given
 * Context, and formatDateTime joins the medium-style date with formatTime's output.
 */
package com.daltaren.dating.utils;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeFormatHelper {

    public static final DateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    public static final DateFormat MONTH_YEAR_FORMAT = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
    public static final DateFormat LONG_TIME_FORMAT = DateFormat.getTimeInstance(DateFormat.LONG, Locale.getDefault());

    public static final DateFormat DAY_MONTH_YEAR_FORMAT = new SimpleDateFormat("dd. MMMM yyyy", Locale.getDefault());

    public static final DateFormat MEDIUM_DATE_TIME_FORMAT = SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.getDefault());
    public static final DateFormat MEDIUM_DATE_FORMAT = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());

    public static final DateFormat LONG_TIME_FORMAT_ALT = DateFormat.getTimeInstance(DateFormat.LONG, Locale.getDefault());
    public static final DateFormat SHORT_TIME_FORMAT = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());

    private Context context;

    private DateTimeFormatHelper(Context context) {
        this.context = context;
    }

    /**
     * Builds a new object on every call rather than handing out a shared one.
     */
    public static DateTimeFormatHelper getInstance(Context context) {
        return new DateTimeFormatHelper(context);
    }

    public String formatDateTime(Date date) {
        return MEDIUM_DATE_FORMAT.format(date) + " " + formatTime(date);
    }

    /**
     * Reads the clock preference from the stored Context on each call, so a time of 14:05 comes
     * out as "14:05" with 24-hour time on, and as "02:05" plus the locale's afternoon marker with
     * it off.
     */
    public String formatTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        if (android.text.format.DateFormat.is24HourFormat(context)) {
            return android.text.format.DateFormat.format("HH:mm", calendar).toString();
        }
        return android.text.format.DateFormat.format("hh:mm a", calendar).toString();
    }
}
