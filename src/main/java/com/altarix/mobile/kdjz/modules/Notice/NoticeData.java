/*
 * Reminder notices for a bookkeeping app are scheduled, advanced and turned into ledger entries
 * and stored messages. A single instance is created once through setContext and read through
 * getInstance, and the Context and AlarmManager it uses live in static fields. reckonNextTime
 * drives the main path for a due notice: it steps the event time forward with addNextTime, writes
 * any missing auto record and account balance changes through creatRecord, and stores a notice
 * message through sendMessage. It then re-arms the broadcast alarm through sendAlarmIntent and
 * saves the notice. Static helpers read and rewrite the notice's JSON auto-record template and map
 * state and advance codes to labels and colours through lazily built maps.
 */
package com.altarix.mobile.kdjz.modules.Notice;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.DbModel;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.Currency;
import com.altarix.mobile.kdjz.Models.DataStructure.MessageContent;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.Message;
import com.altarix.mobile.kdjz.Models.Notice;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.OnAutoRecordFinishEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateNoticeEvent;
import com.altarix.mobile.kdjz.common.Events.reFreshMessageEvent;
import com.altarix.mobile.kdjz.event.EventCenter;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton holder for notice scheduling. The instance methods that touch records, alarms and
 * event times lock on the instance, and sendMessage locks on the class.
 */
public class NoticeData {
    /**
     * State codes for sendMessage, sendAlarmIntent and creatAlarmIntent. They travel in the alarm
     * bundle under NOTICE_ACTION_CODE and also decide which time a message's ctime is set to.
     */
    public static final int SendMessage_CreatNotice = 0;
    public static final int SendMessage_AlarmClock = 1;
    public static final int SendMessage_EventClock = 2;




    /**
     * Display states returned by getItemStateByTime. They are also the keys of the state name,
     * background and text colour maps.
     */
    public static final int NOTICE_STATES_COMPLETE = 0;
    public static final int NOTICE_STATES_EXPIRE = 1;
    public static final int NOTICE_STATES_TODAY = 2;
    public static final int NOTICE_STATES_OVERDUE = 3;

    /**
     * Action set on every alarm intent in creatAlarmIntent. A receiver must filter on this action,
     * and AlarmManager.cancel matches on it together with the request code.
     */
    public static final String NOTICE_RECEIVER_TAG = "com.altarix.mobile.kdjz.notice";
    public static final String NOTICE_ACTION_TAG = "NOTICE_ACTION_TAG";
    /**
     * Bundle keys under which creatAlarmIntent stores the serialized notice and the state code.
     */
    public static final String NOTICE_BUNDLE_TAG = "NOTICE_BUNDLE_TAG";
    public static final String NOTICE_ACTION_CODE = "NOTICE_ACTION_CODE";
    public static final String NOTICE_ACTION_TYPE = "NoticeActivity.class";
    /**
     * Assigned only by setContext and returned by getInstance.
     */
    public static NoticeData mNoticeData = null;
    /**
     * Advance offsets in milliseconds, with -1 meaning no advance and 0 meaning the same day. The
     * day multiples are computed in int before widening, and 86400000 * 7 = 604800000 still fits
     * in int.
     */
    public static final long ADVANCE_NO = -1;
    public static final long ADVANCE_0DAY = ADVANCE_NO + 1;
    public static final long ADVANCE_1DAY = ADVANCE_0DAY + 86400000;
    public static final long ADVANCE_2DAY = 86400000 * 2;
    public static final long ADVANCE_3DAY = 86400000 * 3;
    public static final long ADVANCE_1WEEK = 86400000 * 7;

    /**
     * The next two maps hold the same six label/offset pairs in opposite directions, one for each
     * getAdvanceTime overload. Both are built on first use.
     */
    private static HashMap<String, Long> AvdanceTimeList1 = null;
    private static HashMap<Long, String> AvdanceTimeList2 = null;
    private static HashMap<Integer, String> noticeItemTimeStatesName = null;
    private static HashMap<Integer, Integer> noticeItemTimeStatesBg = null;
    private static HashMap<Integer, Integer> noticeItemTimeStatesText = null;

    /**
     * Reserved uuid of the daily bookkeeping reminder. getNoticeList leaves it out, and
     * reckonNextTime advances it by weekday instead of creating records.
     */
    public static final long EVERYDAY_NOTICE_UUID = 1;

    /**
     * Static so the null check in setContext can refuse a second initialisation.
     */
    private static Context mContext = null;

    /**
     * Filled lazily by getAlarmManager from mContext.
     */
    private static AlarmManager mAlarmManager = null;

    /**
     * Private so that setContext is the only way to build the instance. It also sets the static
     * context that getInstance checks.
     */
    private NoticeData(Context context) {
        mContext = context;
    }

    /**
     * Must be called once before any getInstance call. A second call throws a RuntimeException
     * even when it passes the same context.
     */
    public static void setContext(Context context) throws Exception {
        if (mContext == null) {
            mNoticeData = new NoticeData(context);
        }else {
            throw new RuntimeException("NoticeData only setContext once");
        }
    }

    /**
     * Throws a RuntimeException when setContext has not run, so callers never receive a null
     * instance.
     */
    public static NoticeData getInstance(){
        if(mContext != null){
            return mNoticeData;
        }else {
            throw new RuntimeException("NoticeData must setContext");
        }
    }

    /**
     * Looks up the system alarm service on first use and returns the cached one afterwards.
     */
    private AlarmManager getAlarmManager(){
        if(mAlarmManager == null){
            mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        }
        return mAlarmManager;
    }

    /**
     * Returns list_id only for "income" and "expend" templates. Transfers, a missing key or
     * unparsable JSON all fall back to 1, so {"type":"transfer"} yields 1.
     */
    public static long getNoticeListBookUuid(Notice notice) {
        JSONObject json = null;
        long listBookId = 1L;
        try {
            json = new JSONObject(notice.getAuto_record_tpl());
            String recordType = json.getString("type");
            switch (recordType) {
                case "income":
                case "expend":
                    listBookId = json.getLong("list_id");
                    break;
            }
        } catch (Exception e) {
        }
        return listBookId;

    }

    /**
     * Returns the template's currency name, or an empty string when the JSON or the "rate" key is
     * missing.
     */
    public static String getNoticeRate(Notice notice) {
        JSONObject json = null;
        String rateName = "";
        try {
            json = new JSONObject(notice.getAuto_record_tpl());
            rateName = json.getString("rate");
        } catch (Exception e) {

        }
        return rateName;
    }

    /**
     * Rewrites the template with a new rate. Each other key is read and written back with its own
     * value, so only "rate" changes. A key that is absent makes get throw, and that failure is
     * printed and skipped so the remaining keys are still handled.
     */
    public static void editNoticeRate(Notice notice, String currencyName) {
        JSONObject json = null;
        try {
            json = new JSONObject(notice.getAuto_record_tpl());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            json.put("type", json.get("type"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json.put("list_id", json.get("list_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json.put("account_id", json.get("account_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json.put("rt_id", json.get("rt_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json.put("account_id_in", json.get("account_id_in"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json.put("account_id_out", json.get("account_id_out"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json.put("rate", currencyName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        notice.setAuto_record_tpl(json.toString());
    }

    /**
     * Changes the template in memory first and then persists it. isUpdate only chooses whether the
     * handler-taking update overload is used.
     */
    public static void editNoticeRateAndUpdata(Notice notice, String currencyName, boolean isUpdate, DataCenter.OnSqlExecutedHandler sqlExecutedHandler){
        editNoticeRate(notice, currencyName);
        if(isUpdate){
            DataCenter.update_db(notice, sqlExecutedHandler);
        }else {
            DataCenter.update_db(notice);
        }
    }

    /**
     * Fields are filled in order until the first missing key. After that the JSONException is
     * printed, and the later fields keep whatever MessageContent's constructor gave them.
     */
    public static MessageContent getContentFromJson(Message message) {
        MessageContent content = new MessageContent();
        JSONObject json = null;
        try {
            json = new JSONObject(message.getContent());
            content.title = json.getString("title");
            content.sub_title = json.getString("sub_title");
            content.version = json.getString("version");
            content.content = json.getString("content");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Builds the multi-line body of an auto-record message: an amount line first, then book,
     * account and category lines or the two transfer accounts. Notices without auto record get an
     * empty string, and a non-numeric notice content is shown as 0.0.
     */
    public static String getMessageAutoRecordText(Notice notice) {
        if (notice.getIs_auto_record() == 0)
            return "";
        String tagText = "";
        Double amount = 0.0;
        try{
            amount = Double.valueOf(notice.getNotice_content());
        }catch (Exception e){
            e.printStackTrace();
        }
        JSONObject json = null;
        try {
            json = new JSONObject(notice.getAuto_record_tpl());
            String recordType = json.getString("type");
            try{
                String tag = json.getString("rate");
                Currency currency = DataCenter.findCurrencyByEName(tag);
                // If the currency lookup returns null, getSymbol throws. The catch below then
                // writes the amount without a symbol, so a bad rate never drops the amount line.
                tagText += "金额："+ currency.getSymbol() + amount;
            }catch (Exception e){
                tagText += "金额："+ amount;
            }


            // Any other type adds nothing after the amount line. A failed account or book lookup
            // here throws a NullPointerException, which the JSONException catch does not handle.
            switch (recordType) {
                case "income":
                    ListBook lb = (ListBook) DataCenter.findFirstByUuid_db(ListBook.class, json.getLong("list_id"));
                    Account accountIn = (Account) DataCenter.findFirstByUuid_db(Account.class, json.getLong("account_id"));
                    RecordType rt = (RecordType) DataCenter.findFirstByUuid_db(RecordType.class, json.getLong("rt_id"));
                    tagText += "\n使用账本：" + lb.getList_name();
                    tagText += "\n使用账户：" + accountIn.getName();
                    tagText += "\n使用类别：" + rt.getTypeDesc();
                    tagText += "\n入账方式：" + "收入";
                    break;
                case "expend":
                    ListBook lb2 = (ListBook) DataCenter.findFirstByUuid_db(ListBook.class, json.getLong("list_id"));
                    Account account = (Account) DataCenter.findFirstByUuid_db(Account.class, json.getLong("account_id"));
                    RecordType rt2 = (RecordType) DataCenter.findFirstByUuid_db(RecordType.class, json.getLong("rt_id"));
                    tagText += "\n使用账本：" + lb2.getList_name();
                    tagText += "\n使用账户：" + account.getName();
                    tagText += "\n使用类别：" + rt2.getTypeDesc();
                    tagText += "\n入账方式：" + "支出";
                    break;
                case "transfer":
                    Account accountFrom = (Account) DataCenter.findFirstByUuid_db(Account.class, json.getLong("account_id_in"));
                    Account accountTo = (Account) DataCenter.findFirstByUuid_db(Account.class, json.getLong("account_id_out"));
                    tagText += "\n转出账户：" + accountTo.getName();
                    tagText += "\n转入账户：" + accountFrom.getName();
                    tagText += "\n入账方式：" + "转账";
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tagText;
    }

    /**
     * Flattens the map into a JSON object string. This is the format getContentFromJson reads back
     * for messages.
     */
    public static String getContentToJson(HashMap<String, String> map) {
        JSONObject json = new JSONObject();
        Iterator iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            try {
                json.put((String) entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json.toString();
    }

    /**
     * Moves event_calendar to the next occurrence of the notice's repeat rule and stores it as
     * event_next. The caller's calendar is mutated, and reckonNextTime's loop depends on that.
     */
    public void addNextTime(Notice notice, Calendar event_calendar) {
        // Same instance lock as creatRecord and reckonNextTime. reckonNextTime calls in while
        // holding it, which works because Java monitors are reentrant.
        synchronized (this) {
            Calendar dayCalendar = Calendar.getInstance();
            dayCalendar.setTimeInMillis(notice.getStart_time());
            // The day of month comes from start_time, not from the current event. This lets
            // monthly repeats return to their anchor day after passing through a short month.
            int day = dayCalendar.get(Calendar.DAY_OF_MONTH);
            switch (notice.getRepeat_type()) {
                case "1d":
                    event_calendar.add(Calendar.DATE, 1);
                    break;
                case "7d":
                case "1w":
                    // "7d" and "1w" both advance by one week.
                    event_calendar.add(Calendar.WEEK_OF_YEAR, 1);
                    break;
                case "1m":
                    event_calendar.add(Calendar.MONTH, 1);
                    // Calendar.add clamps to the month's last day. The day is restored only when
                    // the new month is long enough. Example with start on Jan 31: Jan 31 → Feb 28
                    // (28 < 31, kept) → Mar 28, then restored to Mar 31 because March has 31 days.
                    // set keeps the seconds and milliseconds.
                    if(event_calendar.getActualMaximum(Calendar.DATE)>=day){
                        event_calendar.set(event_calendar.get(Calendar.YEAR),event_calendar.get(Calendar.MONTH),dayCalendar.get(Calendar.DAY_OF_MONTH),event_calendar.get(Calendar.HOUR_OF_DAY),event_calendar.get(Calendar.MINUTE));
                    }
                    break;
                case "3m":
                    event_calendar.add(Calendar.MONTH, 3);
                    if(event_calendar.getActualMaximum(Calendar.DATE)>=day){
                        event_calendar.set(event_calendar.get(Calendar.YEAR),event_calendar.get(Calendar.MONTH),dayCalendar.get(Calendar.DAY_OF_MONTH),event_calendar.get(Calendar.HOUR_OF_DAY),event_calendar.get(Calendar.MINUTE));
                    }
                    break;
                // Unknown repeat codes schedule now plus one day. The passed calendar is moved to
                // that time in this branch.
                default:
                    event_calendar.setTimeInMillis(System.currentTimeMillis());
                    event_calendar.add(Calendar.DATE, 1);
                    break;
            }
            // Every branch ends here, so event_next always matches the calendar when the method
            // returns.
            notice.setEvent_next(event_calendar.getTimeInMillis());
        }
    }

    /**
     * Writes the ledger side of one due occurrence of an auto-record notice, dated at the notice's
     * current event_next. Income and expense write one record and adjust one account. A transfer
     * adjusts two accounts and writes a paired record for each. Any exception inside is printed
     * and the method returns normally.
     */
    public void creatRecord(Notice notice, Calendar event_calendar) {
        synchronized (this) {
            if (notice.getIs_auto_record() != 0) {
                JSONObject json = null;
                try {
                    json = new JSONObject(notice.getAuto_record_tpl());
                    String recordType = json.getString("type");
                    Double totalMoney = 0.0;
                    try{
                        totalMoney = Double.valueOf(notice.getNotice_content());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    int recordCount;
                    try {
                        // Existing records for this notice set the uuid suffix. A failed query
                        // counts as zero.
                        recordCount = DataCenter.findAll_db(Selector.from(Record.class).where("notice_id", "=", notice.getUuid())).size();
                    } catch (Exception e) {
                        recordCount = 0;
                    }
                    String rate = "";
                    try{
                        rate = json.getString("rate");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    double rateMoney = 1.0;
                    try {
                        // The amount in notice_content is in the template's currency. It is
                        // converted with the rate between the template's book and that currency. The
                        // rate falls back to 1.0 when the lookup fails. Content "100" at rate 6.5
                        // stores rateMoney 100 and money 650.
                        rateMoney = DataCenter.findExchangeBetweenListBookAndCurrency(json.getLong("list_id"), rate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A template type other than the three handled here writes nothing.
                    switch (recordType) {
                        case "income":
                            Record r1 = new Record();
                            // uuid is the notice uuid times 10000 plus the count of existing
                            // records. Notice 42 with 3 records gives 420003.
                            r1.setUuid(notice.getUuid() * 10000 + recordCount);
                            r1.setRateMoney(totalMoney);
                            r1.setMoney(totalMoney * rateMoney);
                            r1.setRateName(rate);
                            r1.setNotice_id(notice.getUuid());
                            r1.setBookUuid(json.getLong("list_id"));
                            r1.setAccountId(json.getLong("account_id"));
                            r1.setTypeId(json.getLong("rt_id"));
                            r1.setCreateTime(notice.getEvent_next());
                            r1.setRtime(notice.getEvent_next());
                            r1.setMtime(notice.getMtime());
                            r1.dateInit();
                            r1.setContent("自动记账");
                            // Both this insert and the account update below post
                            // OnAutoRecordFinishEvent on success, so listeners can see two events
                            // for one record.
                            DataCenter.insert_noMtime_aboutNotice(r1,new DataCenter.OnSqlExecutedHandler() {
                                @Override
                                public void onSuccess() {
                                    Log.d("debug" , "creatRecord event");
                                    EventCenter.post(new OnAutoRecordFinishEvent());
                                }

                                @Override
                                public void onFailure(Exception e) {

                                }
                            });
                            // Income adds the converted amount (money, not rateMoney) to the
                            // template's account.
                            Account account = (Account) DataCenter.findFirstByUuid_db(Account.class,r1.getAccountId());
                            account.setMoney(account.getMoney() + r1.getMoney());
                            DataCenter.update_db(account, new DataCenter.OnSqlExecutedHandler() {
                                @Override
                                public void onSuccess() {
                                    Log.d("debug" , "creatRecord event");
                                    EventCenter.post(new OnAutoRecordFinishEvent());
                                }

                                @Override
                                public void onFailure(Exception e) {

                                }
                            });
                            break;
                        case "expend":
                            Record r2 = new Record();
                            r2.setUuid(notice.getUuid() * 10000 + recordCount);
                            r2.setRateMoney(totalMoney);
                            r2.setMoney(totalMoney * rateMoney);
                            r2.setBookUuid(json.getLong("list_id"));
                            r2.setAccountId(json.getLong("account_id"));
                            r2.setTypeId(json.getLong("rt_id"));
                            r2.setCreateTime(notice.getEvent_next());
                            r2.setNotice_id(notice.getUuid());
                            r2.setRtime(notice.getEvent_next());
                            r2.setMtime(notice.getMtime());
                            r2.setRateName(rate);
                            r2.dateInit();
                            r2.setContent("自动记账");
                            DataCenter.insert_noMtime_aboutNotice(r2,new DataCenter.OnSqlExecutedHandler() {
                                @Override
                                public void onSuccess() {
                                    Log.d("debug" , "creatRecord event");
                                    EventCenter.post(new OnAutoRecordFinishEvent());
                                }

                                @Override
                                public void onFailure(Exception e) {

                                }
                            });
                            Account account2 = (Account) DataCenter.findFirstByUuid_db(Account.class,r2.getAccountId());
                            // Expense subtracts the converted amount from the template's account.
                            account2.setMoney(account2.getMoney() - r2.getMoney());
                            DataCenter.update_db(account2, new DataCenter.OnSqlExecutedHandler() {
                                @Override
                                public void onSuccess() {
                                    Log.d("debug" , "creatRecord event");
                                    EventCenter.post(new OnAutoRecordFinishEvent());
                                }

                                @Override
                                public void onFailure(Exception e) {

                                }
                            });
                            break;
                        case "transfer":
                            // accountFrom is the "account_id_in" account and is credited.
                            // accountTo is the "account_id_out" account and is debited by the same
                            // converted amount.
                            Account accountFrom = (Account) DataCenter.findFirstByUuid_db(Account.class, json.getLong("account_id_in"));
                            Account accountTo = (Account) DataCenter.findFirstByUuid_db(Account.class, json.getLong("account_id_out"));
                            // One shared actionId ties the two transfer records together.
                            long actionId = Helper.uuid();

                            accountFrom.setMoney(accountFrom.getMoney() + totalMoney * rateMoney);
                            accountTo.setMoney(accountTo.getMoney() - totalMoney * rateMoney);
                            // These balance updates take no handler, so only the two record
                            // inserts below post finish events.
                            DataCenter.update_db(accountFrom);
                            DataCenter.update_db(accountTo);

                            Record rFrom = new Record();
                            rFrom.setActionId(actionId);
                            // The two transfer records take consecutive uuids, count and count +
                            // 1. The next occurrence therefore counts both records before it picks
                            // its suffix.
                            rFrom.setUuid(notice.getUuid() * 10000 + recordCount);
                            rFrom.setTypeId(DataMocker.recordType_accountTransfer);
                            rFrom.setAccountId(accountFrom.getUuid());
                            rFrom.setRateMoney(totalMoney);
                            rFrom.setMoney(totalMoney * rateMoney);
                            rFrom.setCreateTime(notice.getEvent_next());
                            rFrom.setRtime(notice.getEvent_next());
                            rFrom.setMtime(notice.getMtime());
                            rFrom.setNotice_id(notice.getUuid());
                            rFrom.setRateName(rate);
                            rFrom.dateInit();
                            // Each side's content is Record.version20Str followed by the other
                            // account's name.
                            rFrom.setContent(Record.version20Str + accountTo.getName());

                            Record rTo = new Record();
                            rTo.setActionId(actionId);
                            rTo.setUuid(notice.getUuid() * 10000 + recordCount + 1);
                            rTo.setTypeId(DataMocker.recordType_accountTransfer);
                            rTo.setAccountId(accountTo.getUuid());
                            // The debited side stores both money and rateMoney as negatives,
                            // mirroring rFrom.
                            rTo.setMoney(totalMoney * rateMoney * -1);
                            rTo.setRateMoney(totalMoney * -1);
                            rTo.setCreateTime(notice.getEvent_next());
                            rTo.setNotice_id(notice.getUuid());
                            rTo.setRtime(notice.getEvent_next());
                            rTo.setMtime(notice.getMtime());
                            rTo.dateInit();
                            rTo.setRateName(rate);
                            rTo.setContent(Record.version20Str + accountFrom.getName());

                            DataCenter.insert_noMtime_aboutNotice(rFrom,new DataCenter.OnSqlExecutedHandler() {
                                @Override
                                public void onSuccess() {
                                    Log.d("debug" , "creatRecord event");
                                    EventCenter.post(new OnAutoRecordFinishEvent());
                                }

                                @Override
                                public void onFailure(Exception e) {

                                }
                            });
                            DataCenter.insert_noMtime_aboutNotice(rTo,new DataCenter.OnSqlExecutedHandler() {
                                @Override
                                public void onSuccess() {
                                    Log.d("debug" , "creatRecord event");
                                    EventCenter.post(new OnAutoRecordFinishEvent());
                                }

                                @Override
                                public void onFailure(Exception e) {

                                }
                            });
                            break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Decides whether sendMessage stores its message. It refuses in four cases: an event message
     * for a notice without auto record, an alarm message when mmoofset is -1, and an alarm or
     * creation message when a message already exists with the same ctime. Those ctime checks are
     * what stop repeated alarms from storing duplicates.
     */
    private static boolean IsSaveMessage(Notice notice, int state) {
        boolean a, b, c, d;
        a = !(state == SendMessage_EventClock && notice.getIs_auto_record() == 0);
        b = !(state == SendMessage_AlarmClock && notice.getMmoofset() == -1);
        c = !(state == SendMessage_AlarmClock && checkIsHaveSamePeriodAlarmMessage(notice.getAlarmTime()));
        d = !(state == SendMessage_CreatNotice && checkIsHaveSamePeriodAlarmMessage(notice.getCtime()));
        return a && b && c && d;
    }

    /**
     * The query filters only on ctime, so a message from a different notice with the same
     * timestamp also counts as a match.
     */
    public static boolean checkIsHaveSamePeriodAlarmMessage(long offsetTime) {
        Message message = (Message) DataCenter.findFirst_db(Selector.from(Message.class).where("ctime", "=", offsetTime));
        if (message == null) {
            return false;
        }
        return true;
    }

    /**
     * Builds a version-1 JSON message for the given state and stores it if IsSaveMessage allows.
     * ctime is set to the time the message is about, which is the key used for deduplication. The
     * class lock serialises static callers. The recursive call in the event branch works because
     * the lock is reentrant.
     */
    public static void sendMessage(final Notice notice, int state) {
        synchronized (NoticeData.class) {
            final Message message = new Message();
            message.setNotice_id(notice.getUuid());
            message.setMtime(notice.getMtime());
            HashMap<String, String> map = new HashMap<>();
            switch (state) {
                case SendMessage_CreatNotice:
                    map.put("version", "1");
                    map.put("title", notice.getNotice_name());
                    map.put("sub_title", NoticeUtil.getDate(notice.getEvent_next()));
                    String tag = "";
                    if (notice.getIs_auto_record() == 1) {
                        tag = "自动记账";
                    }
                    map.put("content", "您新建了一条" + NoticeUtil.getTime(new Date(notice.getStart_time()), "MM月dd日") + "到期" + tag + "的提醒");
                    // A creation message takes the notice's ctime, and IsSaveMessage checks that
                    // time for an existing message.
                    message.setCtime(notice.getCtime());
                    break;
                case SendMessage_AlarmClock:
                    map.put("version", "1");
                    map.put("title", notice.getNotice_name());
                    map.put("sub_title", NoticeUtil.getDate(notice.getEvent_next()));
                    map.put("content", "亲的" + notice.getNotice_name() + NoticeUtil.getTime(new Date(notice.getEvent_next()), "MM月dd日") + "到期,别忘记去完成哦！");
                    // An alarm message takes the alarm time, so a second alarm for the same period
                    // finds this one and is not stored.
                    message.setCtime(notice.getAlarmTime());
                    if(notice.getNotice_name().equals("记账提醒")){
                        Log.d("debug", "记账提醒 出错了！！！！！！");
                    }
                    break;
                case SendMessage_EventClock:
                    map.put("version", "1");
                    map.put("title", notice.getNotice_name() + "已自动入账");
                    map.put("sub_title", NoticeUtil.getDate(notice.getEvent_next()));
                    map.put("content", getMessageAutoRecordText(notice));
                    // Event messages use event_next as ctime, and the existing-ctime check is not
                    // applied to them.
                    message.setCtime(notice.getEvent_next());
                    // An auto-recorded occurrence also needs its reminder message. If none exists
                    // for the alarm time, one is sent first through a recursive call that runs its
                    // own save check.
                    if (!checkIsHaveSamePeriodAlarmMessage(notice.getAlarmTime())) {
                        sendMessage(notice , SendMessage_AlarmClock);
                        Log.d("debug", "补 提醒message");
                    } else {
                        Log.d("debug", "已有提醒message");
                    }
                    break;

            }
            message.setContent(getContentToJson(map));
            int messageSum = 0;
            try {
                messageSum = DataCenter.findAll_db(Selector.from(Message.class).where("notice_id", "=", notice.getUuid())).size();
            } catch (Exception e) {
            }
            // uuid follows the record scheme: the notice uuid times 10000 plus the existing
            // message count. Notice 42 with 2 messages gives 420002. A failed count leaves the
            // suffix at 0.
            message.setUuid(notice.getUuid() * 10000 + messageSum);
            if (IsSaveMessage(notice, state)) {
                DataCenter.insert_noMtime_aboutNotice(message, new DataCenter.OnSqlExecutedHandler() {
                    @Override
                    public void onSuccess() {
                        // new Handler() binds to the looper of the thread running onSuccess, which
                        // must have one. The refresh events are posted one second after the insert
                        // succeeds.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("debug" , "sendMessage event");
                                EventCenter.post(new reFreshMessageEvent());
                                EventCenter.post(new UpdateNoticeEvent());
                            }
                        }, 1000);

                    }

                    @Override
                    public void onFailure(Exception e) {
                        Log.d("debug" , "send error");
                        e.printStackTrace();
                    }
                });
            }
        }

    }

    /**
     * EXPIRE and TODAY share one label. A code outside the four states returns null.
     */
    public static String getItemStateByStateID(int code) {
        if (noticeItemTimeStatesName == null) {
            noticeItemTimeStatesName = new HashMap<>();
            noticeItemTimeStatesName.put(NOTICE_STATES_COMPLETE, "完成");
            noticeItemTimeStatesName.put(NOTICE_STATES_EXPIRE, "到期");
            noticeItemTimeStatesName.put(NOTICE_STATES_TODAY, "到期");
            noticeItemTimeStatesName.put(NOTICE_STATES_OVERDUE, "逾期");
        }
        return noticeItemTimeStatesName.get(code);
    }

    /**
     * Values are ARGB ints. code must be one of the four states, because a missing key returns
     * null and the unboxing to int then throws.
     */
    public static int getItemBgColorByStates(int code) {
        if (noticeItemTimeStatesBg == null) {
            noticeItemTimeStatesBg = new HashMap<>();
            noticeItemTimeStatesBg.put(NOTICE_STATES_COMPLETE, 0XFFCCCCCC);
            noticeItemTimeStatesBg.put(NOTICE_STATES_EXPIRE, 0XFF2FB2E8);
            noticeItemTimeStatesBg.put(NOTICE_STATES_TODAY, 0XFFFF9B2A);
            noticeItemTimeStatesBg.put(NOTICE_STATES_OVERDUE, 0XFFFF6B6B);
        }
        return noticeItemTimeStatesBg.get(code);
    }

    /**
     * Same lookup rule as the background map: only the four state codes are valid.
     */
    public static int getItemTextColorByStates(int code) {
        if (noticeItemTimeStatesText == null) {
            noticeItemTimeStatesText = new HashMap<>();
            noticeItemTimeStatesText.put(NOTICE_STATES_COMPLETE, 0XFFCCCCCC);
            noticeItemTimeStatesText.put(NOTICE_STATES_EXPIRE, 0XFF655F5F);
            noticeItemTimeStatesText.put(NOTICE_STATES_TODAY, 0XFF655F5F);
            noticeItemTimeStatesText.put(NOTICE_STATES_OVERDUE, 0XFFFF6B6B);
        }
        return noticeItemTimeStatesText.get(code);
    }

    /**
     * A one-shot notice whose time has passed is COMPLETE if it auto-records and OVERDUE
     * otherwise. Any notice due today is TODAY. Everything else is EXPIRE, including a repeating
     * notice whose event_next is already in the past, which is only logged.
     */
    public static int getItemStateByTime(Notice notice) {
        if (notice.getIs_repeat() == 0 && notice.getEvent_next() < System.currentTimeMillis()) {
            return notice.getIs_auto_record() != 0 ? NOTICE_STATES_COMPLETE : NOTICE_STATES_OVERDUE;
        } else if (NoticeUtil.isToDay(notice.getEvent_next())) {
            return NOTICE_STATES_TODAY;
        } else {
            if(NoticeUtil.isBeforeToday(notice.getEvent_next())){
                Log.d("dubug" , "Notice event_next not refresh");
            }
            return NOTICE_STATES_EXPIRE;
        }

    }

    /**
     * Maps an advance offset to its label. An offset not among the six constants returns null.
     */
    public static String getAdvanceTime(long key) {
        if (AvdanceTimeList2 == null) {
            AvdanceTimeList2 = new HashMap<Long, String>();
            AvdanceTimeList2.put(ADVANCE_NO, "无");
            AvdanceTimeList2.put(ADVANCE_0DAY, "提前0天");
            AvdanceTimeList2.put(ADVANCE_1DAY, "提前1天");
            AvdanceTimeList2.put(ADVANCE_2DAY, "提前2天");
            AvdanceTimeList2.put(ADVANCE_3DAY, "提前3天");
            AvdanceTimeList2.put(ADVANCE_1WEEK, "提前一周");

        }
        return AvdanceTimeList2.get(key);
    }

    /**
     * Inverse of the overload above. key must be one of the six labels, because an unknown label
     * returns null and the unboxing to long then throws.
     */
    public static long getAdvanceTime(String key) {
        if (AvdanceTimeList1 == null) {
            AvdanceTimeList1 = new HashMap<String, Long>();
            AvdanceTimeList1.put("无", ADVANCE_NO);
            AvdanceTimeList1.put("提前0天", ADVANCE_0DAY);
            AvdanceTimeList1.put("提前1天", ADVANCE_1DAY);
            AvdanceTimeList1.put("提前2天", ADVANCE_2DAY);
            AvdanceTimeList1.put("提前3天", ADVANCE_3DAY);
            AvdanceTimeList1.put("提前一周", ADVANCE_1WEEK);

        }
        return AvdanceTimeList1.get(key);
    }

    /**
     * For a calendar whose week starts on Sunday, returns ISO-style numbering where Monday is "1"
     * and Sunday is "7". Calendar.SUNDAY (1) becomes 0 and then 7, and MONDAY (2) becomes 1. For
     * other first-day settings the raw DAY_OF_WEEK is returned unchanged.
     */
    public static String getDayOfWeek(Calendar c) {

        boolean isFirstSunday = (c.getFirstDayOfWeek() == Calendar.SUNDAY);

        int weekDay = c.get(Calendar.DAY_OF_WEEK);
        if (isFirstSunday) {
            weekDay = weekDay - 1;
            if (weekDay == 0) {
                weekDay = 7;
            }
        }
        return String.valueOf(weekDay);
    }


    /**
     * Returns -1 when the notice is not due and -2 when it has no next event. Otherwise it returns
     * how many occurrences it stepped past. The caller must hold a notice whose event_next has
     * passed for the work below to run. All paths that get past the first two checks re-arm the
     * alarm and save the notice.
     */
    public int reckonNextTime(Notice notice) {
        synchronized (this) {
            if (!notice.isExpire()) {
                return -1;
            } else if (notice.getEvent_next() == 0) {
                return -2;
            } else {
                int expireNumber = 0;
                Calendar event_calendar = Calendar.getInstance();
                event_calendar.setTimeInMillis(notice.getEvent_next());
                if (notice.getIs_repeat() == 1) {
                    // The daily reminder only moves its time forward. It never creates records or
                    // event messages.
                    if (notice.uuid == EVERYDAY_NOTICE_UUID) {
                        String datString = getDayOfWeek(event_calendar);
                        if (notice.getRepeat_dayofweek() == null || notice.getRepeat_dayofweek().equals("")) {
                            notice.setRepeat_dayofweek("1,2,3,4,5,6,7");
                        }
                        // Steps one day at a time until the date is both on a listed weekday and
                        // not before now. contains tests single digits, so the separator in the
                        // list does not matter: "1,2,3" and "1，2，3" both match "2".
                        while (!notice.getRepeat_dayofweek().contains(datString) || event_calendar.before(Calendar.getInstance())) {
                            event_calendar.add(Calendar.DATE, 1);
                            notice.setEvent_next(event_calendar.getTimeInMillis());
                            datString = getDayOfWeek(event_calendar);
                            expireNumber++;
                        }
                    } else {
                        // Each past occurrence is handled once per iteration. Because addNextTime
                        // writes event_next on each step, the record lookup and the record's
                        // createTime both use that occurrence's time. A repeated run therefore
                        // skips records that already exist.
                        while (event_calendar.before(Calendar.getInstance())) {
                            Record record = (Record) DataCenter.findFirst_db(Selector.from(Record.class).where("notice_id", "=", notice.getUuid()).and("createTime", "=", notice.getEvent_next()));
                            if (record == null) {
                                creatRecord(notice, event_calendar);
                            }
                            sendMessage(notice, SendMessage_EventClock);
                            Logger.d("debug 自动记录" + notice.getNotice_name() + " 时间："+ NoticeUtil.getTime(event_calendar.getTime() , "yyyy-MM-dd HH:mm:ss"));
                            addNextTime(notice, event_calendar);
                            expireNumber++;
                        }
                    }
                    // Also covers the daily path, where the calendar may not have moved at all.
                    notice.setEvent_next(event_calendar.getTimeInMillis());
                } else {
                    // A one-shot notice gets at most one record, looked up by its event time so
                    // that a second run does not duplicate it.
                    Record record = (Record) DataCenter.findFirst_db(Selector.from(Record.class).where("notice_id", "=", notice.getUuid()).and("createTime", "=", notice.getEvent_next()));
                    if (record == null) {
                            creatRecord(notice, event_calendar);
                            Log.d("debug", "没有找到记账记录，自动记账");
                    }
                    sendMessage(notice, SendMessage_EventClock);
                    // Zero marks the notice as finished. Later calls return -2, and
                    // sendAlarmIntent pushes its alarm to Long.MAX_VALUE.
                    notice.setEvent_next(0);
                }
                // Re-arms the reminder alarm after event_next has changed. Because the
                // PendingIntent has the same identity, this replaces any alarm already set for the
                // notice.
                sendAlarmIntent(notice, SendMessage_AlarmClock);

                DataCenter.update_db_notice(notice, true, false, new DataCenter.OnSqlExecutedHandler() {
                    @Override
                    public void onSuccess() {
                        Log.d("debug" , "reckonNextTime event");
                        EventCenter.post(new UpdateNoticeEvent());
                    }

                    @Override
                    public void onFailure(Exception e) {

                    }
                });

                return expireNumber;
            }

        }
    }


    /**
     * AlarmManager.cancel matches PendingIntents by action and request code, not by extras. The
     * state passed here therefore does not affect which alarm is cancelled, only the extras that
     * creatAlarmIntent builds.
     */
    public void cancleAlarmIntent(Notice notice, int state) {
        AlarmManager alarmManager = getAlarmManager();
        alarmManager.cancel(creatAlarmIntent(notice, state));
        Log.d("debug" , "取消广播" + notice.getNotice_name());
    }

    /**
     * Deleted notices are never scheduled. A state other than alarm or event leaves time at 0,
     * which is in the past, and the platform fires such an alarm right away.
     */
    public void sendAlarmIntent(Notice notice, int state) {
        if (notice.getIsDeleted() == 1) {
            return;
        }
        long time = 0;
        switch (state) {
            case SendMessage_AlarmClock:
                time = notice.getAlarmTime();
                break;
            case SendMessage_EventClock:
                time = notice.getEvent_next();
                break;
        }
        // A finished notice gets the largest possible trigger time, so the alarm is kept but never
        // fires.
        if (notice.getEvent_next() == 0) {
            time = Long.MAX_VALUE;
        }
        Log.d("debug " , "发送广播：" +NoticeUtil.getTime(new Date(time) , "yyyy-MM-dd HH:mm"));
        AlarmManager alarmManager = getAlarmManager();
        alarmManager.set(AlarmManager.RTC_WAKEUP, time, creatAlarmIntent(notice, state));

    }

    /**
     * The PendingIntent's identity is NOTICE_RECEIVER_TAG plus the notice's alarm tag.
     * FLAG_UPDATE_CURRENT replaces the extras of an existing one, so the most recent notice
     * snapshot and state code are delivered.
     */
    public PendingIntent creatAlarmIntent(Notice notice, int state) {
        Intent intent = new Intent();
        intent.setAction(NOTICE_RECEIVER_TAG);
        Bundle bundle = new Bundle();
        bundle.putSerializable(NOTICE_BUNDLE_TAG, notice);
        bundle.putInt(NOTICE_ACTION_CODE, state);

        intent.putExtras(bundle);
        return PendingIntent.getBroadcast(mContext, notice.getAlarmTag(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Counts notices that are not deleted and have a non-zero start_time. Returns 0 when the query
     * yields no row.
     */
    public int getCountNotice() {
        DbModelSelector dbModelSelector = DbModelSelector.from(Notice.class);
        DbModel dbModel = DataCenter.findDbModelFirst_db(dbModelSelector.select("count(uuid)").where("is_deleted", "=", 0).and("start_time", "<>", 0));
        if (dbModel != null) {
            int sum = dbModel.getInt("count(uuid)");
            return sum;
        }
        return 0;

    }

    public List<Notice> getNoticeList() {
        // Leaves out the placeholder uuid 0, the daily reminder (uuid 1) and deleted notices, then
        // sorts by Notice's own ordering.
        List<Notice> noticeList = DataCenter.findAll_db(Selector.from(Notice.class).where("uuid", "<>", "1").and("uuid", "<>", "0").and("is_deleted", "=", 0));
        Collections.sort(noticeList);
        return noticeList;
    }

    public List<Message> getMessageList(long notice_id) {
        // Returns all messages stored for one notice in the order the query gives.
        List<Message> messageList = DataCenter.findAll_db(Selector.from(Message.class).where("notice_id", "=", notice_id));
        return messageList;
    }

    /**
     * Returns the stored daily reminder, creating and inserting it with defaults when it is
     * missing: a repeat at 21:00 today on every weekday with no alert offset.
     */
    public Notice getNoticeEveryDay() {
        Notice notice = (Notice) DataCenter.findFirst_db(Selector.from(Notice.class).where("uuid", "=", EVERYDAY_NOTICE_UUID));
        if (notice == null) {
            notice = new Notice();
            notice.setUuid(EVERYDAY_NOTICE_UUID);
            notice.setLocalNotice_icon(R.drawable.jizhangtixing);
            notice.setNotice_name("记账提醒");
            notice.setMtime(0L);
            notice.setAlert_offset("no");
            notice.setRepeat_dayofweek("1，2，3，4，5，6，7");
            Calendar calendar = Calendar.getInstance();
            // set leaves the current seconds and milliseconds in place, so the first event falls
            // at 21:00 plus the seconds of creation.
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 21, 0);
            notice.setStart_time(calendar.getTimeInMillis());
            notice.setEvent_next(calendar.getTimeInMillis());
            notice.setIs_repeat(1);
            notice.setNotice_content("钱哪里去了？钱哪里去了？主人，你的钱呢？");
            DataCenter.insert_db(notice);
        }
        return notice;
    }

}
