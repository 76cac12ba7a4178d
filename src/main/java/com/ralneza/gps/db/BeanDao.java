/*
 * Base for table DAOs. Each instance keeps its Context and builds a DbHelper from it, and
 * subclasses implement TableDao through that helper.
 */
package com.ralneza.gps.db;

import android.content.Context;

public abstract class BeanDao<T> implements TableDao<T> {
    protected Context ctx;
    protected DbHelper dbHelper;

    public BeanDao(Context ctx) {
        this.ctx = ctx;
        this.dbHelper = new DbHelper(this.ctx);
    }

    public Context getCtx() {
        return this.ctx;
    }

    public void setCtx(Context ctx) {
        this.ctx = ctx;
    }

    public DbHelper getDbHelper() {
        return this.dbHelper;
    }

    public void setDbHelper(DbHelper dbHelper) {
        this.dbHelper = dbHelper;
    }
}
