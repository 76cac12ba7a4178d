/*
 * Lets the user pick a date and time into a TextView through a title-less dialog built from
 * common_util_datetime, which holds a CalendarView, a 24-hour TimePicker and a commit button. The
 * constructor seeds both widgets from the field's text parsed with dateFormat, or from now when it
 * is blank. Day changes are stored in the year, month and day fields. On commit, onClick joins
 * those fields with the picker's current hour and minute, writes the result back in dateFormat and
 * closes the dialog. Setup failures go to FileUtil.logMsg.
 */
package com.ralneza.gps.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ralneza.gps.R;
import com.ralneza.gps.util.DateUtil;
import com.ralneza.gps.util.FileUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.commons.lang3.StringUtils;

/**
 * 日期组件
 */
public class DateTimeSelectorDialog implements CalendarView.OnDateChangeListener, TimePicker.OnTimeChangedListener, View.OnClickListener {

    /**
     * Updated by onSelectedDayChange and read by onClick.
     */
    private int year = 0;
    private int monthOfYear = 0;
    private int dayOfMonth = 0;
    /**
     * Recorded by onTimeChanged, but onClick reads the hour and minute straight from the
     * TimePicker.
     */
    private int hourOfDay = 0;
    private int minutes = 0;
    private Context ctx;
    private TextView dateView;
    private String dateFormat;
    private Dialog dateTimeDialog;
    private CalendarView calendarView;
    private TimePicker timePicker;
    private Button commitBtn;
    /**
     * Used only to hand the seeded date and time to the CalendarView.
     */
    private Calendar calendar;

    public DateTimeSelectorDialog(Context context, TextView dateView, String dateFormat) {
        try {
            this.ctx = context;
            this.dateView = dateView;
            this.dateFormat = dateFormat;
            String defaultDate = dateView.getText().toString();
            // A blank field starts from now, so the hour and minute below come from the clock.
            Date date = StringUtils.isNotBlank(defaultDate) ? DateUtil.parse(dateFormat, defaultDate) : new Date();
            calendar = Calendar.getInstance();
            if (StringUtils.isNotBlank(defaultDate)) {
                // getYear counts from 1900 and getMonth is zero-based, matching Calendar.YEAR and
                // Calendar.MONTH after the addition.
                year = date.getYear() + 1900;
                monthOfYear = date.getMonth();
                dayOfMonth = date.getDate();
            } else {
                year = calendar.get(Calendar.YEAR);
                monthOfYear = calendar.get(Calendar.MONTH);
                dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            }
            // Joins the chosen day with the parsed or current hour and minute, so the CalendarView
            // opens on the right day.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DATE, dayOfMonth);
            calendar.set(Calendar.HOUR_OF_DAY, date.getHours());
            calendar.set(Calendar.MINUTE, date.getMinutes());
            dateTimeDialog = new Dialog(context);
            dateTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dateTimeDialog.setContentView(R.layout.common_util_datetime);
            commitBtn = (Button) dateTimeDialog.findViewById(R.id.commitBtn);
            commitBtn.setOnClickListener(this);

            calendarView = (CalendarView) dateTimeDialog.findViewById(R.id.calendarView);
            calendarView.setOnDateChangeListener(this);
            // setDate takes epoch milliseconds.
            calendarView.setDate(calendar.getTime().getTime());

            timePicker = (TimePicker) dateTimeDialog.findViewById(R.id.timePickerView);
            // With 24-hour mode, the picker's hour is 0 to 23, which is the same range as
            // Calendar.HOUR_OF_DAY used on commit.
            timePicker.setIs24HourView(true);
            timePicker.setCurrentHour(date.getHours());
            timePicker.setCurrentMinute(date.getMinutes());
            timePicker.setOnTimeChangedListener(this);
        } catch (Exception e) {
            FileUtil.logMsg("日期控制失败--》" + e.getMessage());
        }
    }

    public void show() {
        try {
            // Guarded so repeated calls do not re-show a dialog that is already open.
            if (!dateTimeDialog.isShowing()) {
                dateTimeDialog.show();
            }
        } catch (Exception e) {
            FileUtil.logMsg("选择日期控制失败：" + e.getMessage());
        }
    }

    public void dismiss() {
        if (dateTimeDialog.isShowing()) {
            dateTimeDialog.dismiss();
        }
    }

    @Override
    public void onSelectedDayChange(CalendarView view, int year, int months, int dayOfMonth) {
        try {
            this.year = year;
            this.monthOfYear = months;
            this.dayOfMonth = dayOfMonth;
            // Built only to log the chosen day as yyyyMMdd.
            Date date = new GregorianCalendar(year, months, dayOfMonth).getTime();
            FileUtil.logMsg("选择的日期" + DateUtil.parse(date, "yyyyMMdd"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
        this.hourOfDay = hourOfDay;
        this.minutes = minute;
        FileUtil.logMsg("选择的时分" + hourOfDay + ":" + minute);
    }

    @Override
    public void onClick(View v) {
        try {
            // Acts only while the dialog is open, so a click after dismissal changes nothing.
            if (dateTimeDialog.isShowing()) {
                // Seconds and milliseconds keep the current moment's values and show only if
                // dateFormat includes them.
                Calendar checkTime = Calendar.getInstance();
                checkTime.set(Calendar.YEAR, year);
                checkTime.set(Calendar.MONTH, monthOfYear);
                checkTime.set(Calendar.DATE, dayOfMonth);
                checkTime.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                checkTime.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                dateView.setText(DateUtil.parse(checkTime.getTime(), dateFormat));
                dateTimeDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
