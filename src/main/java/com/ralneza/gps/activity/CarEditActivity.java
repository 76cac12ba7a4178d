/*
 * Adds, modifies and deletes vehicles through car_mgr.jsp (Server.addCar / updateCar / deleteCar)
 * and keeps the local car table in step (Cache.addOrUpdateCar, SimpleCarDao.update with the old
 * plate when the plate is renamed, Cache.deleteCar). The form holds plate, team (TeamSelector,
 * "teamId", kept as the tag of the team view), terminal, SIM card, terminal key and plate colour
 * (R.array.vhcColorList, sent as its Cache colour key). A car picked with VhcSelectorNew
 * ("carId") fills the form and becomes selectedCar, the one that modify and delete act on; a car
 * just added becomes selectedCar too.
 */
package com.ralneza.gps.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ralneza.gps.R;
import com.ralneza.gps.bean.RspEntity;
import com.ralneza.gps.bean.SimpleCar;
import com.ralneza.gps.bean.SimpleTeam;
import com.ralneza.gps.db.impl.SimpleCarDao;
import com.ralneza.gps.db.impl.SimpleTeamDao;
import com.ralneza.gps.util.AppC;
import com.ralneza.gps.util.ApplicationUtil;
import com.ralneza.gps.util.Cache;
import com.ralneza.gps.util.Server;
import com.ralneza.gps.widget.TeamSelector;
import com.ralneza.gps.widget.VhcSelectorNew;

import org.apache.commons.lang3.StringUtils;

/**
 * 车辆维护
 */
public class CarEditActivity extends Activity {

	private Button chooseCarBtn;
	private EditText carEdit;
	private TextView teamEdit;
	private EditText tmnCodeEdit;
	private EditText simCodeEdit;
	private EditText tmnKeyEdit;
	private Spinner vhcColorSpinner;
	private Button addBtn;
	private Button modifyBtn;
	private Button deleteBtn;

	private SimpleCarDao carDao;
	private SimpleTeamDao teamDao;

	/**
	 * The car as the server and the local table know it now; null until one is picked or added.
	 * Its id is the old plate sent with a modify.
	 */
	private SimpleCar selectedCar;

	private ProgressDialog loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_add_modify);
		carDao = new SimpleCarDao(this);
		teamDao = new SimpleTeamDao(this);

		chooseCarBtn = (Button) findViewById(R.id.chooseCar);
		carEdit = (EditText) findViewById(R.id.carEdit);
		teamEdit = (TextView) findViewById(R.id.teamEdit);
		tmnCodeEdit = (EditText) findViewById(R.id.tmnCodeEdit);
		simCodeEdit = (EditText) findViewById(R.id.simCodeEdit);
		tmnKeyEdit = (EditText) findViewById(R.id.tmnKeyEdit);
		vhcColorSpinner = (Spinner) findViewById(R.id.vhcColorSpinner);
		addBtn = (Button) findViewById(R.id.add);
		modifyBtn = (Button) findViewById(R.id.modify);
		deleteBtn = (Button) findViewById(R.id.delete);

		ArrayAdapter<CharSequence> colorAdapter = ArrayAdapter.createFromResource(this, R.array.vhcColorList, R.layout.spinner_item);
		colorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		vhcColorSpinner.setAdapter(colorAdapter);

		chooseCarBtn.setOnClickListener(chooseCarListener);
		teamEdit.setOnClickListener(chooseTeamListener);
		addBtn.setOnClickListener(addListener);
		modifyBtn.setOnClickListener(modifyListener);
		deleteBtn.setOnClickListener(deleteListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null) {
			if (requestCode == AppC.REQUEST_CAR) {
				// The picker stores every car it lists, so the local table normally has it; its
				// "model" extra is the fallback.
				SimpleCar car = carDao.findById(data.getStringExtra("carId"));
				if (car == null && StringUtils.isNotBlank(data.getStringExtra("model"))) {
					car = JSON.parseObject(data.getStringExtra("model"), SimpleCar.class);
				}
				if (car != null) {
					showCar(car);
				}
			} else if (requestCode == AppC.REQUEST_TEAM) {
				setTeam(data.getStringExtra("teamId"));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Fills the form from a car and makes it the one modify and delete act on.
	 */
	private void showCar(SimpleCar car) {
		selectedCar = car;
		carEdit.setText(car.getId());
		setTeam(car.getFatherId());
		tmnCodeEdit.setText(car.getTmnId());
		simCodeEdit.setText(car.getSimCode());
		tmnKeyEdit.setText(car.getTmnKey());
		String colorKey = getColorKey(car.getColorName());
		for (int i = 0; i < vhcColorSpinner.getCount(); i++) {
			if (colorKey.equals(getColorKey(vhcColorSpinner.getItemAtPosition(i).toString()))) {
				vhcColorSpinner.setSelection(i);
				break;
			}
		}
	}

	private void clearForm() {
		selectedCar = null;
		carEdit.setText("");
		teamEdit.setText("");
		teamEdit.setTag(null);
		tmnCodeEdit.setText("");
		simCodeEdit.setText("");
		tmnKeyEdit.setText("");
		vhcColorSpinner.setSelection(0);
	}

	/**
	 * Shows the team's name (its id when the local table does not know it) and keeps the id as
	 * the view's tag.
	 */
	private void setTeam(String teamId) {
		if (StringUtils.isBlank(teamId)) {
			teamEdit.setText("");
			teamEdit.setTag(null);
			return;
		}
		SimpleTeam team = teamDao.findById(teamId);
		teamEdit.setText(team != null ? team.getName() : teamId);
		teamEdit.setTag(teamId);
	}

	/**
	 * Colour key ("1" 蓝色 ... "9") of a colour name; both spellings of 其他/其它 are known, an
	 * unknown or missing name gives "".
	 */
	private static String getColorKey(String colorName) {
		if (colorName == null) {
			return "";
		}
		String key = Cache.getValue(Cache.colors_names, Cache.colors_values, colorName);
		if (key == null) {
			key = Cache.colorMap.get(colorName);
		}
		return StringUtils.defaultString(key);
	}

	/**
	 * The car the form describes, with the colour stored by name as the car picker stores it and
	 * the terminal number standing in for a blank terminal key.
	 */
	private SimpleCar readCar() {
		String tmnId = tmnCodeEdit.getText().toString().trim();
		String tmnKey = tmnKeyEdit.getText().toString().trim();
		String colorName = Cache.colorKeyValueMap.get(getSelectedColorKey());
		String alias = selectedCar != null ? selectedCar.getVhcAlias() : "";
		return new SimpleCar(carEdit.getText().toString().trim(), tmnId, simCodeEdit.getText().toString().trim(),
				getTeamId(), StringUtils.isBlank(tmnKey) ? tmnId : tmnKey, colorName, alias);
	}

	private String getTeamId() {
		return teamEdit.getTag() == null ? "" : teamEdit.getTag().toString();
	}

	private String getSelectedColorKey() {
		Object item = vhcColorSpinner.getSelectedItem();
		return getColorKey(item == null ? null : item.toString());
	}

	/**
	 * The plate and the team are needed by car_mgr.jsp; false (with a tip) when one is missing.
	 */
	private boolean checkForm() {
		if (StringUtils.isBlank(carEdit.getText().toString())) {
			ApplicationUtil.showTip(this, "请输入车牌号!");
			return false;
		}
		if (StringUtils.isBlank(getTeamId())) {
			ApplicationUtil.showTip(this, "请选择车队!");
			return false;
		}
		return true;
	}

	/**
	 * "1" is success; "9" asks for a new login, any other code shows the server's description.
	 */
	private boolean isSuccess(String result) {
		if (loading != null) {
			loading.dismiss();
		}
		RspEntity rspEntity = JSON.parseObject(result, RspEntity.class);
		if ("9".equals(rspEntity.getRspCode())) {
			ApplicationUtil.showReloginDialog(this);
			return false;
		}
		if (!AppC.RSP_SUCCESS.equals(rspEntity.getRspCode())) {
			ApplicationUtil.showTip(this, rspEntity.getRspDesc());
			return false;
		}
		return true;
	}

	private View.OnClickListener chooseCarListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startActivityForResult(new Intent(CarEditActivity.this, VhcSelectorNew.class), AppC.REQUEST_CAR);
		}
	};

	private View.OnClickListener chooseTeamListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startActivityForResult(new Intent(CarEditActivity.this, TeamSelector.class), AppC.REQUEST_TEAM);
		}
	};

	private View.OnClickListener addListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!checkForm()) {
				return;
			}
			final SimpleCar car = readCar();
			loading = ApplicationUtil.showLoading(CarEditActivity.this, "正在添加车辆...");
			Server.addCar(CarEditActivity.this, car.getId(), car.getFatherId(), car.getTmnId(), car.getSimCode(),
					tmnKeyEdit.getText().toString().trim(), getSelectedColorKey(), new Server() {
						@Override
						public void callback(String result) {
							if (isSuccess(result)) {
								Cache.addOrUpdateCar(CarEditActivity.this, car);
								selectedCar = car;
								ApplicationUtil.showTip(CarEditActivity.this, "添加车辆成功.");
							}
						}
					});
		}
	};

	private View.OnClickListener modifyListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (selectedCar == null) {
				ApplicationUtil.showTip(CarEditActivity.this, "请先选择要修改的车辆!");
				return;
			}
			if (!checkForm()) {
				return;
			}
			final String oldCarId = selectedCar.getId();
			final SimpleCar car = readCar();
			loading = ApplicationUtil.showLoading(CarEditActivity.this, "正在修改车辆...");
			Server.updateCar(CarEditActivity.this, oldCarId, car.getId(), car.getFatherId(), car.getTmnId(), car.getSimCode(),
					tmnKeyEdit.getText().toString().trim(), getSelectedColorKey(), new Server() {
						@Override
						public void callback(String result) {
							if (isSuccess(result)) {
								// Renames the stored row when the plate changed; the second call
								// adds the car if the table did not hold it.
								carDao.update(car, oldCarId);
								Cache.addOrUpdateCar(CarEditActivity.this, car);
								selectedCar = car;
								ApplicationUtil.showTip(CarEditActivity.this, "修改车辆成功.");
							}
						}
					});
		}
	};

	private View.OnClickListener deleteListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (selectedCar == null) {
				ApplicationUtil.showTip(CarEditActivity.this, "请先选择要删除的车辆!");
				return;
			}
			final SimpleCar car = selectedCar;
			new AlertDialog.Builder(CarEditActivity.this).setTitle(R.string.deleteCar).setMessage("车牌号:" + car.getId())
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							loading = ApplicationUtil.showLoading(CarEditActivity.this, "正在删除车辆...");
							Server.deleteCar(CarEditActivity.this, car.getId(), StringUtils.defaultString(car.getFatherId()),
									StringUtils.defaultString(car.getTmnId()), StringUtils.defaultString(car.getSimCode()),
									StringUtils.defaultString(car.getTmnKey()), getColorKey(car.getColorName()), new Server() {
										@Override
										public void callback(String result) {
											if (isSuccess(result)) {
												Cache.deleteCar(CarEditActivity.this, car);
												clearForm();
												ApplicationUtil.showTip(CarEditActivity.this, "删除车辆成功.");
											}
										}
									});
						}
					}).setNegativeButton("取消", null).create().show();
		}
	};
}
