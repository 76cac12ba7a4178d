/*
 * Renewal screen (home menu "16" 续费): the user picks a number of months from R.array.feeMonthArray,
 * sees the total and pays it through the billing service. Each entry of the array starts with its
 * month count (e.g. "3个月"). The billing service answers whether the payment went through; when it
 * did not, the screen says so and nothing is renewed.
 */
package com.ralneza.gps.activity.pay;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralneza.gps.R;
import com.ralneza.gps.util.ApplicationUtil;
import com.ralneza.gps.util.Server;

import billing.BillingService;

public class PayActivity extends Activity {

	/** 每月服务费（元） */
	public static final double MONTH_FEE = 20.0;

	private Spinner payFeeMonthView;
	private TextView payTotalView;
	private Button payBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_main);

		payFeeMonthView = (Spinner) findViewById(R.id.payFeeMonthView);
		payTotalView = (TextView) findViewById(R.id.payTotalView);
		payBtn = (Button) findViewById(R.id.payBtn);

		ArrayAdapter<CharSequence> monthAdapter = ArrayAdapter.createFromResource(this, R.array.feeMonthArray,
				android.R.layout.simple_spinner_item);
		monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		payFeeMonthView.setAdapter(monthAdapter);
		payFeeMonthView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				showTotal();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				showTotal();
			}
		});
		showTotal();

		payBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int months = getMonths();
				if (months <= 0) {
					ApplicationUtil.showTip(PayActivity.this, "请选择续费月数！");
					return;
				}
				boolean paid = BillingService.pay(Server.getUserName(PayActivity.this), months, getTotal(months));
				if (paid) {
					ApplicationUtil.showTip(PayActivity.this, "续费成功！");
				} else {
					ApplicationUtil.showTip(PayActivity.this, "续费未成功，请稍后再试！");
				}
			}
		});
	}

	/**
	 * 选中的续费月数：取选项开头的数字，如 "12个月" 得 12；无选项时为 0
	 */
	private int getMonths() {
		Object item = payFeeMonthView.getSelectedItem();
		if (item == null) {
			return 0;
		}
		String digits = item.toString().trim().replaceAll("^(\\d+).*$", "$1");
		try {
			return Integer.parseInt(digits);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private double getTotal(int months) {
		return months * MONTH_FEE;
	}

	private void showTotal() {
		payTotalView.setText(String.format("%.2f元", getTotal(getMonths())));
	}

	@Override
	protected void onResume() {
		super.onResume();
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
