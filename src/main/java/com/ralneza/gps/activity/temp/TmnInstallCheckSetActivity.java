/*
 * Edits install-check settings kept in shared preferences: a listen phone number, a text message
 * body, eight camera check boxes and the vehicle alias flag. init() copies the stored values into
 * the views when the screen opens, and the save button writes all of them back in one editor
 * commit. Camera choices are stored under "CAMARA_CONFIG" as camera numbers 1 to 8, each followed
 * by ";", with checkBox0 standing for 1 and checkBox7 for 8. init and the save listener must keep
 * this same mapping, or saved choices will reload onto the wrong boxes.
 */
package com.ralneza.gps.activity.temp;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ralneza.gps.R;
import com.ralneza.gps.util.ApplicationUtil;
import com.ralneza.gps.util.PerferenceC;
import com.ralneza.gps.util.ShareConfig;

import org.apache.commons.lang3.StringUtils;

/**
 * 安装检测参数设置
 **/
public class TmnInstallCheckSetActivity extends Activity {

    /**
     * 侦听手机号
     **/
    private EditText listenPhoneView;

    /**
     * 文本短信
     **/
    private EditText textMsgCntView;

    /**
     * 拍照相机设置
     **/
    private CheckBox checkBox0;
    /**
     * checkBox1 to checkBox7 continue the camera set; the number stored for checkBoxN is N+1.
     */
    private CheckBox checkBox1;
    private CheckBox checkBox2;
    private CheckBox checkBox3;
    private CheckBox checkBox4;
    private CheckBox checkBox5;
    private CheckBox checkBox6;
    private CheckBox checkBox7;

    /**
     * 保存按钮
     **/
    private Button saveBtn;

    /**
     * Read in init and written by the save listener.
     */
    private SharedPreferences config;

    /**
     * 是否开启车辆页面 且 实时定位显示车辆 别名
     **/
    private CheckBox isVhcAliasCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tmn_install_check_set);
        listenPhoneView = (EditText) findViewById(R.id.listenPhone);
        textMsgCntView = (EditText) findViewById(R.id.textMsgCntView);
        checkBox0 = (CheckBox) findViewById(R.id.checkBox0);
        checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
        checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
        checkBox3 = (CheckBox) findViewById(R.id.checkBox3);
        checkBox4 = (CheckBox) findViewById(R.id.checkBox4);
        checkBox5 = (CheckBox) findViewById(R.id.checkBox5);
        checkBox6 = (CheckBox) findViewById(R.id.checkBox6);
        checkBox7 = (CheckBox) findViewById(R.id.checkBox7);
        saveBtn = (Button) findViewById(R.id.saveBtn);

        // The listener field is set by its initializer when the object is built, so it is not null
        // here even though it is declared further down.
        saveBtn.setOnClickListener(saveBtnClickListener);
        isVhcAliasCheckBox = (CheckBox) findViewById(R.id.isVhcAliasCheckBox);
        // config must be set before init() reads from it.
        config = ShareConfig.getSharedPreferences(this);
        init();
    }

    private void init() {
        // With nothing stored, the alias box starts unchecked, the phone field starts empty and
        // the message field gets a fixed default text.
        boolean isVhcAlias = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(PerferenceC.SET_CAR_REAL_ALIAS, false);
        isVhcAliasCheckBox.setChecked(isVhcAlias);
        String listenPhone = config.getString("LISTEN_PHONE", "");
        listenPhoneView.setText(listenPhone);
        String textMsgCnt = config.getString("TEXT_MSG_CNT", "测试");
        textMsgCntView.setText(textMsgCnt);
        String camaras = config.getString("CAMARA_CONFIG", "");
        if (StringUtils.isNotBlank(camaras)) {
            // Example: "1;3;8;" splits into ["1","3","8"] because Java drops trailing empty
            // pieces, which checks checkBox0, checkBox2 and checkBox7; numbers outside 1 to 8
            // match no case and are ignored.
            String[] camaraArr = camaras.split(";");
            for (int index = 0; index < camaraArr.length; index++) {
                String camaraNum = camaraArr[index];
                // Skips empty pieces such as those made by ";;"; a non-numeric piece would make
                // parseInt throw NumberFormatException.
                if (StringUtils.isNotBlank(camaraNum)) {
                    switch (Integer.parseInt(camaraNum)) {
                        case 1:
                            checkBox0.setChecked(true);
                            break;
                        case 2:
                            checkBox1.setChecked(true);
                            break;
                        case 3:
                            checkBox2.setChecked(true);
                            break;
                        case 4:
                            checkBox3.setChecked(true);
                            break;
                        case 5:
                            checkBox4.setChecked(true);
                            break;
                        case 6:
                            checkBox5.setChecked(true);
                            break;
                        case 7:
                            checkBox6.setChecked(true);
                            break;
                        case 8:
                            checkBox7.setChecked(true);
                            break;
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Enables the up arrow on the action bar each time the screen comes back.
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Navigate "up" to the previous activity.
        switch (item.getItemId()) {
            // The home arrow closes this screen, which returns to the previous activity; the item
            // is still passed to super.
            case android.R.id.home:
                this.finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    private View.OnClickListener saveBtnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            String listenPhone = listenPhoneView.getText().toString();
            String textMsgCnt = textMsgCntView.getText().toString();
            SharedPreferences.Editor editor = config.edit();
            editor.putString("LISTEN_PHONE", listenPhone);
            editor.putString("TEXT_MSG_CNT", textMsgCnt);

            // Boxes are checked in a fixed order, so the stored numbers are always ascending; with
            // no box checked an empty string is stored, which init reads as no camera.
            StringBuffer sb = new StringBuffer();
            if (checkBox0.isChecked()) {
                sb.append("1;");
            }
            if (checkBox1.isChecked()) {
                sb.append("2;");
            }
            if (checkBox2.isChecked()) {
                sb.append("3;");
            }
            if (checkBox3.isChecked()) {
                sb.append("4;");
            }
            if (checkBox4.isChecked()) {
                sb.append("5;");
            }
            if (checkBox5.isChecked()) {
                sb.append("6;");
            }
            if (checkBox6.isChecked()) {
                sb.append("7;");
            }
            if (checkBox7.isChecked()) {
                sb.append("8;");
            }

            editor.putString("CAMARA_CONFIG", sb.toString());

            PreferenceManager.getDefaultSharedPreferences(TmnInstallCheckSetActivity.this).edit().putBoolean(PerferenceC.SET_CAR_REAL_ALIAS, isVhcAliasCheckBox.isChecked()).commit();
            // commit() writes the other four values together before the success tip is shown.
            editor.commit();
            ApplicationUtil.showTip(TmnInstallCheckSetActivity.this, "保存参数成功.");
        }
    };

}
