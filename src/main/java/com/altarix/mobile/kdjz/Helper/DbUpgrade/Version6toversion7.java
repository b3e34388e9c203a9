/*
 * Migrates the "altarix" database from schema 6 to 7 in two passes. dbUpgrade adds three BLOB
 * columns to water_log and global_config with raw ALTER TABLE statements. dataUpgrade then
 * back-fills rows through the inherited DbUtils handle: account types get an image id, record
 * types get default order indexes, and the two built-in transfer and balance-change record types
 * are created if absent. Each step catches and logs its own exceptions, so one failure does not
 * stop the steps after it.
 */
package com.altarix.mobile.kdjz.Helper.DbUpgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.AccountType;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.Models.WaterLog;

import java.util.List;

public class Version6toversion7 extends DbUpgradeUnit implements IDbUpgradeUnit {
    public Version6toversion7(DbUtils db, Context ctx) {
        super(db, ctx);
    }

    @Override
    public void dbUpgrade() {
        // Raw handle to the same "altarix" database file, used for ALTER TABLE statements the ORM
        // does not issue.
        SQLiteDatabase db = ctx.openOrCreateDatabase("altarix", Context.MODE_PRIVATE, null);
        // Each ALTER runs in its own try, so one failing statement does not skip the later ones;
        // for example, SQLite rejects a column that already exists when the upgrade is rerun.
        try {
            db.execSQL("ALTER TABLE water_log ADD COLUMN mtime BLOB");
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.e(ex);
        }
        try {
            db.execSQL("ALTER TABLE global_config ADD COLUMN is_init_data BLOB");
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.e(ex);
        }
        try {
            db.execSQL("ALTER TABLE global_config ADD COLUMN last_user_email BLOB");
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.e(ex);
        }
    }

    @Override
    public void dataUpgrade() {
        // If findAll fails, the outer catch skips this whole pass, while a failed update skips
        // only that one account type.
        try {
            List<AccountType> accountTypes = db.findAll(Selector.from(AccountType.class));
            for (int i = 0; i < accountTypes.size(); i++) {
                // Only unset images are filled: an account type with id 5 and idImg 0 gets idImg
                // 5, while one with idImg 3 is left as it is.
                if (accountTypes.get(i).getIdImg() == 0) {
                    accountTypes.get(i).setIdImg(accountTypes.get(i).getId());
                    try {
                        AccountType.update(accountTypes.get(i), db, new String[]{"idImg"});
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.e(e.toString());
                        Logger.e(e);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.e(ex);
        }
        try {
            List<RecordType> recordTypes = null;
            // A failed query leaves recordTypes null, which skips both the order-index pass and
            // the creation of the built-in types below.
            try {
                recordTypes = db.findAll(Selector.from(RecordType.class));
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(e.toString());
                Logger.e(e);
            }
            if (recordTypes != null) {
                for (int i = 0; i < recordTypes.size(); i++) {
                    if (recordTypes.get(i).getOrderIndex() == 0) {
                        // Ids index the array from 1, so id 3 takes DataMocker.orderIndex[2]; ids
                        // beyond the array length keep orderIndex 0.
                        if (recordTypes.get(i).getId() <= DataMocker.orderIndex.length) {
                            //默认分类index塞进表里
                            recordTypes.get(i).setOrderIndex(DataMocker.orderIndex[recordTypes.get(i).getId() - 1]);
                        }
                    }
                    try {
                        // The update runs for every record type, changed or not, and writes only
                        // the orderIndex column.
                        RecordType.update(recordTypes.get(i), db, new String[]{"orderIndex"});
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.e(e.toString());
                    }
                }
                // Both flags are set from the full list before either type is created, so each
                // built-in type is added at most once per run.
                boolean accountTransferTypeExist = false;
                boolean accountChangeTypeExist = false;
                //创建一个RecordType
                for (int i = 0; i < recordTypes.size(); i++) {
                    if (recordTypes.get(i).getUuid() == DataMocker.recordType_accountTransfer) {
                        accountTransferTypeExist = true;
                    }
                    if (recordTypes.get(i).getUuid() == DataMocker.recordType_accountChange) {
                        accountChangeTypeExist = true;
                    }
                }
                if (!accountTransferTypeExist) {
                    RecordType _newCustomTypeObj = new RecordType();
                    _newCustomTypeObj.setUuid(DataMocker.recordType_accountTransfer);
                    _newCustomTypeObj.setIsIncoming(-1);
                    _newCustomTypeObj.setTypeDesc("转账");
                    _newCustomTypeObj.setMtime(System.currentTimeMillis()); // 更改该uuid的最新更改时间
                    // saveBindingId writes the row and binds the generated id back onto the
                    // object, so getId() on the next line gives the new row id for the water-log
                    // entry.
                    db.saveBindingId(_newCustomTypeObj);
                    WaterLog.insert("insert", _newCustomTypeObj.name(), _newCustomTypeObj.getId(), db);
                }
                if (!accountChangeTypeExist) {
                    RecordType _newCustomTypeObj = new RecordType();
                    _newCustomTypeObj.setUuid(DataMocker.recordType_accountChange);
                    _newCustomTypeObj.setIsIncoming(-1);
                    _newCustomTypeObj.setTypeDesc("余额变更");
                    _newCustomTypeObj.setMtime(System.currentTimeMillis()); // 更改该uuid的最新更改时间
                    db.saveBindingId(_newCustomTypeObj);
                    WaterLog.insert("insert", _newCustomTypeObj.name(), _newCustomTypeObj.getId(), db);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.e(ex.toString());
        }
    }
}
