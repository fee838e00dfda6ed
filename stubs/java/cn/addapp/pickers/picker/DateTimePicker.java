/*
 * Stand-in for AndroidPicker's DateTimePicker (cn.addapp.pickers), which no registry here serves: the platform's
 * DatePickerDialog (bounded by the date range) followed by a TimePickerDialog; the time is kept within the time
 * range. On confirming the time the listener set at that moment (the app sets it after show()) gets the values as
 * 2-digit zero-padded strings (year 4 digits), on the main thread.
 */
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Holds 1-based month date bounds, a selected date and time, and a time window in minutes of the
 * day. show() opens the date dialog at the selection, and its callback opens the time dialog,
 * which uses a 24-hour view for any mode but HOUR_12. The picked time is then clamped to the
 * window: for example, 07:30 with a start of 08:00 becomes 08:00.
 */
public class DateTimePicker {
    public static final int HOUR_24 = 3;
    public static final int HOUR_12 = 4;

    private final Activity activity;
    private final int timeMode;
    private int[] dateStart = {2010, 1, 1};
    private int[] dateEnd = {2050, 12, 31};
    private int[] selected;
    private int[] timeStart = {0, 0};
    private int[] timeEnd = {23, 59};
    private OnYearMonthDayTimePickListener listener;

    public DateTimePicker(Activity activity, int timeMode) {
        this.activity = activity;
        this.timeMode = timeMode;
        Calendar c = Calendar.getInstance();
        selected = new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)};
    }

    /** 月份从 1 开始 */
    public void setDateRangeStart(int year, int month, int day) {
        dateStart = new int[]{year, month, day};
    }

    public void setDateRangeEnd(int year, int month, int day) {
        dateEnd = new int[]{year, month, day};
    }

    public void setSelectedItem(int year, int month, int day, int hour, int minute) {
        selected = new int[]{year, month, day, hour, minute};
    }

    public void setTimeRangeStart(int hour, int minute) {
        timeStart = new int[]{hour, minute};
    }

    public void setTimeRangeEnd(int hour, int minute) {
        timeEnd = new int[]{hour, minute};
    }

    public void setOnDateTimePickListener(OnYearMonthDayTimePickListener l) {
        listener = l;
    }

    public void show() {
        DatePickerDialog dateDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                showTime(year, month + 1, day);
            }
        }, selected[0], selected[1] - 1, selected[2]);
        dateDialog.getDatePicker().setMinDate(millis(dateStart, 0, 0, 0));
        dateDialog.getDatePicker().setMaxDate(millis(dateEnd, 23, 59, 59));
        dateDialog.show();
    }

    private void showTime(final int year, final int month, final int day) {
        new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
                int t = hour * 60 + minute;
                t = Math.max(t, timeStart[0] * 60 + timeStart[1]);
                t = Math.min(t, timeEnd[0] * 60 + timeEnd[1]);
                if (listener != null) {
                    listener.onDateTimePicked(String.valueOf(year), pad(month), pad(day), pad(t / 60), pad(t % 60));
                }
            }
        }, selected[3], selected[4], timeMode != HOUR_12).show();
    }

    private static long millis(int[] date, int h, int m, int s) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(date[0], date[1] - 1, date[2], h, m, s);
        return c.getTimeInMillis();
    }

    private static String pad(int v) {
        return String.format(Locale.US, "%02d", v);
    }

    public interface OnYearMonthDayTimePickListener {
        void onDateTimePicked(String year, String month, String day, String hour, String minute);
    }
}
