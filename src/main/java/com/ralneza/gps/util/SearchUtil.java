/*
 * Filters the locally stored cars by a search text and shows the matches as SearchView
 * suggestions. A tapped suggestion is forwarded to the given OnCarSelectListener.
 */
package com.ralneza.gps.util;

import android.content.Context;
import android.database.MatrixCursor;
import android.util.Log;
import android.widget.SearchView;

import com.ralneza.gps.adapter.CarListSearchAdapter;
import com.ralneza.gps.bean.SimpleCar;
import com.ralneza.gps.callback.OnCarSelectListener;
import com.ralneza.gps.db.impl.SimpleCarDao;

import java.util.ArrayList;
import java.util.List;

public class SearchUtil {



	//按名称、终端号码或卡号搜索车辆，并设置搜索建议
	public static void queryCar(Context context, SearchView carSearch, String keys, final OnCarSelectListener onCarSelectListener){
		final List<SimpleCar> queryList = new ArrayList<SimpleCar>();
		// MatrixCursor, which backs the suggestion adapter, needs an _id column. Every row uses 0
		// here, and only _desc carries the car name.
		final String[] columns = new String[] { "_id", "_desc" };
		Object[] temp = new Object[] {0, "default"};
		MatrixCursor cursor = new MatrixCursor(columns);

        SimpleCarDao teamCarDao = new SimpleCarDao(context);
        List<SimpleCar> allCars = teamCarDao.findAll();
        
        // Upper-casing both sides makes the substring match case-insensitive on name, terminal
        // number and SIM code.
        keys=keys.toUpperCase();
        for (SimpleCar simpleCar : allCars) {
			if(simpleCar.getName().toUpperCase().contains(keys) ||  simpleCar.getTmnId().toUpperCase().contains(keys)  ||  simpleCar.getSimCode().toUpperCase().contains(keys)){
				temp[1] = simpleCar.getName();
				// MatrixCursor copies the row values, so the one temp array can be reused for
				// every match. Row n of the cursor is always queryList element n.
				cursor.addRow(temp );
				queryList.add(simpleCar);
			}
		}

		carSearch.setSuggestionsAdapter(new CarListSearchAdapter(context, cursor, queryList ));

		carSearch.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
			@Override
			public boolean onSuggestionSelect(int position) {
				Log.e("","suggestion  select  "+position);
				return true;
			}

			@Override
			public boolean onSuggestionClick(int position) {
				Log.e("","suggestion  Click "+position);
				SimpleCar baseCar = queryList.get(position);
				onCarSelectListener.onCarSelect(baseCar);
				return true;
			}
		});


	}



}
