/*
 * Sends an oil and electric control command, "ControlIO", for the vehicle selected in the hosting
 * activity. The fragment's layout supplies an action radio group and a button, and the car-code
 * view comes from the activity in onActivityCreated, where the click listener is also attached. A
 * click checks the car code, encodes the chosen action and starts an AsyncTask. Meanwhile a
 * loading dialog shows until onPostExecute dismisses it and reports the server's reply.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ralneza.gps.R;
import com.ralneza.gps.bean.RspEntity;
import com.ralneza.gps.util.ApplicationUtil;
import com.ralneza.gps.util.Server;
import com.ralneza.gps.util.UrlConfig;

import org.apache.commons.lang3.StringUtils;

/**
 * 油电控制
 *
 */
public class CmdOilControlParam extends Fragment {
    private RadioGroup actionRadioGroup;
    private RadioButton recoverRadioButton;
    private RadioButton cutRadioButton;
    private Button setBtn;
    private TextView carTextView;
    private ProgressDialog loading;

    // 选择监听事件
    private View.OnClickListener cmdOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String carCode = carTextView.getText().toString();
            if (StringUtils.isBlank(carCode)) {
                ApplicationUtil.showTip(getActivity(), "请选择车辆!");
            } else {
                String action;
                // Only radio0 maps to "R". Any other state of the group, including nothing
                // checked, sends "C".
                if (actionRadioGroup.getCheckedRadioButtonId() == R.id.radio0) {
                    action = "R";
                } else {
                    action = "C";
                }
                // The params are a fixed leading "2" and the action, so radio0 gives "2|R" and
                // anything else "2|C", with no trailing pipe.
                final StringBuffer params = new StringBuffer();
                params.append("2").append("|");
                params.append(action);

                AsyncTask<String, Integer, RspEntity> checkTask = new AsyncTask<String, Integer, RspEntity>() {
                    @Override
                    protected RspEntity doInBackground(String... args) {
                        // Null when the request or parse fails; onPostExecute then tells the
                        // user.
                        RspEntity rspEntity = null;
                        try {
                            // The command name is "ControlIO", and the raw response text is parsed
                            // into RspEntity by fastjson.
                            String result = Server.send(UrlConfig.sendCmd(getActivity(), carTextView.getText().toString(), "ControlIO", params.toString()));
                            rspEntity = JSON.parseObject(result, RspEntity.class);
                        } catch (Exception e) {
                            Log.e("", e.getMessage());
                        }
                        return rspEntity;
                    }

                    @Override
                    protected void onPostExecute(RspEntity rspEntity) {
                        super.onPostExecute(rspEntity);
                        // onPostExecute runs on the UI thread after onClick has returned, so
                        // loading, assigned after execute, is already set here.
                        loading.dismiss();
                        if (rspEntity == null) {
                            ApplicationUtil.showTip(getActivity(), "系统异常，请确认网络是否正常！");
                            return;
                        }
                        // Code "9" opens the relogin dialog. Every other code, success or not,
                        // only shows the server's description.
                        if ("9".equals(rspEntity.getRspCode())) {
                            ApplicationUtil.showReloginDialog(getActivity());
                        } else {
                            ApplicationUtil.showTip(getActivity(), rspEntity.getRspDesc());
                        }
                    }
                };
                checkTask.execute("");
                loading = ApplicationUtil.showLoading(getActivity(), "油电控制...");
                loading.show();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cmd_oil_control, null);
        actionRadioGroup = (RadioGroup) view.findViewById(R.id.action);
        setBtn = (Button) view.findViewById(R.id.setBtn);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The car-code view lives in the activity's layout, so it can be found only once the
        // activity is created. Wiring the button here means no click runs before carTextView is
        // set.
        carTextView = (TextView) getActivity().findViewById(R.id.carCode);
        setBtn.setOnClickListener(cmdOnClickListener);
    }

}
