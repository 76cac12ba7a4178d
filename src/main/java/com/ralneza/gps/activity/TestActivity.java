/*
 * Shows a calendar and a 24-hour time picker from one layout and writes each date or time the user
 * picks to the log through FileUtil; the activity is the listener for both widgets, and the up
 * arrow closes it.
 */
package com.ralneza.gps.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CalendarView;
import android.widget.TimePicker;

import com.ralneza.gps.R;
import com.ralneza.gps.util.DateUtil;
import com.ralneza.gps.util.FileUtil;

import java.util.Date;
import java.util.GregorianCalendar;

public class TestActivity extends Activity implements CalendarView.OnDateChangeListener, TimePicker.OnTimeChangedListener{

    private TimePicker timePicker;
    private CalendarView calendarView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_util_datetime);

        timePicker = (TimePicker) findViewById(R.id.timePickerView);
        // In 24-hour mode hourOfDay in onTimeChanged runs from 0 to 23, so the logged
        // "hour:minute" text needs no AM/PM marker.
        timePicker.setIs24HourView(true);
        timePicker.setOnTimeChangedListener(this);


        calendarView = (CalendarView) findViewById(R.id.calendarView);
        calendarView.setOnDateChangeListener(this);
        Date date = new Date(calendarView.getDate());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Enables the up arrow whose android.R.id.home click finishes the activity in
        // onOptionsItemSelected.
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSelectedDayChange(CalendarView view, int year, int month,
                                    int dayOfMonth) {
        try {
            // Builds the date from the year, month and day arguments, since the widget's own date
            // may still be the old one, then logs it in yyyyMMdd form; any exception from
            // formatting is printed, not thrown out of the listener.
            Date date = new GregorianCalendar(year, month, dayOfMonth).getTime();
            FileUtil.logMsg("选择的日期" + DateUtil.parse(date, "yyyyMMdd"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        FileUtil.logMsg("选择的时分" + hourOfDay + ":" + minute);
    }
}
