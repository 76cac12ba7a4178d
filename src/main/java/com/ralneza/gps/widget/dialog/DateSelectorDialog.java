/*
 * Lets the user pick a date into a TextView through a platform DatePickerDialog. The constructor
 * parses the field's current text with dateFormat to seed year, month and day, or uses today when
 * the text is blank. show builds a fresh picker from those seeds, and its listener writes the
 * chosen date back into the field in dateFormat. Errors are logged rather than thrown.
 */
package com.ralneza.gps.widget.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.TextView;

import com.ralneza.gps.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * 日期组件
 */
public class DateSelectorDialog {

    private int year = 0;
    private int monthOfYear = 0;
    private int dayOfMonth = 0;
    private Context ctx;
    private TextView dateView;
    private String dateFormat;
    private DatePickerDialog dialog;
    private DatePickerDialog.OnDateSetListener dataSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            try {
                // The calendar starts at the current moment, so the time of day is the present one
                // and appears only if dateFormat includes it.
                Calendar checkTime = Calendar.getInstance();
                checkTime.set(Calendar.YEAR, year);
                checkTime.set(Calendar.MONTH, monthOfYear);
                checkTime.set(Calendar.DATE, dayOfMonth);
                dateView.setText(DateUtil.parse(checkTime.getTime(), dateFormat));
            } catch (Exception e) {
                Log.e("选择日期组件时出错", e.getMessage());
            }
        }
    };

    public DateSelectorDialog(Context context, TextView dateView, String dateFormat) {
        try {
            this.ctx = context;
            this.dateView = dateView;
            this.dateFormat = dateFormat;
            String defaultDate = dateView.getText().toString();
            if (StringUtils.isNotBlank(defaultDate)) {
                Date date = DateUtil.parse(dateFormat,defaultDate);
                // Date.getYear counts from 1900, hence the addition, and getMonth is zero-based
                // like the picker's month, so it passes unchanged.
                year = date.getYear() + 1900;
                monthOfYear = date.getMonth();
                dayOfMonth = date.getDate();
            } else {
                Calendar calendar = Calendar.getInstance();
                year = calendar.get(Calendar.YEAR);
                monthOfYear = calendar.get(Calendar.MONTH);
                dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            }
        } catch (Exception e) {
            Log.e("初始化日期组件时出错", e.getMessage());
        }
    }

    public void show() {
        // onDateSet never updates the seed fields, so each show opens on the date read in the
        // constructor.
        dialog = new DatePickerDialog(ctx, dataSetListener, year, monthOfYear, dayOfMonth);
        dialog.show();
    }

    public void dismiss() {
        // show must have run first, since the dialog is created there.
        dialog.dismiss();
    }
}
