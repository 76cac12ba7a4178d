/*
 * Shows a server list with a built-in default first and saved entries after it, and lets the user
 * pick or add one. Picking a row stores that server's address under SERVER_URL in the shared
 * preferences. Adding writes a new entry to the database and appends it to the list object the
 * adapter holds. The list is rebuilt each time the view is created, so saved servers are reloaded
 * from the database at that point.
 */
package com.ralneza.gps.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.ralneza.gps.R;
import com.ralneza.gps.adapter.ServerListAdapter;
import com.ralneza.gps.bean.ServerUrlCfg;
import com.ralneza.gps.db.impl.ServerUrlCfgDao;
import com.ralneza.gps.util.ShareConfig;
import com.ralneza.gps.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧滑菜单中的服务器列表：默认服务器加上本地保存的服务器，点击选中(保存为SERVER_URL)，
 * 可以新增；修改和删除由 ServerListAdapter 完成。与登录界面的服务器列表相同。
 */
public class ServerListFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

	private ListView serverListView;
	private ServerListAdapter serverListAdapter;
	private ServerUrlCfgDao srvDao;
	/**
	 * Shared with serverListAdapter: changes are made to this list and then announced with
	 * notifyDataSetChanged.
	 */
	private List<ServerUrlCfg> serverList = new ArrayList<ServerUrlCfg>();

	public ServerListFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.login_server_list, container, false);

		// Cleared first because this field outlives the view. Without it, recreating the view
		// would add the default and saved servers a second time.
		serverList.clear();
		serverListView = (ListView) view.findViewById(R.id.serverListView);
		serverListAdapter = new ServerListAdapter(getActivity(), serverList);
		serverListView.setAdapter(serverListAdapter);
		serverListView.setOnItemClickListener(this);
		// 添加服务器
		view.findViewById(R.id.addServerView).setOnClickListener(this);

		srvDao = new ServerUrlCfgDao(getActivity());
		// The default entry has an empty id and takes its IP and port from string resources. This
		// code never reads it from or writes it to the database.
		ServerUrlCfg defaultSrv = new ServerUrlCfg("", "默认", getResources().getString(R.string.serverIp),
				getResources().getString(R.string.serverPort));
		serverList.add(defaultSrv);
		// Appended after the default, so position 0 holds the default server when the view is
		// created.
		serverList.addAll(srvDao.findAll());
		serverListAdapter.notifyDataSetChanged();
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		ServerUrlCfg serverUrlCfg = serverListAdapter.getItem(position);
		SharedPreferences.Editor editor = ShareConfig.getSharedPreferences(getActivity()).edit();
		editor.putString("SERVER_URL", serverUrlCfg.getServerUrl());
		// commit writes the preference synchronously before the list is redrawn.
		editor.commit();
		serverListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.login_server_list_item_add, null);
		builder.setTitle("增加服务器");
		builder.setView(dialogView);

		final EditText serverName = (EditText) dialogView.findViewById(R.id.serverNameView);
		final EditText serverIp = (EditText) dialogView.findViewById(R.id.serverIpView);
		final EditText serverPort = (EditText) dialogView.findViewById(R.id.serverPortView);
		// The port field opens prefilled with 80.
		serverPort.setText("80");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 新增
				ServerUrlCfg srvCfg = new ServerUrlCfg(StringUtil.getUUID(), serverName.getText().toString(),
						serverIp.getText().toString(), serverPort.getText().toString());
				// The typed name, IP and port are stored as entered under a fresh UUID. The entry
				// is also appended in memory, so the list updates without reloading the database.
				srvDao.add(srvCfg);
				serverList.add(srvCfg);
				serverListAdapter.notifyDataSetChanged();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}
}
