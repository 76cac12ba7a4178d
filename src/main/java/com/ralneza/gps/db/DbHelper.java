/*
 * Wraps one SQLite database shared across all DbHelper instances through static connections. open
 * and close are reference-counted, and the CRUD methods pass calls to the write or read
 * connection, so they work only between a matching open and close. The nested DatabaseHelper
 * builds the latest schema on a fresh install and applies stepwise upgrades for older ones.
 */
package com.ralneza.gps.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ralneza.gps.db.table.TableFaqCtg;
import com.ralneza.gps.util.ApplicationUtil;
import com.ralneza.gps.util.FileUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DbHelper {
    private static final String DB_NAME = "gps31.db";
    /**
     * These fields are static, so every DbHelper, whichever DAO created it, uses the same helper
     * and connections.
     */
    private static DatabaseHelper mDbHelper;
    private static SQLiteDatabase rDb;
    private static SQLiteDatabase wDb;
    private final Context ctx;
    /**
     * Counts open calls not yet matched by a close.
     */
    private static final AtomicInteger exeCounter = new AtomicInteger();

    private static class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context) {
            // The schema version is whatever ApplicationUtil.getVersion returns, so changing that
            // value triggers onUpgrade or onDowngrade on the next open.
            super(context, DB_NAME, null, ApplicationUtil.getVersion(context));
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // onCreate builds the full current schema in one pass, including vhcAlias and
            // server_url's port and ip columns, so a fresh install never goes through onUpgrade.
            db.execSQL("create table if not exists simple_car(id varchar primary key,name varchar,fatherId varchar,tmnId varchar,simCode varchar,color varchar,tmnKey varchar,vhcAlias varchar)");
            db.execSQL("create table if not exists simple_team(id varchar primary key,name varchar,fatherId varchar)");
            db.execSQL("create table if not exists user_login_his(username varchar primary key,password varchar,userType varchar,lastLoginTime varchar)");

            // 从版本2升级，加入新表 faq_ctg
            db.execSQL("create table if not exists faq_ctg(id varchar primary key,ctgName varchar)");

            // 从版本2升级，加入新表 faq_detail
            db.execSQL(
                    "create table if not exists faq_detail(id varchar primary key,ctgId varchar,question varchar ,answer varchar)");
            // Seed rows from TableFaqCtg, categories first, then details.
            List<String> list = TableFaqCtg.getInitSql_2();
            for (String sql : list) {
                db.execSQL(sql);
            }

            list = TableFaqCtg.getInitDetailSql_2();
            for (String sql : list) {
                db.execSQL(sql);
            }
            // 从版本7升级，加入新列 列 serverPort 和 serverIp varchar
            db.execSQL(
                    "create table if not exists server_url(_id varchar primary key,serverName varchar,serverUrl varchar,serverPort varchar,serverIp varchar)");

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            List<String> list = null;
            try {

                FileUtil.logMsg("  sqlite 升级  oldVersion:" + oldVersion + "  newVersion:" + newVersion);

                // Each block checks the version range it crosses, so a jump over several versions
                // runs every later block in order; for example oldVersion 1 to newVersion 3 runs
                // the user_login_his block and the faq block and no others.
                if ((1 == oldVersion) && (newVersion > 1)) {
                    db.execSQL(
                            "create table if not exists user_login_his(username varchar primary key,password varchar,userType varchar,lastLoginTime varchar)");
                }
                if ((oldVersion <= 2) && (newVersion > 2)) {
                    db.execSQL("create table if not exists faq_ctg(id varchar primary key,ctgName varchar)");
                    db.execSQL(
                            "create table if not exists faq_detail(id varchar primary key,ctgId varchar,question varchar ,answer varchar)");

                    list = TableFaqCtg.getInitSql_2();
                    for (String sql : list) {
                        db.execSQL(sql);
                    }

                    list = TableFaqCtg.getInitDetailSql_2();
                    for (String sql : list) {
                        db.execSQL(sql);
                    }
                }
                if ((oldVersion <= 4) && (newVersion > 4)) {
                    db.execSQL("alter table simple_car add column vhcAlias varchar");
                }
                if ((oldVersion <= 6) && (newVersion > 6)) {
                    db.execSQL(
                            "create table if not exists server_url(_id varchar primary key,serverName varchar,serverUrl varchar,serverPort varchar,serverIp varchar)");
                }
                if ((oldVersion <= 7) && (newVersion > 7)) {
                    db.execSQL("alter table server_url add column serverPort varchar");
                    db.execSQL("alter table server_url add column serverIp varchar");
                }

            } catch (Exception e) {
                // The exception is logged and not rethrown, so the statements after the failing
                // one are skipped and the open still succeeds.
                Log.e(" 升级失败", e.getMessage(), e);
            }

        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            FileUtil.logMsg("  sqlite  downgrade   oldVersion:" + oldVersion + "  newVersion:" + newVersion);

            // The base onDowngrade throws, so opening with a lower version fails after the log
            // line.
            super.onDowngrade(db, oldVersion, newVersion);
        }

    }

    public DbHelper(Context context) {
        this.ctx = context;
    }

    public DbHelper open() throws SQLException {
        // Only the first open, when the counter goes from 0 to 1, creates the helper and both
        // connections. With two DAOs open the counter is 2; the first close brings it to 1 and
        // closes nothing, and the second brings it to 0 and closes all. open and close lock on
        // exeCounter, so no thread sees a nonzero count before the connections are open, or while
        // another closes them.
        synchronized (exeCounter) {
            if (exeCounter.getAndIncrement() == 0) {
                Log.e("打开数据库", "打开数据库");
                mDbHelper = new DatabaseHelper(this.ctx);
                wDb = mDbHelper.getWritableDatabase();
                wDb.enableWriteAheadLogging();
                rDb = mDbHelper.getReadableDatabase();
                rDb.enableWriteAheadLogging();
            }
        }
        return this;
    }

    public void close() {
        synchronized (exeCounter) {
            if (exeCounter.getAndDecrement() == 1) {
                Log.e("关闭数据库", "关闭数据库");
                wDb.close();
                rDb.close();
                mDbHelper.close();
            }
        }
    }

    public long insert(String tableName, ContentValues ctnVals) {
        // Returns 0 if insert throws; SQLiteDatabase.insert itself returns -1 on a failed insert,
        // so callers can see either value for a failure.
        long result = 0L;
        try {
            result = wDb.insert(tableName, null, ctnVals);
        } catch (Exception e) {
            Log.e(e.getMessage(), e.getMessage(), e);
        }
        return result;
    }

    public boolean delete(String tableName, String delCondition, String[] delArgs) {
        // True when at least one row is removed; a condition that matches nothing gives false.
        return wDb.delete(tableName, delCondition, delArgs) > 0;
    }

    public boolean update(String tableName, ContentValues ctnVals, String selection, String[] selectArgs) {
        int returnValue = wDb.update(tableName, ctnVals, selection, selectArgs);

        return returnValue > 0;
    }

    public Cursor findList(String tableName, String[] columns, String selection, String[] selectionArgs, String groupBy,
            String having, String orderBy) {
        // The cursor is left before the first row, and the caller must move it and close it.
        return rDb.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public Cursor findInfo(String tableName, String[] columns, String selection, String[] selectionArgs, String groupBy,
            String having, String orderBy) {
        // Differs from findList only by moving to the first row, so a single-row lookup can read
        // at once; on no rows moveToFirst returns false, which is not checked here.
        Cursor mCursor = rDb.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * Runs a raw statement on the write connection and returns no result.
     */
    public void execSQL(String sql) {
        wDb.execSQL(sql);
    }
}
