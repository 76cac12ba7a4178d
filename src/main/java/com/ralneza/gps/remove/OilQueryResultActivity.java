/*
 * Shows the "result" string passed in the intent as a grid. Commas separate rows and pipes
 * separate the fields within a row, the same format as the nearby-vehicle reply, and the rows go
 * to the adapter.
 */
package com.ralneza.gps.remove;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;

import com.ralneza.gps.R;
import com.ralneza.gps.remove.adapter.OilQueryAdapter;

import java.util.ArrayList;
import java.util.List;

public class OilQueryResultActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oil_query_result);
		
		String result = getIntent().getExtras().getString("result");
		
		List<String[]> list = new ArrayList<String[]>();
		// An empty result still gives one row, holding a single empty field.
		String[] arr = result.split(",");
		for(String s : arr)
			list.add(s.split("\\|"));

		GridView oilGV = (GridView)findViewById(R.id.oilGV);
		oilGV.setAdapter(new OilQueryAdapter(list, this));
	}
}
