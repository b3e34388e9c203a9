/*
 * Migrates the "altarix" database from schema 8 to 9. dbUpgrade adds BLOB columns, mostly
 * device_id and uuid along with login, password, sync and last_btime fields, across the config,
 * user, water-log, record, record-type, account and account-type tables. dataUpgrade then stamps
 * existing rows with this device's id and copies the legacy background and budget settings into
 * the user row through DbUtils. The data pass writes fields whose columns dbUpgrade adds, so it
 * depends on dbUpgrade having run first. Failures are caught and logged per step, and a failed
 * load skips only that step's writes.
 */
package com.altarix.mobile.kdjz.Helper.DbUpgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.BudgetData;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.Models.TimelineBackground;
import com.altarix.mobile.kdjz.Models.User;

import java.util.List;

public class Version8toversion9 extends DbUpgradeUnit implements IDbUpgradeUnit {
    public Version8toversion9(DbUtils db, Context ctx) {
        super(db, ctx);
    }

    @Override
    public void dbUpgrade() {
        SQLiteDatabase db = ctx.openOrCreateDatabase("altarix", Context.MODE_PRIVATE, null);
        // Every ALTER is wrapped separately, so a column that already exists fails alone and the
        // remaining columns are still added.
        try {
            db.execSQL("ALTER TABLE global_config ADD COLUMN jiyibi_last_accountid BLOB");
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.e(ex);
        }
        try {
            db.execSQL("ALTER TABLE global_config ADD COLUMN user_password BLOB");
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.e(ex);
        }
        try {
            db.execSQL("ALTER TABLE water_log ADD COLUMN is_synced_no_login BLOB");
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.e(ex);
        }
        try {
            db.execSQL("ALTER TABLE global_user ADD COLUMN is_login BLOB");
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.e(ex);
        }
        try {
            db.execSQL("ALTER TABLE global_config ADD COLUMN uuid BLOB");
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.e(ex);
        }
        try {
            db.execSQL("ALTER TABLE global_user ADD COLUMN uuid BLOB");
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.e(ex);
        }
        try {
            db.execSQL("ALTER TABLE water_log ADD COLUMN uuid BLOB");
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.e(ex);
        }

        try {
            db.execSQL("ALTER TABLE record ADD COLUMN device_id BLOB");
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.e(ex);
        }
        try {
            // The record-type table carries the fully qualified class name, unlike the other
            // tables altered here.
            db.execSQL("ALTER TABLE com_altarix_mobile_kdjz_Models_RecordType ADD COLUMN device_id BLOB");
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.e(ex);
        }
        try {
            db.execSQL("ALTER TABLE account ADD COLUMN device_id BLOB");
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.e(ex);
        }

        // add lastBtime for account
        try {
            db.execSQL("ALTER TABLE account ADD COLUMN last_btime BLOB");
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.e(ex);
        }

        try {
            db.execSQL("ALTER TABLE account_type ADD COLUMN device_id BLOB");
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.e(ex);
        }
    }

    @Override
    public void dataUpgrade() {
        // One device id is read once and stamped on every Record, RecordType and Account row
        // below.
        String deviceId = Helper.getDeviceId(ctx);
        // 给以前的数据都加一个deviceId
        List<Record> recL = null;
        // A failed load leaves the list null and skips the update, so the other tables are still
        // processed.
        try {
            recL = db.findAll(Record.class);
        } catch (DbException e) {
            e.printStackTrace();
            Logger.e(e);
        }
        if (recL != null) {
            for (int i = 0; i < recL.size(); i++) {
                recL.get(i).setDeviceId(deviceId);
            }
            try {
                // The whole list is written in one updateAll call; if it throws, the change is
                // only logged.
                db.updateAll(recL);
            } catch (DbException e) {
                e.printStackTrace();
                Logger.e(e);
            }
        }

        List<RecordType> typeL = null;
        try {
            typeL = db.findAll(RecordType.class);
        } catch (DbException e) {
            e.printStackTrace();
            Logger.e(e);
        }
        if (typeL != null) {
            for (int i = 0; i < typeL.size(); i++) {
                typeL.get(i).setDeviceId(deviceId);
            }
            try {
                db.updateAll(typeL);
            } catch (DbException e) {
                e.printStackTrace();
                Logger.e(e);
            }
        }

        List<Account> accountL = null;
        try {
            accountL = db.findAll(Account.class);
        } catch (DbException e) {
            e.printStackTrace();
            Logger.e(e);
        }
        if (accountL != null) {
            for (int i = 0; i < accountL.size(); i++) {
                accountL.get(i).setDeviceId(deviceId);
            }
            try {
                db.updateAll(accountL);
            } catch (DbException e) {
                e.printStackTrace();
                Logger.e(e);
            }
        }

        User u = null;
        // get user model
        try {
            // The user row is looked up by the fixed User.constId; only a row found this way is
            // marked logged in, and getUser is the fallback when none exists.
            u = db.findById(User.class, User.constId);
        } catch (DbException e) {
            e.printStackTrace();
            Logger.e(e);
        }
        if (u == null) {
            try {
                u = User.getUser(db);
            } catch (DbException e) {
                e.printStackTrace();
                Logger.e(e);
            }
        } else {
            u.setIsLogin(1);
        }

        // The timeline background settings are copied into the user; the image id is stored as
        // text, so image id 7 becomes "7".
        TimelineBackground bg = TimelineBackground.getInstance(db);

        // 历史留存bg图
        u.setBgImg(String.valueOf(bg.getImageId()));
        u.setBgImgCustom(bg.getbgImgCustom());
        u.setColor(bg.getTextColor());

        // 累计预算
        BudgetData b = null;
        try {
            // Only the budget row with id 1 is read; if it is missing, budgetSum keeps its current
            // value.
            b = db.findFirst(Selector.from(BudgetData.class).where("id", "=", 1));
        } catch (DbException e) {
            e.printStackTrace();
            Logger.e(e);
        }
        if (b != null) {
            u.setBudgetSum(b.getBudgetMoney());
        }
        try {
            // Unlike the other failures in this method, a failed save here is only printed and not
            // sent to Logger.
            db.update(u);
        } catch (DbException e) {
            e.printStackTrace();
        }

        // 更新静态变量
        try {
            // The returned user is discarded; this call comes after the update so that it reloads
            // the values just saved.
            User.getUser(db);
        } catch (DbException e) {
            e.printStackTrace();
            Logger.e(e);
        }
    }
}
