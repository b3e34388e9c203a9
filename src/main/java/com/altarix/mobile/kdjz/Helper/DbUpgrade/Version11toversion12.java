/*
 * Adds four columns to the user, record and list book tables with raw SQL, then fills data that
 * depends on them. The user's network setting is set to wifi, and transfer records made together
 * are linked by a shared action id. The controller runs every schema step first, so the columns
 * exist before dataUpgrade writes them.
 */
package com.altarix.mobile.kdjz.Helper.DbUpgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.User;

import java.util.List;

public class Version11toversion12 extends DbUpgradeUnit implements IDbUpgradeUnit{
    public Version11toversion12(DbUtils db, Context ctx) {
        super(db, ctx);
    }

    @Override
    public void dataUpgrade() {
        User user=null;
        try {
            user=db.findFirst(Selector.from(User.class).where("id","=",User.constId));
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Only the user row with the fixed id is changed; if no such row is found, nothing is
        // written.
        if(user!=null) {
            user.setNetModule(User.NET_MODULE_WIFI);
            try {
                db.update(user);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        List<Record> records=null;
        try {
            records = db.findAll(Selector.from(Record.class).where("typeId","=",DataMocker.recordType_accountTransfer));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Two transfer records are paired when they were created less than 3000 ms apart, have
        // different uuids, both still lack an action id and have amounts that cancel out. Example:
        // -200 and +200 made 1.2 s apart get one new id. Once a record has an id it no longer
        // matches, so each record joins at most one pair, the first match found.
        if(records!=null&&records.size()!=0) {
            for (int i = 0; i < records.size(); i++) {
                Record recordI=records.get(i);
                for (int j = 0; j < records.size(); j++) {
                    Record recordJ=records.get(j);
                    if(Math.abs(recordI.getCreateTime() - recordJ.getCreateTime())<3000
                            &&recordI.getUuid()!=recordJ.getUuid()
                            && recordI.getActionId() == 0
                            && recordJ.getActionId() == 0
                            && (recordI.getMoney() + recordJ.getMoney()) == 0){
                        long uuid=Helper.uuid();
                        recordI.setActionId(uuid);
                        recordJ.setActionId(uuid);
                    }
                }
            }
        }

        // Writes every fetched transfer record in one call, paired or not.
        try {
            db.updateAll(records);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dbUpgrade() {
        // The database named "altarix" is opened directly, not through db. Each column add has its
        // own try, so a column that already exists is only logged and the rest are still added.
        SQLiteDatabase sqLiteDatabase = ctx.openOrCreateDatabase("altarix", Context.MODE_PRIVATE, null);
        try {
            sqLiteDatabase.execSQL("ALTER TABLE global_user ADD COLUMN net_module BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
        try {
            sqLiteDatabase.execSQL("ALTER TABLE record ADD COLUMN action_id BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
        try {
            sqLiteDatabase.execSQL("ALTER TABLE listbook ADD COLUMN list_budget_show BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
        try {
            sqLiteDatabase.execSQL("ALTER TABLE listbook ADD COLUMN list_budget_ishide BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
    }
}
