/*
 * Lets the user choose a base currency and a list of exchange-rate target currencies for the
 * account books, showing the rates of the default book. onCreate registers for events and builds
 * the views, then InitData loads the default book and all non-deleted books, and Updata fills
 * rateList from the database for the list adapter. Deleting a row rewrites the rate list of every
 * book at once, while leaving the screen copies the default book's base currency and rates onto
 * all books, saves them and posts update events. Selection screens for the base currency and for
 * new rates report back through UpdateCurrencyEvent, which reloads the books and calls Updata
 * again.
 */
package com.altarix.mobile.kdjz.modules.UserCenter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.Currency;
import com.altarix.mobile.kdjz.Models.ExchangeRate;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.BaseSwipeAdapter;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.NoScorllSwipeMenuListView;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenu;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenuCreator;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenuItem;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenuListView;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceXh;
import com.altarix.mobile.kdjz.common.Events.BuggetActivityCloseEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateCurFragmentEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateCurrencyEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateRecordsLineEvent;
import com.altarix.mobile.kdjz.common.IntentCustom.SelectCurrencyIntent;
import com.altarix.mobile.kdjz.event.EventCenter;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CurrencySettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Rates shown in the list, one per target currency name in the default book's rate list that
     * has a database row; it stays null until Updata runs with a base currency set, which the
     * adapter's getCount allows for.
     */
    private List<ExchangeRate> rateList;
    /**
     * Books not marked deleted; changes made on this screen are copied onto each of them before
     * saving.
     */
    private List<ListBook> booksArray;
    private NoScorllSwipeMenuListView listview;
    private LinearLayout benweibi_layout;
    private TextViewTypeFaceXh benweibi_text;
    private TextViewTypeFaceXh currency_updatetime;
    /**
     * Base currency of the default book, looked up by its English name in Updata.
     */
    private Currency benweibi;
    private ScrollView scrollView;
    /**
     * Book whose settings are shown and edited; it falls back to the first non-deleted book when
     * the default uuid finds no row.
     */
    private ListBook defaultbook;
    private CurrencyAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.currencysetting_activity);

        // Registered before the data loads so updateUI can receive UpdateCurrencyEvent from the
        // selection screens; onDestroy unregisters.
        EventCenter.register(this);

        InitView();
        // Needs the views from InitView, since InitData attaches the adapter, footer and listeners
        // to listview.
        InitData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventCenter.unRegister(this);
    }

    private void InitView() {
        findViewById(R.id.currency_setting_back).setOnClickListener(this);

        listview = (NoScorllSwipeMenuListView) findViewById(R.id.currency_listview);
        benweibi_layout = (LinearLayout) findViewById(R.id.benweibi_layout);
        benweibi_layout.setOnClickListener(this);

        benweibi_text = (TextViewTypeFaceXh) findViewById(R.id.benweibi_text);

        currency_updatetime = (TextViewTypeFaceXh) findViewById(R.id.currency_updatetime);

        scrollView = (ScrollView) findViewById(R.id.currency_setting_scroll);
    }

    private void InitData() {
        //获取默认账本
        defaultbook = (ListBook) DataCenter.findFirstByUuid_db(ListBook.class, DataMocker.list_book_id_default);
        //所有账本
        booksArray = DataCenter.findAll_db(Selector.from(ListBook.class).where("is_deleted", "=", 0));

        // With no default book and no books left, defaultbook stays null, but the branch below
        // then closes the screen instead of using it.
        if (defaultbook == null) {
            if (booksArray.size() > 0) {
                defaultbook = booksArray.get(0);
            }
        }

        // An empty book list closes the screen at once instead of building the list.
        if (booksArray.size() != 0) {
            mAdapter = new CurrencyAdapter();

            // The add-rate row is a footer, so it stays below the rates and its click reaches
            // onClick as rate_additem_view; it is added before setAdapter.
            View addItemview = getLayoutInflater().inflate(R.layout.rate_additem_layout, null);
            addItemview.findViewById(R.id.rate_additem_view).setOnClickListener(this);
            listview.addFooterView(addItemview);
            listview.setAdapter(mAdapter);

            // create a MenuCreator
            SwipeMenuCreator creator = new SwipeMenuCreator() {

                @Override
                public void create(SwipeMenu menu) {
                    // create "delete" item
                    SwipeMenuItem openItem = new SwipeMenuItem(
                            CurrencySettingActivity.this);
                    // set item background
                    openItem.setBackground(new ColorDrawable(Color.rgb(254, 60,
                            46)));
                    // set item width
                    openItem.setWidth(Helper.dip2px(80));
                    // set item title
                    openItem.setTitle("删除");
                    // set item title fontsize
                    openItem.setTitleSize(16);
                    // set item title font color
                    openItem.setTitleColor(Color.parseColor("#ffffff"));
                    // add to menu
                    menu.addMenuItem(openItem);
                }
            };
            // Each row gets one red delete button, 80 dp wide, so the only menu index handled is
            // 0.
            listview.setMenuCreator(creator);
            listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                    switch (index) {
                        case 0:
                            new IntentController(CurrencySettingActivity.this) {

                                @Override
                                public void CanDO() {
                                    // delete
                                    ExchangeRate deleteRate = null;
                                    try {
                                        // getItem goes through the list's own adapter, which can
                                        // wrap CurrencyAdapter once a footer is added; if the
                                        // lookup throws, deleteRate stays null and removeOneRate
                                        // returns without change.
                                        deleteRate = (ExchangeRate) listview.getAdapter().getItem(position);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    removeOneRate(deleteRate);
                                }
                            };
                            break;
                    }
                    return false;
                }
            });

            listview.setItemOnclickListener(new SwipeMenuListView.ItemOnclickListener() {
                @Override
                public void ItemOnclick(int position) {
                    // Row taps pass through an IntentController with an empty CanDO, so a tap does
                    // nothing else.
                    new IntentController(CurrencySettingActivity.this) {

                        @Override
                        public void CanDO() {
                        }
                    };
                }
            });

            // Posted so the scroll runs after the pending layout pass, leaving the view at the top
            // once the list has been filled.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                }
            });

            Updata();
        } else {
            finishWithAnimation(false);
        }
    }

    private void Updata() {
        // Rates are only loaded when a base currency is set; otherwise a null currency is replaced
        // by an empty string.
        if (defaultbook.getUsedCurrency() != null && !defaultbook.getUsedCurrency().equals("")) {
            benweibi = DataCenter.findCurrencyByEName(defaultbook.getUsedCurrency());

            benweibi_text.setText(benweibi.getChineseName() + benweibi.getEnglishName());

            rateList = new ArrayList<>();
            // For a base currency CNY and a rate list of USD and JPY, this looks up the CNY to USD
            // and CNY to JPY rows; if only the USD row exists, one row is listed and its update
            // time is shown.
            Iterator iterator = defaultbook.getRateArrayList().iterator();
            while (iterator.hasNext()) {
                String eng = (String) iterator.next();
                ExchangeRate rate = (ExchangeRate) DataCenter.findFirst_db(Selector.from(ExchangeRate.class)
                        .where("SourceCurrencyEnglishName", "=", benweibi.getEnglishName())
                        .and("TargetCurrencyEnglishName", "=", eng));

                if (rate != null) {
                    rateList.add(rate);
                }
            }

            // The update time is taken from the first rate only, and hidden when no rate was
            // found.
            if (rateList.size() <= 0) {
                currency_updatetime.setVisibility(View.GONE);
            } else {
                currency_updatetime.setVisibility(View.VISIBLE);
                currency_updatetime.setText("汇率更新于" + rateList.get(0).getLastUpdate());
            }

            mAdapter.notifyDataSetChanged();
        } else {
            // Normalises a null currency to an empty string in memory; nothing is saved here.
            defaultbook.setUsedCurrency("");
        }
    }

    /**
     * Reads rateList directly, so Updata must call notifyDataSetChanged after replacing it.
     */
    class CurrencyAdapter extends BaseSwipeAdapter {
        @Override
        public int getCount() {
            return rateList != null ? rateList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return rateList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so ids can't tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ExchangeRate rate = rateList.get(position);
            final ViewHolder holder;
            // Recycled rows keep their ViewHolder in the view tag; new rows inflate the layout and
            // store the holder once.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.rate_item_layout, null);

                holder.chinese = (TextView) convertView.findViewById(R.id.currency_item_chinese);
                holder.english = (TextView) convertView.findViewById(R.id.currency_item_english);
                holder.symbol = (TextView) convertView.findViewById(R.id.currency_item_symbol);
                holder.rate = (TextView) convertView.findViewById(R.id.currency_item_rate);

                convertView.setTag(holder);
            }

            // Names and symbol come from the currency table by the rate's target name; if none is
            // found, those fields keep whatever text the row view already had.
            Currency currency = DataCenter.findCurrencyByEName(rate.TargetCurrencyEnglishName);
            if (currency != null) {
                holder.chinese.setText(currency.getChineseName());
                holder.english.setText(currency.getEnglishName());
                holder.symbol.setText(currency.getSymbol());
            }
            // The net rate is shown as Java prints the number, without formatting.
            holder.rate.setText(String.valueOf(rate.getNetRate()));

            return convertView;
        }

        class ViewHolder {
            TextView chinese;
            TextView english;
            TextView symbol;
            TextView rate;
        }
    }

    /**
     * Removes the target currency from the rate list of every book, not just the default one, and
     * saves them all.
     */
    private void removeOneRate(ExchangeRate rate) {
        if (rate == null) return;

        List<String> removeList = new ArrayList<>();
        // Works on a copy of the default book's list; remove with a String drops only the first
        // matching name.
        removeList.addAll(defaultbook.getRateArrayList());
        try {
            removeList.remove(rate.getTargetCurrencyEnglishName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // All books, and defaultbook as well, end up holding this same list instance.
        for (ListBook book : booksArray) {
            book.setRateArrayList(removeList);
        }

        defaultbook.setRateArrayList(removeList);

        // Only the books are passed for saving; the ExchangeRate row itself is not deleted here,
        // only its name leaves the book lists.
        DataCenter.updateAll_db(booksArray, true, false, null);
        rateList.remove(rate);

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Both the system back key and the on-screen back button come here; CanDO pushes the
        // default book's currency and rates onto every book before saving.
        new IntentController(this) {
            @Override
            public void CanDO() {
                for (ListBook book : booksArray) {
                    book.setUsedCurrency(defaultbook.getUsedCurrency());
                    book.setRateList(defaultbook.getRateList());
                }
                // The screen closes whether saving succeeds or fails, but the update events are
                // posted only on success.
                DataCenter.updateAll_db(booksArray, true, true, new DataCenter.OnSqlExecutedHandler() {
                    @Override
                    public void onSuccess() {
                        //对账本list界面的通知
                        EventCenter.post(new BuggetActivityCloseEvent());
                        EventCenter.post(new UpdateCurrencyEvent());
                        EventCenter.post(new UpdateRecordsLineEvent());
                        EventCenter.post(new UpdateCurFragmentEvent());

                        finishWithAnimation(true);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        finishWithAnimation(true);
                    }
                });
            }
        };
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.currency_setting_back:
                onBackPressed();
                break;
            case R.id.benweibi_layout:
                // Mode 1 picks the base currency and mode 2 adds a rate target, both for
                // defaultbook; adding is refused until a base currency exists, because rates are
                // looked up by it.
                SelectCurrencyIntent intent1 = new SelectCurrencyIntent(CurrencySettingActivity.this, 1, defaultbook);
                intent1.start();
                break;
            case R.id.rate_additem_view:
                if (defaultbook.getUsedCurrency() != null && !defaultbook.getUsedCurrency().equals("")) {
                    SelectCurrencyIntent intent2 = new SelectCurrencyIntent(CurrencySettingActivity.this, 2, defaultbook);
                    intent2.start();
                } else {
                    Helper.showToast("请先设置本位币");
                }
                break;

        }
    }

    /**
     * Reloads the default book by its own uuid rather than the default id, so a fallback book
     * stays selected, and re-reads all books so later saves start from the stored rows.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void updateUI(UpdateCurrencyEvent event) {
        //把账本刷新一遍
        defaultbook = (ListBook) DataCenter.findFirstByUuid_db(ListBook.class, defaultbook.getUuid());
        booksArray = DataCenter.findAll_db(Selector.from(ListBook.class).where("is_deleted", "=", 0));

        Updata();
    }
}
