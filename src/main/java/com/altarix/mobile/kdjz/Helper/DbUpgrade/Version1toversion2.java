/*
 * Upgrades from version 1 to 2. dbUpgrade adds is_deleted and rtime to record and orderIndex to
 * the record type table. dataUpgrade creates the new record types and account types, then
 * renumbers old type ids through a fixed 27-entry table in both records and budget data. Budget
 * entries whose remapped type is an income type are deleted.
 */
package com.altarix.mobile.kdjz.Helper.DbUpgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Models.BudgetData;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordType;

import java.util.List;

public class Version1toversion2 extends DbUpgradeUnit implements IDbUpgradeUnit{
    public Version1toversion2(DbUtils db,Context ctx) {
        super(db,ctx);
    }

    @Override
    public void dbUpgrade() {
        SQLiteDatabase db =ctx.openOrCreateDatabase("altarix",Context.MODE_PRIVATE,null);
        try {
            // The three statements share one try, so the first that throws ends the block and the
            // later ones are not run.
            db.execSQL("ALTER TABLE record ADD COLUMN is_deleted BLOB");
        db.execSQL("ALTER TABLE record ADD COLUMN rtime BLOB");
            db.execSQL("ALTER TABLE com_altarix_mobile_kdjz_Models_RecordType ADD COLUMN orderIndex BLOB");

        } catch (Exception e) {
            e.printStackTrace();
            Logger.e( e);
        }

    }

    @Override
    public void dataUpgrade() {
        DataMocker dataMocker =new DataMocker(this.db);
        try {
                //生成新recordType
            dataMocker.mockRecordTypeNew();
                //生成账户类型
            dataMocker.mockAccountType();
            //原先的typeId重新编号
            int[] map=new int[27];
            // The index is the old type id and the value is its new id, so old ids must lie in 0
            // to 26. For example, an old id of 3 becomes 12.
            map[0]=0;
            map[1]=1;
            map[2]=17;
            map[3]=12;
            map[4]=16;
            map[5]=15;
            map[6]=3;
            map[7]=9;
            map[8]=10;
            map[9]=11;
            map[10]=5;
            map[11]=7;
            map[12]=13;
            map[13]=4;
            map[14]=6;
            map[15]=2;
            map[16]=14;
            map[17]=8;
            map[18]=21;
            map[19]=20;
            map[20]=19;
            map[21]=26;
            map[22]=22;
            map[23]=24;
            map[24]=25;
            map[25]=23;
            map[26]=18;

            List<Record> tmp=db.findAll(Selector.from(Record.class));

            List<BudgetData>tmpBudgetList=db.findAll(Selector.from(BudgetData.class));

            if(tmp!=null) {
                for (int i = 0; i < tmp.size(); i++) {
                    Record record= tmp.get(i);
                    // rtime is seeded from the creation time before dateInit. Record.update is
                    // given only rtime, year, month, day and typeId, so other columns are not
                    // written.
                    record.setRtime(record.getCreateTime());
                    record.dateInit();
                    record.setTypeId(map[(int) record.getTypeId()]);
                    try {
                        Record.update(record, this.db, "rtime", "year","month","day","typeId");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            }
            if(tmpBudgetList!=null){

                for(BudgetData budgetData:tmpBudgetList){
                    // A budget type of 0 is treated as old id 1, which maps to 1; any other id is
                    // remapped, so 2 becomes 17.
                    if(budgetData.getIdRecordType()!=0){
                        budgetData.setIdRecordType(map[(int)budgetData.getIdRecordType()]);
                    }
                    else{
                        budgetData.setIdRecordType(map[1]);
                    }
                    //检查typeId 收入就delete
                    RecordType recordType =db.findFirst(Selector.from(RecordType.class).where("uuid","=",budgetData.getIdRecordType()));
                    if(recordType.getIsIncoming()==1){
                        db.delete(budgetData);
                    }
                    else{
                        try {
                            BudgetData.update(budgetData, db, "idRecordType");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

            }

        } catch (DbException e) {
            // A DbException from any query, lookup or delete ends the rest of the data migration
            // here; failures of single updates are caught inside the loops instead.
            e.printStackTrace();

            Logger.e(  e);
        }
    }


}
