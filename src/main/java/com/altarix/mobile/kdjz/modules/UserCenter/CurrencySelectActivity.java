/*
 * Lets the user pick a ledger book's base currency (single-select mode) or toggle a set of extra
 * currencies (multi-select mode), then rewrites stored amounts and rates to match. onCreate reads
 * the "book" and "mode" extras, InitView builds the candidate list from the local exchange rates,
 * and MyAdapter draws the rows and sends each tap to the handler for the current mode. In single
 * mode, a book with no base currency yet goes through a confirmation and FristSingleSelectClick;
 * otherwise SingleSelectClick converts every budget and record through getRateCache. In multi
 * mode, taps only edit saveMap, and onBackPressed writes it to the book, stores the needed rates
 * and saves before finishing. The isAllowClick flag is shared by all paths to stop a second tap
 * while one is being handled.
 */
package com.altarix.mobile.kdjz.modules.UserCenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.Currency;
import com.altarix.mobile.kdjz.Models.ExchangeRate;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.Notice;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.UpdateCurFragmentEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateCurrencyEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateRecordsLineEvent;
import com.altarix.mobile.kdjz.common.UIWithLayout.AlertBuilderQn;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.modules.Dialogs.SpotsDialog;
import com.altarix.mobile.kdjz.modules.Notice.NoticeData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Every save path ends in onBackPressed, which finishes the screen once the writes are done.
 */
public class CurrencySelectActivity extends BaseActivity implements View.OnClickListener{

    private TextView title;

    private ListView mListView;

    private MyAdapter myAdapter;

    /**
     * Holds SingleSelectMode or MultiSelectMode; the default 0 from a missing "mode" extra makes
     * onCreate close the screen.
     */
    private int mode;

    public final static int SingleSelectMode=1;

    public final static int MultiSelectMode=2;

    private AlertDialog dialog;

    /**
     * The book passed in the "book" extra; its used currency, rate list and budget are edited here
     * and written back through DataCenter.
     */
    private ListBook defaultBook;

    /**
     * Candidate currencies, built once in InitView and read by position in MyAdapter.getView.
     */
    private List<Currency> cList;

    /**
     * English names of the currencies ticked in multi mode. It is only created when mode is not
     * SingleSelectMode, so single-mode code must not touch it.
     */
    private ArrayList<String> saveMap;

    /**
     * Set to false on a row tap. It is set back to true by MultiSelectClick or by the first-time
     * dialog's cancel listener, and the other single-mode paths end by finishing the screen.
     */
    private boolean isAllowClick =true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.currencyselect_activity);
        // Progress dialog shown while the single-select saves run, and cancelled in each of their
        // callbacks.
        dialog=new SpotsDialog(this);
        defaultBook=(ListBook)getIntent().getSerializableExtra("book");
        mode=getIntent().getIntExtra("mode",0);
        // Without a mode or a book there is nothing to edit, so the screen closes before InitView
        // runs.
        if(mode==0 || defaultBook==null)
        {
            finishWithAnimation(false);
        }
        else {
            InitView();
        }
    }

    private void InitView() {
        mListView=(ListView)findViewById(R.id.currency_select_listview);
        findViewById(R.id.currency_select_back).setOnClickListener(this);
        title=(TextView)findViewById(R.id.currency_select_title);
        cList=new ArrayList<>();
        // With no base currency yet, every target currency in the local rates is offered, and
        // contains() removes repeats. Otherwise only targets of rates whose source is the base
        // currency are offered, with no repeat check.
        if(defaultBook.getUsedCurrency()==null || defaultBook.getUsedCurrency().equals(""))
        {
            for (ExchangeRate rate : DataCenter.getLocalRateList()) {
                Currency c=DataCenter.findCurrencyByEName(rate.getTargetCurrencyEnglishName());
                if(c==null)
                {
                    continue;
                }
                if(!cList.contains(c))
                cList.add(c);
            }
        }
        else {
            for (ExchangeRate rate : DataCenter.getLocalRateList()) {
                if(rate.getSourceCurrencyEnglishName().equals(defaultBook.getUsedCurrency()))
                {
                    Currency c=DataCenter.findCurrencyByEName(rate.getTargetCurrencyEnglishName());
                    if(c==null)
                    {
                        continue;
                    }
                    cList.add(c);
                }
            }
        }
        // Multi mode starts saveMap from the book's current rate list and skips empty strings, so
        // they never show as ticked.
        if(mode!=SingleSelectMode) {
            title.setText("添加货币");
            saveMap=new ArrayList<>();
            for (int i = 0; i < defaultBook.getRateArrayList().size(); i++) {
                if(defaultBook.getRateArrayList().get(i).equals(""))
                {
                    continue;
                }
                saveMap.add(defaultBook.getRateArrayList().get(i));
            }
        }
        else {
            title.setText("选择本位币");
        }
        // Sorts by Currency's natural ordering, so rows appear in that order and not in rate-list
        // order.
        Collections.sort(cList);
        myAdapter=new  MyAdapter();
        mListView.setAdapter(myAdapter);
        myAdapter.notifyDataSetChanged();
    }


    /**
     * Confirmation dialog for the first choice of base currency; it is kept in a field so its own
     * button handlers can cancel it.
     */
    private AlertDialog FristDialog;

    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A list that is still null, before InitView, shows no rows.
            return cList!=null?cList.size():0;
        }

        @Override
        public Object getItem(int position) {
            // Rows read cList directly, so getItem and getItemId are not used for data.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Recycles row views through a ViewHolder stored in the view tag and rebinds text, tick
         * and click listener for the given position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Currency mCurrency =  cList.get(position);
            ViewHolder holder;
            // A recycled row already carries its holder, so findViewById runs only once per
            // inflated row.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder=new ViewHolder();
                convertView =  getLayoutInflater().inflate(R.layout.rate_item_layout, null);
                holder.chinese=(TextView)convertView.findViewById(R.id.currency_item_chinese);
                holder.english=(TextView)convertView.findViewById(R.id.currency_item_english);
                holder.symbol=(TextView) convertView.findViewById(R.id.currency_item_symbol);
                holder.rate=(TextView) convertView.findViewById(R.id.currency_item_rate);
                holder.item_gou=(ImageView)convertView.findViewById(R.id.currency_item_gou);
                convertView.setTag(holder);
            }
            // This screen lists only names, so the symbol and rate fields of the shared row layout
            // are hidden.
            holder.symbol.setVisibility(View.GONE);
            holder.rate.setVisibility(View.GONE);
            if(mCurrency==null)
            {
                Log.d("debug","");

            }
            holder.chinese.setText(mCurrency.getChineseName());
            holder.english.setText(mCurrency.getEnglishName());
            // Multi mode ticks every currency in saveMap. Single mode ticks only the one matching
            // the book's current base currency.
            if(mode!=SingleSelectMode) {
                if (saveMap.contains(mCurrency.getEnglishName())) {
                    holder.item_gou.setVisibility(View.VISIBLE);
                } else {
                    holder.item_gou.setVisibility(View.GONE);
                }
            }
            else
            {
                if (mCurrency.getEnglishName().equals(defaultBook.getUsedCurrency())) {
                    holder.item_gou.setVisibility(View.VISIBLE);
                } else {
                    holder.item_gou.setVisibility(View.GONE);
                }
            }
            // The listener is set again on every bind so the captured mCurrency matches the row
            // now shown, not the one the recycled view first held.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Blocks further clicks until the current selection has been handled
                    if(isAllowClick) {
                        // Cleared before dispatch so that a quick double tap cannot start two
                        // saves or open two confirmation dialogs.
                        isAllowClick=false;
                        if (mode == SingleSelectMode) {
                            checkInfoforFrist(mCurrency);
                        } else if (mode == MultiSelectMode) {
                            MultiSelectClick(mCurrency);
                        }
                    }
                }
            });
            return convertView;
        }
        /**
         * Caches the row's child views so rebinding avoids repeated lookups.
         */
        class ViewHolder
        {
            TextView english,chinese,symbol,rate;
            ImageView item_gou;
        }
    }

    /**
     * Sets the first base currency. Records with no rate name are tagged with it and keep their
     * amount unconverted (rateMoney = money), and budgets are tagged the same way. The progress
     * dialog stays up until the last write reports back.
     */
    private void FristSingleSelectClick(final Currency mCurrency) {
        Log.d("debug","1");
        dialog.show();
        // The base currency is set before the book is saved and before saveNeedRateList runs,
        // because saveNeedRateList picks rates whose source is this currency.
        defaultBook.setUsedCurrency(mCurrency.getEnglishName());
        Log.d("debug","2");
        DataCenter.update_db(defaultBook, new DataCenter.OnSqlExecutedHandler() {
            @Override
            public void onFailure(Exception exception) {
                Log.d("debug","13");
                dialog.cancel();
                onBackPressed();
            }

            @Override
            public void onSuccess() {
                saveNeedRateList(defaultBook.getRateArrayList());
                Log.d("debug","3");
                // All non-deleted records are loaded. Ones already tagged are skipped in the loop
                // but stay in rlist, so the batch update writes them back unchanged.
                final List<Record> rlist = DataCenter.findAll_db(Selector.from(Record.class).where("is_deleted", "=", 0));
                for (Record record : rlist) {
                    if(record.getRateName()!=null && !record.getRateName().equals(""))
                    {
                        continue;
                    }
                    record.setRateName(mCurrency.getEnglishName());
                    record.setRateMoney(record.getMoney());
                }
                Log.d("debug","4");
                List<ListBook> llist = DataCenter.findAll_db(Selector.from(ListBook.class).where("is_deleted", "=", 0));
                Log.d("debug","5");
                for (ListBook listBook : llist) {
                    // A zero rate budget is seeded from list_budget. Then list_budget is set equal
                    // to it, so a budget of 500 gives rate budget 500 and budget 500, tagged with
                    // the new currency.
                    if(listBook.getList_rate_budget()==0)
                    {
                        listBook.setList_rate_budget(listBook.getList_budget());
                    }
                    listBook.setList_budget(listBook.getList_rate_budget());
                    listBook.setList_budget_ratename(mCurrency.englishName);
                    DataCenter.update_db(listBook);
                }
                Log.d("debug","6");
                // Only notices that are not deleted and have uuid > 1 and start_time > 0 are
                // re-rated.
                List<Notice> NoticeList=DataCenter.findAll_db(Selector.from(Notice.class)
                        .where("is_deleted","=",0)
                        .and("uuid",">",1)
                        .and("start_time",">",0));
                Log.d("debug","7");
                for (Notice notice : NoticeList) {
                    NoticeData.editNoticeRateAndUpdata(notice,mCurrency.getEnglishName(),false,null);
                }
                final List<Record> flist=rlist;
                Log.d("debug","8");
                // With no records there is nothing to batch-update, so the same three events are
                // posted and the screen closes at once.
                if(flist.size()!=0) {
                    Log.d("debug","10");
                    DataCenter.updateAll_db(flist, true, true, new DataCenter.OnSqlExecutedHandler() {
                        @Override
                        public void onFailure(Exception exception) {
                            Log.d("debug","12");
                            dialog.cancel();
                            onBackPressed();
                        }

                        @Override
                        public void onSuccess() {
                            Log.d("debug","11");
                            dialog.cancel();
                            EventCenter.post(new UpdateCurrencyEvent());
                            EventCenter.post(new UpdateRecordsLineEvent());
                            EventCenter.post(new UpdateCurFragmentEvent());
                            onBackPressed();
                        }
                    });
                }
                else
                {
                    Log.d("debug","9");
                    dialog.cancel();
                    EventCenter.post(new UpdateCurrencyEvent());
                    EventCenter.post(new UpdateRecordsLineEvent());
                    EventCenter.post(new UpdateCurFragmentEvent());
                    onBackPressed();
                }
            }
        });
    }

    /**
     * Sends a single-mode tap down one of two paths. A book with no base currency needs
     * confirmation, because records get this currency with no conversion. A book that already has
     * one goes straight to conversion.
     */
    private void checkInfoforFrist(final Currency mCurrency) {
        if(defaultBook.getUsedCurrency()==null ||defaultBook.getUsedCurrency().equals("") )
        {
            FristDialog= AlertBuilderQn.showAlertDialog(this, "第一次设置本位币,会将之前所有记录的货币都设置成" + mCurrency.getChineseName() + "，且无法更改哦，您确定吗？", "提示", "确认", "取消", new AlertBuilderQn.AlertBuilderOperateHandler() {
                @Override
                public void onCancelClick() {
                    FristDialog.cancel();
                }

                @Override
                public void onConfirmClick() {
                    FristSingleSelectClick(mCurrency);
                    FristDialog.cancel();
                }
            });
            // Cancelling the dialog, and also the cancel() call after confirm, runs this listener,
            // which lets the user tap rows again.
            FristDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    isAllowClick=true;
                }
            });
            FristDialog.show();
        }
        else
        {
            SingleSelectClick(mCurrency);
        }
    }

    /**
     * A zero list_rate_budget is seeded from list_budget, and a missing rate name counts as CNY.
     */
    private void seedBudgetRate(ListBook listBook) {
        // Only edits the object in memory; callers must save the book afterwards.
        if(listBook.getList_rate_budget()==0)
        {
            listBook.setList_rate_budget(listBook.getList_budget());
        }
        if(listBook.getList_budget_ratename()==null || listBook.getList_budget_ratename().equals(""))
        {
            listBook.setList_budget_ratename("CNY");
        }
    }

    /**
     * Changes the base currency by converting every book budget and record amount from its stored
     * original currency into the new one. list_rate_budget and rateMoney keep the original
     * amounts, and list_budget and money get the converted values. Example: rate budget 100 tagged
     * "USD" with a stored USD→new net rate of 7 gives list_budget 700; with no stored rate the
     * factor is 1.0 and the budget stays 100.
     */
    private void SingleSelectClick(final Currency mCurrency) {
        dialog.show();
        List<ListBook> llist = DataCenter.findAll_db(Selector.from(ListBook.class).where("is_deleted", "=", 0));
        for (final ListBook listBook : llist) {
            seedBudgetRate(listBook);
            listBook.setList_budget(listBook.getList_rate_budget()*getRateCache(listBook.getList_budget_ratename(),mCurrency.englishName));
            // Each book's update is issued without a handler, so only the later defaultBook save
            // is waited on before continuing.
            DataCenter.update_db(listBook);
        }
        // defaultBook came from the intent extra, not from llist, so it is converted and saved on
        // its own.
        seedBudgetRate(defaultBook);
        defaultBook.setList_budget(defaultBook.getList_rate_budget()*getRateCache(defaultBook.getList_budget_ratename(),mCurrency.englishName));
        defaultBook.setUsedCurrency(mCurrency.getEnglishName());
        DataCenter.update_db(defaultBook, new DataCenter.OnSqlExecutedHandler() {
            @Override
            public void onFailure(Exception exception) {
                dialog.cancel();
                onBackPressed();
            }

            @Override
            public void onSuccess() {
                // Runs after the new base currency is saved on defaultBook, so the rates stored
                // are the ones from the new currency.
                saveNeedRateList(defaultBook.getRateArrayList());
                List<Notice> NoticeList=DataCenter.findAll_db(Selector.from(Notice.class)
                        .where("is_deleted", "=", 0)
                        .and("uuid",">",1)
                        .and("start_time",">",0));
                for (Notice notice : NoticeList) {
                    // Notices with no rate are tagged CNY, the same default given to untagged
                    // records and budgets.
                    if(NoticeData.getNoticeRate(notice).equals(""))
                    {
                        NoticeData.editNoticeRateAndUpdata(notice,"CNY",false,null);
                    }
                }
                final List<Record> flist = DataCenter.findAll_db(Selector.from(Record.class).where("is_deleted", "=", 0));
                for (Record record : flist) {
                    // Untagged records are treated as CNY amounts: their current money becomes the
                    // original rateMoney before conversion.
                    if(record.getRateName()==null || record.getRateName().equals(""))
                    {
                        record.setRateName("CNY");
                        record.setRateMoney(record.getMoney());
                    }
                    // money is always recomputed from rateMoney, so switching base currency more
                    // than once does not compound rounding or rate errors.
                    record.setMoney(record.getRateMoney()*getRateCache(record.getRateName(),mCurrency.englishName));
                }
                if(flist.size()!=0) {
                    DataCenter.updateAll_db(flist, true, true, new DataCenter.OnSqlExecutedHandler() {
                        @Override
                        public void onFailure(Exception exception) {
                            dialog.cancel();
                            onBackPressed();
                        }

                        @Override
                        public void onSuccess() {
                            dialog.cancel();
                            EventCenter.post(new UpdateCurrencyEvent());
                            EventCenter.post(new UpdateRecordsLineEvent());
                            EventCenter.post(new UpdateCurFragmentEvent());
                            onBackPressed();
                        }
                    });
                }
                else
                {
                    dialog.cancel();
                    EventCenter.post(new UpdateCurrencyEvent());
                    EventCenter.post(new UpdateRecordsLineEvent());
                    EventCenter.post(new UpdateCurFragmentEvent());
                    onBackPressed();
                }
            }
        });
    }

    /**
     * Built lazily by getRateCache and kept for the life of the screen, so each currency pair is
     * looked up in the database at most once.
     */
    private HashMap<String,Double> RateCache;
    // Net rate for the pair, cached per "from,to"; 1.0 when no rate is stored
    public double getRateCache(String from,String to)
    {
        String key=from+","+to;
        // Created on first use.
        if(RateCache==null)
        {
            RateCache=new HashMap<>();
        }
        // Entries are never null, because a missing rate stores 1.0, so null here means the pair
        // has not been looked up yet. Example: ("USD","EUR") is stored under "USD,EUR" and served
        // from the map on later calls.
        if(RateCache.get(key)==null)
        {
            ExchangeRate rate = DataCenter.findExchangeRateByName(from,to);
            if(rate!=null) {
                RateCache.put(key,rate.getNetRate());
            }
            else
            {
                RateCache.put(key,1.0);
            }
        }
        return RateCache.get(key);
    }

    /**
     * Toggles the currency's English name in saveMap and redraws the ticks. Nothing is saved until
     * onBackPressed, and clicks are re-enabled at once.
     */
    private void MultiSelectClick(Currency currency) {
        if(saveMap.contains(currency.getEnglishName()))
        {
            saveMap.remove(currency.getEnglishName());
        }
        else {
            saveMap.add(currency.getEnglishName());
        }
        myAdapter.notifyDataSetChanged();
        isAllowClick=true;
    }

    // Stores the local rates from the used currency to each listed currency: new ones are saved, changed ones updated
    public void saveNeedRateList(final List<String> mList)
    {
        // Used only to time the debug log lines below.
        final long time=System.currentTimeMillis();
        List<Currency> mTo=new ArrayList<>();
        // Names with no known Currency, such as stale entries, are dropped.
        for (String s : mList) {
            Currency mCurrency = DataCenter.findCurrencyByEName(s);
            if(mCurrency==null)
            {
                continue;
            }
            mTo.add(mCurrency);
        }
        // Stored rates are keyed by source and target names joined with no separator, so "USD" to
        // "EUR" becomes "USDEUR".
        final List<ExchangeRate> totalList=(ArrayList<ExchangeRate>)DataCenter.findAll_db(ExchangeRate.class);
        final HashMap<String,ExchangeRate> maplist=new HashMap<>();
        for (ExchangeRate rate : totalList) {
            maplist.put(rate.getSourceCurrencyEnglishName()+rate.getTargetCurrencyEnglishName(),rate);
        }
        final List<ExchangeRate> localList =DataCenter.getLocalRateList();
        final List<ExchangeRate> UpdateList =new ArrayList<>();
        final List<ExchangeRate> SaveList =new ArrayList<>();
        for (Currency currency : mTo) {
            for (ExchangeRate rate : localList) {
                // When the book has no base currency, equals(null) is false and no rate is stored.
                if(rate.getSourceCurrencyEnglishName().equals(defaultBook.getUsedCurrency())
                        && rate.getTargetCurrencyEnglishName().equals(currency.getEnglishName())) {
                    ExchangeRate rate1 = maplist.get(defaultBook.getUsedCurrency() + currency.getEnglishName());
                    if(rate1==null)
                    {
                        // A pair not stored yet is saved from the local rate. A stored pair whose
                        // net rate differs is updated in place with the local net rate and update
                        // time. An equal pair is left alone.
                        SaveList.add(rate);
                    }
                    else if(rate1.getNetRate()!=rate.getNetRate())
                    {
                        rate1.setNetRate(rate.getNetRate());
                        rate1.setLastUpdate(rate.getLastUpdate());
                        UpdateList.add(rate1);
                    }
                }
            }
        }
        Log.d("debug","分拣结束"+(System.currentTimeMillis()-time));
        // Both batches are passed a null handler, so callers carry on without waiting for these
        // writes.
        DataCenter.saveAll_db(SaveList,false,false,null);
        Log.d("debug","save结束:"+(System.currentTimeMillis()-time)+"->"+SaveList.size());
        DataCenter.updateAll_db(UpdateList,false,false,null);
        Log.d("debug","updata结束"+(System.currentTimeMillis()-time)+"->"+UpdateList.size());
    }

    /**
     * Replaces the default back behaviour. Single mode just finishes, because the select handlers
     * save before calling this. Multi mode first writes the chosen currencies to the book.
     */
    @Override
    public void onBackPressed() {
        Log.d("debug","onBackPressed1");
        new IntentController(this) {
            @Override
            public void CanDO() {
                if(mode!=MultiSelectMode) {
                    finishWithAnimation(true);
                }
                else
                {
                    // List.remove(Object) drops only the first empty entry.
                    if(saveMap.contains(""))
                    {
                        saveMap.remove("");
                    }
                    // saveNeedRateList runs after the new list is set on the book, so rates are
                    // stored for every ticked currency.
                    defaultBook.setRateArrayList(saveMap);
                    saveNeedRateList(defaultBook.getRateArrayList());
                    // The screen finishes whether or not the save works. UpdateCurrencyEvent is
                    // posted only on success, so other screens refresh only after a stored change.
                    DataCenter.update_db(defaultBook, new DataCenter.OnSqlExecutedHandler() {
                        @Override
                        public void onFailure(Exception exception) {
                            finishWithAnimation(true);
                        }

                        @Override
                        public void onSuccess() {
                            EventCenter.post(new UpdateCurrencyEvent());
                            finishWithAnimation(true);

                        }
                    });
                }
            }
        };

    }

    /**
     * Only the back button is wired to this listener. Rows use their own listeners set in getView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.currency_select_back:
                onBackPressed();
                break;
        }
    }
}
