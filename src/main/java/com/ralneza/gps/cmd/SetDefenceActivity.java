/*
 * Lets the user arm or disarm a guard zone around one vehicle. onCreate fills the form from saved
 * preferences, and the button listener either validates the radius and listen phone and asks
 * Server.getGps for the vehicle's current position, or cancels the guard. The gpsserver callback
 * stores the position, radius, phone and vehicle under shared preference keys and starts a
 * repeating alarm for DefenceReceiver; cancelling ends that alarm and removes the keys. init reads
 * DEFENCE_VHC to choose the lock image and button label, so it runs after each change and on every
 * resume.
 */
package com.ralneza.gps.cmd;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ralneza.gps.R;
import com.ralneza.gps.bean.CarGps;
import com.ralneza.gps.bean.RspEntity;
import com.ralneza.gps.bean.SimpleCar;
import com.ralneza.gps.db.impl.SimpleCarDao;
import com.ralneza.gps.service.broadcast.DefenceReceiver;
import com.ralneza.gps.util.AppC;
import com.ralneza.gps.util.ApplicationUtil;
import com.ralneza.gps.util.Server;
import com.ralneza.gps.util.ShareConfig;
import com.ralneza.gps.widget.VhcSelectorNew;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class SetDefenceActivity extends Activity implements View.OnClickListener {

	private TextView vhcCodeView;
	private EditText radiusView;
	private EditText listenPhoneView;
	private ImageView imgDefenceView;
	private Button setDefenceBtn;

	private ProgressDialog loading;
	private SimpleCarDao carDao;

	private SharedPreferences config;
	/**
	 * The click listener picks its branch by comparing the button text with these two labels, so
	 * they must stay distinct and match the text that init, the cancel branch and the callback
	 * set.
	 */
	private final static String btnSetText = "设防";
	private final static String btnCancleText = "撤防";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_defence);
		vhcCodeView = (TextView) findViewById(R.id.vhcCodeView);
		radiusView = (EditText) findViewById(R.id.radiusView);
		listenPhoneView = (EditText) findViewById(R.id.listenPhoneView);
		imgDefenceView = (ImageView) findViewById(R.id.imgDefenceView);
		setDefenceBtn = (Button) findViewById(R.id.setDefenceBtn);
		config = ShareConfig.getSharedPreferences(this);
		setDefenceBtn.setOnClickListener(setClickListener);

		carDao = new SimpleCarDao(this);
		// Only user type 0 gets a clickable vehicle field with an arrow that opens the selector;
		// any other type sees its USER_NAME as the vehicle code and cannot pick another.
		int userType = config.getInt("USER_TYPE", 0);

		if (userType == Integer.parseInt(ShareConfig.USER_TYPE_CMP)) {
			Drawable drawable = getResources().getDrawable(R.drawable.btn_go);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			vhcCodeView.setCompoundDrawables(null, null, drawable, null);
			vhcCodeView.setOnClickListener(this);
		} else {
			String userName = config.getString("USER_NAME", "");
			vhcCodeView.setText(userName);
		}
		// A stored radius of 0 counts as none saved, so the field stays empty instead of showing
		// 0.
		int radius = config.getInt("SET_DEFENCE_RADIUS", 0);
		if (radius != 0) {
			radiusView.setText(String.valueOf(radius));
		}

		String listenPhone = config.getString("LISTEN_PHONE", "");
		if (StringUtils.isNotBlank(listenPhone)) {
			listenPhoneView.setText(listenPhone);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		getActionBar().setDisplayHomeAsUpEnabled(true);
		init();
	}

	/**
	 * Armed means DEFENCE_VHC is non-blank. The unarmed branch leaves the button text alone, so
	 * the cancel branch sets the set label itself before calling init.
	 */
	private void init() {
		String defenceVhc = config.getString("DEFENCE_VHC", "");
		if (StringUtils.isNotBlank(defenceVhc)) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_lock);
			imgDefenceView.setImageBitmap(bitmap);
			setDefenceBtn.setText(btnCancleText);

		} else {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_unlock);
			imgDefenceView.setImageBitmap(bitmap);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.vhcCodeView) {
			Intent i = new Intent(this, VhcSelectorNew.class);
			// REQUEST_CAR is the one onActivityResult checks for.
			startActivityForResult(i, AppC.REQUEST_CAR);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The selector returns only a carId, and the shown name comes from the local simple_car
		// table; if no row matches, the field keeps its old text.
		if (requestCode == AppC.REQUEST_CAR && resultCode == RESULT_OK) {
			String carId = data.getStringExtra("carId");
			SimpleCar car = carDao.findById(carId);
			if (car != null)
				vhcCodeView.setText(car.getName());
		}
	}

	private View.OnClickListener setClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (setDefenceBtn.getText().toString().equalsIgnoreCase(btnSetText)) {
				String carCode = vhcCodeView.getText().toString();
				String radius = radiusView.getText().toString();
				String listenPhone = listenPhoneView.getText().toString();
				// Checks run in order and the first failure shows its tip: "12.5" fails isDigits
				// because of the dot, "10" passes that but fails the greater-than-10 check, and
				// "15" moves on to the phone check.
				if (StringUtils.isBlank(radius) || !NumberUtils.isDigits(radius)) {
					ApplicationUtil.showTip(SetDefenceActivity.this, "设防半径不能为空，并且必须是整数！");
				} else if (Integer.parseInt(radius) <= 10) {
					ApplicationUtil.showTip(SetDefenceActivity.this, "设防半径必须大于10米!");
				} else if (StringUtils.isBlank(listenPhone)) {
					ApplicationUtil.showTip(SetDefenceActivity.this, "监听号码不允许为空！");
				} else {
					// The dialog stays up until gpsserver.callback dismisses it.
					loading = ApplicationUtil.showLoading(SetDefenceActivity.this, "正在设置...");
					loading.show();
					Server.getGps(SetDefenceActivity.this, carCode, gpsserver);

				}

			} else if (setDefenceBtn.getText().toString().equalsIgnoreCase(btnCancleText)) {
				// The receiver class and ALARM_REQ_DEFENCE match those passed to startAlarmAtFixedRate,
				// so this ends the same alarm.
				ApplicationUtil.endAlarm(SetDefenceActivity.this, DefenceReceiver.class, AppC.ALARM_REQ_DEFENCE);
				SharedPreferences.Editor editor = config.edit();
				editor.remove("DEFENCE_GPS");
				editor.remove("DEFENCE_VHC");
				editor.commit();
				setDefenceBtn.setText(btnSetText);
				init();
				ApplicationUtil.showTip(SetDefenceActivity.this, "你已经取消设防！");
			}
		}
	};
	private Server gpsserver = new Server() {
		@Override
		public void callback(String result) {

			RspEntity rspEntity = JSON.parseObject(result, RspEntity.class);
			loading.dismiss();
			// Codes "0" and "9" are handled; any other code is taken as success, with the entity
			// read as the GPS string.
			if ("0".equals(rspEntity.getRspCode())) {
				ApplicationUtil.showTip(SetDefenceActivity.this, "系统异常，请确认网络是否正常！");
			} else if ("9".equals(rspEntity.getRspCode())) {
				ApplicationUtil.showReloginDialog(SetDefenceActivity.this);
			} else {
				String gpsStr = rspEntity.getEntity(String.class);
				if (StringUtils.isBlank(gpsStr)) {
					ApplicationUtil.showTip(SetDefenceActivity.this, "该车无定位数据！");
				} else if (StringUtils.isNotBlank(gpsStr)) {
					CarGps gps = CarGps.getInstance(gpsStr);
					// Radius, phone and vehicle are read from the fields again when the reply
					// arrives, not carried over from the click.
					String radius = radiusView.getText().toString();
					String listenPhone = listenPhoneView.getText().toString();
					String carCode = vhcCodeView.getText().toString();
					SharedPreferences.Editor editor = config.edit();
					// The position is stored as JSON under DEFENCE_GPS, next to the radius, phone
					// and vehicle code.
					editor.putString("DEFENCE_GPS", JSON.toJSONString(gps));
					editor.putInt("SET_DEFENCE_RADIUS", Integer.parseInt(radius));
					editor.putString("LISTEN_PHONE", listenPhone);
					editor.putString("DEFENCE_VHC", carCode);
					editor.commit();
					// commit writes synchronously, so all four values are saved before the
					// repeating alarm is scheduled with the 120L interval argument.
					ApplicationUtil.startAlarmAtFixedRate(SetDefenceActivity.this, DefenceReceiver.class, 120L, AppC.ALARM_REQ_DEFENCE);
					setDefenceBtn.setText(btnCancleText);
					init();
					ApplicationUtil.showTip(SetDefenceActivity.this, "设防成功！");
				}
			}

		}
	};

}
