/*
 * Builds and drives the notice list inside a given fragment view. The list holds a swipeable row
 * per notice plus a zero-height header, a daily-check row, an add row and a zero-height footer.
 * Swiping a row offers one delete action, which removes the notice and its messages from the
 * database through a SQL task and then drops the row from the adapter. Tapping a row opens either
 * the add screen or the details screen, depending on the notice's start time. NoticeItemAdapter
 * holds the notices supplied through setData and draws each with its date, day count, converted
 * amount and state badge.
 */
package com.altarix.mobile.kdjz.modules.Notice.UiLayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.db.sqlite.Selector;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.SqlOperateSingleThread;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Models.Message;
import com.altarix.mobile.kdjz.Models.Notice;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.BaseSwipeAdapter;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenu;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenuCreator;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenuItem;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenuListView;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceXh;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceZh;
import com.altarix.mobile.kdjz.modules.Notice.NoticeAddActivity;
import com.altarix.mobile.kdjz.modules.Notice.NoticeData;
import com.altarix.mobile.kdjz.modules.Notice.NoticeDetailsActivity;
import com.altarix.mobile.kdjz.modules.Notice.NoticeUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class NoticeListUiLayer {
    /**
     * The fragment root view from which the list and its rows are looked up.
     */
    private View mNoticeFragmentView;
    /**
     * The time label in the daily-check footer; it is public so owners can update it after
     * NoticeCheckView sets its first text.
     */
    public TextViewTypeFaceXh notice_check_time;
    public SwipeMenuListView mListview;
    public NoticeItemAdapter mAdapter;
    /**
     * The icon in the daily-check footer, exposed for the owning fragment.
     */
    public ImageView EveryDayNotice_Icon;
    private Activity mcontext;

    /**
     * The context must be an Activity, since it is cast here and later used to inflate layouts and
     * start activities.
     */
    public NoticeListUiLayer(Context context, View view) {
        mcontext = (Activity) context;
        mNoticeFragmentView = view;
        InitListview();
    }

    private void InitListview() {
        mListview = (SwipeMenuListView) mNoticeFragmentView.findViewById(R.id.notice_fragment_listview);
        // The header and footers are attached before setAdapter. Because there is one header, each
        // adapter row sits one list position later than its index, which the item click handler
        // allows for.
        mListview.addHeaderView(PandingView());
        mListview.addFooterView(NoticeCheckView());
        mListview.addFooterView(NoticeAddView());
        mListview.addFooterView(PandingView());
        mAdapter = new NoticeItemAdapter();
        mListview.setAdapter(mAdapter);
        // Every swipe menu gets exactly one item, a red 80dp-wide delete button, so menu index 0
        // is always the delete action.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(mcontext);
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFE, 0x3C, 0x2E)));
                deleteItem.setWidth(Helper.dip2px(80));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(16);
                deleteItem.setTitleColor(Color.parseColor("#ffffff"));
                menu.addMenuItem(deleteItem);
            }
        };
        mListview.setMenuCreator(creator);
        mListview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // Only index 0 exists, so any other index does nothing.
                switch (index) {
                    case 0:
                        // runOperate does the database work, and onOperatedEnd updates the adapter
                        // only when it receives no exception, so a failed delete leaves the row on
                        // screen.
                        ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
                            @Override
                            public void runOperate() throws Exception {
                                Notice testItem = null;
                                // An out-of-range position makes getItem throw; the exception is
                                // swallowed, testItem stays null and nothing is deleted.
                                try {
                                    testItem = (Notice) mAdapter.getItem(position);
                                } catch (Exception e) {
                                }
                                if (testItem != null) {
                                    // Deletes the notice record, then every Message whose
                                    // notice_id equals the notice's uuid converted with
                                    // Long.valueOf. It then cancels the notice's alarm intents for
                                    // codes 1 and 2 and sends the "tixing2" analytics event.
                                    DataCenter.delete_db_im(testItem);
                                    List messages = DataCenter.findAll_db(Selector.from(Message.class).where("notice_id", "=", Long.valueOf(testItem.getUuid())));
                                    if (messages != null && messages.size() != 0) {
                                        for (Message message_item : (List<Message>) messages) {
                                            DataCenter.delete_db_im(message_item);
                                        }
                                    }
                                    NoticeData.getInstance().cancleAlarmIntent(testItem, 1);
                                    NoticeData.getInstance().cancleAlarmIntent(testItem, 2);
                                    MobclickAgent.onEvent(mcontext, "tixing2");
                                }
                            }

                            @Override
                            public void onOperatedEnd(Exception e) {
                                if (e != null) {
                                    e.printStackTrace();
                                } else {
                                    // Removes the row by the same position used for the lookup, so
                                    // the adapter list must not change between the swipe and the
                                    // end of the task.
                                    mAdapter.noticeList.remove(position);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                }
                return false;
            }
        });
        mListview.setItemOnclickListener(new SwipeMenuListView.ItemOnclickListener() {
            @Override
            public void ItemOnclick(final int position) {
                new IntentController(mcontext) {
                    @Override
                    public void CanDO() {
                        Notice testItem = null;
                        try {
                            // The position is shifted down by one to skip the header row. With 3
                            // notices, list position 2 opens notice index 1, while the header
                            // (position 0 → -1) or a footer (position 4 or more → index 3 or more)
                            // makes getItem throw, so nothing opens.
                            testItem = (Notice) mAdapter.getItem(position - 1);
                        } catch (Exception e) {
                        }
                        if (testItem != null) {
                            Bundle mbundle = new Bundle();
                            mbundle.putSerializable("notice", testItem);
                            // A notice whose start time is 0 opens in NoticeAddActivity and sends
                            // "tixing3"; any other notice opens in NoticeDetailsActivity. Both
                            // receive the notice under the "notice" extra that
                            // NoticeDetailsUiLayer reads.
                            if (testItem.getStart_time() == 0) {
                                Intent intent = new Intent(mcontext, NoticeAddActivity.class);
                                intent.putExtras(mbundle);
                                mcontext.startActivity(intent);
                                MobclickAgent.onEvent(mcontext, "tixing3");
                            } else {
                                Intent intent = new Intent(mcontext, NoticeDetailsActivity.class);
                                intent.putExtras(mbundle);
                                mcontext.startActivity(intent);
                            }
                        }
                    }
                };

            }
        });
    }

    private View NoticeAddView() {
        View view = mcontext.getLayoutInflater().inflate(R.layout.notice_listview_addnoticeitem, null);
        return view;
    }

    /**
     * Inflates the daily-check footer and keeps its icon and time views in public fields. It fills
     * the time from NoticeData's every-day notice start time formatted by NoticeUtil.getHHmm, so
     * NoticeData must be usable when the list is built.
     */
    private View NoticeCheckView() {
        View view = mcontext.getLayoutInflater().inflate(R.layout.notice_listview_check, null);
        EveryDayNotice_Icon = (ImageView) view.findViewById(R.id.notice_check_icon);
        notice_check_time = (TextViewTypeFaceXh) view.findViewById(R.id.notice_check_time);
        notice_check_time
                .setText(NoticeUtil.getHHmm(NoticeData.getInstance().getNoticeEveryDay().getStart_time()));
        return view;
    }

    /**
     * Builds a zero-sized row, used as the header and as the last footer; it takes no space but
     * still occupies a list position.
     */
    private View PandingView() {
        View view = new View(mcontext);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(0, 0);
        view.setLayoutParams(layoutParams);
        return view;
    }


    public class NoticeItemAdapter extends BaseSwipeAdapter {
        /**
         * The backing list this adapter draws; setData replaces its contents, and the delete
         * handler removes from it directly.
         */
        public ArrayList<Notice> noticeList = new ArrayList<Notice>();

        @Override
        public int getCount() {
            return noticeList.size();
        }

        @Override
        public Object getItem(int position) {
            return noticeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Each visibility below is set in both branches of the start-time check, because a
         * recycled row still carries the previous notice's state.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Notice testItem = noticeList.get(position);
            ViewHolder mViewHolder = null;
            int itemState;
            if (convertView == null) {
                mViewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mcontext).inflate(R.layout.notice_listview_item, null);
                mViewHolder.name = (TextViewTypeFaceXh) convertView.findViewById(R.id.notice_item_name);
                mViewHolder.time = (TextViewTypeFaceXh) convertView.findViewById(R.id.notice_item_time);
                mViewHolder.money = (TextViewTypeFaceZh) convertView.findViewById(R.id.notice_item_money);
                mViewHolder.state_bg = (TextViewTypeFaceXh) convertView.findViewById(R.id.item_state_bg);
                mViewHolder.notice_stime = (TextViewTypeFaceZh) convertView
                        .findViewById(R.id.notice_stime);
                mViewHolder.notice_stime_tian = (TextViewTypeFaceXh) convertView
                        .findViewById(R.id.notice_stime_tian);
                mViewHolder.icon = (ImageView) convertView.findViewById(R.id.notice_item_icon);
                mViewHolder.notice_item_settext = (TextViewTypeFaceXh) convertView.findViewById(R.id.notice_item_settext);
                mViewHolder.notice_item_dayLayer = (LinearLayout) convertView.findViewById(R.id.notice_item_dayLayer);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            // The state derived from the notice's time drives the colours of the day count and
            // amount, and the badge's text and fill colour.
            itemState = NoticeData.getItemStateByTime(testItem);
            // A notice with start time 0 shows only the settext prompt; the amount becomes
            // INVISIBLE rather than GONE, so it keeps its space.
            if (testItem.getStart_time() == 0) {
                mViewHolder.time.setVisibility(View.GONE);
                mViewHolder.notice_item_settext.setVisibility(View.VISIBLE);
                mViewHolder.notice_item_dayLayer.setVisibility(View.GONE);
                mViewHolder.money.setVisibility(View.INVISIBLE);
            } else {
                mViewHolder.time.setVisibility(View.VISIBLE);
                mViewHolder.notice_item_settext.setVisibility(View.GONE);
                mViewHolder.notice_item_dayLayer.setVisibility(View.VISIBLE);
                mViewHolder.money.setVisibility(View.VISIBLE);
                int mDay;
                // The date and day count use event_next when it is set and fall back to start_time
                // when event_next is 0. A day difference of 0 shows "今" instead of a number.
                if (testItem.getEvent_next() == 0) {
                    mViewHolder.time.setText(NoticeUtil.getDate(testItem.getStart_time()));
                    mDay = NoticeUtil.DifferOfToday(testItem.getStart_time());
                } else {
                    mViewHolder.time.setText(NoticeUtil.getDate(testItem.getEvent_next()));
                    mDay = NoticeUtil.DifferOfToday(testItem.getEvent_next());
                }
                // The amount is notice_content parsed as a double, with null or empty treated as
                // "0", multiplied by the exchange rate between the notice's list book and its
                // rate. For example, content "120" with rate 0.5 shows Helper.formatNumber(60.0);
                // content that is not a number makes Double.valueOf throw.
                String notice_money = "0";
                if (testItem.getNotice_content() != null && !testItem.getNotice_content().equals("")) {
                    notice_money = testItem.getNotice_content();
                }
                double moneyRate = DataCenter.findExchangeBetweenListBookAndCurrency(NoticeData.getNoticeListBookUuid(testItem), NoticeData.getNoticeRate(testItem));
                double mAccount = Double.valueOf(notice_money) * moneyRate;
                mViewHolder.money.setText(Helper.formatNumber(mAccount));
                mViewHolder.notice_stime.setTextColor(NoticeData.getItemTextColorByStates(itemState));
                mViewHolder.notice_stime_tian.setTextColor(NoticeData.getItemTextColorByStates(itemState));
                mViewHolder.money.setTextColor(NoticeData.getItemTextColorByStates(itemState));
                if (mDay == 0) {
                    mViewHolder.notice_stime.setText("今");
                } else {
                    mViewHolder.notice_stime.setText(String.valueOf(mDay));
                }
                mViewHolder.state_bg.setText(NoticeData.getItemStateByStateID(itemState));
                // The badge background must be a GradientDrawable, so its fill colour can be set
                // to follow the state.
                GradientDrawable myGrad = (GradientDrawable) mViewHolder.state_bg.getBackground();
                myGrad.setColor(NoticeData.getItemBgColorByStates(itemState));
            }
            mViewHolder.name.setText(testItem.getNotice_name());
            int resID;
            // Any exception while looking up the notice's local icon falls back to
            // R.drawable.morentixing.
            try {
                resID = ResManager.getNoticeIconById(testItem.getLocalNotice_icon()).drawableId;
            } catch (Exception e) {
                resID = R.drawable.morentixing;
            }
            mViewHolder.icon.setImageResource(resID);
            return convertView;
        }

        /**
         * Null or empty input is ignored, so this method never empties the list. A non-empty list
         * replaces the contents with its elements and invalidates the views.
         */
        public void setData(ArrayList<Notice> noticeList) {
            if (noticeList != null && noticeList.size() != 0) {
                this.noticeList.clear();
                this.noticeList.addAll(noticeList);
                notifyDataSetInvalidated();
            }
        }

        class ViewHolder {
            TextViewTypeFaceXh name;
            TextViewTypeFaceXh time;
            TextViewTypeFaceZh money;
            TextViewTypeFaceXh state_bg;
            TextViewTypeFaceZh notice_stime;
            TextViewTypeFaceXh notice_stime_tian;
            ImageView icon;
            TextViewTypeFaceXh notice_item_settext;
            LinearLayout notice_item_dayLayer;
        }
    }

}
