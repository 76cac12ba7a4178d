/*
 * Builds a take-picture command for the vehicle chosen in the hosting activity and sends it to the
 * server in the background. onCreateView inflates the form and keeps its three radio groups and
 * the button. onActivityCreated then finds the car-code view in the activity and attaches the
 * click listener. On a click the listener checks the car code and encodes the chosen channel,
 * ratio and quality into one pipe-separated string. It then starts an AsyncTask and shows a
 * loading dialog, which the task's onPostExecute dismisses before reporting the reply.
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
 * 拍照
 *
 */
public class CmdMediaTakeParam extends Fragment {
    private RadioGroup photoChannelView;
    private RadioGroup photoRatioView;
    private RadioGroup photoQualityView;
    private Button setBtn;
    private TextView carTextView;
    private ProgressDialog loading;

    // 选择监听事件
    private View.OnClickListener cmdOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final String carCode = carTextView.getText().toString();
            if (StringUtils.isBlank(carCode)) {
                ApplicationUtil.showTip(getActivity(), "请选择车辆!");
            } else {
                // 通道设置
                StringBuffer photoChannel = new StringBuffer("00000000");
                int channelId = photoChannelView.getCheckedRadioButtonId();
                switch (channelId) {
                    case R.id.radio0:
                        photoChannel.setCharAt(0, '1');
                        break;
                    case R.id.radio1:
                        photoChannel.setCharAt(1, '1');
                        break;
                    case R.id.radio2:
                        photoChannel.setCharAt(2, '1');
                        break;
                    case R.id.radio3:
                        photoChannel.setCharAt(3, '1');
                        break;
                    case R.id.radio4:
                        photoChannel.setCharAt(4, '1');
                        break;
                    case R.id.radio5:
                        photoChannel.setCharAt(5, '1');
                        break;
                    case R.id.radio6:
                        photoChannel.setCharAt(6, '1');
                        break;
                    case R.id.radio7:
                        photoChannel.setCharAt(7, '1');
                        break;
                    default:
                        break;
                }
                // 比例
                int ratioId = photoRatioView.getCheckedRadioButtonId();
                // Stays empty unless a ratio button is checked, so with nothing selected an empty
                // field goes out between the pipes.
                String ratio = "";
                switch (ratioId) {
                    case R.id.ratio0:
                        ratio = "0";
                        break;
                    case R.id.ratio1:
                        ratio = "1";
                        break;
                    case R.id.ratio2:
                        ratio = "2";
                        break;
                    default:
                        break;
                }
                // 质量
                int qualityId = photoQualityView.getCheckedRadioButtonId();
                // Defaults to "0", so an unchecked quality group sends the same value as quality0.
                String quality = "0";
                switch (qualityId) {
                    case R.id.quality0:
                        quality = "0";
                        break;
                    case R.id.quality1:
                        quality = "1";
                        break;
                    case R.id.quality2:
                        quality = "2";
                        break;
                    default:
                        break;
                }
                // The fields are joined as channel|ratio|quality| with a trailing pipe; for
                // example radio3, ratio1 and quality2 give "00010000|1|2|".
                final StringBuffer params = new StringBuffer();
                params.append(photoChannel.toString()).append("|");
                params.append(ratio).append("|");
                params.append(quality).append("|");

                // doInBackground does the network call off the UI thread, and onPostExecute runs
                // back on the UI thread, where it may touch the dialog and show tips.
                AsyncTask<String, Integer, RspEntity> checkTask = new AsyncTask<String, Integer, RspEntity>() {
                    @Override
                    protected RspEntity doInBackground(String... args) {
                        // Stays null if sending or parsing throws; onPostExecute then tells the
                        // user.
                        RspEntity rspEntity = null;
                        try {
                            // UrlConfig.sendCmd builds the request for this car with the command
                            // name "TakePicture" and the encoded params. Server.send returns the
                            // response text, which fastjson maps onto RspEntity.
                            String result = Server.send(UrlConfig.sendCmd(getActivity(), carCode, "TakePicture", params.toString()));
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
                        // A response code of "9" opens the relogin dialog instead of a tip. Every
                        // other code just shows the server's description text.
                        if ("9".equals(rspEntity.getRspCode())) {
                            ApplicationUtil.showReloginDialog(getActivity());
                        } else {
                            ApplicationUtil.showTip(getActivity(), rspEntity.getRspDesc());
                        }
                    }
                };
                checkTask.execute("");
                // loading is assigned after execute, yet onPostExecute still finds it set.
                // onPostExecute is delivered on the UI thread, and that thread is busy in this
                // onClick until it returns.
                loading = ApplicationUtil.showLoading(getActivity(), "拍照中...");
                loading.show();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cmd_media_take, null);
        photoChannelView = (RadioGroup) view.findViewById(R.id.photoChannel);
        photoRatioView = (RadioGroup) view.findViewById(R.id.photoRatio);
        photoQualityView = (RadioGroup) view.findViewById(R.id.photoQuality);
        setBtn = (Button) view.findViewById(R.id.setBtn);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The car-code field belongs to the hosting activity's layout rather than this fragment's,
        // so it is looked up here once the activity exists. The listener is attached in the same
        // call, so any click finds carTextView set.
        carTextView = (TextView) getActivity().findViewById(R.id.carCode);
        setBtn.setOnClickListener(cmdOnClickListener);
    }

}
