/*
 * Changes the user's password. Three input fields are checked locally, then Server.modifyPwd sends
 * the old and new password, and the outcome is reported from the response code. A loading dialog
 * is shown before the request, and dismissing it is the first step of the callback. A banner
 * image, whose URL ShareConfig provides under the "pwdAd" key, is loaded into the header image
 * view.
 */
package com.ralneza.gps.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.ralneza.gps.R;
import com.ralneza.gps.bean.RspEntity;
import com.ralneza.gps.loader.ImageLoader;
import com.ralneza.gps.util.ApplicationUtil;
import com.ralneza.gps.util.Server;
import com.ralneza.gps.util.ShareConfig;

import org.apache.commons.lang3.StringUtils;

public class EditUserPwdActivity extends Activity implements OnClickListener {

	/**
	 * Assigned just before each request and dismissed in that request's callback.
	 */
	private ProgressDialog loading;
	private ImageView mdfPwdImgView;
	private EditText passwordOld;
	private EditText passwordNew;
	private EditText passwordConfirm;
	private Button submitBtn;
	private ImageLoader imageLoader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_user_password);
		
		mdfPwdImgView = (ImageView) findViewById(R.id.mdfPwdImgView);
		passwordOld = (EditText) findViewById(R.id.passwordOld);
		passwordNew = (EditText) findViewById(R.id.passwordNew);
		passwordConfirm = (EditText) findViewById(R.id.passwordConfirm);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(this);
		
		imageLoader = new ImageLoader(this);
		// ImageLoader fetches the banner and sets it on mdfPwdImgView, using the URL that
		// ShareConfig returns for the "pwdAd" key.
		imageLoader.DisplayImage(ShareConfig.getCustomImgUrl(this, "pwdAd"), mdfPwdImgView);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		//激活返回按钮
		ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
        case android.R.id.home:    
        	this.finish();        	
        	break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == submitBtn.getId()) {
			String pwdOld = passwordOld.getText().toString();
			String pwdNew = passwordNew.getText().toString();
			String pwdCfm = passwordConfirm.getText().toString();
			
			// The checks run in order and stop at the first failure, so at most one tip is shown.
			// isBlank treats whitespace-only input as empty.
			if(StringUtils.isBlank(pwdOld)) {
				ApplicationUtil.showTip(this, "请输入原始密码！");
				return;
			}
			
			if(StringUtils.isBlank(pwdNew)) {
				ApplicationUtil.showTip(this, "请输入新密码！");
				return;
			}
			
			if(StringUtils.isBlank(pwdCfm)) {
				ApplicationUtil.showTip(this, "请输入确认密码！");
				return;
			}
			
			// The confirmation must equal the new password exactly: the comparison is
			// case-sensitive and not trimmed, so "abc " and "abc" differ.
			if(!pwdNew.equals(pwdCfm)) {
				ApplicationUtil.showTip(this, "新密码输入不一致！");
				return;
			}
			
			loading = ApplicationUtil.showLoading(this, "正在提交服务器...");
			// The anonymous Server subclass is the reply handler. Its callback receives the raw
			// JSON response text.
			Server.modifyPwd(this, pwdOld, pwdNew, new Server() {
				public void callback(String result) {
					loading.dismiss();
					// fastjson maps the response into RspEntity, and the branches below switch on
					// its rspCode.
					RspEntity rspEntity = JSON.parseObject(result, RspEntity.class);
					// Code "1" means success, "0" shows the server's own description, and "9"
					// opens the relogin dialog. Any other code only dismisses the loading dialog.
					// The fields stay filled after success.
					if("1".equals(rspEntity.getRspCode())) {
						ApplicationUtil.showTip(EditUserPwdActivity.this, "密码修改成功.");
						return;
					}
					
					if("0".equals(rspEntity.getRspCode())) {
						ApplicationUtil.showTip(EditUserPwdActivity.this, rspEntity.getRspDesc());
						return;
					}
					
					if("9".equals(rspEntity.getRspCode())) {
						ApplicationUtil.showReloginDialog(EditUserPwdActivity.this);
						return;
					}
				}
			});
			
		}
	}
	
}
