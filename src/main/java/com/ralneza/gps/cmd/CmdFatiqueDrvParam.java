/*
 * Collects driving-time limits for the car code shown by the hosting activity, checks them, and
 * sends them as one pipe-delimited command on a background task. The input views are bound in
 * onCreateView, while the car label, click listener and preference store are bound in
 * onActivityCreated, which must run before any click because the handler reads all of them. The
 * last values cached in shared preferences are put back into the text boxes only on a fresh start.
 * A progress dialog is shown for the request and dismissed when the result arrives.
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
import android.widget.RadioButton;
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
 * 疲劳驾驶参数控制
 * 
 */
public class CmdFatiqueDrvParam extends Fragment {
	private EditText maxDriveTimeView;
	private EditText minSleepTimeView;
	private TextView carTextView;
	private RadioGroup isEnabledView;
	private RadioButton openRadioButton, closeRadioButton;
	private Button setBtn;

	/**
	 * Preference store used to prefill the two inputs and to cache them after a response whose
	 * code is neither 0 nor 9.
	 */
	private SharedPreferences config;
	private ProgressDialog loading;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.cmd_fatique_drive, null);
		maxDriveTimeView = (EditText)root.findViewById(R.id.maxDriveTime);
		minSleepTimeView = (EditText)root.findViewById(R.id.minSleepTime);
		isEnabledView = (RadioGroup)root.findViewById(R.id.isEnabled);
		openRadioButton = (RadioButton)root.findViewById(R.id.radio0);
		closeRadioButton= (RadioButton)root.findViewById(R.id.radio1);
		setBtn = (Button) root.findViewById(R.id.setBtn);
		
		return root;

	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The car code label is in the activity layout, not this fragment's, so it can only be
		// found once the activity view exists.
		carTextView = (TextView)getActivity().findViewById(R.id.carCode);
		setBtn.setOnClickListener(cmdOnClickListener);
		
		config = ShareConfig.getSharedPreferences(getActivity());
		
		if (savedInstanceState == null) {
			String maxDriveTime = config.getString("CMD_FT_MAX_DRIVE_TIME", "");
			maxDriveTimeView.setText(maxDriveTime);
			
			String minSleepTime = config.getString("CMD_FT_MIN_SLEEP_TIME", "");
			minSleepTimeView.setText(minSleepTime);
		}
	}
	
	private View.OnClickListener cmdOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			final String carCode = carTextView.getText().toString();
			final String maxDrvTime = maxDriveTimeView.getText().toString();
			final String minSleepTime = minSleepTimeView.getText().toString();
			final int checkRadioId = isEnabledView.getCheckedRadioButtonId();
			String enabled;
			// Any other checked id, including -1 when nothing is checked, sends 0.
			if (R.id.radio0==checkRadioId) {
				enabled = "1";
			} else {
				enabled = "0";
			}
			
			if (StringUtils.isBlank(carCode)) {
				ApplicationUtil.showTip(getActivity(), "请选择车辆!");
				return;
			}
			
			// isDigits accepts only the characters 0-9, so signs, decimals and spaces are
			// rejected.
			if (StringUtils.isBlank(maxDrvTime) || !NumberUtils.isDigits(maxDrvTime)) {
				ApplicationUtil.showTip(getActivity(), "最长行驶时间不能为空，并且必须是整数！");
				return;
			}

			if (StringUtils.isBlank(minSleepTime) || !NumberUtils.isDigits(minSleepTime)) {
				ApplicationUtil.showTip(getActivity(), "最短休息时间不能为空，并且必须是整数！");
				return;
			}
			
			final StringBuffer params = new StringBuffer();
			// Fields are a fixed leading 1, the enabled flag, then both times multiplied by 60;
			// for example radio0 with 4 and 20 gives 1|1|240|1200.
			params.append("1").append("|").append(enabled).append("|").append(Integer.parseInt(maxDrvTime)*60);
			params.append("|").append(Integer.parseInt(minSleepTime)*60);
			

			AsyncTask<String, Integer, RspEntity> checkTask = new AsyncTask<String, Integer, RspEntity>() {

				@Override
				protected RspEntity doInBackground(String... args) {
					String result = null;
					RspEntity rspEntity = null;
					try {
						// Sent as command SetDriving; any exception is logged and leaves rspEntity
						// null.
						result = Server.send(UrlConfig.sendCmd(getActivity(), carCode, "SetDriving",params.toString()));
						rspEntity = JSON.parseObject(result, RspEntity.class);
					} catch (Exception e) {
						Log.e("", e.getMessage());
					}
					return rspEntity;
				}

				@Override
				protected void onPostExecute(RspEntity rspEntity) {
					super.onPostExecute(rspEntity);
					loading.dismiss();
					if (rspEntity == null) {
						ApplicationUtil.showTip(getActivity(), "系统异常，请确认网络是否正常！");
						return;
					}
					// Code 0 only shows the description, code 9 opens the relogin dialog, and any
					// other code caches the typed values (not the multiplied ones) before showing
					// the description.
					if("0".equalsIgnoreCase(rspEntity.getRspCode())) {
						ApplicationUtil.showTip(getActivity(), rspEntity.getRspDesc());
					} else {
						if("9".equals(rspEntity.getRspCode())) {
							ApplicationUtil.showReloginDialog(getActivity());
						} else {
							//本地缓存
							SharedPreferences.Editor editor = config.edit();
							editor.putString("CMD_FT_MAX_DRIVE_TIME", maxDrvTime);
							editor.putString("CMD_FT_MIN_SLEEP_TIME", minSleepTime);
							
							editor.commit();
							
							ApplicationUtil.showTip(getActivity(), rspEntity.getRspDesc());
						}
					}
				}
			};
			// The dialog is assigned after execute; onPostExecute runs on the main thread only
			// after this handler returns, so loading is set by then.
			checkTask.execute("");
			loading = ApplicationUtil.showLoading(getActivity(), "疲劳驾驶参数");
			loading.show();
		}
	};
}
