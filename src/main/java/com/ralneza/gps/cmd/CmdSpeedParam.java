/*
 * Sets over-speed alarm parameters for the vehicle shown in the activity's car-code view and
 * remembers the last accepted values. onCreateView finds the inputs; onActivityCreated finds the
 * car-code view, wires the button and refills the inputs from shared preferences. The button
 * checks the three numbers, builds a pipe-separated SetSpeed command and sends it on a background
 * AsyncTask. Only a reply code of "1" writes the values back to the preferences read at start-up.
 */
package com.ralneza.gps.cmd;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ralneza.gps.R;
import com.ralneza.gps.bean.RspEntity;
import com.ralneza.gps.util.ApplicationUtil;
import com.ralneza.gps.util.Server;
import com.ralneza.gps.util.ShareConfig;
import com.ralneza.gps.util.UrlConfig;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * 超速告警参数设置
 */
public class CmdSpeedParam extends Fragment {

	private EditText overSpeedView;
	private EditText voiceSpeedView;
	private EditText durationView;
	private RadioGroup isEnabledView;
	private Button setBtn;
	private ProgressDialog loading;
	private TextView carTextView;
	/**
	 * Preferences from ShareConfig, assigned in onActivityCreated; the reply handler writes
	 * accepted values here under the same keys read at start-up.
	 */
	private SharedPreferences config;

	private View.OnClickListener cmdOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			final String carCode = carTextView.getText().toString();
			if (StringUtils.isBlank(carCode)) {
				ApplicationUtil.showTip(getActivity(), "请选择车辆!");
			} else {
				final String overSpeed = overSpeedView.getText().toString();
				final String voiceSpeed = voiceSpeedView.getText().toString();
				final String duration = durationView.getText().toString();
				// isDigits accepts only digit characters, so "-5", "+60" and "60.5" are refused
				// while "080" passes and is sent as typed.
				if (StringUtils.isBlank(overSpeed)
						|| !NumberUtils.isDigits(overSpeed)) {
					ApplicationUtil.showTip(getActivity(), "最高速度不允许为空，并且必须是整数!");
				} else if (StringUtils.isBlank(voiceSpeed)
						|| !NumberUtils.isDigits(voiceSpeed)) {
					ApplicationUtil.showTip(getActivity(), "提醒速度不允许为空，并且必须是整数!");
				} else if (StringUtils.isBlank(duration)
						|| !NumberUtils.isDigits(duration)) {
					ApplicationUtil.showTip(getActivity(), "持续时间不允许为空，并且必须是整数!");
				} else {
					// action is "1" only when radio0 is checked; any other choice, including none,
					// sends "0".
					String action = "0";
					if (isEnabledView.getCheckedRadioButtonId() == R.id.radio0) {
						action = "1";
					}
					// Fields go in a fixed order: "1", action, "0", maximum speed, duration,
					// reminder speed. With radio0 checked, 120, duration 10 and reminder 100, this
					// builds "1|1|0|120|10|100".
					final StringBuffer params = new StringBuffer();
					params.append("1").append("|").append(action).append("|");
					params.append("0").append("|");
					params.append(overSpeed).append("|");
					params.append(duration).append("|");
					params.append(voiceSpeed);

					AsyncTask<String, Integer, RspEntity> checkTask = new AsyncTask<String, Integer, RspEntity>() {
						@Override
						protected RspEntity doInBackground(String... args) {
							RspEntity rspEntity = null;
							try {
								String result = Server
										.send(UrlConfig
												.sendCmd(getActivity(),
														carCode, "SetSpeed",
														params.toString()));
								rspEntity = JSON
										.parseObject(result, RspEntity.class);

							} catch (Exception e) {
								Log.e("", e.getMessage());
							}
							// Null here, from a failed send or an unparsable reply, is reported by
							// onPostExecute as a network problem.
							return rspEntity;
						}

						protected void onPostExecute(
								final RspEntity rspEntity) {
							super.onPostExecute(rspEntity);

							// loading is assigned after execute, but this callback runs on the
							// main thread only after the click handler has returned, so the field
							// is set.
							loading.dismiss();
							if (rspEntity == null) {
								ApplicationUtil.showTip(getActivity(), "系统异常，请确认网络是否正常！");
								return;
							}
							// On "1" the sent values are saved before the tip; commit writes
							// synchronously. "9" opens re-login and returns without a tip; other
							// codes only show the server's description.
							if ("1".equals(rspEntity.getRspCode())) {
								SharedPreferences.Editor edit = config.edit();
								edit.putString("CMD_SPEED_OVER", overSpeed);
								edit.putString("CMD_SPEED_VOICE", voiceSpeed);
								edit.putString("CMD_SPEED_DURATION", duration);
								edit.commit();
							} else if ("9".equals(rspEntity.getRspCode())) {
								ApplicationUtil.showReloginDialog(getActivity());
								return;
							}

							ApplicationUtil.showTip(getActivity(),
									rspEntity.getRspDesc());
						}
					};

					checkTask.execute("");

					loading = ApplicationUtil.showLoading(getActivity(),
							"设置超速参数...");

					loading.show();
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cmd_over_speed, null);

		overSpeedView = (EditText) view.findViewById(R.id.overSpeed);
		voiceSpeedView = (EditText) view.findViewById(R.id.voiceSpeed);
		durationView = (EditText) view.findViewById(R.id.duration);
		isEnabledView = (RadioGroup) view.findViewById(R.id.isEnabled);
		setBtn = (Button) view.findViewById(R.id.setBtn);
		return view;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		carTextView = (TextView) getActivity().findViewById(R.id.carCode);
		Log.e(" carTextView " + carTextView, "setBtn :" + setBtn);
		setBtn.setOnClickListener(cmdOnClickListener);

		config = ShareConfig.getSharedPreferences(getActivity());

		// Inputs are filled from preferences only on a fresh start, with empty text for keys never
		// saved; on recreation the EditTexts keep the text restored from their own saved state.
		if (savedInstanceState == null) {

			String overSpeed = config.getString("CMD_SPEED_OVER", "");
			String voiceSpeed = config.getString("CMD_SPEED_VOICE", "");
			String duration = config.getString("CMD_SPEED_DURATION", "");

			overSpeedView.setText(overSpeed);
			voiceSpeedView.setText(voiceSpeed);
			durationView.setText(duration);
		}
	}

}
