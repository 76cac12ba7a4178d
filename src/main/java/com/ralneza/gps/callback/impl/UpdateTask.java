/*
 * Checks the server for a newer app build and, if the user agrees, downloads the package to
 * external storage and opens it for installation. run records the installed version code and
 * passes the server URL to Server.invork with the callback below. The callback fills the
 * newVersion, newVersionName, newVersionFile and fileLen fields, which the dialog and download
 * code read later. setContext must be called before run, because every step uses getContext.
 */
package com.ralneza.gps.callback.impl;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.ralneza.gps.callback.ContextTask;
import com.ralneza.gps.util.ApplicationUtil;
import com.ralneza.gps.util.Server;
import com.ralneza.gps.util.ShareConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateTask extends ContextTask {

	/**
	 * Installed version code; it stays -1 until run reads it.
	 */
	private int version = -1;

	private int newVersion;

	private String newVersionName;
	private String newVersionFile;

	/**
	 * Expected size taken from the server reply; it is the denominator for download progress.
	 */
	private long fileLen;
	
	ProgressDialog pBar;

	private Server server = new Server() {
		public void callback(String result) {
			// The server answers "error" on failure and "ok" when no update exists, and anything
			// else is parsed as an update record.
			if ("error".equals(result)) {
				Log.e("获取升级版本信息失败", result);
			} else if ("ok".equals(result)) {
				Log.e("无升级版本信息", result);
			} else {
				// Expects at least four pipe-separated fields, with the pipe escaped because split
				// takes a regex. Example: "12|1.2|app.apk|204800" gives version 12, name 1.2, file
				// app.apk and length 204800.
				String[] reval = result.split("\\|"); // 参数:version,versionName,versionFile,length
				
				newVersion=Integer.parseInt(reval[0]);
				newVersionName=reval[1];
				newVersionFile=reval[2];
				fileLen=Long.parseLong(reval[3]);
				
				// The file name comes from the server and is later used as a path under external
				// storage, so names that resolve outside that directory are rejected before any
				// prompt.
				if (!isInsideDir(Environment.getExternalStorageDirectory(), newVersionFile)) {
					Log.e("升级文件名无效", newVersionFile);
					return;
				}
				
				// Only a strictly higher version code prompts the user; an equal code does
				// nothing.
				if(newVersion>version){
					doUpdateNewVersion();
				}
			}
		}
	};

	/**
	 * Canonicalises both paths, which resolves ".." and links, then checks the prefix. The added
	 * trailing separator stops a sibling such as /sdcard2 from matching base /sdcard. "../x.apk"
	 * resolves outside and returns false, as do null names, empty names and I/O errors.
	 */
	private static boolean isInsideDir(File base, String name) {
		if (name == null || name.length() == 0) {
			return false;
		}
		try {
			String basePath = base.getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			String filePath = new File(base, name).getCanonicalPath();
			return filePath.startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public void run() {
		// version is set before invork so that the callback compares against the installed code
		// rather than -1.
		version=ApplicationUtil.getVersion(getContext());
		String url = ShareConfig.getDefaultSrvUrl(getContext());
		pBar = new ProgressDialog(getContext());
		Server.invork(url,server);
	}

	private void doUpdateNewVersion() {
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("发现新版本:");
		sBuffer.append(newVersionName);
		sBuffer.append(" Code:");
		sBuffer.append(newVersion);
		sBuffer.append(", 是否更新?");
		Dialog dialog = new AlertDialog.Builder(getContext())
				.setTitle("软件更新").setMessage(sBuffer.toString())
				// 设置内容
				.setPositiveButton("更新",// 设置确定按钮
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								pBar = new ProgressDialog(getContext());    
								pBar.setTitle("正在下载");    
								pBar.setMessage("请稍候...");    
								pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
								
								String downUrl = ShareConfig.getDefaultSrvUrl(getContext());
								
								// Builds the download URL as server base + "update" + separator +
								// file name, so a base ending in a slash and file app.apk give
								// <base>update/app.apk.
								downUrl=downUrl.concat("update").concat(File.separator).concat(newVersionFile);
								downFile(downUrl);
							}

						})
				.setNegativeButton("暂不更新",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						}).create();// 创建
		// 显示对话框
		dialog.show();
	}

	private void downFile(final String url) {
		Log.e(" 升级文件链接-->", url);
		pBar.show();
		pBar.setMax(100);
		 
	    AsyncTask<String, Integer, String> task = new AsyncTask<String, Integer, String>() {
			@Override
			protected String doInBackground(String... params) {
				int count = 0;
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				try {
					HttpResponse response = client.execute(get);
					HttpEntity entity = response.getEntity();
					long length = entity.getContentLength();
					Log.e(" 升级文件大小-->", length+"");
				    InputStream is = entity.getContent();
				    FileOutputStream fileOutputStream = null;
				    if (is != null) 
				    {
				        File file = new File(Environment.getExternalStorageDirectory(), newVersionFile);
				        fileOutputStream = new FileOutputStream(file);
				        byte[] buf = new byte[1024];
				        int ch = -1;
				        while ((ch = is.read(buf)) != -1) {
				            fileOutputStream.write(buf, 0, ch);
				            count += ch;
				            // Progress uses the server-reported length, not the response length;
				            // for example 51200 of 204800 bytes gives 25.
				            int progress = (int)(count*100/fileLen);
				            onProgressUpdate(progress);
				        }
				    }
				    if (fileOutputStream != null) {
				        fileOutputStream.flush();
				        fileOutputStream.close();
				    }
				    return "ok";
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Any protocol or I/O failure ends here with null, which onPostExecute treats as a
				// failed download.
				return null;
			}
			 
			protected void onProgressUpdate(Integer... values)
			{
			    pBar.setProgress(values[0]);
			}
			
			protected void onPostExecute(String result)
			{
				pBar.dismiss();
				// 下载失败时不安装残缺的升级文件
				if (result == null) {
					ApplicationUtil.showTip(getContext(), "升级文件下载失败，请稍后重试！");
					return;
				}
				// Opens the same file the download wrote, with the package-archive MIME type, so
				// that the system installer handles it.
				Intent intent = new Intent(Intent.ACTION_VIEW);
			    intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), newVersionFile)), "application/vnd.android.package-archive");
			    getContext().startActivity(intent);

			}
	    };
	    // The argument is ignored because doInBackground uses the url captured from downFile.
	    task.execute("");   
	    
	}

}
