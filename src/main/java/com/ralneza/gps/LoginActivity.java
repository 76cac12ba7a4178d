/*
 * The login screen: a left sliding menu lists a built-in default server followed by the stored
 * server entries, and tapping one writes its URL to SERVER_URL in shared preferences. The form is
 * prefilled from those preferences and from the login-history table. After creation the activity
 * asks the server for version info, and when the reported version code is higher than the
 * installed one it offers a download into external storage followed by installation. Submitting
 * calls Server.login; a "1" reply saves the username, optional password, user type and session id,
 * inserts or updates the history row, and starts PhoneLoginActivity.
 */
package com.ralneza.gps;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.ralneza.gps.activity.DemoActivity;
import com.ralneza.gps.activity.HelpCtgActivity;
import com.ralneza.gps.adapter.ServerListAdapter;
import com.ralneza.gps.bean.RspEntity;
import com.ralneza.gps.bean.ServerUrlCfg;
import com.ralneza.gps.bean.UserLoginHis;
import com.ralneza.gps.db.impl.ServerUrlCfgDao;
import com.ralneza.gps.db.impl.UserLoginHisDao;
import com.ralneza.gps.util.ApplicationUtil;
import com.ralneza.gps.util.StringUtil;
import com.ralneza.gps.util.DateUtil;
import com.ralneza.gps.util.FileUtil;
import com.ralneza.gps.util.Server;
import com.ralneza.gps.util.ShareConfig;
import com.ralneza.gps.widget.dialog.DialogCallBack;
import com.ralneza.gps.widget.dialog.LoginHisDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 
 * 功   能： 系统登录模块
 *
 */
public class LoginActivity extends Activity implements DialogCallBack,OnTouchListener,OnItemClickListener,OnClickListener{
    /**
     * Built over serverList in onCreate; both onCreate and the add-server dialog append to
     * serverList and then call notifyDataSetChanged on this adapter.
     */
    private ServerListAdapter serverListAdapter;
    /**
     * Left-side menu holding the server list; the action bar home or icon item opens and closes it
     * through onOptionsItemSelected.
     */
    private SlidingMenu menu;
    // 服务器列表
    public ListView serverListView;
    
	// 登录用户用户名输入框
	private EditText username;
	// 登录用户用户密码输入框
	private EditText password;
	// 用户名密码记录弹出框
	private ListPopupWindow userLpw;
	// 用户登陆记录
	private List<UserLoginHis> userList;
	// 是否保存密码
	private CheckBox isSavePwdCbox;
	// 系统登录按钮
	private Button submitBtn;
	// 用户登陆记录对象
	private UserLoginHisDao userLoginHisDao;
	// 配置信息
	private SharedPreferences config;

	// 用户类型选择框
	private Spinner userTypeSpinner;

	// 用户类型
	private int userType;

	// 用户登陆记录描述对象
	private TextView loginHisText;
	/**
	 * Opens DemoActivity when tapped.
	 */
	private TextView funDemo;
	
	// 下载版本文件名称
	private String newVersionFile;
	// 下载版本名称
	private String newVersionName;
	// 新版本版本号
	private int newVersion;
	// 当前版本
	private int version = -1;
	//文件大小
	private long fileLen;
	/**
	 * Created only when the user accepts the update prompt; downFile shows it and the download
	 * task updates and dismisses it, so it must exist before downFile runs.
	 */
	private ProgressDialog pBar;
	private TextView help;
	/**
	 * Read once in onCreate to fill the menu and written by the add-server dialog.
	 */
	private ServerUrlCfgDao srvDao;
	/**
	 * Position 0 is the built-in default server, stored entries follow in the order findAll
	 * returns them, and entries added from the dialog go at the end.
	 */
	private List<ServerUrlCfg> serverList = new ArrayList<ServerUrlCfg>();
	/**
	 * Views are looked up before the listeners, adapters and popup that refer to them are
	 * attached, and serverList is filled before the adapter is notified.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		
		// 配置侧滑菜单显示
		menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.LEFT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        menu.setShadowDrawable(R.color.black);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeEnabled(true);
        menu.setFadeDegree(0.5f);
        // SLIDING_CONTENT makes the menu slide the activity's content area rather than the whole
        // window.
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        
        // Inflated with no parent because setMenu places it inside the sliding menu.
        View view = getLayoutInflater().inflate(R.layout.login_server_list, null);
        menu.setMenu(view);
        
        serverListView = (ListView) view.findViewById(R.id.serverListView);
        serverListAdapter = new ServerListAdapter(this,serverList);
        serverListView.setAdapter(serverListAdapter);
        // 添加服务器
        LinearLayout addServerBtn = (LinearLayout) view.findViewById(R.id.addServerView);
        addServerBtn.setOnClickListener(this);
        
        srvDao = new ServerUrlCfgDao(this);
        final List<ServerUrlCfg> list = srvDao.findAll();
        // The default entry comes from string resources with an empty id, so it is not a database
        // row.
        ServerUrlCfg defaultSrv = new ServerUrlCfg("","默认",this.getResources().getString(R.string.serverIp),this.getResources().getString(R.string.serverPort));
        serverList.add(defaultSrv);
        serverList.addAll(list);
        serverListAdapter.notifyDataSetChanged();
        serverListView.setOnItemClickListener(this);
        
		// 配置信息
		config = ShareConfig.getSharedPreferences(this);

        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
        // The password is prefilled only when IS_SAVE_PWD is true, which is also the value when
        // the key is missing; otherwise the field stays empty.
        username.setText(config.getString("USER_NAME", ""));
		password.setText(config.getBoolean("IS_SAVE_PWD", true) ? config.getString("USER_PWD", "") : "");

		userLoginHisDao = new UserLoginHisDao(LoginActivity.this);

		userList = userLoginHisDao.findAll();

		List<String> userNameList = new ArrayList<String>();
		// Labels are built in the same order as userList, so popup position i matches
		// userList.get(i) in userChooseClickListener. Type "1" is labelled as a personal user and
		// every other value as a group user.
		for (UserLoginHis user : userList) {
			// 1-个人用户
			if ("1".equals(user.getUserType())) {//个人用户
				userNameList.add("个人用户: " + user.getUserName());
			} else {//集团用户
				userNameList.add("集团用户: " + user.getUserName());
			}
		}

		// Anchored under the username field; onTouch opens it from the field's right-hand icon,
		// and dismissListener swaps the icon back when it closes.
		userLpw = new ListPopupWindow(this);
		userLpw.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_list_item_1, userNameList));
		userLpw.setOnItemClickListener(userChooseClickListener);
		userLpw.setAnchorView(username);
		userLpw.setModal(true);
		userLpw.setOnDismissListener(dismissListener);
		username.setOnTouchListener(this);

		// 系统登录按钮
		submitBtn = (Button) findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(submitBtnClick);

		// 是否保存密码
		isSavePwdCbox = (CheckBox) findViewById(R.id.isSavePwdCbox);
		// Because IS_SAVE_PWD defaults to true, the checkbox starts ticked on a first run.
		boolean isSavePwd = config.getBoolean("IS_SAVE_PWD", true);
		isSavePwdCbox.setChecked(isSavePwd);

		// 用户类型
		userType = config.getInt("USER_TYPE", 0);// 用户类型存取

		// 用户类型选择框
		userTypeSpinner = (Spinner) findViewById(R.id.userType);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.userTypeArray, R.layout.spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		userTypeSpinner.setAdapter(adapter);
		// USER_TYPE holds a spinner position, so a missing key (0) selects the first entry of
		// userTypeArray.
		userTypeSpinner.setSelection(userType);

		// 用户登陆记录描述对象
		loginHisText = (TextView) findViewById(R.id.loginHisText);
		loginHisText.setOnClickListener(loginHisTextClickListener);
		// 演示
		funDemo = (TextView) findViewById(R.id.funDemo);
		funDemo.setOnClickListener(funDemoClickListener);
		
		//帮助
		help = (TextView) findViewById(R.id.help);
		help.setOnClickListener(helpClickListener);
		
		// Replaces the initial -1; updateServer compares this value with the server's verCode.
		version = ApplicationUtil.getVersion(this);
		Log.e("当前软件版本", String.valueOf(version));

        setTitle("");
	}
	
	/**
	 * The version request starts once creation has finished. Its URL is the stored server URL with
	 * "get_version.jsp" appended, and the reply goes to updateServer.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
	  super.onPostCreate(savedInstanceState);
	  String url = ShareConfig.getServerUrl(LoginActivity.this)+"get_version.jsp";
	  Server.invork(url, updateServer);
	}
	
	/**
	 * Parses the reply as RspEntity. Code "0" is only logged, while code "1" fills the update
	 * fields from verCode, verName, fileName and fileSize before the comparison; any other code
	 * does nothing. Parse errors, missing keys, bad numbers and the IOException from
	 * resolveUpdateFile all land in the catch, so the prompt is not shown. Example: installed 13,
	 * server 14 prompts; server 13 does not.
	 */
	private Server updateServer = new Server() {
        
        @Override
        public void callback(String result) {
            try{
                RspEntity rspEntity = JSON.parseObject(result,RspEntity.class);
                
                FileUtil.logMsg(" currVerCode:"+version +"   server-->"+result);
               
                if("0".equals(rspEntity.getRspCode())){
                    FileUtil.logMsg("获取升级版本信息失败-->"+rspEntity.getRspDesc());
                }else if("1".equals(rspEntity.getRspCode())){
                    // 版本升级信息
                    newVersion = Integer.parseInt(rspEntity.get("verCode").toString());
                    newVersionName = (String)rspEntity.get("verName");
                    newVersionFile = (String)rspEntity.get("fileName");
                    // Later used as the divisor for the download percentage.
                    fileLen = Long.parseLong(rspEntity.get("fileSize").toString());
                    // A file name whose canonical path leaves external storage, such as
                    // "../x.apk", throws here and skips the rest of the callback, including the
                    // update prompt.
                    resolveUpdateFile(newVersionFile);
                    
                    FileUtil.logMsg("  是否有新的版本-->"+(newVersion > version));
                    
                    // The comparison is strictly greater, so equal codes give no prompt.
                    if(newVersion > version){
                        doUpdateNewVersion();
                    }
                }
            }catch (Exception e) {
                FileUtil.logMsg(" currVerCode:"+version +"   server-->"+e.getMessage());
                e.printStackTrace();
            }
        }
    };
	
	// 升级文件须位于外部存储目录内
	private File resolveUpdateFile(String fileName) throws IOException {
		// Canonical paths resolve "." and ".." segments, so "apps/new.apk" stays under base while
		// "../new.apk" resolves to base's parent.
		File base = Environment.getExternalStorageDirectory();
		File file = new File(base, fileName);
		String basePath = base.getCanonicalPath();
		// The trailing separator makes the prefix test match whole directory names; without it, a
		// base of /storage/emulated/0 would also accept /storage/emulated/01/x.
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		if (!file.getCanonicalPath().startsWith(basePath)) {
			throw new IOException("升级文件名无效: " + fileName);
		}
		return file;
	}
	
	/**
	 * Each return to this screen resets the button, because a successful login leaves it disabled
	 * with the in-progress text while PhoneLoginActivity runs on top.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			// Home is enabled without the up arrow, so the home item only opens and closes the
			// menu in onOptionsItemSelected.
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(false);
		}
		submitBtn.setText("登录");
        submitBtn.setEnabled(true);
	}
	
	@Override  
    public boolean onOptionsItemSelected(MenuItem item)  
	{  
	    
        FileUtil.logMsg("点击..."+item.getItemId());
	    
        // The icon id and the home id toggle the menu the same way; other ids fall through to the
        // superclass.
        switch(item.getItemId()){
            case android.R.id.icon :{
                if (menu.isMenuShowing()) {
                    menu.showContent();
                } else {
                    menu.showMenu();
                }
            }break;
            case android.R.id.home :{
                if (menu.isMenuShowing()) {
                    menu.showContent();
                } else {
                    menu.showMenu();
                }
            }break;
        }
        
		return super.onOptionsItemSelected(item);
	}

	// 帮助点击事件
	private OnClickListener helpClickListener = new OnClickListener() {
		public void onClick(View view) {

			Intent intent = new Intent(LoginActivity.this, HelpCtgActivity.class);
			startActivity(intent);

		}
	};

	// 演示点击事件
	private OnClickListener funDemoClickListener = new OnClickListener() {
		public void onClick(View view) {

			Intent intent = new Intent(LoginActivity.this, DemoActivity.class);
			startActivity(intent);

		}
	};

	// 用户登陆记录描述点击事件
	private OnClickListener loginHisTextClickListener = new OnClickListener() {
		public void onClick(View view) {

			// The activity implements DialogCallBack; onDialogResult reads username, password and
			// userType from a Bundle and fills the form with them.
			LoginHisDialog dialog = new LoginHisDialog(LoginActivity.this, LoginActivity.this);
			dialog.show();

		}
	};
	
	/**
     * 版本更新
     */
    private void doUpdateNewVersion() {  
        // Joins newVersionName and newVersion into the prompt text shown in the dialog.
        StringBuffer sb = new StringBuffer();  
        sb.append("发现新版本:");  
        sb.append(this.newVersionName);
        sb.append(" Code:");  
        sb.append(this.newVersion);  
        sb.append(", 是否更新?");  
        Dialog dialog = new AlertDialog.Builder(LoginActivity.this)
            .setTitle("软件更新")  
            .setMessage(sb.toString())  
            .setPositiveButton("更新",new DialogInterface.OnClickListener() {  
                @Override  
                public void onClick(DialogInterface dialog, int which) {  
                    // 显示下载进度框   
                    pBar = new ProgressDialog(LoginActivity.this,android.R.style.Theme_Panel);
                    pBar.setMax(100);
                    pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);  
                    pBar.setCancelable(false);  
                    pBar.setTitle("正在下载...");
                    
                    // The download URL is the server URL, then "update", the platform separator,
                    // and the fileName from the version reply.
                    String url = ShareConfig.getServerUrl(LoginActivity.this)
                        .concat("update").concat(File.separator).concat(newVersionFile);
                    
                    downFile(url);
                }  
            }).setNegativeButton("暂不更新",new DialogInterface.OnClickListener() {  
                @Override  
                public void onClick(DialogInterface dialog, int whichButton) {  
                    dialog.dismiss();
                }  
            }).create();// 创建
        // 显示更新框   
        dialog.show();  
    }  

    // 下载更新文件      
    private void   downFile(final String url) {  
        
        Log.e(" 升级文件链接-->", url);
        pBar.show();  
          
        // doInBackground returns "ok" only after the whole body has been written, and null on any
        // exception; onPostExecute uses null to skip installation.
        AsyncTask<String, Integer, String> task = new AsyncTask<String, Integer, String>() {  
              
            @Override  
            protected String doInBackground(String... params) {                 
                HttpClient client = new DefaultHttpClient();  
                HttpGet get = new HttpGet(url);  
                
                try {
                    HttpResponse response;  
                    response = client.execute(get);
                    HttpEntity entity = response.getEntity();  
                    long length = entity.getContentLength();
                    
                    Log.e(" 升级文件大小-->", length+"");
                    
                    InputStream is = entity.getContent();  
                    FileOutputStream fileOutputStream = null;  
                    if (is != null) {  
                        // Written to the same external-storage path that onPostExecute later
                        // passes to the installer.
                        File file = new File(Environment.getExternalStorageDirectory(),newVersionFile);  
                        fileOutputStream = new FileOutputStream(file);  
                        byte[] buf = new byte[512];  
                        int ch = -1;  
                        int count = 0;  
                        while ((ch = is.read(buf)) != -1) {  
                            fileOutputStream.write(buf, 0, ch);  
                            count += ch;  
                            // The percentage uses the fileSize from the version reply, not the
                            // content length, which is only logged. It is computed in long so
                            // count*100 cannot overflow int: 5,000,000 bytes of a 10,000,000-byte
                            // file gives 50.
                            int progress = (int) (count * 100L / fileLen);

                            onProgressUpdate(progress);  
                        }   
                    }  
                    fileOutputStream.flush();  
                    if (fileOutputStream != null) {  
                        fileOutputStream.close();  
                    }  
                    return "ok";
                } catch (Exception e) {  
                    e.printStackTrace();  
                }  
                return null;  
            }  
            @Override  
            protected void onProgressUpdate(Integer... values) {   
                LoginActivity.this.pBar.setProgress(values[0]);  
                LoginActivity.this.pBar.onContentChanged();  
            }  
            @Override  
            protected void onPostExecute(String result) {   
                // Dismissed on both success and failure before the result is checked.
                LoginActivity.this.pBar.dismiss();  
                // 下载失败时不安装残缺的升级文件
                if (result == null) {
                    showTip("升级文件下载失败，请稍后重试！");
                    return;
                }
                
                // ACTION_VIEW with the package-archive MIME type passes the downloaded file to the
                // system installer.
                Intent intent = new Intent(Intent.ACTION_VIEW);  
                intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(),newVersionFile)), "application/vnd.android.package-archive");  
                startActivity(intent);  
            }  
        };  
          
        // The task reads url from the enclosing parameter, so the "" argument is not used.
        task.execute("");  
    }  

    // 系统登录按钮点击事件
	private OnClickListener submitBtnClick = new OnClickListener() {
		// Blank fields after trimming stop with a toast. Otherwise the button stays disabled until
		// the callback answers, which blocks repeat submits.
		public void onClick(View view) {
			final boolean isNewUser;
			final String unm = username.getText().toString().trim();
			final String pwd = password.getText().toString().trim();

			if (unm.length() == 0 || pwd.length() == 0) {
				showTip("请输入用户名或密码！");
				return;
			} else {
				submitBtn.setText("正在登录...");
				submitBtn.setEnabled(false);
			}
			// A username that differs from the last saved one sets IS_NEW_LOGIN to true; it is not
			// cleared here.
			isNewUser = !unm.equals(ShareConfig.getSharedPreferences(LoginActivity.this).getString("USER_NAME",""));
			Log.e("是否新的用户登录", isNewUser+"");
			if(isNewUser){
				SharedPreferences.Editor editor = config.edit();
		        editor.putBoolean("IS_NEW_LOGIN", true);
		        editor.commit();
			}
			// 用户登陆
			Server.login(LoginActivity.this, unm, pwd, String.valueOf(userTypeSpinner.getSelectedItemPosition()), new Server() {

				@Override
				public void callback(String result) {
					try {
						RspEntity rspEntity = JSON.parseObject(result, RspEntity.class);
						String rspCode = rspEntity.getRspCode();

						FileUtil.logMsg("login  rsp-->"+rspCode);
						
						//登录信息处理
						if ("1".equals(rspCode)) {
							SharedPreferences.Editor editor = LoginActivity.this.config.edit();
							// 用户名
							editor.putString("USER_NAME", unm);
							// 用户密码 (只在勾选记住密码时保存)
							editor.putString("USER_PWD", isSavePwdCbox.isChecked() ? pwd : "");
							// 用户类型
							editor.putInt("USER_TYPE", userTypeSpinner.getSelectedItemPosition());
							// 是否保存密码
							editor.putBoolean("IS_SAVE_PWD", isSavePwdCbox.isChecked());// 是否保存密码
                            //sessionId
							editor.putString("SESSION_ID", (String)rspEntity.get("sessionId"));
							
							// commit writes synchronously, so the values are saved before the
							// history update and the next activity start.
							editor.commit();

							// History errors are only logged, and the login still continues.
							try {
								// 用户登陆记录
								UserLoginHis userLogin = new UserLoginHis(unm, isSavePwdCbox.isChecked() ? pwd : "", String.valueOf(userTypeSpinner.getSelectedItemPosition()), DateUtil.getSysFormat("yyyy-MM-dd HH:mm:ss"));

								// Looked up by username, so each username keeps one row that is
								// either added or overwritten with the latest time, password and
								// type.
								UserLoginHis userLoginHis = userLoginHisDao.findById(unm);
								if (userLoginHis == null) {
									Log.e("插入登录记录", unm);
									userLoginHisDao.add(userLogin);// 放入登陆记录表
								} else {
									Log.e("更新登录记录", unm);
									userLoginHisDao.update(userLogin);// 更新登陆记录表
								}
							} catch (Exception e) {
								Log.e(e.getMessage(), e.getMessage());
							}

							userType = userTypeSpinner.getSelectedItemPosition();
							// Only the spinner positions equal to USER_TYPE_VHC or USER_TYPE_STAFF
							// store the last username under the key from getUserNameKey.
							if (userType == Integer.parseInt(ShareConfig.USER_TYPE_VHC) || userType == Integer.parseInt(ShareConfig.USER_TYPE_STAFF)) {
								editor = config.edit();
								editor.putString(ShareConfig.getUserNameKey(LoginActivity.this,"STORE_CARS"),unm); // 用户最后登陆账号
								editor.commit();
							}
							
							// The activity is not finished, so going back returns here and
							// onResume re-enables the button.
							startActivity(new Intent(LoginActivity.this, PhoneLoginActivity.class));
						} else {

							// Both branches show the server's rspDesc.
							if ("0".equals(rspCode)) {// invalid
								showTip(rspEntity.getRspDesc());
							} else {
								showTip(rspEntity.getRspDesc());
							}

							// Re-enabled so the user can retry after a rejected login.
							submitBtn.setText("登录");
							submitBtn.setEnabled(true);
						}
					} catch (Exception e) {
						// Exceptions, such as an unparseable reply, show a generic toast and
						// re-enable the button, so it does not stay disabled.
						Log.e("登录失败", String.valueOf(e.getMessage()), e);
						showTip("登录失败，请稍后重试！");
						submitBtn.setText("登录");
						submitBtn.setEnabled(true);
					}
				}
			});
		}
	};

	// 用户登陆记录选择框点击事件
	private OnItemClickListener userChooseClickListener = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// Indexes userList directly because the popup labels were built in the same order.
			UserLoginHis user = userList.get(position);
			username.setText(user.getUserName());
			password.setText(user.getPassword());
			// The stored user type is a spinner position in string form, parsed back here to
			// select it.
			userTypeSpinner.setSelection(Integer.parseInt(user.getUserType()));// 设置用户登录类型

			userLpw.dismiss();
		}
	};

	/***
	 * 弹出框关闭事件
	 */
	private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
		// Puts back the down arrow after the popup closes, undoing the up arrow that onTouch sets.
		public void onDismiss() {
			// get the drawable for selected image
			Drawable iconDown = getResources().getDrawable(R.drawable.common_btn_down);
			// set the size of the list dropdown image
			iconDown.setBounds(0, 0, iconDown.getMinimumWidth(), iconDown.getMinimumHeight());
			// Our desired location to load the image into [left, top, right, bottom]
			username.setCompoundDrawables(null, null, iconDown, null);
		}
	};

	// 显示提示信息
	public void showTip(String tip) {
		Toast toast = Toast.makeText(this, tip, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	@Override
	public void onDialogResult(int requestCode, int resultCode, Bundle data) {
		// All three values are read as strings; userType must parse as a spinner position.
		String usernameStr = data.getString("username");
		String passwordStr = data.getString("password");
		String userTypeStr = data.getString("userType");
		username.setText(usernameStr);
		password.setText(passwordStr);
		userTypeSpinner.setSelection(Integer.parseInt(userTypeStr));
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean handleReturn = false;
		int id = v.getId();
		if (id == username.getId() && event.getAction() == MotionEvent.ACTION_UP) {// 点击事件
			// Index 2 is the right-hand drawable. The popup opens only when the touch x falls
			// within that drawable's width from the right edge: in a 400px field with a 40px icon,
			// x of 360 or more opens it.
			if (event.getX() >= (v.getWidth() - ((EditText) v).getCompoundDrawables()[2].getBounds().width())) { // 当点击图标按钮
				// get the drawable for selected image
				Drawable iconUp = getResources().getDrawable(R.drawable.common_btn_up);
				// set the size of the list dropup image
				iconUp.setBounds(0, 0, iconUp.getMinimumWidth(), iconUp.getMinimumHeight());
				// Our desired location to load the image into [left, top, right, bottom]
				username.setCompoundDrawables(null, null, iconUp, null);
				// Returning true consumes this touch; any other touch returns false so normal text
				// editing continues.
				handleReturn = true;
				userLpw.show();
			}
		}
		return handleReturn;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,long id) {
	    // Selecting a server only changes SERVER_URL; later version and login requests build their
	    // URLs from ShareConfig.getServerUrl.
	    ServerUrlCfg serverUrlCfg = serverListAdapter.getItem(position);
        SharedPreferences.Editor editor = config.edit();
        editor.putString("SERVER_URL", serverUrlCfg.getServerUrl());
        editor.commit();
        serverListAdapter.notifyDataSetChanged();
	}

    /**
     * Handles taps on the add-server row, which onCreate registers with this listener, by showing
     * a dialog for a name, IP and port.
     */
    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater factory = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = factory.inflate(R.layout.login_server_list_item_add, null);
        builder.setTitle("增加服务器");
        builder.setView(dialogView);
        
        final EditText serverName = (EditText) dialogView.findViewById(R.id.serverNameView);
        final EditText serverIp = (EditText) dialogView.findViewById(R.id.serverIpView);
        final EditText serverPort = (EditText) dialogView.findViewById(R.id.serverPortView);
        TextView serverIdText = (TextView) dialogView.findViewById(R.id.serverIdView);
        // The port field starts at 80 and can be edited.
        serverPort.setText("80");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 新增
                ServerUrlCfg srvCfg = new ServerUrlCfg(StringUtil.getUUID(),serverName.getText().toString()
                    ,serverIp.getText().toString(),serverPort.getText().toString());
                // Saved through the DAO with a fresh UUID id, then appended so it appears at the
                // end of the menu.
                srvDao.add(srvCfg);
                serverList.add(srvCfg);
                serverListAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        // Does nothing beyond the dialog's default close.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
