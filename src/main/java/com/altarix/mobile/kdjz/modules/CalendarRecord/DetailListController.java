/*
 * Fills the day's record list under the calendar. update loads all record types and splits them
 * into income and payout maps, then getDataAll loads the day's records for the user's current
 * book. It either shows a swipe list with the day's total or hides the list and shows the
 * empty-day layout. The type list and both maps are shared state used by isIncome and by
 * ListAdapter, so update must fill them before records are shown. Swiping a row offers one delete
 * action that posts UpdataClaendarRecordEvent, which makes the activity call update again; tapping
 * a row opens that record's detail.
 */
package com.altarix.mobile.kdjz.modules.CalendarRecord;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.altarix.mobile.kdjz.GlobalContext;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.Currency;
import com.altarix.mobile.kdjz.Models.DataStructure.DaySimpleStruct;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.BaseSwipeAdapter;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenu;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenuCreator;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenuItem;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenuListView;
import com.altarix.mobile.kdjz.common.Events.UpdataClaendarRecordEvent;
import com.altarix.mobile.kdjz.common.IntentCustom.RecordDetailIntent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

@SuppressLint("InflateParams")
public class DetailListController {

    /**
     * Raw maps from DataCenter.getRecordTypesMapByIncome. isIncome looks them up with a long type
     * id, autoboxed, and only tests whether get returns non-null.
     */
    private HashMap recordTypesIncomeOne;
    private HashMap recordTypesPayoutOne;
    /**
     * Every record type loaded by update. ListAdapter searches it to find each row's icon, name
     * and income flag.
     */
    private List<RecordType> mRts;
    public Activity mAty;
    /**
     * Holds the first visible row when scrolling stops. It is restored with setSelection after
     * each reload, so the position carries over between refreshes and between days.
     */
    public int oldpos = 0;

    public DetailListController(Activity aty) {
        mAty = aty;
    }

    /**
     * Needs a user. If none is loaded, GlobalContext.setDatacenterDb is called and the lookup
     * retried; if there is still none, the hosting activity finishes.
     */
    public void getDataAll(int year, int month, int day) {

        User user = DataCenter.getUser();

        if (user == null) {
            GlobalContext.setDatacenterDb();
            user = DataCenter.getUser();
        }

        if (user != null) {

            DataCenter.getRecordsInDayByBook(new DaySimpleStruct(year, month, day),
                    user.getUsedBookUuid(), new DataCenter.OnFindAllHandler() {

                @Override
                public void onSuccess(List models) {

                    final SwipeMenuListView listView = (SwipeMenuListView) mAty.findViewById(R.id.main_layout_page_calendar_list);

                    // With records, the list and its header are shown and calendar_jyb_layout is
                    // hidden. With none, the reverse happens.
                    if (models.size() != 0) {

                        listView.setVisibility(View.VISIBLE);
                        mAty.findViewById(R.id.calendar_records_detail_txt).setVisibility(View.VISIBLE);


                        mAty.findViewById(R.id.calendar_jyb_layout).setVisibility(View.GONE);

                        // A synchronous lookup of the current book. Its used currency becomes the
                        // adapter's base currency, against which each row's foreign amount is
                        // compared.
                        ListBook listBook = (ListBook) DataCenter.findFirstByUuid_db(ListBook.class, Long.valueOf(DataCenter.getUser().getUsedBookUuid()));
                        final ListAdapter adapter = new ListAdapter(models, DataCenter.findCurrencyByEName(listBook.getUsedCurrency()));

                        listView.setDivider(null);
                        listView.setSelector(new ColorDrawable(0));
                        listView.setHorizontalFadingEdgeEnabled(false);
                        listView.setVerticalFadingEdgeEnabled(false);
                        listView.setFadingEdgeLength(0);
                        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                        listView.setAdapter(adapter);

                        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                            @Override
                            public void onScrollStateChanged(AbsListView view, int scrollState) {

                                if (scrollState == SCROLL_STATE_IDLE) {
                                    oldpos = listView.getFirstVisiblePosition();
                                }
                            }

                            @Override
                            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                            }
                        });

                        // Restores the remembered row after the adapter is replaced, so the list
                        // does not jump to the top on every refresh.
                        listView.setSelection(oldpos);

                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                MobclickAgent.onEvent(mAty, "rili7");
                            }
                        });


                        listView.setMenuCreator(new SwipeMenuCreator() {

                            @Override
                            public void create(SwipeMenu menu) {

                                SwipeMenuItem deleteItem = new SwipeMenuItem(mAty);
                                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFE, 0x3C, 0x2E)));
                                deleteItem.setWidth(Helper.dip2px(80));
                                deleteItem.setTitle("删除");
                                deleteItem.setTitleSize(16);
                                deleteItem.setTitleColor(Color.parseColor("#ffffff"));
                                menu.addMenuItem(deleteItem);
                            }
                        });

                        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

                            @Override
                            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {

                                // The menu holds only the delete item, at index 0. The refresh
                                // event is posted on success and on failure, so the list reloads
                                // either way.
                                switch (index) {
                                    case 0:
                                        DataCenter.delete_db((Record) listView.getAdapter().getItem(position), new DataCenter.OnSqlExecutedHandler() {

                                            @Override
                                            public void onSuccess() {

                                                EventCenter.post(new UpdataClaendarRecordEvent());
                                            }

                                            @Override
                                            public void onFailure(Exception e) {
                                                EventCenter.post(new UpdataClaendarRecordEvent());
                                            }
                                        });

                                        break;
                                }

                                return false;
                            }
                        });

                        listView.setItemOnclickListener(new SwipeMenuListView.ItemOnclickListener() {
                            @Override
                            public void ItemOnclick(int position) {
                                // Any exception while building or starting the detail intent is
                                // caught and ignored.
                                try {
                                    RecordDetailIntent intent = new RecordDetailIntent(mAty, ((Record) listView.getAdapter().getItem(position)).getId());
                                    intent.start();
                                } catch (Exception ex) {

                                }

                            }
                        });

                        listView.setSwipeDirection(1);

                        TextView txtTodayMoney = (TextView) mAty.findViewById(R.id.calendar_records_detail_txt_todayMoney);
                        // Incomes are added and every other record is subtracted: an income of 100
                        // and a payout of 30 give 70, shown as "+" plus the formatted number. Only
                        // a positive total gets an explicit "+".
                        double todayMoney = 0;

                        for (Object m : models) {

                            Record r = (Record)m;

                            if (!isIncome(r.getTypeId())) {
                                todayMoney -= r.getMoney();
                            } else {
                                todayMoney += r.getMoney();
                            }
                        }

                        txtTodayMoney.setText((todayMoney > 0 ? "+" : "") + Helper.formatNumber(todayMoney));

                    } else {

                        listView.setVisibility(View.GONE);
                        mAty.findViewById(R.id.calendar_records_detail_txt).setVisibility(View.GONE);

                        mAty.findViewById(R.id.calendar_jyb_layout).setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Exception e) {

                }
            });
        } else //必须先有登陆
        {
            mAty.finish();
        }
    }

    /**
     * 1.根据typeId判断收入还是支出
     * @param idType
     */
    public boolean isIncome(long idType) {

        // A type id found in neither map counts as payout. This matches the adapter's fallback
        // type, whose isIncoming is 0.
        boolean bReturn = false;

        if (recordTypesIncomeOne.get(idType) != null) {
            bReturn = true;
        } else if (recordTypesPayoutOne.get(idType) != null) {
            bReturn = false;
        }

        return bReturn;
    }

    public void update(final int aYear, final int aMonth, final int aDate) {

        // Runs asynchronously and reloads the types on every call before loading the records. On
        // failure the maps, list and views stay as they were.
        DataCenter.getAllRecordTypeList(false, 0, new DataCenter.OnFindAllHandler() {

            @Override
            public void onSuccess(List models) {

                mRts = models;
                recordTypesIncomeOne = DataCenter.getRecordTypesMapByIncome(mRts, true);
                recordTypesPayoutOne = DataCenter.getRecordTypesMapByIncome(mRts, false);

                getDataAll(aYear, aMonth, aDate);
            }

            @Override
            public void onFailure(Exception e) {

            }
        });

    }

    /**
     * Rows are ordered by getRtime, largest first. Collections.sort reorders the caller's list in
     * place, and null data becomes an empty list.
     */
    class ListAdapter extends BaseSwipeAdapter {

        public List<Record> recordsData;
        public Currency benweibi;

        public ListAdapter(List<Record> data, Currency ben) {

            if(data == null) {
                data = new ArrayList<>();
            } else {
                Collections.sort(data, new Comparator<Record>() {
                    @Override
                    public int compare(Record q1, Record q2) {
                        return (q1.getRtime() > q2.getRtime()) ? -1 : ((q1.getRtime() < q2.getRtime()) ? 1 : 0);
                    }
                });
            }

            recordsData = data;
            benweibi = ben;
        }

        @Override
        public int getCount() {

            return recordsData.size();
        }

        @Override
        public Object getItem(int position) {

            return recordsData.get(position);
        }

        @Override
        public long getItemId(int position) {

            // The row position serves as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when there is no view to recycle. The holder stored as the tag
            // saves the findViewById calls on reuse.
            if (convertView == null) {

                convertView = mAty.getLayoutInflater().inflate(R.layout.calendar_records_detail_listunit, null);

                UnitHolder holder = new UnitHolder();
                holder.imgIcon = (ImageView)convertView.findViewById(R.id.calendar_records_detail_listunit_icon);
                holder.txtName = (TextView)convertView.findViewById(R.id.calendar_records_detail_listunit_txtname);
                holder.txtMoney = (TextView)convertView.findViewById(R.id.calendar_records_detail_listunit_txtmoney);
                holder.texttype = (TextView)convertView.findViewById(R.id.calendar_records_detail_listunit_txttype);
                holder.textRateMoney = (TextView) convertView.findViewById(R.id.calendar_records_detail_listunit_txtRatemoney);

                convertView.setTag(holder);
            }

            updateHolder((UnitHolder)convertView.getTag(), position);

            return convertView;
        }

        public void updateHolder(final UnitHolder holder, final int pos) {

            Record rd = (Record)getItem(pos);

            RecordType rtTemp = null;

            // Linear search over mRts, where the last matching uuid wins. If nothing matches, the
            // row falls back to a payout type with uuid 10001, image 1 and description "一般".
            for (int i = 0; i < mRts.size(); i++) {

                if (mRts.get(i).getUuid() == rd.getTypeId()) {
                    rtTemp = mRts.get(i);
                }
            }

            if (rtTemp == null) {
                rtTemp = new RecordType();
                rtTemp.setIsIncoming(0);
                rtTemp.setUuid(10001L);
                rtTemp.setImgSrcId(1);
                rtTemp.setTypeDesc("一般");
            }

            holder.imgIcon.setImageResource(ResManager.getPayTypeIconResId(rtTemp.getImgSrcId()).drawableId);
            holder.txtName.setText(rtTemp.getTypeDesc());
            // Only isIncoming equal to 1 gives "+"; any other value shows the amount with "-".
            holder.txtMoney.setText((rtTemp.getIsIncoming() != 1 ? "-" : "+") + Helper.formatNumber(rd.getMoney()));

            // The content line is hidden only when the content equals the empty string.
            if (!("").equals(rd.getContent())) {
                holder.texttype.setVisibility(View.VISIBLE);
                holder.texttype.setText(rd.getContent());
            } else {
                holder.texttype.setVisibility(View.GONE);
            }

            if (benweibi == null) {
                holder.textRateMoney.setVisibility(View.GONE);
            } else {
                // The foreign amount appears only when the record has a non-empty rateName that
                // differs from the base currency's English name. It is shown as the currency
                // symbol, the sign and the rate money in parentheses, for example
                // "(symbol-amount)".
                if ((rd.getRateName() != null) && (!rd.getRateName().equals(""))
                        && !benweibi.getEnglishName().equals(rd.getRateName())) {

                    holder.textRateMoney.setVisibility(View.VISIBLE);

                    Currency currR = DataCenter.findCurrencyByEName(rd.getRateName());

                    if (rtTemp.getIsIncoming() != 1) {
                        holder.textRateMoney.setText("(" + currR.getSymbol() + "-" + Helper.formatNumber(rd.getRateMoney()) + ")");
                    } else {
                        holder.textRateMoney.setText("(" + currR.getSymbol() + "+" + Helper.formatNumber(rd.getRateMoney()) + ")");
                    }

                } else {
                    holder.textRateMoney.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Caches one row's subviews and is stored as that row view's tag.
         */
        class UnitHolder {
            ImageView imgIcon;
            TextView txtName;
            TextView txtMoney;
            TextView texttype;
            Record data;
            TextView textRateMoney;
        }
    }
}
