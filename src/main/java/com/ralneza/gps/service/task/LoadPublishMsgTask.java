package com.ralneza.gps.service.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.ralneza.gps.bean.RspEntity;
import com.ralneza.gps.callback.ContextTask;
import com.ralneza.gps.util.Server;
import com.ralneza.gps.util.ShareConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 后台同步发布信息<br>
 * 请求上次同步时间(PUB_MSG_SYN_TIME)之后的新信息，保存新的同步时间，并把新信息加到未读信息(PUB_MSG_NO_READ)前面。
 * run() 只发出异步请求，可以在主线程调用；PublishMsgActivity 用 saveMsgs 保存同样的应答。
 */
public class LoadPublishMsgTask extends ContextTask {

	@Override
	public void run() {
		final Context ctx = getContext();
		String synTime = ShareConfig.getSharedPreferences(ctx)
				.getString(ShareConfig.getUserNameKey(ctx, "PUB_MSG_SYN_TIME"), "");
		Server.loadMsgs(ctx, synTime, new Server() {
			public void callback(String result) {
				RspEntity rspEntity = JSON.parseObject(result, RspEntity.class);
				// "0" 无新信息，"9" 需要重新登录(由前台界面提示)，都不保存
				if (rspEntity != null && !"0".equals(rspEntity.getRspCode())
						&& !"9".equals(rspEntity.getRspCode())) {
					saveMsgs(ctx, rspEntity);
				}
			}
		});
	}

	/**
	 * 保存 load_msg.jsp 的应答：只在应答含 "list" 时先保存新的同步时间，再把新信息放在已存未读信息之前，
	 * 如已存[A,B]加新取[C]为[C,A,B]，不去重。
	 */
	public static void saveMsgs(Context ctx, RspEntity rspEntity) {
		if (!rspEntity.containsKey("list")) {
			return;
		}
		SharedPreferences config = ShareConfig.getSharedPreferences(ctx);
		Editor editor = config.edit();
		editor.putString(ShareConfig.getUserNameKey(ctx, "PUB_MSG_SYN_TIME"), (String) rspEntity.get("synTime"));
		editor.commit();

		List<String[]> msgs = rspEntity.getList(new TypeReference<ArrayList<String[]>>() {});
		String noReadKey = ShareConfig.getUserNameKey(ctx, "PUB_MSG_NO_READ");
		String json = config.getString(noReadKey, "");
		if (StringUtils.isNotBlank(json)) {
			List<String[]> oldMsgs = JSON.parseObject(json, new TypeReference<ArrayList<String[]>>() {});
			msgs.addAll(oldMsgs);
		}
		editor = config.edit();
		editor.putString(noReadKey, JSON.toJSONString(msgs));
		editor.commit();
	}
}
