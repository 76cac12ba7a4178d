package com.ralneza.gps.remove.adapter;

import android.content.Context;

import com.ralneza.gps.R;

import java.util.List;

/**
 * 油量拟合数据，每项为 {模拟值, 实际值}；OilSetDialog 直接增改 list 后调用 notifyDataSetChanged
 */
public class OilMoniAdapter extends OilQueryAdapter {

	public OilMoniAdapter(List<String[]> list, Context context) {
		super(list, context, R.layout.oil_moni_item, new int[] { R.id.moni1, R.id.moni2 });
	}
}
