/*
 * Migrates the "altarix" database from schema 7 to 8 by adding four BLOB columns: average_cost to
 * both global_config and global_user, and last_version and init_data_user_email to global_config;
 * no rows are rewritten.
 */
package com.altarix.mobile.kdjz.Helper.DbUpgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.DbUtils;
import com.orhanobut.logger.Logger;

public class Version7toversion8 extends DbUpgradeUnit implements IDbUpgradeUnit {
    public Version7toversion8(DbUtils db, Context ctx) {
        super(db, ctx);
    }

    @Override
    public void dbUpgrade() {
        SQLiteDatabase db = ctx.openOrCreateDatabase("altarix", Context.MODE_PRIVATE, null);
        // Each ALTER has its own try, so a rejected statement, such as a duplicate column on
        // rerun, leaves the others to run.
        try {
            db.execSQL("ALTER TABLE global_config ADD COLUMN average_cost BLOB");
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.e(ex);
        }
        try {
            db.execSQL("ALTER TABLE global_user ADD COLUMN average_cost BLOB");
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.e(ex);
        }
        try {
            db.execSQL("ALTER TABLE global_config ADD COLUMN last_version BLOB");
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.e(ex);
        }
        try {
            db.execSQL("ALTER TABLE global_config ADD COLUMN init_data_user_email BLOB");
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.e(ex);
        }
    }

    @Override
    public void dataUpgrade() {

    }
}
