/*
 * Static data access for the bookkeeping models (records, record types, accounts, list books,
 * exchange rates, user and global settings) over one shared xUtils DbUtils handle. Most reads have
 * two modes: with no callback the query runs on the caller's thread and returns its result; with a
 * callback it moves to a ThreadSqlOperateUtil worker, returns an empty placeholder and reports
 * through the callback. Writes run as ThreadSqlOperateUtil single SQL tasks that stamp uuid,
 * device id and mtime, add WaterLog entries for ModelSync models, and delete Models softly by
 * setting is_deleted. User and GlobalConfig sit in the tablesGlobal memory cache and are changed
 * only through update_mem, which update_db refuses. Other methods build raw SQL for sums, budgets
 * and record id lists that carry negative date header values between the ids.
 */
package com.altarix.mobile.kdjz.Helper;

import android.database.Cursor;
import android.graphics.Color;
import android.util.Log;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.CursorUtils;
import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.IOUtils;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.Currency;
import com.altarix.mobile.kdjz.Models.DataStructure.DaySimpleStruct;
import com.altarix.mobile.kdjz.Models.DataStructure.Token;
import com.altarix.mobile.kdjz.Models.ExchangeRate;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.Model;
import com.altarix.mobile.kdjz.Models.ModelBase;
import com.altarix.mobile.kdjz.Models.ModelSync;
import com.altarix.mobile.kdjz.Models.Notice;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.Models.WaterLog;
import com.altarix.mobile.kdjz.UIComponents.ResManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 数据访问类
 *
 * @Description: 数据访问类
 */
public class DataCenter {
    /**
     * Map key under which getBookeIncomeAndExpendByYear stores the monthly expense rows;
     * DATATYPE_INCOME (0) keys the income rows, so the two values must stay distinct.
     */
    private static final int DATATYPE_EXPEND = 1;
    /**
     * Units-digit marker of the negative day header values built by getRecordsAllId and
     * getRecordsLineTimeUnit; ID_MONTH_LAST (9) marks month headers. Both fit in the digit left
     * free by day * 10.
     */
    public static int ID_DAY_LAST = 1;
    public static int ID_MONTH_LAST = 9;
    /**
     * Filled by getTodayBudget with spending in the budget month before today's key. Together with
     * TodayExpend, weekExpend and weekBudget this is shared static state that each budget call
     * resets to 0 and refills, so overlapping calls overwrite each other.
     */
    public static Double sumExpend;

    public static Double TodayExpend;
    public static Double weekExpend;
    public static Double weekBudget;

    /**
     * Filled lazily by getLocalRateList or directly by setLocalRateList; an empty list counts as
     * not loaded.
     */
    public static List<ExchangeRate> localExchangeRate; // 本地存储的汇率
    private static int DATATYPE_INCOME = 0;
    /**
     * Shared handle for every query, set by init, setDb, cacheMainTables or
     * getGlobalConfig(DbUtils). Several methods fill it from DataBase.getInstance() when null, but
     * findAllDbModel_db, findDbModelFirst_db, getRecordSum and the raw-SQL queries use it as it
     * is.
     */
    private static DbUtils db;
    /**
     * Guards cacheMainTables so User and GlobalConfig are loaded once; rebuild clears it.
     */
    private static boolean cached;
    /**
     * In-memory copies of whole tables keyed by model class. The code puts only User and
     * GlobalConfig here (tableInit, getUser, getGlobalConfig), and update_mem edits these lists in
     * place before writing them to the database.
     */
    private static HashMap<Class, List> tablesGlobal = new HashMap<Class, List>();
    public static Thread threadOne;

    private OnRecordDataInited mOnRecordDataInitedCallBack;

    /**
     * 查找增加单位a号的recordIdList
     */
    private static void HandleRecordsIdAddDayUnit(List list, List ids, List mMons, List mPosAtMon) {
        int dayLast = 0;//判断天是不是同一天也算是在year和month都同时相同
        int monthLast = 0;
        int yearLast = 0;
        boolean firstMonth = true;
        for (int i = 0; i < list.size(); i++) {
            DbModel one = (DbModel) list.get(i);
            ids.add(one.getInt("id"));
            boolean isSameYear = false;
            // isSameYear is set when the year differs from the previous row. A year change forces
            // isSameMon, and a month change forces a new day group even when the day number
            // repeats; the first row always starts a group because the last values begin at 0.
            if (yearLast != one.getInt("year")) {
                yearLast = one.getInt("year");
                isSameYear = true;
            }
            boolean isSameMon = false;
            if (monthLast != one.getInt("month") || isSameYear) {
                monthLast = one.getInt("month");
                isSameMon = true;
            }
            if (isSameMon || dayLast != one.getInt("day")) {

                dayLast = one.getInt("day");
                // The header is inserted just before the current id, so it sits between the
                // previous day's last id and this day's first id.
                if (!firstMonth) {
                    int index = ids.size() - 1;
                    ids.add(index, -DaySimpleStruct.toInteger(yearLast, monthLast, dayLast));
                }
                firstMonth = false;
                mMons.add(DaySimpleStruct.toInteger(yearLast, monthLast, dayLast));
                // After the insert the header is at ids.size() - 2; for the first day no header
                // exists and 0 is stored.
                if (ids.size() - 2 >= 0) {
                    mPosAtMon.add(ids.size() - 2);
                } else {
                    mPosAtMon.add(0);
                }
            }
        }
    }

    /**
     * On the first call only, stores the handle, replaces the cache map and loads User and
     * GlobalConfig through cacheOtherTables. Later calls do nothing, even with a different
     * DbUtils, until rebuild clears cached.
     */
    public static void cacheMainTables(DbUtils dbUtils) {
        if (!cached) {
            cached = true;
            db = dbUtils;
            tablesGlobal = new HashMap<Class, List>();


            long beginTime = System.currentTimeMillis();
            Log.d("tableInit", "recordGuideTip end " + (int) (System.currentTimeMillis() - beginTime));


            cacheOtherTables();

        }
    }

    /**
     * Reloads every User and GlobalConfig row into tablesGlobal with the current db; db must be
     * set first, as tableInit catches only DbException.
     */
    public static void cacheOtherTables() {
        tableInit(db, User.class);
        tableInit(db, GlobalConfig.class);
    }

    /**
     * Only records of the transfer type are touched. The partner is looked up first, then both are
     * soft-deleted with delete_db_im. Returns true only when the partner was found, so a transfer
     * without a partner is still deleted but reported as false, and a non-transfer record is left
     * alone and reported as false.
     */
    public static boolean deleteTransfer(Record record) {
        boolean isTransfer = false;
        if (record.getTypeId() == DataMocker.recordType_accountTransfer) {
            Record another = findSameTransferRecord(record);//找到同组记录另一条
            delete_db_im(record);//删除自己
            if (another != null) {
                delete_db_im(another);//删除同组记录另一条
                isTransfer = true;
            }
        }
        return isTransfer;
    }

    /**
     * Soft delete: no row is removed. The model is flagged is_deleted = 1 and only that column
     * (plus mtime for ModelSync models) is written, asynchronously and with a water log entry.
     */
    public static void delete_db(Model model) {
        delete_db(model, true, true, null);
    }

    public static void delete_db(Model model, OnSqlExecutedHandler callBack) {
        delete_db(model, true, true, callBack);
    }

    public static void delete_db(Model model, boolean isMTime, OnSqlExecutedHandler callBack) {
        delete_db(model, isMTime, true, callBack);
    }

    /**
     * isMTime is passed on as update_db's water-log flag; the mtime stamp itself is applied by
     * update_db_operation to every ModelSync model.
     */
    private static void delete_db(final Model model, final boolean isMTime, boolean async, final OnSqlExecutedHandler callBack) {
        model.setIsDeleted(1);
        update_db(model, isMTime, async, callBack, "is_deleted");
    }

    /**
     * Soft delete run with async false and no callback.
     */
    public static void delete_db_im(Model model) {
        Helper.isMainThread();
        delete_db(model, true, false, null);
    }

    /**
     * Same soft delete with async false; it throws instead when the current thread's name is that
     * of the main thread.
     */
    public static void delete_db_im(Model model, boolean isMTime) {
        if (!Helper.isMainThread(Thread.currentThread().getName())) {
            delete_db(model, isMTime, false, null);
        } else {
            throw new RuntimeException("不能在主线程中,进行数据库操作,否则会造成数据库死锁。 \n请使用 ThreadSqlOperateUtil.startSingleSqlTask()");
        }
    }

    /**
     * Removes the row itself, unlike delete_db, and writes no water log; failures are ignored
     * because onOperatedEnd is empty.
     */
    public static void delete_db_real(final ModelBase aModel) {
        delete_db_real(aModel, true);
    }

    public static void delete_db_real(final ModelBase aModel, boolean isAsync) {

        if (db == null) {
            db = DataBase.getInstance();
        }
        ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
            @Override
            public void runOperate() throws Exception {
                db.delete(aModel);
            }

            @Override
            public void onOperatedEnd(Exception e) {

            }
        }, isAsync);

    }

    /**
     * Drops the whole table for aClass on a SQL task; a DbException is only printed.
     */
    public static void dropTable_db(final Class aClass) {
        if (db == null) {
            db = DataBase.getInstance();
        }
        ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
            @Override
            public void runOperate() {
                try {
                    db.dropTable(aClass);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onOperatedEnd(Exception e) {

            }
        });

    }

    public static List<DbModel> findAllDbModel_db(DbModelSelector selector) {
        return findAllDbModel_db(selector, null);
    }

    /**
     * Without a callback the query runs on the caller's thread and its rows are returned, or an
     * empty list when it fails. With a callback the query runs on a worker thread, this method
     * returns an empty list at once, and the rows reach onSuccess (empty, never null) or the error
     * reaches onFailure.
     */
    public static List<DbModel> findAllDbModel_db(final DbModelSelector aSelector, final OnFindAllDbModelHandler aCallback) {
        List<DbModel> listsTmp = null;
        if (aCallback == null) {
            try {
                listsTmp = db.findDbModelAll(aSelector);
            } catch (DbException e) {
                e.printStackTrace();
            }
        } else {
            ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
                private List<DbModel> list;

                @Override
                public void doInThread() throws Exception {
                    list = db.findDbModelAll(aSelector);
                }

                @Override
                public void onThreadEndCall(Exception e) {
                    if (e != null) {
                        if (aCallback != null) {
                            aCallback.onFailure(e);
                        }
                    } else {
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        if (aCallback != null) {
                            aCallback.onSuccess(list);
                        }
                    }
                }
            });
        }
        if (listsTmp == null) {
            listsTmp = new ArrayList<>();
        }
        return listsTmp;
    }

    public static List findAll_db(Selector selector) {
        return findAll_db(selector, null);
    }

    /**
     * Same two modes as findAllDbModel_db but for entity selectors; db is first fetched from
     * DataBase.getInstance() when unset.
     */
    public static List findAll_db(final Selector aSelector, final OnFindAllHandler callBack) {
        if (db == null) {
            db = DataBase.getInstance();
        }
        List<ModelBase> listsTmp = null;
        if (callBack == null) {
            try {
                listsTmp = db.findAll(aSelector);
            } catch (DbException e) {
                e.printStackTrace();
            }
        } else {

            ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
                private List<ModelBase> listsTmp;

                @Override
                public void doInThread() {
                    try {
                        listsTmp = db.findAll(aSelector);
                    } catch (DbException e1) {
                        if (callBack != null) {
                            callBack.onFailure(e1);

                        }
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onThreadEndCall(Exception e) {
                    if (e != null) {
                        if (callBack != null) {
                            callBack.onFailure(e);
                        }
                    } else {
                        if (listsTmp == null) {
                            listsTmp = new ArrayList<>();
                        }
                        if (callBack != null) {
                            callBack.onSuccess(listsTmp);
                        }
                    }

                }
            });

        }
        if (listsTmp == null) {
            listsTmp = new ArrayList<>();
        }
        return listsTmp;
    }

    public static List findAll_db(Class<?> aClass) {
        return findAll_db(aClass, null);
    }

    /**
     * Selects every row of the table, soft-deleted rows included.
     */
    public static List findAll_db(Class<?> aClass, OnFindAllHandler handler) {
        return findAll_db(Selector.from(aClass), handler);
    }

    /**
     * 通过 currency 英文名称获取 Currency
     *
     * @param englishName
     * @return
     */
    public static Currency findCurrencyByEName(String englishName) {
        // Resolved by ResManager, not by a database query.
        return ResManager.getCurrencyByEnglishName(englishName);
    }

    public static DbModel findDbModelFirst_db(DbModelSelector selector) {
        return findDbModelFirst_db(selector, null);
    }

    /**
     * In synchronous mode the library's result is returned and may be null. If that query throws,
     * or in callback mode, a new empty DbModel is returned instead, while the real row goes to
     * aCallback.
     */
    public static DbModel findDbModelFirst_db(final DbModelSelector aSelector, final OnFindFirstDbModelHandler aCallback) {
        if (aCallback == null) {
            try {
                return db.findDbModelFirst(aSelector);
            } catch (DbException e) {
                e.printStackTrace();
            }

        } else {
            ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
                private DbModel tmpModel;

                @Override
                public void doInThread() throws Exception {
                    tmpModel = db.findDbModelFirst(aSelector);
                }

                @Override
                public void onThreadEndCall(Exception e) {
                    if (e != null) {
                        if (aCallback != null) {
                            aCallback.onFailure(e);
                        }
                    } else {
                        if (aCallback != null) {
                            aCallback.onSuccess(tmpModel);
                        }
                    }
                }
            });
        }

        return new DbModel();
    }

    /**
     * Rate from currencyName (source) to the book's used currency (target). Any exception, such as
     * a missing book or a missing rate row, leaves the rate at 1.0, so an unknown pair converts
     * 100 to 100.
     */
    public static double findExchangeBetweenListBookAndCurrency(long listBookId, String currencyName) {
        double rate = 1.0;
        try {
            ListBook listBook = (ListBook) DataCenter.findFirstByUuid_db(ListBook.class, listBookId);
            ExchangeRate exchangeRate = DataCenter.findExchangeRateByName(currencyName, listBook.getUsedCurrency());
            rate = exchangeRate.getNetRate();
        } catch (Exception ex) {
            //找不到 则按1处理 容错机制
        }
        return rate;
    }

    /**
     * Direction is the reverse of the long overload: the source is the book's used currency and
     * the target is currencyName, with the same fallback to 1.0.
     */
    public static double findExchangeBetweenListBookAndCurrency(ListBook listBook, String currencyName) {
        double rate = 1.0;
        try {
            ExchangeRate exchangeRate = DataCenter.findExchangeRateByName(listBook.getUsedCurrency(), currencyName);
            rate = exchangeRate.getNetRate();
        } catch (Exception ex) {
            //找不到 则按1处理 容错机制
        }
        return rate;
    }

    /**
     * Returns 1.0 when no rate row matches both names.
     */
    public static double findExchangeByName(String sourceCurrencyName, String uCurrencyName) {
        double rate = 1.0;
        ExchangeRate exchangeRate = findExchangeRateByName(sourceCurrencyName, uCurrencyName);
        if (exchangeRate != null) {
            rate = exchangeRate.getNetRate();
        }
        return rate;
    }


    /**
     * Exact match on both English names, read synchronously; returns null when absent.
     */
    public static ExchangeRate findExchangeRateByName(String sourceCurrencyName, String uCurrencyName) {
        return (ExchangeRate) DataCenter.findFirst_db(Selector.from(ExchangeRate.class).where("SourceCurrencyEnglishName", "=", sourceCurrencyName).and("TargetCurrencyEnglishName", "=", uCurrencyName));
    }

    /**
     * Matches the uuid column, not the row id used by findFirst_db(Class, int).
     */
    public static <T extends ModelBase> T findFirstByUuid_db(Class<T> aClass, long uuid) {
        return findFirst_db(aClass, uuid, "uuid", null);
    }

    public static <T extends ModelBase> T findFirstByUuid_db(Class<T> aClass, long uuid, OnFindFirstHandler handler) {
        return findFirst_db(aClass, uuid, "uuid", handler);
    }

    public static <T extends ModelBase> T findFirst_db(Selector selector) {
        return findFirst_db(selector, null);
    }

    /**
     * Without a callback returns the first match, or null when there is none or the query throws.
     * With a callback the query runs on a worker thread and this method returns null at once; the
     * model, possibly null, reaches onSuccess.
     */
    public static <T extends ModelBase> T findFirst_db(final Selector aSelector, final OnFindFirstHandler callBack) {
        if (db == null) {
            db = DataBase.getInstance();
        }
        T modelTmp = null;
        if (callBack == null) {
            try {

                modelTmp = db.findFirst(aSelector);

            } catch (DbException e) {
                e.printStackTrace();
            }
        } else {
            ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
                private ModelBase modeltmp;

                @Override
                public void doInThread() throws DbException {
                    modeltmp = (ModelBase) db.findFirst(aSelector);
                }

                @Override
                public void onThreadEndCall(Exception e) {
                    if (e != null) {
                        if (callBack != null) {

                            callBack.onFailure(e);
                        }
                    } else {

                        if (callBack != null) {
                            callBack.onSuccess(modeltmp);
                        }
                    }
                }
            });
        }

        return modelTmp;
    }

    /**
     * Matches the integer id column; the int is boxed to Long for the shared overload.
     */
    public static <T extends ModelBase> T findFirst_db(Class<T> aClass, int id) {
        return findFirst_db(aClass, Long.valueOf(id), "id", null);
    }

    public static <T extends ModelBase> T findFirst_db(Class<T> aClass, int id, OnFindFirstHandler handler) {
        return findFirst_db(aClass, Long.valueOf(id), "id", handler);
    }

    /**
     * 通过指定字段 查找
     *
     * @param aClass
     * @param aUuid
     * @param aColumnName
     * @return
     */
    public static <T extends ModelBase> T findFirst_db(final Class<T> aClass,
                                         final Long aUuid, final String aColumnName,
                                         final OnFindFirstHandler callBack) {
        if (db == null) {
            db = DataBase.getInstance();
        }
        T model = null;

        // aColumnName goes into the selector as given, so "uuid" with 42 selects rows where uuid =
        // 42. Same sync/async contract as the Selector overload.
        if (callBack == null) {
            try {
                model = db.findFirst(Selector.from(aClass).where(aColumnName, "=", aUuid));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
                private ModelBase modeltmp;

                @Override
                public void doInThread() throws DbException {
                    modeltmp = (ModelBase) db.findFirst(Selector.from(aClass).where(aColumnName, "=", aUuid));
                }

                @Override
                public void onThreadEndCall(Exception e) {
                    if (e != null) {
                        if (callBack != null) {

                            callBack.onFailure(e);
                        }
                    } else {
                        if (callBack != null) {

                            callBack.onSuccess(modeltmp);
                        }
                    }

                }
            });


        }
        return model;
    }

    public static Record findSameTransferRecord(Record record) {
        // A transfer is two records sharing action_id with opposite amounts, so a record of 200
        // finds the live transfer record of -200 in the same action. Returns null when none
        // matches.
        return (Record) findFirst_db(Selector.from(Record.class).where("action_id", "=", record.getActionId()).and("is_deleted", "=", 0).and("money", "=", -record.getMoney()).and("typeId", "=", DataMocker.recordType_accountTransfer));
    }

    public static List<Account> getAccount() {
        // All accounts, soft-deleted ones included, read synchronously.
        return findAll_db(Account.class);
    }


    public static List<Record> getAllChangedByAccount(long mAccountId) {
        // Live adjustment records of one account; input for getSumAccountChange.
        return findAll_db(Selector.from(Record.class).where("accountId", "=", mAccountId).and("typeId", "=", DataMocker.recordType_accountChange).and("is_deleted", "=", 0));

    }

    /**
     * Leaves out the account-change and transfer types. When isAllBook is true the query is
     * limited to listBookId; when false it spans every book. Soft-deleted types are not filtered
     * out.
     */
    public static List<RecordType> getAllRecordTypeList(boolean isAllBook, long listBookId, OnFindAllHandler handler) {

        if (!isAllBook) {
            return findAll_db(Selector.from(RecordType.class).where("uuid", "!=", DataMocker.recordType_accountChange).and("uuid", "!=", DataMocker.recordType_accountTransfer), handler);
        } else {
            return findAll_db(Selector.from(RecordType.class).where("uuid", "!=", DataMocker.recordType_accountChange).and("uuid", "!=", DataMocker.recordType_accountTransfer).and("list_id", "=", listBookId), handler);
        }
    }

    /**
     * Splits the book's live types into expense and income ids, then sums record money per month
     * of the given year for each set. Records are filtered by type id, year and is_deleted but not
     * by list_id, so the book only narrows the result through its type ids. Key 1 holds expense
     * rows, key 0 income rows, each with sum(money), year and month.
     */
    public static HashMap<Integer, List<DbModel>> getBookeIncomeAndExpendByYear(long listBookId, int year) {

        HashMap<Integer, List<DbModel>> result = new HashMap<>();
        List<RecordType> recordTypes = findAll_db(Selector.from(RecordType.class).where("is_deleted", "=", 0).and("list_id", "=", listBookId));
        List<Long> expendTypes = DataCenter.getRecordTypeIdAryByIncome(recordTypes, false);
        List<Long> incomeTypes = DataCenter.getRecordTypeIdAryByIncome(recordTypes, true);
        List<DbModel> expends = findAllDbModel_db(DbModelSelector.from(Record.class).select("sum(money),year,month").where("year", "=", year).and("typeId", "IN", expendTypes).and("is_deleted", "=", 0).groupBy("year").groupBy("month"));
        List<DbModel> incomes = findAllDbModel_db(DbModelSelector.from(Record.class).select("sum(money),year,month").where("year", "=", year).and("typeId", "IN", incomeTypes).and("is_deleted", "=", 0).groupBy("year").groupBy("month"));
        if (incomes == null) {
            incomes = new ArrayList<>();
        }
        if (expends == null) {
            expends = new ArrayList<>();
        }
        result.put(DATATYPE_EXPEND, expends);
        result.put(DATATYPE_INCOME, incomes);


        return result;
    }

    /**
     * Adds the money of records whose year is the current year, whose month equals Calendar.MONTH
     * (zero-based) and whose typeId is a key of map, such as one from getRecordTypesMapByIncome.
     * Stored months must use that zero-based scale to match.
     */
    public static double getCurMonthMoney(List<Record> recordList, HashMap map) {


        double money = 0;
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < recordList.size(); i++) {
            Record record = recordList.get(i);
            if (record.getYear() == calendar.get(Calendar.YEAR)) {
                if (record.getMonth() == calendar.get(Calendar.MONTH)) {
                    if (map.get(record.getTypeId()) != null) {
                        money += record.getMoney();
                    }
                }
            }
        }

        return money;
    }

    /**
     * 获取当前账本一次清单 数据
     *
     * @param handler
     */
    public static void getCurRecordByBook(OnFindAllHandler handler) {
        // Current book, transfers and adjustments excluded, delivered through handler.
        getRecordsDataOne(getUser().getUsedBookUuid(), false, handler);
    }

    /**
     * Sums money for one day of the current book over the given type uuids on a worker thread,
     * matching the stored year, month and day columns against aDs. aCallBack must not be null,
     * since both outcomes call it without a check.
     */
    public static void getDayMoney(DaySimpleStruct aDs,
                                   final List<Long> recordTypesUuid,
                                   final OnGetDayMoney aCallBack) {

        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            double moneyEnd = 0;

            @Override
            public void doInThread() throws Exception {
                DbModel dbModel = DataCenter.findDbModelFirst_db(DbModelSelector.from(Record.class).select("sum(money)").where("typeId", "IN", recordTypesUuid).and("list_id", "=", DataCenter.getUser().getUsedBookUuid()).and("year", "=", aDs.getYear()).and("month", "=", aDs.getMonth()).and("day", "=", aDs.getDate()).and("is_deleted", "=", 0));
                if (dbModel != null) {
                    moneyEnd = dbModel.getDouble("sum(money)");
                }
            }

            @Override
            public void onThreadEndCall(Exception e) {
                if (e != null) {

                    aCallBack.onFailure(e);
                } else {
                    aCallBack.onSuccess(moneyEnd);
                }
            }
        });
    }

    /**
     * @param timeRange
     * @param types
     * @param callBack
     */
    public static void getDaySumBetweenTime(final long[] timeRange, final List types, OnGetDaySumBetweenTime callBack) {
        // Defaults to the current book's records and asynchronous execution.
        getDaySumBetweenTime(timeRange, types, true, true, callBack);
    }

    /**
     * 获取时间范围内每天的金额合计
     *
     * @param timeRange
     * @param types
     * @param isBook
     * @param async
     * @param callBack
     */
    public static void getDaySumBetweenTime(final long[] timeRange, final List types, final boolean isBook, boolean async, final OnGetDaySumBetweenTime callBack) {
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            Map finalData;

            @Override
            public void doInThread() throws Exception {
                List<DbModel> list = new ArrayList<>();

                // Joins the ids with commas for the IN list, e.g. [3, 5] gives "3,5". The values
                // are pasted into the SQL text, so the list must hold numbers.
                String typeStr = "";
                for (int i = 0; i < types.size(); i++) {
                    typeStr = typeStr + types.get(i);
                    if (i != types.size() - 1) {
                        typeStr = typeStr + ",";
                    }
                }

                String sql = "";
                sql = sql + "SELECT sum(money),year,month,day FROM record WHERE is_deleted = 0 AND typeId IN (" + typeStr + ") ";

                // With isBook false every book's records count.
                if (isBook) {
                    sql += "AND list_id = " + getUser().getUsedBookUuid() + " ";
                }
                // Both bounds are inclusive and compared against rtime.
                sql += "AND rtime >= " + timeRange[0] + " ";
                sql += "AND rtime <= " + timeRange[1] + " ";
                sql += "GROUP BY year,month,day ";

                sql += "ORDER BY rtime DESC,createTime DESC";
                Cursor cursor = null;
                // A query failure is only printed; the map then stays empty and onSuccess still
                // fires.
                try {
                    cursor = db.execQuery(sql);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        DbModel one = CursorUtils.getDbModel(cursor);
                        list.add(one);
                    }
                    IOUtils.closeQuietly(cursor);
                }


                // One entry per day that has records, keyed by DaySimpleStruct.toInteger of its
                // year, month and day columns; days without records have no key.
                finalData = new HashMap<Integer, Double>();
                for (int i = 0; i < list.size(); i++) {
                    DbModel one = list.get(i);
                    finalData.put(DaySimpleStruct.toInteger(one.getInt("year"), one.getInt("month"), one.getInt("day")), one.getDouble("sum(money)"));
                }
            }

            @Override
            public void onThreadEndCall(Exception e) {
                if (e != null) {
                    if (callBack != null) {
                        callBack.onFailure(e);
                    }
                } else {
                    if (callBack != null) {
                        callBack.onSuccess(finalData);
                    }
                }
            }


        }, async);
    }

    public static DbUtils getDb() {
        return db;
    }

    /* 全局设置 */
    public static GlobalConfig getGlobalConfig() {
        // Lookup order: the tablesGlobal cache, then the database row with GlobalConfig.constId,
        // then a new default saved in the background. Whatever is found or created becomes the
        // only cached GlobalConfig, so later calls hit the cache. Returns null while db is unset.
        GlobalConfig tmpGlobalConfig = null;
        if (db != null) {
            tmpGlobalConfig = (GlobalConfig) getTableDatasById(GlobalConfig.class, GlobalConfig.constId);
            if (tmpGlobalConfig == null) {

                tmpGlobalConfig = (GlobalConfig) findFirst_db(GlobalConfig.class, GlobalConfig.constId);


                if (tmpGlobalConfig == null) {
                    Log.d("debug", "globalConfig == null");
                    tmpGlobalConfig = new GlobalConfig();
                    tmpGlobalConfig.setId(GlobalConfig.constId);


                    // The save is asynchronous, so the returned object exists in memory before its
                    // row is written.
                    final GlobalConfig finalGlobalConfig = tmpGlobalConfig;
                    ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
                        @Override
                        public void runOperate() throws DbException {
                            db.save(finalGlobalConfig);
                        }

                        @Override
                        public void onOperatedEnd(Exception e) {

                        }
                    }, true);
                }

                List list = new ArrayList<>();
                list.add(tmpGlobalConfig);
                if (tablesGlobal == null) {
                    tablesGlobal = new HashMap<Class, List>();
                }
                tablesGlobal.put(GlobalConfig.class, list);

            }
        }
        return tmpGlobalConfig;
    }

    /**
     * 设置 db 后获取全局设置
     *
     * @param dbUtils
     * @return
     */
    public static GlobalConfig getGlobalConfig(DbUtils dbUtils) {
        // Replaces the shared handle, which switches every later query to dbUtils as well.
        db = dbUtils;
        return getGlobalConfig();
    }

    /**
     * Account balance = income sum (income types plus transfer records) - expense sum + adjustment
     * sum. Example: income 500, transfers +200 and -50, expenses 300, adjustments 100 gives 650 -
     * 300 + 100 = 450. Transfer amounts carry their sign, so both directions go into the same sum.
     */
    public static void getLastAccountMoney(final long accountId, boolean async, final OnGetCalculationResults callBack) {
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            double CostSum = 0;
            double SumChange = 0;
            double InComeSum = 0;

            @Override
            public void doInThread() throws Exception {
                // Spans every book and includes soft-deleted types; only the two special types are
                // dropped.
                List all = findAll_db(Selector.from(RecordType.class).where("uuid", "!=", DataMocker.recordType_accountChange).and("uuid", "!=", DataMocker.recordType_accountTransfer));

                CostSum = getRecordSum(getRecordTypeIdAryByIncome(all, false), accountId);//支出
                List<Record> list = getAllChangedByAccount(accountId);
                // getSumAccountChange may also rewrite old adjustment records while it sums them.
                SumChange = getSumAccountChange(list);//调整资产


                List change = getRecordTypeIdAryByIncome(all, true);//收入
                change.add(Long.valueOf(DataMocker.recordType_accountTransfer));
                InComeSum = getRecordSum(change, accountId);
            }

            @Override
            public void onThreadEndCall(Exception e) {
                if (e != null) {
                    if (callBack != null) {
                        callBack.onFailure(e);
                    }
                } else {
                    if (callBack != null) {
                        double sum = InComeSum - CostSum + SumChange;
                        // The test also holds for -0.0, which is replaced by 0 so the callback
                        // never receives a negative zero.
                        if (sum == -0) {
                            sum = 0;
                        }
                        callBack.onSuccess(sum);
                    }
                }
            }
        }, async);

    }

    /**
     * Loads all rate rows once into localExchangeRate; an empty result counts as not loaded, so
     * the table is queried again on the next call.
     */
    public static List<ExchangeRate> getLocalRateList() {
        if (DataCenter.localExchangeRate == null || DataCenter.localExchangeRate.size() == 0) {
            if (DataCenter.db == null) {
                DataCenter.db = DataBase.getInstance();
            }
            DataCenter.localExchangeRate = DataCenter.findAll_db(Selector.from(ExchangeRate.class));
        }
        return DataCenter.localExchangeRate;
    }

    /**
     * Multiplies by the rate from the current book's used currency to "CNY", e.g. 100 at rate 0.5
     * gives 50. A missing book or rate is swallowed and the value comes back unchanged.
     */
    public static double getRateMoneyByBenweibiToCNY(double originValue) {
        double rate = 1.0;
        try {
            ListBook listBook = (ListBook) findFirstByUuid_db(ListBook.class, getUser().getUsedBookUuid());
            ExchangeRate exchangeRate = findExchangeRateByName(listBook.getUsedCurrency(), "CNY");
            rate = exchangeRate.getNetRate();

        } catch (Exception ex) {
        }
        return originValue * rate;
    }

    /**
     * Reverse direction, "CNY" to the book's used currency, with the same fallback to rate 1.0.
     */
    public static double getRateMoneyByCNYToBenweibi(double originValue) {
        double rate = 1.0;
        try {
            ListBook listBook = (ListBook) findFirstByUuid_db(ListBook.class, getUser().getUsedBookUuid());
            ExchangeRate exchangeRate = findExchangeRateByName("CNY", listBook.getUsedCurrency());
            rate = exchangeRate.getNetRate();

        } catch (Exception ex) {
        }
        return originValue * rate;
    }

    /**
     * Synchronous sum of money for one account over the given type ids, with the ids pasted into
     * raw SQL. Returns 0 when the query fails, when nothing matches, or when sum(money) cannot be
     * read as a double.
     */
    public static double getRecordSum(List typeIds, long accountId) {
        String typeStr = "";
        for (int i = 0; i < typeIds.size(); i++) {
            typeStr = typeStr + typeIds.get(i);
            if (i != typeIds.size() - 1) {
                typeStr = typeStr + ",";
            }
        }
        String sql = "";

        sql += "SELECT sum(money) FROM record WHERE is_deleted = 0 AND accountId = " + accountId + " ";
        sql += "AND typeId IN (" + typeStr + ") ";
        Cursor cursor = null;
        try {
            cursor = db.execQuery(sql);
        } catch (DbException e) {
            e.printStackTrace();
        }
        double result = 0;
        if (cursor != null) {

            while (cursor.moveToNext()) {
                DbModel one = CursorUtils.getDbModel(cursor);
                if (one != null) {
                    try {

                        result = one.getDouble("sum(money)");
                    } catch (Exception ex) {
                    }
                }
            }
            IOUtils.closeQuietly(cursor);
        }
        return result;
    }

    /**
     * Collects uuids of types whose isIncoming is 0 (isIncome false) or 1 (isIncome true); other
     * isIncoming values fall into neither list, and the account-change and transfer types are
     * always dropped. The raw list is what the IN clauses receive.
     */
    public static List getRecordTypeIdAryByIncome(List<RecordType> recordTypes, Boolean isIncome) {
        List indexAry = new ArrayList<>();
        for (int i = 0; i < recordTypes.size(); i++) {
            RecordType recordType = recordTypes.get(i);
            if (recordType.getUuid() != DataMocker.recordType_accountChange && recordType.getUuid() != DataMocker.recordType_accountTransfer) {
                if (!isIncome) {
                    if (recordType.getIsIncoming() == 0) {
                        indexAry.add(recordType.getUuid());
                    }
                } else {
                    if (recordType.getIsIncoming() == 1) {
                        indexAry.add(recordType.getUuid());
                    }

                }
            }
        }

        return indexAry;
    }

    /**
     * Unlike getRecordTypeIdAryByIncome, this keeps the account-change and transfer types when
     * their isIncoming matches. Keys are uuids; a repeated uuid keeps the later type.
     */
    public static HashMap<Long, RecordType> getRecordTypesMapByIncome(List<RecordType> recordTypes, Boolean isIncome) {
        HashMap<Long, RecordType> map = new HashMap<>();
        for (int i = 0; i < recordTypes.size(); i++) {
            RecordType recordType = recordTypes.get(i);
            if (!isIncome) {
                if (recordType.getIsIncoming() == 0) {
                    map.put(recordType.getUuid(), recordType);
                }
            } else {
                if (recordType.getIsIncoming() == 1) {
                    map.put(recordType.getUuid(), recordType);
                }
            }
        }
        return map;
    }

    public static List<RecordType> getRecordTypesOne(OnFindAllHandler handler) {
        return getRecordTypesOne(getUser().getUsedBookUuid(), false, handler);
    }

    /**
     * isAll is passed as false, so the query stays limited to aListId.
     */
    public static List<RecordType> getRecordTypesOne(Long aListId, boolean isNeedAccountType, OnFindAllHandler handler) {
        return getRecordTypesOne(aListId, false, isNeedAccountType, handler);
    }

    /**
     * isNeedAccountType true returns every live type of the book, the two special types included,
     * and ignores isAll. Otherwise the special types are dropped, and isAll true removes the book
     * filter.
     */
    public static List<RecordType> getRecordTypesOne(Long aListId, boolean isAll, boolean isNeedAccountType, OnFindAllHandler handler) {
        if (isNeedAccountType) {
            return findAll_db(Selector.from(RecordType.class).where("list_id", "=", aListId).and("is_deleted", "=", 0), handler);
        } else {
            if (!isAll) {
                return findAll_db(Selector.from(RecordType.class).where("uuid", "!=", DataMocker.recordType_accountChange).and("uuid", "!=", DataMocker.recordType_accountTransfer).and("list_id", "=", aListId).and("is_deleted", "=", 0), handler);
            } else {
                return findAll_db(Selector.from(RecordType.class).where("uuid", "!=", DataMocker.recordType_accountChange).and("uuid", "!=", DataMocker.recordType_accountTransfer).and("is_deleted", "=", 0), handler);
            }
        }
    }

    public static List<RecordType> getRecordTypesOneAllbook(OnFindAllHandler handler) {
        // The 0L book id goes unused because isAll is true.
        return getRecordTypesOne(0L, true, false, handler);
    }

    /**
     * Builds the current book's list layout: record ids newest rtime first, with negative headers
     * inserted. A month with days D1 and D2 gives [day(D1), r1, day(D2), r2]; each later month
     * adds a month header then a day header before its first id. mMons gets each month as a
     * string, and mPosAtMon gets the index of that month's header, or 0 for the first month.
     */
    public static void getRecordsAllId(final OnFindRecordsIds callBack) {
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            List ids;
            List mMons;
            List mPosAtMon;

            @Override
            public void doInThread() throws Exception {
                List list = new ArrayList<>();
                ids = new ArrayList<>();
                mMons = new ArrayList<>();
                mPosAtMon = new ArrayList<>();


                String sql = "";

                sql += "SELECT id,year,month,day FROM record WHERE is_deleted = 0 AND typeId != " + DataMocker.recordType_accountTransfer + " AND typeId != " + DataMocker.recordType_accountChange + " ";

                sql += "AND list_id == " + getUser().getUsedBookUuid() + " ";

                sql += "ORDER BY rtime DESC,createTime DESC";

                CursorUtils.FindCacheSequence.getSeq();
                Cursor cursor = null;
                try {
                    cursor = db.execQuery(sql);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                if (cursor != null) {

                    while (cursor.moveToNext()) {
                        DbModel one = CursorUtils.getDbModel(cursor);
                        list.add(one);

                    }
                    IOUtils.closeQuietly(cursor);
                }
                int year = 0;
                int month = 0;
                int day = 0;
                boolean dateByDayFirst = true;//数据 按日期 排布，带有每个月的辅助日期 --只有第一个月为true
                for (int i = 0; i < list.size(); i++) {
                    DbModel one = (DbModel) list.get(i);
                    ids.add(one.getInt("id"));

                    boolean yearD = false;
                    // yearD marks a year change, which also counts as a month change, so the same
                    // month number in the next year still starts a new group.
                    if (year != one.getInt("year")) {
                        year = one.getInt("year");
                        yearD = true;
                    }
                    boolean monD = false;
                    if (month != one.getInt("month") || yearD) {
                        month = one.getInt("month");
                        monD = true;
                    }
                    if (monD) {
                        // The first month gets no month header; its day header leads the list.
                        // Later months get -100000 * year - 1000 * month - 10 * day -
                        // ID_MONTH_LAST, using the day of that month's first row.
                        if (!dateByDayFirst) {
                            int index = ids.size() - 1;
                            ids.add(index, -100000 * year - month * 1000 - one.getInt("day") * 10 - ID_MONTH_LAST);

                        }
                        mMons.add(month + "");
                        if (ids.size() - 2 < 0) {
                            mPosAtMon.add(0);
                        } else {
                            mPosAtMon.add(ids.size() - 2);
                        }
                        dateByDayFirst = false;
                    }
                    // A new month always starts a new day header too. It goes just before the
                    // current id, after any month header, and ends in ID_DAY_LAST; e.g. year 3,
                    // month 4, day 5 gives -300000 - 4000 - 50 - 1 = -304051.
                    if (monD || day != one.getInt("day")) {
                        day = one.getInt("day");

                        int index = ids.size() - 1;
                        ids.add(index, -100000 * year - month * 1000 - day * 10 - ID_DAY_LAST);
                    }
                }

            }

            @Override
            public void onThreadEndCall(Exception e) {
                if (e != null) {
                    callBack.onFailure(e);
                } else {
                    // With no records, a single day header for the current time is sent so the
                    // list is never empty.
                    if (ids.size() == 0) {
                        Calendar c = Calendar.getInstance();
                        ids.add(getRecordsLineTimeUnit(c.getTimeInMillis(), ID_DAY_LAST));
                    }


                    callBack.onSuccess(ids, mMons, mPosAtMon);
                }
            }
        });
    }

    /**
     * Loads full Record entities for one book on a worker thread, newest rtime first.
     * isNeedMoveRecord true keeps transfer and adjustment records; aListBookId 0 drops the book
     * filter. tmpList is created here and filled by the worker, and onSuccess gets it even if a
     * failed query left it empty.
     */
    public static void getRecordsDataOne(final long aListBookId, final boolean isNeedMoveRecord, final OnFindAllHandler callBack) {
        final List<Record> tmpList = new ArrayList<>();
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            @Override
            public void doInThread() throws Exception {
                String sql = "";
                if (isNeedMoveRecord) {
                    sql += "SELECT * FROM record WHERE is_deleted = 0 ";
                } else {
                    sql += "SELECT * FROM record WHERE is_deleted = 0 AND typeId != " + DataMocker.recordType_accountTransfer + " AND typeId != " + DataMocker.recordType_accountChange + " ";
                }
                if (aListBookId != 0) {
                    sql += "AND list_id == " + aListBookId + " ";
                }
                sql += "ORDER BY rtime DESC,createTime DESC";


                // One sequence value is passed to every getEntity call for this query.
                long simpleTime = CursorUtils.FindCacheSequence.getSeq();

                Cursor cursor = null;
                try {
                    cursor = db.execQuery(sql);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        Record model = CursorUtils.getEntity(db, cursor, Record.class, simpleTime);
                        tmpList.add(model);
                    }
                    IOUtils.closeQuietly(cursor);
                }

            }

            @Override
            public void onThreadEndCall(Exception e) {
                if (e != null) {
                    if (callBack != null) {
                        callBack.onFailure(e);
                    }
                } else {
                    if (callBack != null) {
                        callBack.onSuccess(tmpList);
                    }

                }
            }
        });
    }

    public static void getRecordsDataOne(OnFindAllHandler handler) {
        getRecordsDataOne(getUser().getUsedBookUuid(), false, handler);
    }

    /**
     * Ids of one account's live records with rtime in [startTime, endTime), grouped by
     * HandleRecordsIdAddDayUnit. Transfers and adjustments are included and the book is not
     * filtered. An empty result reaches onSuccess as three empty lists.
     */
    public static void getRecordsDetailIdsByAccount(final long startTime, final long endTime, final long aAccountId, final OnFindRecordsIds callBack) {
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            List ids = new ArrayList<>();
            List mMons = new ArrayList<>();
            List mPosAtMon = new ArrayList<>();


            @Override
            public void doInThread() throws Exception {

                List<DbModel> list = findAllDbModel_db(DbModelSelector.from(Record.class).select("id,year,month,day").where("is_deleted", "=", 0).and("rtime", ">=", startTime).and("rtime", "<", endTime).and("accountId", "=", aAccountId).orderBy("rtime", true));
                if (list != null && list.size() != 0) {
                    HandleRecordsIdAddDayUnit(list, ids, mMons, mPosAtMon);
                }
            }

            @Override
            public void onThreadEndCall(Exception e) {
                if (e != null) {
                    callBack.onFailure(e);
                } else {
                    callBack.onSuccess(ids, mMons, mPosAtMon);

                }
            }
        });
    }

    /**
     * endTime 0 selects the calendar month of startTime by its year and Calendar.MONTH value;
     * otherwise the range is [startTime, endTime). The year and month are worked out on the
     * calling thread before the worker starts. No book filter is applied.
     */
    public static void getRecordsDetailIdsByType(final long startTime, final long endTime, final long aTypeId, final OnFindRecordsIds callBack) {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTime(new Date(startTime));
        final int year = mCalendar.get(Calendar.YEAR);
        final int mon = mCalendar.get(Calendar.MONTH);

        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            List ids = new ArrayList<>();
            List mMons = new ArrayList<>();
            List mPosAtMon = new ArrayList<>();


            @Override
            public void doInThread() throws Exception {
                List<DbModel> list = null;
                if (endTime == 0) {
                    list = findAllDbModel_db(DbModelSelector.from(Record.class).select("id,year,month,day").where("is_deleted", "=", 0).and("year", "=", year).and("month", "=", mon).and("typeId", "=", aTypeId).orderBy("rtime", true));
                } else {
                    list = findAllDbModel_db(DbModelSelector.from(Record.class).select("id,year,month,day").where("is_deleted", "=", 0).and("typeId", "=", aTypeId).and("rtime", ">=", startTime).and("rtime", "<", endTime).orderBy("rtime", true));
                }

                if (list != null && list.size() != 0) {
                    HandleRecordsIdAddDayUnit(list, ids, mMons, mPosAtMon);
                }
            }

            @Override
            public void onThreadEndCall(Exception e) {
                if (e != null) {

                    callBack.onFailure(e);
                } else {
                    callBack.onSuccess(ids, mMons, mPosAtMon);

                }
            }
        });
    }

    public static List<Record> getRecordsInDayByBook(DaySimpleStruct aDs, long aListBookId, OnFindAllHandler handler) {
        // Matches the stored year, month and day columns of aDs; special types and soft-deleted
        // rows are left out.
        return DataCenter.findAll_db(Selector.from(Record.class).where("year", "=", aDs.getYear()).and("month", "=", aDs.getMonth()).and("day", "=", aDs.getDate()).and("list_id", "=", aListBookId).and("typeId", "!=", DataMocker.recordType_accountChange).and("typeId", "!=", DataMocker.recordType_accountTransfer).and("is_deleted", "=", 0), handler);


    }

    public static List<Record> getRecordsInYearByBook(int aListYear, long aListBookId, OnFindAllHandler handler) {
        return DataCenter.findAll_db(Selector.from(Record.class).where("year", "=", aListYear).and("list_id", "=", aListBookId).and("typeId", "!=", DataMocker.recordType_accountChange).and("typeId", "!=", DataMocker.recordType_accountTransfer).and("is_deleted", "=", 0), handler);

    }

    public static List<Record> getRecordsInYearByBook(int aListYear, OnFindAllHandler handler) {
        return getRecordsInYearByBook(aListYear, getUser().getUsedBookUuid(), handler);
    }

    /**
     * This overload selects by rtime with both ends inclusive, not by year.
     */
    public static List<Record> getRecordsInYearByBook(long startTime, long endTime, long aListBookId, OnFindAllHandler handler) {
        List<Record> list = DataCenter.findAll_db(Selector.from(Record.class)
                .where("list_id", "=", aListBookId)
                .and("typeId", "!=", DataMocker.recordType_accountChange)
                .and("typeId", "!=", DataMocker.recordType_accountTransfer)
                .and("is_deleted", "=", 0)
                .and("rtime", ">=", startTime)
                .and("rtime", "<=", endTime)

                , handler);
        return list;
    }

    /**
     * 对应 日 返回标识 -年 -月 -1 日 id
     *
     * @param ms
     * @param dayId
     * @return
     */
    public static int getRecordsLineTimeUnit(long ms, int dayId) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(ms));
        return -100000 * c.get(Calendar.YEAR) - 1000 * c.get(Calendar.MONTH) - 10 * c.get(Calendar.DATE) - dayId;
    }

    /**
     * Counts the current book's live records other than transfers and adjustments, synchronously
     * on the caller's thread, and returns the count as text.
     */
    public static String getRecordsMaxCount() {
        String sql = "";

        sql += "SELECT COUNT(*) FROM record WHERE is_deleted = 0 AND typeId != " + DataMocker.recordType_accountTransfer + " AND typeId != " + DataMocker.recordType_accountChange + " ";

        sql += "AND list_id == " + getUser().getUsedBookUuid();
        return db.getDatabase().compileStatement(sql).simpleQueryForString();
    }

    /**
     * Only adjustment-type records are added. Any whose content lacks Record.version20Str is first
     * converted by Record.deal171_OldRecordType and written back with update_db_im, so the sum is
     * taken after the conversion and the call writes to the database. A null or empty list gives
     * 0.
     */
    public static double getSumAccountChange(List<Record> recordList) {
        double sum = 0;
        if (recordList != null && recordList.size() != 0) {
            for (Record record : recordList) {
                if (record.getTypeId() == DataMocker.recordType_accountChange) {
                    if (!record.getContent().contains(Record.version20Str)) {
                        Record.deal171_OldRecordType(record);
                        update_db_im(record);
                    }

                    sum += record.getMoney();
                }
            }
        }
        return sum;
    }

    /**
     * Returns the cached list for a class, registering a new empty one when none exists, so
     * callers can edit it in place.
     */
    private static List getTableDatas(Class<?> tableClass) {
        List list = tablesGlobal.get(tableClass);
        if (list == null) {
            list = new ArrayList<ModelBase>();
            tablesGlobal.put(tableClass, list);
        }
        return list;
    }

    /**
     * Linear scan of the cached list for the id; returns null and logs which level was missing:
     * the map, the class list or the id.
     */
    private static ModelBase getTableDatasById(Class<?> tableClass, int id) {
        ModelBase modelTmp = null;
        if (tablesGlobal != null) {
            List list = tablesGlobal.get(tableClass);
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    if (((ModelBase) list.get(i)).getId() == id) {
                        modelTmp = (ModelBase) list.get(i);
                        return modelTmp;
                    }
                }
                Log.d("debug", tableClass.toString() + " id:" + id + " datas is null ");
            } else {
                Log.d("debug", tableClass.toString() + " datas is null ");
            }
        } else {
            Log.d("debug", "tablesGlobal is null");
        }
        return null;
    }

    /**
     * Same scan as getTableDatasById but on uuid, without logging.
     */
    private static ModelBase getTableDatasByUuid(Class<?> tableClass, Long uuid) {
        ModelBase modelTmp = null;
        if (tablesGlobal != null) {
            List list = tablesGlobal.get(tableClass);
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    if (((ModelBase) list.get(i)).getUuid() == uuid) {
                        modelTmp = (ModelBase) list.get(i);
                        return modelTmp;
                    }
                }

            }
        }
        return null;
    }

    public static String getThemeCurBook() {
        // Reads the current book synchronously; a missing book reaches the overload as null and
        // yields the fallback colour.
        ListBook listBook = (ListBook) findFirstByUuid_db(ListBook.class, getUser().getUsedBookUuid());
        return getThemeCurBook(listBook);
    }

    /**
     * 获取账本主题色
     *
     * @return
     */
    public static String getThemeCurBook(ListBook book) {
        // Fallback used when the book or its colour cannot be read; it is not Color.WHITE, so the
        // fallback theme is dark.
        int textColor = -10133665;
        try {
            // bgImgId -1 means the book uses its own text colour; any other id takes the text
            // colour tied to that background.
            if (book.getBgImgId() == -1) {
                textColor = book.getList_text_TrueColor();
            } else {
                textColor = ResManager.getBgTextColor(book.getBgImgId());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        String str = QnTheme.QN_THEME_WHITE;
        // Only pure white text selects the white theme; every other colour selects the dark one.
        if (textColor != Color.WHITE) {
            str = QnTheme.QN_THEME_DARK;
        } else {
            str = QnTheme.QN_THEME_WHITE;
        }
        return str;
    }

    /**
     * Same white/dark rule as getThemeCurBook, applied to a colour the caller already has.
     */
    public static String getThemeCurBookByTextColor(int textColor) {
        String str = QnTheme.QN_THEME_WHITE;
        if (textColor != Color.WHITE) {
            str = QnTheme.QN_THEME_DARK;
        } else {
            str = QnTheme.QN_THEME_WHITE;
        }
        return str;
    }

    /**
     * No fallback here: a missing book throws on getBgImgId. bgImgId -1 returns the book's own
     * colour.
     */
    public static int getThemeCurTextColor() {
        ListBook listBook = (ListBook) findFirstByUuid_db(ListBook.class, getUser().getUsedBookUuid());
        int textColor = 0;
        if (listBook.getBgImgId() != -1) {
            textColor = ResManager.getBgTextColor(listBook.getBgImgId());
        } else {
            textColor = listBook.getList_text_TrueColor();
        }

        return textColor;
    }

    /**
     * Budget figures for the month that starts on the book's dateStart day. The worker reads the
     * book and all type rows; onThreadEndCall then fetches per-day expense sums, refills the
     * static expense fields and builds the result map. oneDay decides which day and week count as
     * today.
     */
    public static void getTodayBudget(Calendar oneDay, final long listBookId, final OnBudgetGetBySql aCallback) {
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            // nowCal is read when the worker object is built, so year and mon are the current
            // month, not oneDay's.
            Calendar nowCal = Calendar.getInstance();
            //年 月 日
            int year = nowCal.get(Calendar.YEAR);
            int mon = nowCal.get(Calendar.MONTH);
            int dateStart = 0;
            ListBook listBook;
            List<RecordType> rtList;

            @Override
            public void doInThread() throws Exception {
                //哪天之后 开始算
                listBook = (ListBook) DataCenter.findFirstByUuid_db(ListBook.class, listBookId);

                dateStart = listBook.getDateStart();
                rtList = findAll_db(Selector.from(RecordType.class).where("uuid", "!=", DataMocker.recordType_accountChange).and("uuid", "!=", DataMocker.recordType_accountTransfer));
            }

            @Override
            public void onThreadEndCall(Exception e) {
                // Runs after the worker thread. A failure there is passed to onFailure. The day
                // sums are fetched synchronously (async false) for the month range starting at
                // the book's dateStart.
                if (e != null) {
                    if (aCallback != null) {
                        aCallback.onFailure(e);
                    }
                    return;
                }
                // A failure of the day-sum query lands in the empty onFailure below, so aCallback
                // is not called on that path.
                DataCenter.getDaySumBetweenTime(Helper.getMonTimeRange(year, mon, dateStart), DataCenter.getRecordTypeIdAryByIncome(rtList, false), true, false, new OnGetDaySumBetweenTime() {
                    @Override
                    public void onFailure(Exception e) {

                    }

                    @Override
                    public void onSuccess(Map<Integer, Double> dayMoneys) {


                        HashMap<String, Double> hm = new HashMap<>();

                        double monBudget = listBook.getList_budget();

                        // Reset first because these static fields still hold the previous call's
                        // totals.
                        sumExpend = 0.0;
                        TodayExpend = 0.0;
                        weekExpend = 0.0;
                        weekBudget = 0.0;

                        // Week bounds and today as yyyyMMdd integers, from Helper.getWeekTimeRange
                        // around oneDay.
                        int thisWeekStart = Integer.valueOf(Helper.getTime(new Date(Helper.getWeekTimeRange(oneDay.getTimeInMillis())[0]), "yyyyMMdd"));
                        int thisWeekEnd = Integer.valueOf(Helper.getTime(new Date(Helper.getWeekTimeRange(oneDay.getTimeInMillis())[1]), "yyyyMMdd"));
                        int thisDay = Integer.valueOf(Helper.getTime(new Date(oneDay.getTimeInMillis()), "yyyyMMdd"));
                        int endMon = Integer.valueOf(Helper.getTime(new Date(Helper.getMonTimeRange(year, mon, dateStart)[1]), "yyyyMMdd"));


                        Iterator<Integer> it = dayMoneys.keySet().iterator();

                        // Subtracting 100 lowers the MM part of each yyyyMMdd value by one before
                        // they are compared with the dayMoneys keys.
                        int unit = 100;
                        thisDay = thisDay - unit;
                        thisWeekStart = thisWeekStart - unit;
                        thisWeekEnd = thisWeekEnd - unit;
                        endMon = endMon - unit;
                        while (it.hasNext()) {
                            Integer i = it.next();
                            // Keys on or after today add to TodayExpend and earlier keys to
                            // sumExpend; keys inside the inclusive week bounds also add to
                            // weekExpend, so one day can count in two totals.
                            if (i >= thisDay) {
                                DataCenter.TodayExpend += dayMoneys.get(i);
                            } else {
                                DataCenter.sumExpend += dayMoneys.get(i);
                            }
                            if (i >= thisWeekStart && i <= thisWeekEnd) {
                                DataCenter.weekExpend += dayMoneys.get(i);
                            }
                        }
                        // The + 1 used below counts today among the remaining days.
                        int restDay = DaySimpleStruct.dayBetweenDateInteger(endMon, thisDay);


                        // Money left per remaining day times the days left in the week, 8 -
                        // getTrueDayOfWeek. Example: budget 3000, earlier spending 1000, restDay
                        // 19 gives 2000 / 20 = 100 per day; with getTrueDayOfWeek 3 the week
                        // budget is 100 * 5 = 500.
                        DataCenter.weekBudget = (monBudget - DataCenter.sumExpend) / (restDay + 1) * (8 - Helper.getTrueDayOfWeek(oneDay));


                        // A positive week budget is capped at the money left for the month: with
                        // 3000 budget and 2500 spent, a product of 500 becomes 500 - (500 -
                        // 500)... only values above 500 are cut to 500. Negative values pass
                        // uncapped.
                        if (DataCenter.weekBudget > 0) {
                            if (DataCenter.weekBudget > (monBudget - DataCenter.sumExpend)) {
                                DataCenter.weekBudget = monBudget - DataCenter.sumExpend;
                            }
                        }

                        // dayBudget is the per-day share (100 in the example); weekBudget adds
                        // this week's spending so far minus today's; monthCost is all spending in
                        // the range including today.
                        hm.put("dayBudget", (monBudget - DataCenter.sumExpend) / (restDay + 1));
                        hm.put("weekBudget", DataCenter.weekExpend + DataCenter.weekBudget - DataCenter.TodayExpend);
                        hm.put("monthBudget", monBudget);
                        hm.put("dayCost", DataCenter.TodayExpend);
                        hm.put("weekCost", DataCenter.weekExpend);
                        hm.put("monthCost", DataCenter.sumExpend + DataCenter.TodayExpend);
                        Log.d("debug", "getTodayBudget");
                        if (aCallback != null) {
                            aCallback.onSuccess(hm);
                        }
                    }
                });
            }
        });


    }

    public static Token getToken() {
        // Throws while db is unset, since getGlobalConfig then returns null.
        return getGlobalConfig().getToken(getUser());
    }

    /**
     * Same lookup order as getGlobalConfig: cache, then the row with User.constId, then a new user
     * with used book uuid 1 saved in the background. The result becomes the only cached User.
     * Returns null while db is unset, so callers chaining getUsedBookUuid() need db set first.
     */
    public static User getUser() {
        User model = null;
        if (db != null) {

            model = (User) getTableDatasById(User.class, User.constId);
            if (model == null) {
                model = (User) findFirst_db(User.class, User.constId);

                if (model == null) {
                    Log.d("debug", "user == null");
                    model = new User();
                    model.setId(User.constId);
                    model.setUsedBookUuid(1L);
                    final User finalModel = model;
                    ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
                        @Override
                        public void runOperate() throws DbException {
                            db.save(finalModel);
                        }

                        @Override
                        public void onOperatedEnd(Exception e) {

                        }
                    }, true);
                }

                List list = new ArrayList<>();
                list.add(model);

                if (tablesGlobal == null) {
                    tablesGlobal = new HashMap<Class, List>();
                }
                tablesGlobal.put(User.class, list);
            }
        }
        return model;
    }

    /**
     * 获取 从currentPro到 年初的 资产， 并返回每1~12月初的 值 ， 算每年 初的值 （0月下标 为 元旦前值）
     *
     * @param currentPro
     * @param year
     * @return 月份下标到资产值的映射
     */

    private static Map<Integer, Double> getYearProperty(double currentPro, int year) {
        Map<Integer, Double> result = new HashMap<>();
        List<RecordType> recordTypes = findAll_db(Selector.from(RecordType.class).where("is_deleted", "=", 0));
        List<Integer> expendTypes = DataCenter.getRecordTypeIdAryByIncome(recordTypes, false);
        List<Integer> incomeTypes = DataCenter.getRecordTypeIdAryByIncome(recordTypes, true);

        // Adjustment and transfer records are counted as income when unwinding, since they also
        // change account money.
        incomeTypes.add(DataMocker.recordType_accountChange);
        incomeTypes.add(DataMocker.recordType_accountTransfer);


        // Monthly sums for the year across every book; months without records have no row.
        List<DbModel> expends = findAllDbModel_db(DbModelSelector.from(Record.class).select("sum(money),year,month").where("year", "=", year).and("typeId", "IN", expendTypes).and("is_deleted", "=", 0).groupBy("year").groupBy("month"));
        List<DbModel> incomes = findAllDbModel_db(DbModelSelector.from(Record.class).select("sum(money),year,month").where("year", "=", year).and("typeId", "IN", incomeTypes).and("is_deleted", "=", 0).groupBy("year").groupBy("month"));

        double proI = currentPro;
        // Walks back from month 11 to 0, undoing each month by adding its expenses back and taking
        // its income away. Example: currentPro 1000, month 11 income 300 and expense 100 give
        // result[11] = 1000 + 100 - 300 = 800, the value before month 11's records. result[0] is
        // the value at the start of the year.
        for (int i = 11; i >= 0; i--) {

            double incomeItem = 0;
            for (int j = 0; j < incomes.size(); j++) {
                if (incomes.get(j).getInt("month") == i) {
                    try {

                        incomeItem = incomes.get(j).getDouble("sum(money)");
                    } catch (Exception ex) {
                    }
                }
            }

            double expendItem = 0;
            for (int j = 0; j < expends.size(); j++) {
                if (expends.get(j).getInt("month") == i) {
                    try {

                        expendItem = expends.get(j).getDouble("sum(money)");
                    } catch (Exception ex) {
                    }
                }
            }

            proI = proI + expendItem - incomeItem;
            result.put(i, proI);
        }
        result.put(12, currentPro);//元旦前一天(或12月末回显值)
        return result;
    }

    /**
     * Starts from the summed money of live accounts and unwinds one year at a time, from the
     * current year down to toYear, carrying each year's month-0 value in as the next year's start.
     * Only toYear's map reaches onDataGot; if toYear is after the current year the loop never runs
     * and onDataGot receives null.
     */
    public static void getYearProperty(final int toYear, final OnGotYearPropertyHandler callBack) {
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            Map<Integer, Double> results;

            @Override
            public void doInThread() throws Exception {
                int year = Calendar.getInstance().get(Calendar.YEAR);
                double currentPro = 0;
                try {
                    // If this lookup fails the starting value stays 0.
                    currentPro = DataCenter.findDbModelFirst_db(DbModelSelector.from(Account.class).select("sum(money)").where("is_deleted", "=", 0)).getDouble("sum(money)");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                while (year >= toYear) {
                    results = getYearProperty(currentPro, year);
                    year--;
                    currentPro = results.get(0);
                }


            }

            @Override
            public void onThreadEndCall(Exception e) {
                if (e != null) {
                    if (callBack != null) {
                        callBack.onFailure(e);

                    }
                } else {
                    if (callBack != null) {
                        callBack.onDataGot(results);
                    }
                }
            }
        });


    }

    /**
     * Splits the message at ':' and takes words 7 and 2 of the second piece as column and table
     * name. If the message lacks that shape, both stay empty and nothing is altered; otherwise the
     * column is added with BLOB affinity so the insert can be retried.
     */
    public static void hasNoColumnHandler(ModelBase aModel, DbException e) {
        String message = e.getMessage();
        String column = "";
        String tableName = "";
        try {
            String[] strs = message.split(":");
            column = strs[1].split(" ")[7];
            tableName = strs[1].split(" ")[2];
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (!column.equals("") && !tableName.equals("")) {
            try {
                db.execNonQuery("ALTER TABLE " + tableName + " ADD COLUMN " + column + " BLOB");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Only sets the handle; the User and GlobalConfig cache is loaded by cacheMainTables.
     */
    public static void init(DbUtils dbUtils) {
        db = dbUtils;

    }

    /**
     * Asynchronous insert with a water log entry and an mtime stamp.
     */
    public static void insert_db(ModelBase aModel) {
        insert_db(aModel, true, true, true, null);
    }

    public static void insert_db(ModelBase aModel, OnSqlExecutedHandler callback) {
        insert_db(aModel, true, true, true, callback);
    }

    public static void insert_db(ModelBase aModel, boolean isWaterLog, OnSqlExecutedHandler callback) {
        insert_db(aModel, isWaterLog, true, true, callback);
    }

    /**
     * 添加数据  除关于提示的表外 其余未使用 isAddMtime
     *
     * @param aModel
     * @param isWaterLog
     * @param isAsync
     * @param isAddMtime 除关于提示外 其余未使用
     * @param callback
     */
    private static void insert_db(final ModelBase aModel, final boolean isWaterLog, final boolean isAsync, final boolean isAddMtime, final OnSqlExecutedHandler callback) {
        // Runs as one SQL task. If the error mentions a missing column, hasNoColumnHandler adds it
        // and insert_db(aModel) retries asynchronously with default flags.
        ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
            @Override
            public void runOperate() throws DbException {
                insert_db_operation(aModel, isWaterLog, isAddMtime);
            }

            @Override
            public void onOperatedEnd(Exception e) {
                if (e != null) {
                    if (e.getMessage() != null && e.getMessage().contains("has no column")) {
                        hasNoColumnHandler(aModel, (DbException) e);
                        insert_db(aModel);
                    } else {
                        if (callback != null) {
                            callback.onFailure(e);
                        }
                    }
                    if (callback != null) {
                        callback.onFailure(e);
                    }
                } else {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            }
        }, isAsync);

    }

    /**
     * Insert with async false; throws when called on the main thread.
     */
    public static void insert_db_im(ModelBase base) {
        if (!Helper.isMainThread(Thread.currentThread().getName())) {
            insert_db(base, true, false, true, null);
        } else {
            throw new RuntimeException("不能在主线程中,进行数据库操作,否则会造成数据库死锁。 \n请使用 ThreadSqlOperateUtil.startSingleSqlTask()");
        }
    }

    public static void insert_db_im(ModelBase base, boolean isWaterLog) {
        Helper.isMainThread();
        insert_db(base, isWaterLog, false, true, null);
    }

    /**
     * Fills defaults before saving: a new Helper.uuid() when uuid is 0, the device id for
     * ModelSync models, and the current time as mtime for Model when isAddMtime is set. The water
     * log comes after saveBindingId because it reads base.getId() from the saved model; only
     * ModelSync models are logged.
     */
    public static void insert_db_operation(ModelBase base, boolean isInsertWaterLog, boolean isAddMtime) throws DbException {
        if (db == null) {
            db = DataBase.getInstance();
        }
        if (0 == base.getUuid()) {
            base.setUuid(Helper.uuid());
        }

        boolean isModel = false;

        if (base instanceof ModelSync) {
            isModel = true;
            ((ModelSync) base).setDeviceId(Helper.getDeviceId());
        }

        if (base instanceof Model && isAddMtime) {
            ((Model) base).setMtime(System.currentTimeMillis());
        }

        db.saveBindingId(base);

        if (isInsertWaterLog && isModel) {
            WaterLog.insert("insert", ((ModelSync) base).name(), base.getId(), db, false);
        }
    }

    /**
     * Asynchronous insert that keeps the model's own mtime.
     */
    public static void insert_noMtime_aboutNotice(ModelBase base, OnSqlExecutedHandler callback) {
        insert_db(base, true, true, false, callback);
    }

    /**
     * 当数据库 没有某列的时候
     *
     * @param base
     * @param e
     */
    private static void noSuchColumnHandler(ModelBase base, DbException e) {
        String column = "";
        String tableName = "";
        // The column is the part of the third ':' piece before '(' with spaces removed; the table
        // is word 2 of the fifth piece. A message of any other shape leaves a name empty and skips
        // the ALTER.
        try {
            column = e.getMessage().split(":")[2].split("\\(")[0].replaceAll(" ", "");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            tableName = e.getMessage().split(":")[4].split(" ")[2];
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (!column.equals("") && !tableName.equals("")) {
            try {
                db.execNonQuery("ALTER TABLE " + tableName + " ADD COLUMN " + column + " BLOB");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Reloads the cached User rows from the database.
     */
    public static void readUserInfo() {
        tableInit(db, User.class);
    }

    /**
     * cached must be cleared before cacheMainTables runs, or it would skip the reload; the current
     * handle is reused.
     */
    public static void rebuild() {
        cached = false;
        tablesGlobal.clear();
        cacheMainTables(db);
    }

    /**
     * An empty list does nothing and the callback is never called. Otherwise one SQL task gives
     * zero uuids a Helper.uuid(), saves all models with saveBindingIdAll, and, when the first
     * element is ModelSync, adds an insert water log per model. The log lines only time the steps.
     */
    public static void saveAll_db(final List aModels, final boolean isWaterLog, boolean async, final OnSqlExecutedHandler callBack) {
        final long btime = System.currentTimeMillis();
        if (db == null) {
            db = DataBase.getInstance();
            Log.d("save time", "new db结束" + (System.currentTimeMillis() - btime));
        }

        if (aModels.size() != 0) {

            ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
                @Override
                public void runOperate() throws Exception {
                    for (int i = 0; i < aModels.size(); i++) {
                        if (((ModelSync) aModels.get(i)).getUuid() == 0) {
                            ((ModelSync) aModels.get(i)).setUuid(Helper.uuid());
                        }
                    }
                    Log.d("save time", "db save开始" + (System.currentTimeMillis() - btime));
                    db.saveBindingIdAll(aModels);
                    Log.d("save time", "db save结束" + (System.currentTimeMillis() - btime));
                    if (isWaterLog && aModels.get(0) instanceof ModelSync) {
                        for (int i = 0; i < aModels.size(); i++) {
                            WaterLog.insert("insert", ((ModelSync) aModels.get(i)).name(), ((ModelSync) aModels.get(i)).getId(), db, false);
                        }
                    }
                    Log.d("save time", "waterlog结束" + (System.currentTimeMillis() - btime));

                }

                @Override
                public void onOperatedEnd(Exception e) {
                    Log.d("save time", "全部结束" + (System.currentTimeMillis() - btime));
                    if (e != null) {
                        if (callBack != null) {
                            callBack.onFailure(e);

                        }
                    } else {
                        if (callBack != null) {

                            callBack.onSuccess();
                        }
                    }
                }
            }, async);
        }
    }

    /**
     * Saves rates asynchronously without water logs; localExchangeRate is left unchanged.
     */
    public static void saveLocalRateList(List<ExchangeRate> response, OnSqlExecutedHandler handler) {
        DataCenter.saveAll_db(response, false, true, handler);
    }

    /**
     * Sets the handle and makes sure the cache map exists, without loading anything into it.
     */
    public static void setDb(DbUtils dbUtils) {
        if (tablesGlobal == null) {
            tablesGlobal = new HashMap<Class, List>();
        }
        db = dbUtils;
    }

    /**
     * Custom types get the default expense or income image by isIncoming (1 income, anything else
     * expense); built-in types take their server uuid as image id.
     */
    public static void setImgIdZero(RecordType recordType) {
        if (!DataMocker.IsTypeDefault(recordType.getUuid())) {
            if (recordType.getIsIncoming() != 1) {//Expend
                recordType.setImgSrcId(DataMocker.costDefaultUuid);
            } else {
                recordType.setImgSrcId(DataMocker.incomeDefaultUuid);
            }
        } else {
            recordType.setImgSrcId((int) RecordType.getServerUuid(recordType.getUuid()));
        }
    }

    public static void setLocalRateList(List<ExchangeRate> body) {
        DataCenter.localExchangeRate = body;
    }

    /**
     * Replaces the cached list for tableClass with every row read from dbUtils. A failed read
     * caches an empty list, which getUser and getGlobalConfig later fill from the database or a
     * default.
     */
    private static void tableInit(DbUtils dbUtils, Class<?> tableClass) {
        List list = new ArrayList<>();
        try {
            list = dbUtils.findAll(tableClass);
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (list == null) {
            list = new ArrayList<ModelBase>();//也有可能为空，之后findFirst时 添加new一个对象
        }
        if (tablesGlobal == null) {
            tablesGlobal = new HashMap<Class, List>();
        }
        tablesGlobal.put(tableClass, list);
    }

    /**
     * An empty list does nothing. If the first element is ModelSync, every model gets the same
     * current-time mtime before updateAll, and update water logs follow when isWaterlog is set.
     */
    public static void updateAll_db(final List aModels, final boolean isWaterlog, final boolean isAsync, final OnSqlExecutedHandler callBack) {
        if (db == null) {
            db = DataBase.getInstance();
        }

        if (aModels.size() != 0) {
            ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
                @Override
                public void runOperate() throws Exception {
                    long currentTimeMillis = System.currentTimeMillis();
                    if (aModels.get(0) instanceof ModelSync) {
                        for (int i = 0; i < aModels.size(); i++) {
                            ((ModelSync) aModels.get(i)).setMtime(currentTimeMillis);
                        }
                    }
                    db.updateAll(aModels);
                    if (isWaterlog && aModels.get(0) instanceof ModelSync) {
                        for (int i = 0; i < aModels.size(); i++) {
                            WaterLog.insert("update", ((ModelSync) aModels.get(i)).name(), ((ModelSync) aModels.get(i)).getId(), db, false);
                        }
                    }
                }

                @Override
                public void onOperatedEnd(Exception e) {
                    if (e != null) {
                        if (callBack != null) {
                            callBack.onFailure(e);
                        }
                    } else {
                        if (callBack != null) {
                            callBack.onSuccess();
                        }
                    }
                }
            }, isAsync);
        }
    }

    /**
     * Writes a model that update_mem has already placed in the cache. Non-Model types go through
     * aDb; Model types get a fresh mtime and are written through the static db, with an update
     * water log for ModelSync. On a DbException a missing column is added and update_mem is called
     * again, and the cached entry at index is set back to oldData.
     */
    private static void updateDataInDb(ModelBase aModel, DbUtils aDb, List tableData, int index, ModelBase oldData, boolean isInsertWaterLog) {
        Log.d("DataCenter", "updateDataInDb");
        if (!(aModel instanceof Model)) {
            try {
                aDb.update(aModel);
            } catch (DbException e) {
                if (e.getMessage().contains("no such column")) {
                    noSuchColumnHandler(aModel, e);
                    update_mem(aModel);
                }
                e.printStackTrace();
                tableData.set(index, oldData);
            }
        } else {
            try {
                Log.d("DataCenter", "Model.update_mem");
                if (aModel != null) {
                    if (aModel instanceof Model) {
                        ((Model) aModel).setMtime(System.currentTimeMillis());
                        db.update((Model) aModel);
                        if (aModel instanceof ModelSync) {
                            WaterLog.insert("update", ((Model) aModel).name(), ((Model) aModel).getId(), db);
                        }
                    }
                }

            } catch (DbException e) {
                e.printStackTrace();
                if (e.getMessage().contains("no such column")) {
                    noSuchColumnHandler(aModel, e);
                    update_mem(aModel);
                }
                tableData.set(index, oldData);
            }
        }
    }

    /**
     * Asynchronous update with a water log.
     */
    public static void update_db(ModelBase aModel, OnSqlExecutedHandler handler, String... updateColumnNames) {
        update_db(aModel, true, true, handler, updateColumnNames);
    }

    public static void update_db(ModelBase aModel, boolean isInsertWaterLog, OnSqlExecutedHandler handler, String... updateColumnNames) {
        update_db(aModel, isInsertWaterLog, true, handler, updateColumnNames);
    }

    /**
     * Rejects User and GlobalConfig, which live in the memory cache and go through update_mem. On
     * a "no such column" error the column is added and update_db(aModel) retries with no column
     * list and no callback, so callBack gets no result on that path.
     */
    private static void update_db(final ModelBase aModel, final boolean isInsertWaterLog, boolean async, final OnSqlExecutedHandler callBack, final String... updateColunmsName) {
        if (aModel instanceof GlobalConfig || aModel instanceof User) {
            throw new RuntimeException("update_db 不能用来更新 GlobalConfig或User，请使用update_mem");
        } else {
            if (aModel instanceof ListBook) {
                Logger.d("更新Listbook");
            }
            ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
                @Override
                public void runOperate() throws Exception {
                    update_db_operation(aModel, isInsertWaterLog, updateColunmsName);
                }

                @Override
                public void onOperatedEnd(Exception e) {
                    if (e != null) {
                        if (e.getMessage() != null && e.getMessage().contains("no such column")) {
                            noSuchColumnHandler(aModel, (DbException) e);
                            update_db(aModel);
                        } else {
                            if (callBack != null) {
                                callBack.onFailure(e);
                            }
                        }
                    } else {
                        if (callBack != null) {
                            callBack.onSuccess();
                        }
                    }
                }
            }

                    , async);
        }
    }

    public static void update_db(ModelBase aModel, String... updateColumnNames) {
        update_db(aModel, true, true, null, updateColumnNames);
    }

    public static void update_db_im(ModelBase aModel, boolean isWaterLog, String... updateColumnNames) {
        Helper.isMainThread();
        update_db(aModel, isWaterLog, false, null, updateColumnNames);
    }

    public static void update_db_im(ModelBase aModel, String... updateColumnNames) {
        Helper.isMainThread();
        update_db(aModel, true, false, null, updateColumnNames);
    }

    /**
     * Accepts only Notice models, which are updated without a new mtime.
     */
    public static void update_db_notice(ModelBase aModel, boolean isWaterlog, boolean isAsync, OnSqlExecutedHandler handler, String... colums) {
        if (aModel instanceof Notice) {
            update_db_withoutMtime(aModel, isWaterlog, isAsync, handler, colums);
        } else {
            throw new RuntimeException("只能用来更新notice的eventnext");
        }
    }

    /**
     * For ModelSync models a non-empty column list gets "mtime" appended, e.g. ["is_deleted"]
     * becomes ["is_deleted", "mtime"], and mtime is set to now only when isAddMtime is true, so
     * update_db_withoutMtime writes the existing mtime back. Other models are updated as given and
     * never logged.
     */
    private static void update_db_operation(ModelBase aModel, boolean isAddMtime, boolean isInsertWaterLog, String... updateColumnNames)
            throws DbException {
        if (db == null) {
            db = DataBase.getInstance();
        }

        boolean hasWaterLog = false;

        if (aModel instanceof ModelSync) {
            hasWaterLog = true;
            if (updateColumnNames.length != 0) {
                String[] newCols = new String[updateColumnNames.length + 1];
                newCols[newCols.length - 1] = "mtime";
                for (int i = 0; i < updateColumnNames.length; i++) {
                    newCols[i] = updateColumnNames[i];
                }
                updateColumnNames = newCols;
            }
            if (isAddMtime) {
                ((ModelSync) aModel).setMtime(System.currentTimeMillis());
            }
        }

        if (aModel instanceof Record) {

        }

        db.update(aModel, updateColumnNames);
        if (isInsertWaterLog && hasWaterLog) {
            WaterLog.insert("update", ((ModelSync) aModel).name(), aModel.getId(), db, false);
        }

    }

    private static void update_db_operation(ModelBase aModel, boolean isWaterLog, String... updateColumnNames)
            throws DbException {
        update_db_operation(aModel, true, isWaterLog, updateColumnNames);
    }

    /**
     * 请使用 update_db_notice
     *
     * @param aModel
     * @param aInsertWaterLog
     * @param callBack
     * @param updateColunmsName
     */
    public static void update_db_withoutMtime(final ModelBase aModel, final boolean aInsertWaterLog, boolean isAsync, final OnSqlExecutedHandler callBack, final String... updateColunmsName) {
        ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
            @Override
            public void runOperate() throws Exception {
                update_db_operation(aModel, false, aInsertWaterLog, updateColunmsName);
            }

            @Override
            public void onOperatedEnd(Exception e) {
                // Errors are only printed; callBack hears only about success.
                if (e != null) {
                    e.printStackTrace();
                } else {
                    if (callBack != null) {
                        callBack.onSuccess();
                    }
                }
            }
        }, isAsync);

    }

    /**
     * Asynchronous cache and database update with a water log, through the shared handle.
     */
    public static void update_mem(ModelBase aModel) {
        update_mem(aModel, db, true, true);
    }

    /**
     * Swaps aModel into the cached list in place of the entry with the same id, then writes it on
     * a SQL task. If no cached entry has that id, nothing is cached or written; with aDb null only
     * the cache changes.
     */
    public static void update_mem(final ModelBase aModel,
                                  final DbUtils aDb,
                                  final boolean aShouldInsertWaterLog,
                                  boolean isAsync) {

        if (!((aModel instanceof User) || (aModel instanceof GlobalConfig))) {
            throw new RuntimeException("只能用来更新user&GlobalConfig");
        }
        Class<?> aClass = aModel.getClass();
        Log.d("DataCenter", "update_mem" + " " + aClass.toString() + " " + aModel.toString());
        Log.d("debug", "update_mem" + " " + aClass.toString() + " " + aModel.toString());
        final List tableData = getTableDatas(aClass);
        int index = 0;
        ModelBase oldData = null;
        for (int i = 0; i < tableData.size(); i++) {
            if (((ModelBase) tableData.get(i)).getId() == aModel.getId()) {
                index = i;
                oldData = (ModelBase) tableData.set(i, aModel);
                break;
            }
        }
        if (oldData != null) {
            final ModelBase finalOldData = oldData;
            final int finalIndex = index;
            if (aDb != null) {

                Log.d("DataCenter", "has oldData" + "   " + "has adb");
                ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
                    @Override
                    public void runOperate() {
                        updateDataInDb(aModel, aDb, tableData, finalIndex, finalOldData, aShouldInsertWaterLog);
                        Log.d("DataCenter", "updated" + " " + aModel.toString());
                    }

                    @Override
                    public void onOperatedEnd(Exception e) {

                    }
                }, isAsync);
            }

        }

    }

    /**
     * Result of getDayMoney: the summed money of one day.
     */
    public interface OnGetDayMoney {
        public void onFailure(Exception e);

        public void onSuccess(double value);
    }

    public void setOnRecordDataInitedCallBack(OnRecordDataInited mOnRecordDataInitedCallBack) {
        this.mOnRecordDataInitedCallBack = mOnRecordDataInitedCallBack;
    }

    /**
     * Keys are DaySimpleStruct.toInteger values of each day, as built in getDaySumBetweenTime;
     * values are that day's money sum.
     */
    public interface OnGetDaySumBetweenTime {
        public void onFailure(Exception e);

        public void onSuccess(Map<Integer, Double> result);
    }

    /**
     * Async results of findAllDbModel_db; the list is empty rather than null when nothing matched.
     */
    public interface OnFindAllDbModelHandler {
        public void onFailure(Exception e);

        public void onSuccess(List<DbModel> result);
    }

    /**
     * Receives the account balance from getLastAccountMoney.
     */
    public interface OnGetCalculationResults {

        public void onFailure(Exception e);

        public void onSuccess(double result);
    }

    /**
     * onDataGot receives getYearProperty's month-index map, keys 0 to 12.
     */
    public interface OnGotYearPropertyHandler {
        public void onDataGot(Map results);

        public void onFailure(Exception e);
    }

    /**
     * ids mixes record ids with negative header values; monIds and posAtMons run in step, one
     * entry per group.
     */
    public interface OnFindRecordsIds {
        public void onFailure(Exception e);

        public void onSuccess(List ids, List monIds, List posAtMons);
    }

    /**
     * Map keys: dayBudget, weekBudget, monthBudget, dayCost, weekCost and monthCost.
     */
    public interface OnBudgetGetBySql {
        public void onFailure(Exception e);

        public void onSuccess(HashMap<String, Double> budget);
    }

    public interface OnRecordDataInited {
        public void onInited();
    }

    /**
     * Async results of findAll_db and getRecordsDataOne; the list is empty rather than null when
     * nothing matched.
     */
    public interface OnFindAllHandler {
        public void onFailure(Exception e);

        public void onSuccess(List result);
    }

    /**
     * Async result of findFirst_db; the model is null when no row matched.
     */
    public interface OnFindFirstHandler {
        public void onFailure(Exception e);

        public void onSuccess(ModelBase Model);
    }

    /**
     * Outcome of insert, update and save calls; some paths never call it, such as an empty list in
     * saveAll_db.
     */
    public interface OnSqlExecutedHandler {
        public void onFailure(Exception e);

        public void onSuccess();
    }

    /**
     * Async result of findDbModelFirst_db; the row may be null.
     */
    public interface OnFindFirstDbModelHandler {
        public void onFailure(Exception e);

        public void onSuccess(DbModel dbmodel);
    }
}
