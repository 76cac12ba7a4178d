/*
 * Lets the user send a text message to the vehicle shown in the activity's car-code view, either
 * at once through a server command or at a chosen time through an alarm. The send button runs
 * cmdOnClickListener, which encodes the text, posts a SendSMS command on a background AsyncTask
 * and shows the reply. The timed button opens a time picker and hands the text and vehicle code to
 * ApplicationUtil.startAlarmAtFixedTime with SendSmsReceiver. Both paths read carTextView, which
 * is only found in onActivityCreated, and the send path shares the loading dialog field with its
 * reply handler.
 */
package com.ralneza.gps.cmd;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;
import com.ralneza.gps.R;
import com.ralneza.gps.bean.RspEntity;
import com.ralneza.gps.service.broadcast.SendSmsReceiver;
import com.ralneza.gps.util.AppC;
import com.ralneza.gps.util.ApplicationUtil;
import com.ralneza.gps.util.Base64Util;
import com.ralneza.gps.util.FileUtil;
import com.ralneza.gps.util.Server;
import com.ralneza.gps.util.UrlConfig;
import com.ralneza.gps.widget.VhcSelectorNew;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * 文本信息下发
 */
public class CmdSmsParam extends Fragment {

	private EditText smsCntView;
	private Button setBtn;
	private Button timeSendBtn;
	/**
	 * Holds the dialog shown by the most recent send click; the reply handler dismisses whatever
	 * this field holds when it runs.
	 */
	private ProgressDialog loading;
	/**
	 * Lives in the host activity's layout, not in this fragment's view, which is why it is looked
	 * up in onActivityCreated rather than onCreateView.
	 */
	private TextView carTextView;

	/**
	 * Opens the vehicle selector; returning false leaves the item unconsumed, so the usual
	 * options-menu handling still runs afterwards.
	 */
	private MenuItem.OnMenuItemClickListener searchCarClickListener = new MenuItem.OnMenuItemClickListener() {
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			Intent intent = new Intent(getActivity(), VhcSelectorNew.class);
			startActivity(intent);
			return false;
		}
	};

	private View.OnClickListener timeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Both inputs are captured as finals here, so the alarm carries the text and vehicle
			// as they were when the button was pressed, not any edits made while the picker is
			// open.
			final String carCode = carTextView.getText().toString();
			final String smsCnt = smsCntView.getText().toString();

			if (StringUtils.isBlank(carCode)) {
				ApplicationUtil.showTip(getActivity(), "请选择车辆!");
			} else if (StringUtils.isBlank(smsCnt)) {
				ApplicationUtil.showTip(getActivity(), "请输入发送的文本内容!");
			} else {
				// Used only to start the picker at the current hour and minute; onTimeSet takes a
				// fresh Date of its own.
				Date date = new Date();
				TimePickerDialog dialog = null;
				// onTimeSet writes the chosen time into it and schedules with it. (The picker's own
				// positive button calls onTimeSet; a replaced positive button is bypassed by
				// TimePickerDialog.show, so scheduling happens in onTimeSet.)
				final Calendar calendar = Calendar.getInstance();

				// The picker is in 24-hour form (the last argument is true).
				dialog = new TimePickerDialog(getActivity(),
						new TimePickerDialog.OnTimeSetListener() {
							public void onTimeSet(TimePicker view, int hour,
									int minute) {
								try {
									Date date = new Date();
									// Rebuilds today's date with the picked hour and minute:
									// getYear counts from 1900, so 1900 is added back, and seconds
									// and milliseconds stay as Calendar.getInstance left them.
									// Picking 14:30 on a morning gives today at 14:30.
									calendar.set(date.getYear() + 1900,
											date.getMonth(), date.getDate(),
											hour, minute);
									Bundle bundle = new Bundle();
									bundle.putString("vhcCode", carCode);
									bundle.putString("ALARM_SMS_CNT", smsCnt);
									// ALARM_REQ_SMS is passed through unchanged to
									// ApplicationUtil.startAlarmAtFixedTime; the vehicle code and
									// text travel in the bundle under "vhcCode" and
									// "ALARM_SMS_CNT" for the receiver.
									ApplicationUtil.startAlarmAtFixedTime(
											getActivity(),
											SendSmsReceiver.class, calendar,
											AppC.ALARM_REQ_SMS,
											bundle);
									ApplicationUtil.showTip(getActivity(),
											"设置定时文本发送成功!");
								} catch (Exception e) {
									// A failure is written to stderr and to FileUtil's log only;
									// no tip is shown, so the user gets no message.
									e.printStackTrace();
									FileUtil.logMsg("选择时间出错-->"
											+ e.getMessage());
								}
							}
						}, date.getHours(), date.getMinutes(), true);

				// The negative button only closes the dialog, so cancelling never reaches
				// onTimeSet and no alarm is set.
				dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

				dialog.show();

			}
		}
	};

	private View.OnClickListener cmdOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			final String carCode = carTextView.getText().toString();
			if (StringUtils.isBlank(carCode)) {
				ApplicationUtil.showTip(getActivity(), "请选择车辆!");
			} else {
				String smsCnt = smsCntView.getText().toString();
				if (StringUtils.isBlank(smsCnt)) {
					ApplicationUtil.showTip(getActivity(), "请输入发送的文本内容!");
				} else {
					final StringBuffer params = new StringBuffer();

					try {
						// The command parameter is "M|" followed by Base64Util's encoding of the
						// text's GBK bytes; characters GBK cannot map are turned into the
						// charset's replacement bytes by getBytes.
						params.append("M")
								.append("|")
								.append(new String(Base64Util.encode(smsCnt
										.getBytes("GBK"))));
					} catch (Exception e) {
						e.printStackTrace();
					}

					AsyncTask<String, Integer, RspEntity> checkTask = new AsyncTask<String, Integer, RspEntity>() {
						@Override
						protected RspEntity doInBackground(String... args) {
							RspEntity rspEntity = null;
							try {
								String result = Server
										.send(UrlConfig
												.sendCmd(getActivity(),
														carCode, "SendSMS",
														params.toString()));
								rspEntity = JSON
										.parseObject(result, RspEntity.class);
							} catch (Exception e) {
								// A failure here (an unreadable reply, say) leaves rspEntity
								// null, which onPostExecute reports to the user after closing
								// the loading dialog.
								Log.e("", e.getMessage());
							}
							return rspEntity;
						}

						protected void onPostExecute(
								final RspEntity rspEntity) {
							super.onPostExecute(rspEntity);

							loading.dismiss();
							if (rspEntity == null) {
								ApplicationUtil.showTip(getActivity(), "系统异常，请确认网络是否正常！");
								return;
							}

							// Code "9" opens the re-login dialog; any other code, success or not,
							// shows the server's description as a tip.
							if ("9".equals(rspEntity.getRspCode())) {
								ApplicationUtil.showReloginDialog(getActivity());
							} else {
								ApplicationUtil.showTip(getActivity(),
										rspEntity.getRspDesc());
							}
						}
					};

					// The task starts before loading is assigned, but onPostExecute runs on the
					// main thread, which is still busy in this handler, so loading is set by the
					// time it is dismissed.
					checkTask.execute("");

					loading = ApplicationUtil.showLoading(getActivity(),
							"下发短信息与语音播报。。。");

					loading.show();
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent drops the layout root's own layout parameters.
		View view = inflater.inflate(R.layout.cmd_sms_param, null);

		smsCntView = (EditText) view.findViewById(R.id.smsCnt);
		setBtn = (Button) view.findViewById(R.id.setBtn);
		timeSendBtn = (Button) view.findViewById(R.id.timeSendBtn);
		timeSendBtn.setOnClickListener(timeClickListener);
		return view;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host activity's layout must contain R.id.carCode; the send button gets its listener
		// only after this lookup, so a send click never reads a null view.
		carTextView = (TextView) getActivity().findViewById(R.id.carCode);
		Log.e(" carTextView " + carTextView, "setBtn :" + setBtn);
		setBtn.setOnClickListener(cmdOnClickListener);
	}

	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflates with the activity's MenuInflater rather than the one passed in, then attaches
		// the vehicle search listener to the search item.
		getActivity().getMenuInflater().inflate(R.menu.search, menu);

		MenuItem menuItem = menu.findItem(R.id.searchActionBar);
		menuItem.setOnMenuItemClickListener(searchCarClickListener);
	}

	@Override
	public void onDestroyOptionsMenu() {
		super.onDestroyOptionsMenu();
	}

}
