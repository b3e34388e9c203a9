/*
 * Brings the database from version 4 to version 5 by creating the GuideTip table and adding two
 * sync-flag columns to global_user. It then seeds a guide tip and clears both flags on the stored
 * user row. Each step is wrapped so that a failure is logged and the rest continues.
 */
package com.altarix.mobile.kdjz.Helper.DbUpgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Models.GuideTip;
import com.altarix.mobile.kdjz.Models.User;

public class Version4toversion5 extends DbUpgradeUnit implements IDbUpgradeUnit {
    public Version4toversion5(DbUtils db, Context ctx) {
        super(db, ctx);
    }

    @Override
    public void dbUpgrade() {
        SQLiteDatabase session = this.ctx.openOrCreateDatabase("altarix", Context.MODE_PRIVATE, null);
        try {
            // createTableIfNotExist leaves an existing GuideTip table untouched, so repeating this
            // step does not fail on the table.
            this.db.createTableIfNotExist(GuideTip.class);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        try {
            session.execSQL("ALTER TABLE global_user ADD COLUMN is_img_head_synced BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        try {
            session.execSQL("ALTER TABLE global_user ADD COLUMN is_bg_img_custom_synced BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
    }

    @Override
    public void dataUpgrade() {
        DataMocker dataMocker = new DataMocker(this.db);
        try {
            dataMocker.mockGuideTip(1);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        User user = null;
        try {
            user = this.db.findById(User.class, User.constId);
        } catch (DbException e) {
            e.printStackTrace();
            Logger.e(e);
        } finally {
            // This runs from finally, so it executes whether or not the lookup threw; a failed or
            // empty lookup leaves user null and nothing is written.
            if (null != user) {
                user.setIsImgHeadSynced(0);
                user.setIsBgImgCustomSynced(0);
                try {
                    this.db.update(user, "is_img_head_synced", "is_bg_img_custom_synced");
                } catch (DbException e) {
                    e.printStackTrace();
                    Logger.e(e);
                }
            }
        }
    }
}
