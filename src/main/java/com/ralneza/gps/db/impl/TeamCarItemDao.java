/*
 * Stores a mixed tree of teams and cars in the car_team_item table, each row marked by an isTeam
 * flag and linked to its parent by fatherId, and maps rows to TeamCarItem objects. Table and
 * column names all come from the nested TeamCarItemTable, so changing a name there changes every
 * statement. Each instance owns a DbHelper built from the given Context; each method opens it,
 * does one operation and closes it, and the query methods close their cursors before that. The
 * isTeam flag is written as a boolean and read back as text, where only "1" counts as true.
 */
package com.ralneza.gps.db.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ralneza.gps.bean.TeamCarItem;
import com.ralneza.gps.db.DbHelper;
import com.ralneza.gps.db.TableDao;

import java.util.ArrayList;
import java.util.List;

public class TeamCarItemDao implements TableDao<TeamCarItem> {
    private Context ctx;
    /**
     * Created once per DAO and reopened by every method through open(), whose return value
     * replaces this field.
     */
    private DbHelper dbHelper;

    public TeamCarItemDao(Context ctx) {
        this.ctx = ctx;
        dbHelper = new DbHelper(this.ctx);

    }

    @Override
    public void add(TeamCarItem p) {
        dbHelper = dbHelper.open();
        ContentValues ctnVals = new ContentValues();
        ctnVals.put(TeamCarItemTable.id, p.getId());
        ctnVals.put(TeamCarItemTable.name, p.getName());
        // isTeam goes in as a boolean; findAll, findByFatherId and findById turn the stored column
        // back into a boolean by comparing its text with "1".
        ctnVals.put(TeamCarItemTable.isTeam, p.isTeam());
        ctnVals.put(TeamCarItemTable.fatherId, p.getFatherId());
        dbHelper.insert(TeamCarItemTable.tableName, ctnVals);
        dbHelper.close();
    }

    @Override
    public void addAll(List<TeamCarItem> list) {
        dbHelper = dbHelper.open();
        // The whole list is inserted under a single open/close; an empty list inserts nothing.
        for (TeamCarItem teamCarItem : list) {
            ContentValues ctnVals = new ContentValues();
            ctnVals.put(TeamCarItemTable.id, teamCarItem.getId());
            ctnVals.put(TeamCarItemTable.name, teamCarItem.getName());
            ctnVals.put(TeamCarItemTable.isTeam, teamCarItem.isTeam());
            ctnVals.put(TeamCarItemTable.fatherId, teamCarItem.getFatherId());
            dbHelper.insert(TeamCarItemTable.tableName, ctnVals);
        }
        dbHelper.close();
    }

    @Override
    public void delete(TeamCarItem p) {
        dbHelper = dbHelper.open();
        ContentValues ctnVals = new ContentValues();
        ctnVals.put(TeamCarItemTable.id, p.getId());
        // Rows are matched on the "_id" column that TeamCarItemTable.id names.
        dbHelper.delete(TeamCarItemTable.tableName, TeamCarItemTable.id+" = ?",
                new String[]{p.getId()});
        dbHelper.close();
    }

    @Override
    public void deleteAll() {
        dbHelper = dbHelper.open();
        dbHelper.delete(TeamCarItemTable.tableName, null, null);
        dbHelper.close();
    }

    @Override
    public void update(TeamCarItem p) {
        dbHelper = dbHelper.open();
        ContentValues ctnVals = new ContentValues();
        ctnVals.put(TeamCarItemTable.id, p.getId());
        ctnVals.put(TeamCarItemTable.name, p.getName());
        ctnVals.put(TeamCarItemTable.isTeam, p.isTeam());
        ctnVals.put(TeamCarItemTable.fatherId, p.getFatherId());
        // Matches on the item's id and rewrites all four columns, so the id stays the same while
        // name, flag and parent are replaced.
        dbHelper.update(TeamCarItemTable.tableName, ctnVals, TeamCarItemTable.id+" = ?",
                new String[]{p.getId()});
        dbHelper.close();
    }

    @Override
    public List<TeamCarItem> findAll() {
        dbHelper = dbHelper.open();
        List<TeamCarItem> list = new ArrayList<>();
        Cursor cursor = dbHelper.findList(TeamCarItemTable.tableName,
                new String[]{TeamCarItemTable.id, TeamCarItemTable.name, TeamCarItemTable.isTeam,
                        TeamCarItemTable.fatherId}, null, null, null, null, null);
        if (cursor != null) {
            // A fresh cursor sits before the first row, so moveToNext visits each row in turn and
            // an empty result gives an empty list.
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex(TeamCarItemTable.id));
                String name = cursor.getString(cursor.getColumnIndex(TeamCarItemTable.name));
                String isTeam = cursor.getString(cursor.getColumnIndex(TeamCarItemTable.isTeam));
                String fatherId = cursor.getString(cursor.getColumnIndex(TeamCarItemTable.fatherId));
                // Example: a stored true read as "1" gives true; a stored false read as "0", or a
                // null column, gives false.
                TeamCarItem teamCarItem = new TeamCarItem(id,name,"1".equals(isTeam),fatherId);
                list.add(teamCarItem);
            }
            cursor.close();
        }
        dbHelper.close();
        return list;
    }

    /**
     * Returns only the direct children of fatherId, teams and cars alike, with fatherId taken from
     * the argument rather than from the cursor.
     */
    public List<TeamCarItem> findByFatherId(String fatherId){
        dbHelper = dbHelper.open();
        List<TeamCarItem> list = new ArrayList<>();
        Cursor cursor = dbHelper.findList(TeamCarItemTable.tableName,
                new String[]{TeamCarItemTable.id, TeamCarItemTable.name, TeamCarItemTable.isTeam,
                        TeamCarItemTable.fatherId}, TeamCarItemTable.fatherId+"=?", new String[]{fatherId}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex(TeamCarItemTable.id));
                String name = cursor.getString(cursor.getColumnIndex(TeamCarItemTable.name));
                String isTeam = cursor.getString(cursor.getColumnIndex(TeamCarItemTable.isTeam));
                TeamCarItem teamCarItem = new TeamCarItem(id,name,"1".equals(isTeam),fatherId);
                list.add(teamCarItem);
            }
            cursor.close();
        }
        dbHelper.close();
        return list;
    }

    @Override
    public TeamCarItem findById(String id) {
        TeamCarItem teamCarItem = null;
        dbHelper = dbHelper.open();
        Cursor cursor = dbHelper.findInfo(TeamCarItemTable.tableName,
                new String[]{TeamCarItemTable.id, TeamCarItemTable.name, TeamCarItemTable.isTeam,
                        TeamCarItemTable.fatherId}, TeamCarItemTable.id+"=?", new String[]{id}, null, null, null);
        // When no row matches, teamCarItem stays null and is returned as null; any extra matches
        // are ignored.
        if (cursor != null && cursor.moveToFirst()) {
            String name = cursor.getString(cursor.getColumnIndex(TeamCarItemTable.name));
            String isTeam = cursor.getString(cursor.getColumnIndex(TeamCarItemTable.isTeam));
            String fatherId = cursor.getString(cursor.getColumnIndex(TeamCarItemTable.fatherId));
            teamCarItem = new TeamCarItem(id, name, "1".equals(isTeam), fatherId);
        }
        // Closing is kept apart from the read, so the cursor is released whether or not a row was
        // found.
        if (cursor != null) {
            cursor.close();
        }
        dbHelper.close();
        return teamCarItem;
    }

    /**
     * Single place for the table and column names used by every statement above; id maps to the
     * "_id" column.
     */
    private static class TeamCarItemTable{
        public static String tableName = "car_team_item";
        public static String id = "_id";
        public static String name     = "name";
        public static String isTeam   = "isTeam";
        public static String fatherId = "fatherId";
    }
}
