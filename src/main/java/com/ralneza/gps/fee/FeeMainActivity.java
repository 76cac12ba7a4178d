/*
 * Shows a list of fee categories and opens a detail screen for the one tapped. Each entry in menus
 * holds a label, an icon resource, the target activity class and a fee-type code. The adapter
 * renders that same array, and the click listener reads it back by position, passing the code as
 * feeType and the label as title.
 */
package com.ralneza.gps.fee;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralneza.gps.R;
import com.ralneza.gps.fee.adapter.FeeMainItemAdapter;
import com.ralneza.gps.util.ApplicationUtil;

public class FeeMainActivity extends Activity {

	private ListView feeMainListView;
	private FeeMainItemAdapter adapter;

	// 功能列表单个元素 = {Module Name,图标, Class, FEE_TYPE}
	private Object[] menus = new Object[]{
			new Object[] { "维修费用", R.drawable.coin_icon_01, FeeModule.class, "FEE_REPAIR" },
			new Object[] { "通行费用", R.drawable.coin_icon_02, FeeModule.class, "FEE_TRAFFIC" },
			new Object[] { "加油费用", R.drawable.coin_icon_03, FeeModule.class, "FEE_ADD_OIL" },
			new Object[] { "车辆年审费用", R.drawable.coin_icon_04, FeeModule.class, "FEE_YEAR_VRF" },	
			new Object[] { "保险费用", R.drawable.coin_icon_05, FeeModule.class, "FEE_INSURE" },
			new Object[] { "驾驶员年审", R.drawable.coin_icon_06, FeeModule.class, "FEE_DRIVER_VRF" },		
			new Object[] { "其它费用", R.drawable.coin_icon_07, FeeModule.class, "FEE_OTHER" }	

	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.fee_main);

        feeMainListView = (ListView)findViewById(R.id.feeMainListView);

        adapter = new FeeMainItemAdapter(menus, this);

        feeMainListView.setAdapter(adapter);

        feeMainListView.setOnItemClickListener(menuClick);

	}

	@Override
	protected void onResume() {
		super.onResume();
        // Turns on the up arrow in the action bar. Tapping it arrives as android.R.id.home in
        // onOptionsItemSelected, which closes this screen.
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
		// The super call still runs after finish, and its result is returned for every item.
		return super.onOptionsItemSelected(item);
	}	

    private AdapterView.OnItemClickListener menuClick = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
            Object[] infos = (Object[])menus[index];
            Class skip = (Class)infos[2];
            // Every current entry names FeeModule, so the tip is shown only if an entry's class is
            // set to null.
            if (skip == null) {
                ApplicationUtil.showTip(FeeMainActivity.this,"模块开发中...");
            } else {
                Intent skipIntent = new Intent(FeeMainActivity.this, skip);
                Bundle bundle = new Bundle();
                // The opened activity must read the keys feeType and title. For example, tapping
                // the third row sends feeType FEE_ADD_OIL with the title 加油费用.
                bundle.putString("feeType",(String)infos[3]);
                bundle.putString("title", (String)infos[0]);
                skipIntent.putExtras(bundle);
                startActivity(skipIntent);
            }
        }
    };
}
