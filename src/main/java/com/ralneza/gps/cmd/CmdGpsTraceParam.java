/*
 * Sends a temporary tracking command with a report interval and a duration for the car code shown
 * by the hosting activity. Inputs are bound in onCreateView, and the car label, listener and
 * preference store in onActivityCreated, which clicks depend on. Both values are sent unchanged as
 * interval|duration, for example 30 and 600 give 30|600. Values are cached to shared preferences
 * only on response code 1 and are loaded back into the fields only when there is no saved state.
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
 * 临时GPS位置跟踪
 * 
 */
public class CmdGpsTraceParam extends Fragment {
	private EditText gpsRptItvView;
	private EditText durationView;
	private TextView carTextView;
	private Button setBtn;

	private SharedPreferences config;

	private ProgressDialog loading;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.cmd_gps_trace_param, null);
		gpsRptItvView = (EditText)root.findViewById(R.id.gpsRptItv);
		durationView = (EditText)root.findViewById(R.id.duration);
		setBtn = (Button) root.findViewById(R.id.setBtn);
		
		return root;

	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		carTextView = (TextView)getActivity().findViewById(R.id.carCode);
		setBtn.setOnClickListener(cmdOnClickListener);
		
		config = ShareConfig.getSharedPreferences(getActivity());
		
		// With saved state the prefill is skipped, leaving the text the views restore on their
		// own.
		if (savedInstanceState == null) {
			String gpsRptItv = config.getString("CMD_TRACE_RPT_ITV", "");
			gpsRptItvView.setText(gpsRptItv);
			
			String duration = config.getString("CMD_TRACE_DURATION", "");
			durationView.setText(duration);
		}
	}
	
	private View.OnClickListener cmdOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			final String carCode = carTextView.getText().toString();
			final String gpsRptItv = gpsRptItvView.getText().toString();
			final String duration = durationView.getText().toString();
			
			if (StringUtils.isBlank(carCode)) {
				ApplicationUtil.showTip(getActivity(), "请选择车辆!");
				return;
			}
			
			// isDigits allows only the characters 0-9, so negative, decimal or spaced values are
			// rejected before anything is sent.
			if (StringUtils.isBlank(gpsRptItv) || !NumberUtils.isDigits(gpsRptItv)) {
				ApplicationUtil.showTip(getActivity(), "时间间隔不能为空，并且必须是整数！");
				return;
			}
			
			if (StringUtils.isBlank(duration) || !NumberUtils.isDigits(duration)) {
				ApplicationUtil.showTip(getActivity(), "有效时长不能为空，并且必须是整数！");
				return;
			}
			
			final StringBuffer params = new StringBuffer();
			params.append(gpsRptItv).append("|");
			params.append(duration);
			

			AsyncTask<String, Integer, RspEntity> checkTask = new AsyncTask<String, Integer, RspEntity>() {

				@Override
				protected RspEntity doInBackground(String... args) {
					String result = null;
					RspEntity rspEntity = null;
					try {
						// Command BBTimingInterval with the raw interval|duration string; an
						// exception is logged and leaves rspEntity null.
						result = Server.send(UrlConfig.sendCmd(getActivity(), carCode, "BBTimingInterval",params.toString()));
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
					// Code 1 caches the inputs and then falls through to show the description;
					// code 9 returns after the relogin dialog so no tip appears; other codes only
					// show the description.
					if("1".equals(rspEntity.getRspCode())) {
						//本地缓存
						SharedPreferences.Editor editor = config.edit();
						editor.putString("CMD_TRACE_RPT_ITV", gpsRptItv);
						editor.putString("CMD_TRACE_DURATION", duration);
						
						editor.commit();
					} else if("9".equals(rspEntity.getRspCode())) {
							ApplicationUtil.showReloginDialog(getActivity());
							return;
					}
					ApplicationUtil.showTip(getActivity(), rspEntity.getRspDesc());
				}
			};
			// execute comes before the dialog is assigned; onPostExecute runs on the main thread
			// after this handler returns, so loading is set by then.
			checkTask.execute("");
			loading = ApplicationUtil.showLoading(getActivity(), "临时位置跟踪。。。");
			loading.show();
		}
	};
}
