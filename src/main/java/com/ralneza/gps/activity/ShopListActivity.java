/*
 * Lists shops fetched from the server and opens each one in EshopActivity. onPostCreate shows a
 * loading dialog and calls Server.loadShops. The callback turns every string array in the reply's
 * "list" into a ViewItemParam that keeps the whole array as its params. The click listener later
 * reads the name and link back out of that array into the Intent extras.
 */
package com.ralneza.gps.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.ralneza.gps.R;
import com.ralneza.gps.bean.RspEntity;
import com.ralneza.gps.util.ApplicationUtil;
import com.ralneza.gps.util.Server;
import com.ralneza.gps.widget.adapter.ViewItemAdapter;
import com.ralneza.gps.widget.bean.ViewItemParam;

import java.util.ArrayList;
import java.util.List;

public class ShopListActivity extends Activity {
	private ListView shopListView;
	private List<ViewItemParam> menuList = new ArrayList<ViewItemParam>();
	private ViewItemAdapter itemAdapter;
	/**
	 * Created in onPostCreate and dismissed first thing in the reply callback, whatever the reply
	 * code.
	 */
	private ProgressDialog loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_list);

		this.shopListView = (ListView) this.findViewById(R.id.shopListView);
		this.shopListView.setOnItemClickListener(shopItemClickListener);

		itemAdapter = new ViewItemAdapter(this, R.layout.common_list_item,
				menuList);
		this.shopListView.setAdapter(itemAdapter);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		loading = ApplicationUtil.showLoading(ShopListActivity.this, "正在加载...");
		Server.loadShops(this, new Server() {

			@Override
			public void callback(String rspData) {
				loading.dismiss();

				RspEntity rspEntity = JSON.parseObject(rspData, RspEntity.class);

				// Code "0" shows a fixed no-shop tip rather than the server's description; "9"
				// opens the re-login dialog.
				if ("0".equals(rspEntity.getRspCode())) {
					ApplicationUtil.showTip(ShopListActivity.this, "没有电子商店信息！");

				} else if ("9".equals(rspEntity.getRspCode())) {
					ApplicationUtil.showReloginDialog(ShopListActivity.this);

				} else {

					if (rspEntity.containsKey("list")) {
						List<String[]> list = rspEntity
								.getList(new TypeReference<ArrayList<String[]>>() {
								});

						// The rows are cleared only when a list arrives, so other replies leave
						// the current rows in place.
						itemAdapter.clear();

						for (String[] item : list) {
							// Each array needs at least three entries: index 1 is the title here,
							// and the whole array is kept so a click can also read index 2.
							itemAdapter.add(new ViewItemParam(item[1],
									R.drawable.home_icon12, EshopActivity.class,
									item));
						}

						itemAdapter.notifyDataSetChanged();
					}

				}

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
			this.finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private AdapterView.OnItemClickListener shopItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			ViewItemParam item = itemAdapter.getItem(position);
			// Indexes follow the reply's row layout: 1 is the shop name and 2 the web link, both
			// passed to EshopActivity under "shopName" and "webUrl".
			String[] params = (String[]) item.getParams();
			Intent intent = new Intent(ShopListActivity.this,
					item.getActivityClazz());
			Bundle bundle = new Bundle();
			bundle.putString("shopName", params[1]);// 商店名称
			bundle.putString("webUrl", params[2]);// 链接
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};


}
