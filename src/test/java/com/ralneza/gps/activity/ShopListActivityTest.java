/*
 * Checks the shop list against the server's shop data. Two shops load, and tapping the second
 * opens the web page screen, titled with the shop's name, at the URL passed in the intent; that
 * URL serves a page naming the shop. With the shop array emptied, the list stays empty and a toast
 * says there are no shops.
 */
package com.ralneza.gps.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralneza.gps.AppTestCase;
import com.ralneza.gps.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ShopListActivityTest extends AppTestCase {

	@Test
	public void listsTheServersShopsAndOpensTheTappedShopsPage() throws Exception {
		loggedInAs("admin", 0);
		ShopListActivity list = start(ShopListActivity.class);
		ListView listView = (ListView) list.findViewById(R.id.shopListView);
		waitUntil(() -> listView.getAdapter().getCount() == 2);
		TextView second = (TextView) listView.getAdapter().getView(1, null, listView).findViewById(R.id.nameView);
		assertEquals("安途汽车保养中心", second.getText().toString());

		// A null view is passed, so the shop is chosen from position 1 alone.
		listView.performItemClick(null, 1, 1);
		Intent open = startedBy(list);
		assertEquals(EshopActivity.class.getName(), open.getComponent().getClassName());
		EshopActivity shop = start(EshopActivity.class, open);
		assertEquals("安途汽车保养中心", shop.getTitle().toString());
		String url = shadowOf((WebView) shop.findViewById(R.id.webView)).getLastLoadedUrl();
		assertEquals(open.getStringExtra("webUrl"), url);
		// Reads the loaded URL over the network to prove that it points at a page the server
		// really serves for this shop.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>安途汽车保养中心</h1>"));
		}
	}

	@Test
	public void noShopsShowsTheNoShopTip() {
		loggedInAs("admin", 0);
		// The shops are emptied under the data object's lock before the activity starts, so its
		// first request already sees none.
		synchronized (server.data()) {
			server.data().getJSONArray("shops").clear();
		}
		ShopListActivity list = start(ShopListActivity.class);
		waitUntil(() -> "没有电子商店信息！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, ((ListView) list.findViewById(R.id.shopListView)).getAdapter().getCount());
	}
}
