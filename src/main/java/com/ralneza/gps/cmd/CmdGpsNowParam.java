/*
 * Sends a one-off position request with no parameters for the car code shown in the hosting
 * activity. Only the button comes from this fragment's layout; the car label is found in the
 * activity view during onActivityCreated, which must come before any click. The request and JSON
 * parse run in an AsyncTask while a progress dialog is shown.
 */
package com.ralneza.gps.cmd;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ralneza.gps.R;
import com.ralneza.gps.bean.RspEntity;
import com.ralneza.gps.util.ApplicationUtil;
import com.ralneza.gps.util.Server;
import com.ralneza.gps.util.UrlConfig;

import org.apache.commons.lang3.StringUtils;

/**
 * 点名 面板
 * 
 */
public class CmdGpsNowParam extends Fragment {
	private TextView carTextView;
	private Button setBtn;
	private ProgressDialog loading;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.cmd_gpsnow_param, null);
		setBtn = (Button) root.findViewById(R.id.setBtn);
		
		return root;

	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		carTextView = (TextView)getActivity().findViewById(R.id.carCode);
		setBtn.setOnClickListener(cmdOnClickListener);

	}
	
	private View.OnClickListener cmdOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			final String carCode = carTextView.getText().toString();
			
			
			// A blank or whitespace-only car code stops here, before any task is created.
			if (StringUtils.isBlank(carCode)) {
				ApplicationUtil.showTip(getActivity(), "请选择车辆!");
				return;
			}
			
			AsyncTask<String, Integer, RspEntity> checkTask = new AsyncTask<String, Integer, RspEntity>() {

				@Override
				protected RspEntity doInBackground(String... args) {
					String result = null;
					RspEntity rspEntity = null;
					try {
						// Command GetPos with an empty parameter string; an exception is logged
						// and leaves rspEntity null.
						result = Server.send(UrlConfig.sendCmd(getActivity(), carCode, "GetPos", ""));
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
					// Code 9 opens the relogin dialog; every other code just shows the server's
					// description.
					if("9".equals(rspEntity.getRspCode())) {
						ApplicationUtil.showReloginDialog(getActivity());
					} else {
						ApplicationUtil.showTip(getActivity(), rspEntity.getRspDesc());
					}
				}
			};
			checkTask.execute("");
			loading = ApplicationUtil.showLoading(getActivity(), "点名...");
			loading.show();
			
		}
	};
}
