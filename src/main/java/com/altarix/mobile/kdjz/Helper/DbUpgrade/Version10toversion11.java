/*
 * Moves data from the single-book layout into per-book list books, or repairs record types,
 * notices and tags when list books already exist. dbUpgrade does nothing; dataUpgrade picks the
 * path by whether any ListBook row is stored. The migration path, byVersion9To10, seeds default
 * data through DataMocker and remaps record and record-type ids to book 1. It also moves the
 * user's background and budget onto book 1 and adds balance-correcting records through
 * countAccountLastMoney. Most database calls sit in their own try, so a failed call is logged and
 * the later steps still run.
 */
package com.altarix.mobile.kdjz.Helper.DbUpgrade;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.DbModel;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataFix;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.RecordTypeUtil;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.Notice;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordTag;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.Models.WaterLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Version10toversion11 extends DbUpgradeUnit implements IDbUpgradeUnit {

    public Version10toversion11(DbUtils db, Context ctx) {
        super(db, ctx);
    }

    @Override
    public void dbUpgrade() {

    }


    /**
     * Full migration for users without any list book. Each step reads the tables as the earlier
     * steps left them, so the order matters: seeding, then the record rewrite, the account fix,
     * the type merge, the book settings and the account balances.
     */
    private void byVersion9To10(DataMocker dataMocker) {
        List<RecordType> listRecordType = null;
        try {
            listRecordType = db.findAll(RecordType.class);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
        // Existing types are read before DataMocker seeds new ones. Their book and uuid are
        // changed here only in memory; they are saved further down, and only those not already
        // present after seeding.
        if(listRecordType!=null)
            for (int i = 0; i < listRecordType.size(); i++) {
                listRecordType.get(i).setBookUuid(1);
                listRecordType.get(i).setUuid(RecordType.getSomeToLocalUuid(listRecordType.get(i).getUuid(),1l));
            }
        // Each seeding call has its own try, so a failure in one, such as the book types, does not
        // stop the book, types, notices and tags after it.
        try {
            dataMocker.mockListBookType();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            dataMocker.mockListBook();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            dataMocker.mockRecordTypeNew();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            dataMocker.mockNotice();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            dataMocker.mockRecordTag();
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<Record> records=null;
        try {
            records = db.findAll(Record.class);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
        // Every record is moved into the default book. Account-change and transfer records go
        // through deal171_OldRecordType. All other records get a type id remapped for book 1 with
        // getSomeToLocalUuid, which matches the remapped types above.
        if(records!=null) {
            for (int i = 0; i < records.size(); i++) {
                records.get(i).dateInit();
                records.get(i).setBookUuid(DataMocker.list_book_id_default);
                if (records.get(i).getTypeId() == DataMocker.recordType_accountChange) {
                    Record.deal171_OldRecordType(records.get(i));
                } else if (records.get(i).getTypeId() == DataMocker.recordType_accountTransfer) {
                    Record.deal171_OldRecordType(records.get(i));
                } else {
                    records.get(i).setTypeId(RecordType.getSomeToLocalUuid(records.get(i).getTypeId(), 1l));
                }
                records.get(i).setMtime(System.currentTimeMillis());
                try {
                    // A WaterLog update entry, keyed by the record's id, is written for each
                    // record before the batch update.
                    WaterLog.insert("update", records.get(i).name(),records.get(i).getId(),db,false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                db.updateAll(records);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(e);
            }
        }

        //账户如果被删除，也要关联变换
        DataFix.setmDb(db);
        try {
            DataFix.fixAccountDelete(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //处理时要加上限制条件，而且此处拿到的是dm生成的数据，老用户的数据需要分开插入
        List<RecordType> allRecordType=null;
        try {
            allRecordType = db.findAll(RecordType.class);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        // Drops from the old list every type whose uuid already exists after seeding, then saves
        // the rest. Example: old remapped uuids A and B, with A already stored, leave only B to
        // save. If either read failed, no old types are saved.
        if(allRecordType!=null&&listRecordType!=null) {
            for (int i = 0; i < allRecordType.size(); i++) {
                RecordType allRecordTypeItem = allRecordType.get(i);
                // Walks backwards so that remove(z) does not shift the items still to be checked.
                for (int z = listRecordType.size() - 1; z >= 0; z--) {
                    RecordType listRecordTypeItem = listRecordType.get(z);
                    if (allRecordTypeItem.getUuid() == listRecordTypeItem.getUuid()) {
                        listRecordType.remove(z);
                    }
                }
            }
            try {
                db.saveAll(listRecordType);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(e);
            }
        }

        User user=null;
        ListBook listbook=null;
        try {
            user=db.findById(User.class,User.constId);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        try {
            // Book 1 is the default book that the records and types above were moved to.
            listbook= db.findFirst(Selector.from(ListBook.class).where("uuid","=","1"));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
        // Moves the look and budget settings from the user to book 1, and a budget of 0 becomes
        // 3000. The user's copies are then cleared and book 1 is set as the user's current book.
        // Nothing changes unless both rows are found.
        if(user!=null&&listbook!=null) {
            listbook.setList_bg_img(user.getBgImg());
            listbook.setList_bg_cimg(user.getBgImgCustom());
            listbook.setList_text_Truecolor(user.getColor());
            listbook.setIsBgImgCustomSynced(user.getIsBgImgCustomSynced());
            listbook.setList_budget(user.getBudgetSum());
            if(listbook.getList_budget()==0)
                listbook.setList_budget(3000.);
            try {
                db.update(listbook);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(e);
            }

            user.setBgImg("");
            user.setBgImgCustom("");
            user.setBudgetSum(0.);
            user.setUsedBookUuid(1);
            try {
                db.update(user);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(e);
            }
        }

        List<Account> accounts = null;
        try {
            accounts = db.findAll(Account.class);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
        // Compares each account's stored money with the balance its records give, and adds an
        // account-change record for the gap. Example: stored 500 and computed 320 give a record of
        // 180.
        if(accounts!=null)
            for (int i = 0; i < accounts.size(); i++) {
                Account accountItem=accounts.get(i);
                double lastMoney=countAccountLastMoney(accountItem.getUuid());
                if(lastMoney!=accountItem.getMoney())
                {
                    Record record=new Record();
                    record.setTypeId(DataMocker.recordType_accountChange);
                    record.setMoney(accountItem.getMoney()-lastMoney);
                    Calendar cal = Calendar.getInstance();
                    // Calendar months start at 0, so 1 places the record in February of the
                    // current year; the record time and create time share that value.
                    cal.set(Calendar.MONTH,1);
                    record.setRtimeDate(cal.getTimeInMillis());
                    record.setCreateTime(cal.getTimeInMillis());
                    record.dateInit();
                    record.setContent(Record.version20Str+"变更前余额:0.00");
                    record.setAccountId(accountItem.getUuid());
                    record.setUuid(Helper.uuid());
                    try {
                        // saveBindingId assigns the new row id to record, and the WaterLog insert
                        // below needs that id.
                        db.saveBindingId(record);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        WaterLog.insert("insert", record.name(),record.getId(),db,false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Accounts with a null or empty desc stop here. Others get desc appended to the
                // name, so name Card and desc 1234 become Card1234, and desc is cleared. Only
                // those two columns are written.
                if(accountItem.getDesc()==null||accountItem.getDesc().equals(""))
                    continue;
                accountItem.setName(accountItem.getName()+accountItem.getDesc());
                accountItem.setDesc("");
                try {
                    db.update(accountItem,"name","desc");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                accountItem.setMtime(System.currentTimeMillis());
                try {
                    WaterLog.insert("update", accountItem.name(),accountItem.getId(),db,false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        GlobalConfig globalConfig=null;
        try {
            globalConfig= db.findFirst(Selector.from(GlobalConfig.class).where("id","=",GlobalConfig.constId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sets recorded to 1 on the config row once the migration has run; this is skipped if no
        // row has the fixed id.
        if(globalConfig!=null)
        {
            globalConfig.setRecorded(1);
            try {
                db.update(globalConfig);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /***
     * 计算账户下的余额
     */
    public double countAccountLastMoney(long uuid) {
        // Balance is income minus expense over the account's non-deleted records. Types are split
        // into income and expense ids without the account-change and transfer types. Those two are
        // then added to the income list, so their signed amounts count as income.
        List<RecordType> kindRecordType=null;
        try {
            kindRecordType= db.findAll(Selector.from(RecordType.class).where("uuid","!=",DataMocker.recordType_accountChange).and("uuid","!=",DataMocker.recordType_accountTransfer));
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<Integer> recordIncomeTypeIds = DataCenter.getRecordTypeIdAryByIncome(kindRecordType, true);
        recordIncomeTypeIds.add(DataMocker.recordType_accountChange);
        recordIncomeTypeIds.add(DataMocker.recordType_accountTransfer);
        List<Integer> recordExpenseTypeIds = DataCenter.getRecordTypeIdAryByIncome(kindRecordType, false);
        DbModel dbModel=null;
        try {
            dbModel= db.findDbModelFirst(DbModelSelector.from(Record.class).select("sum(money)").where("is_deleted", "=", 0).and("typeId", "IN", recordExpenseTypeIds).and("accountId","=",uuid));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed query or an unreadable sum counts as 0. Example: income of 900, which includes
        // a transfer of -100, and expense of 250 give 650.
        double sumExpense = 0;
        try {
            sumExpense = dbModel.getDouble("sum(money)");
        } catch (Exception e) {
            sumExpense = 0;
        }

        DbModel dbModelIncome=null;
        try {
            dbModelIncome= db.findDbModelFirst(DbModelSelector.from(Record.class).select("sum(money)").where("is_deleted", "=", 0).and("typeId", "IN", recordIncomeTypeIds).and("accountId","=",uuid));
        } catch (Exception e) {
            e.printStackTrace();
        }
        double sumIncome = 0;
        try {
            sumIncome = dbModelIncome.getDouble("sum(money)");
        } catch (Exception e) {
            sumIncome = 0;
        }
        double lastMoney=sumIncome-sumExpense;
        return lastMoney;
    }

    /**
     * Without any stored list book, the full migration runs; otherwise the stored data is
     * repaired. Null results from the record queries are replaced with empty lists before either
     * path.
     */
    @Override
    public void dataUpgrade() {
        //老用户老流程或新用户老流程
        DataMocker dataMocker = new DataMocker(db);
        List<ListBook> listBooks =null;
        try {
            listBooks = db.findAll(ListBook.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<Record> listBookRecords=null;
        try {
            listBookRecords = db.findAll(Selector.from(Record.class).where("list_id","<>",0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<Record> allRecords=null;
        try {
            allRecords = db.findAll(Selector.from(Record.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(allRecords==null)
            allRecords=new ArrayList<Record>();

        if(listBookRecords==null)
            listBookRecords=new ArrayList<Record>();

        if(listBooks==null||listBooks.size()==0)
        {
            byVersion9To10(dataMocker);
        }else
        {
            List<RecordType> listRecordType = null;
            try {
                listRecordType = db.findAll(Selector.from(RecordType.class));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Types are seeded and read again only when the read returned null; an empty list is
            // kept as it is.
            if(listRecordType==null) {
                try {
                    dataMocker.mockRecordTypeNew();
                    listRecordType = db.findAll(Selector.from(RecordType.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Only records in book 1 get their type id remapped through getSomeToLocalUuid;
            // setBookUuid(1l) keeps the same value. updateAll then writes every record, changed or
            // not.
            for (Record recordItem:allRecords)
            {
                if(recordItem.getBookUuid()== 1) {
                    recordItem.setBookUuid(1l);
                    recordItem.setTypeId(RecordType.getSomeToLocalUuid(recordItem.getTypeId(),recordItem.getBookUuid()));
                }
            }
            try {
                db.updateAll(allRecords);
            } catch (Exception e) {
                e.printStackTrace();
            }
            List<Notice> listNotice = null;
            try {
                listNotice = db.findAll(Selector.from(Notice.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Notices and tags are seeded only when none are stored.
            if(listNotice==null||listNotice.size()==0) {
                try {
                    dataMocker.mockNotice();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            List<RecordTag> listRecordTag=null;
            try {
                listRecordTag= db.findAll(Selector.from(RecordTag.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(listRecordTag==null||listRecordTag.size()==0) {
                try {
                    dataMocker.mockRecordTag();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Deep copies of every original V1 record type, keyed by hashCode. Two originals with
            // the same hashCode leave only the last one put.
            Map<Integer,RecordType> hashMapRt=new HashMap<Integer,RecordType>();
            for (Map.Entry<Long, ArrayList<RecordType>> list : RecordTypeUtil.V1_OriginalRecordType.entrySet()) {
                for (int i = 0; i < list.getValue().size(); i++)
                {
                    RecordType rt= RecordType.RecordDeepCopy(list.getValue().get(i));
                    hashMapRt.put(rt.hashCode(),rt);
                }
            }

            // Each stored type's uuid is remapped in memory only, not written back, so that its
            // hashCode can match an original. Each matched original is removed from the map.
            for (int i = 0; i < listRecordType.size(); i++)
            {
                RecordType rt=listRecordType.get(i);
                rt.setUuid(RecordType.getSomeToLocalUuid(rt.getUuid(),rt.getBookUuid()));
                RecordType needDeleteRt=hashMapRt.get(rt.hashCode());
                if(needDeleteRt!=null)
                    hashMapRt.remove(needDeleteRt.hashCode());
            }
            // The originals left have no stored counterpart. Each gets a uuid from getLocalUuid
            // for its book and is saved as a new row.
            for (Map.Entry<Integer, RecordType> entry : hashMapRt.entrySet()) {
                RecordType insertRt=entry.getValue();
                insertRt.setUuid(RecordType.getLocalUuid(insertRt.getUuid(),insertRt.getBookUuid()));
                try {
                    db.save(insertRt);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
