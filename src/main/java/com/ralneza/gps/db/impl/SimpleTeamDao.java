/*
 * Persists a tree of teams in the simple_team table, where each row names its parent through
 * fatherId, and reads rows back as SimpleTeam objects. Every method opens the inherited dbHelper,
 * replaces the field with the result of open(), runs one statement or query and closes it before
 * returning, so the methods can be called in any order. findByFatherId and deleteByFatherId act on
 * one level of the tree, the direct children of a given parent. The root team exists only in
 * memory and is not written by this class.
 */
package com.ralneza.gps.db.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ralneza.gps.bean.SimpleTeam;
import com.ralneza.gps.db.BeanDao;

import java.util.ArrayList;
import java.util.List;

public class SimpleTeamDao extends BeanDao<SimpleTeam> {
    /**
     * Static, so one root object is shared by every SimpleTeamDao instance; it is built on first
     * request by getRootTeam.
     */
    private static SimpleTeam rootTeam;
    public SimpleTeamDao(Context ctx) {
        super(ctx);
    }

    /**
     * Lazily builds the root with id "root" and an empty fatherId, then returns that same object
     * on every later call; no database row is involved.
     */
    public SimpleTeam getRootTeam(){
        if (rootTeam == null)
            rootTeam = new SimpleTeam("root","监控中心","");
        return rootTeam;
    }

    @Override
    public void add(SimpleTeam p) {
        // The object returned by open() replaces the field, so later calls in this method use the
        // opened helper.
        dbHelper = dbHelper.open();
        ContentValues ctnVals = new ContentValues();
        ctnVals.put("id", p.getId());
        ctnVals.put("name", p.getName());
        ctnVals.put("fatherId", p.getFatherId());
        dbHelper.insert("simple_team", ctnVals);
        dbHelper.close();
    }

    @Override
    public void addAll(List<SimpleTeam> list) {
        // One open/close wraps the whole loop, so n teams cost one connection cycle rather than n;
        // an empty list just opens and closes.
        dbHelper = dbHelper.open();
        for (SimpleTeam team : list) {
            ContentValues ctnVals = new ContentValues();
            ctnVals.put("id", team.getId());
            ctnVals.put("name", team.getName());
            ctnVals.put("fatherId", team.getFatherId());
            dbHelper.insert("simple_team", ctnVals);
        }
        dbHelper.close();
    }

    @Override
    public void delete(SimpleTeam p) {
        dbHelper = dbHelper.open();
        dbHelper.delete("simple_team", "id=?", new String[]{p.getId()});
        dbHelper.close();
    }

    @Override
    public void deleteAll() {
        dbHelper = dbHelper.open();
        dbHelper.delete("simple_team", null, null);
        dbHelper.close();
    }

    /**
     * Removes only the direct children of fatherId, not deeper descendants; the returned flag is
     * whatever dbHelper.delete reports.
     */
    public boolean deleteByFatherId(String fatherId) {
        dbHelper = dbHelper.open();
        boolean isDelete = dbHelper.delete("simple_team", "fatherId=?", new String[]{fatherId});
        dbHelper.close();
        return isDelete;
    }

    @Override
    public void update(SimpleTeam team) {
        dbHelper = dbHelper.open();
        ContentValues ctnVals = new ContentValues();
        ctnVals.put("id", team.getId());
        ctnVals.put("name", team.getName());
        ctnVals.put("fatherId", team.getFatherId());
        // The row is matched by the team's own id and the id column is rewritten with that same
        // value, so an update cannot move a row to a new id.
        dbHelper.update("simple_team", ctnVals, "id=?", new String[]{team.getId()});
        dbHelper.close();
    }

    @Override
    public List<SimpleTeam> findAll() {
        dbHelper = dbHelper.open();
        List<SimpleTeam> list = new ArrayList<>();
        Cursor cursor = dbHelper.findList("simple_team", new String[]{"id", "name", "fatherId"},
                null, null, null, null, null);
        // moveToFirst is false on an empty result, so the do-while body is skipped and an empty
        // list, not null, is returned.
        if (cursor!=null&&cursor.moveToFirst()){
            do {
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String fatherId = cursor.getString(cursor.getColumnIndex("fatherId"));
                SimpleTeam team = new SimpleTeam(id,name,fatherId);
                list.add(team);
            }while (cursor.moveToNext());
        }
        dbHelper.close();
        return list;
    }

    @Override
    public SimpleTeam findById(String id) {
        // Stays null when no row has this id; if several rows match, only the first is used.
        SimpleTeam team = null;
        dbHelper = dbHelper.open();
        Cursor cursor = dbHelper.findInfo("simple_team", new String[]{"id", "name", "fatherId"}
                , "id=?", new String[]{id}, null, null, null);
        if (cursor!=null&&cursor.moveToFirst()){
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String fatherId = cursor.getString(cursor.getColumnIndex("fatherId"));
            // The id argument is reused instead of being read back, since the where clause makes
            // the two equal.
            team = new SimpleTeam(id,name,fatherId);
        }
        dbHelper.close();
        return team;
    }

    public List<SimpleTeam> findByFatherId(String fatherId){
        List<SimpleTeam> teamList = new ArrayList<>();
        dbHelper = dbHelper.open();
        Cursor cursor = dbHelper.findInfo("simple_team", new String[]{"id", "name", "fatherId"}
                , "fatherId=?", new String[]{fatherId}, null, null, null);
        if (cursor!=null&&cursor.moveToFirst()){
            do {
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                // fatherId comes from the argument, which every matched row shares.
                SimpleTeam team = new SimpleTeam(id,name,fatherId);
                teamList.add(team);
            }while (cursor.moveToNext());
        }
        dbHelper.close();
        return teamList;
    }
}
