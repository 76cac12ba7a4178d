/*
 * Lists saved logins in a dialog and returns the one the user taps. onCreate sets up an empty
 * UserItemAdapter, shows a loading indicator, then fills the list synchronously from
 * UserLoginHisDao.findAll. A tap packs that record's username, password and userType into a
 * Bundle, passes it to the DialogCallBack with both codes 0, and closes the dialog.
 */
package com.ralneza.gps.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralneza.gps.R;
import com.ralneza.gps.adapter.UserItemAdapter;
import com.ralneza.gps.bean.UserLoginHis;
import com.ralneza.gps.db.impl.UserLoginHisDao;

import java.util.ArrayList;
import java.util.List;

public class LoginHisDialog extends CommonDialog {

    private ListView loginHisView;
    private UserItemAdapter userItemAdapter;
    private DialogCallBack callBack;
    private UserLoginHisDao userLoginHisDao;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            UserLoginHis userLoginHis = userItemAdapter.getItem(position);
            Bundle bundle = new Bundle();
            bundle.putString("username", userLoginHis.getUserName());
            bundle.putString("password", userLoginHis.getPassword());
            bundle.putString("userType", userLoginHis.getUserType());
            // Both codes are 0, so the receiver tells this result apart only by the Bundle's keys.
            callBack.onDialogResult(0, 0, bundle);
            dismiss();
        }
    };

    public LoginHisDialog(Context context, DialogCallBack callBack) {
        super(context);
        this.callBack = callBack;
        userLoginHisDao = new UserLoginHisDao(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_user_his);

        loginHisView = (ListView) findViewById(R.id.loginHisList);
        // Starts empty and is filled by loadHis.
        userItemAdapter = new UserItemAdapter(this.getContext(), R.layout.login_user_his_item, new ArrayList<UserLoginHis>());
        loginHisView.setAdapter(userItemAdapter);
        loginHisView.setOnItemClickListener(itemClickListener);
        // Must come before loadHis, which dismisses the loading field that this call sets.
        showLoading("加载中...");
        loadHis();
    }

    private List<UserLoginHis> loadHis() {
        List<UserLoginHis> userLoginHisList = userLoginHisDao.findAll();
        Log.e("登录历史记录数:", String.valueOf(userLoginHisList.size()));
        loading.dismiss();
        // Cleared first, so a repeated load replaces the rows rather than appending duplicates.
        userItemAdapter.clear();
        for (UserLoginHis userLoginHis : userLoginHisList) {
            Log.e("", String.valueOf(userLoginHis.getUserName()));
            userItemAdapter.add(userLoginHis);
        }
        userItemAdapter.notifyDataSetChanged();
        return userLoginHisList;
    }
}
