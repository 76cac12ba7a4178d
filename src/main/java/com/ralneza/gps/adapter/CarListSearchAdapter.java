/*
 * Cursor adapter for a car search list that takes each row's text from a separate SimpleCar list
 * rather than from cursor columns. The cursor only supplies the position, so items must line up
 * with cursor rows index for index.
 */
package com.ralneza.gps.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.ralneza.gps.R;
import com.ralneza.gps.bean.SimpleCar;

import java.util.List;

public class CarListSearchAdapter extends CursorAdapter{
	private TextView carView;
	private List<SimpleCar> items;

    public  CarListSearchAdapter(Context context, Cursor cursor,List<SimpleCar> items) {
		// Passing false turns off auto-requery, so the adapter does not refresh on its own when
		// the cursor's data changes.
		super(context, cursor, false);
		this.items = items;
	}

	@Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.search_car_item, parent, false);
        carView = (TextView) view.findViewById(R.id.carCode);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
    	// items.get throws IndexOutOfBoundsException if the cursor has more rows than the list.
    	SimpleCar car = items.get(cursor.getPosition());
    	// look up the label of the view being bound, which may be a recycled one
    	carView = (TextView) view.findViewById(R.id.carCode);
    	carView.setText(" 车牌号:"+car.getName()+" 终端号:".concat(car.getTmnId()).concat(" 手机号:".concat(car.getTmnId())));
    }	
}
