/*
 * Upgrades the local database from version 9 to version 10 in two phases. dbUpgrade adds new
 * columns with raw ALTER TABLE statements. dataUpgrade rewrites existing rows so records and
 * record types belong to the first book, seeds default books, types, notices and tags, and moves
 * the user's background and budget onto that book. It then adds adjustment records wherever an
 * account's stored balance differs from the one derived from its records, using
 * countAccountLastMoney. Most database steps sit in their own try/catch that prints or logs the
 * exception and carries on, so one failing step does not skip the later ones.
 */
package com.altarix.mobile.kdjz.Helper.DbUpgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataFix;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.Models.WaterLog;

import java.util.Calendar;
import java.util.List;

/**
 * Db从版本9升级到10，功能是将所有RecordType的uuid设置为第一本本子的，所有record的typeid,bookuuid都设置为第一本本子的
 */
public class Version9toversion10 extends DbUpgradeUnit implements IDbUpgradeUnit {
    public Version9toversion10(DbUtils dbUtils, Context context) {
        super(dbUtils, context);
    }

    /**
     * Derives an account's balance as the sum of money over its non-deleted income records minus
     * the sum over its non-deleted expense records. For example, income records totalling 500 and
     * expense records totalling 120 give 380. dataUpgrade compares this value with the stored
     * account money.
     */
    public double countAccountLastMoney(long accountUuid) {
        List<RecordType> recordTypeList = null;
        try {
            // The account-change and account-transfer types are left out of this query so
            // DataCenter never classifies them. They are appended to the income list below
            // instead.
            recordTypeList = this.db.findAll(Selector.from(RecordType.class).where("uuid", "!=", DataMocker.recordType_accountChange).and("uuid", "!=", DataMocker.recordType_accountTransfer));
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<Integer> incomeRecTypeUuids = DataCenter.getRecordTypeIdAryByIncome(recordTypeList, true);
        // Adjustment and transfer records are counted on the income side, so their money adds to
        // the balance. The adjustment records created in dataUpgrade rely on this.
        incomeRecTypeUuids.add(DataMocker.recordType_accountChange);
        incomeRecTypeUuids.add(DataMocker.recordType_accountTransfer);
        List<Integer> expendRecTypeUuids = DataCenter.getRecordTypeIdAryByIncome(recordTypeList, false);
        DbModel dbModel_expend = null;
        try {
            dbModel_expend = this.db.findDbModelFirst(DbModelSelector.from(Record.class).select("sum(money)").where("is_deleted", "=", 0).and("typeId", "IN", expendRecTypeUuids).and("accountId", "=", accountUuid));
        } catch (Exception e) {
            e.printStackTrace();
        }
        DbModel dbModel_income = null;
        try {
            dbModel_income = this.db.findDbModelFirst(DbModelSelector.from(Record.class).select("sum(money)").where("is_deleted", "=", 0).and("typeId", "IN", incomeRecTypeUuids).and("accountId", "=", accountUuid));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If a sum query failed, or the model is null or lacks the column, getDouble throws, the
        // empty catch swallows it, and that side stays 0.
        double sum_expend = 0d;
        try {
            sum_expend = dbModel_expend.getDouble("sum(money)");
        } catch (Exception e) {
        }
        double sum_income = 0d;
        try {
            sum_income = dbModel_income.getDouble("sum(money)");
        } catch (Exception e) {
        }
        return sum_income - sum_expend;
    }

    @Override
    public void dataUpgrade(){
        // Snapshot of the record types taken before any seeding. It is used near the end to re-add
        // types that the seeding or fixing steps left missing.
        List<RecordType> recordTypeList = null;
        try {
            recordTypeList = this.db.findAll(RecordType.class);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
        if (recordTypeList != null) {
            for(int index=0;index < recordTypeList.size();index++){
                // The uuid and book changes here are made in memory only. They are saved later,
                // and only for types that no longer exist in the table.
                recordTypeList.get(index).setBookUuid(1l);
                recordTypeList.get(index).setUuid(RecordType.getSomeToLocalUuid(recordTypeList.get(index).getUuid(),1l));
            }
        }
        // Each seeding call has its own try/catch, so a failure in one (for example books) does
        // not stop notices or tags from being added.
        DataMocker dataMocker = new DataMocker(this.db);
        //给本地db添加listbooktype类型
        try {
            dataMocker.mockListBookType();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //给本地db添加本子
        try {
            dataMocker.mockListBook();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //给本地db添加recordtype
        try {
            dataMocker.mockRecordTypeNew();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //给本地db添加记账提醒
        try {
            dataMocker.mockNotice();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //给本地db添加tag
        try {
            dataMocker.mockRecordTag();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //转移所有record的type，到第一本账本上
        List<Record> records = null;
        try {
            records = this.db.findAll(Record.class);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
        if (records != null) {
            for(int index=0;index<records.size();index++){
                records.get(index).dateInit();
                records.get(index).setBookUuid(DataMocker.list_book_id_default);
                // Account-change and transfer records keep special handling through
                // deal171_OldRecordType instead of being remapped to a book-1 local type uuid like
                // every other type.
                if(records.get(index).getTypeId() == DataMocker.recordType_accountChange){
                    Record.deal171_OldRecordType(records.get(index));
                }else if(records.get(index).getTypeId() == DataMocker.recordType_accountTransfer){
                    Record.deal171_OldRecordType(records.get(index));
                }else{
                    records.get(index).setTypeId(RecordType.getSomeToLocalUuid(records.get(index).getTypeId(),1l));
                }
                records.get(index).setMtime(System.currentTimeMillis());
                try {
                    // The water-log entry is written per record before the batch updateAll. A
                    // failed updateAll therefore still leaves the log entries in place.
                    WaterLog.insert("update",records.get(index).name(),records.get(index).getId(),this.db,false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                this.db.updateAll(records);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(e);
            }
        }
        //修复账户有关的数据
        DataFix.setmDb(db);
        try {
            DataFix.fixAccountDelete(null);
        } catch (DbException e) {
            e.printStackTrace();
        }
        List<RecordType> savedRecordTypeList = null;
        try {
            savedRecordTypeList = this.db.findAll(RecordType.class);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
        //将升级前已有、但当前db中没有的recordtype，重新添加回来
        if(savedRecordTypeList != null && recordTypeList != null){
            for(int saved=0;saved<savedRecordTypeList.size();saved++){
                RecordType savedRecordType = savedRecordTypeList.get(saved);
                // Walks the snapshot backwards so remove(should) does not shift unvisited indexes.
                // Every snapshot entry whose uuid matches a current type is dropped, duplicates
                // included. For example, snapshot [A,B,C] against current [A,C] leaves [B] to be
                // saved.
                for(int should=recordTypeList.size()-1;should>=0;should--){
                    RecordType shouldRecordType = recordTypeList.get(should);
                    if(savedRecordType.getUuid() == shouldRecordType.getUuid()){
                        recordTypeList.remove(should);
                    }
                }
            }
            try {
                this.db.saveAll(recordTypeList);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(e);
            }
        }

        User user = null;
        ListBook listBook = null;
        try {
            user = this.db.findById(User.class,User.constId);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
        try {
            // The first book is looked up by uuid 1, the same value assigned to records and types
            // above.
            listBook = this.db.findFirst(Selector.from(ListBook.class).where("uuid", "=", "1"));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
        if(user != null && listBook != null){
            // The user's background, colour and budget are copied onto the book first and cleared
            // from the user only afterwards, so the values are not lost before the book update.
            listBook.setList_bg_img(user.getBgImg());
            listBook.setList_bg_cimg(user.getBgImgCustom());
            listBook.setList_text_Truecolor(user.getColor());
            listBook.setIsBgImgCustomSynced(user.getIsBgImgCustomSynced());
            listBook.setList_budget(user.getBudgetSum());
            // A zero budget on the user becomes a default of 3000 on the book.
            if(listBook.getList_budget() == 0) {
                listBook.setList_budget(3000d);
            }
            try {
                this.db.update(listBook);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(e);
            }

            user.setBgImg("");
            user.setBgImgCustom("");
            user.setBudgetSum(0d);
            // Points the user at book 1 as the book in use.
            user.setUsedBookUuid(1l);
            try {
                this.db.update(user);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(e);
            }
        }

        //依据当前账户余额，和model计算出的对比，补充遗漏的变更记录
        List<Account>accounts = null;
        try {
            accounts = this.db.findAll(Account.class);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
        if(accounts != null){
            for(int index=0;index<accounts.size();index++){
                Account account = accounts.get(index);
                double sum = countAccountLastMoney(account.getUuid());

                // This is an exact double comparison, so any difference, even one from rounding,
                // produces an adjustment record.
                if(sum != account.getMoney()){
                    Record record = new Record();
                    record.setTypeId(DataMocker.recordType_accountChange);
                    // The adjustment is the stored money minus the derived sum. For example,
                    // stored 1000 and derived 850 give 150. Because the account-change type counts
                    // as income in countAccountLastMoney, recomputing after the insert gives 1000.
                    record.setMoney(account.getMoney()-sum);
                    Calendar calendar = Calendar.getInstance();
                    // Dates the adjustment to the first day of the current month, keeping the
                    // current time of day.
                    calendar.set(Calendar.DAY_OF_MONTH,1);
                    record.setRtimeDate(calendar.getTimeInMillis());
                    record.setCreateTime(calendar.getTimeInMillis());
                    record.dateInit();
                    record.setContent(Record.version20Str+"变更前余额:0.00");
                    record.setAccountId(account.getUuid());
                    record.setUuid(Helper.uuid());

                    try {
                        // saveBindingId fills in the record id, which the water-log insert below
                        // needs.
                        this.db.saveBindingId(record);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        WaterLog.insert("insert",record.name(),record.getId(),this.db,false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                //将账户desc搞定，将其并入account的name里
                if(account.getDesc() != null && !account.getDesc().equals("")){
                    account.setName(account.getName()+account.getDesc());
                    account.setDesc("");
                    try {
                        // Only the name and desc columns are written by this update.
                        this.db.update(account,"name","desc");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    account.setMtime(System.currentTimeMillis());
                    try {
                        WaterLog.insert("update",account.name(),account.getId(),this.db,false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        //标记为已记账
        GlobalConfig model = null;
        try {
            model = this.db.findFirst(Selector.from(GlobalConfig.class).where("id", "=", GlobalConfig.constId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (model != null) {
            // Marks the global config as recorded.
            model.setRecorded(1);
            try {
                this.db.update(model);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void dbUpgrade(){
        // Opens the database file by its name directly through the Android context, not through
        // DbUtils.
        SQLiteDatabase db = ctx.openOrCreateDatabase("altarix", Context.MODE_PRIVATE, null);

        try {
            // Each ALTER has its own try/catch. SQLite rejects adding a column that already
            // exists, so on a re-run the error is logged and the remaining columns are still
            // added. BLOB affinity lets the columns hold values of any type.
            db.execSQL("ALTER TABLE record ADD COLUMN list_id BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        try {
            db.execSQL("ALTER TABLE com_altarix_mobile_kdjz_Models_RecordType ADD COLUMN list_id BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        try {
            db.execSQL("ALTER TABLE record ADD COLUMN user_id BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        try {
            db.execSQL("ALTER TABLE com_altarix_mobile_kdjz_Models_RecordType ADD COLUMN user_id BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        try {
            db.execSQL("ALTER TABLE account ADD COLUMN user_id BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        try {
            db.execSQL("ALTER TABLE account_type ADD COLUMN user_id BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        try {
            db.execSQL("ALTER TABLE account ADD COLUMN order_index BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        try {
            db.execSQL("ALTER TABLE record ADD COLUMN the_date BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        try {
            db.execSQL("ALTER TABLE record ADD COLUMN the_hour BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        try {
            db.execSQL("ALTER TABLE record ADD COLUMN notice_id BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        try {
            db.execSQL("ALTER TABLE record ADD COLUMN source BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        try {
            db.execSQL("ALTER TABLE global_config ADD COLUMN recorded BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        try {
            db.execSQL("ALTER TABLE global_user ADD COLUMN cur_book_uuid BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        try {
            db.execSQL("ALTER TABLE global_user ADD COLUMN db_version BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
    }
}
