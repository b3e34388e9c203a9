/*
 * Turns pending change-log entries (WaterLog) into per-type upload batches and sends them to the
 * server through API, reporting progress through OnPushedDataHandler. The constructor builds a
 * Gson that writes only @Expose fields, then at once starts either the logged-in push, which uses
 * the list it was given, or the not-logged-in push, which reads entries whose is_synced_no_login
 * is 0. Both paths run dataSplit on a worker thread via ThreadSqlOperateUtil, then upload one
 * batch per syncModelName entry once that work ends. dataSplit fills the shared dataList and
 * maxLineMap, keyed by type. After a successful upload, the highest log id per type is used to
 * clean the log or mark it as synced.
 */
package com.altarix.mobile.kdjz.modules.SyncData;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.API;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.ThreadAutoCall;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.AccountType;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.Message;
import com.altarix.mobile.kdjz.Models.ModelSync;
import com.altarix.mobile.kdjz.Models.Notice;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordTag;
import com.altarix.mobile.kdjz.Models.RecordToTag;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.Models.WaterLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PushDataHandler {
    /**
     * Change-log entries supplied by the caller; only the logged-in path reads them.
     */
    private final List<WaterLog> mWaterLog;
    private Gson gson;
    private final API api;
    /**
     * Type keys in upload order; these strings key dataList and maxLineMap and must equal
     * WaterLog.getType(). They differ from the server table names chosen in dataSplit, e.g. "list"
     * is sent as "record_list".
     */
    public static String[] syncModelName = new String[]{"record",
                                                        "recordType",
                                                        "account",
                                                        "accountType",
                                                        "list",
                                                        "Notice",
                                                        "Message",
                                                        "RecordTag",
                                                        "RecordToTag",
    };
    /**
     * May be null; every use is null-checked.
     */
    private final OnPushedDataHandler callBack;
    /**
     * Type key to the Data2Sync entries of that type, rebuilt on each dataSplit call that gets a
     * non-null list.
     */
    private HashMap<String,ArrayList<Data2Sync>> dataList;
    /**
     * Number of types expected to finish, compared against syncCallBackCount to decide when to
     * raise onPushedAll.
     */
    private int syncCount = 0;
    private int syncCallBackCount = 0;
    private final Context mCtx;
    /**
     * Type key to the highest WaterLog id included in that type's batch; the upload callbacks use
     * it as the cleanup limit.
     */
    private HashMap<String,Integer> maxLineMap;

    /**
     * Construction starts the upload by itself, so there is no separate call to begin a push.
     */
    public PushDataHandler(Boolean isLogined, List<WaterLog> waterLog, Context mCtx, API mApi, OnPushedDataHandler onPushedDataHandler) {
        callBack = onPushedDataHandler;
        api = mApi;
        mWaterLog = waterLog;
        this.mCtx = mCtx;

        // One LongSerializer is registered for both boxed and primitive long, so every long field
        // is written through it.
        GsonBuilder gsonBuilder = new GsonBuilder();
        LongSerializer ls = new LongSerializer();
        gsonBuilder.registerTypeAdapter(Long.class, ls);
        gsonBuilder.registerTypeAdapter(Long.TYPE, ls);
        // Only @Expose fields are serialized, which covers all three Data2Sync fields; which model
        // fields appear depends on the models' own annotations.
        gson = gsonBuilder
                .excludeFieldsWithoutExposeAnnotation()
                .setPrettyPrinting()
                .setVersion(1.0)
                .create();

        if (!isLogined){
            pushDataNoLogin();
        }else{
            pushData();
        }
    }

    /**
     * data 上传前数据转换
     * @param wl WaterLog
     * @throws DbException
     */
    @SuppressWarnings("unchecked")
    private void dataSplit(List<WaterLog> wl) throws DbException {
        // A null list only logs, so dataList and maxLineMap keep their previous values.
        if (wl != null) {
            // Each known type gets an empty list up front, so later get(type) calls for known
            // types never return null.
            this.dataList = new HashMap<>();
            for (int i = 0; i < syncModelName.length; i++) {
                ArrayList<Data2Sync> md2s = new ArrayList<>();
                dataList.put(syncModelName[i], md2s);
            }
            //插入每个表上传数据的最大的行号
            maxLineMap = new HashMap<>();
            // A type with no entries keeps a cleanup limit of 0.
            for (int i = 0; i < syncModelName.length; i++) {
                maxLineMap.put(syncModelName[i], 0);
            }
            //data convert
            Logger.d("SyncService", " waterlog size:" + wl.size());
            for (int i = 0; i < wl.size(); i++) {
                WaterLog l = wl.get(i);
                // An entry with data id 0 points at no local row, so nothing is looked up or sent
                // for it.
                if (l.getDataId() == 0) {
                    continue;
                }
                try {
                    String type = l.getType();
                    ModelSync modelSync = null;
                    String tableName = "";
                    // Each case loads the local row, sets tableName to the server table and
                    // adjusts fields. An unrecognised type leaves modelSync null, and the entry is
                    // skipped below.
                    switch (type) {
                        case "record":
                            tableName = "record";
                            modelSync = (Record) DataCenter.findFirst_db(Record.class, l.getDataId());
                            // If the row is gone and the entry is a delete, a tombstone is sent
                            // instead: a new Record carrying the log's uuid and isDeleted 1, with
                            // the action rewritten to update. Otherwise the orphaned log entry is
                            // deleted and skipped.
                            if (modelSync == null) {
                                if (l.getAction().equals("delete")){//当waterlog中的action为delete时，更新服务器上的数据
                                    l.setAction("update");
                                    modelSync = new Record();
                                    modelSync.setUuid(l.getDataUuid());
                                    ((Record)modelSync).setIsDeleted(1);
                                    // This break leaves the switch early, so the tombstone skips
                                    // the time and type-id conversions below.
                                    break;
                                }else{
                                    DataCenter.delete_db_real(l);
                                    continue;
                                }
                            }
                            ((Record) modelSync).setCreateTime(Helper.changeTimeForceToSecond(((Record) modelSync).getCreateTime()));
                            ((Record) modelSync).setRtime(Helper.changeTimeForceToSecond(((Record) modelSync).getRtime()));
                            // A record without a uuid gets a generated one, which is saved locally
                            // so later pushes reuse the same value.
                            if(modelSync.getUuid()==0){
                                modelSync.setUuid(Helper.uuid());
                                DataCenter.update_db(modelSync);
                            }
                            ((Record) modelSync).setSource("android " + Helper.getVersion());//source字段
                            //本地的typeid转化为服务器端的typeid
                            ((Record) modelSync).setTypeId(RecordType.getServerUuid(((Record) modelSync).getTypeId()));
                            break;
                        case "recordType":
                            tableName = "record_type";
                            ModelSync mc = DataCenter.findFirst_db(RecordType.class, l.getDataId());
                            // Handles a missing row the same way as records: a delete becomes an
                            // update tombstone, and any other action drops the log entry.
                            if (mc == null && l.getAction().equals("delete")) {
                                l.setAction("update");
                                modelSync = new RecordType();
                                modelSync.setUuid(l.getDataUuid());
                                ((RecordType) modelSync).setIsDeleted(1);
                            }else{
                                if (mc == null) {
                                    DataCenter.delete_db_real(l);
                                    continue;
                                }
                                modelSync = mc;
                            }
                            // For both found rows and tombstones, the uuid is mapped to its server
                            // value and then also stored as typeId.
                            modelSync.setUuid(RecordType.getServerUuid(modelSync.getUuid()));
                            // 将表实例对象的uuid字段赋值给表中的type_id 字段
                            ((RecordType) modelSync).setTypeId(modelSync.getUuid());
                            break;
                        case "account":
                            tableName = "account";
                            ModelSync ms = DataCenter.findFirst_db(Account.class, l.getDataId());
                            // A missing account that is being deleted becomes an isDeleted
                            // tombstone with the action changed to update.
                            if (ms == null) {
                                if (l.getAction().equals("delete")) {
                                    l.setAction("update");
                                    modelSync = new Account();
                                    modelSync.setUuid(l.getDataUuid());
                                    ((Account) modelSync).setIsDeleted(1);
                                } else {
                                    DataCenter.delete_db_real(l);
                                }
                            }else{
                                modelSync = ms;
                                // The resolved color loses its first three characters, so a string
                                // of length n becomes its last n-3 characters (e.g. "abcdef"
                                // becomes "def").
                                String color = Account.getDefaultColor(((Account) modelSync).color);// 去掉颜色值的前三个字符
                                ((Account) modelSync).color = color.substring(3,color.length());
                            }
                            ((Account) modelSync).setAccountId(modelSync.getUuid());
                            break;
                        case "accountType":
                            tableName = "account_type";
                            ModelSync mas = DataCenter.findFirst_db(AccountType.class, l.getDataId());
                            // Account types have no tombstone path; a missing row only removes its
                            // log entry.
                            if (mas == null) {
                                DataCenter.delete_db_real(l);
                                continue;
                            }
                            modelSync = mas;
                            ((AccountType) modelSync).setTypeId(modelSync.getUuid());
                            break;
                        case "list":
                            tableName = "record_list";
                            // List books have no tombstone path either; a missing row removes the
                            // log entry.
                            ModelSync ml = DataCenter.findFirst_db(ListBook.class, l.getDataId());
                            modelSync = ml;
                            if (ml == null) {
                                DataCenter.delete_db_real(l);
                                continue;
                            }
                            ((ListBook)modelSync).setCtime(Helper.changeTimeForceToSecond(((ListBook)modelSync).getCtime()));
                            break;
                        case "Notice":
                            tableName = "notice";
                            ModelSync mn = DataCenter.findFirst_db(Notice.class, l.getDataId());
                            // A missing notice removes its log entry and is skipped.
                            if (mn == null) {
                                DataCenter.delete_db_real(l);
                                continue;
                            }
                            modelSync = mn;
                            ((Notice)modelSync).setNoticeId(mn.getUuid());
                            // 时间强制转化为秒
                            ((Notice)modelSync).setCtime(Helper.changeTimeForceToSecond(((Notice)modelSync).getCtime()));
                            ((Notice)modelSync).setStart_time(Helper.changeTimeForceToSecond(((Notice)modelSync).getStart_time()));
                            ((Notice)modelSync).setEvent_next(Helper.changeTimeForceToSecond(((Notice)modelSync).getEvent_next()));
                            // 重建notice表中的auto_record_tpl，其中rt_id 由本地的id 转化为服务器端的id。
                            if(((Notice)modelSync).getAuto_record_tpl() != null){
                                String type_c = "";
                                long list_id = 0;
                                long account_id = 0;
                                long rt_id = 0;
                                long in = 0;
                                long out = 0;
                                String rate = "";
                                try {
                                    JSONObject data = new JSONObject(((Notice)modelSync).getAuto_record_tpl());
                                    type_c = data.getString("type");
                                    // Types other than income, expend and transfer leave all ids
                                    // at 0.
                                    switch(type_c){
                                        case "income":
                                        case "expend": // 支出和收入的处理方式一样
                                            list_id = data.getLong("list_id");
                                            account_id = data.getLong("account_id");
                                            rt_id = data.getLong("rt_id");
                                            break;
                                        case "transfer": // 转账
                                            in = data.getLong("account_id_in");
                                            out = data.getLong("account_id_out");
                                            break;
                                    }
                                    // rate is optional; if it is absent, the empty string is kept.
                                    try {
                                        rate = data.getString("rate");
                                    } catch (Exception e4) {
                                    }
                                    // A zero rt_id (transfer or other types) is not mapped and
                                    // stays 0.
                                    if (rt_id != 0) {
                                        rt_id = RecordType.getServerUuid(rt_id);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // On malformed JSON this break leaves the outer switch, so the
                                    // notice is still uploaded with its original template.
                                    break;
                                }
                                JSONObject jsonObj = new JSONObject();
                                try {
                                    jsonObj.put("type", type_c);
                                    jsonObj.put("list_id", list_id);
                                    jsonObj.put("account_id", account_id);
                                    jsonObj.put("rt_id", rt_id);
                                    jsonObj.put("account_id_in", in);
                                    jsonObj.put("account_id_out", out);
                                    jsonObj.put("rate",rate);
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                                try {
                                    ((Notice)modelSync).setAuto_record_tpl(jsonObj.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case "Message":
                            tableName = "notice_flow_message";
                            ModelSync ms1 = DataCenter.findFirst_db(Message.class, l.getDataId());
                            // A missing message removes its log entry and is skipped.
                            if (ms1 == null) {
                                DataCenter.delete_db_real(l);
                                continue;
                            }
                            modelSync = ms1;
                            ((Message)modelSync).setMessageId(String.valueOf(modelSync.getUuid()));
                            // 时间强制转化为秒
                            ((Message)modelSync).setCtime(Helper.changeTimeForceToSecond(((Message)modelSync).getCtime()));
                            break;
                        case "RecordTag":
                            tableName = "record_member";
                            ModelSync ms2 = DataCenter.findFirst_db(RecordTag.class,l.getDataId());
                            // A missing tag removes its log entry and is skipped.
                            if(ms2 == null){
                                DataCenter.delete_db_real(l);
                                continue;
                            }
                            modelSync = ms2;
                            ((RecordTag)modelSync).setMemberId(((RecordTag)modelSync).getUuid());
                            ((RecordTag)modelSync).setCreateTime(Helper.changeTimeForceToSecond(((RecordTag)modelSync).getCreateTime()));
                            break;
                        case "RecordToTag":
                            tableName = "record_has_member";
                            ModelSync ms3 = DataCenter.findFirst_db(RecordToTag.class, l.getDataId());
                            // A missing tag link removes its log entry and is skipped.
                            if(ms3 == null){
                                DataCenter.delete_db_real(l);
                                continue;
                            }
                            modelSync = ms3;
                            ((RecordToTag)modelSync).setCreateTime(Helper.changeTimeForceToSecond(((RecordToTag)modelSync).getCreateTime()));
                            break;
                    }
                    // Reached with null for an unrecognised type, so such entries are neither sent
                    // nor counted in maxLineMap.
                    if (modelSync == null) {
                        continue;
                    }
                    // An empty device id is filled from the context; if that throws, the entry is
                    // still sent with the empty value.
                    if (modelSync.getDeviceId().equals("")){
                        try {
                            modelSync.setDeviceId(Helper.getDeviceId(mCtx));
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    // An empty or "0" user id is replaced with the current user's id. A
                    // non-numeric value makes Integer.valueOf throw, and the outer catch then
                    // drops the entry.
                    if (modelSync.getUserId().equals("") || Integer.valueOf(modelSync.getUserId()) == 0) {
                        try {
                            modelSync.setUserId(String.valueOf(DataCenter.getUser().getUserId()));
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }

                    modelSync.setMtime(Helper.changeTimeForceToSecond(modelSync.getMtime()));
                    // The list already exists for every known type, so put only stores the same
                    // list back.
                    ArrayList<Data2Sync> tempDataList = dataList.get(type);
                    tempDataList.add(new Data2Sync(l.getAction(), tableName, modelSync));
                    dataList.put(type, tempDataList);
                    //更新此表中的行号
                    maxLineMap.put(type, Math.max(maxLineMap.get(type), l.getId()));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Logger.d("Syncservice", "water log is empty.");
        }
    }
    /**
     * One element of the uploaded JSON array, made of action (insert, update or delete), the
     * server table name and the model object.
     */
    public class Data2Sync {
        @Expose
        public String action;
        @Expose
        public Object data;
        @Expose
        public String table;

        Data2Sync(String action, String tableName, Object data) {
            this.action = action;
            this.data = data;
            this.table = tableName;
        }
    }
    /**
     * 数据上传
     *
     * @param table 表名
     * @param obj data对象
     */
    private void pushDataToSer(final String table, ArrayList<Data2Sync> obj, final int maxId) throws DbException {
        // An empty or null batch counts as finished at once and reports success without a network
        // call.
        if ((obj != null) && (obj.size() != 0)) {
            final String data = gson.toJson(obj);
            String showTable;
            // showTable only changes the log tag; "record" is logged as "record_".
            if (!table.equals("record")){
                showTable = table;
            }else{
                showTable = table+"_";
            }
            Logger.d("SyncService push " + showTable, data);
            // The token is refreshed from DataCenter before each upload.
            api.setToken(DataCenter.getToken());
            // Batches of up to LongDataPostHandler.maxPostLen entries go out in one sync call;
            // larger ones go through LongDataPostHandler, which reports a single result through
            // onPostEnd.
            if (obj.size() <= LongDataPostHandler.maxPostLen) {
                api.sync(data, new API.APICallBack() {
                    @Override
                    public void onFailure(Exception e, String msg) {
                        // The log is not cleaned on failure, so these entries are sent again on
                        // the next push. The table still counts toward completion, and the push
                        // reports the failure.
                        Logger.d("SyncService push " + table, "pushed fail...");
                        syncCallback();
                        if (callBack != null) {
                            callBack.onPushed(false);
                        }
                    }

                    @Override
                    public void onSuccess(Object result) {
                        Logger.d("SyncService push " + table, "pushed success:true");
                        try {
                            // WaterLog.clean gets this type's highest sent log id; an error here
                            // is only logged, and the table still counts as done.
                            WaterLog.clean(maxId, table);
                        } catch (Exception ex) {
                            Logger.d(ex.getMessage());
                        }
                        syncCallback();
                    }
                });
            } else {
                // Success and failure are handled the same way as in the single-call branch above.
                new LongDataPostHandler(gson, api).postLogData(table, obj, maxId, new LongDataPostHandler.OnPostEndHandler() {
                    @Override
                    public void onPostEnd(boolean result) {
                        if (result) {
                            Logger.d("SyncService push " + table, "pushed success:true");
                            try {
                                WaterLog.clean(maxId, table);
                            } catch (Exception ex) {
                                Logger.d(ex.getMessage());
                            }
                            syncCallback();
                        } else {
                            Logger.d("SyncService push " + table, "pushed fail...");
                            syncCallback();
                            if (callBack != null) {
                                callBack.onPushed(false);
                            }
                        }
                    }
                });
            }
        } else {
            syncCallBackCount++;
            if (callBack != null) {
                callBack.onPushed(true);
            }
        }
    }

    /**
     * 同步回调
     */
    private void syncCallback() {
        // Each finished type raises onPushed(true) here. On the failure paths the caller then also
        // sends onPushed(false), so a failed type produces both events.
        syncCallBackCount++;
        if (callBack != null) {
            callBack.onPushed(true);
        }
        // For example, with nine types, the ninth completion reaches syncCount and raises
        // onPushedAll.
        if (syncCallBackCount >= syncCount) {
            if (callBack != null) {
                callBack.onPushedAll();
            }
        }
    }

    /**
     * 判断是否有相同的多条插入数据 不执行本条上传数据
     * @param modelSync 待检查/上传数据
     * @param action 操作:update\insert\delete
     * @return 有多条相同数据或唯一的一条已删除时返回true
     */
    public boolean hasTheSameInsertData(ModelSync modelSync,String action){
        // Only insert actions are checked. It finds local rows of the same class with the same
        // uuid and device_id, and returns true for more than one match or for a single match
        // marked deleted.
        if (action.equals("insert")){
            List<ModelSync> msl = new ArrayList<>();
            msl = (List<ModelSync>) DataCenter.findAll_db(Selector.from(modelSync.getClass()).where("uuid","=",Long.valueOf(modelSync.getUuid())).and("device_id","=",modelSync.getDeviceId()));
            Logger.d("hasTheSameInsertData"," src...    action:"+action+"  \nuuid:"+modelSync.getUuid());
            for (int i=0;i<msl.size();i++){
                Logger.d("hasTheSameInsertData"," result...\nuuid:"+msl.get(i).getUuid()+" isdelete:"+msl.get(i).getIsDeleted());
            }
            if (msl.size() > 1){
                return true;
            }else if (msl.size() == 1){
                if (msl.get(0).getIsDeleted() == 1){
                    return true;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    /**
     * 上传数据
     *
     * 1：数据转换
     * 2：分块上传
     */
    public void pushData() {
        // dataSplit runs on the worker thread; the per-type uploads start in onThreadEndCall after
        // it ends.
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            @Override
            public void doInThread() throws Exception {
                dataSplit(mWaterLog);
            }

            @Override
            public void onThreadEndCall(Exception e) {
                // Counters are reset on each push; syncCount is the number of type keys.
                syncCount = syncModelName.length;
                syncCallBackCount = 0;
                for (int i = 0; i < syncCount; i++) {
                    // The rebuild flag is checked before each type. When it is set, the remaining
                    // types are not sent, failure is reported and onPushedAll is not raised.
                    if (SyncService_v2.IsRebuild) {
                        if (callBack != null) {
                            callBack.onPushed(false);
                        }
                        return;
                    }
                    final String table = syncModelName[i];
                    try {
                        // An exception for one type reports failure and the loop moves on to the
                        // next type.
                        pushDataToSer(table, dataList.get(table), maxLineMap.get(syncModelName[i]));
                    } catch (Exception e1) {
                        Logger.e("SyncService_v2", e1.toString());
                        e1.printStackTrace();
                        if (callBack != null) {
                            callBack.onPushed(false);
                        }
                    }
                }
                // Covers the case where every type finished during the loop, e.g. all batches were
                // empty; completions that arrive later are handled in syncCallback.
                if (syncCallBackCount >= syncCount) {
                    if (callBack != null) {
                        callBack.onPushedAll();
                    }
                }
            }
        });
    }
    /**
     * 接口回调类
     */
    public interface OnPushedDataHandler {
        /**
         * Called once or more per type; true after a type finishes or is empty, false after a
         * failure or when the rebuild flag is set.
         */
        void onPushed(boolean success);
        /**
         * Raised when the completed-type count reaches syncCount.
         */
        void onPushedAll();
    }
    /**
     * 未登录用户状态离线waterlog数据上传
     */
    public void pushDataNoLogin() {
        // The not-logged-in path sends each type's batch in a single sync call without length
        // splitting. It uses no completion counters and never raises onPushedAll, and it marks
        // entries with setSyncSymbol instead of cleaning them.
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            List wl = null;
            @Override
            public void doInThread() throws Exception {
                // Loads only entries whose is_synced_no_login is 0.
                wl = (List<WaterLog>) DataCenter.findAll_db(Selector.from(WaterLog.class).where("is_synced_no_login","=",Integer.valueOf(0)));
                try {
                    // A DbException from dataSplit is caught here, so onThreadEndCall still runs.
                    dataSplit(wl);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onThreadEndCall(Exception e) {
                syncCount = syncModelName.length;
                for (int i = 0; i < syncCount; i++) {
                    try {
                            ArrayList<Data2Sync> dataList_S = dataList.get(syncModelName[i]);
                            final String tableName = syncModelName[i];
                            final String type = syncModelName[i];
                            final int maxId = maxLineMap.get(syncModelName[i]);
                            // An empty type reports success and is skipped.
                            if ((dataList_S == null) || dataList_S.size() == 0) {
                                if (callBack != null) {
                                    callBack.onPushed(true);
                                }
                                continue;
                            }
                            // The rebuild flag is checked only for types that have data; break
                            // stops every remaining type.
                            if (SyncService_v2.IsRebuild) {
                                if (callBack != null) {
                                    callBack.onPushed(false);
                                }
                                break;
                            }
                            final String data = gson.toJson(dataList_S);
                            api.sync(data, new API.APICallBack() {
                                @Override
                                public void onFailure(Exception e, String msg) {
                                    if (callBack != null) {
                                        callBack.onPushed(false);
                                    }
                                }

                                @Override
                                public void onSuccess(Object result) {
                                    if (callBack != null) {
                                        callBack.onPushed(true);
                                    }
                                    try {
                                        // Passes this type's highest sent log id, the type and
                                        // true to setSyncSymbol on the shared database.
                                        WaterLog.setSyncSymbol(maxId, type, true, DataCenter.getDb());
                                    } catch (DbException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            });
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }
}
