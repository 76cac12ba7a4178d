/*
 * Shows live GPS details for favourite vehicles, one CarGps per row, holding the list both in the
 * ArrayAdapter and in the public carGpsList. updateGps swaps in a newer position for a plate,
 * matched without regard to case. getGps looks a plate's current entry up the same way. getView
 * formats speed, heading, signal strength and mileage, using GpsUtil for heading and signal text.
 * Changes made through updateGps reach the screen only when getView next runs.
 */
package com.ralneza.gps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralneza.gps.R;
import com.ralneza.gps.bean.CarGps;
import com.ralneza.gps.util.GpsUtil;

import java.util.List;

/**
 * @描述 收藏车辆适配器
 */
public class StoreCarNewAdapter extends ArrayAdapter<CarGps> {
	private LayoutInflater inflater;
	private Context context;
	// 创建一个被选中项
	public String selectedCar;
	// 车辆gps坐标对象清单
	public List<CarGps> carGpsList;

	public StoreCarNewAdapter(Context context, List<CarGps> carGpsList) {
		super(context, R.layout.car_map_real_store_item, carGpsList);
		this.carGpsList = carGpsList;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * 更新实时坐标
	 */
	public void updateGps(CarGps gps) {
		// Replaces only the first entry whose plate matches the new one, ignoring case, and keeps
		// its index so the row order stays stable. If no plate matches, the list is left
		// unchanged.
		for (int i = 0; i < this.carGpsList.size(); i++) {
			CarGps g = this.carGpsList.get(i);
			if (g.getVhcCode().equalsIgnoreCase(gps.getVhcCode())) {
				this.carGpsList.remove(i);
				this.carGpsList.add(i, gps);
				break;
			}
		}
	}

	/**
	 * 获取对应车牌车辆的坐标
	 */
	public CarGps getGps(String code) {
		// Linear scan with the same case-insensitive plate match as updateGps. Returns null when
		// no vehicle has that plate.
		for (CarGps gps : this.carGpsList) {
			if (gps.getVhcCode().equalsIgnoreCase(code)) {
				return gps;
			}
		}
		return null;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder vh;
		if (view == null) {
			view = inflater.inflate(R.layout.car_map_real_store_item, null);
			vh = new ViewHolder();
			// 车辆代号名称
			vh.carCodeView = (TextView) view.findViewById(R.id.carCodeView);
			// 车辆别名
			vh.carAliasView = (TextView) view.findViewById(R.id.carAliasView);
			// 终端编号
			vh.tmnCodeView = (TextView) view.findViewById(R.id.tmnCodeView);
			// sim卡号卡号
			vh.simCodeView = (TextView) view.findViewById(R.id.simCodeView);
			// 车辆所在组名称
			vh.teamNameView = (TextView) view.findViewById(R.id.teamNameView);
			// gps定位时间
			vh.gpsTimeView = (TextView) view.findViewById(R.id.gpsTimeView);
			// 速度&方向
			vh.speedDrctView = (TextView) view.findViewById(R.id.speedDrctView);
			// 信号
			vh.signView = (TextView) view.findViewById(R.id.signView);
			// 所在省份
			vh.provinceView = (TextView) view.findViewById(R.id.provinceView);
			// 所在道路
			vh.roadView = (TextView) view.findViewById(R.id.roadView);
			// 附近区域
			vh.nearByView = (TextView) view.findViewById(R.id.nearByView);
			// 日行程
			vh.dayMileView = (TextView) view.findViewById(R.id.dayMileView);
			// 里程
			vh.totalMileView = (TextView) view.findViewById(R.id.totalMileView);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}
		// 获取当前车辆的位置信息
		CarGps carGps = this.getItem(position);
		vh.carCodeView.setText(carGps.getVhcCode());
		vh.carAliasView.setText(carGps.getVhcAlias());
		vh.tmnCodeView.setText(carGps.getTmnId());
		vh.simCodeView.setText(carGps.getSimCode());
		vh.teamNameView.setText(carGps.getTeamName());
		vh.gpsTimeView.setText(carGps.getRptTime());
		vh.speedDrctView.setText("速度：" + carGps.getSpeed() + "公里/小时      方向："
				+ GpsUtil.getDrivePos(carGps.getAngle()));
		// The GSM and satellite counts are strings parsed with Integer.valueOf. A non-numeric or
		// null count throws NumberFormatException while the row is drawn.
		vh.signView.setText(GpsUtil.getGsmSignal(
				Integer.valueOf(carGps.getGsmCount())).trim()
				+ "  "
				+ GpsUtil.getGpsSignal(Integer.valueOf(carGps.getSatlCount())));
		vh.provinceView.setText(carGps.getProvince() + "");
		vh.roadView.setText(carGps.getRoad() + "");
		vh.nearByView.setText(carGps.getNearby() + "");
		// Daily distance is the current mileage minus the earlier mileage, divided by 1000. For
		// example, mile "152300" and preMile "150000" give (152300-150000)/1000 = 2.3, shown as
		// "2.3公里".
		String day_mile = ((Double.parseDouble(carGps.getMile()) - Double
				.parseDouble(carGps.getPreMile())) / 1000)
				+ "公里";
		vh.dayMileView.setText(day_mile);
		// Total distance is the raw mileage divided by 1000, so "152300" gives 152.3公里. Both
		// mileage fields go through Double.parseDouble and throw on null or non-numeric text.
		String total_mile = (Double.parseDouble(carGps.getMile()) / 1000)
				+ "公里";
		vh.totalMileView.setText(total_mile);
		return view;
	}

	class ViewHolder {
		// 车辆代号名称
		public TextView carCodeView;
		// 车辆别名
		public TextView carAliasView;
		// 终端编号
		public TextView tmnCodeView;
		// sim卡号卡号
		public TextView simCodeView;
		// 车辆所在组名称
		public TextView teamNameView;
		// gps定位时间
		public TextView gpsTimeView;
		// 速度&方向
		public TextView speedDrctView;
		// 信号
		public TextView signView;
		// 所在省份
		public TextView provinceView;
		// 所在道路
		public TextView roadView;
		// 附近区域
		public TextView nearByView;
		// 日行程
		public TextView dayMileView;
		// 里程
		public TextView totalMileView;
	}
}
