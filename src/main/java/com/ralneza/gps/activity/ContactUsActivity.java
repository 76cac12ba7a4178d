/*
 * "联系我们" (home options menu): the customer's own image (custom config key "contactAd") above a
 * list of contacts. The list starts with the support phones from the string resources and then
 * the contacts that load_contacts.jsp returns, each row a [name, phone] array.
 */
package com.ralneza.gps.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.ralneza.gps.R;
import com.ralneza.gps.bean.RspEntity;
import com.ralneza.gps.loader.ImageLoader;
import com.ralneza.gps.util.ApplicationUtil;
import com.ralneza.gps.util.Server;
import com.ralneza.gps.util.ShareConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ContactUsActivity extends Activity {

	private ImageView contactTeamImgView;
	private ListView contactListView;
	private ContactAdapter adapter;
	private ProgressDialog loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_contact_us);

		contactTeamImgView = (ImageView) findViewById(R.id.contactTeamImgView);
		contactListView = (ListView) findViewById(R.id.contactListView);

		// 客户自定义图片
		String imgUrl = ShareConfig.getCustomImgUrl(this, ShareConfig.CFG_CUSTOM_CONTACT_AD);
		// A blank URL from the custom config hides the image view entirely, so the contact list
		// moves up into its space instead of leaving an empty image area above it.
		if (StringUtils.isNotBlank(imgUrl)) {
			new ImageLoader(this).DisplayImage(imgUrl, contactTeamImgView);
		} else {
			contactTeamImgView.setVisibility(View.GONE);
		}

		// The adapter starts from an empty, growable ArrayList because ArrayAdapter.add and addAll
		// change the list they were given. The three fixed support rows go in first, so they stay
		// at the top and any contacts loaded later are appended below them.
		adapter = new ContactAdapter(this, new ArrayList<String[]>());
		adapter.add(new String[] { "业务支持", getString(R.string.busSupportPhone) });
		adapter.add(new String[] { "技术支持", getString(R.string.itSupportPhone) });
		adapter.add(new String[] { "终端支持", getString(R.string.tmnSupportPhone) });
		contactListView.setAdapter(adapter);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The request starts only after onCreate has filled the list, so the fixed rows are
		// already on screen while it runs. The callback dismisses this dialog before it reads the
		// response.
		loading = ApplicationUtil.showLoading(this, "正在加载...");
		Server.loadContacts(this, new Server() {

			@Override
			public void callback(String rspData) {
				loading.dismiss();
				RspEntity rspEntity = JSON.parseObject(rspData, RspEntity.class);
				// rspCode "0" shows the server's rspDesc as a tip, and "9" opens the relogin
				// dialog. Any other code is handled as success, and rows are added only if the
				// response has a "list" key. A success without "list" leaves just the three fixed
				// rows.
				if ("0".equals(rspEntity.getRspCode())) {
					ApplicationUtil.showTip(ContactUsActivity.this, rspEntity.getRspDesc());
				} else if ("9".equals(rspEntity.getRspCode())) {
					ApplicationUtil.showReloginDialog(ContactUsActivity.this);
				} else if (rspEntity.containsKey("list")) {
					// ArrayAdapter.addAll notifies the ListView itself, so the new rows appear
					// without an explicit notifyDataSetChanged.
					adapter.addAll(rspEntity.getList(new TypeReference<ArrayList<String[]>>() {
					}));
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
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 联系人列表适配器，每项为 [名称, 电话]
	 */
	class ContactAdapter extends ArrayAdapter<String[]> {
		private LayoutInflater inflater;

		public ContactAdapter(Context context, List<String[]> list) {
			super(context, R.layout.help_contact_us_item, list);
			inflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row already holds its ViewHolder in the tag, so findViewById runs only
			// when a row is first inflated.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.help_contact_us_item, null);
				holder = new ViewHolder();
				holder.contactNameView = (TextView) convertView.findViewById(R.id.contactNameView);
				holder.contactTelView = (TextView) convertView.findViewById(R.id.contactTelView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String[] item = getItem(position);
			// Each index is checked before it is read, so a row shorter than [name, phone] still
			// renders. For example, ["Sales"] shows "Sales" with an empty phone.
			holder.contactNameView.setText(item.length > 0 ? item[0] : "");
			holder.contactTelView.setText(item.length > 1 ? item[1] : "");
			return convertView;
		}

		class ViewHolder {
			TextView contactNameView;
			TextView contactTelView;
		}
	}
}
