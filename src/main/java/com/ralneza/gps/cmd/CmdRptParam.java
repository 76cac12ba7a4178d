/*
 * Sets how often a vehicle reports its GPS position, using the "SetInterval" command. A click
 * checks that a car is chosen and that the interval field holds only digits. It then sends the
 * field's text in an AsyncTask while a loading dialog shows. When the reply code is "1", the
 * interval is stored in shared preferences under CMD_GPS_ITV. On a fresh start, onActivityCreated
 * reads that key back to prefill the field.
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
 * 定位间隔设置 <br/>
 */
public class CmdRptParam extends Fragment {
    private EditText gpsRptItv;
    private Button setBtn;
    private TextView carTextView;
    private ProgressDialog loading;
    private SharedPreferences config;
    private View.OnClickListener cmdOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final String carCode = carTextView.getText().toString();
            if (StringUtils.isBlank(carCode)) {
                ApplicationUtil.showTip(getActivity(), "请选择车辆!");
            } else {
                final String gpsRptItvValue = gpsRptItv.getText().toString();
                // NumberUtils.isDigits accepts only unsigned digit strings, so "30" passes while
                // "-5", "1.5" or "30s" show the tip and send nothing.
                if (StringUtils.isBlank(gpsRptItvValue) || !NumberUtils.isDigits(gpsRptItvValue)) {
                    ApplicationUtil.showTip(getActivity(), "定位间隔不能为空 并且 是整数！");
                } else {
                    Log.e("定位间隔", "  " + gpsRptItvValue);
                    AsyncTask<String, Integer, RspEntity> checkTask = new AsyncTask<String, Integer, RspEntity>() {
                        @Override
                        protected RspEntity doInBackground(String... args) {
                            RspEntity rspEntity = null;
                            try {
                                // The interval field's text is sent unchanged as the command
                                // parameter.
                                String result = Server.send(UrlConfig.sendCmd(getActivity(), carCode, "SetInterval", "" + gpsRptItv.getText().toString()));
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
                            // Only code "1" stores the interval, then still falls through to show
                            // the description. Code "9" opens the relogin dialog and returns
                            // without a tip, and any other code just shows the description.
                            if ("1".equals(rspEntity.getRspCode())) {
                                SharedPreferences.Editor editor = config.edit();
                                editor.putString("CMD_GPS_ITV", gpsRptItvValue);
                                // commit writes the preference synchronously, so the value is
                                // saved before the tip appears.
                                editor.commit();
                            } else if ("9".equals(rspEntity.getRspCode())) {
                                ApplicationUtil.showReloginDialog(getActivity());
                                return;
                            }
                            ApplicationUtil.showTip(getActivity(), rspEntity.getRspDesc());
                        }
                    };
                    checkTask.execute("");
                    // Assigning loading after execute still works, because onPostExecute cannot
                    // run on the UI thread until this onClick returns.
                    loading = ApplicationUtil.showLoading(getActivity(), "设置定位间隔...");
                    loading.show();
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cmd_connect_param, null);// 名称是错的，但是不影响
        gpsRptItv = (EditText) view.findViewById(R.id.gpsRptItv);
        setBtn = (Button) view.findViewById(R.id.setBtn);

        Log.e(" gprRptItv " + gpsRptItv, "setBtn :" + setBtn);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        carTextView = (TextView) getActivity().findViewById(R.id.carCode);
        Log.e(" carTextView " + carTextView, "setBtn :" + setBtn);
        setBtn.setOnClickListener(cmdOnClickListener);

        // config is set in the same UI-thread call that attaches the listener, so no task's
        // onPostExecute can find it unset.
        config = ShareConfig.getSharedPreferences(getActivity());
        // Prefill happens only on a fresh start, so a recreated fragment keeps the text restored
        // from its saved state. A blank stored value leaves the field untouched.
        if (savedInstanceState == null) {
            String gpsRptItvValue = config.getString("CMD_GPS_ITV", "");
            if (StringUtils.isNotBlank(gpsRptItvValue)) {
                gpsRptItv.setText(gpsRptItvValue);
            }
        }
    }

}
