/*
 * Removes rows that share a uuid in seven model tables, then puts unique indexes on uuid.
 * dataUpgrade runs filterAllTable before addUniqueIndex because creating a unique index fails
 * while duplicate values remain. filterAllTable passes each model class to filterSameUuidInTable.
 * That method loads the rows and asks filterSameUuid which to keep; only when duplicates were
 * found does it drop the table and save the kept rows back. dbUpgrade makes no schema change.
 */
package com.altarix.mobile.kdjz.Helper.DbUpgrade;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.AccountType;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.Model;
import com.altarix.mobile.kdjz.Models.ModelBase;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordTag;
import com.altarix.mobile.kdjz.Models.RecordToTag;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.Models.WaterLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Version13toversion14 extends DbUpgradeUnit implements IDbUpgradeUnit {
    public Version13toversion14(DbUtils db, Context ctx) {
        super(db, ctx);
    }

    @Override
    public void dbUpgrade() {

    }

    public void addUniqueIndex() {
        try {
            // The old index is dropped first. Each statement has its own try, so a missing index
            // or one failed creation does not skip the rest.
            db.execNonQuery("DROP INDEX id_uuid_idx");

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execNonQuery("CREATE UNIQUE INDEX uuid_uq ON record(uuid)");

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execNonQuery("CREATE UNIQUE INDEX uuid_uq_account ON account(uuid)");

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execNonQuery("CREATE UNIQUE INDEX uuid_uq_account_type ON account_type(uuid)");

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execNonQuery("CREATE UNIQUE INDEX uuid_uq_listbook ON listbook(uuid)");

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The notice table gets an index but is not in the list that filterAllTable
            // deduplicates.
            db.execNonQuery("CREATE UNIQUE INDEX uuid_uq_notice ON notice(uuid)");

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execNonQuery("CREATE UNIQUE INDEX uuid_uq_record_tag ON record_tag(uuid)");

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execNonQuery("CREATE UNIQUE INDEX uuid_uq_record_to_tag ON record_to_tag(uuid)");

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // RecordType is stored under a table name built from its full class name.
            db.execNonQuery("CREATE UNIQUE INDEX uuid_uq_record_type ON com_altarix_mobile_kdjz_Models_RecordType(uuid)");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dataUpgrade() {
        filterAllTable();
        addUniqueIndex();

    }

    public void filterAllTable() {
        Class[] tableArray = new Class[]{Record.class, Account.class, AccountType.class, ListBook.class, RecordTag.class, RecordToTag.class, RecordType.class};

        for (int i = 0; i < tableArray.length; i++) {
            filterSameUuidInTable(tableArray[i], this.db);
        }
    }

    /**
     * Keeps one row per uuid and returns them only when a duplicate was seen. With no duplicates
     * it returns an empty list, which callers read as nothing to rewrite. The first row for a uuid
     * is kept unless a later duplicate is a Model with isDeleted 0, which then replaces it. The
     * result follows HashMap key order, not source order.
     */
    public List<ModelBase> filterSameUuid(List<ModelBase> srcList) {
        boolean isDroptableNeed = false;
        List<ModelBase> result = new ArrayList<>();
        Map<Long, ModelBase> bufferMap = new HashMap<>();
        for (int i = 0; i < srcList.size(); i++) {

            if (bufferMap.get(srcList.get(i).getUuid()) == null) {
                //不重复
                bufferMap.put(srcList.get(i).getUuid(), srcList.get(i));
            } else {
                //有重复
                isDroptableNeed = true;
                // Duplicates that are not Model instances keep the first row seen.
                if (srcList.get(i) instanceof Model) {
                    Model nowModelData = (Model) srcList.get(i);
                    Model oldModelData = (Model) bufferMap.get(srcList.get(i).getUuid());
                    // waterLogId names the surviving row. For rows A (isDeleted 1) then B
                    // (isDeleted 0) with the same uuid, B replaces A and waterLogId becomes B's
                    // id. Because A was deleted, an update entry is logged for B.
                    int waterLogId = oldModelData.getId();
                    if (nowModelData.getIsDeleted() == 0) {
                        bufferMap.put(srcList.get(i).getUuid(), srcList.get(i));
                        waterLogId = srcList.get(i).getId();

                    }
                    if (oldModelData.getIsDeleted() == 1 || nowModelData.getIsDeleted() == 1) {
                        try {
                            WaterLog.insert("update", nowModelData.name(), waterLogId, db);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }

                    }


                }
            }
        }
        if (isDroptableNeed) {
            for (long key : bufferMap.keySet()) {
                result.add(bufferMap.get(key));
            }
        }


        return result;
    }

    /**
     * 过滤特定表的相同的uuid
     * @param table
     * @param db
     */
    public void filterSameUuidInTable(Class table,DbUtils db){
        List<ModelBase> srcList=new ArrayList<>();

        try {
            srcList=db.findAll(table);
        } catch (DbException e) {
            e.printStackTrace();
        }
        if(srcList==null||srcList.size()==0){
            return;
        }
        List<ModelBase> tmpList=filterSameUuid(srcList);
        // An empty result means no duplicates, so the table is left untouched.
        if(tmpList==null||tmpList.size()==0){
            return;
        }
        try {
            // The table is dropped and the kept rows are written back with saveAll, so discarded
            // duplicates disappear. A failed drop is logged and the save is still attempted.
            db.dropTable(table);
        } catch (DbException e) {
            e.printStackTrace();
        }
        try {
            db.saveAll(tmpList);
        } catch (DbException e) {
            e.printStackTrace();
        }


    }


}
