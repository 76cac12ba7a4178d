/*
 * Routes the user at launch based on the access type and phone number stored in SharedPreferences.
 * A user who is not a guest, or a guest who already has a phone, goes straight to MainActivity.
 * Otherwise the form sends the entered phone to Server.activatePhone. On success the phone is
 * saved under a user-scoped key and the user moves on.
 */
package com.ralneza.gps;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ralneza.gps.bean.RspEntity;
import com.ralneza.gps.util.ApplicationUtil;
import com.ralneza.gps.util.Cache;
import com.ralneza.gps.util.FileUtil;
import com.ralneza.gps.util.Server;
import com.ralneza.gps.util.ShareConfig;

import org.apache.commons.lang3.StringUtils;

/**
 * 手机号登录
 */
public class PhoneLoginActivity extends Activity {
	private SharedPreferences config;
	private Button submitBtn;
	private TextView phone;
	private String gpsPhone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.login_phone);
		
		this.config = ShareConfig.getSharedPreferences(this);
		
		this.phone = (TextView)this.findViewById(R.id.phone);
		this.submitBtn = (Button)this.findViewById(R.id.submitBtn);
		this.submitBtn.setOnClickListener(this.submitBtnClick);
		
		// Clears Cache each time this screen is created, so nothing cached from an earlier session
		// carries into the next login.
		Cache.clear();
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// Reads the phone from the user-scoped GPS_PHONE key, with an empty string as the default.
		// The success callback writes this same key.
		this.gpsPhone = this.config.getString(ShareConfig.getUserNameKey(this, "GPS_PHONE"), "");
		int userType = this.config.getInt("USER_TYPE",0);//用户类型0:移动接入，1：电信接入，2：游客登录
		FileUtil.logMsg("登录的用户类型-->"+userType+"   gpsPhone:"+gpsPhone);
		//如果不是游客登录OR 过有号码
		if (userType != Integer.parseInt(ShareConfig.USER_TYPE_STAFF) ||
				!StringUtils.isBlank(this.gpsPhone)){
			// The user is forwarded unless USER_TYPE is 2 and the stored phone is blank. For
			// example, type 0 forwards at once. Type 2 with phone "" stays on the form. Type 2
			// with a saved phone forwards.
			this.startActivity(new Intent(PhoneLoginActivity.this,MainActivity.class));
			this.finish();
		}
		
		super.onPostCreate(savedInstanceState);
	}
	
	private View.OnClickListener skipTextClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			PhoneLoginActivity.this.startActivity(new Intent(PhoneLoginActivity.this,MainActivity.class));
			PhoneLoginActivity.this.finish();
		}
	};
	//登陆按钮点击事件
	private View.OnClickListener submitBtnClick = new View.OnClickListener() {
		@Override
		public void onClick(View btn) {
			final String phoneStr = PhoneLoginActivity.this.phone.getText().toString().trim();
			// The input is trimmed first, so a field holding only spaces counts as empty.
			if (phoneStr.length() == 0) {
				ApplicationUtil.showTip(PhoneLoginActivity.this, "请输入登录手机号！");
			} else {
				PhoneLoginActivity.this.submitBtn.setText("正在激活...");
				// The button is disabled while the request is pending, so repeated taps cannot
				// send a second activation.
				PhoneLoginActivity.this.submitBtn.setEnabled(false);
				Server.activatePhone(PhoneLoginActivity.this, phoneStr, new Server() {
					@Override
					public void callback(String result) {
						RspEntity rspEntity = JSON.parseObject(result,RspEntity.class);
						if ("1".equals(rspEntity.getRspCode())) {
							SharedPreferences.Editor editor = PhoneLoginActivity.this.config.edit();
							editor.putString(ShareConfig.getUserNameKey(PhoneLoginActivity.this, "GPS_PHONE"), phoneStr);
							// The value is written with commit, which is synchronous. The phone is
							// therefore stored before MainActivity starts, and the next
							// onPostCreate check forwards directly.
							editor.commit();
							PhoneLoginActivity.this.startActivity(new Intent(PhoneLoginActivity.this,MainActivity.class));
							PhoneLoginActivity.this.finish();
						} else if ("0".equals(rspEntity.getRspCode())) {
							ApplicationUtil.showTip(PhoneLoginActivity.this,rspEntity.getRspDesc());
							PhoneLoginActivity.this.submitBtn.setText("登录");
							PhoneLoginActivity.this.submitBtn.setEnabled(true);
						} else if ("9".equals(rspEntity.getRspCode())) {
							ApplicationUtil.showReloginDialog(PhoneLoginActivity.this);
						} else {
							// Unrecognized codes, like a refusal (code 0), restore the button's text
							// and enable it again for another attempt.
							ApplicationUtil.showTip(PhoneLoginActivity.this, rspEntity.getRspDesc());
							PhoneLoginActivity.this.submitBtn.setText("登录");
							PhoneLoginActivity.this.submitBtn.setEnabled(true);
						}
					}
				});
			}
		}
	};
}
