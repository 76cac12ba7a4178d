/*
 * Lets the user walk a tree of teams stored locally through SimpleTeamDao and return one team's
 * id. The list starts with just the root team. Tapping a row makes that team current and, if it
 * has children, lists them. The back and root buttons move upward, and the search box lists every
 * team whose name contains the typed text. currTeam and the label track the user's position, and
 * submit returns currTeam's id under "teamId".
 */
package com.ralneza.gps.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.ralneza.gps.R;
import com.ralneza.gps.adapter.TeamSelectorItemAdapter;
import com.ralneza.gps.bean.SimpleTeam;
import com.ralneza.gps.db.impl.SimpleTeamDao;
import com.ralneza.gps.util.ApplicationUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class TeamSelector extends Activity {
	private SimpleTeamDao teamDao;
	private ProgressDialog loading;

	private SearchView teamSearchView;
	private ListView teamListView;
	private TextView currTeamView;
	private ImageButton preTeamBtn;
	private ImageButton rootBtn;
	private TeamSelectorItemAdapter adapter;

	private SimpleTeam currTeam;
	/**
	 * The adapter's backing list. ArrayAdapter keeps this same list, so it always holds the rows
	 * on screen, whether children or search results, and row taps index into it.
	 */
	private List<SimpleTeam> sonList = new ArrayList<SimpleTeam>();

	private MenuItem.OnMenuItemClickListener submitItemListener=new MenuItem.OnMenuItemClickListener() {

		@Override
		public boolean onMenuItemClick(MenuItem menuItem) {
			submit();
			return false;
		}
	};
	
	private View.OnClickListener submitListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			submit();
		}
	};

	private AdapterView.OnItemClickListener chooseTeamListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			loading=ApplicationUtil.showLoading(TeamSelector.this, "加载车队...");
			
			loading.show();
			// Reads the field, not the local child list declared below; that local only shadows
			// the field after its declaration.
			currTeam = sonList.get(position);
			currTeamView.setText(currTeam.getName());

			List<SimpleTeam> sonList = teamDao.findByFatherId(currTeam.getId());
			// A team with no children keeps the current rows on screen, so tapping a leaf changes
			// only the current team and the label.
			if (sonList != null && sonList.size() > 0) {
				adapter.clear();
				adapter.addAll(sonList);
				adapter.notifyDataSetChanged();
			}
			teamSearchView.clearFocus();
			loading.dismiss();
		}
	};
	
	
	private SearchView.OnQueryTextListener queryListener=new SearchView.OnQueryTextListener() {
		
		@Override
		public boolean onQueryTextSubmit(String query) {
			Log.e("", "onQueryTextSubmit");
			return false;
		}
		
		@Override
		public boolean onQueryTextChange(String queryStr) {
			Log.e("", "onQueryTextChange:  "+queryStr);
			// Matching is a case-sensitive substring test over all stored teams, not just the
			// current branch, and an empty query matches every team. The current team is left
			// unchanged.
			List<SimpleTeam> teamList=new ArrayList<SimpleTeam>();
			for(SimpleTeam team:teamDao.findAll()){
				if(team.getName().contains(queryStr)){
					teamList.add(team);
				}
			}
			
			adapter.clear();
			adapter.addAll(teamList);
			adapter.notifyDataSetChanged();
			return true;
		}
	};

	private View.OnClickListener backOnclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// An empty label means the list shows only the root, either at start or after the root
			// case below, so there is no level to go back to.
			if (StringUtils.isBlank(currTeamView.getText().toString().trim())) {
				// 不能返回
				ApplicationUtil.showTip(TeamSelector.this, "已经在根目录下！");
			} else {
				// Going back from the root returns to the starting view: the label is cleared and
				// only the root is listed. currTeam stays the root, so submit still returns its
				// id.
				if (currTeam.getId().equals(teamDao.getRootTeam().getId())) {
					currTeamView.setText("");
					adapter.clear();
					adapter.addAll(teamDao.getRootTeam());
					adapter.notifyDataSetChanged();
				} else {
					loading=ApplicationUtil.showLoading(TeamSelector.this, "正在加载车队...");
					
					loading.show();

					SimpleTeam fatherTeam = null;

					// Both buttons share this listener, so the clicked view's id chooses between
					// one level up and straight to the root. If the lookup gives null, the
					// position and list stay as they were.
					if (v.getId() == R.id.preTeamBtn) {
						fatherTeam = teamDao.findById(currTeam.getFatherId());
					} else if (v.getId() == R.id.rootBtn) {
						fatherTeam = teamDao.getRootTeam();
					}

					Log.e("fatherId",
							(null == fatherTeam) ? currTeam.getFatherId() : " 名称：" + fatherTeam.getName());

					if (null != fatherTeam) {
						currTeam = fatherTeam;
						currTeamView.setText(currTeam.getName());

						List<SimpleTeam> sonList = teamDao.findByFatherId(currTeam.getId());
						if (sonList != null && sonList.size() > 0) {
							adapter.clear();
							adapter.addAll(sonList);
							adapter.notifyDataSetChanged();
						}
					}

					teamSearchView.clearFocus();
					loading.dismiss();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selector_team);

		teamDao = new SimpleTeamDao(this);

		teamSearchView = (SearchView) this.findViewById(R.id.teamSearch);
		teamListView = (ListView) this.findViewById(R.id.teamList);
		currTeamView = (TextView) this.findViewById(R.id.currTeam);
		preTeamBtn = (ImageButton) this.findViewById(R.id.preTeamBtn);
		rootBtn = (ImageButton) this.findViewById(R.id.rootBtn);
		
		rootBtn.setOnClickListener(backOnclick);

		// The single starting row is the root team. currTeam stays null until a row is tapped,
		// which is why submit refuses until then.
		sonList.add(teamDao.getRootTeam());// 设置根目录节点
		adapter = new TeamSelectorItemAdapter(this, R.layout.selector_team_item, sonList);
		teamListView.setAdapter(adapter);
		teamListView.setOnItemClickListener(chooseTeamListener);

		preTeamBtn.setOnClickListener(backOnclick);
		
		teamSearchView.setQueryHint("搜索车队");
		teamSearchView.setIconifiedByDefault(true);
		teamSearchView.setIconified(true);
		teamSearchView.onActionViewExpanded();
		// Returning true from onClose overrides the default of clearing the query and collapsing,
		// so the view stays expanded as set just above.
		teamSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
			
			@Override
			public boolean onClose() {
				return true;
			}
		});
		teamSearchView.setOnQueryTextListener(queryListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Drops focus on every resume, as the row taps and back buttons also do, so the expanded
		// search view does not keep input focus.
		teamSearchView.clearFocus();
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.submit, menu);
		MenuItem submitMenuItem = menu.findItem(R.id.submitMenuItem);
		submitMenuItem.setOnMenuItemClickListener(submitItemListener);
		return true;
	}

	private void submit() {
		// No tip-free result is possible without a tapped team; once currTeam is set, only its id
		// is returned, not its name.
		if (null == currTeam) {
			ApplicationUtil.showTip(this, "请选择车队!");
		} else {
			Intent returnIntent = new Intent();
			returnIntent.putExtra("teamId", currTeam.getId());
			setResult(Activity.RESULT_OK, returnIntent);
			finish();
		}
	}
}
