/*
 * Runs an installation check on a vehicle's terminal. The user picks a vehicle through
 * VhcSelectorNew and a camera from a spinner, then enters a listen phone. Submitting starts a
 * background task that calls the server in a fixed order: it reads the last position, sends a
 * GetPos roll call and polls for a newer position time, sends TakePicture and polls PhotoJd for
 * upload progress, then sends Monitor with the phone. Each step builds a three-item row of title,
 * status and detail and posts it to updateHandler, which clears or appends rows in the list
 * adapter on the UI thread. The button stays disabled while the task runs and onPostExecute
 * restores it, while gpsTime and camaraIndex are the state the task shares with the rest of the
 * activity.
 */
package com.ralneza.gps.remove;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralneza.gps.R;
import com.ralneza.gps.adapter.TmnCheckItemAdapter;
import com.ralneza.gps.bean.SimpleCar;
import com.ralneza.gps.db.impl.SimpleCarDao;
import com.ralneza.gps.util.ApplicationUtil;
import com.ralneza.gps.util.Server;
import com.ralneza.gps.util.ShareConfig;
import com.ralneza.gps.util.UrlConfig;
import com.ralneza.gps.widget.VhcSelectorNew;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class TmnInstallCheckActivity extends Activity {

    private TextView carCode;
    private Spinner camaraSelector;
    private EditText listenPhone;
    private Button submitBtn;
    private ListView checkList;
    private TmnCheckItemAdapter checkItemAdapter;

    private SimpleCarDao carDao;
    /**
     * Holds the last position time read in the first check step. The roll-call step compares
     * polled times against it to tell whether the terminal sent a fresh fix.
     */
    private String gpsTime;

    /**
     * Spinner position of the chosen camera, which the background task reads to build the camera
     * mask. It stays 0 until the user selects another item.
     */
    private int camaraIndex = 0;

    /**
     * Created while the activity is constructed, so it handles messages on the main thread. The
     * background task changes the adapter only through this handler.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.e("msg.what", msg.what + "");
            // A what value of -1 is the signal to wipe rows left from a previous run before new
            // results arrive.
            if (msg.what == -1) {
                checkItemAdapter.clear();
                checkItemAdapter.notifyDataSetChanged();
            }
            // Any String[] payload is one result row, handed to the adapter as title, status and
            // detail in that order.
            if (msg.obj instanceof String[]) {
                checkItemAdapter.add((String[]) msg.obj);
                checkItemAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tmn_install_check);
        carDao = new SimpleCarDao(this);
        carCode = (TextView) findViewById(R.id.carCode);

        camaraSelector = (Spinner) findViewById(R.id.camaraSelector);
        listenPhone = (EditText) findViewById(R.id.listenPhone);
        SharedPreferences config = ShareConfig.getSharedPreferences(this);

        // The stored phone key is scoped per user through ShareConfig.getUserNameKey, so each
        // login pre-fills its own listen number. A blank value leaves the field empty.
        String gpsPhone = config.getString(ShareConfig.getUserNameKey(this, "GPS_PHONE"), "");
        if (StringUtils.isNotBlank(gpsPhone)) {
            listenPhone.setText(gpsPhone);
        }

        submitBtn = (Button) findViewById(R.id.submitBtn);
        checkList = (ListView) findViewById(R.id.checkList);

        // The list starts empty, and rows are added only through updateHandler.
        checkItemAdapter = new TmnCheckItemAdapter(this, R.layout.tmn_install_check_item, new ArrayList<String[]>());
        checkList.setAdapter(checkItemAdapter);

        // Tapping the vehicle name opens the selector, whose reply comes back in onActivityResult
        // with request code 1.
        carCode.setOnClickListener(carSelectListener);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this, R.array.camaraList, R.layout.spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        camaraSelector.setAdapter(adapter);
        camaraSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                camaraIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every server call below sends the visible vehicle name as the vehicle code, not
                // the id kept in the tag.
                final String vhcCode = carCode.getText().toString();
                String phone = listenPhone.getText().toString();

                // Validation stops at the first missing input and shows a single tip.
                if (StringUtils.isBlank(vhcCode)) {
                    ApplicationUtil.showTip(TmnInstallCheckActivity.this, "请选择车辆!");
                } else if (StringUtils.isBlank(phone)) {
                    ApplicationUtil.showTip(TmnInstallCheckActivity.this, "请输入监听电话!");
                } else {
                    // Keeps a second task from starting while one runs. onPostExecute re-enables
                    // the button on every path, since doInBackground catches all exceptions.
                    submitBtn.setEnabled(false);
                    submitBtn.setText("正在检测...");

                    AsyncTask<String, Integer, String> checkTask = new AsyncTask<String, Integer, String>() {
                        @Override
                        protected String doInBackground(String... urls) {
                            try {
                                String[] gpsCheck = null;
                                StringBuilder camara;
                                String[] listenCheck;
                                String[] photoCheck;
                                Message msg = new Message();
                                msg.what = -1;
                                // Clears old rows before any network call is made.
                                updateHandler.sendMessage(msg);
                                String result = Server.send(UrlConfig.getGps(TmnInstallCheckActivity.this, vhcCode));
                                gpsCheck = new String[]{"当前定位", "", ""};

                                // When Server.send gives back the literal reply error, the whole
                                // check stops here and the later steps are skipped.
                                if (result.equals("error")) {
                                    gpsCheck[1] = "失败";
                                    gpsCheck[2] = "系统异常，请确认网络是否正常！";
                                    msg = new Message();
                                    msg.obj = gpsCheck;
                                    updateHandler.sendMessage(msg);
                                    return "";
                                } else {
                                    // The reply is split on the ',' separator and field 4 is taken
                                    // as the position time. A non-empty reply is expected to hold
                                    // at least five fields, while an empty reply gives an empty
                                    // time, reported as no valid position yet.
                                    gpsTime = result.length() > 0 ? result.split("','")[4] : "";

                                    if (StringUtils.isNotBlank(gpsTime)) {
                                        gpsCheck[1] = "成功";
                                        gpsCheck[2] = "定位时间:" + gpsTime;
                                    } else {
                                        gpsCheck[1] = "失败";
                                        gpsCheck[2] = "车辆还未上报过有效定位!";
                                    }

                                    msg = new Message();
                                    msg.obj = gpsCheck;
                                    updateHandler.sendMessage(msg);
                                }
                                //3.点名
                                result = Server.send(UrlConfig.sendCmd(TmnInstallCheckActivity.this, vhcCode, "GetPos", ""));
                                String gpsCurrentTime;
                                gpsCheck = new String[]{"点名", "", ""};
                                // A reply counts as accepted only when 成功 appears after its first
                                // character. Otherwise the raw reply becomes the detail.
                                if (result.indexOf("成功") > 0) {
                                    gpsCheck[1] = "成功";
                                    gpsCurrentTime = "";
                                    // poll until the terminal reports a new position time
                                    for (int i = 0; i < 30; i++) {
                                        // Each try re-reads the position. With at most 30 tries
                                        // one second apart the wait is bounded to about 30
                                        // seconds, and if the time never changes the detail stays
                                        // empty while the status stays success.
                                        result = Server.send(UrlConfig.getGps(TmnInstallCheckActivity.this, vhcCode));
                                        gpsCurrentTime = result.length() > 0 ? result.split("','")[4] : "";
                                        String saraWare = result.length() > 0 ? result.split("','")[15] : "";
                                        if (gpsCurrentTime.equals(gpsTime)) {
                                            Thread.sleep(1000);
                                        } else {
                                            break;
                                        }
                                    }

                                    // A detail is written only when the time changed, reporting it
                                    // as the reply time of the roll call.
                                    if (!gpsCurrentTime.equals(gpsTime)) {
                                        gpsCheck[2] = "回传时间:" + gpsCurrentTime;
                                    }
                                } else {
                                    gpsCheck[1] = "失败";
                                    gpsCheck[2] = result;
                                }

                                msg = new Message();
                                msg.obj = gpsCheck;
                                updateHandler.sendMessage(msg);

                                //4.拍照

                                photoCheck = new String[]{"拍照", "", ""};

                                // Builds an eight-position camera mask with a single 1 at the
                                // selected spinner position. For position 2 it becomes 00100000
                                // and the parameter sent is 00100000|1|0, so positions must stay
                                // below 8 or setCharAt throws.
                                camara = new StringBuilder("00000000");
                                camara.setCharAt(camaraIndex, '1');

                                result = Server.send(UrlConfig.sendCmd(TmnInstallCheckActivity.this, vhcCode, "TakePicture", camara.toString() + "|1|0"));

                                if ("error".equals(result)) {
                                    photoCheck[1] = "失败";
                                    photoCheck[2] = "系统异常，请确认网络是否正常！";
                                } else {
                                    if (result.indexOf("成功") > 0) {
                                        // Polls PhotoJd once a second, up to 30 times, and stops
                                        // early only on a reply of exactly 100%.
                                        for (int i = 0; i < 30; i++) {
                                            result = Server.send(UrlConfig.sendCmd(TmnInstallCheckActivity.this, vhcCode, "PhotoJd", ""));

                                            if ("100%".equals(result)) {
                                                break;
                                            } else {
                                                Thread.sleep(1000);
                                            }
                                        }

                                        // After the loop the last reply decides the detail. A
                                        // reply of 100% means the image arrived, a
                                        // waiting-for-upload reply means the wait ran out, and any
                                        // other reply leaves the detail empty. The status is
                                        // success whenever the command was accepted.
                                        if (result.startsWith("100%")) {
                                            photoCheck[2] = "已经收到图片";
                                        } else if (result.startsWith("等待图片上传")) {
                                            photoCheck[2] = "等待图片数据超时";
                                        }

                                        photoCheck[1] = "成功";
                                    } else {
                                        photoCheck[1] = "失败";
                                        photoCheck[2] = result;

                                    }

                                }

                                msg = new Message();
                                msg.obj = photoCheck;
                                updateHandler.sendMessage(msg);

                                listenCheck = new String[]{"语音监听", "", ""};

                                // The phone is re-read from the field and trimmed, then sent with
                                // a |10 suffix.
                                result = Server.send(UrlConfig.sendCmd(TmnInstallCheckActivity.this, vhcCode, "Monitor", listenPhone.getText().toString().trim() + "|10"));

                                if ("error".equals(result)) {
                                    listenCheck[1] = "失败";
                                    listenCheck[2] = "系统异常，请确认网络是否正常！";
                                } else {
                                    if (result.indexOf("成功") > 0) {
                                        listenCheck[1] = "成功";
                                        listenCheck[2] = "";
                                    } else {
                                        listenCheck[1] = "失败";
                                        listenCheck[2] = result;

                                    }

                                }

                                msg = new Message();
                                msg.obj = listenCheck;
                                updateHandler.sendMessage(msg);
                            } catch (Exception e) {
                                // Any exception ends the check after the rows already posted, and
                                // the exception is only logged.
                                Log.e("", e.getMessage());
                            }

                            // The return value is not used, because onPostExecute only restores
                            // the button.
                            return null;
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            super.onPostExecute(result);
                            // Runs on the UI thread once doInBackground returns on any path, and
                            // restores the button label.
                            submitBtn.setEnabled(true);
                            submitBtn.setText("开始检测");
                        }
                    };

                    checkTask.execute("");
                }

            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Request code 1 matches carSelectListener. A cancelled selection leaves the current
        // vehicle unchanged.
        if (requestCode == 1
                && resultCode == Activity.RESULT_OK) {
            String carId = data.getStringExtra("carId");
            // The car is looked up locally by the returned id. Its name fills the field and its id
            // is kept in the tag.
            SimpleCar car = carDao.findById(carId);
            carCode.setText(car.getName());
            carCode.setTag(car.getId());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private View.OnClickListener carSelectListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent i = new Intent(TmnInstallCheckActivity.this, VhcSelectorNew.class);
            startActivityForResult(i, 1);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the up arrow, whose home item is handled in onOptionsItemSelected.
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:

                // Up closes this screen, and the call still falls through to the superclass.
                finish();

                break;
            default:

                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
