/*
 * Lists the FAQ categories kept in the local database (seeded by TableFaqCtg); tapping one opens
 * HelpDetailActivity with its id in the "helpCtgId" extra, which lists that category's questions.
 */
package com.ralneza.gps.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralneza.gps.R;
import com.ralneza.gps.bean.FaqCtg;
import com.ralneza.gps.db.impl.FaqCtgDao;

import java.util.ArrayList;
import java.util.List;

public class HelpCtgActivity extends Activity {

	private ListView helpCtgList;
	/**
	 * This list is in the same order as the names given to the adapter, so a clicked position
	 * indexes straight into it.
	 */
	private List<FaqCtg> ctgList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);

		// The categories are read from the local database only once, in onCreate. Later changes
		// appear only when the screen is created again.
		ctgList = new FaqCtgDao(this).findAll();
		List<String> names = new ArrayList<String>();
		for (FaqCtg ctg : ctgList) {
			names.add(ctg.getCtgName());
		}

		helpCtgList = (ListView) findViewById(R.id.helpCtgList);
		// ArrayAdapter writes each name into the TextView with id text1 inside help_ctg_item.
		helpCtgList.setAdapter(new ArrayAdapter<String>(this, R.layout.help_ctg_item, R.id.text1, names));
		helpCtgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(HelpCtgActivity.this, HelpDetailActivity.class);
				// Only the category id is passed on; HelpDetailActivity loads the category's
				// questions itself.
				intent.putExtra("helpCtgId", ctgList.get(position).getId());
				startActivity(intent);
			}
		});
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
		}
		return super.onOptionsItemSelected(item);
	}
}
