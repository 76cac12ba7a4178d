/*
 * Keeps a history of user logins in the user_login_his table, with username, password, userType
 * and lastLoginTime per row, and maps rows to UserLoginHis objects. Username serves as the key:
 * delete, update and findById all match on it. Each method opens the DbHelper this instance built
 * from its Context, performs one operation and closes it again. findAll returns entries in
 * descending lastLoginTime order.
 */
package com.ralneza.gps.db.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ralneza.gps.bean.UserLoginHis;
import com.ralneza.gps.db.DbHelper;
import com.ralneza.gps.db.TableDao;

import java.util.ArrayList;
import java.util.List;

public class UserLoginHisDao implements TableDao<UserLoginHis> {

    private Context ctx;
    /**
     * Built from the Context in the constructor and replaced by the result of open() in each
     * method.
     */
    private DbHelper dbHelper;

    public UserLoginHisDao(Context ctx) {
        this.ctx = ctx;
        dbHelper = new DbHelper(this.ctx);
    }

    @Override
    public void add(UserLoginHis p) {
        dbHelper = dbHelper.open();
        ContentValues ctnVals = new ContentValues();
        ctnVals.put("username", p.getUserName());
        ctnVals.put("password", p.getPassword());
        ctnVals.put("userType", p.getUserType());
        ctnVals.put("lastLoginTime", p.getLastLoginTime());
        dbHelper.insert("user_login_his", ctnVals);
        dbHelper.close();
    }

    @Override
    public void addAll(List<UserLoginHis> list) {

    }

    @Override
    public void delete(UserLoginHis p) {
        dbHelper = dbHelper.open();
        ContentValues ctnVals = new ContentValues();
        ctnVals.put("username", p.getUserName());
        // Deletes every row whose username equals this user's, so all entries stored under one
        // name go together.
        dbHelper.delete("user_login_his", "username = ?",
                new String[]{p.getUserName()});
        dbHelper.close();
    }

    @Override
    public void deleteAll() {
        dbHelper = dbHelper.open();
        dbHelper.delete("user_login_his", null, null);
        dbHelper.close();
    }

    @Override
    public void update(UserLoginHis p) {
        dbHelper = dbHelper.open();
        ContentValues ctnVals = new ContentValues();
        ctnVals.put("username", p.getUserName());
        ctnVals.put("password", p.getPassword());
        ctnVals.put("userType", p.getUserType());
        ctnVals.put("lastLoginTime", p.getLastLoginTime());
        // Replaces all four columns on rows with this username; the username itself is written
        // back unchanged.
        dbHelper.update("user_login_his", ctnVals, "username = ?",
                new String[]{p.getUserName()});
        dbHelper.close();
    }

    @Override
    public List<UserLoginHis> findAll() {
        dbHelper = dbHelper.open();
        List<UserLoginHis> list = new ArrayList<>();
        Cursor cursor = dbHelper.findList("user_login_his", new String[]{"username", "password",
                        "userType", "lastLoginTime"}, null, null, null, null,
                "lastLoginTime desc");
        // An empty table skips the loop and yields an empty list, not null.
        if (cursor != null&&cursor.moveToFirst()) {
            do {
                String username = cursor.getString(cursor.getColumnIndex("username"));
                String password = cursor.getString(cursor.getColumnIndex("password"));
                String userType = cursor.getString(cursor.getColumnIndex("userType"));
                String lastLoginTime = cursor.getString(cursor.getColumnIndex("lastLoginTime"));
                UserLoginHis userLoginHis = new UserLoginHis(username, password, userType, lastLoginTime);
                list.add(userLoginHis);
            }while (cursor.moveToNext());
        }
        dbHelper.close();
        return list;
    }

    @Override
    public UserLoginHis findById(String id) {
        UserLoginHis userLoginHis = null;
        dbHelper = dbHelper.open();
        Cursor cursor = dbHelper.findInfo("user_login_his", new String[]{"username", "password",
                        "userType", "lastLoginTime"}, "username=?",
                new String[]{id}, null, null, null);
        if (cursor != null&&cursor.moveToFirst()) {
            String username = cursor.getString(cursor.getColumnIndex("username"));
            String password = cursor.getString(cursor.getColumnIndex("password"));
            String userType = cursor.getString(cursor.getColumnIndex("userType"));
            String lastLoginTime = cursor.getString(cursor.getColumnIndex("lastLoginTime"));
            userLoginHis = new UserLoginHis(username, password, userType, lastLoginTime);
        }
        dbHelper.close();
        return userLoginHis;
    }
}
