/*
 * Shows the records of one account or one record type over a time range, with a swipe-to-delete
 * list and income and expense totals. Intent extras give an id, a detail type and start and end
 * times. A background SQL task loads the active book and all record types, then parses those
 * extras, settles the range and calls init, which binds the views, wires the clicks and fills the
 * list. The fields curYear, curMonth, curTime and endTime form the shared range: the month buttons
 * change it, and the list and sum queries read it. Each resume and each account-update event
 * reloads the record types, rebuilds or refreshes the list and recomputes the totals on a worker
 * thread. Deleting a row also adjusts the account balance and posts update events.
 */
package com.altarix.mobile.kdjz.modules.BillDetail;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.SqlOperateSingleThread;
import com.altarix.mobile.kdjz.Helper.ThreadAutoCall;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.Currency;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenu;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenuCreator;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenuItem;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenuListView;
import com.altarix.mobile.kdjz.common.Events.CloseAccountDetailEvent;
import com.altarix.mobile.kdjz.common.Events.UdpateAccountEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateCurFragmentEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateRecordsLineEvent;
import com.altarix.mobile.kdjz.common.IntentCustom.AddAccountIntent;
import com.altarix.mobile.kdjz.common.IntentCustom.BillDetailIntent;
import com.altarix.mobile.kdjz.common.IntentCustom.RecordDetailIntent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.tandong.swichlayout.SwitchLayout;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The screen runs in one of two modes chosen by typeBillDetail. In account mode, uuid is an
 * account and records are filtered by accountId. In any other mode, uuid is a record type and
 * records are filtered by typeId.
 */
public class BillDetailActivity extends BaseActivity {
    /**
     * Currency found from the book's used-currency name; its symbol prefixes every displayed sum,
     * and when it is null the prefix is an empty string.
     */
    private Currency benweibi;
    /**
     * Parsed from the "id" extra and used as the accountId or typeId filter in every query, and as
     * the uuid passed to the account edit screen.
     */
    private long uuid = 0;
    private Account dataAccount;
    private RecordType dataRecordType;
    /**
     * Set from the "intentType" extra and compared with BillDetailIntent.BILL_DETAIL_ACCOUNT_TYPE;
     * any value that does not equal it runs the record-type branches.
     */
    public String typeBillDetail = "";
    /**
     * Header area whose background is set to the account's real color or the record type's color
     * on each list load.
     */
    @ViewInject(R.id.bill_detail_con_up)
    LinearLayout lytUp;
    private TextView txtTime, txtSumIn, txtSumOut;
    private ImageView btnBk;
    private View btnLeft, btnRight;
    /**
     * Shown only in account mode; opens the account edit screen for uuid.
     */
    @ViewInject(R.id.bill_detail_btn_shezhi)
    View btnShezhi;
    /**
     * Appended to the account name to form the title in account mode.
     */
    public String BILL_DETAIL_ACCOUNT_NAME_LAST = "交易流水";
    /**
     * Appended to the record type description to form the title in record-type mode.
     */
    public String BILL_DETAIL_RECORD_TYPE_NAME_LAST = "明细";
    /**
     * Calendar fields of the range start; the month is zero-based (0 to 11), which is the range
     * changeMon wraps around.
     */
    private int curYear, curMonth;
    /**
     * Range bounds in milliseconds; every query filters rtime >= curTime and rtime <= endTime, so
     * both ends are inclusive.
     */
    private long curTime, endTime;
    private SwipeMenuListView listView;
    /**
     * Active book loaded by the user's used-book uuid; its start day decides where a month range
     * begins, and its currency picks benweibi.
     */
    private ListBook book;
    private LinearLayout mListCon;
    /**
     * All record types, passed to the adapter and replaced on each updateData.
     */
    private List recordTypesAll;
    /**
     * Id lists of income and expense record types, used as IN filters for the account-mode sums;
     * filled once, on the first listContentInit that finds them null.
     */
    private List rtsIn, rtsOut;
    /**
     * Stays null until a load returns at least one record; updateData uses this to choose between
     * refreshing the existing adapter and building a new one.
     */
    public BillDetailListAdapter adapter;
    private PinnedHeadListContainer listCon;
    private LayoutInflater inflater;
    /**
     * True when the intent carried a nonzero endTime; the month arrows are then hidden and the
     * label shows the exact date span.
     */
    private boolean isCustomTime = false;


    public BillDetailActivity() {
    }

    /**
     * getIntentParams runs before setContentView, but its work happens in a background task whose
     * end callback calls init, and init looks up views in this layout and in the injected fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentParams();

        setContentView(R.layout.bill_detail);

        ViewUtils.inject(this);
        // Registered here and unregistered in onDestroy, so events reach this screen only while it
        // exists.
        EventCenter.register(this);
        inflater = getLayoutInflater();
    }


    /**
     * Reloads data on every return to the screen, for example after the record detail or account
     * edit screens close.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateData();

    }


    @Override
    protected void onDestroy() {
        // Unregistering happens before super.onDestroy so that no event handler runs against a
        // destroyed activity.
        EventCenter.unRegister(this);
        super.onDestroy();
    }


    /**
     * Loads all record types asynchronously. It then either refreshes the list through updateList
     * when an adapter exists, or builds one through listContentInit, and then recomputes the sums.
     * The two steps catch exceptions separately, so a failure in the list step does not stop the
     * sums.
     */
    private void updateData() {
        Log.d("debug", "updateData");
        DataCenter.findAll_db(Selector.from(RecordType.class), new DataCenter.OnFindAllHandler() {
            @Override
            public void onSuccess(List _result) {
                recordTypesAll = _result;
                try {

                    if (adapter != null) {
                        updateList();
                    } else {
                        listContentInit();
                    }

                } catch (Exception e) {

                }
                try {
                    updateMoneySum();
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Exception ex) {

            }
        });
    }

    /**
     * Result of the transfer delete. It is reset to false before each delete, written inside the
     * worker task and read in that task's end callback.
     */
    private boolean isSuccess = false;


    /**
     * Any posted account-update event reloads the list and totals; the main-thread mode matters
     * because the reload ends in view changes.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onAccountAddCloseEvent(UdpateAccountEvent _event) {
        updateData();
    }

    /**
     * Closes this screen with the exit animation.
     */
    public void OnCloseThisEvent(CloseAccountDetailEvent _event) {
        finishWithAnimation();
    }


    /**
     * The extras "id", "time" and "endTime" are read as strings and parsed with Long.valueOf, so
     * each must be a decimal number string; a missing or non-numeric one throws inside the end
     * callback. Without an intent or extras, uuid and both times keep their zero defaults.
     */
    public void getIntentParams() {
        final Intent intent = getIntent();
        ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
            @Override
            public void runOperate() throws Exception {
                // Both lookups run on the SQL thread; their results are used only in onOperatedEnd
                // below, after the task ends.
                book = (ListBook) DataCenter.findFirstByUuid_db(ListBook.class, Long.valueOf(DataCenter.getUser().getUsedBookUuid()));
                recordTypesAll = DataCenter.findAll_db(Selector.from(RecordType.class));
            }

            @Override
            public void onOperatedEnd(Exception e) {
                if (intent != null) {

                    Bundle bd = intent.getExtras();
                    if (bd != null) {

                        uuid = Long.valueOf(bd.getString("id"));
                        typeBillDetail = bd.getString("intentType");

                        curTime = Long.valueOf(bd.getString("time"));
                        endTime = Long.valueOf(bd.getString("endTime"));

                        Calendar cal = Calendar.getInstance();
                        cal.setTime(new Date(curTime));
                        curMonth = cal.get(Calendar.MONTH);
                        curYear = cal.get(Calendar.YEAR);
                        // An endTime of 0 means month mode: the "time" extra only selects a month,
                        // and the range is then replaced by that month's range from
                        // Helper.getMonTimeRange using the book's start day.
                        if (endTime == 0) { // 上下月的月份查询
                            // Falls back to day 1 when the book is null or reading its start day
                            // throws.
                            int dateStart = 1;
                            try {
                                dateStart = book.getDateStart();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }


                            long[] times = Helper.getMonTimeRange(curYear, curMonth, dateStart);
                            curTime = times[0];
                            endTime = times[1];
                            // Month and year are re-read from the new range start so that they
                            // describe the range actually chosen, which is the point changeMon
                            // steps from.
                            cal.setTime(new Date(curTime));
                            curMonth = cal.get(Calendar.MONTH);
                            curYear = cal.get(Calendar.YEAR);
                        } else {// 任意时间范围查询
                            // A nonzero endTime keeps the given range exactly, and month stepping
                            // is disabled through the hidden arrows in UpdateUI.
                            isCustomTime = true;
                        }

                    }
                }
                // The currency is looked up after the extras are parsed, and init runs last so
                // that the first UI pass sees the final range, mode and currency.
                benweibi = DataCenter.findCurrencyByEName(book.getUsedCurrency());
                init();
            }
        });

    }

    /**
     * The order matters: setUIObject finds the views that clickListenerInit attaches listeners to
     * and that UpdateUI writes into.
     */
    public void init() {
        setUIObject();
        clickListenerInit();
        UpdateUI();
    }

    /**
     * Redraws the range label and the settings button, then rebuilds the list. It is called once
     * from init and again after each successful month step.
     */
    private void UpdateUI() {
        if (!isCustomTime) {
            btnLeft.setVisibility(View.VISIBLE);
            btnRight.setVisibility(View.VISIBLE);
            txtTime.setText(Helper.getRangeTimeFormatString(curTime, endTime));
        } else {
            btnLeft.setVisibility(View.INVISIBLE);
            btnRight.setVisibility(View.INVISIBLE);
            Calendar calStart = Calendar.getInstance();
            calStart.setTime(new Date(curTime));
            Calendar calEnd = Calendar.getInstance();
            calEnd.setTime(new Date(endTime));
            // Calendar.MONTH is zero-based, so 1 is added. For example, a start in month index 2
            // on day 5 of year Y gives "Y/3/5". When start and end fall on the same calendar day,
            // only one date is shown instead of "start-end".
            String s_start = calStart.get(Calendar.YEAR) + "/" + (1 + calStart.get(Calendar.MONTH)) + "/" + calStart.get(Calendar.DATE);
            String s_end = calEnd.get(Calendar.YEAR) + "/" + (1 + calEnd.get(Calendar.MONTH)) + "/" + calEnd.get(Calendar.DATE);
            if (s_start.equals(s_end))
                txtTime.setText(s_start);
            else
                txtTime.setText(s_start + "-" + s_end);
        }

        // The settings button applies only to accounts, so it is hidden in record-type mode.
        if (typeBillDetail.equals(BillDetailIntent.BILL_DETAIL_ACCOUNT_TYPE)) {
            btnShezhi.setVisibility(View.VISIBLE);
        } else {
            btnShezhi.setVisibility(View.INVISIBLE);
        }
        // Always builds a fresh adapter, so the list reflects the new range.
        listContentInit();
    }

    /**
     * Steps the range one month forward or back and returns whether it moved. For example,
     * curMonth 11 stepped forward gives month 0 of curYear + 1, and curMonth 0 stepped back gives
     * month 11 of curYear - 1. A step that lands after today's month is rejected, leaving every
     * field unchanged.
     */
    private boolean changeMon(boolean isNext) {
        boolean isChanged = true;
        int curMonthNow = Calendar.getInstance().get(Calendar.MONTH);
        int curYearNow = Calendar.getInstance().get(Calendar.YEAR);
        int newMonth = curMonth;
        int newYear = curYear;
        if (isNext) {
            if (curMonth < 11) {
                newMonth = curMonth + 1;
            } else {
                newMonth = 0;
                newYear = curYear + 1;
            }
        } else {
            if (curMonth > 0) {
                newMonth = curMonth - 1;
            } else {
                newMonth = 11;
                newYear = curYear - 1;
            }
        }
        // A later year, or the same year with a later month than today, is refused, so the range
        // can never move past the current month.
        if (newYear > curYearNow) {
            isChanged = false;
            return isChanged;
        } else if (newYear == curYearNow && newMonth > curMonthNow) {
            isChanged = false;
            return isChanged;
        }
        curMonth = newMonth;
        curYear = newYear;
        // The new bounds come from the same helper and book start day as the initial month range,
        // so stepped ranges line up with the first one.
        long[] times = Helper.getMonTimeRange(curYear, curMonth, book.getDateStart());
        curTime = times[0];
        endTime = times[1];
        return isChanged;
    }

    /**
     * Wires the back, settings and month-arrow buttons. It must run after setUIObject, because it
     * uses the views found there.
     */
    private void clickListenerInit() {
        btnBk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /**友盟统计点击操作*/
                MobclickAgent.onEvent(BillDetailActivity.this, "qianbao8");

                // Goes through onBackPressed so the back arrow and the system back key share the
                // IntentController exit path.
                onBackPressed();
            }
        });


        btnShezhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The account edit screen receives uuid under "uuid" as a long. The list is
                // reloaded by onResume when this screen comes back.
                Bundle bundle = new Bundle();
                bundle.putLong("uuid", uuid);
                AddAccountIntent addAccountIntent = new AddAccountIntent(BillDetailActivity.this);
                addAccountIntent.setBundle(bundle);
                addAccountIntent.startForResult();
                /**友盟统计点击操作*/
                MobclickAgent.onEvent(BillDetailActivity.this, "qianbao2");
            }
        });
        // The left arrow goes back one month; the UI is rebuilt only if changeMon accepted the
        // step.
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isNext = false;
                if (changeMon(isNext)) {
                    UpdateUI();
                }

            }
        });
        // The right arrow goes forward one month, and changeMon refuses it once the range already
        // covers the current month.
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isNext = true;
                if (changeMon(isNext)) {
                    UpdateUI();
                }
            }
        });
    }

    /**
     * Finds the views and sets the list's look: no dividers, a transparent selector, no fading
     * edges and no overscroll glow. The swipe menu is attached last because it needs listView.
     */
    private void setUIObject() {
        txtTime = (TextView) findViewById(R.id.txt_bill_detail_time);
        txtTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the time label only logs an analytics event in account mode; in every
                // other mode it does nothing.
                switch (typeBillDetail) {
                    case "BILL_DETAIL_ACCOUNT_TYPE":
                        /**友盟统计点击操作*/
                        MobclickAgent.onEvent(BillDetailActivity.this, "qianbao7");

                        break;
                    case "BILL_DETAIL_RECORD_TYPE":
                        break;
                }
            }
        });

        btnLeft = findViewById(R.id.txt_bill_detail_time_btn_left);
        btnRight = findViewById(R.id.txt_bill_detail_time_btn_right);
        btnBk = (ImageView) findViewById(R.id.txt_bill_detail_back);
        txtSumIn = (TextView) findViewById(R.id.txt_bill_detail_shouru);
        txtSumOut = (TextView) findViewById(R.id.txt_bill_detail_zhichu);
        listView = (SwipeMenuListView) findViewById(R.id.bill_detail_pinnedhead_listview);
        listView.setDivider(null);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setHorizontalFadingEdgeEnabled(false);
        listView.setVerticalFadingEdgeEnabled(false);
        listView.setFadingEdgeLength(0);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listCon = (PinnedHeadListContainer) findViewById(R.id.bill_detail_pinnedhead_listview_container);
        // Must come after listView is assigned above, since it configures that view.
        setDeletedIcon();
    }

    /**
     * Gives each row a single swipe item, a red delete button 80dp wide, and wires the delete,
     * tap, long-press and menu-open handlers.
     */
    public void setDeletedIcon() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFE, 0x3C,
                        0x2E)));
                // set item width
                deleteItem.setWidth(Helper.dip2px(80.0F));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(16);
                deleteItem.setTitleColor(Color.parseColor("#ffffff"));
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };


        listView.setMenuCreator(creator);

        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the only menu item the creator adds, the delete button.
                switch (index) {
                    case 0:
                        // Adapter items are record ids, so the full record is fetched by id before
                        // deleting. When no record matches, nothing is changed.
                        final Record mRecord = (Record) DataCenter.findFirst_db(Selector.from(Record.class).where("id", "=", listView.getAdapter().getItem(position)));
                        isSuccess = false;
                        if (mRecord != null) {

                            // The account is found through the record's accountId.
                            Account acount = (Account) DataCenter.findFirstByUuid_db(Account.class, Long.valueOf(mRecord.getAccountId()));
                            // Undoes the record's effect on the balance: an expense (isIncoming 0)
                            // was taken off as a positive amount, so it is added back; income,
                            // transfers and balance changes are subtracted as signed. This runs on
                            // the calling thread before either delete path starts.
                            acount.setMoney(acount.getMoney() + (adapter.getRt(mRecord.getTypeId()).getIsIncoming() == 0 ? mRecord.getMoney() : -mRecord.getMoney()));
                            DataCenter.update_db(acount);
                            // Transfer records are removed through DataCenter.deleteTransfer on a
                            // background SQL task; every other type goes through delete_db with a
                            // success and failure callback.
                            if (mRecord.getTypeId() == DataMocker.recordType_accountTransfer) {
                                ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
                                    @Override
                                    public void runOperate() throws Exception {
                                        isSuccess = DataCenter.deleteTransfer(mRecord);

                                    }

                                    @Override
                                    public void onOperatedEnd(Exception e) {
                                        if (!isSuccess) {

                                        }
                                        // Whatever isSuccess holds, this screen reloads and posts
                                        // record-list, records-line and account-update events.
                                        updateData();

                                        EventCenter.post(new UpdateCurFragmentEvent());
                                        EventCenter.post(new UpdateRecordsLineEvent());
                                        EventCenter.post(new UdpateAccountEvent());
                                    }
                                });


                            } else {

                                // delete
                                DataCenter.delete_db(mRecord, true, new DataCenter.OnSqlExecutedHandler() {
                                    @Override
                                    public void onSuccess() {
                                        // After a successful delete, the list and totals reload
                                        // and the same three update events are posted as for
                                        // transfers.
                                        updateData();

                                        EventCenter.post(new UpdateCurFragmentEvent());
                                        EventCenter.post(new UpdateRecordsLineEvent());
                                        EventCenter.post(new UdpateAccountEvent());
                                    }

                                    @Override
                                    public void onFailure(Exception ex) {
                                        // Only this failure path shows a toast.
                                        Toast.makeText(BillDetailActivity.this, "删除出错", Toast.LENGTH_SHORT).show();
                                    }
                                });

                            }
                        }


                        break;
                }

                return false;
            }
        });

        listView.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {

            @Override
            public void onMenuOpen(int position) {
                // Opening a row's swipe menu only logs an analytics event in account mode.
                switch (typeBillDetail) {
                    case "BILL_DETAIL_ACCOUNT_TYPE":
                        /**友盟统计点击操作*/
                        MobclickAgent.onEvent(BillDetailActivity.this, "qianbao6");

                        break;
                    case "BILL_DETAIL_RECORD_TYPE":
                        break;
                }

            }

            @Override
            public void onMenuClose(int position) {

            }
        });

        listView.setItemOnclickListener(new SwipeMenuListView.ItemOnclickListener() {

            @Override
            public void ItemOnclick(int position) {
                try {
                    // Opens the record detail for the tapped id unless the record is an
                    // account-change record. Any exception, such as a failed cast or lookup, is
                    // swallowed, and the analytics block below still runs.
                    Record oldRecord = (Record) DataCenter.findFirst_db(Selector.from(Record.class).where("id", "=", listView.getAdapter().getItem(position)));
                    if (oldRecord != null && oldRecord.getTypeId() != DataMocker.recordType_accountChange) {
                        new RecordDetailIntent(BillDetailActivity.this, (Integer) listView.getAdapter().getItem(position)).start();
                    }
                } catch (Exception e) {

                }
                try {
                    switch (typeBillDetail) {
                        case "BILL_DETAIL_ACCOUNT_TYPE":
                            MobclickAgent.onEvent(BillDetailActivity.this, "qianbao4");
                            break;
                        case "BILL_DETAIL_RECORD_TYPE":
                            break;
                    }
                } catch (Exception e) {

                }
            }
        });


        listView.setItemOnLongOnclickListener(new SwipeMenuListView.ItemOnLongOnclickListener() {

            @Override
            public void ItemOnLongOnclick(int position) {
                try {
                    // A long press opens the detail for every record type, account-change records
                    // included, unlike the plain tap.
                    new RecordDetailIntent(BillDetailActivity.this, (Integer) listView.getAdapter().getItem(position)).start();
                } catch (Exception e) {

                }
                try {
                    switch (typeBillDetail) {
                        case "BILL_DETAIL_ACCOUNT_TYPE":
                            MobclickAgent.onEvent(BillDetailActivity.this, "qianbao5");
                            break;
                        case "BILL_DETAIL_RECORD_TYPE":
                            break;
                    }
                } catch (Exception e) {

                }
            }
        });


        listView.setSwipeDirection(1);
    }

    /**
     * Builds the list for the current mode and range. On a non-empty result it creates a new
     * adapter; on an empty one it shows the placeholder instead. It then makes sure the income and
     * expense type id lists exist before computing the sums.
     */
    public void listContentInit() {
        if (!typeBillDetail.equals(
                BillDetailIntent.BILL_DETAIL_ACCOUNT_TYPE)) {
            // The record type is loaded before the query starts. Its color is applied to the
            // header just after the asynchronous call, not inside its callback.
            dataRecordType = (RecordType) DataCenter.findFirstByUuid_db(RecordType.class, Long.valueOf(uuid));

            // The callback gets three lists for the records: record ids, times and account ids,
            // all passed straight to the adapter.
            DataCenter.getRecordsDetailIdsByType(curTime, endTime, uuid, new DataCenter.OnFindRecordsIds() {
                @Override
                public void onSuccess(List recordes, List times, List accountIds) {
                    // An empty result hides the list container and does not create an adapter.
                    // While adapter stays null, each updateData keeps coming back to this method
                    // instead of updateList.
                    if (recordes == null || recordes.size() == 0) {

                        findViewById(R.id.bill_detail_empty).setVisibility(View.VISIBLE);
                        findViewById(R.id.bill_detail_pinnedhead_listview_container)
                                .setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.bill_detail_pinnedhead_listview_container)
                                .setVisibility(View.VISIBLE);
                        findViewById(R.id.bill_detail_empty).setVisibility(View.GONE);
                        adapter = new BillDetailListAdapter(BillDetailActivity.this,
                                recordes,
                                recordTypesAll, times, accountIds, benweibi);

                        // The adapter learns its container, the container gets the list and
                        // adapter, and the adapter also becomes the scroll listener. The pinned
                        // header can then follow scrolling; two headers are inflated from the same
                        // row-head layout for the container.
                        adapter.setMainContainer(listCon);
                        listCon.setListview(listView, adapter);
                        listView.setAdapter(adapter);

                        listView.setOnScrollListener(adapter);
                        listCon.setHeader(
                                getLayoutInflater().inflate(R.layout.bill_detail_list_unit_head, listView, false),
                                getLayoutInflater().inflate(R.layout.bill_detail_list_unit_head, listView, false));
                    }
                    // The title is set whatever the result, and any exception here is ignored.
                    try {
                        ((TextView) findViewById(R.id.txt_bill_detail_title))
                                .setText(dataRecordType.getTypeDesc() + BILL_DETAIL_RECORD_TYPE_NAME_LAST);
                    } catch (Exception e) {


                    }
                }

                @Override
                public void onFailure(Exception ex) {
                }
            });


            lytUp.setBackgroundColor(dataRecordType.getColor());

        } else {
            // Account mode mirrors the record-type branch but filters by accountId and takes the
            // title from the account name and the header color from the account's real color.
            dataAccount = (Account) DataCenter.findFirstByUuid_db(Account.class, Long.valueOf(uuid));

            DataCenter.getRecordsDetailIdsByAccount(curTime, endTime, uuid, new DataCenter.OnFindRecordsIds() {
                @Override
                public void onSuccess(List recordes, List times, List accountIds) {
                    Log.d("debug", "onSuccess1");
                    if (recordes == null || recordes.size() == 0) {

                        findViewById(R.id.bill_detail_empty).setVisibility(View.VISIBLE);
                        findViewById(R.id.bill_detail_pinnedhead_listview_container)
                                .setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.bill_detail_pinnedhead_listview_container)
                                .setVisibility(View.VISIBLE);
                        findViewById(R.id.bill_detail_empty).setVisibility(View.GONE);
                        adapter = new BillDetailListAdapter(BillDetailActivity.this,
                                recordes,
                                recordTypesAll, times, accountIds, benweibi);

                        adapter.setMainContainer(listCon);
                        listCon.setListview(listView, adapter);
                        listView.setAdapter(adapter);

                        listView.setOnScrollListener(adapter);
                        listCon.setHeader(
                                getLayoutInflater().inflate(R.layout.bill_detail_list_unit_head, listView, false),
                                getLayoutInflater().inflate(R.layout.bill_detail_list_unit_head, listView, false));
                    }
                    try {
                        ((TextView) findViewById(R.id.txt_bill_detail_title))
                                .setText(dataAccount.getName() + BILL_DETAIL_ACCOUNT_NAME_LAST);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Exception ex) {

                }
            });
            lytUp.setBackgroundColor(dataAccount.getColorReal());
        }
        // The income and expense type id lists are loaded only once; later calls go straight to
        // updateMoneySum.
        if (rtsIn != null) {
            updateMoneySum();
        } else {
            DataCenter.findAll_db(RecordType.class, new DataCenter.OnFindAllHandler() {
                @Override
                public void onSuccess(List _result) {

                    // Splits all record types into id lists by their income flag, true for income
                    // and false for expense.
                    rtsIn = DataCenter.getRecordTypeIdAryByIncome(_result, true);
                    rtsOut = DataCenter.getRecordTypeIdAryByIncome(_result, false);
                    updateMoneySum();
                }

                @Override
                public void onFailure(Exception ex) {


                }
            });

        }

    }

    /**
     * Runs the same queries as listContentInit but hands the results to the existing adapter
     * through setData, keeping the scroll and header wiring. An empty result only swaps the
     * visibility of the placeholder and list. It does not recompute sums; updateData does that
     * right after.
     */
    public void updateList() {

        if (!typeBillDetail.equals(
                BillDetailIntent.BILL_DETAIL_ACCOUNT_TYPE)) {

            dataRecordType = (RecordType) DataCenter.findFirstByUuid_db(RecordType.class, Long.valueOf(uuid));

            DataCenter.getRecordsDetailIdsByType(curTime, endTime, uuid, new DataCenter.OnFindRecordsIds() {
                @Override
                public void onSuccess(List recordes, List times, List accountIds) {
                    if (recordes == null || recordes.size() == 0) {
                        findViewById(R.id.bill_detail_empty).setVisibility(View.VISIBLE);
                        findViewById(R.id.bill_detail_pinnedhead_listview_container)
                                .setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.bill_detail_pinnedhead_listview_container)
                                .setVisibility(View.VISIBLE);
                        findViewById(R.id.bill_detail_empty).setVisibility(View.GONE);
                        if (adapter != null) {
                            adapter.setData(recordes, recordTypesAll, times, accountIds);

                        }
                    }
                    ((TextView) findViewById(R.id.txt_bill_detail_title))
                            .setText(dataRecordType.getTypeDesc() + BILL_DETAIL_RECORD_TYPE_NAME_LAST);
                }

                @Override
                public void onFailure(Exception ex) {


                }
            });

            lytUp.setBackgroundColor(dataRecordType.getColor());
        } else {
            dataAccount = (Account) DataCenter.findFirstByUuid_db(Account.class, Long.valueOf(uuid));

            DataCenter.getRecordsDetailIdsByAccount(curTime, endTime, uuid, new DataCenter.OnFindRecordsIds() {
                @Override
                public void onSuccess(List recordes, List times, List accountIds) {
                    Log.d("debug", "onSuccess");
                    if (recordes == null || recordes.size() == 0) {
                        findViewById(R.id.bill_detail_empty).setVisibility(View.VISIBLE);
                        findViewById(R.id.bill_detail_pinnedhead_listview_container)
                                .setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.bill_detail_pinnedhead_listview_container)
                                .setVisibility(View.VISIBLE);
                        findViewById(R.id.bill_detail_empty).setVisibility(View.GONE);
                        if (adapter != null) {
                            adapter.setData(recordes, recordTypesAll, times, accountIds);

                        }
                    }
                    ((TextView) findViewById(R.id.txt_bill_detail_title))
                            .setText(dataAccount.getName() + BILL_DETAIL_ACCOUNT_NAME_LAST);
                }

                @Override
                public void onFailure(Exception e) {
                }
            });

            lytUp.setBackgroundColor(dataAccount.getColorReal());

        }
    }


    /**
     * Totals only account-change and transfer records: each non-negative amount is added to
     * sums[0], and each negative one to sums[1], which therefore stays zero or negative. For
     * example, amounts +50, -20 and +30 give {80, -20}. Records whose content lacks
     * Record.version20Str are first passed through Record.deal171_OldRecordType, so the type check
     * sees the record after that call. Each record's content must be non-null.
     */
    public double[] getOtherSum(List<Record> listAccountDetail) {
        double[] sums = new double[2];
        sums[0] = 0.00;
        sums[1] = 0.00;

        for (Record record : listAccountDetail) {
            if (!record.getContent().contains(Record.version20Str)) {
                Record.deal171_OldRecordType(record);
            }

            if (record.getTypeId() == DataMocker.recordType_accountChange
                    || record.getTypeId() == DataMocker.recordType_accountTransfer) {
                if (record.getMoney() >= 0) {
                    sums[0] += record.getMoney();
                } else {
                    sums[1] += record.getMoney();
                }
            }
        }
        return sums;

    }

    public void updateMoneySum() {
        // Queries run on a worker thread in doInThread, and the text is set in onThreadEndCall.
        // The two money fields carry the values from the first phase to the second within this one
        // call.
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            double moneyIncome = 0;
            double moneyPayOut = 0;

            @Override
            public void doInThread() throws Exception {


                if (typeBillDetail.equals(
                        BillDetailIntent.BILL_DETAIL_ACCOUNT_TYPE)) {
                    // These two type ids are summed separately by sign through getOtherSum,
                    // because their amounts can be positive or negative.
                    List<Integer> useForFindAccountChangeAndTransfer = new ArrayList<>();
                    useForFindAccountChangeAndTransfer.add(DataMocker.recordType_accountChange);
                    useForFindAccountChangeAndTransfer.add(DataMocker.recordType_accountTransfer);
                    List<Record> listAccountDetail = DataCenter.findAll_db(Selector.from(Record.class)
                            .where("rtime", ">=", curTime)
                            .and("rtime", "<=", endTime)
                            .and("accountId", "=", uuid)
                            .and("typeId", "IN", useForFindAccountChangeAndTransfer)
                            .and("is_deleted", "=", 0));

                    // With the sums {80, -20} from above, income starts at 80 and payout at 20,
                    // since the negative part is negated to a positive payout.
                    moneyIncome = getOtherSum(listAccountDetail)[0];
                    moneyPayOut = -getOtherSum(listAccountDetail)[1];


                    // Adds the total of every income-type record to the income started above. If
                    // reading the sum throws, for example when there is no value, income keeps
                    // only its other-sum part.
                    DbModel model = DataCenter.findDbModelFirst_db(DbModelSelector.from(Record.class)
                            .select("sum(money)")
                            .where("rtime", ">=", curTime)
                            .and("rtime", "<=", endTime)
                            .and("accountId", "=", uuid)
                            .and("typeId", "IN", rtsIn)
                            .and("is_deleted", "=", 0));
                    try {
                        moneyIncome += model.getDouble("sum(money)");
                    } catch (Exception e) {

                    }
                    // Expense-type amounts are added as stored, the same way the delete code
                    // treats an expense amount as a positive sum taken off the balance.
                    model = DataCenter.findDbModelFirst_db(DbModelSelector.from(Record.class)
                            .select("sum(money)")
                            .where("rtime", ">=", curTime)
                            .and("rtime", "<=", endTime)
                            .and("accountId", "=", uuid)
                            .and("typeId", "IN", rtsOut)
                            .and("is_deleted", "=", 0));
                    try {
                        moneyPayOut += model.getDouble("sum(money)");
                    } catch (Exception e) {

                    }
                } else {
                    // Record-type mode sums every record of this one type into moneyPayOut,
                    // whichever direction the type has; the label chosen below decides how it
                    // reads.
                    DbModel model = DataCenter.findDbModelFirst_db(DbModelSelector.from(Record.class)
                            .select("sum(money)")
                            .where("rtime", ">=", curTime)
                            .and("rtime", "<=", endTime)
                            .and("typeId", "=", uuid)
                            .and("is_deleted", "=", 0));
                    try {
                        moneyPayOut += model.getDouble("sum(money)");
                    } catch (Exception e) {

                    }

                }


            }

            @Override
            public void onThreadEndCall(Exception e) {

                // The currency symbol comes first in every amount, or nothing when no currency was
                // found.
                String ye = "";
                if (benweibi != null) {
                    ye = benweibi.getSymbol();
                }


                // Account mode shows the two-value income and expense block; record-type mode
                // shows the single labeled total.
                if (typeBillDetail.equals(
                        BillDetailIntent.BILL_DETAIL_ACCOUNT_TYPE)) {
                    findViewById(R.id.bill_detail_record_sum_con).setVisibility(View.GONE);
                    findViewById(R.id.bill_detail_account_sum_con).setVisibility(View.VISIBLE);
                    txtSumIn.setText(ye + Helper.formatNumber(moneyIncome));
                    if (moneyPayOut == 0) {
                        moneyPayOut = 0;
                    }

                    txtSumOut.setText(ye + Helper.formatNumber(moneyPayOut));
                } else {
                    findViewById(R.id.bill_detail_record_sum_con).setVisibility(View.VISIBLE);
                    findViewById(R.id.bill_detail_account_sum_con).setVisibility(View.GONE);
                    TextView sumName = (TextView) findViewById(R.id.bill_detail_txt_sum_name);
                    TextView sumMoney = (TextView) findViewById(R.id.bill_detail_txt_sum_money);
                    if (moneyPayOut == 0) {
                        moneyPayOut = 0;
                    }
                    // The record type is reloaded here when the list load has not set it yet,
                    // since the label depends on its income flag.
                    if (dataRecordType == null) {
                        dataRecordType = (RecordType) DataCenter.findFirstByUuid_db(RecordType.class, Long.valueOf(uuid));

                    }
                    // Defaults to 1 so that a failed lookup shows the income label.
                    int isInCome = 1;
                    try {
                        isInCome = dataRecordType.getIsIncoming();
                    } catch (Exception e1) {

                        e1.printStackTrace();

                    }


                    if (isInCome == 1) {
                        sumName.setText("收入");
                        sumMoney.setText(ye + Helper.formatNumber(moneyPayOut));
                    } else {
                        sumName.setText("支出");
                        sumMoney.setText(ye + Helper.formatNumber(moneyPayOut));
                    }

                }


            }
        });

    }


    /**
     * Enter animation slides in from the right; exit below slides out to the right.
     */
    @Override
    public void animateEnter() {
        SwitchLayout.getSlideFromRight(this, false, null);
    }

    @Override
    public void animateExit() {
        SwitchLayout.getSlideToRight(this, true, null);
    }

    @Override
    public void onBackPressed() {
        // The exit goes through an IntentController subclass, and IntentController decides when
        // CanDO runs; CanDO then closes the screen with the exit animation.
        new IntentController(this) {
            @Override
            public void CanDO() {
                BillDetailActivity.this.finishWithAnimation(true);
            }
        };
    }
}
