/*
 * Lists the FAQ entries of one help category in an expandable list, with only one entry open at a
 * time. FaqDetailDao reads the entries from the local database using the category id in the
 * "helpCtgId" intent extra.
 */
package com.ralneza.gps.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupExpandListener;

import com.ralneza.gps.R;
import com.ralneza.gps.adapter.HelpDetailItemAdapter;
import com.ralneza.gps.bean.FaqDetail;
import com.ralneza.gps.db.impl.FaqDetailDao;

import java.util.List;

public class HelpDetailActivity extends Activity {

	private ExpandableListView helpDetailList;
	private List<FaqDetail> list;
	private HelpDetailItemAdapter helpDetailItemAdapter;
	private FaqDetailDao faqDetailDao;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_detail);
		
		helpDetailList = (ExpandableListView) findViewById(R.id.helpDetailList);
		faqDetailDao = new FaqDetailDao(this);
		// If the extra is missing, the null ctgId is passed unchanged to findByCtgId.
		String ctgId = getIntent().getStringExtra("helpCtgId");
		list = faqDetailDao.findByCtgId(ctgId);
		helpDetailItemAdapter = new HelpDetailItemAdapter(this, list);
		helpDetailList.setAdapter(helpDetailItemAdapter);
		
		// Passing null removes the default expand/collapse indicator drawn beside each group.
		helpDetailList.setGroupIndicator(null);
		helpDetailList.setOnGroupExpandListener(new OnGroupExpandListener() {
			// Every other group is collapsed whenever one expands, which keeps at most one answer
			// open. For example, expanding group 2 while group 0 is open collapses group 0.
			public void onGroupExpand(int groupPosition) {
				for(int i = 0; i < helpDetailItemAdapter.getGroupCount(); i++) {
					if(groupPosition != i) {
						helpDetailList.collapseGroup(i);
					}
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		//激活返回按钮
		ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
        case android.R.id.home:    
        	this.finish();        	
        	break;
		}

		return super.onOptionsItemSelected(item);
	}
	
}
