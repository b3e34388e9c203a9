/*
 * Seeds the local database with the starting rows the app needs: accounts and account types, books
 * and book types, record categories, tags, reminders, guide tips, themes, a timeline background,
 * exchange rates, and the user and global-config rows. Each mock method works on one table through
 * the shared DbUtils, mostly by dropping the table and saving a fixed set of rows. Several methods
 * then add a WaterLog "insert" entry for each saved row, using the id assigned during the save.
 * initDefaultData runs the steps in sequence on the caller's thread and stops at the first
 * exception, while rebuildData runs a slightly different sequence on a background SQL task, keeps
 * going past a DbException in any step, and reports the result through a Handler to the registered
 * OnRebuiltDataCallBack. A few static helpers also classify record-type ids and drop duplicate
 * uuids from model lists.
 */
package com.altarix.mobile.kdjz.Helper;

import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.AccountType;
import com.altarix.mobile.kdjz.Models.BudgetData;
import com.altarix.mobile.kdjz.Models.ExchangeRate;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.Models.GuideTip;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.ListBookType;
import com.altarix.mobile.kdjz.Models.Message;
import com.altarix.mobile.kdjz.Models.Model;
import com.altarix.mobile.kdjz.Models.ModelBase;
import com.altarix.mobile.kdjz.Models.Notice;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordTag;
import com.altarix.mobile.kdjz.Models.RecordToTag;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.Models.Theme;
import com.altarix.mobile.kdjz.Models.TimelineBackground;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.Models.UserThemeConfig;
import com.altarix.mobile.kdjz.Models.WaterLog;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnRebuidEvent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import altarix.com.uilibrary.R;

/**
 * Instance methods all work through the one DbUtils given to the constructor. The static fields
 * are shared across every instance, and their values decide both the rows the mock methods write
 * and the checks that compare against them, so changing one changes both at once.
 */
public class DataMocker {
    /**
     * Written to is_default of the first book in mockListBook; the other two books get 0 instead.
     */
    public static final int ThisIsDefaultBook=1;
    public static int ThisIsNotDefaultBook;
    /**
     * Every mock, clear and mark method reads and writes through this handle and none of them
     * opens or closes it. The caller owns it and must keep it usable while rebuildData's
     * background task is still running.
     */
    private DbUtils db;
    /**
     * Set only through setOnRebuiltDataCallBack and read in HandlerMessage at the moment a result
     * message is handled; while it is null, rebuild results are dropped with no notice.
     */
    private OnRebuiltDataCallBack mOnRebuiltDataCallBack;
    /**
     * Created lazily by the first rebuildData call and then kept, so it stays bound to the Looper
     * of whichever thread made that first call.
     */
    private Handler mhandler;//在主线程处理重建结果

    /**
     * Called with true after rebuildData's task ends with a null exception and false otherwise; it
     * runs on the thread that owns mhandler, never on the SQL task's thread.
     */
    public interface OnRebuiltDataCallBack{
        void onRebuilt(boolean isSuccess);
    }

    /**
     * Only stores the handle. No table is touched and no Handler is created until a mock method or
     * rebuildData is called.
     */
    public DataMocker(DbUtils db)
    {
        this.db=db;
    }

    //生成最终用于写入db基础数据的原始数据
    public static int[]     accountDefault    = {1, 2, 3, 4};
    public static int       accountDefaultColorIndex=3;
    /**
     * Stays null until getColorAccountDefault first runs, so code that reads it directly, as
     * mockAccount does, must call that method first.
     */
    public  static  ArrayList<Integer> colorAccountDefault;
    public  static  int     pingzhang_type_id_income=18;
    public  static  int     pingzhang_type_id_payout=1;
    public  static  int     account_id_cantdelete=1;//不允许删除账户的id
    public  static  int     bg_white_id=10;//默认白色背景
    /**
     * Used by mockListBook as each new book's background whenever Helper.isOutOfChristmasDay()
     * returns false; bg_white_id is used in every other case.
     */
    public  static  int     bg_christma_id=21;
    public  static  int[]  orderIndex={1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,
    1,2,3,5,7,8,6,9,4};

    /**
     * Builds the list once and returns that same list object on every later call, so a caller that
     * adds to or edits it changes the colors every later mockAccount uses. mockAccount reads
     * indexes 0 to 3, so the list must keep at least four entries in this order.
     */
    public  static  ArrayList<Integer> getColorAccountDefault()
    {
        // The null check makes the fill happen only once; a second call goes straight to the
        // return and adds no duplicate colors.
        if(DataMocker.colorAccountDefault ==null)
        {
            colorAccountDefault = new ArrayList<>();
            // Entries are Android color ints in list order; account i in mockAccount gets the
            // entry at index i.
            DataMocker.colorAccountDefault.add(0xff2fb2e8);
            DataMocker.colorAccountDefault.add(0xff519ddd);
            DataMocker.colorAccountDefault.add(0xff45bdb3);
            DataMocker.colorAccountDefault.add(0xfff3bd5d);
        }
        return DataMocker.colorAccountDefault;
    }

    public  static  int costDefaultUuid=1;
    public static int incomeDefaultUuid=18;
    //判断uuid是不是default
    public static boolean IsTypeDefault(long uuid)
    {
        // Decides by digit count, not by value: RecordType.getServerUuid(uuid) is turned into its
        // decimal string, and when that string is at least as long as the
        // CUSTOM_RECORDTYPE_UUID_END string, the type counts as not default. For example, if that
        // marker string had six characters, a server uuid of 123456 would give false and 12345
        // would give true. A minus sign counts as one character, so a negative server uuid reaches
        // the limit with one digit fewer.
        if(String.valueOf(RecordType.getServerUuid(uuid)).length() >=RecordType.CUSTOM_RECORDTYPE_UUID_END.length())
        {
            // Long enough to reach the custom range, so the type is reported as not a default one.
            return false;
        }
        // Any shorter string, including a single digit, counts as a default type.
        return true;
    }

    /**
     * Drops the whole WaterLog table, discarding every logged change, including the entries the
     * mock methods saved with the do-not-send-yet flag. rebuildData calls it part-way through its
     * sequence, and that position decides which of its own log entries survive.
     */
    public void clearWaterLog()throws DbException{
        db.dropTable(WaterLog.class);
    }

    /**
     * Both ids are negative, so they cannot equal a category uuid built in mockRecordTypeNew as
     * 10000 times a book type uuid plus a template uuid, as long as both parts are non-negative.
     * Both are saved there as special record types and hidden by isShowingRecordType.
     */
    public  static  int recordType_accountTransfer=-1;
    public  static  int recordType_accountChange=-2;
    /**
     * Matches uuid 1, which mockListBook gives to the first, default book, and the book uuid 1
     * written into the user row, the tags and the two special record types.
     */
    public  static  int list_book_id_default=1;

    /**
     * Delegates to isShowingRecordType with the record's type id; r must be non-null or getTypeId
     * throws.
     */
    public static boolean isShowingRecord(Record r)
    {
        return isShowingRecordType(r.getTypeId());
    }

    /**
     * Returns false only for the two special ids, -1 for transfers and -2 for balance changes.
     * Every other id is shown, including 0 and ids with no matching type. For example, 20005
     * returns true and -1 returns false.
     */
    public static boolean isShowingRecordType(long typeId)
    {
        if(typeId == DataMocker.recordType_accountTransfer

                || typeId ==DataMocker.recordType_accountChange)
        {
            return false;
        }
        return true;
    }
    /**
     * Turns a message id posted by rebuildData's task into a callback result: MOCK_REBUILD_END
     * gives true, MOCK_REBUILD_END_FAIL gives false, and any other id does nothing. The callback
     * field is read when the message is handled, so a listener registered after rebuildData
     * started, but before its message is handled, still receives the result.
     */
    public  void HandlerMessage(int msg_id){
        //数据写入完成
        if(msg_id ==MessageConst.MOCK_REBUILD_END){
            // The null check lets rebuildData run with no listener registered; in that case the
            // success is simply not reported.
            if (this.mOnRebuiltDataCallBack != null){
                this.mOnRebuiltDataCallBack.onRebuilt(true);
            }
        }
        // Checked on its own rather than as an else branch of the success check; an id that
        // matches neither constant reaches the end with no callback.
        if(msg_id ==MessageConst.MOCK_REBUILD_END_FAIL){
            if (this.mOnRebuiltDataCallBack != null){
                this.mOnRebuiltDataCallBack.onRebuilt(false);
            }
        }
    }
    /**
     * Saves one GuideTip row with db.save. It does not clear or look for existing rows, so
     * mockGuideTip drops the table before making its series of calls.
     */
    public void createGuideTip(long uuid, String desc, int preGuideTipId, int isTriggered) throws DbException {
        GuideTip model =  new GuideTip();
        model.setUuid(uuid);
        // preGuideTipId names another tip by its uuid; mockGuideTip passes -1 where no other tip
        // is named.
        model.setPreGuideTipid(preGuideTipId);
        model.setDesc(desc);
        model.setIsTriggered(isTriggered);
        db.save(model);
    }
    /**
     * Removes entries whose uuid repeats. It returns either the input list itself, unchanged and
     * in its order, when all uuids are distinct, or a new list with one entry per uuid in HashMap
     * iteration order, which need not match the input order. For a repeated uuid the first entry
     * is kept, unless a later entry is a Model whose getIsDeleted() is 0, in which case that later
     * entry replaces it. An empty list comes back as the same empty list, and a null list throws.
     */
    public  List<ModelBase> filterSameUuid(List<ModelBase> oldModelList)
    {
        // Set on the first repeat found; it decides whether a new list is built at the end or the
        // original is returned.
        boolean hasSameUuid=false;
        List<ModelBase> newModelList = new ArrayList<>();
        // Keyed by uuid boxed as Long; holds the entry currently chosen for each uuid.
        Map<Long, ModelBase> filterMap = new HashMap<>();

        for( int i = 0; i < oldModelList.size(); i++)
        {
            // A hit means this uuid already appeared earlier in the list.
            ModelBase model = filterMap.get(oldModelList.get(i).getUuid());
            if(model!=null)
            {
                hasSameUuid=true;
                // Only Model subclasses carry the deleted flag. A repeat that is not a Model is
                // dropped, and the entry chosen earlier stays.
                if(oldModelList.get(i) instanceof  Model )
                {
                    Model m=(Model)oldModelList.get(i);
                    //uuid重复时优先保留未删除的
                    if(m.getIsDeleted()==0)
                    {
                        // Replaces whatever was chosen before, even an undeleted entry, so for one
                        // uuid appearing as deleted, undeleted A, undeleted B, the result keeps B.
                        // A deleted repeat never replaces anything, so undeleted A followed by
                        // deleted B keeps A.
                        filterMap.put(oldModelList.get(i).getUuid(), oldModelList.get(i));
                    }

                }
            }
            else
            {
                // First sighting of a uuid is stored whatever its deleted flag is, so a deleted
                // entry survives when no undeleted repeat follows it.
                filterMap.put(oldModelList.get(i).getUuid(),oldModelList.get(i));
            }
        }
        if(hasSameUuid)
        {
            // Copies the chosen entries out of the map. Their order comes from HashMap, so a
            // caller that needs a particular order has to sort the result itself.
            for (Long key : filterMap.keySet())
            {
                newModelList.add(filterMap.get(key));
            }
            return newModelList;
        }
        // No repeats were found, so the caller gets back the very list object it passed in, not a
        // copy.
        return oldModelList;

    }

    /**
     * Fills every default table in sequence on the calling thread. Each step's exception
     * propagates, so the first failing step stops the run, leaving earlier tables rewritten and
     * later ones untouched. Unlike rebuildData, it also resets the guide tips, always replaces the
     * user with a fresh one through mockUser(false), and keeps every WaterLog entry the steps add.
     */
    public void initDefaultData()throws Exception{


        // Runs first and leaves any stored rates alone, so running initialisation again never
        // resets rates that are already there.
        mockExchangeRate();
        Log.d("Loading initDefaultData", "mockExchangeRate end");
        // Drops every record before the accounts, books and categories those records refer to are
        // replaced.
        mockRecords();
        Log.d("Loading initDefaultData", "mockRecords end");
        mockBackgroundRes();
        Log.d("Loading initDefaultData", "mockBackgroundRes end");
        // Rewrites the four default accounts with uuids 1 to 4 and balance 0.
        mockAccount();
        Log.d("Loading initDefaultData", "mockAccount end");
        // Writes six account types; the four accounts written just before refer to type ids 1 to
        // 4.
        mockAccountType();
        Log.d("Loading initDefaultData", "mockAccountType end");
        // Only drops the budget table; no budget rows are written back.
        mockBudget();
        Log.d("Loading initDefaultData", "momockBudgetckRecords end");
        // The no-argument overload passes 0, so every guide tip starts as not triggered.
        mockGuideTip();
        Log.d("Loading initDefaultData", "mockGuideTip end");
        // false selects the branch that drops the user table and saves a new user with only the id
        // and the used book set.
        mockUser(false);
        Log.d("Loading initDefaultData", "mockUser end");
        // Stores 1 as the recorded flag; mockGlobalConfig's own comment allows only 0 or 1 there.
        mockGlobalConfig(1);
        Log.d("Loading initDefaultData", "mockGlobalConfig end");

        // Writes book types 1 to 3 before the books whose list_type values 1 to 3 equal those type
        // uuids.
        mockListBookType();
        Log.d("Loading initDefaultData", "mockListBookType end");
        mockListBook();
        Log.d("Loading initDefaultData", "mockListBook end");
        // Builds categories per book type from RecordTypeUtil. If RecordTypeUtil.hasUpdateDb is
        // true, this call only clears that flag and leaves the RecordType table as it is.
        mockRecordTypeNew();
        Log.d("Loading initDefaultData", "mockRecordTypeNew end");

        // Tags are bound to book uuid 1, the default book written two steps earlier.
        mockRecordTag();
        Log.d("Loading initDefaultData", "mockRecordTag end");

        // Also drops the Message table, so stored messages go away together with the old
        // reminders.
        mockNotice();
        Log.d("Loading initDefaultData", "mockNotice end");
        // Writes themes with theme_id 0 and 1 before the user theme setting that stores one of
        // those ids as a string.
        mockTheme();
        Log.d("Loading initDefaultData", "mockTheme end");
        mockUserThemeConfig();
        Log.d("Loading initDefaultData", "mockUserThemeConfig end");

    }

    /**
     * Sets is_init_data to 1 and stores the given email. Only those two columns are written, so
     * the other GlobalConfig fields in the row keep their stored values. rebuildData calls this
     * before mockGlobalConfig, which then loads the config through getInstance again before saving
     * it.
     */
    public void markInitState(String userEmail) throws  DbException{
        GlobalConfig globalConfig = GlobalConfig.getInstance(db);
        globalConfig.setIsInitData(1);
        globalConfig.setInitDataUserEmail(userEmail);
        // The column names passed here limit the update; renaming either column in GlobalConfig
        // means these strings must change with it.
        db.update(globalConfig, "is_init_data", "init_data_user_email") ;
    }
    /**
     * Replaces the Account table with four accounts built from parallel arrays: account i, for i
     * from 0 to 3, gets name accountNameDefault[i], money 0, type id and uuid i + 1, and color
     * colorAccountDefault[i]. The loop runs to accountDefault.length, so that array, the name
     * array and the color list must have the same length, or the loop throws an index exception
     * before anything is dropped.
     */
    public void mockAccount() throws DbException
    {
        String [] accountNameDefault={"现金","储蓄卡","信用卡","支付宝"};
        // Called for its side effect: it fills colorAccountDefault if that field is still null,
        // and the loop then reads the field directly.
        getColorAccountDefault();
        // All four rows are built first, so the table is dropped only once the whole set is ready.
        List<ModelBase> saveList=new ArrayList<>();
        for (int i = 0; i < DataMocker.accountDefault.length; i++)
        {
            Account accountNotBinding = new Account();
            accountNotBinding.setName(accountNameDefault[i]);
            // Every default account starts with a balance of 0.
            accountNotBinding.setMoney(0d);
            accountNotBinding.setTypeId(i+1);
            // The uuid equals the type id, so the first account, the cash account, gets uuid 1,
            // the same value as account_id_cantdelete.
            accountNotBinding.setUuid(i+1);
            // Index i reads the i-th default color; with four colors, i runs from 0 to 3.
            accountNotBinding.setColorReal(colorAccountDefault.get(i));
            saveList.add(accountNotBinding);
        }

        //清除表Account
        db.dropTable(Account.class);
        //写入数据库并设置本地id
        db.saveBindingIdAll(saveList);
        //保存日志
        for (int i = 0; i < saveList.size(); i++)
        {
            // Runs only after saveBindingIdAll, so getId returns the local id assigned during the
            // save. Each entry passes the model's name() and that id.
            WaterLog.insert("insert",((Account)saveList.get(i)).name(), ((Account)saveList.get(i)).getId(), db,false);//不立刻发送
        }

    }
    /**
     * Replaces the AccountType table with six types whose uuid, type id and image id are all i + 1
     * for i from 0 to 5, and whose name and description are the same string. The three arrays are
     * read together with the name array's length as the loop bound, so they must stay the same
     * length.
     */
    public void mockAccountType() throws DbException
    {
        String[] accountTypeNameArray = {"现金", "储蓄卡", "信用卡", "网络账户", "投资账户", "储值卡"};
        String[] accountTypeDescArray =  {"现金", "储蓄卡", "信用卡", "网络账户", "投资账户", "储值卡"};
        // Image ids equal position plus one, so entry i gets i + 1, the same value as its uuid.
        int[] accountTypeIdArray =  {1, 2, 3,4,5,6};

        List<ModelBase> saveList = new ArrayList<>();
        for (int i = 0; i < accountTypeNameArray.length; i++)
        {

            AccountType accountType = new AccountType();
            accountType.setName(accountTypeNameArray[i]);
            accountType.setDesc(accountTypeDescArray[i]);
            accountType.setIdImg(accountTypeIdArray[i]);
            accountType.setUuid(i+1);
            accountType.setTypeId(i+1);
            saveList.add(accountType);
        }
        //清除表AccountType
        db.dropTable(AccountType.class);
        //写入数据库并设置本地id
        db.saveBindingIdAll(saveList);
        //保存日志
        for (int i = 0; i < saveList.size(); i++)
        {
            // As in mockAccount, the log loop comes after the ids are bound, so each entry records
            // the new local id of its type.
            WaterLog.insert("insert",((AccountType)saveList.get(i)).name(), ((AccountType)saveList.get(i)).getId(), db,false);//不立刻发送
        }
    }

    /**
     * Leaves exactly one TimelineBackground row, with bg_white_id as its image and -1 passed as
     * its text color. The row is built before the drop, and db.save is used, so no id is bound
     * back and no WaterLog entry is written.
     */
    public void mockBackgroundRes() throws DbException{
        TimelineBackground timelineBackground1 = new TimelineBackground();
        timelineBackground1.setImageId(bg_white_id);
        timelineBackground1.setTextColor(-1);
        db.dropTable(TimelineBackground.class);
        db.save(timelineBackground1);
    }
    /**
     * Clears every budget and writes nothing back, leaving the table empty after a reset.
     */
    public void mockBudget() throws DbException
    {
        db.dropTable(BudgetData.class);
    }

    /**
     * Seeds the ExchangeRate table from a JSON literal, but only when the table returns no rows. A
     * single stored row is enough to skip seeding, so a partly filled table is never topped up. In
     * each entry, k holds a source and a target currency code joined by a comma, and v holds the
     * rate. Each entry becomes one ExchangeRate row saved with saveAll, with no id binding and no
     * WaterLog entries.
     */
    public void mockExchangeRate() throws  DbException{
        // Reads every row only to test whether the table is empty.
        List<ExchangeRate> list=db.findAll(Selector.from(ExchangeRate.class));
        // A null result and an empty list both fall through to seeding.
        if(list!=null&&list.size()!=0)
        {
            return;//已有汇率数据时不覆盖
        }
        // Reached only when the table held nothing, so this drop discards no stored rates.
        db.dropTable(ExchangeRate.class);
        // Each direction is its own entry, for example k "CNY,USD" with v "0.1573", and separately
        // "USD,CNY" with "6.3569". Each currency is also paired with itself at "1.0000". Every k
        // holds exactly one comma, which the split further down depends on.
        String json="[\n" +
                "    {\n" +
                "        \"k\": \"CNY,CNY\",\n" +
                "        \"v\": \"1.0000\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"CNY,USD\",\n" +
                "        \"v\": \"0.1573\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"USD,CNY\",\n" +
                "        \"v\": \"6.3569\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"USD,USD\",\n" +
                "        \"v\": \"1.0000\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"CNY,TWD\",\n" +
                "        \"v\": \"5.1228\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"CNY,HKD\",\n" +
                "        \"v\": \"1.2191\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"CNY,MOP\",\n" +
                "        \"v\": \"1.2557\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"CNY,EUR\",\n" +
                "        \"v\": \"0.1442\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"CNY,GBP\",\n" +
                "        \"v\": \"0.1031\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"CNY,CAD\",\n" +
                "        \"v\": \"0.2074\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"CNY,AUD\",\n" +
                "        \"v\": \"0.2216\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"CNY,NZD\",\n" +
                "        \"v\": \"0.2363\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"CNY,JPY\",\n" +
                "        \"v\": \"19.0660\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"CNY,KRW\",\n" +
                "        \"v\": \"180.3780\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"CNY,SGD\",\n" +
                "        \"v\": \"0.2209\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"CNY,RUB\",\n" +
                "        \"v\": \"10.0667\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"CNY,INR\",\n" +
                "        \"v\": \"10.2597\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"CNY,THB\",\n" +
                "        \"v\": \"5.5771\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"CNY,VND\",\n" +
                "        \"v\": \"3512.7183\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"CNY,MYR\",\n" +
                "        \"v\": \"0.6794\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"CNY,IDR\",\n" +
                "        \"v\": \"2159.0732\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"CNY,PHP\",\n" +
                "        \"v\": \"7.3732\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"USD,TWD\",\n" +
                "        \"v\": \"32.5650\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"USD,HKD\",\n" +
                "        \"v\": \"7.7500\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"USD,MOP\",\n" +
                "        \"v\": \"7.9826\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"USD,EUR\",\n" +
                "        \"v\": \"0.9165\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"USD,GBP\",\n" +
                "        \"v\": \"0.6553\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"USD,CAD\",\n" +
                "        \"v\": \"1.3185\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"USD,AUD\",\n" +
                "        \"v\": \"1.4089\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"USD,NZD\",\n" +
                "        \"v\": \"1.5021\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"USD,JPY\",\n" +
                "        \"v\": \"121.2060\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"USD,KRW\",\n" +
                "        \"v\": \"1146.6450\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"USD,SGD\",\n" +
                "        \"v\": \"1.4040\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"USD,RUB\",\n" +
                "        \"v\": \"64.0120\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"USD,INR\",\n" +
                "        \"v\": \"65.2200\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"USD,THB\",\n" +
                "        \"v\": \"35.4470\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"USD,VND\",\n" +
                "        \"v\": \"22330.0000\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"USD,MYR\",\n" +
                "        \"v\": \"4.3190\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"USD,IDR\",\n" +
                "        \"v\": \"13725.0000\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"USD,PHP\",\n" +
                "        \"v\": \"46.8705\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"TWD,CNY\",\n" +
                "        \"v\": \"0.1952\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"TWD,USD\",\n" +
                "        \"v\": \"0.0307\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"TWD,TWD\",\n" +
                "        \"v\": \"1.0000\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"TWD,HKD\",\n" +
                "        \"v\": \"0.2380\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"TWD,MOP\",\n" +
                "        \"v\": \"0.2451\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"TWD,EUR\",\n" +
                "        \"v\": \"0.0281\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"TWD,GBP\",\n" +
                "        \"v\": \"0.0201\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"TWD,CAD\",\n" +
                "        \"v\": \"0.0405\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"TWD,AUD\",\n" +
                "        \"v\": \"0.0433\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"TWD,NZD\",\n" +
                "        \"v\": \"0.0461\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"TWD,JPY\",\n" +
                "        \"v\": \"3.7220\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"TWD,KRW\",\n" +
                "        \"v\": \"35.2110\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"TWD,SGD\",\n" +
                "        \"v\": \"0.0431\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"TWD,RUB\",\n" +
                "        \"v\": \"1.9657\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"TWD,INR\",\n" +
                "        \"v\": \"2.0028\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"TWD,THB\",\n" +
                "        \"v\": \"1.0885\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"TWD,VND\",\n" +
                "        \"v\": \"685.7056\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"TWD,MYR\",\n" +
                "        \"v\": \"0.1326\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"TWD,IDR\",\n" +
                "        \"v\": \"421.4652\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"TWD,PHP\",\n" +
                "        \"v\": \"1.4393\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"HKD,CNY\",\n" +
                "        \"v\": \"0.8202\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"HKD,USD\",\n" +
                "        \"v\": \"0.1290\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"HKD,TWD\",\n" +
                "        \"v\": \"4.2019\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"HKD,HKD\",\n" +
                "        \"v\": \"1.0000\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"HKD,MOP\",\n" +
                "        \"v\": \"1.0300\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"HKD,EUR\",\n" +
                "        \"v\": \"0.1183\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"HKD,GBP\",\n" +
                "        \"v\": \"0.0846\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"HKD,CAD\",\n" +
                "        \"v\": \"0.1701\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"HKD,AUD\",\n" +
                "        \"v\": \"0.1818\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"HKD,NZD\",\n" +
                "        \"v\": \"0.1938\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"HKD,JPY\",\n" +
                "        \"v\": \"15.6400\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"HKD,KRW\",\n" +
                "        \"v\": \"147.9542\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"HKD,SGD\",\n" +
                "        \"v\": \"0.1812\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"HKD,RUB\",\n" +
                "        \"v\": \"8.2614\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"HKD,INR\",\n" +
                "        \"v\": \"8.4155\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"HKD,THB\",\n" +
                "        \"v\": \"4.5738\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"HKD,VND\",\n" +
                "        \"v\": \"2881.2905\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"HKD,MYR\",\n" +
                "        \"v\": \"0.5573\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"HKD,IDR\",\n" +
                "        \"v\": \"1770.9694\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"HKD,PHP\",\n" +
                "        \"v\": \"6.0478\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"MOP,CNY\",\n" +
                "        \"v\": \"0.7969\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"MOP,USD\",\n" +
                "        \"v\": \"0.1253\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"MOP,TWD\",\n" +
                "        \"v\": \"4.0795\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"MOP,HKD\",\n" +
                "        \"v\": \"0.9709\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"MOP,MOP\",\n" +
                "        \"v\": \"1.0000\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"MOP,EUR\",\n" +
                "        \"v\": \"0.1148\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"MOP,GBP\",\n" +
                "        \"v\": \"0.0821\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"MOP,CAD\",\n" +
                "        \"v\": \"0.1652\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"MOP,AUD\",\n" +
                "        \"v\": \"0.1765\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"MOP,NZD\",\n" +
                "        \"v\": \"0.1882\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"MOP,JPY\",\n" +
                "        \"v\": \"15.1842\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"MOP,KRW\",\n" +
                "        \"v\": \"143.6759\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"MOP,SGD\",\n" +
                "        \"v\": \"0.1759\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"MOP,RUB\",\n" +
                "        \"v\": \"8.0206\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"MOP,INR\",\n" +
                "        \"v\": \"8.1703\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"MOP,THB\",\n" +
                "        \"v\": \"4.4406\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"MOP,VND\",\n" +
                "        \"v\": \"2797.3516\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"MOP,MYR\",\n" +
                "        \"v\": \"0.5411\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"MOP,IDR\",\n" +
                "        \"v\": \"1719.3754\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"MOP,PHP\",\n" +
                "        \"v\": \"5.8716\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"EUR,CNY\",\n" +
                "        \"v\": \"6.9362\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"EUR,USD\",\n" +
                "        \"v\": \"1.0911\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"EUR,TWD\",\n" +
                "        \"v\": \"35.5349\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"EUR,HKD\",\n" +
                "        \"v\": \"8.4558\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"EUR,MOP\",\n" +
                "        \"v\": \"8.7106\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"EUR,EUR\",\n" +
                "        \"v\": \"1.0000\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"EUR,GBP\",\n" +
                "        \"v\": \"0.7152\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"EUR,CAD\",\n" +
                "        \"v\": \"1.4386\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"EUR,AUD\",\n" +
                "        \"v\": \"1.5374\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"EUR,NZD\",\n" +
                "        \"v\": \"1.6387\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"EUR,JPY\",\n" +
                "        \"v\": \"132.2350\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"EUR,KRW\",\n" +
                "        \"v\": \"1251.1099\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"EUR,SGD\",\n" +
                "        \"v\": \"1.5320\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"EUR,RUB\",\n" +
                "        \"v\": \"69.8576\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"EUR,INR\",\n" +
                "        \"v\": \"71.1681\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"EUR,THB\",\n" +
                "        \"v\": \"38.6746\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"EUR,VND\",\n" +
                "        \"v\": \"24366.5000\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"EUR,MYR\",\n" +
                "        \"v\": \"4.7130\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"EUR,IDR\",\n" +
                "        \"v\": \"14976.7510\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"EUR,PHP\",\n" +
                "        \"v\": \"51.1381\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"GBP,CNY\",\n" +
                "        \"v\": \"9.6981\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"GBP,USD\",\n" +
                "        \"v\": \"1.5258\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"GBP,TWD\",\n" +
                "        \"v\": \"49.6844\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"GBP,HKD\",\n" +
                "        \"v\": \"11.8242\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"GBP,MOP\",\n" +
                "        \"v\": \"12.1790\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"GBP,EUR\",\n" +
                "        \"v\": \"1.3986\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"GBP,GBP\",\n" +
                "        \"v\": \"1.0000\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"GBP,CAD\",\n" +
                "        \"v\": \"2.0114\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"GBP,AUD\",\n" +
                "        \"v\": \"2.1499\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"GBP,NZD\",\n" +
                "        \"v\": \"2.2910\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"GBP,JPY\",\n" +
                "        \"v\": \"184.9650\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"GBP,KRW\",\n" +
                "        \"v\": \"1749.8253\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"GBP,SGD\",\n" +
                "        \"v\": \"2.1423\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"GBP,RUB\",\n" +
                "        \"v\": \"97.6822\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"GBP,INR\",\n" +
                "        \"v\": \"99.5062\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"GBP,THB\",\n" +
                "        \"v\": \"54.0860\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"GBP,VND\",\n" +
                "        \"v\": \"34068.8828\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"GBP,MYR\",\n" +
                "        \"v\": \"6.5896\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"GBP,IDR\",\n" +
                "        \"v\": \"20940.2480\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"GBP,PHP\",\n" +
                "        \"v\": \"71.5150\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"CAD,CNY\",\n" +
                "        \"v\": \"4.8210\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"CAD,USD\",\n" +
                "        \"v\": \"0.7584\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"CAD,TWD\",\n" +
                "        \"v\": \"24.6983\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"CAD,HKD\",\n" +
                "        \"v\": \"5.8778\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"CAD,MOP\",\n" +
                "        \"v\": \"6.0542\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"CAD,EUR\",\n" +
                "        \"v\": \"0.6950\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"CAD,GBP\",\n" +
                "        \"v\": \"0.4971\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"CAD,CAD\",\n" +
                "        \"v\": \"1.0000\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"CAD,AUD\",\n" +
                "        \"v\": \"1.0685\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"CAD,NZD\",\n" +
                "        \"v\": \"1.1392\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"CAD,JPY\",\n" +
                "        \"v\": \"91.9439\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"CAD,KRW\",\n" +
                "        \"v\": \"869.8455\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"CAD,SGD\",\n" +
                "        \"v\": \"1.0649\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"CAD,RUB\",\n" +
                "        \"v\": \"48.5601\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"CAD,INR\",\n" +
                "        \"v\": \"49.4649\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"CAD,THB\",\n" +
                "        \"v\": \"26.8841\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"CAD,VND\",\n" +
                "        \"v\": \"16935.7832\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"CAD,MYR\",\n" +
                "        \"v\": \"3.2757\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"CAD,IDR\",\n" +
                "        \"v\": \"10417.0645\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"CAD,PHP\",\n" +
                "        \"v\": \"35.5481\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"AUD,CNY\",\n" +
                "        \"v\": \"4.5118\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"AUD,USD\",\n" +
                "        \"v\": \"0.7098\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"AUD,TWD\",\n" +
                "        \"v\": \"23.1146\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"AUD,HKD\",\n" +
                "        \"v\": \"5.5012\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"AUD,MOP\",\n" +
                "        \"v\": \"5.6660\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"AUD,EUR\",\n" +
                "        \"v\": \"0.6506\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"AUD,GBP\",\n" +
                "        \"v\": \"0.4653\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"AUD,CAD\",\n" +
                "        \"v\": \"0.9359\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"AUD,AUD\",\n" +
                "        \"v\": \"1.0000\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"AUD,NZD\",\n" +
                "        \"v\": \"1.0660\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"AUD,JPY\",\n" +
                "        \"v\": \"86.0450\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"AUD,KRW\",\n" +
                "        \"v\": \"814.0697\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"AUD,SGD\",\n" +
                "        \"v\": \"0.9965\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"AUD,RUB\",\n" +
                "        \"v\": \"45.4215\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"AUD,INR\",\n" +
                "        \"v\": \"46.2932\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"AUD,THB\",\n" +
                "        \"v\": \"25.1578\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"AUD,VND\",\n" +
                "        \"v\": \"15849.8330\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"AUD,MYR\",\n" +
                "        \"v\": \"3.0657\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"AUD,IDR\",\n" +
                "        \"v\": \"9738.4873\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"AUD,PHP\",\n" +
                "        \"v\": \"33.2687\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"NZD,CNY\",\n" +
                "        \"v\": \"4.2328\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"NZD,USD\",\n" +
                "        \"v\": \"0.6659\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"NZD,TWD\",\n" +
                "        \"v\": \"21.6850\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"NZD,HKD\",\n" +
                "        \"v\": \"5.1606\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"NZD,MOP\",\n" +
                "        \"v\": \"5.3156\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"NZD,EUR\",\n" +
                "        \"v\": \"0.6103\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"NZD,GBP\",\n" +
                "        \"v\": \"0.4364\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"NZD,CAD\",\n" +
                "        \"v\": \"0.8781\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"NZD,AUD\",\n" +
                "        \"v\": \"0.9380\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"NZD,NZD\",\n" +
                "        \"v\": \"1.0000\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"NZD,JPY\",\n" +
                "        \"v\": \"80.7050\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"NZD,KRW\",\n" +
                "        \"v\": \"763.7208\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"NZD,SGD\",\n" +
                "        \"v\": \"0.9351\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"NZD,RUB\",\n" +
                "        \"v\": \"42.6089\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"NZD,INR\",\n" +
                "        \"v\": \"43.4300\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"NZD,THB\",\n" +
                "        \"v\": \"23.6014\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"NZD,VND\",\n" +
                "        \"v\": \"14869.5469\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"NZD,MYR\",\n" +
                "        \"v\": \"2.8761\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"NZD,IDR\",\n" +
                "        \"v\": \"9136.1592\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"NZD,PHP\",\n" +
                "        \"v\": \"31.2111\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"JPY,CNY\",\n" +
                "        \"v\": \"0.0524\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"JPY,USD\",\n" +
                "        \"v\": \"0.0083\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"JPY,TWD\",\n" +
                "        \"v\": \"0.2687\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"JPY,HKD\",\n" +
                "        \"v\": \"0.0639\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"JPY,MOP\",\n" +
                "        \"v\": \"0.0659\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"JPY,EUR\",\n" +
                "        \"v\": \"0.0076\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"JPY,GBP\",\n" +
                "        \"v\": \"0.0054\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"JPY,CAD\",\n" +
                "        \"v\": \"0.0109\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"JPY,AUD\",\n" +
                "        \"v\": \"0.0116\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"JPY,NZD\",\n" +
                "        \"v\": \"0.0124\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"JPY,JPY\",\n" +
                "        \"v\": \"1.0000\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"JPY,KRW\",\n" +
                "        \"v\": \"9.4621\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"JPY,SGD\",\n" +
                "        \"v\": \"0.0116\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"JPY,RUB\",\n" +
                "        \"v\": \"0.5278\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"JPY,INR\",\n" +
                "        \"v\": \"0.5381\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"JPY,THB\",\n" +
                "        \"v\": \"0.2924\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"JPY,VND\",\n" +
                "        \"v\": \"184.2257\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"JPY,MYR\",\n" +
                "        \"v\": \"0.0356\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"JPY,IDR\",\n" +
                "        \"v\": \"113.1921\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"JPY,PHP\",\n" +
                "        \"v\": \"0.3867\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"KRW,CNY\",\n" +
                "        \"v\": \"0.0055\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"KRW,USD\",\n" +
                "        \"v\": \"0.0009\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"KRW,TWD\",\n" +
                "        \"v\": \"0.0284\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"KRW,HKD\",\n" +
                "        \"v\": \"0.0068\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"KRW,MOP\",\n" +
                "        \"v\": \"0.0070\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"KRW,EUR\",\n" +
                "        \"v\": \"0.0008\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"KRW,GBP\",\n" +
                "        \"v\": \"0.0006\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"KRW,CAD\",\n" +
                "        \"v\": \"0.0011\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"KRW,AUD\",\n" +
                "        \"v\": \"0.0012\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"KRW,NZD\",\n" +
                "        \"v\": \"0.0013\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"KRW,JPY\",\n" +
                "        \"v\": \"0.1057\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"KRW,KRW\",\n" +
                "        \"v\": \"1.0000\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"KRW,SGD\",\n" +
                "        \"v\": \"0.0012\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"KRW,RUB\",\n" +
                "        \"v\": \"0.0558\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"KRW,INR\",\n" +
                "        \"v\": \"0.0569\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"KRW,THB\",\n" +
                "        \"v\": \"0.0309\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"KRW,VND\",\n" +
                "        \"v\": \"19.4699\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"KRW,MYR\",\n" +
                "        \"v\": \"0.0038\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"KRW,IDR\",\n" +
                "        \"v\": \"11.9627\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"KRW,PHP\",\n" +
                "        \"v\": \"0.0409\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"SGD,CNY\",\n" +
                "        \"v\": \"4.5275\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"SGD,USD\",\n" +
                "        \"v\": \"0.7123\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"SGD,TWD\",\n" +
                "        \"v\": \"23.1949\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"SGD,HKD\",\n" +
                "        \"v\": \"5.5198\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"SGD,MOP\",\n" +
                "        \"v\": \"5.6857\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"SGD,EUR\",\n" +
                "        \"v\": \"0.6528\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"SGD,GBP\",\n" +
                "        \"v\": \"0.4669\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"SGD,CAD\",\n" +
                "        \"v\": \"0.9391\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"SGD,AUD\",\n" +
                "        \"v\": \"1.0033\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"SGD,NZD\",\n" +
                "        \"v\": \"1.0695\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"SGD,JPY\",\n" +
                "        \"v\": \"86.3335\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"SGD,KRW\",\n" +
                "        \"v\": \"816.8950\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"SGD,SGD\",\n" +
                "        \"v\": \"1.0000\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"SGD,RUB\",\n" +
                "        \"v\": \"45.5745\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"SGD,INR\",\n" +
                "        \"v\": \"46.4538\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"SGD,THB\",\n" +
                "        \"v\": \"25.2480\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"SGD,VND\",\n" +
                "        \"v\": \"15904.8447\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"SGD,MYR\",\n" +
                "        \"v\": \"3.0727\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"SGD,IDR\",\n" +
                "        \"v\": \"9772.2695\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"SGD,PHP\",\n" +
                "        \"v\": \"33.3770\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"RUB,CNY\",\n" +
                "        \"v\": \"0.0994\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"RUB,USD\",\n" +
                "        \"v\": \"0.0156\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"RUB,TWD\",\n" +
                "        \"v\": \"0.5091\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"RUB,HKD\",\n" +
                "        \"v\": \"0.1211\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"RUB,MOP\",\n" +
                "        \"v\": \"0.1248\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"RUB,EUR\",\n" +
                "        \"v\": \"0.0143\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"RUB,GBP\",\n" +
                "        \"v\": \"0.0102\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"RUB,CAD\",\n" +
                "        \"v\": \"0.0206\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"RUB,AUD\",\n" +
                "        \"v\": \"0.0220\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"RUB,NZD\",\n" +
                "        \"v\": \"0.0235\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"RUB,JPY\",\n" +
                "        \"v\": \"1.8946\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"RUB,KRW\",\n" +
                "        \"v\": \"17.9284\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"RUB,SGD\",\n" +
                "        \"v\": \"0.0219\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"RUB,RUB\",\n" +
                "        \"v\": \"1.0000\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"RUB,INR\",\n" +
                "        \"v\": \"1.0195\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"RUB,THB\",\n" +
                "        \"v\": \"0.5541\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"RUB,VND\",\n" +
                "        \"v\": \"349.0371\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"RUB,MYR\",\n" +
                "        \"v\": \"0.0674\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"RUB,IDR\",\n" +
                "        \"v\": \"214.4733\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"RUB,PHP\",\n" +
                "        \"v\": \"0.7325\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"INR,CNY\",\n" +
                "        \"v\": \"0.0975\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"INR,USD\",\n" +
                "        \"v\": \"0.0153\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"INR,TWD\",\n" +
                "        \"v\": \"0.4993\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"INR,HKD\",\n" +
                "        \"v\": \"0.1188\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"INR,MOP\",\n" +
                "        \"v\": \"0.1224\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"INR,EUR\",\n" +
                "        \"v\": \"0.0141\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"INR,GBP\",\n" +
                "        \"v\": \"0.0101\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"INR,CAD\",\n" +
                "        \"v\": \"0.0202\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"INR,AUD\",\n" +
                "        \"v\": \"0.0216\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"INR,NZD\",\n" +
                "        \"v\": \"0.0230\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"INR,JPY\",\n" +
                "        \"v\": \"1.8585\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"INR,KRW\",\n" +
                "        \"v\": \"17.5958\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"INR,SGD\",\n" +
                "        \"v\": \"0.0215\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"INR,RUB\",\n" +
                "        \"v\": \"0.9807\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"INR,INR\",\n" +
                "        \"v\": \"1.0000\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"INR,THB\",\n" +
                "        \"v\": \"0.5435\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"INR,VND\",\n" +
                "        \"v\": \"342.3796\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"INR,MYR\",\n" +
                "        \"v\": \"0.0661\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"INR,IDR\",\n" +
                "        \"v\": \"210.4650\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"INR,PHP\",\n" +
                "        \"v\": \"0.7185\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"THB,CNY\",\n" +
                "        \"v\": \"0.1795\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"THB,USD\",\n" +
                "        \"v\": \"0.0282\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"THB,TWD\",\n" +
                "        \"v\": \"0.9187\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"THB,HKD\",\n" +
                "        \"v\": \"0.2186\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"THB,MOP\",\n" +
                "        \"v\": \"0.2252\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"THB,EUR\",\n" +
                "        \"v\": \"0.0259\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"THB,GBP\",\n" +
                "        \"v\": \"0.0185\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"THB,CAD\",\n" +
                "        \"v\": \"0.0372\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"THB,AUD\",\n" +
                "        \"v\": \"0.0397\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"THB,NZD\",\n" +
                "        \"v\": \"0.0424\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"THB,JPY\",\n" +
                "        \"v\": \"3.4190\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"THB,KRW\",\n" +
                "        \"v\": \"32.3746\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"THB,SGD\",\n" +
                "        \"v\": \"0.0396\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"THB,RUB\",\n" +
                "        \"v\": \"1.8043\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"THB,INR\",\n" +
                "        \"v\": \"1.8399\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"THB,THB\",\n" +
                "        \"v\": \"1.0000\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"THB,VND\",\n" +
                "        \"v\": \"629.9457\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"THB,MYR\",\n" +
                "        \"v\": \"0.1217\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"THB,IDR\",\n" +
                "        \"v\": \"387.2395\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"THB,PHP\",\n" +
                "        \"v\": \"1.3220\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"VND,CNY\",\n" +
                "        \"v\": \"0.0003\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"VND,USD\",\n" +
                "        \"v\": \"0.0000\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"VND,TWD\",\n" +
                "        \"v\": \"0.0015\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"VND,HKD\",\n" +
                "        \"v\": \"0.0003\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"VND,MOP\",\n" +
                "        \"v\": \"0.0004\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"VND,EUR\",\n" +
                "        \"v\": \"0.0000\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"VND,GBP\",\n" +
                "        \"v\": \"0.0000\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"VND,CAD\",\n" +
                "        \"v\": \"0.0001\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"VND,AUD\",\n" +
                "        \"v\": \"0.0001\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"VND,NZD\",\n" +
                "        \"v\": \"0.0001\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"VND,JPY\",\n" +
                "        \"v\": \"0.0054\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"VND,KRW\",\n" +
                "        \"v\": \"0.0514\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"VND,SGD\",\n" +
                "        \"v\": \"0.0001\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"VND,RUB\",\n" +
                "        \"v\": \"0.0029\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"VND,INR\",\n" +
                "        \"v\": \"0.0029\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"VND,THB\",\n" +
                "        \"v\": \"0.0016\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"VND,VND\",\n" +
                "        \"v\": \"1.0000\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"VND,MYR\",\n" +
                "        \"v\": \"0.0002\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"VND,IDR\",\n" +
                "        \"v\": \"0.6147\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"VND,PHP\",\n" +
                "        \"v\": \"0.0021\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"MYR,CNY\",\n" +
                "        \"v\": \"1.4735\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"MYR,USD\",\n" +
                "        \"v\": \"0.2318\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"MYR,TWD\",\n" +
                "        \"v\": \"7.5488\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"MYR,HKD\",\n" +
                "        \"v\": \"1.7965\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"MYR,MOP\",\n" +
                "        \"v\": \"1.8504\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"MYR,EUR\",\n" +
                "        \"v\": \"0.2125\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"MYR,GBP\",\n" +
                "        \"v\": \"0.1519\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"MYR,CAD\",\n" +
                "        \"v\": \"0.3056\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"MYR,AUD\",\n" +
                "        \"v\": \"0.3265\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"MYR,NZD\",\n" +
                "        \"v\": \"0.3480\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"MYR,JPY\",\n" +
                "        \"v\": \"28.0935\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"MYR,KRW\",\n" +
                "        \"v\": \"266.0241\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"MYR,SGD\",\n" +
                "        \"v\": \"0.3254\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"MYR,RUB\",\n" +
                "        \"v\": \"14.9211\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"MYR,INR\",\n" +
                "        \"v\": \"15.1185\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"MYR,THB\",\n" +
                "        \"v\": \"8.2170\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"MYR,VND\",\n" +
                "        \"v\": \"5176.1104\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"MYR,MYR\",\n" +
                "        \"v\": \"1.0000\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"MYR,IDR\",\n" +
                "        \"v\": \"3182.1133\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"MYR,PHP\",\n" +
                "        \"v\": \"10.8629\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"IDR,CNY\",\n" +
                "        \"v\": \"0.0005\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"IDR,USD\",\n" +
                "        \"v\": \"0.0001\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"IDR,TWD\",\n" +
                "        \"v\": \"0.0024\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"IDR,HKD\",\n" +
                "        \"v\": \"0.0006\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"IDR,MOP\",\n" +
                "        \"v\": \"0.0006\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"IDR,EUR\",\n" +
                "        \"v\": \"0.0001\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"IDR,GBP\",\n" +
                "        \"v\": \"0.0000\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"IDR,CAD\",\n" +
                "        \"v\": \"0.0001\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"IDR,AUD\",\n" +
                "        \"v\": \"0.0001\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"IDR,NZD\",\n" +
                "        \"v\": \"0.0001\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"IDR,JPY\",\n" +
                "        \"v\": \"0.0088\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"IDR,KRW\",\n" +
                "        \"v\": \"0.0836\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"IDR,SGD\",\n" +
                "        \"v\": \"0.0001\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"IDR,RUB\",\n" +
                "        \"v\": \"0.0047\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"IDR,INR\",\n" +
                "        \"v\": \"0.0048\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"IDR,THB\",\n" +
                "        \"v\": \"0.0026\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"IDR,VND\",\n" +
                "        \"v\": \"1.6268\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"IDR,MYR\",\n" +
                "        \"v\": \"0.0003\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"IDR,IDR\",\n" +
                "        \"v\": \"1.0000\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"IDR,PHP\",\n" +
                "        \"v\": \"0.0034\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"PHP,CNY\",\n" +
                "        \"v\": \"0.1357\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"PHP,USD\",\n" +
                "        \"v\": \"0.0213\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"PHP,TWD\",\n" +
                "        \"v\": \"0.6950\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"PHP,HKD\",\n" +
                "        \"v\": \"0.1654\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"PHP,MOP\",\n" +
                "        \"v\": \"0.1703\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"PHP,EUR\",\n" +
                "        \"v\": \"0.0196\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"PHP,GBP\",\n" +
                "        \"v\": \"0.0140\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"PHP,CAD\",\n" +
                "        \"v\": \"0.0281\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"PHP,AUD\",\n" +
                "        \"v\": \"0.0301\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"PHP,NZD\",\n" +
                "        \"v\": \"0.0320\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"PHP,JPY\",\n" +
                "        \"v\": \"2.5867\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"PHP,KRW\",\n" +
                "        \"v\": \"24.4904\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"PHP,SGD\",\n" +
                "        \"v\": \"0.0300\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"PHP,RUB\",\n" +
                "        \"v\": \"1.3650\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"PHP,INR\",\n" +
                "        \"v\": \"1.3918\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"PHP,THB\",\n" +
                "        \"v\": \"0.7564\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"PHP,VND\",\n" +
                "        \"v\": \"476.5342\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"PHP,MYR\",\n" +
                "        \"v\": \"0.0919\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"PHP,IDR\",\n" +
                "        \"v\": \"292.9461\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"PHP,PHP\",\n" +
                "        \"v\": \"1.0000\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"CNY,EGP\",\n" +
                "        \"v\": \"1.2632\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"USD,EGP\",\n" +
                "        \"v\": \"8.0315\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"TWD,EGP\",\n" +
                "        \"v\": \"0.2466\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"HKD,EGP\",\n" +
                "        \"v\": \"1.0362\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"MOP,EGP\",\n" +
                "        \"v\": \"1.0061\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"EUR,EGP\",\n" +
                "        \"v\": \"8.7615\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"GBP,EGP\",\n" +
                "        \"v\": \"12.2526\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"CAD,EGP\",\n" +
                "        \"v\": \"6.0905\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"AUD,EGP\",\n" +
                "        \"v\": \"5.7003\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"NZD,EGP\",\n" +
                "        \"v\": \"5.3469\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"JPY,EGP\",\n" +
                "        \"v\": \"0.0663\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"KRW,EGP\",\n" +
                "        \"v\": \"0.0070\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"SGD,EGP\",\n" +
                "        \"v\": \"5.7197\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"RUB,EGP\",\n" +
                "        \"v\": \"0.1256\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"INR,EGP\",\n" +
                "        \"v\": \"0.1231\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"THB,EGP\",\n" +
                "        \"v\": \"0.2265\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"VND,EGP\",\n" +
                "        \"v\": \"0.0004\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"MYR,EGP\",\n" +
                "        \"v\": \"1.8615\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"IDR,EGP\",\n" +
                "        \"v\": \"0.0006\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"PHP,EGP\",\n" +
                "        \"v\": \"0.1714\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"EGP,CNY\",\n" +
                "        \"v\": \"0.7916\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"EGP,USD\",\n" +
                "        \"v\": \"0.1245\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"EGP,TWD\",\n" +
                "        \"v\": \"4.0553\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"EGP,HKD\",\n" +
                "        \"v\": \"0.9651\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"EGP,MOP\",\n" +
                "        \"v\": \"0.9939\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"EGP,EUR\",\n" +
                "        \"v\": \"0.1141\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"EGP,GBP\",\n" +
                "        \"v\": \"0.0816\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"EGP,CAD\",\n" +
                "        \"v\": \"0.1642\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"EGP,AUD\",\n" +
                "        \"v\": \"0.1754\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"EGP,NZD\",\n" +
                "        \"v\": \"0.1869\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"EGP,JPY\",\n" +
                "        \"v\": \"15.0916\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"EGP,KRW\",\n" +
                "        \"v\": \"142.9082\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"EGP,SGD\",\n" +
                "        \"v\": \"0.1748\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"EGP,RUB\",\n" +
                "        \"v\": \"7.9641\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"EGP,INR\",\n" +
                "        \"v\": \"8.1217\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"EGP,THB\",\n" +
                "        \"v\": \"4.4139\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"EGP,VND\",\n" +
                "        \"v\": \"2780.1814\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"EGP,MYR\",\n" +
                "        \"v\": \"0.5364\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"EGP,IDR\",\n" +
                "        \"v\": \"1709.3448\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"EGP,PHP\",\n" +
                "        \"v\": \"5.8355\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"EGP,EGP\",\n" +
                "        \"v\": \"1.0000\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"CNY,AED\",\n" +
                "        \"v\": \"0.5778\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"CNY,PKR\",\n" +
                "        \"v\": \"16.5647\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"USD,AED\",\n" +
                "        \"v\": \"3.6732\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"USD,PKR\",\n" +
                "        \"v\": \"105.3000\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"TWD,AED\",\n" +
                "        \"v\": \"0.1128\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"TWD,PKR\",\n" +
                "        \"v\": \"3.2335\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"HKD,AED\",\n" +
                "        \"v\": \"0.4740\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"HKD,PKR\",\n" +
                "        \"v\": \"13.5871\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"MOP,AED\",\n" +
                "        \"v\": \"0.4601\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"MOP,PKR\",\n" +
                "        \"v\": \"13.1913\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"EUR,AED\",\n" +
                "        \"v\": \"4.0076\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"EUR,PKR\",\n" +
                "        \"v\": \"114.8876\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"GBP,AED\",\n" +
                "        \"v\": \"5.6045\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"GBP,PKR\",\n" +
                "        \"v\": \"160.6667\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"CAD,AED\",\n" +
                "        \"v\": \"2.7859\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"CAD,PKR\",\n" +
                "        \"v\": \"79.8635\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"AUD,AED\",\n" +
                "        \"v\": \"2.6074\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"AUD,PKR\",\n" +
                "        \"v\": \"74.7472\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"NZD,AED\",\n" +
                "        \"v\": \"2.4457\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"NZD,PKR\",\n" +
                "        \"v\": \"70.1135\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"JPY,AED\",\n" +
                "        \"v\": \"0.0303\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"JPY,PKR\",\n" +
                "        \"v\": \"0.8688\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"KRW,AED\",\n" +
                "        \"v\": \"0.0032\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"KRW,PKR\",\n" +
                "        \"v\": \"0.0918\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"SGD,AED\",\n" +
                "        \"v\": \"2.6161\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"SGD,PKR\",\n" +
                "        \"v\": \"74.9973\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"RUB,AED\",\n" +
                "        \"v\": \"0.0574\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"RUB,PKR\",\n" +
                "        \"v\": \"1.6460\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"INR,AED\",\n" +
                "        \"v\": \"0.0563\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"INR,PKR\",\n" +
                "        \"v\": \"1.6145\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"THB,AED\",\n" +
                "        \"v\": \"0.1036\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"THB,PKR\",\n" +
                "        \"v\": \"2.9706\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"VND,AED\",\n" +
                "        \"v\": \"0.0002\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"VND,PKR\",\n" +
                "        \"v\": \"0.0047\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"MYR,AED\",\n" +
                "        \"v\": \"0.8515\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"MYR,PKR\",\n" +
                "        \"v\": \"24.4094\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"IDR,AED\",\n" +
                "        \"v\": \"0.0003\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"IDR,PKR\",\n" +
                "        \"v\": \"0.0077\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"PHP,AED\",\n" +
                "        \"v\": \"0.0784\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"PHP,PKR\",\n" +
                "        \"v\": \"2.2472\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"EGP,AED\",\n" +
                "        \"v\": \"0.4574\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"EGP,PKR\",\n" +
                "        \"v\": \"13.1128\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"AED,USD\",\n" +
                "        \"v\": \"0.2722\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"AED,TWD\",\n" +
                "        \"v\": \"8.8657\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"AED,HKD\",\n" +
                "        \"v\": \"2.1099\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"AED,MOP\",\n" +
                "        \"v\": \"2.1732\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"AED,EUR\",\n" +
                "        \"v\": \"0.2495\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"AED,GBP\",\n" +
                "        \"v\": \"0.1784\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"AED,CAD\",\n" +
                "        \"v\": \"0.3590\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"AED,AUD\",\n" +
                "        \"v\": \"0.3833\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"AED,NZD\",\n" +
                "        \"v\": \"0.4087\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"AED,JPY\",\n" +
                "        \"v\": \"32.9894\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"AED,KRW\",\n" +
                "        \"v\": \"312.0606\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"AED,SGD\",\n" +
                "        \"v\": \"0.3822\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"AED,RUB\",\n" +
                "        \"v\": \"17.5231\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"AED,INR\",\n" +
                "        \"v\": \"17.7559\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"AED,THB\",\n" +
                "        \"v\": \"9.6498\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"AED,VND\",\n" +
                "        \"v\": \"6079.2505\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"AED,MYR\",\n" +
                "        \"v\": \"1.1728\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"AED,IDR\",\n" +
                "        \"v\": \"3736.9961\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"AED,PHP\",\n" +
                "        \"v\": \"12.7576\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"AED,EGP\",\n" +
                "        \"v\": \"2.1862\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"AED,AED\",\n" +
                "        \"v\": \"1.0000\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"AED,PKR\",\n" +
                "        \"v\": \"28.6675\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"PKR,USD\",\n" +
                "        \"v\": \"0.0095\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"PKR,TWD\",\n" +
                "        \"v\": \"0.3093\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"PKR,HKD\",\n" +
                "        \"v\": \"0.0736\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"PKR,MOP\",\n" +
                "        \"v\": \"0.0758\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"PKR,EUR\",\n" +
                "        \"v\": \"0.0087\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"PKR,GBP\",\n" +
                "        \"v\": \"0.0062\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"PKR,CAD\",\n" +
                "        \"v\": \"0.0125\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"PKR,AUD\",\n" +
                "        \"v\": \"0.0134\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"PKR,NZD\",\n" +
                "        \"v\": \"0.0143\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"PKR,JPY\",\n" +
                "        \"v\": \"1.1508\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"PKR,KRW\",\n" +
                "        \"v\": \"10.8855\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"PKR,SGD\",\n" +
                "        \"v\": \"0.0133\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"PKR,RUB\",\n" +
                "        \"v\": \"0.6075\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"PKR,INR\",\n" +
                "        \"v\": \"0.6194\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"PKR,THB\",\n" +
                "        \"v\": \"0.3366\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"PKR,VND\",\n" +
                "        \"v\": \"212.0609\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"PKR,MYR\",\n" +
                "        \"v\": \"0.0409\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"PKR,IDR\",\n" +
                "        \"v\": \"130.3561\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"PKR,PHP\",\n" +
                "        \"v\": \"0.4450\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"PKR,EGP\",\n" +
                "        \"v\": \"0.0763\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"PKR,AED\",\n" +
                "        \"v\": \"0.0349\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"PKR,PKR\",\n" +
                "        \"v\": \"1.0000\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"AED,CNY\",\n" +
                "        \"v\": \"1.7306\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"PKR,CNY\",\n" +
                "        \"v\": \"0.0604\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"CNY,SEK\",\n" +
                "        \"v\": \"1.3449\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"USD,SEK\",\n" +
                "        \"v\": \"8.5497\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"TWD,SEK\",\n" +
                "        \"v\": \"0.2625\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"HKD,SEK\",\n" +
                "        \"v\": \"1.1035\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"MOP,SEK\",\n" +
                "        \"v\": \"1.0714\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"EUR,SEK\",\n" +
                "        \"v\": \"9.3311\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"GBP,SEK\",\n" +
                "        \"v\": \"13.0496\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"CAD,SEK\",\n" +
                "        \"v\": \"6.4864\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"AUD,SEK\",\n" +
                "        \"v\": \"6.0711\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"NZD,SEK\",\n" +
                "        \"v\": \"5.6945\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"JPY,SEK\",\n" +
                "        \"v\": \"0.0706\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"KRW,SEK\",\n" +
                "        \"v\": \"0.0075\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"SGD,SEK\",\n" +
                "        \"v\": \"6.0915\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"RUB,SEK\",\n" +
                "        \"v\": \"0.1337\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"INR,SEK\",\n" +
                "        \"v\": \"0.1311\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"THB,SEK\",\n" +
                "        \"v\": \"0.2413\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"VND,SEK\",\n" +
                "        \"v\": \"0.0004\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"MYR,SEK\",\n" +
                "        \"v\": \"1.9827\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"IDR,SEK\",\n" +
                "        \"v\": \"0.0006\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"PHP,SEK\",\n" +
                "        \"v\": \"0.1825\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"EGP,SEK\",\n" +
                "        \"v\": \"1.0650\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"AED,SEK\",\n" +
                "        \"v\": \"2.3287\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"PKR,SEK\",\n" +
                "        \"v\": \"0.0812\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"SEK,CNY\",\n" +
                "        \"v\": \"0.7433\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"SEK,USD\",\n" +
                "        \"v\": \"0.1169\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"SEK,TWD\",\n" +
                "        \"v\": \"3.8079\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"SEK,HKD\",\n" +
                "        \"v\": \"0.9062\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"SEK,MOP\",\n" +
                "        \"v\": \"0.9334\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"SEK,EUR\",\n" +
                "        \"v\": \"0.1072\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"SEK,GBP\",\n" +
                "        \"v\": \"0.0766\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"SEK,CAD\",\n" +
                "        \"v\": \"0.1542\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"SEK,AUD\",\n" +
                "        \"v\": \"0.1647\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"SEK,NZD\",\n" +
                "        \"v\": \"0.1755\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"SEK,JPY\",\n" +
                "        \"v\": \"14.1685\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"SEK,KRW\",\n" +
                "        \"v\": \"134.0316\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"SEK,SGD\",\n" +
                "        \"v\": \"0.1642\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"SEK,RUB\",\n" +
                "        \"v\": \"7.4811\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"SEK,INR\",\n" +
                "        \"v\": \"7.6262\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"SEK,THB\",\n" +
                "        \"v\": \"4.1446\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"SEK,VND\",\n" +
                "        \"v\": \"2611.0088\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"SEK,MYR\",\n" +
                "        \"v\": \"0.5037\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"SEK,IDR\",\n" +
                "        \"v\": \"1605.0026\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"SEK,PHP\",\n" +
                "        \"v\": \"5.4793\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"SEK,EGP\",\n" +
                "        \"v\": \"0.9390\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"SEK,AED\",\n" +
                "        \"v\": \"0.4295\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"SEK,PKR\",\n" +
                "        \"v\": \"12.3124\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"k\": \"SEK,SEK\",\n" +
                "        \"v\": \"1.0000\",\n" +
                "        \"last_update\": \"2015-10-29 03:48:02\"\n" +
                "    }\n" +
                "]";

        // The TypeToken keeps the generic element type, so Gson builds ExchangeRateServer objects
        // rather than plain maps.
        Type listType = new TypeToken<ArrayList<ExchangeRate.ExchangeRateServer>>() {}.getType();

        // Gson fills the ExchangeRateServer fields k, v and last_update from the JSON fields with
        // those same names.
        List<ExchangeRate.ExchangeRateServer> serverList=new Gson().fromJson(json,listType);
        List<ExchangeRate> saveList=new ArrayList<>();
        for(ExchangeRate.ExchangeRateServer item :serverList)
        {
            // Splitting at the comma turns "USD,JPY" into USD at index 0 and JPY at index 1. A key
            // with no comma would throw ArrayIndexOutOfBoundsException at index 1 and stop the
            // seeding before saveAll runs.
            String[] exchange= item.k.split(",");
            ExchangeRate model = new ExchangeRate();
            // The rate is passed on exactly as v holds it.
            model.setNetRate(item.v);
            model.setLastUpdate(item.last_update);
            // Index 0 is the source currency and index 1 the target, so the row for "CNY,USD"
            // converts from CNY to USD.
            model.setSourceCurrencyEnglishName(exchange[0]);
            model.setTargetCurrencyEnglishName(exchange[1]);
            saveList.add(model);
        }
        // saveAll stores the rows without binding ids back; nothing in this method reads their ids
        // afterwards.
        db.saveAll(saveList);
    }
    /**
     * Loads the current GlobalConfig, or starts a new one when getInstance returns null. It then
     * resets auto sync, average cost and the last account id, stores iSrecord as the recorded
     * flag, and writes the object with saveOrUpdate, which inserts or updates the row. Fields not
     * set here keep the values of the loaded object, so the init flag and email that markInitState
     * wrote stay as they were loaded.
     */
    public void mockGlobalConfig(int iSrecord) throws  DbException
    {
        GlobalConfig globalConfig =GlobalConfig.getInstance(db);
        if(globalConfig==null)
        {
            globalConfig=new GlobalConfig();
        }
        // Auto sync is switched off after every reset, with 0.
        globalConfig.setAutoSync(0);
        globalConfig.setAverageCost(0d);
        globalConfig.setRecorded(iSrecord);//0或1
        // -1L cannot match any account uuid from 1 to 4 written by mockAccount.
        globalConfig.setJiyibiLastAccountId(-1L);
        // saveOrUpdate handles both cases: the loaded row and the new object from the null branch.
        db.saveOrUpdate(globalConfig);
    }
    /**
     * Overload used by initDefaultData: every tip starts with isTriggered set to 0.
     */
    public void mockGuideTip() throws  DbException
    {
        mockGuideTip(0);
    }
    /**
     * Replaces the GuideTip table with fourteen tips, uuids 0 to 13, all with the same isTriggered
     * value. Tips name another tip by uuid: 3, 4 and 5 point at 2, 7 points at 6, 8 and 9 point at
     * 0, and the rest use -1. Each createGuideTip call saves at once, so an exception part-way
     * through leaves only the tips created before it.
     */
    public void mockGuideTip(int isTriggered)throws  DbException
    {
        // Dropping first prevents duplicate rows for the same uuid, since createGuideTip never
        // checks for existing ones.
        db.dropTable(GuideTip.class);
        // uuid 0 is the tip that tips 8 and 9 name as their predecessor.
        createGuideTip(0,"无效",-1,isTriggered);
        createGuideTip(1,"点击开始记账",-1,isTriggered);
        createGuideTip(2,"点击切换收支",-1,isTriggered);
        createGuideTip(3,"点击选择账户",2,isTriggered);
        createGuideTip(4,"点击选择时间",2,isTriggered);
        createGuideTip(5,"点击填写备注",2,isTriggered);
        createGuideTip(6,"点击添加分类",-1,isTriggered);
        createGuideTip(7,"长按分类图标可删除",6,isTriggered);
        createGuideTip(8,"点击删除、修改记录",0,isTriggered);
        createGuideTip(9,"点击设置预算",0,isTriggered);
        createGuideTip(10,"记第一笔账",-1,isTriggered);
        // Three tips share the text NEW and differ only by their uuids, 11, 12 and 13.
        createGuideTip(11,"NEW",-1,isTriggered);
        createGuideTip(12,"NEW",-1,isTriggered);
        createGuideTip(13,"NEW",-1,isTriggered);
    }
    /**
     * Replaces the ListBook table with three books, uuids 1 to 3, each with a list_type equal to
     * its uuid and a budget and rate budget of 3000.00. Book 1 is the default and activated book,
     * and books 2 and 3 get 0 for both flags. The background for each book is picked by
     * Helper.isOutOfChristmasDay() on that loop pass. Each book is logged to WaterLog after
     * saveBindingIdAll assigns its id.
     */
    public void mockListBook()throws  DbException
    {
        // The array length drives the loop. A fourth name would add a book with uuid 4 and
        // list_type 4, a type uuid that mockListBookType does not write unless its own array grows
        // too.
        String[]  bookName={"默认账本","旅游账本","生意账本"};
        List<ModelBase> saveList=new ArrayList<>();
        for (int i = 0; i <bookName.length; i++)
        {
            ListBook listBook = new ListBook();
            listBook.setUuid(i +1);
            listBook.setList_name(bookName[i]);
            // Budget and rate budget start out equal, both 3000.00.
            listBook.setList_budget(3000.00);
            listBook.setList_rate_budget(3000.00);
            listBook.setList_type(i+1);
            // mtime starts at 0, while ctime is the current time in milliseconds.
            listBook.setMtime(0L);
            listBook.setCtime(System.currentTimeMillis());
            // An empty custom image with sync flag 0 means a new book has no custom background.
            listBook.setList_bg_cimg("");
            listBook.setIsBgImgCustomSynced(0);
            //圣诞期间使用圣诞背景
            if(!Helper.isOutOfChristmasDay())
            {
                // Stores the id as its decimal string, so bg_christma_id 21 becomes "21". The text
                // color comes from ResManager for that same id, so text and background stay
                // matched.
                listBook.setList_bg_img(String.valueOf(DataMocker.bg_christma_id));
                listBook.setList_text_Truecolor(ResManager.getBgTextColor(DataMocker.bg_christma_id));

            }
            else
            {
                // Outside the Christmas window, bg_white_id 10 is stored as "10" together with
                // ResManager's text color for that id.
                listBook.setList_bg_img(String.valueOf(DataMocker.bg_white_id));
                listBook.setList_text_Truecolor(ResManager.getBgTextColor(DataMocker.bg_white_id));
            }
            listBook.setUsedCurrency("");
            listBook.setDateStart(1);
            // Only the first book, uuid 1, is marked default and activated, so exactly one book is
            // active after the reset.
            if(i==0)
            {
                listBook.setIs_default(DataMocker.ThisIsDefaultBook);
                listBook.setIs_activated(1);
            }
            else
            {
                listBook.setIs_default(0);
                listBook.setIs_activated(0);
            }
            saveList.add(listBook);
        }
        //清除表ListBook
        db.dropTable(ListBook.class);
        //写入数据库并设置本地id
        db.saveBindingIdAll(saveList);
        //保存日志
        for (int i = 0; i < saveList.size(); i++)
        {
            // The three books are logged only after their ids are bound, as in the other tables
            // that keep a log.
            WaterLog.insert("insert",((ListBook)saveList.get(i)).name(), ((ListBook)saveList.get(i)).getId(), db,false);//不立刻发送
        }
    }
    /**
     * Writes three book types, uuids 1 to 3, which the books' list_type values refer to. Unlike
     * mockListBook, it uses saveAll and writes no WaterLog entries.
     */
    public void mockListBookType()throws  DbException
    {
        String[]  typeName={"默认账本","旅游账本","生意账本"};
        List<ModelBase> saveList=new ArrayList<>();
        for (int i = 0; i <typeName.length; i++)
        {
            ListBookType type = new ListBookType();
            type.setUuid(i + 1);
            type.setTypeName(typeName[i]);
            saveList.add(type);
        }
        //清除表ListBookType
        db.dropTable(ListBookType.class);
        //写入数据库
        db.saveAll(saveList);
    }
    /**
     * Replaces the Notice table with three reminders, uuids 1 to 3, and also drops the Message
     * table. Only the first is set up as a repeating reminder with content and a start time; the
     * other two get a name, an icon and empty content. Each reminder is logged to WaterLog after
     * its id is bound.
     */
    public void mockNotice()throws  DbException
    {
        String[] noticeName={"记账提醒","信用卡到期","房租到期"};
        // Icons pair with the names by index: the first is a drawable resource id, and the other
        // two are the literal ints listed.
        int[] imgId={R.drawable.jizhangtixing,10002,10001};
        List<ModelBase> saveList=new ArrayList<>();
        for (int i = 0; i <noticeName.length; i++)
        {
            Notice notice = new Notice();
            notice.setUuid(i + 1);
            notice.setNotice_name(noticeName[i]);
            notice.setLocalNotice_icon(imgId[i]);
            notice.setMtime(0L);
            // Index 0 is the bookkeeping reminder; every other notice only gets empty content.
            if(i!=0 ) {
                notice.setNotice_content("");
            }
            else
            {
                //记账提醒：每天21:00重复
                notice.setAlert_offset("no");
                // The repeat flag 1, together with all seven day numbers in repeat_dayofweek,
                // makes this reminder repeat on every listed day.
                notice.setIs_repeat(1) ;
                //提醒内容
                notice.setNotice_content("钱哪里去了？钱哪里去了？主人，你的钱呢？");
                // Days 1 to 7 are all listed, so no day of the week is left out.
                notice.setRepeat_dayofweek("1,2,3,4,5,6,7");
                Calendar myCalendar;  //创建Calendar实例
                myCalendar= Calendar.getInstance();   //将其初始化为当前时间
                // Keeps today's date and sets the hour to 21 and the minute to 0, but seconds and
                // milliseconds carry over from now: run at 10:15:42.120, the result is
                // 21:00:42.120 today. Run after 21:00, the stored time is already in the past.
                myCalendar.set(myCalendar.get(Calendar.YEAR),myCalendar.get(Calendar.MONTH),myCalendar.get(Calendar.DATE),21,00);
                // Start time and next event get the same millisecond value, so the first firing is
                // at the start time.
                notice.setStart_time(myCalendar.getTimeInMillis());
                notice.setEvent_next(myCalendar.getTimeInMillis());
            }
            saveList.add(notice);
        }
        // Message rows are dropped here too, so resetting reminders also clears every stored
        // message.
        db.dropTable(Message.class);
        db.dropTable(Notice.class);
        //写入数据库并设置本地id
        db.saveBindingIdAll(saveList);
        //保存日志
        for (int i = 0; i < saveList.size(); i++)
        {
            // Logged after the ids are bound, like the other tables that keep a log.
            WaterLog.insert("insert",((Notice)saveList.get(i)).name(), ((Notice)saveList.get(i)).getId(), db,false);//不立刻发送
        }
    }
    /**
     * Replaces all tags with three, uuids 1 to 3, each bound to book uuid 1 and stamped with the
     * current time. The RecordToTag link table is dropped first, so no link is left pointing at a
     * tag that no longer exists. The new tags are logged to WaterLog after their ids are bound.
     */
    public void mockRecordTag()throws DbException{
        String[] typeName={"我","爸爸","妈妈"};
        List<ModelBase> saveList=new ArrayList<>();
        for (int i = 0; i < typeName.length; i++)
        {
            RecordTag recordTag = new RecordTag();
            recordTag.setTagName(typeName[i]);
            // Book uuid 1 is the default book that mockListBook writes.
            recordTag.setBookUuid(1L);
            recordTag.setMtime(0L);
            recordTag.setCreateTime(System.currentTimeMillis());
            recordTag.setUuid(i+1);
            saveList.add(recordTag);
        }
        //清除表RecordToTag和RecordTag
        db.dropTable(RecordToTag.class);
        // Dropped after the link table, so both the links and the tags they referred to are gone
        // before the new tags are saved.
        db.dropTable(RecordTag.class);
        db.saveBindingIdAll(saveList);
        //保存日志
        for (int i = 0; i < saveList.size(); i++)
        {
            WaterLog.insert("insert",((RecordTag)saveList.get(i)).name(), ((RecordTag)saveList.get(i)).getId(), db,false);//不立刻发送
        }
    }

    /**
     * When RecordTypeUtil.hasUpdateDb is false, replaces the RecordType table with a copy of each
     * template category for every book type, plus the two special types for transfers and balance
     * changes, then logs every row. When the flag is true, it writes nothing and only sets the
     * flag back to false, so the skip applies to one call and the next call rebuilds.
     */
    public void mockRecordTypeNew() throws  DbException {

        if(!RecordTypeUtil.hasUpdateDb) {

            // The drop happens only on the rebuild branch, so the skip branch leaves the existing
            // categories in place.
            db.dropTable(RecordType.class);
            List<ModelBase> saveList = new ArrayList<>();
            //按账本类型复制默认分类，uuid = 账本类型uuid * 10000 + 原uuid
            for (int i = 0; i < RecordTypeUtil.bookTypeUuid.length; i++) {
                // The template list for this book type. The map must hold an entry for every
                // bookTypeUuid, since a missing key gives null and res.size() then throws.
                ArrayList<RecordType> res = RecordTypeUtil.V2_OriginalRecordType.get(RecordTypeUtil.bookTypeUuid[i]);
                for (int j = 0; j < res.size(); j++) {
                    // The uuid and book are set on the object RecordDeepCopy returns, not on
                    // res.get(j).
                    RecordType newRecordType=RecordType.RecordDeepCopy(res.get(j));
                    newRecordType.setBookUuid(RecordTypeUtil.bookTypeUuid[i]);
                    // uuid = 10000 × book type uuid + template uuid, so book type 2 with template
                    // uuid 5 gives 20005. Template uuids must stay below 10000, or one book type's
                    // category can take another's uuid: 2 × 10000 + 10005 and 3 × 10000 + 5 are
                    // both 30005.
                    newRecordType.setUuid(
                            10000L * RecordTypeUtil.bookTypeUuid[i]
                                    + newRecordType.getUuid());
                    saveList.add(newRecordType);
                }
            }
            {
                // Transfer type: uuid -1, isIncoming -1 and book 1. Its negative uuid keeps it
                // clear of the computed ones.
                RecordType recordType = new RecordType();
                recordType.setUuid(recordType_accountTransfer);
                recordType.setIsIncoming(-1);
                recordType.setTypeDesc("转账");//setType_name
                recordType.setBookUuid(1L);
                // Balance-change type: uuid -2, with the same isIncoming and book as the transfer
                // type.
                RecordType recordTypeforAccountChange = new RecordType();
                recordTypeforAccountChange.setUuid(recordType_accountChange);
                recordTypeforAccountChange.setIsIncoming(-1);
                recordTypeforAccountChange.setTypeDesc("余额变更");//setType_name
                recordTypeforAccountChange.setBookUuid(1L);
                // Both special types go after all the copied categories, with balance change first
                // and transfer second.
                saveList.add(recordTypeforAccountChange);
                saveList.add(recordType);
            }
            //写入数据库并设置本地id
            db.saveBindingIdAll(saveList);
            //保存日志
            for (int i = 0; i < saveList.size(); i++) {
                // Every row, the two special types included, gets a WaterLog entry with its newly
                // bound id.
                WaterLog.insert("insert", ((RecordType) saveList.get(i)).name(), ((RecordType) saveList.get(i)).getId(), db, false);//不立刻发送

            }
        }
        else{
            // Resets the flag so that only this one call is skipped; the RecordType rows stay as
            // they were.
            RecordTypeUtil.hasUpdateDb=false;
        }

    }

    /**
     * Drops every record and writes none back; the record table starts empty after a reset.
     */
    public void mockRecords()throws  DbException
    {
        db.dropTable(Record.class);
    }

    /**
     * Replaces the Theme table with two themes built from parallel arrays: index 0, theme_id 0, is
     * the default theme and index 1, theme_id 1, is the Christmas theme. Both are marked as
     * downloaded, with an empty size. saveAll is used and no WaterLog entry is written.
     */
    public void mockTheme() throws DbException
    {
        final String[] rowNames={"默认主题","圣诞主题"};
        final String[] rowSize={"",""};
        final String[] rowFileName={"Default","Christmas"};
        // true for both, so neither theme needs a download.
        final boolean[] rowDownLoad={true,true};
        final String[] rowImg={"morenzhuti","shengdanzhuti"};

        List<ModelBase> saveList=new ArrayList<>();
        for(int i=0;i<rowNames.length;i++)
        {
            Theme theme = new Theme();
            // theme_id is the array index, the same number mockUserThemeConfig stores as a string
            // to pick a theme.
            theme.setTheme_id(i);
            theme.setName(rowNames[i]);
            theme.setImg(rowImg[i]);
            theme.setTheme_size(rowSize[i]);
            theme.setIs_download(rowDownLoad[i]);
            theme.setFileName(rowFileName[i]);
            saveList.add(theme);
        }
        db.dropTable(Theme.class);
        db.saveAll(saveList);
    }

    /**
     * Replaces the theme setting with one row keyed by UserThemeConfig.theme_id. Its value is "1",
     * the Christmas theme's theme_id, while Helper.isOutOfChristmasDay() is false, and "0", the
     * default theme's, otherwise.
     */
    public void mockUserThemeConfig() throws DbException {
        UserThemeConfig userThemeConfig = new UserThemeConfig();
        userThemeConfig.setThemeKey(UserThemeConfig.theme_id);
        //圣诞期间默认使用圣诞主题
        if(!Helper.isOutOfChristmasDay())
        {
            userThemeConfig.setThemeValue("1");
        }
        else
        {
            userThemeConfig.setThemeValue("0");
        }
        // The drop comes after the object is built and before the save, leaving exactly this one
        // row.
        db.dropTable(UserThemeConfig.class);
        db.save(userThemeConfig);
    }

    /**
     * Writes the single user row with id User.constId and used book uuid 1. When isLogin is false,
     * the loaded user is ignored, the table is dropped and a new User with only those two fields
     * is saved. When it is true, the loaded user, or a new one if none exists, keeps its other
     * fields, has average cost and budget sum set to 0, and is written with saveOrUpdate. isLogin
     * is a Boolean, so passing null throws a NullPointerException when the if unboxes it.
     */
    public void mockUser(Boolean isLogin)throws  DbException
    {
        // Loaded on both branches, but only the login branch uses what it returns.
        User user= User.getUser(db);
        if(user==null)
        {
            user=new User();
        }
        if (!isLogin)
        {
            // Replaces the loaded object, so nothing from the old user carries over into the saved
            // row.
            user = new User();
            user.setId(User.constId);
            user.setUsedBookUuid(1L);
            // Dropping before the save leaves exactly one user row.
            db.dropTable(User.class);
            db.save(user);
        } else {//登录
            // The fixed constId lets saveOrUpdate update the existing row instead of adding a
            // second one.
            user.setId(User.constId);
            user.setAverageCost(0.0);
            user.setBudgetSum(0.0);
            // Book 1 is the default book written by mockListBook.
            user.setUsedBookUuid(1L);
            db.saveOrUpdate(user);
        }
    }

    /**
     * Rebuilds the default data on a single SQL task and reports the result through mhandler. Each
     * step runs in its own try/catch that only prints a DbException, so a failing step neither
     * stops the steps after it nor turns the result into a failure. isMark decides whether
     * markInitState(userEmail) runs, and isLogin is passed on to mockUser. It must be called on a
     * thread that has a Looper, since the first call creates mhandler there.
     */
    public void rebuildData(final boolean isMark,final  String userEmail,final boolean isLogin)throws DbException{
        Log.d("DataMocker", "rebuildData");

        // The Handler is created only once; later calls reuse it, so results always go to the
        // thread of the first call.
        if (this.mhandler == null) {
            // The no-argument Handler constructor binds to the calling thread's Looper and throws
            // if that thread has none.
            this.mhandler = new Handler() {
                @Override
                public void handleMessage(android.os.Message msg) {

                    Log.d("DataMocker", "handleMessage");
                    // msg.what carries MOCK_REBUILD_END or MOCK_REBUILD_END_FAIL, posted by
                    // onOperatedEnd.
                    HandlerMessage(msg.what);
                }
            };
        }

        // Guide tips are not reset here, since this sequence has no mockGuideTip step, and
        // categories are written before books, the reverse of initDefaultData. onOperatedEnd
        // receives an Exception argument and posts success only when it is null.
        ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
            @Override
            public void onOperatedEnd(Exception e) {
                // With an exception, the error is logged and a failure message is posted, so the
                // callback is called with false.
                if (e != null) {
                    // The exception text is logged before the failure message is posted.
                    Logger.e(e.toString(), 5);
                    // Message.obtain takes a message from Android's shared pool instead of
                    // allocating a new one.
                    android.os.Message failMsg = android.os.Message.obtain();
                    failMsg.what = MessageConst.MOCK_REBUILD_END_FAIL;
                    // sendMessage only queues the message; the callback runs later on mhandler's
                    // thread.
                    mhandler.sendMessage(failMsg);
                } else {
                    Log.d("DataMocker", "mock success");

                    android.os.Message msg = android.os.Message.obtain();
                    msg.what = MessageConst.MOCK_REBUILD_END;
                    // Posting rather than calling the callback directly moves delivery onto
                    // mhandler's thread.
                    mhandler.sendMessage(msg);
                }
            }
            @Override
            public void runOperate() {
                Log.d("DataMocker", "thread run");
                // Posted before the first step; the closing OnRebuidEvent(false) is posted only
                // when runOperate reaches its last statement.
                EventCenter.post(new OnRebuidEvent(true));
                try{
                    // Keeps any stored rates; only an empty table is seeded.
                    mockExchangeRate();
                    Log.d("DataMocker", "mockExchangeRate");

                }catch (DbException e){
                    // Printed and swallowed, so the sequence moves on to the next step; every
                    // later catch in this method works the same way.
                    e.printStackTrace();
                }
                try{
                    // Drops every record before the tables that records refer to are replaced.
                    mockRecords();
                    Log.d("DataMocker", "mockRecords");

                }catch (DbException e){
                    e.printStackTrace();
                }

                try{
                    // Runs before mockListBook here. The RecordType rows depend on book type uuids
                    // from RecordTypeUtil, not on ListBook rows.
                    mockRecordTypeNew();
                    Log.d("DataMocker", "mockRecordTypeNew");

                }catch (DbException e){
                    e.printStackTrace();
                }

                try{
                    // Leaves the single white timeline background.
                    mockBackgroundRes();
                    Log.d("DataMocker", "mockBackgroundRes");

                }catch (DbException e){
                    e.printStackTrace();
                }

                try{
                    // Its WaterLog entries, like those of mockAccountType and mockRecordTypeNew,
                    // are removed again by clearWaterLog later in this sequence.
                    mockAccount();
                    Log.d("DataMocker", "mockAccount");

                }catch (DbException e){
                    e.printStackTrace();
                }
                try{
                    // Writes the six types; the accounts above refer to type ids 1 to 4.
                    mockAccountType();
                    Log.d("DataMocker", "mockAccountType");

                }catch (DbException e){
                    e.printStackTrace();
                }
                try{
                    // Empties the budget table and writes no budget rows.
                    mockBudget();
                    Log.d("DataMocker", "mockBudget");

                }catch (DbException e){
                    e.printStackTrace();
                }



                try{
                    // Theme rows are written before the user theme setting that points at their
                    // theme_id.
                    mockTheme();
                    Log.d("ThemeMocker", "mockTheme");

                }catch (DbException e){
                    e.printStackTrace();
                }

                try{
                    // Stores "1" or "0" depending on the Christmas check made at this moment.
                    mockUserThemeConfig();
                    Log.d("UserThemeConfigMocker", "mockUserThemeConfig");

                }catch (DbException e){
                    e.printStackTrace();
                }
                try{

                    // Placed after the account, account-type and category steps and before the
                    // books, tags and notices. The log entries of the earlier steps are dropped,
                    // while those that mockListBook, mockRecordTag and mockNotice write afterwards
                    // remain.
                    DataMocker.this.clearWaterLog();
                    Log.d("DataMocker", "clearWaterLog");

                }catch (DbException e){
                    e.printStackTrace();
                }
                // With isMark false, the init flag and email are left as they are in the stored
                // config.
                if(isMark)
                {
                    try{
                        // Runs before mockGlobalConfig, so that step loads a config that already
                        // holds the init flag and email.
                        markInitState(userEmail);
                        Log.d("DataMocker", "markInitState");

                    }catch (DbException e){
                        e.printStackTrace();
                    }
                }

                try{
                    // The recorded flag is always set to 1 on a rebuild.
                    mockGlobalConfig(1);
                    Log.d("DataMocker", "mockGlobalConfig");

                }catch (DbException e){
                    e.printStackTrace();
                }
                try{
                    // isLogin true keeps the existing user's other fields; false replaces the user
                    // row entirely.
                    mockUser(isLogin);
                    Log.d("DataMocker", "mockUser");

                }catch (DbException e){
                    e.printStackTrace();
                }
                try{
                    // Types come before the books whose list_type values name them.
                    mockListBookType();
                    Log.d("DataMocker", "mockListBookType");

                }catch (DbException e){
                    e.printStackTrace();
                }
                try{
                    // Recreates books 1 to 3, with book 1 as the default and activated book that
                    // the user row and tags point at.
                    mockListBook();
                    Log.d("DataMocker", "mockListBook");

                }catch (DbException e){
                    e.printStackTrace();
                }
                try{
                    // Tags are bound to book uuid 1, written by the previous step.
                    mockRecordTag();
                    Log.d("DataMocker", "mockRecordTag");

                }catch (DbException e){
                    e.printStackTrace();
                }
                try{
                    // Also drops the Message table, so stored messages are cleared on every
                    // rebuild.
                    mockNotice();
                    Log.d("DataMocker", "mockNotice");

                }catch (DbException e){
                    e.printStackTrace();
                }
                // Runs after every table step, whether or not any of them failed, so DataCenter is
                // rebuilt from whatever the tables hold now.
                DataCenter.rebuild();
                Log.d("DataMocker", "dataCenter rebuild");

                // Posted only when no exception has left runOperate before this point.
                EventCenter.post(new OnRebuidEvent(false));

            }
        });
    }
    /**
     * Replaces any earlier listener. Passing null stops delivery of later results, including
     * results already posted but not yet handled, because HandlerMessage reads the field when the
     * message arrives.
     */
    public void setOnRebuiltDataCallBack(OnRebuiltDataCallBack onRebuiltDataCallBack){
        this.mOnRebuiltDataCallBack = onRebuiltDataCallBack;
    }
}
