/*
 * Brings the database from version 5 to version 6 by adding a budget_sum column to global_user. It
 * then remaps the stored timeline background image id to its new numbering and calls
 * GlobalConfig.getInstance, whose return value is discarded.
 */
package com.altarix.mobile.kdjz.Helper.DbUpgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.Models.TimelineBackground;

public class Version5toversion6 extends DbUpgradeUnit implements IDbUpgradeUnit {
    public Version5toversion6(DbUtils db, Context ctx) {
        super(db, ctx);
    }

    @Override
    public void dbUpgrade() {
        SQLiteDatabase session = this.ctx.openOrCreateDatabase("altarix", Context.MODE_PRIVATE, null);

        try {
            session.execSQL("ALTER TABLE global_user ADD COLUMN budget_sum BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
    }

    @Override
    public void dataUpgrade() {
        // Maps old background image ids (index) to new ids
        int[] imgs = {3, 1, 12, -2, -2, 13, -2, -2, -2, 11, -2, 2, 10};

        TimelineBackground background = null;
        try {
            background = this.db.findFirst(Selector.from(TimelineBackground.class).where("id", "=", 1));
        } catch (DbException e) {
            e.printStackTrace();
            Logger.e(e);
        }

        // Id 1 is left as it is. Any other id is used as an index into imgs, so old id 0 becomes 3
        // and old id 2 becomes 12.
        if (background != null && background.getImageId() != 1) {
            try {
                int imageId = background.getImageId();
                // An id outside 0..12 throws here; the error is logged, the id stays unchanged,
                // and the row is still saved below with a new mtime.
                int imageIdNew = imgs[imageId];
                background.setImageId(imageIdNew);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(e);
            }

            try {
                // This mtime is set in milliseconds, and update writes the whole row rather than
                // only the changed columns.
                background.setMtime(System.currentTimeMillis());
                this.db.update(background);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(e);
            }
        }

        try {
            GlobalConfig.getInstance(this.db);
        } catch (DbException e) {
            e.printStackTrace();
            Logger.e(e);
        }
    }
}
