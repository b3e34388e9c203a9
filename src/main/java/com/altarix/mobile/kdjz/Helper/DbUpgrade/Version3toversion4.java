/*
 * Brings the database from version 3 to version 4. dbUpgrade adds gesture-code, color and
 * background-image columns with raw SQL, each in its own try so a failing ALTER does not block the
 * others. dataUpgrade gives existing default accounts their default colors. It writes the color
 * column added by dbUpgrade, so that pass must come first.
 */
package com.altarix.mobile.kdjz.Helper.DbUpgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Models.Account;

import java.util.List;

public class Version3toversion4 extends DbUpgradeUnit implements IDbUpgradeUnit {
    public Version3toversion4(DbUtils db, Context ctx) {
        super(db, ctx);
    }

    @Override
    public void dbUpgrade() {
        SQLiteDatabase session = this.ctx.openOrCreateDatabase("altarix", Context.MODE_PRIVATE, null);
        try {
            session.execSQL("ALTER TABLE global_config ADD COLUMN gesturecode BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        try {
            session.execSQL("ALTER TABLE global_config ADD COLUMN wronggesturecodetime BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        try {
            session.execSQL("ALTER TABLE account ADD COLUMN color BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        try {
            session.execSQL("ALTER TABLE global_user ADD COLUMN color BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        try {
            session.execSQL("ALTER TABLE global_user ADD COLUMN bg_img BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        try {
            session.execSQL("ALTER TABLE global_user ADD COLUMN bg_img_custom BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        try {
            session.execSQL("ALTER TABLE com_altarix_mobile_kdjz_Models_TimelineBackground ADD COLUMN bg_img_custom BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        try {
            session.execSQL("ALTER TABLE com_altarix_mobile_kdjz_Models_TimelineBackground ADD COLUMN textColor BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        // The same water_log mtime column is also added by the version-2 step; when it already
        // exists, SQLite rejects the ALTER and the error is only logged.
        try {
            session.execSQL("ALTER TABLE water_log ADD COLUMN mtime BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
    }

    @Override
    public void dataUpgrade() {
        List<Account> accounts;
        try {
            // If the account query fails, accounts becomes null and the loop condition below skips
            // every account instead of throwing.
            accounts = this.db.findAll(Selector.from(Account.class));
        } catch (DbException e) {
            e.printStackTrace();
            accounts = null;
            Logger.e(e);
        }
        // Give each default account (uuid 1..n) its default color
        List<Integer> colorAccountDefault = DataMocker.getColorAccountDefault();
        for (int n = 0; accounts != null && n < accounts.size(); n++) {
            Account account = accounts.get(n);
            for (int m = 0; m < colorAccountDefault.size(); m++) {
                // Default colors are matched by position: the color at index m belongs to the
                // account whose uuid is m + 1. With three defaults, uuid 2 takes index 1, and
                // uuids outside 1..3 keep their current color.
                int uuid = m + 1;
                if (uuid == account.getUuid()) {
                    account.setColorReal(colorAccountDefault.get(m));
                    try {
                        // Only the color column is written, and a failed update is logged without
                        // stopping the remaining accounts.
                        this.db.update(account, "color");
                    } catch (DbException e) {
                        e.printStackTrace();
                        Logger.e(e);
                    }
                }
            }
        }
    }
}
