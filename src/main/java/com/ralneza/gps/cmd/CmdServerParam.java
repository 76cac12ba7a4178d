/*
 * Sets a vehicle's server address and ports with the "SetGPRS" command. A click checks, in order,
 * the car code, the server IP and the TCP port, and stops with a tip at the first failure. The
 * optional photo port is added to the params only when present and numeric. The request then goes
 * out in an AsyncTask behind a loading dialog. On reply code "1" all three fields are saved to
 * shared preferences, and onActivityCreated uses them to prefill the form on a fresh start.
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
 * 后台通讯设置<br/>
 * 服务器IP + TCP服务端口 + 图片服务端口(可选)，用(|)分开<br/>
 */
public class CmdServerParam extends Fragment {
    private EditText serverIpView;
    private EditText tcpPortView;
    private EditText photoPortView;
    private Button setBtn;
    private TextView carTextView;
    private ProgressDialog loading;
    private SharedPreferences config;
    private View.OnClickListener cmdOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Filled only once validation passes, and captured by the task together with the three
            // field values read here.
            final StringBuffer params = new StringBuffer();
            final String serverIp = serverIpView.getText().toString();
            final String tcpPort = tcpPortView.getText().toString();
            final String photoPort = photoPortView.getText().toString();

            final String carCode = carTextView.getText().toString();
            if (StringUtils.isBlank(carCode)) {
                ApplicationUtil.showTip(getActivity(), "请选择车辆!");
            } else if (StringUtils.isBlank(serverIp)) {
                ApplicationUtil.showTip(getActivity(), "服务器IP不能为空！");
            } else if (StringUtils.isBlank(tcpPort) || !NumberUtils.isDigits(tcpPort)) {
                ApplicationUtil.showTip(getActivity(), "通讯数据端口不能为空，并且必须是整数！");
            } else {// tcpPort必填，其他不用
                // The params take the form ip|tcpPort|, with the photo port appended after the
                // trailing pipe when given. For example, ports 8000 and 8001 give
                // "<ip>|8000|8001", while a blank photo port leaves "<ip>|8000|".
                params.append(serverIp).append("|").append(tcpPort).append("|");
                if (StringUtils.isNotBlank(photoPort)) {
                    // A non-numeric photo port returns before any task or dialog is created, so
                    // nothing is sent.
                    if (!NumberUtils.isDigits(photoPort)) {
                        ApplicationUtil.showTip(getActivity(), "图片数据端口不能为空，并且必须是整数！");
                        return;
                    }
                    params.append(photoPort);
                }
                AsyncTask<String, Integer, RspEntity> checkTask = new AsyncTask<String, Integer, RspEntity>() {
                    @Override
                    protected RspEntity doInBackground(String... args) {
                        RspEntity rspEntity = null;
                        try {
                            // The command name is "SetGPRS", and the raw response text is mapped
                            // onto RspEntity by fastjson.
                            String result = Server.send(UrlConfig.sendCmd(getActivity(), carCode, "SetGPRS", params.toString()));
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
                        // On code "1" all three values are saved, including a blank photo port, so
                        // the next prefill leaves that field empty. Code "9" opens the relogin
                        // dialog without a tip, and any other code only shows the description.
                        if ("1".equals(rspEntity.getRspCode())) {
                            SharedPreferences.Editor editor = config.edit();
                            editor.putString("CMD_SERVER_IP", serverIp);
                            editor.putString("CMD_SERVER_PORT", tcpPort);
                            editor.putString("CMD_SERVER_PHOTO_PORT", photoPort);
                            editor.commit();
                        } else if ("9".equals(rspEntity.getRspCode())) {
                            ApplicationUtil.showReloginDialog(getActivity());
                            return;
                        }
                        ApplicationUtil.showTip(getActivity(), rspEntity.getRspDesc());
                    }
                };
                checkTask.execute("");
                // onPostExecute runs on the UI thread after this handler returns, so loading is
                // already assigned when it dismisses it.
                loading = ApplicationUtil.showLoading(getActivity(), "设置通讯参数...");
                loading.show();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cmd_server_param, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These views are looked up through the activity, because onCreateView keeps no reference
        // to the inflated layout.
        serverIpView = (EditText) getActivity().findViewById(R.id.serverIp);
        tcpPortView = (EditText) getActivity().findViewById(R.id.tcpPort);
        photoPortView = (EditText) getActivity().findViewById(R.id.photoPort);
        setBtn = (Button) getActivity().findViewById(R.id.setBtn);

        carTextView = (TextView) getActivity().findViewById(R.id.carCode);
        Log.e(" carTextView " + carTextView, "setBtn :" + setBtn);
        setBtn.setOnClickListener(cmdOnClickListener);

        config = ShareConfig.getSharedPreferences(getActivity());
        // Prefill only on a fresh start; a missing key gives an empty string, which clears the
        // field.
        if (savedInstanceState == null) {
            String serverIp = config.getString("CMD_SERVER_IP", "");
            serverIpView.setText(serverIp);
            String tcpPort = config.getString("CMD_SERVER_PORT", "");
            tcpPortView.setText(tcpPort);
            String photoPort = config.getString("CMD_SERVER_PHOTO_PORT", "");
            photoPortView.setText(photoPort);
        }
    }

}
