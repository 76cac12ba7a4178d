/*
 * Sends a restart command, "RestartTerminal", with no parameters, for the vehicle selected in the
 * hosting activity. onCreateView keeps the button, and onActivityCreated finds the activity's
 * car-code view and wires the listener. A click checks the car code, then starts an AsyncTask with
 * a loading dialog shown. onPostExecute dismisses that dialog and reports the server's reply.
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
 * 重启终端
 *
 */
public class CmdRestartParam extends Fragment {
    private Button setBtn;
    private TextView carTextView;
    private ProgressDialog loading;
    private View.OnClickListener cmdOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Captured as final so the background task sends the same code that was just checked
            // for blankness.
            final String carCode = carTextView.getText().toString();
            if (StringUtils.isBlank(carCode)) {
                ApplicationUtil.showTip(getActivity(), "请选择车辆!");
            } else {
                AsyncTask<String, Integer, RspEntity> checkTask = new AsyncTask<String, Integer, RspEntity>() {
                    @Override
                    protected RspEntity doInBackground(String... args) {
                        // Remains null on any exception; onPostExecute then tells the user.
                        RspEntity rspEntity = null;
                        try {
                            // The restart command carries an empty parameter string.
                            String result = Server.send(UrlConfig.sendCmd(getActivity(), carCode, "RestartTerminal", ""));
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
                        // Code "9" opens the relogin dialog, and every other code shows the
                        // server's description as a tip.
                        if ("9".equals(rspEntity.getRspCode())) {
                            ApplicationUtil.showReloginDialog(getActivity());
                        } else {
                            ApplicationUtil.showTip(getActivity(), rspEntity.getRspDesc());
                        }
                    }
                };
                checkTask.execute("");
                // The dialog is created after execute, but onPostExecute is delivered on the UI
                // thread only after this handler returns, so it can always dismiss it.
                loading = ApplicationUtil.showLoading(getActivity(), "重启终端...");
                loading.show();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cmd_restart_param, null);
        setBtn = (Button) view.findViewById(R.id.setBtn);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The car-code view comes from the hosting activity's layout rather than the fragment's
        // view.
        carTextView = (TextView) getActivity().findViewById(R.id.carCode);
        setBtn.setOnClickListener(cmdOnClickListener);
    }

}
