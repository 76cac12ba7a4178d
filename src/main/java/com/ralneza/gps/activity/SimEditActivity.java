/*
 * Lets the user browse a tree of teams and their SIM entries, search SIM numbers and add a SIM to
 * the current team. The list starts with the root team from the local SimpleTeamDao. Tapping a
 * row, moving up, or jumping to the root calls Server.queryTeamSim, and loadSimSrv then replaces
 * the rows, sets currTeam and rewrites the locally stored child teams. The search button sends the
 * typed text to Server.querySim, and querySimSrv shows the matching rows. The add menu sends the
 * entered number with currTeam's id to Server.mdfSim, and the server callback appends the new row.
 * A blank currTeamView label marks the top level, where only the root row is shown.
 */
package com.ralneza.gps.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.ralneza.gps.R;
import com.ralneza.gps.adapter.TeamTmnSimItemAdapter;
import com.ralneza.gps.bean.RspEntity;
import com.ralneza.gps.bean.SimpleTeam;
import com.ralneza.gps.bean.TeamTmnSimItem;
import com.ralneza.gps.db.impl.SimpleTeamDao;
import com.ralneza.gps.util.ApplicationUtil;
import com.ralneza.gps.util.Server;
import com.ralneza.gps.widget.Mvc;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * sim 卡
 * 
 */
public class SimEditActivity extends Activity implements Mvc,
		View.OnClickListener, AdapterView.OnItemClickListener,
		SearchView.OnQueryTextListener, MenuItem.OnMenuItemClickListener {
	private ListView teamListView;
	private SearchView simSearchView;
	private Button searchBtn;
	private ImageButton preTeamBtn;
	private ImageButton rootBtn;
	private TextView currTeamView;
	/**
	 * Team whose contents are listed; null until a row has been opened and again once the list is
	 * back at the root row or shows search results, and the add menu refuses to work while it is
	 * null.
	 */
	private TeamTmnSimItem currTeam;
	/**
	 * Backing list of the adapter; onItemClick reads rows straight from it, so it always matches
	 * what is displayed.
	 */
	private List<TeamTmnSimItem> sonList = new ArrayList<TeamTmnSimItem>();
	private TeamTmnSimItemAdapter adapter;
	private ProgressDialog loading;
	private SimpleTeam rootTeam;
	private SimpleTeamDao teamDao;
	/**
	 * Number typed in the add dialog, kept so the add reply handler can build the new row after
	 * the dialog has closed.
	 */
	private String newSimCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selector_sim);
		this.initView();
		this.setListener();
		this.initData();
	}

	@Override
	protected void onResume() {
		super.onResume();

		simSearchView.clearFocus();
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.add, menu);
		MenuItem menuItem = menu.findItem(R.id.menu_add);
		menuItem.setOnMenuItemClickListener(this);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void initView() {
		this.teamDao = new SimpleTeamDao(this);
		this.simSearchView = (SearchView) this.findViewById(R.id.simSearch);
		this.searchBtn = (Button) this.findViewById(R.id.searchBtn);
		this.teamListView = (ListView) this.findViewById(R.id.teamList);
		this.currTeamView = (TextView) this.findViewById(R.id.currTeam);
		this.preTeamBtn = (ImageButton) this.findViewById(R.id.preTeamBtn);
		this.rootBtn = (ImageButton) this.findViewById(R.id.rootBtn);
	}

	@Override
	public void setListener() {
		this.rootBtn.setOnClickListener(this);
		this.preTeamBtn.setOnClickListener(this);
		this.searchBtn.setOnClickListener(this);
		this.teamListView.setOnItemClickListener(this);

		this.simSearchView.setOnCloseListener(new SearchView.OnCloseListener() {

			@Override
			public boolean onClose() {
				return true;
			}
		});

		this.simSearchView.setOnQueryTextListener(this);
	}

	@Override
	public void initData() {
		simSearchView.setQueryHint("搜索sim卡号");
		simSearchView.setIconifiedByDefault(true);
		simSearchView.setIconified(true);
		simSearchView.onActionViewExpanded();

		// The list opens with a single root row built from the locally stored root team.
		rootTeam = teamDao.getRootTeam();
		sonList.add(this.rootTeam.toTeamTmnItem());

		adapter = new TeamTmnSimItemAdapter(SimEditActivity.this,
				R.layout.tmn_team_item, sonList, false);
		this.teamListView.setAdapter(adapter);
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		return false;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.searchBtn) {
			// The typed text is read from the SearchView's inner text field, found by the platform
			// id name "android:id/search_src_text".
			int identifer = simSearchView
					.getContext()
					.getResources()
					.getIdentifier("android:id/search_src_text", null, null);
			TextView tv = (TextView) simSearchView.findViewById(identifer);
			String simCode = tv.getText().toString();

			if (StringUtils.isBlank(simCode)) {
				ApplicationUtil.showTip(SimEditActivity.this, "请输入查询信息！");
			} else {
				// Blanking the label marks the view as top level, so the up and root buttons
				// afterwards reset the list to the root row; the results belong to no team.
				currTeamView.setText("");
				currTeam = null;
				loading = ApplicationUtil.showLoading(SimEditActivity.this,
						"正在加载...");
				loading.show();

				Server.querySim(this, simCode, this.querySimSrv);
			}

		} else if (view.getId() == R.id.preTeamBtn
				|| view.getId() == R.id.rootBtn) {
			// Both the up and root buttons arrive here; a blank label also follows a search, so
			// this branch replaces search results with the root row.
			if (StringUtils.isBlank(this.currTeamView.getText().toString()
					.trim())) {// 已在根目录下
				ApplicationUtil.showTip(SimEditActivity.this, "已经在根目录下！");
				adapter.clear();

				adapter.add(this.rootTeam.toTeamTmnItem());
				adapter.notifyDataSetChanged();
			} else {

				// 判断是否是根目录，如果是根目录，就直接刷新解决
				if (currTeam.getTeamId()
						.equals(this.teamDao.getRootTeam().getId())) {

					// 清除当前车队显示，并刷新，重置
					currTeamView.setText("");
					currTeam = null;
					adapter.clear();

					// The root row is rebuilt by hand with "0" at index 0, the same layout
					// loadSimSrv treats as a team row.
					SimpleTeam rootTeam = this.teamDao.getRootTeam();
					TeamTmnSimItem team = new TeamTmnSimItem(new String[] {
							"0", rootTeam.getId(),
							rootTeam.getName(), rootTeam.getFatherId() });

					adapter.addAll(team);
					adapter.notifyDataSetChanged();

				} else {
					loading = ApplicationUtil.showLoading(SimEditActivity.this,
							"正在加载车队...");
					loading.show();

					SimpleTeam fatherTeam = null;

					// Up looks the parent up in the local store by currTeam's father id, root
					// takes the stored root; if no team is found, no request is sent and the
					// loading dialog is closed again.
					if (view.getId() == R.id.preTeamBtn) {
						fatherTeam = teamDao.findById(currTeam.getFatherId());
					} else if (view.getId() == R.id.rootBtn) {
						fatherTeam = teamDao.getRootTeam();
					}

					// Logs the father id when the lookup found nothing, otherwise the parent's
					// name.
					Log.e("fatherId",
							fatherTeam == null ? currTeam.getFatherId()
									: " 名称：" + fatherTeam.getName());

					simSearchView.clearFocus();

					if (fatherTeam != null) {
						currTeam = fatherTeam.toTeamTmnItem();
						currTeamView.setText(currTeam.getTeamName());

						Server.queryTeamSim(this, currTeam.getTeamId(),
								this.loadSimSrv);
					} else {
						loading.dismiss();
					}
				}
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		loading = ApplicationUtil.showLoading(SimEditActivity.this, "加载车队...");
		loading.show();
		// The position indexes sonList directly, which matches the screen because it is the
		// adapter's own list.
		currTeam = sonList.get(position);
		currTeamView.setText(currTeam.getTeamName());

		Server.queryTeamSim(this, currTeam.getTeamId(), this.loadSimSrv);
	}

	// 查询tmn sim信息
	private Server querySimSrv = new Server() {
		@Override
		public void callback(String rspData) {
			loading.dismiss();

			RspEntity rspEntity = JSON.parseObject(rspData, RspEntity.class);

			if ("0".equals(rspEntity.getRspCode())) {
				ApplicationUtil.showTip(SimEditActivity.this,
						rspEntity.getRspDesc());

			} else if ("9".equals(rspEntity.getRspCode())) {
				// Code "9" returns early, skipping the clearFocus call at the end.
				ApplicationUtil.showReloginDialog(SimEditActivity.this);
				return;

			} else {
				// Any reply that is not "0" or "9" clears the rows, so a reply with no "list"
				// leaves the list empty.
				adapter.clear();

				if (rspEntity.containsKey("list")) {
					List<String[]> list = rspEntity
							.getList(new TypeReference<List<String[]>>() {
							});

					for (String[] strings : list) {
						adapter.add(new TeamTmnSimItem(strings));
					}
				}

				adapter.notifyDataSetChanged();

			}

			simSearchView.clearFocus();
		}

	};

	// 加载车队信息
	private Server loadSimSrv = new Server() {

		@Override
		public void callback(String rspData) {
			loading.dismiss();

			RspEntity rspEntity = JSON.parseObject(rspData, RspEntity.class);
			if ("0".equals(rspEntity.getRspCode())) {
				ApplicationUtil.showTip(SimEditActivity.this,
						rspEntity.getRspDesc());
			} else if ("9".equals(rspEntity.getRspCode())) {
				ApplicationUtil.showReloginDialog(SimEditActivity.this);
				return;
			} else {
				String teamName = (String) rspEntity.get("teamName");
				String parentId = (String) rspEntity.get("parentId");
				String teamId = (String) rspEntity.get("teamId");
				// currTeam and the label are rebuilt from the team fields the reply carries, so
				// after an up or root move they describe the team the server returned.
				currTeam = new SimpleTeam(teamId, teamName, parentId)
						.toTeamTmnItem();
				currTeamView.setText(currTeam.getTeamName());
				// Stored children of this team are deleted first and then replaced by this reply's
				// team rows; when the reply has no "list", they are only deleted.
				teamDao.deleteByFatherId(teamId);

				List<SimpleTeam> list = new ArrayList<SimpleTeam>();
				adapter.clear();

				if (rspEntity.containsKey("list")) {
					List<String[]> tmns = rspEntity
							.getList(new TypeReference<List<String[]>>() {
							});

					for (String[] strings : tmns) {

						// A row starting with "0" holds id, name and father id and becomes
						// SimpleTeam(id, name, father id) for local storage; every row, team or
						// not, is also displayed.
						if ("0".equals(strings[0])) {
							SimpleTeam team = new SimpleTeam(strings[1],
									strings[2], strings[3]);
							list.add(team);
						}

						adapter.add(new TeamTmnSimItem(strings));
					}

					teamDao.addAll(list);

				}

				adapter.notifyDataSetChanged();
			}

			simSearchView.clearFocus();
		}

	};

	@Override
	public boolean onMenuItemClick(MenuItem menu) {

		if (menu.getItemId() == R.id.menu_add) {

			// Adding needs a target team, which exists only while an opened team is listed.
			if (this.currTeam == null) {
				ApplicationUtil.showTip(SimEditActivity.this, "不允许在根目录下添加SIM卡。");
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);

				LayoutInflater inflater = (LayoutInflater) this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				final View inputView = inflater.inflate(
						R.layout.sim_item_add, null);
				builder.setTitle("添加SIM卡信息");

				builder.setView(inputView);
				final EditText simCodeView = (EditText) inputView
						.findViewById(R.id.simCodeView);
				final TextView tmnTeamNameView = (TextView) inputView
						.findViewById(R.id.tmnTeamNameView);
				
				tmnTeamNameView.setText(currTeam.getTeamName());
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								newSimCode = simCodeView.getText().toString();

								if (StringUtils.isBlank(newSimCode)) {
									ApplicationUtil.showTip(SimEditActivity.this,
											"请录入SIM卡号!");
								} else {
									// The request is sent only for a non-blank number, with action
									// "add" and currTeam's team id.
									Server.mdfSim(SimEditActivity.this, "add",
											newSimCode,
											currTeam.getTeamId(), server);
									dialog.dismiss();
								}

							}
						});

				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});

				final AlertDialog dialog = builder.create();
				dialog.show();

			}
		}

		// Returning false leaves the event unconsumed, so normal menu handling continues.
		return false;
	}

	private Server server = new Server() {

		@Override
		public void callback(String rspData) {
			// The add request opens no loading dialog of its own, so one is dismissed only if it
			// is still showing.
			if (loading.isShowing()) {
				loading.dismiss();
			}

			RspEntity rspEntity = JSON.parseObject(rspData, RspEntity.class);
			if ("0".equals(rspEntity.getRspCode())) {
				ApplicationUtil
						.showTip(SimEditActivity.this, rspEntity.getRspDesc());
			} else if ("9".equals(rspEntity.getRspCode())) {
				ApplicationUtil.showReloginDialog(SimEditActivity.this);
			} else {
				ApplicationUtil.showTip(SimEditActivity.this, "添加成功!");
				
				// The new row puts "1" at index 0, the layout of a non-team row, followed by the
				// team id and the number; it is appended without reloading the team.
				TeamTmnSimItem tmnItem = new TeamTmnSimItem(new String[] {
						"1", currTeam.getTeamId(), newSimCode });
				adapter.add(tmnItem);
				adapter.notifyDataSetChanged();

			}

		}
	};
}
