/*
 * Pulls every row of one synced model type from the server and merges it into the local database.
 * The constructor builds a Gson instance and immediately sends a query built from the demo model,
 * with the user id as the bound parameter. apiCallBack receives the reply and parses it off the
 * main thread with jsonToAry. PullSuccessHandle then sends exchange rates to ProcessExchaneData
 * and every other model to dealLocalServerCompare. That method normalizes each item, updates or
 * inserts rows, and writes insert water logs for local rows the pull did not return; the listener
 * hears the outcome by model name, except for exchange rates.
 */
package com.altarix.mobile.kdjz.modules.SyncData;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.DbModel;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.API;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.SqlOperateSingleThread;
import com.altarix.mobile.kdjz.Helper.ThreadAutoCall;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.AccountType;
import com.altarix.mobile.kdjz.Models.ExchangeRate;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.Message;
import com.altarix.mobile.kdjz.Models.ModelSync;
import com.altarix.mobile.kdjz.Models.Notice;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordTag;
import com.altarix.mobile.kdjz.Models.RecordToTag;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.Models.WaterLog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 功能：
 * 数据拉取
 */

public class PullDataHandler{

    /**
     * Built once in the constructor and used only by jsonToAry, so changing the adapters or the
     * Expose and version settings changes what every pulled list contains.
     */
    Gson gson;
    /**
     * The demo model supplies the model name and the column list for the query; its runtime class
     * in mClass is the table that dealLocalServerCompare reads local rows from.
     */
    ModelSync mDemoModel;
    Class mClass;
    /**
     * Pending water logs, checked by filterDataFromServer so it does not add a second insert log
     * for a row; when this is null no water logs are written at all.
     */
    List<WaterLog> mWaters;
    /**
     * Selects the branch in getSql, getDataType and HandleDataFromServer, and decides whether
     * PullSuccessHandle takes the exchange-rate path, so it must match the case labels exactly.
     */
    String modelName;
    API mApi;
    /**
     * May be null; every call site checks it before reporting.
     */
    PulledBackListner mCallBack;
    private boolean mIsAsync;

    /**
     * Delegates with isAsync set to true.
     */
    public PullDataHandler(Context ctx, ModelSync demoModel, List<WaterLog> waters,
                           PulledBackListner callBackListner) {
        this(ctx, demoModel, waters, callBackListner, true);
    }

    /**
     * The pull starts inside the constructor, so the object begins working as soon as it is built
     * and the listener may be called later from the callback threads.
     */
    public PullDataHandler(Context ctx, ModelSync demoModel, List<WaterLog> waters,
                           PulledBackListner callBackListner, boolean isAsync) {
        mWaters = waters;
        mCallBack = callBackListner;
        mIsAsync = isAsync;

        // Each adapter is registered for both the boxed and the primitive type, because Gson looks
        // adapters up by exact type and would otherwise use its built-in handling for the other
        // form.
        GsonBuilder gsonBuilder = new GsonBuilder();
        LongSerializer longSelizer = new LongSerializer();
        gsonBuilder.registerTypeAdapter(Long.class, longSelizer);
        gsonBuilder.registerTypeAdapter(long.class, longSelizer);
        DoubleSerializer doubleSelizer = new DoubleSerializer();
        gsonBuilder.registerTypeAdapter(Double.class, doubleSelizer);
        gsonBuilder.registerTypeAdapter(double.class, doubleSelizer);
        FloatSerializer floatSelizer = new FloatSerializer();
        gsonBuilder.registerTypeAdapter(Float.class, floatSelizer);
        gsonBuilder.registerTypeAdapter(float.class, floatSelizer);
        IntegerSerializer intSelizer = new IntegerSerializer();
        gsonBuilder.registerTypeAdapter(Integer.class, intSelizer);
        gsonBuilder.registerTypeAdapter(int.class, intSelizer);
        // Only fields marked with Expose are read, and setVersion(1.0) skips fields annotated with
        // a Since version above 1.0.
        gson = gsonBuilder.excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().setVersion(1.0).create();
        mDemoModel = demoModel;
        mClass = mDemoModel.getClass();

        modelName = mDemoModel.name();

        Logger.d("SyncSerivce pull " + modelName, "start...");

        // The request carries the token DataCenter holds at construction time.
        mApi = new API(ctx, DataCenter.getToken());
        // Debuggable builds use getSqlDebug, which differs from getSql only in the exchange-rate
        // table it reads.
        if (Helper.isDebuggable(ctx)) {
            mApi.pull(getSqlDebug(mDemoModel), getUserJsonParams(), apiCallBack);
        } else {
            mApi.pull(getSql(mDemoModel), getUserJsonParams(), apiCallBack);
        }
    }

    /**
     * As a field initializer this runs before the constructor body, so apiCallBack is already set
     * when the constructor passes it to pull.
     */
    API.APICallBack apiCallBack = new API.APICallBack() {
        @Override
        public void onFailure(Exception e, String errorMsg) {
            Logger.d("SyncSerivce pull " + modelName, "pulled fail...");

            if (mCallBack != null)
                mCallBack.onPulledBack(modelName, false, errorMsg);
        }

        @Override
        public void onSuccess(final Object obj) {
            // While SyncService_v2.IsRebuild is set, the pulled data is dropped and reported as a
            // failure with the initializing flag, so nothing is written to the database during a
            // rebuild.
            if (SyncService_v2.IsRebuild) {
                Log.d("debug", "正在初始化");
                if (mCallBack != null)
                    mCallBack.onPulledBack(modelName, false, "正在初始化");
            } else {
                // Parsing runs in doInThread; onThreadEndCall ignores its exception argument, so
                // PullSuccessHandle is called even when parsing failed, receiving whatever
                // datasFromSer holds.
                ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
                    ArrayList<ModelSync> datasFromSer;

                    @Override
                    public void doInThread() throws Exception {
                        datasFromSer = jsonToAry(obj);
                    }

                    @Override
                    public void onThreadEndCall(Exception e) {
                        PullSuccessHandle(datasFromSer);
                    }
                });
            }
        }
    };


    /**
     * Merges pulled exchange rates. Every valid server rate goes to the in-memory list set by
     * DataCenter.setLocalRateList, but only rates from the current book's currency to one of the
     * book's listed currencies are written to the database. Those rows are updated when a local
     * row exists with a different rate and inserted when none exists. Nothing at all happens when
     * the user's current book is not found.
     */
    private void ProcessExchaneData(ArrayList<ModelSync> datasFromSer) {
        long time = System.currentTimeMillis();
        ArrayList<ExchangeRate> localData = (ArrayList<ExchangeRate>) DataCenter.findAll_db(ExchangeRate.class);
        HashMap<String, ExchangeRate> localMap = new HashMap<>();
        for (int i = 0; i < localData.size(); i++) {
            ExchangeRate rate = localData.get(i);
            localMap.put(rate.getSourceCurrencyEnglishName() + rate.getTargetCurrencyEnglishName(), rate);
        }

        ArrayList<ExchangeRate> rateAllList = new ArrayList<>();//所有汇率列表
        ArrayList<ExchangeRate> rateListForInsert = new ArrayList<>();  //插入数据库列表
        ArrayList<ExchangeRate> rateListForUpdate = new ArrayList<>();  //更新数据库列表
        ListBook listBook = (ListBook) DataCenter.findFirstByUuid_db(ListBook.class, DataCenter.getUser().getUsedBookUuid());
        if (listBook != null) {
            List<String> rateList = new ArrayList<>();
            // Works on a copy so removing the empty entry does not change the book's own list;
            // remove drops only the first empty string.
            rateList.addAll(listBook.getRateArrayList());
            if (rateList.contains(""))
                rateList.remove("");
            String[] rateTemp;
            for (ModelSync rateModelSync : datasFromSer) {
                try {
                    // The cast holds because getDataType parses ExchangeRate pulls as
                    // ExchangeRateServer lists. Any failure for one item, such as a key without a
                    // comma leaving rateTemp[1] out of range, is caught below, and only that item
                    // is skipped.
                    ExchangeRate.ExchangeRateServer rateServer = (ExchangeRate.ExchangeRateServer) rateModelSync;
                    rateTemp = rateServer.k.split(",");
                    // Skipped items are left out of the in-memory list as well as the database.
                    if (rateServer.v <= 0) {//服务器实现除了什么问题，均用本地汇率
                        continue;
                    }
                    ExchangeRate rateNew_insert = new ExchangeRate();
                    rateNew_insert.setNetRate(rateServer.v);
                    rateNew_insert.setSourceCurrencyEnglishName(rateTemp[0]);
                    rateNew_insert.setTargetCurrencyEnglishName(rateTemp[1]);
                    rateNew_insert.setLastUpdate(rateServer.last_update);
                    rateAllList.add(rateNew_insert);
                    //判断是否为当前账本的汇率
                    if (rateTemp[0].equals(listBook.getUsedCurrency()) && rateList.contains(rateTemp[1])) {
                        ExchangeRate rateNew_update = localMap.get(rateTemp[0] + rateTemp[1]);
                        if (rateNew_update != null) {//为更新数据库
                            // Exact double comparison; an unchanged rate is not rewritten, so its
                            // last update time stays as stored.
                            if (rateNew_update.getNetRate() != rateNew_insert.getNetRate()) {
                                rateNew_update.setNetRate(rateNew_insert.getNetRate());
                                rateNew_update.setLastUpdate(rateNew_insert.getLastUpdate());
                                rateListForUpdate.add(rateNew_update);
                            }
                        } else {//为插入数据库
                            rateListForInsert.add(rateNew_insert);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exchane", "ProcessExchaneData Error！！");
                }
            }
            Log.d("Exchane", "耗时" + (System.currentTimeMillis() - time));
            // The in-memory list gets all valid rates, including the many that are never saved to
            // the database.
            DataCenter.setLocalRateList(rateAllList);
            DataCenter.updateAll_db(rateListForUpdate,false,true,null);
            Log.d("Exchane", "updataAll_db " + rateListForUpdate.size());
            DataCenter.saveAll_db(rateListForInsert,false,true,null);
            Log.d("Exchane", "saveAll_db " + rateListForInsert.size());
            Log.d("Exchane time", String.valueOf
                    (System.currentTimeMillis() - time));
        }
    }


    /**
     * For each local row whose uuid is not among this pull's items, ensures an insert water log
     * exists for that row's id and type, so rows the server lacks are queued for upload. A log
     * counts as existing when its action is insert, its type equals className and its data id
     * equals the row's id. A null list argument ends the method at once.
     */
    private void filterDataFromServer(List<DbModel> dbList, HashMap<Long, Boolean> normalList, String className) {
        if (dbList == null || normalList == null) {
            return;
        }
        for (DbModel model : dbList) {
            // HashMap.get returns null for a uuid that was not recorded, meaning the server did
            // not return this row in this pull.
            if (model != null && normalList.get(model.getLong("uuid")) == null) {
                boolean hasInsertWaterLog;
                try {
                    hasInsertWaterLog = false;
                    if (mWaters != null) {
                        // The scan keeps going after a match, so it always reads every water log
                        // for every unmatched row.
                        for (int i = 0; i < mWaters.size(); i++) {
                            if (mWaters.get(i).getAction().equals("insert")) {
                                if (mWaters.get(i).getType().equals(className)) {
                                    if (mWaters.get(i).getDataId() == model.getInt("id")) {
                                        hasInsertWaterLog = true;
                                    }
                                }
                            }
                        }
                        if (!hasInsertWaterLog) {
                            Logger.d("filterDataFromServer", "waterlog.insert \n类名:" + className + " id:" + model.getInt("id"));
                            WaterLog.insert("insert", className, model.getInt("id"), DataCenter.getDb(), false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Normalizes one server object in place before it is compared or stored. It copies server ids
     * into uuid, converts server times with Helper.changeTimeForceToMillisecond, fills missing
     * values and maps type ids to local uuids. The case labels must equal the models' name()
     * strings; unknown names change only mtime, which every branch converts at the end.
     */
    public void HandleDataFromServer(ModelSync sync) {
        switch (sync.name()) {
            case "account":
                Account account_server = (Account) sync;
                // The uuid is set to the account id, so matching against local rows by uuid works.
                account_server.setUuid(account_server.getAccountId());
                // An empty server color keeps the local row's color, or the default color for a
                // new account.
                if (account_server.getColor() == null || account_server.getColor().equals("")) {
                    Account account_local = (Account) DataCenter.findFirst_db(Selector.from(Account.class).where
                            ("uuid", "=", account_server.getUuid()));
                    if (account_local != null) {
                        account_server.setColor(account_local.getColor());
                    } else {
                        account_server.setColor(Account.getDefaultColor(""));
                    }
                }
                break;
            case "accountType":
                AccountType accountType_server = (AccountType) sync;
                accountType_server.setName(accountType_server.getDesc());
                accountType_server.setUuid(accountType_server.getTypeId());
                break;
            case "recordType":
                RecordType recordType_server = (RecordType) sync;
                recordType_server.setUuid(recordType_server.getTypeId());
                // The type id is placed in uuid before the object is passed to
                // RecordType.getLocalUuid, and its result then replaces that uuid.
                recordType_server.setUuid(RecordType.getLocalUuid(recordType_server));
                break;
            case "record":
                Record record_server = (Record) sync;
                record_server.setCreateTime(Helper.changeTimeForceToMillisecond(record_server.getCreateTime()));
                record_server.setRtimeDate(Helper.changeTimeForceToMillisecond(record_server.getRtime()));
                // The record's type id is mapped to the local record type uuid within the record's
                // book.
                record_server.setTypeId(RecordType.getLocalUuid(
                        record_server.getTypeId(), record_server.getBookUuid()));
                record_server.setSynced1(1);
                // A zero converted amount falls back to the plain amount, for example money 25
                // with rateMoney 0 stores 25 in both.
                if (record_server.getRateMoney() == 0)
                    record_server.setRateMoney(record_server.getMoney());
                break;
            case "list":
                ListBook listBook_server = (ListBook) sync;
                listBook_server.setCtime(Helper.changeTimeForceToMillisecond(listBook_server.getCtime()));
                break;
            case "Notice":
                Notice notice_server = (Notice) sync;
                notice_server.setUuid(notice_server.getNoticeId());
                //目前服务器返回的是秒级，客户端为毫秒级
                notice_server.setEvent_next(Helper.changeTimeForceToMillisecond(notice_server.getEvent_next()));
                notice_server.setStart_time(Helper.changeTimeForceToMillisecond(notice_server.getStart_time()));
                notice_server.setCtime(Helper.changeTimeForceToMillisecond(notice_server.getCtime()));
                //处理自动记录
                if (notice_server.getAuto_record_tpl() != null && !notice_server.getAuto_record_tpl().equals("")) {
                    JSONObject jsonObject = null;
                    String rate = "";
                    long list_id_service = 0;
                    long account_id_service = 0;
                    long rt_id_service = 0;
                    long account_id_in = 0;
                    long account_id_out = 0;
                    try {
                        JSONObject jsonObject1 = new JSONObject(notice_server.getAuto_record_tpl());
                        String type = jsonObject1.getString("type");

                        // Any other type reads no ids, so all id keys come out as 0.
                        switch (type) {
                            case "expend":
                            case "income":
                                list_id_service = jsonObject1.getLong("list_id");
                                account_id_service = jsonObject1.getLong("account_id");
                                rt_id_service = jsonObject1.getLong("rt_id");
                                break;
                            case "transfer":
                                account_id_in = jsonObject1.getLong("account_id_in");
                                account_id_out = jsonObject1.getLong("account_id_out");
                                break;
                        }
                        // getString throws when rate is absent; the catch leaves rate as the empty
                        // string.
                        try {
                            rate = jsonObject1.getString("rate");
                        } catch (Exception e) {
                            // 汇率字段可缺省
                        }

                        // A zero type id, as with transfers, skips the mapping; an id already
                        // local is kept as it is.
                        if (rt_id_service != 0) {
                            if (!RecordType.isLocalUuid(rt_id_service)) {
                                rt_id_service = RecordType.getLocalUuid(rt_id_service, list_id_service);
                            }
                        }

                        jsonObject = new JSONObject();
                        try {
                            jsonObject.put("type", type);
                            jsonObject.put("list_id", list_id_service);
                            jsonObject.put("account_id", account_id_service);
                            jsonObject.put("rt_id", rt_id_service);
                            jsonObject.put("account_id_in", account_id_in);
                            jsonObject.put("account_id_out", account_id_out);
                            jsonObject.put("rate", rate);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        notice_server.setAuto_record_tpl(jsonObject.toString());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "Message":
                Message message = (Message) sync;
                message.setUuid(Long.valueOf(message.getMessageId()));
                message.setCtime(Helper.changeTimeForceToMillisecond(message.getCtime()));
                break;
            case "RecordTag":
                RecordTag tag = (RecordTag) sync;
                tag.setUuid(tag.getMemberId());
                tag.setCreateTime(Helper.changeTimeForceToMillisecond(tag.getCreateTime()));
                break;
            case "RecordToTag":
                RecordToTag tag_to = (RecordToTag) sync;
                tag_to.setCreateTime(Helper.changeTimeForceToMillisecond(tag_to.getCreateTime()));
                break;
            default:
                break;
        }

        // Runs for every model, so dealLocalServerCompare compares mtime values in milliseconds on
        // both sides.
        sync.setMtime(Helper.changeTimeForceToMillisecond(sync.getMtime()));
    }

    /**
     * Non-exchange models are merged by dealLocalServerCompare through startSingleSqlTask. The
     * listener is then told success whatever happened, because the exception passed to
     * onOperatedEnd is ignored. Exchange rates go through a plain thread, and their end callback
     * reports nothing.
     */
    public void PullSuccessHandle(final ArrayList<ModelSync> finalDatasFromSer) {
        if (!modelName.equals("ExchangeRate")) {
            ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
                @Override
                public void runOperate() throws Exception {
                    dealLocalServerCompare(finalDatasFromSer);
                }

                @Override
                public void onOperatedEnd(Exception e) {
                    if (mCallBack != null)
                        mCallBack.onPulledBack(modelName, true, "");
                }
            });
        } else {
            ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
                @Override
                public void doInThread() throws Exception {
                    ProcessExchaneData(finalDatasFromSer);
                }

                @Override
                public void onThreadEndCall(Exception e) {

                }
            });
        }
    }

    /**
     * Joins the uuids with a comma after each one, for example uuids 5 and 7 give "5,7,"; an empty
     * list gives "".
     */
    public String dataFromServierUuid(List<ModelSync> datasFromSer) {
        String uuidFroServer = "";
        for (int i = 0; i < datasFromSer.size(); i++) {
            uuidFroServer = uuidFroServer + String.valueOf(datasFromSer.get(i).getUuid()) + ",";

        }
        return uuidFroServer;
    }

    /**
     * Reads uuid, id, is_deleted and mtime for every local row of mClass and maps them by uuid.
     * Each server item is normalized first; a known uuid updates the local row only when the
     * server mtime is not older. An unknown uuid is inserted in one batch at the end, except uuid
     * 0 and records flagged deleted. Every item that is not skipped is marked in normalRecords,
     * and filterDataFromServer then queues local-only rows for upload.
     */
    public void dealLocalServerCompare(ArrayList<ModelSync> datasFromSer) {
        List<DbModel> recodModel;
        HashMap<Long, DbModel> uuidFromLocal = new HashMap<Long, DbModel>();
        HashMap<Long, Boolean> normalRecords = new HashMap<>();
        ArrayList<ModelSync> datasList = new ArrayList<ModelSync>();
        Selector select = Selector.from(mClass);
        recodModel = DataCenter.findAllDbModel_db(select.select("uuid", "id", "is_deleted", "mtime"));
        if (recodModel != null) {
            for (DbModel model : recodModel) {
                // If local rows share a uuid, the last one read wins in the map.
                uuidFromLocal.put(model.getLong("uuid"), model);
            }
        } else {
            Log.w("SyncData", modelName + " 表本地数据为空");
        }

        for (ModelSync sync : datasFromSer) {
            HandleDataFromServer(sync);
            if (uuidFromLocal.get(sync.getUuid()) != null) {

                //判断手机修改时间和服务器修改时间，是否不同步

                sync.setId(uuidFromLocal.get(sync.getUuid()).getInt("id"));
                // Equal times still update. For example, server mtime 3000 against local 2000
                // overwrites the local row, while server 2000 against local 3000 keeps the local
                // edit.
                if (sync.getMtime() >= uuidFromLocal.get(sync.getUuid()).getLong("mtime")) {
                    DataCenter.update_db_im(sync, false);
                }
            } else {
                if (sync.getUuid() != 0) {
                    if (modelName.equals("record") && sync.getIsDeleted() == 0) {
                        datasList.add(sync);
                    } else if (!modelName.equals("record")) {
                        datasList.add(sync);
                    }
                } else {
                    continue;
                }
            }
            normalRecords.put(sync.getUuid(), true);
        }
        if (datasList.size() > 0) {
            DataCenter.saveAll_db(datasList, false, false, null);
        }


        if (false) {
            recodModel = DataCenter.findAllDbModel_db(Selector.from(mClass).groupBy
                    ("id").select("uuid", "id", "is_deleted", "mtime"));
        }
        // A null local result makes filterDataFromServer return without logging anything.
        filterDataFromServer(recodModel, normalRecords, modelName);
        Logger.d("SyncSerivce pull " + modelName, "pulled success handled");
    }

    /**
     * Maps a model name to the list type Gson parses into; the anonymous TypeToken subclasses keep
     * the element type, which erasure would otherwise lose. An unknown name returns null.
     */
    public Type getDataType(String modelName) {
        Type dataType = null;
        switch (modelName) {
            case "record":
                dataType = new TypeToken<ArrayList<Record>>() {
                }.getType();
                break;
            case "recordType":
                dataType = new TypeToken<ArrayList<RecordType>>() {
                }.getType();
                break;
            case "account":
                dataType = new TypeToken<ArrayList<Account>>() {
                }.getType();
                break;
            case "accountType":
                dataType = new TypeToken<ArrayList<AccountType>>() {
                }.getType();
                break;
            case "list":
                dataType = new TypeToken<ArrayList<ListBook>>() {
                }.getType();
                break;
            case "Notice":
                dataType = new TypeToken<ArrayList<Notice>>() {
                }.getType();
                break;
            case "Message":
                dataType = new TypeToken<ArrayList<Message>>() {
                }.getType();
                break;
            case "RecordTag":
                dataType = new TypeToken<ArrayList<RecordTag>>() {
                }.getType();
                break;
            case "RecordToTag":
                dataType = new TypeToken<ArrayList<RecordToTag>>() {
                }.getType();
                break;
            case "ExchangeRate":
                dataType = new TypeToken<ArrayList<ExchangeRate.ExchangeRateServer>>() {
                }.getType();
                break;

        }
        return dataType;
    }

    /**
     * Builds the query text for one model from its getSyncParams column list and its server table,
     * with the :userId placeholder filled from getUserJsonParams. Messages are limited to rows not
     * deleted, and the exchange-rate query has no user filter. An unknown name returns an empty
     * string.
     */
    public String getSql(ModelSync demoModel) {
        String sql = "";
        switch (demoModel.name()) {
            case "account":
                sql = "SELECT " + demoModel.getSyncParams() + " FROM altarix.account WHERE user_id=:userId";
                break;
            case "accountType":
                sql = "SELECT " + demoModel.getSyncParams() + " FROM altarix.account_type WHERE user_id=:userId";
                break;
            case "recordType":
                sql = "SELECT " + demoModel.getSyncParams() + " FROM altarix.record_type WHERE user_id=:userId";
                break;
            case "record":
                sql = "SELECT " + demoModel.getSyncParams()
                        + " FROM altarix.record WHERE user_id=:userId";
                break;
            case "list":
                sql = "SELECT " + demoModel.getSyncParams() + " FROM altarix.record_list WHERE user_id=:userId";
                break;
            case "Notice":
                sql = "SELECT " + demoModel.getSyncParams() + " FROM altarix.notice WHERE user_id=:userId";
                break;
            case "Message":
                sql = "SELECT " + demoModel.getSyncParams() + " FROM altarix.notice_flow_message WHERE user_id=:userId AND is_deleted=0";
                break;
            case "RecordTag":
                sql = "SELECT " + demoModel.getSyncParams() + " FROM altarix.record_member WHERE user_id=:userId";
                break;
            case "RecordToTag":
                sql = "SELECT " + demoModel.getSyncParams() + " FROM altarix.record_has_member WHERE user_id=:userId";
                break;
            case "ExchangeRate":
                sql = "SELECT" + demoModel.getSyncParams() + "FROM altarix.exchange_rate";
                break;
        }
        return sql;
    }

    /**
     * Same queries as getSql except that exchange rates come from the _tmp table; the constructor
     * uses this on debuggable builds.
     */
    public String getSqlDebug(ModelSync demoModel) {
        String sql = "";
        switch (demoModel.name()) {
            case "account":
                sql = "SELECT " + demoModel.getSyncParams() + " FROM altarix.account WHERE user_id=:userId";
                break;
            case "accountType":
                sql = "SELECT " + demoModel.getSyncParams() + " FROM altarix.account_type WHERE user_id=:userId";
                break;
            case "recordType":
                sql = "SELECT " + demoModel.getSyncParams() + " FROM altarix.record_type WHERE user_id=:userId";
                break;
            case "record":
                sql = "SELECT " + demoModel.getSyncParams()
                        + " FROM altarix.record WHERE user_id=:userId";
                break;
            case "list":
                sql = "SELECT " + demoModel.getSyncParams() + " FROM altarix.record_list WHERE user_id=:userId";
                break;
            case "Notice":
                sql = "SELECT " + demoModel.getSyncParams() + " FROM altarix.notice WHERE user_id=:userId";
                break;
            case "Message":
                sql = "SELECT " + demoModel.getSyncParams() + " FROM altarix.notice_flow_message WHERE user_id=:userId AND is_deleted=0";
                break;
            case "RecordTag":
                sql = "SELECT " + demoModel.getSyncParams() + " FROM altarix.record_member WHERE user_id=:userId";
                break;
            case "RecordToTag":
                sql = "SELECT " + demoModel.getSyncParams() + " FROM altarix.record_has_member WHERE user_id=:userId";
                break;
            case "ExchangeRate":
                sql = "SELECT" + demoModel.getSyncParams() + "FROM altarix.exchange_rate_tmp";
                break;
        }
        return sql;
    }

    /**
     * Built by concatenation, so a user id of 42 gives {"userId":42} with the value written
     * unquoted.
     */
    public String getUserJsonParams() {
        String params = "{\"userId\":" + DataCenter.getUser().getUserId() + "}";
        return params;
    }

    /**
     * Linear scan that stops at the first item with the uuid; an empty list gives false.
     */
    public boolean hasData(List<ModelSync> list, long uuid) {
        boolean hasData_bl = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getUuid() == uuid) {
                hasData_bl = true;
                break;
            }
        }
        return hasData_bl;
    }

    /**
     * Same scan as hasData, over the uuid column of database rows.
     */
    public boolean hasDataDb(List<DbModel> list, long uuid) {
        boolean hasData_bl = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getLong("uuid") == uuid) {
                hasData_bl = true;
                break;
            }
        }
        return hasData_bl;
    }

    /**
     * Parses the reply into a list of the type getDataType gives for modelName. The reply must be
     * a String holding a JSON object whose data field holds the array. A JSONException, a missing
     * or empty data field, "[]" or a Gson error all yield an empty list rather than null.
     * getString returns the array's JSON text for Gson to parse.
     */
    public ArrayList jsonToAry(Object result) {
        ArrayList datasFromSer2;
        String response = (String) result;
        Logger.d("SyncSerivce pull " + modelName, response);
        JSONObject jsonObject = null;
        try {
            Object json = new JSONTokener(response).nextValue();
            jsonObject = (JSONObject) json;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonObject == null) {
            datasFromSer2 = new ArrayList<ModelSync>();
            return datasFromSer2;
        }
        Type dataType = getDataType(modelName);
        String data = "";
        try {
            data = jsonObject.getString("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (data != null && !data.equals("[]") && !data.equals("")) {
            try {
                datasFromSer2 = gson.fromJson(data, dataType);
            } catch (Exception e) {
                e.printStackTrace();
                datasFromSer2 = new ArrayList<ModelSync>();

            }
        } else {
            datasFromSer2 = new ArrayList<ModelSync>();
        }
        return datasFromSer2;
    }

    /**
     * Returns the rows whose uuid appeared earlier in the list, leaving out the first occurrence;
     * for uuids 1, 2, 1, 1 it returns the third and fourth rows.
     */
    public List<DbModel> logDbModelsUuid(List<DbModel> list) {
        List<DbModel> dbModels = new ArrayList<DbModel>();
        Map<Long, DbModel> map = new HashMap<Long, DbModel>();

        for (int i = 0; i < list.size(); i++) {
            if (map.get(list.get(i).getLong("uuid")) != null) {
                //uuid重复
                dbModels.add(list.get(i));
            } else {
                map.put(list.get(i).getLong("uuid"), list.get(i));
            }
        }
        return dbModels;
    }

    /**
     * classname receives the model name; flag holds the error message or initializing notice on
     * failure and an empty string on success.
     */
    public interface PulledBackListner {
        void onPulledBack(String classname, boolean isSuccess, String flag);
    }


}
