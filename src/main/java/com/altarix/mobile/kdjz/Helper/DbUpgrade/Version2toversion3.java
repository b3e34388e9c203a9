/*
 * Brings a version-2 database up to version 3 in two passes. dbUpgrade adds soft-delete and
 * modification-time columns to the bookkeeping tables with raw SQL. dataUpgrade then fills those
 * columns for existing rows through the DbUtils ORM. dataUpgrade writes the mtime and is_deleted
 * columns, so it relies on dbUpgrade having run first. Every statement or row update sits in its
 * own try block, so one failure is logged and the remaining steps still run.
 */
package com.altarix.mobile.kdjz.Helper.DbUpgrade;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.util.IOUtils;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.AccountType;
import com.altarix.mobile.kdjz.Models.BudgetData;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.Models.TimelineBackground;

import java.util.List;

public class Version2toversion3 extends DbUpgradeUnit implements IDbUpgradeUnit {

    public Version2toversion3(DbUtils db, Context ctx) {
        super(db, ctx);
    }

    @Override
    public void dbUpgrade() {
        // The ALTER statements run on this session, opened from the context by database name,
        // while the table lookup further down goes through this.db instead.
        SQLiteDatabase session = this.ctx.openOrCreateDatabase("altarix", Context.MODE_PRIVATE, null);
        // Each ALTER gets its own try so that an error, such as SQLite rejecting a column that
        // already exists, is logged and the next column is still attempted.
        try {
            session.execSQL("ALTER TABLE water_log ADD COLUMN mtime BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        try {
            session.execSQL("ALTER TABLE account_type ADD COLUMN is_deleted BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        try {
            session.execSQL("ALTER TABLE account_type ADD COLUMN mtime BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        try {
            session.execSQL("ALTER TABLE com_altarix_mobile_kdjz_Models_RecordType ADD COLUMN is_deleted BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        try {
            session.execSQL("ALTER TABLE com_altarix_mobile_kdjz_Models_RecordType ADD COLUMN mtime BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        // The budget table may not exist yet; only alter it when present
        boolean budgetExists = false;
        try {
            // Lists every table name and scans all of them rather than stopping at the first
            // match; the cursor is closed before either BudgetData ALTER runs.
            Cursor cursor = this.db.execQuery("select name from sqlite_master where type='table' order by name");
            while (cursor.moveToNext()) {
                if (cursor.getString(0).equals("com_altarix_mobile_kdjz_Models_BudgetData"))
                    budgetExists = true;
            }
            IOUtils.closeQuietly(cursor);
            // Both BudgetData columns share one try, so if the is_deleted ALTER fails, the mtime
            // ALTER is skipped as well; if the table is absent, neither runs.
            if (budgetExists) {
                session.execSQL("ALTER TABLE com_altarix_mobile_kdjz_Models_BudgetData ADD COLUMN is_deleted BLOB");
                session.execSQL("ALTER TABLE com_altarix_mobile_kdjz_Models_BudgetData ADD COLUMN mtime BLOB");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        try {
            session.execSQL("ALTER TABLE account ADD COLUMN is_deleted BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        try {
            session.execSQL("ALTER TABLE com_altarix_mobile_kdjz_Models_TimelineBackground ADD COLUMN is_deleted BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        try {
            session.execSQL("ALTER TABLE record ADD COLUMN mtime BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        try {
            session.execSQL("ALTER TABLE account ADD COLUMN mtime BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        try {
            session.execSQL("ALTER TABLE com_altarix_mobile_kdjz_Models_TimelineBackground ADD COLUMN mtime BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        try {
            session.execSQL("ALTER TABLE global_config ADD COLUMN mtime BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
    }

    @Override
    public void dataUpgrade() {

        // Seeds the newer record types, then points the row with id 1 at the white background. If
        // that row is missing, setImageId on the null result throws and the catch here skips only
        // the background change.
        DataMocker mocker = new DataMocker(this.db);
        try {
            mocker.mockRecordTypeNew();
            TimelineBackground background = this.db.findFirst(Selector.from(TimelineBackground.class).where("id", "=", 1));
            background.setImageId(DataMocker.bg_white_id);
            this.db.update(background, "imageId");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        List<Record> records;
        try {
            // Every record is stamped with the current time in whole seconds and marked not
            // deleted; for example, 1500000123456 ms becomes 1500000123.
            records = this.db.findAll(Selector.from(Record.class));
            for (int n = 0; n < records.size(); n++) {
                records.get(n).setMtime(System.currentTimeMillis() / 1000);
                records.get(n).setIsDeleted(0);
                // The per-row try means a failed update skips just that record and the loop moves
                // on; only the mtime and is_deleted columns are written.
                try {
                    Record.update(records.get(n), this.db, "mtime", "is_deleted");
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e(e);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        List<RecordType> recordTypes;
        try {
            // Record types, account types and budget rows below receive the same seconds stamp and
            // is_deleted value of 0 as records.
            recordTypes = this.db.findAll(Selector.from(RecordType.class));
            for (int n = 0; n < recordTypes.size(); n++) {
                recordTypes.get(n).setMtime(System.currentTimeMillis() / 1000);
                recordTypes.get(n).setIsDeleted(0);
                try {
                    RecordType.update(recordTypes.get(n), this.db, "mtime", "is_deleted");
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e(e);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        List<Account> accounts;
        try {
            accounts = this.db.findAll(Selector.from(Account.class));
            for (int n = 0; n < accounts.size(); n++) {
                // Accounts get only is_deleted set here; the update still writes the mtime column,
                // using whatever value the loaded account already carries.
                accounts.get(n).setIsDeleted(0);
                try {
                    Account.update(accounts.get(n), this.db, "mtime", "is_deleted");
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e(e);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        List<AccountType> accountTypes;
        try {
            accountTypes = this.db.findAll(Selector.from(AccountType.class));
            for (int n = 0; n < accountTypes.size(); n++) {
                accountTypes.get(n).setMtime(System.currentTimeMillis() / 1000);
                accountTypes.get(n).setIsDeleted(0);
                try {
                    AccountType.update(accountTypes.get(n), this.db, "mtime", "is_deleted");
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e(e);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        List<BudgetData> budgetDatas;
        try {
            budgetDatas = this.db.findAll(Selector.from(BudgetData.class));
            // A null list ends the method early; because BudgetData is the last block, no other
            // step is skipped by this return.
            if (budgetDatas == null)
                return;
            for (int n = 0; n < budgetDatas.size(); n++) {
                budgetDatas.get(n).setMtime(System.currentTimeMillis() / 1000);
                budgetDatas.get(n).setIsDeleted(0);
                try {
                    BudgetData.update(budgetDatas.get(n), this.db, "mtime", "is_deleted");
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e(e);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
    }
}
