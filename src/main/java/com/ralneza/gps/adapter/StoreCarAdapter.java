/*
 * Lists favourite car names as plain strings and highlights the one equal to the public
 * selectedCar field. The position serves as the item id. Views are recycled through a ViewHolder,
 * and a new selectedCar value only shows once getView runs again for the affected rows.
 */
package com.ralneza.gps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralneza.gps.R;

import java.util.List;

/**
 * @描述 收藏车辆适配器
 */
public class StoreCarAdapter extends BaseAdapter {
	private List<String> cars;
	private LayoutInflater inflater;
	private Context context;
	// 创建一个被选中项
	public String selectedCar;

	public StoreCarAdapter(List<String> cars, Context context) {
		this.cars = cars;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return this.cars.size();
	}

	@Override
	public Object getItem(int position) {
		return this.cars.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when entries are removed from or inserted into the
		// list.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder vh;
		if (view == null) {
			view = inflater.inflate(R.layout.store_car_item, null);
			vh = new ViewHolder();
			vh.icon = (ImageView) view.findViewById(R.id.carImage);
			vh.name = (TextView) view.findViewById(R.id.carName);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}
		String car = this.cars.get(position);
		vh.name.setText(car);
		vh.position = position;
		// Calling equals on the row's string means a null selectedCar simply matches no row. Every
		// row gets a background in either branch, so a recycled view never keeps a stale
		// highlight.
		if (car.equals(this.selectedCar)) {
			view.setBackgroundResource(R.color.pressed);
		} else {
			view.setBackgroundResource(R.drawable.round_no_style);
		}
		return view;
	}

	class ViewHolder {
		public ImageView icon;
		public TextView name;
		public int position;
	}
}
