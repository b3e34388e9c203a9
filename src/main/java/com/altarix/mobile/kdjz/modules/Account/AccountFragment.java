/*
 * Shows the user's accounts as a drag-sortable list, with a header giving the total balance and
 * footer rows for a promotional entry, an add button and a spacer. On first selection,
 * onFragmentSelect loads the account types, then init reads the accounts on a worker thread and
 * builds the list and button listeners when that thread ends. Later selections and bus events call
 * updateUI, which reloads the accounts, recomputes the total and refreshes the adapter. The field
 * data is shared by the adapter, the total, drag-reordering and item clicks. A row's touch-down
 * records time and position, and the list's item-click callback reads them back in startIntent.
 */
package com.altarix.mobile.kdjz.modules.Account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.altarix.mobile.kdjz.BaseClass.BaseFragmentActivity;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Helper.BitmapHelperQN;
import com.altarix.mobile.kdjz.Helper.DataBase;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.ThreadAutoCall;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.AccountType;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.DragSortListView.DragSortListView;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.common.BaseLoadingFragment;
import com.altarix.mobile.kdjz.common.Events.DataRebuildEvent;
import com.altarix.mobile.kdjz.common.Events.LoginOrRegisterClosEvent;
import com.altarix.mobile.kdjz.common.Events.LogoutClosEvent;
import com.altarix.mobile.kdjz.common.Events.OnAutoRecordFinishEvent;
import com.altarix.mobile.kdjz.common.Events.UdpateAccountEvent;
import com.altarix.mobile.kdjz.common.IntentCustom.AccountTransferIntent;
import com.altarix.mobile.kdjz.common.IntentCustom.AddAccountIntent;
import com.altarix.mobile.kdjz.common.IntentCustom.BillDetailIntent;
import com.altarix.mobile.kdjz.common.IntentCustom.UserCenterIntent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.modules.WebView.MoneyActivity;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AccountFragment extends BaseLoadingFragment {


    /**
     * Current non-deleted accounts in display order; loadData replaces this list, and the adapter
     * reads it through getCount and getView rather than through the list it was built with.
     */
    private List<Account> data;
    /**
     * Cached account types; stays null until onFragmentSelect's lookup succeeds, and
     * getAccountType needs it non-null.
     */
    private List<AccountType> accountTypes;
    public DragSortListView mListView;
    public listViewAdapter adapter;
    private View viewZonge;
    private View jiedaizhongxing;
    private BaseFragmentActivity context;
    private DbUtils db;
    /**
     * Currency symbol put before the total; empty when the current book or its currency cannot be
     * resolved.
     */
    private String mSymbol = "";
    public AccountAddActivity ft;
    /**
     * Time of the most recent touch-down on a row, paired with tag (that row's position);
     * startIntent reads both.
     */
    private long time = 0;
    private int tag;
    /**
     * Count shown on the promotional footer row; it starts from the current time and grows by a
     * random 0 to 9 on each click of that row.
     */
    private long seed = (System.currentTimeMillis() / 60 - 24160000000l) / 1000;

    /**
     * Removes accounts that share a uuid, keeping the copy nearest the front. The loop runs from
     * the end, and put returns the entry already stored for that uuid, which is the later copy.
     * Example: uuids [5, 7, 5] put index 2, then 1, then 0; at index 0 put returns the index-2
     * account, which is removed from the list and deleted from the database, leaving [5, 7]. The
     * replaced entry sits above i, so removing it does not shift the indices still to be visited.
     */
    private void checkAccountList(List<Account> accounts) {
        Map<Long, Account> accountMap = new HashMap<Long, Account>();
        for (int i = accounts.size() - 1; i >= 0; i--) {
            Account a = accountMap.put(accounts.get(i).getUuid(), accounts.get(i));
            if (a != null) {
                accounts.remove(a);
                DataCenter.delete_db_real(a);
            }
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Listeners for the add-account and transfer buttons. Their views are found through the
     * activity, so they must already be in its hierarchy; init calls this only after listViewInit
     * has built the list.
     */
    private void clickListenInit() {
        context.findViewById(R.id.account_show_addAccount).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                new AddAccountIntent(getActivityBase()).startForResult();
                MobclickAgent.onEvent(getActivity(), "qianbao12");
            }
        });
        context.findViewById(R.id.account_zhuanzhang_button).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                new AccountTransferIntent(getActivityBase(), null).startForResult();
                MobclickAgent.onEvent(getActivity(), "qianbao16");
            }
        });
    }


    /**
     * @描述 每个帐户的具体信息
     */
    private void listViewInit() {
        // The adapter gets data as it is now; after loadData reassigns the field, getCount and
        // getView still follow the new list.
        adapter = new listViewAdapter(getActivityBase(), R.layout.myaccount_list_item, data);
        mListView = (DragSortListView) context.findViewById(R.id.myaccount_listview);
        viewZonge = (View) context.getLayoutInflater().inflate(R.layout.accountshow_header_item, null);
        TextView textView_sum = (TextView) viewZonge.findViewById(R.id.myaccount_txt_sum);
        // The header total is computed once here; loadData and updateUI refresh it later.
        textView_sum.setText(mSymbol + " " + Helper.formatNumber(numAllAccount()));
        mListView.addHeaderView(viewZonge);

        View viewlicai = (View) context.getLayoutInflater().inflate(R.layout.myaccount_list_item, null);
        TextView viewlicai_accountName = (TextView) viewlicai.findViewById(R.id.myaccount_list_name_text);
        TextView viewlicai_accountDesc = (TextView) viewlicai.findViewById(R.id.myaccount_list_desc_text);
        TextView viewlicai_accountMoney = (TextView) viewlicai.findViewById(R.id.myaccount_list_money_text);
        ImageView viewlicai_img = (ImageView) viewlicai.findViewById(R.id.myaccount_list_img);
        RelativeLayout viewlicai_lyt = (RelativeLayout) viewlicai.findViewById(R.id.myaccount_list_unit_con);

        viewlicai_accountName.setText("理财投资");
        viewlicai_accountDesc.setText("随存随取，超高收益");
        viewlicai_accountMoney.setText(seed + "人申请");
        viewlicai_img.setImageResource(R.drawable.licai);
        GradientDrawable myGrad = (GradientDrawable) viewlicai_lyt.getBackground();
        myGrad.setColor(Color.parseColor("#f3955d")); //背景颜色
        viewlicai.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                new IntentController(getActivity()) {
                    @Override
                    public void CanDO() {
                        Intent intent = new Intent(getActivity(), MoneyActivity.class);
                        startActivity(intent);
                    }
                };

            }
        });
        // This row is added as the first footer; its click opens MoneyActivity through
        // IntentController and bumps seed, which onResume shows again.
        jiedaizhongxing = (View) context.getLayoutInflater().inflate(R.layout.myaccount_list_item, null);
        TextView viewjiedai_accountName = (TextView) jiedaizhongxing.findViewById(R.id.myaccount_list_name_text);
        TextView viewjiedai_accountDesc = (TextView) jiedaizhongxing.findViewById(R.id.myaccount_list_desc_text);
        TextView viewjiedai_accountMoney = (TextView) jiedaizhongxing.findViewById(R.id.myaccount_list_money_text);
        ImageView viewjiedai_img = (ImageView) jiedaizhongxing.findViewById(R.id.myaccount_list_img);
        RelativeLayout viewjiedai_lyt = (RelativeLayout) jiedaizhongxing.findViewById(R.id.myaccount_list_unit_con);

        viewjiedai_accountName.setText(MoneyActivity.title);
        viewjiedai_accountDesc.setText("免费办卡 极速贷款");
        viewjiedai_accountMoney.setText(seed + "人申请");
        viewjiedai_img.setImageResource(R.drawable.jiedai);
        // Recolours the row's background shape, so the layout's background must be a
        // GradientDrawable or the cast fails.
        GradientDrawable myGrad1 = (GradientDrawable) viewjiedai_lyt.getBackground();
        myGrad1.setColor(Color.parseColor("#ab92ed")); //背景颜色
        jiedaizhongxing.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                new IntentController(getActivity()) {
                    @Override
                    public void CanDO() {
                        Intent intent = new Intent(getActivity(), MoneyActivity.class);
                        startActivity(intent);
                        seed += new Random().nextInt(10);
                    }
                };

            }
        });
        mListView.addFooterView(jiedaizhongxing);

        //增加添加帐户的按钮
        View viewbtn = (View) context.getLayoutInflater().inflate(R.layout.account_show_addbutton, null);
        mListView.addFooterView(viewbtn);

        //增加一个空白项
        View viewnull = (View) context.getLayoutInflater().inflate(R.layout.accountshow_null_item, null);
        mListView.addFooterView(viewnull);

        mListView.setAdapter(adapter);
        // After a drag, the moved account is spliced into its new place and every account's
        // orderIndex is rewritten to its position and saved. Example: [A, B, C] with from 0 and to
        // 2 becomes [B, C, A] with indexes 0, 1, 2.
        mListView.setDropListener(new DragSortListView.DropListener() {

            @Override
            public void drop(int from, int to) {
                MobclickAgent.onEvent(getActivity(), "qianbao17");
                //让账户排序优先参照账户原有的索引
                //用index来做排序的判断标准
                Account item = data.get(from);
                data.remove(item);
                data.add(to, item);
                adapter.notifyDataSetChanged();

                for (int i = 0; i < data.size(); i++) {
                    Account a = data.get(i);
                    a.setOrderIndex(i);
                    DataCenter.update_db(a);
                }
            }
        });
        // The callback gets no position; startIntent falls back on the time and position recorded
        // by the row's touch listener.
        mListView.SetMyOntemClickListener(new DragSortListView.MyOnItemClickListener() {

            @Override
            public void MyOnItemClick() {
                MobclickAgent.onEvent(getActivity(), "qianbao1");
                startIntent();
            }
        });

    }

    /**
     * Throws DbException from the query; both callers replace data with an empty list on failure.
     */
    private void loadData() throws DbException {

        data = DataCenter.findAll_db(Selector.from(Account.class).where("is_deleted", "=", 0));

        // Sort first, then drop duplicates, so the copy kept for each uuid is the one the sort
        // places first.
        data = Helper.AccountSort(data);
        checkAccountList(data);

        for (int i = 0; i < data.size(); i++) {

            final Account a = data.get(i);
            final int finalI = i;
            // Each account's balance is recalculated asynchronously; a changed value is stored on
            // the account, saved and shown.
            DataCenter.getLastAccountMoney(a.getUuid(), true, new DataCenter.OnGetCalculationResults() {
                @Override
                public void onFailure(Exception ex) {
                    Log.d("debug", "getLastAccountMoney onFailure");
                    ex.printStackTrace();
                }

                @Override
                public void onSuccess(double calCount) {
                    if (a.getMoney() != calCount) {
                        a.setMoney(calCount);
                        DataCenter.update_db(a);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }

                    // The header total is recomputed only when the callback for the last index
                    // arrives, with the index checked against the current size of data.
                    if (finalI == data.size() - 1) {
                        try {
                            TextView textView_sum = (TextView) viewZonge.findViewById(R.id.myaccount_txt_sum);
                            textView_sum.setText(mSymbol + " " + Helper.formatNumber(numAllAccount()));
                        } catch (Exception e) {
                            //异步引起的不一致，造成的空引用错误，屏蔽处理
                        }

                    }
                    Log.d("debug", a.getName() + ":" + calCount + "");
                }
            });

        }


    }


    @Override
    public void init() {
        super.init();
        // Inflates the page into the base class container; later findViewById calls on mContainer
        // depend on this.
        mContainer.addView(getLayoutInflater(null).inflate(R.layout.account_layout, null, false));

        mContainer.findViewById(R.id.myaccount_usercenter).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new UserCenterIntent(getActivityBase()).start();
                MobclickAgent.onEvent(getActivity(), "qianbao19");
            }
        });

        //添加列表数据
        mSymbol = "";
        // Any failure while reading the user, the current book or its currency leaves the symbol
        // empty.
        try {

            ListBook l = (ListBook) DataCenter.findFirstByUuid_db(ListBook.class, DataCenter.getUser().getUsedBookUuid());
            String symbol = l.getUsedCurrency();
            mSymbol = ResManager.getCurrencyByEnglishName(symbol).getSymbol();
        } catch (Exception e) {
            mSymbol = "";
        }
        // Accounts are loaded off the main view code; the list and button listeners are built only
        // in the end callback, once data is set. On a DbException, data becomes an empty list.
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            @Override
            public void doInThread() throws Exception {
                try {
                    loadData();
                } catch (DbException e) {
                    e.printStackTrace();
                    data = new ArrayList<Account>();
                }
            }

            @Override
            public void onThreadEndCall(Exception w) {
                listViewInit();
                clickListenInit();
            }
        });

        try {
            setLoginUI();
        } catch (Exception e) {
            //异步引起的不一致
        }

    }


    /**
     * First call runs init; once isInit is set, later calls only refresh through updateUI.
     * Exceptions are printed, not passed on.
     */
    public void initpre() {
        try {
            if (isInit) {
                updateUI();
            } else {

                init();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sums the balances in data; an empty list gives 0. Example: balances 10.5 and -3 give 7.5.
     * data must not be null.
     */
    public double numAllAccount() {
        double numAll = 0;
        for (int i = 0; i < data.size(); i++) {
            Account a = data.get(i);
            numAll += a.getMoney();
        }
        return numAll;
    }

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        public TextView accountName;
        public TextView accountDesc;
        public TextView accountMoney;
        public ImageView img;
        public RelativeLayout lyt;

    }

    class listViewAdapter extends ArrayAdapter {

        public listViewAdapter(Context context, int resource, List objects) {
            super(context, resource, objects);
        }

        /**
         * Linear search of accountTypes by uuid. When nothing matches, a new empty AccountType is
         * returned, so the result is never null. Example: typeId 3 with types [1, 3] returns the
         * second; typeId 9 returns an empty type.
         */
        public AccountType getAccountType(long typeId) {
            AccountType result = null;
            int j = 0;
            for (; j < accountTypes.size(); j++) {
                if (accountTypes.get(j).getUuid() == typeId) {
                    break;
                }
            }

            result = (j < accountTypes.size()) ? accountTypes.get(j) : new AccountType();
            return result;
        }

        /**
         * Counts the field data rather than the list held by ArrayAdapter, so the row count
         * follows each reload.
         */
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = (View) context.getLayoutInflater().inflate(R.layout.myaccount_list_item, null);
                holder.accountName = (TextView) convertView.findViewById(R.id.myaccount_list_name_text);
                holder.accountDesc = (TextView) convertView.findViewById(R.id.myaccount_list_desc_text);
                holder.accountMoney = (TextView) convertView.findViewById(R.id.myaccount_list_money_text);
                holder.img = (ImageView) convertView.findViewById(R.id.myaccount_list_img);
                holder.lyt = (RelativeLayout) convertView.findViewById(R.id.myaccount_list_unit_con);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Account item = (Account) data.get(position);
            GradientDrawable myGrad = (GradientDrawable) holder.lyt.getBackground();
            try {

                // Colour errors are printed and the row keeps its previous background colour.
                myGrad.setColor(item.getColorReal()); //背景颜色
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.accountName.setText(item.getName());
            AccountType tempAccountType = getAccountType(item.getTypeId());
            if (tempAccountType != null) {
                holder.accountDesc.setText(tempAccountType.getDesc());
                String moneyStr = String.valueOf(item.getMoney());

                moneyStr = moneyStr.equals("") ? "0" : moneyStr;
                holder.accountMoney.setText(Helper.formatNumber(moneyStr));

                holder.img.setImageBitmap(ResManager.getPayAccountTypeIconBitmap((int) item.getTypeId()));
            }

            // Returning false leaves the event to the list, so dragging and clicking still work;
            // only the touch-down time and position are recorded.
            holder.lyt.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            time = System.currentTimeMillis();
                            tag = position;
                            break;

                        case MotionEvent.ACTION_MOVE:
                            break;
                        case MotionEvent.ACTION_UP:
                            break;
                    }
                    return false;
                }
            });

            return convertView;
        }
    }


    /**
     * Opens the bill detail for the last touched account only when the click comes within 300 ms
     * of its touch-down, dated now. Example: touch-down at 1000 and click at 1250 gives 250, which
     * opens it; a click at 1400 does not.
     */
    public void startIntent() {
        long time2 = System.currentTimeMillis();
        if (time2 - time <= 300) {
            Account account = data.get(tag);
            new BillDetailIntent(getActivityBase()).start(
                    account.getUuid(),
                    BillDetailIntent.BILL_DETAIL_ACCOUNT_TYPE,
                    Calendar.getInstance().getTimeInMillis()
            );
        }

    }

    public void updateAccountMain() {

    }

    public void updateUI() {
        updateUI(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is kept here; clickListenInit, listViewInit and getView inflate and find
        // views through it.
        context = getActivityBase();
        db = DataBase.getInstance();
        // Registered for the whole fragment lifetime; onDestroy unregisters before the base
        // teardown.
        EventCenter.register(this);
    }

    @Override
    public void onDestroy() {
        EventCenter.unRegister(this);
        super.onDestroy();
    }


    ///接收eventbus消息
    public void onLoginOrRegisterEvent(LogoutClosEvent event) {
        // Ignored until init has run, because the views touched here do not exist before then.
        if (isInit) {
            setLoginUI();
            updateUI();
        }
    }

    public void onLoginOrRegisterEnd(LoginOrRegisterClosEvent event) {
        if (isInit) {
            setLoginUI();
        }
    }

    @Override
    public void onFragmentSelect() {
        // The types are fetched once and cached. onFailure does nothing, so accountTypes stays
        // null and the next selection tries again. The onSuccess parameter data is the type list
        // and hides the field of the same name.
        if (accountTypes != null) {
            initpre();
        } else {

            DataCenter.findAll_db(AccountType.class, new DataCenter.OnFindAllHandler() {
                @Override
                public void onFailure(Exception e) {

                }

                @Override
                public void onSuccess(List data) {
                    accountTypes = data;
                    initpre();
                }
            });
        }
    }

    public void setLoginUI() {
        CircleImageView userimg = (CircleImageView) mContainer.findViewById(R.id.myaccount_usercenter_icon);
        User user = DataCenter.getUser();
        // Shows the default icon with no border when there is no user, the user is not logged in,
        // or the head image is empty or the text "null"; otherwise it loads the photo at 24 dp
        // square with a 1 dp border.
        if (user == null || !user.isUserLogin() || user.getImgHead().equals("") || user.getImgHead().equals("null")) {
            userimg.setBorderWidth(0);

            userimg.setImageResource(R.drawable.zhangben_mingxi_caidan_hei);
        } else {
            BitmapHelperQN.display_head_photo(userimg, user.getImgHead(), getActivityBase(), Helper.dip2px(24), Helper.dip2px(24), null);
            userimg.setBorderColor(0xff655f5f);
            userimg.setBorderWidth(Helper.dip2px(1));
        }
    }

    /**
     * Runs on the main thread and calls loadData synchronously, unlike init. Each step has its own
     * try, so if the header or adapter is not built yet, the steps after it still run.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void updateUI(UdpateAccountEvent event) {
        mSymbol = "";
        try {
            ListBook l = (ListBook) DataCenter.findFirstByUuid_db(ListBook.class, DataCenter.getUser().getUsedBookUuid());
            String symbol = l.getUsedCurrency();
            mSymbol = ResManager.getCurrencyByEnglishName(symbol).getSymbol();
        } catch (Exception e) {
            mSymbol = "";
        }
        try {
            loadData();
        } catch (DbException e) {
            e.printStackTrace();
            data = new ArrayList<Account>();
        }
        try {
            TextView textView_sum = (TextView) viewZonge.findViewById(R.id.myaccount_txt_sum);
            textView_sum.setText(mSymbol + " " + Helper.formatNumber(numAllAccount()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            //异步引起的不一致
        }

        try {
            setLoginUI();
        } catch (Exception e) {
            //异步引起的不一致
        }


    }


    ///接收eventbus消息
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void OnAutoRecordFinish(OnAutoRecordFinishEvent event) {
        Log.d("debug", "Account OnAutoRecordFinish");
        updateUI();
    }

    /**
     * 数据转换
     */
    public void onDataRebuild(DataRebuildEvent event) {
        setLoginUI();
        updateUI();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The footer row is null until listViewInit runs, and that exception is caught; otherwise
        // the count is reshown, including any increase from its last click.
        try {
            TextView textView_money = (TextView) jiedaizhongxing.findViewById(R.id.myaccount_list_money_text);
            textView_money.setText(seed + "人申请");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
