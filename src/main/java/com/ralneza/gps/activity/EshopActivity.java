/*
 * Shows one shop's web page (opened from ShopListActivity with the extras "shopName" and "webUrl"):
 * the shop name as the title and the page in a WebView, whose links open inside it.
 */
package com.ralneza.gps.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralneza.gps.R;

public class EshopActivity extends Activity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_detail);

		String shopName = getIntent().getStringExtra("shopName");// 商店名称
		String webUrl = getIntent().getStringExtra("webUrl");// 链接
		setTitle(shopName);

		webView = (WebView) findViewById(R.id.webView);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(webUrl);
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
