/*
 * Sends a Monitor command carrying a listen phone number and a listen time to the vehicle shown in
 * the activity's car-code view, and remembers the last accepted pair. The button checks both
 * fields and posts the command on a background AsyncTask. On reply code "1" the pair is stored in
 * shared preferences, which onActivityCreated reads back into the inputs on a fresh start.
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
 * 语音监听
 */
public class CmdVoiceParam extends Fragment {

	private EditText listenPhoneView;
	private EditText listenTimeView;
	private Button setBtn;
	private ProgressDialog loading;
	private TextView carTextView;
	private SharedPreferences config;

	private View.OnClickListener cmdOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			final String carCode = carTextView.getText().toString();
			if (StringUtils.isBlank(carCode)) {
				ApplicationUtil.showTip(getActivity(), "请选择车辆!");
			} else {
				final String listenPhone = listenPhoneView.getText().toString();
				final String listenTime = listenTimeView.getText().toString();
				// isDigits accepts digit characters only, so a phone number typed with "+", spaces
				// or dashes is refused, and so is a negative or decimal time.
				if (StringUtils.isBlank(listenPhone)
						|| !NumberUtils.isDigits(listenPhone)) {
					ApplicationUtil.showTip(getActivity(), "监听电话不允许为空，并且必须是数字！");
				} else if (StringUtils.isBlank(listenTime)
						|| !NumberUtils.isDigits(listenTime)) {
					ApplicationUtil.showTip(getActivity(), "监听时间不允许为空，并且必须是数字！");
				} else {
					final StringBuffer params = new StringBuffer();
					// Phone and time are joined by one pipe, for example "12345|60".
					params.append(listenPhone).append("|").append(listenTime);

					AsyncTask<String, Integer, RspEntity> checkTask = new AsyncTask<String, Integer, RspEntity>() {
						@Override
						protected RspEntity doInBackground(String... args) {
							RspEntity rspEntity = null;
							try {
								String result = Server
										.send(UrlConfig
												.sendCmd(getActivity(),
														carCode, "Monitor",
														params.toString()));
								rspEntity = JSON
										.parseObject(result, RspEntity.class);
							} catch (Exception e) {
								Log.e("", e.getMessage());
							}
							// Null here, whether the send or the JSON parse failed, makes
							// onPostExecute show the network tip.
							return rspEntity;
						}

						protected void onPostExecute(
								final RspEntity rspEntity) {
							super.onPostExecute(rspEntity);

							// Safe to dismiss although loading is assigned after execute: this
							// runs on the main thread after the click handler has finished.
							loading.dismiss();
							if (rspEntity == null) {
								ApplicationUtil.showTip(getActivity(), "系统异常，请确认网络是否正常！");
								return;
							}
							// Only code "1" stores the pair, under the keys onActivityCreated
							// reads; "9" opens re-login and returns without a tip; every other
							// code just shows the server's description.
							if ("1".equals(rspEntity.getRspCode())) {
								SharedPreferences.Editor edit = config.edit();
								edit.putString("CMD_LISTEN_PHONE", listenPhone);
								edit.putString("CMD_LISTEN_DURATION",
										listenTime);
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
							"语音监听...");

					loading.show();
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cmd_voice_param, null);

		listenPhoneView = (EditText) view.findViewById(R.id.listenPhone);
		listenTimeView = (EditText) view.findViewById(R.id.listenTime);
		setBtn = (Button) view.findViewById(R.id.setBtn);
		return view;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The view is looked up in the host activity, so its layout must contain R.id.carCode; the
		// button is wired only after this, so a click never sees a null view.
		carTextView = (TextView) getActivity().findViewById(R.id.carCode);
		setBtn.setOnClickListener(cmdOnClickListener);

		config = ShareConfig.getSharedPreferences(getActivity());

		// Stored values are loaded only on a fresh start; after recreation the EditTexts keep
		// their own restored text, and a missing key yields an empty field.
		if (savedInstanceState == null) {

			String listenPhone = config.getString("CMD_LISTEN_PHONE", "");
			String listenTime = config.getString("CMD_LISTEN_DURATION", "");

			listenPhoneView.setText(listenPhone);
			listenTimeView.setText(listenTime);
		}
	}

}
