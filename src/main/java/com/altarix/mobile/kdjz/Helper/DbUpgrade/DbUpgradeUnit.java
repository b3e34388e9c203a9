/*
 * Holds the database handle and context that each versioned upgrade step reads through public
 * fields.
 */
package com.altarix.mobile.kdjz.Helper.DbUpgrade;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

public class DbUpgradeUnit {
    public Context ctx;
    public DbUtils db;

    public DbUpgradeUnit(DbUtils db,Context ctx)
    {
        this.db=db;
        this.ctx=ctx;
    }
}
