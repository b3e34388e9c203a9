/*
 * Runs the record-list page of a main fragment: the scrolling list of records, the pull-down sync
 * bar, the drop-down panel for switching books, the crossfading background image and the budget
 * circle in the list header. Data comes from DataCenter, mostly through async callbacks, and is
 * pushed into RecordsListAdapter and into views looked up on the host activity. State shared
 * between methods includes the static textColor, lineColor and bgBmp, plus the flags isAnimaStart,
 * lastProgres, lastSyncTime and lastRecorded, which gate animations, syncing and the switch from
 * the empty view to the list. mainVp must be assigned before init, and init must run before the
 * update methods, because it creates the adapter, viewMask, ptlHeader and topBookView that they
 * use. setDatas must run before ListDataBuild or fixRtime, because it allocates the lists they
 * fill and sets the cutoff. The methods that take an event object only forward to the matching
 * refresh method.
 */
package com.altarix.mobile.kdjz.modules.RecordsLine;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.BaseClass.BaseFragment;
import com.altarix.mobile.kdjz.Helper.BitmapHelperQN;
import com.altarix.mobile.kdjz.Helper.DataBase;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.PhotoSelect;
import com.altarix.mobile.kdjz.Helper.QnTheme;
import com.altarix.mobile.kdjz.Models.Currency;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.ModelBase;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.MaskableFrameLayout;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceXh;
import com.altarix.mobile.kdjz.common.Events.BackgroundBitmapLoadedEvent;
import com.altarix.mobile.kdjz.common.Events.BackgroundChangeEvent;
import com.altarix.mobile.kdjz.common.Events.BackgroundChangedEvent;
import com.altarix.mobile.kdjz.common.Events.BuggetActivityCloseEvent;
import com.altarix.mobile.kdjz.common.Events.DataSyncedEvent;
import com.altarix.mobile.kdjz.common.Events.ListBookSelectedEvent;
import com.altarix.mobile.kdjz.common.Events.LoginOrRegisterClosEvent;
import com.altarix.mobile.kdjz.common.Events.LogoutClosEvent;
import com.altarix.mobile.kdjz.common.Events.OpenChangeBackgroundEvent;
import com.altarix.mobile.kdjz.common.Events.ShowTokenExpiredEvent;
import com.altarix.mobile.kdjz.common.Events.StartBooksShineEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateThemeUIEvent;
import com.altarix.mobile.kdjz.common.Events.reFreshListbookEvent;
import com.altarix.mobile.kdjz.common.IntentCustom.Budget_v2Intent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.mainui.MainUIActivity;
import com.altarix.mobile.kdjz.mainui.MainUIController;
import com.altarix.mobile.kdjz.modules.CalendarRecord.CalendarRecordsDetailActivity;
import com.altarix.mobile.kdjz.modules.Dialogs.BackgroundSelectDialog;
import com.altarix.mobile.kdjz.modules.Dialogs.SelectBackgroundPictureDialog;
import com.altarix.mobile.kdjz.modules.SyncData.SyncService_v2;
import com.altarix.mobile.kdjz.modules.UserCenter.LoginActivity;
import com.altarix.mobile.kdjz.theme.ThemeUtil;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 管理流水列表页面
 */
public class RecordDetailsController {
    /**
     * Text colour as an ARGB int, shared by every instance. The default -1 is 0xFFFFFFFF, opaque
     * white; setLoginUI treats any other value as a background that needs dark icons and borders.
     */
    public static int textColor = -1;//默认字的颜色
    /**
     * Host activity, cast from the fragment. Every findViewById in this class goes through it, so
     * the views must belong to its layout.
     */
    private MainUIActivity app;
    /**
     * Month labels and month values collected by ListDataBuild. setDatas allocates all of them
     * except mDays, which only setYearsMonsDatas creates.
     */
    private ArrayList<String> datasMon, mYears, mMons, mDays;
    private DbUtils db;
    private View conSync;
    /**
     * Created anew on each UpdateToMingxiView call. init calls that first, so the listeners set
     * later in init land on the adapter that is actually bound to the list.
     */
    private RecordsListAdapter mLineAdapter;
    private View ptlHeader;
    private PtrFrameLayout pullToRefresh;
    public RecordListView mListView;
    /**
     * Flat list for display: real records, a synthetic day-header record in front of each day's
     * first record, and two marker records at the end.
     */
    private List<Record> dataRecordsForList;
    private ArrayList<Integer> mPosAtYear;
    /**
     * Index in dataRecordsForList of the first real record of each month, in the same order as
     * mMons and datasMon.
     */
    private List<Integer> mPosAtMon;
    /**
     * Time cutoff that fixRtime compares against. It is set in ListDataBuild, so fixRtime must not
     * run before that.
     */
    private Calendar cal1970;
    public TopBookView topBookView;
    public Currency currency;

    /**
     * Recorded flag from GlobalConfig as it was at the end of the previous list load. updateList
     * plays the empty-view exit only when this was 0 and the config now says 1.
     */
    private int lastRecorded = -1;//先初始为-1

    /**
     * Bitmap currently shown as the list background. It is null for the white background and after
     * a failed load; it is static, so every instance shares it.
     */
    static public Bitmap bgBmp;
    /**
     * Two stacked ImageViews that the background crossfades between; imgbgIndex picks which one
     * receives the next image.
     */
    private ImageView imgBg, imgBg2;
    /**
     * Holds 1 or -1; 1 means imgBg is shown next. It flips only after a successful animated load.
     */
    private int imgbgIndex = 1;
    private boolean isFirstImage;

    public ViewPager mainVp;
    /**
     * 分隔线颜色
     */
    static public int lineColor = 0xaaffffff;

    public static int lastPosition = 0;
    /**
     * True while the book panel slides and for a short grace period afterwards. The panel, cover
     * and book-choice handlers ignore taps while it is set.
     */
    public boolean isAnimaStart = false;//正在执行弹出动画
    /**
     * Set by LoadInfoUpdateBG and cleared after 2.5 s.
     */
    public boolean isAffterUpateBg = false;//修改背景之后的一段时间内为 true

    private BackgroundSelectDialog dlgBg;
    private BaseFragment mainFragment;

    /**
     * The fragment's activity must be a MainUIActivity, or the cast throws ClassCastException.
     */
    public RecordDetailsController(BaseFragment mainFragment) {
        this.mainFragment = mainFragment;
        app = (MainUIActivity) mainFragment.getActivityBase();
    }

    /**
     * Turns the book's records into dataRecordsForList. Records are sorted newest first.
     * Zero-money records are deleted except the first one. Each timestamp is repaired, and a
     * day-header record is inserted before the first record of each day. An empty or null input is
     * replaced by one zero-money record stamped with the current time, so the list is never empty.
     * The caller must have run setDatas so that the target lists exist.
     */
    public void ListDataBuild(List<Record> records) {
        if (records != null && records.size() != 0) {
            // Orders by rtime, descending. Explicit comparisons avoid the overflow that
            // subtracting two longs could cause. Example: rtimes 100 and 300 come out as 300, then
            // 100.
            Collections.sort(records, new Comparator<Record>() {
                @Override
                public int compare(Record lhs, Record rhs) {
                    int result = lhs.getRtime() > rhs.getRtime() ? -1 : (lhs.getRtime() < rhs.getRtime() ? 1 : 0);
                    return result;
                }
            });
        } else {
            // Placeholder for an empty book. dateInit fills its date fields from the rtime set
            // just before, and money 0 marks it as a non-entry, which isFirstTime recognises.
            Record _r = new Record();
            _r.setRtime(new Date().getTime());
            _r.dateInit();
            _r.money = 0;
            records = new ArrayList<>();
            records.add(_r);
        }

        // Calendar months start at zero, so MONTH 1 is February. The cutoff is 1 Feb 1972 at 00:00
        // local time; seconds are not reset and keep the current value. Example: an rtime of
        // 1,400,000,000 is below the cutoff's roughly 65,000,000,000 ms, so fixRtime treats it as
        // seconds.
        cal1970 = Calendar.getInstance();
        cal1970.set(Calendar.YEAR, 1972);
        cal1970.set(Calendar.MONTH, 1);
        cal1970.set(Calendar.DAY_OF_MONTH, 1);
        cal1970.set(Calendar.HOUR_OF_DAY, 0);
        cal1970.set(Calendar.MINUTE, 0);
        cal1970.set(Calendar.MILLISECOND, 0);

        // Year, month and day of the previous kept record. Starting at 0 guarantees that the first
        // record opens a month group and a day header.
        int cacheYear = 0, cacheMon = 0, cacheDay = 0;
        for (int i = 0; i < records.size(); i++) {
            Record _re = records.get(i);

            // Index 0 is exempt so that a lone placeholder survives. After remove(i), the next
            // element shifts into slot i, and i-- makes the loop visit it. A failed database
            // delete is only printed, and the record is still dropped from the list.
            if (_re.getMoney() == 0 && i != 0) { // 删除滞空记录
                records.remove(i);
                i--;
                try {
                    DataCenter.delete_db(_re);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                continue;
            }

            // Added before fixRtime. The list holds the same object, so the repaired time is what
            // the adapter sees, and the date checks below use the repaired fields.
            dataRecordsForList.add(_re);
            fixRtime(_re);


            // Per-record change flags, reset on each pass, so a year change always forces a month
            // change and a month change always forces a day header.
            int cacheYear2 = 0, cacheMon2 = 0; // 年、月是否变化
            if (cacheYear != _re.getYear()) {
                cacheYear = _re.getYear();
                cacheYear2 = 1;
            }
            // A changed year also opens a new month group even when the month number is equal.
            // Sorted newest first, January 2016 followed by January 2015 still gives two groups.
            if (cacheMon != _re.getMonth() || cacheYear2 != 0) {
                cacheMon = _re.getMonth();
                cacheMon2 = 1;
                mMons.add(String.valueOf(cacheMon));
                // Index of the record just appended, so the month position points at a real
                // record, not at the day header added below.
                mPosAtMon.add(dataRecordsForList.size() - 1);
                datasMon.add(String.valueOf(cacheMon));
            }
            // The header is inserted at size-1, which places it just in front of the record added
            // above. Example: 5 May 10:00, 5 May 08:00 and 4 May 09:00 become [header 5 May, r1,
            // r2, header 4 May, r3]. Only the day number is compared, so the month flag is what
            // separates 5 April from 5 May.
            if (cacheMon2 != 0 || cacheDay != _re.getDay()) {
                Record dataRecord = new Record();
                dataRecord.isDayFakeData = true;
                dataRecord.setRtimeDate(_re.getRtime());
                dataRecordsForList.add(dataRecordsForList.size() - 1, dataRecord);
                cacheDay = _re.getDay();
            }
        }

        // Appends the two end-marker rows after all records.
        addFirstUnitRecord();
    }

    /**
     * 修正记录时间：为 0 时取创建时间，早于 1972 年的按秒转成毫秒
     */
    public void fixRtime(Record record) {
        // An rtime of 0 is replaced by the record's create time, forced to milliseconds. An rtime
        // below the cutoff is taken to be in seconds and converted. Both cases are written back to
        // the database, so the repair happens once per record. cal1970 must already be set by
        // ListDataBuild.
        if (record.getRtime() == 0) {
            record.setRtimeDate(Helper.changeTimeForceToMillisecond(record.getCreateTime()));
            DataCenter.update_db(record);
        } else if (record.getRtime() < cal1970.getTimeInMillis()) {
            record.setRtime(Helper.changeTimeForceToMillisecond(record.getRtime()));
            DataCenter.update_db(record);
        }
    }

    /**
     * The Handler binds to the calling thread's Looper, so this must be called on the UI thread.
     * Calling it again within 2.5 s starts a second timer, and the first timer to fire clears the
     * flag.
     */
    public void LoadInfoUpdateBG() {
        isAffterUpateBg = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isAffterUpateBg = false;
            }
        }, 2500);
    }

    /**
     * Set once a success has been handled. Later updates at 1.0 or more are ignored until the
     * delayed hide resets it 1.5 s later.
     */
    private boolean isShowSyncSuccess = false;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void UpdateToMingxiView(int anInt, int anInt1) {
        mLineAdapter = new RecordsListAdapter(app);

        mLineAdapter.setListViewHeaderView(app.findViewById(R.id.records_line_listheader));

        DataCenter.getRecordsAllId(new DataCenter.OnFindRecordsIds() {
            @Override
            public void onSuccess(List records, List listDatasMon, List listPosAtMon) {
                setViewIsEmpty(records);
                lastRecorded = DataCenter.getGlobalConfig().getRecorded();
                mLineAdapter.setDatas(records, listDatasMon, listPosAtMon);
                mLineAdapter.setIsBlack();
                mListView.setAdapter(mLineAdapter);
                mLineAdapter.setOnMingxiList(new RecordsListAdapter.UpdateListHandler() {
                    @Override
                    public void doUpdateList() {
                        updateList();
                    }
                });
                mListView.setVerticalScrollBarEnabled(false);
            }

            @Override
            public void onFailure(Exception e) {
                Logger.e(e.toString(), 5);
            }
        });
    }

    /**
     * Treats a book as new when it has no records, or when it holds exactly one record with zero
     * money, which is the placeholder ListDataBuild creates. Example: one record with money 0
     * gives true; one record with money 5 gives false.
     */
    public static Boolean isFirstTime(List<Record> records) {
        Boolean _boo;
        if (records.size() != 0)
            _boo = (records.size() == 1 && records.get(0).money == 0) ? true : false;
        else
            _boo = true;

        return _boo;
    }


    /**
     * Appends two marker rows, one with year -1 and one with year -2, after the real records and
     * day headers. The loop adds the -2 row exactly once.
     */
    public void addFirstUnitRecord() {
        Record _record = new Record();
        _record.setYear(-1);
        dataRecordsForList.add(dataRecordsForList.size(), _record);

        Record _record2 = new Record();
        _record2.setYear(-2);
        for (int i = 0; i < 1; i++)
            dataRecordsForList.add(dataRecordsForList.size(), _record2);
    }

    /**
     * 获得列表中最后一条记录的时间
     *
     * @return
     */
    public Date getFirstTime() {
        // Uses the create time of whatever record sits last in dataRecordsForList.
        // setYearsMonsDatas treats this as the earliest date to generate days from.
        Date d = new Date();
        d.setTime(dataRecordsForList.get(dataRecordsForList.size() - 1).getCreateTime());
        return d;
    }

    /**
     * Compares the current book's background with the snapshot in listBookBg. A custom image
     * (bgImgId -1) with the same list_bg_img counts as changed when its file name or text colour
     * differs. A built-in image with the same list_bg_img counts as unchanged, and anything else
     * counts as changed. When changed, the snapshot takes the new image fields, so an immediate
     * second call returns false. A missing book returns false.
     */
    public boolean IsDifferentBG() {
        if (listBookBg == null) {
            listBookBg = new ListBook();
        }
        User user = DataCenter.getUser();
        ListBook listBookSub = (ListBook) DataCenter.findFirstByUuid_db(ListBook.class, user.getUsedBookUuid());
        boolean isChanged = false;
        if (listBookSub != null) {
            if (listBookSub.getList_bg_img().equals(listBookBg.getList_bg_img()) && listBookSub.getBgImgId() == -1) { // 自定义图
                if (!listBookSub.getList_bg_cimg().equals(listBookBg.getList_bg_cimg())) {
                    isChanged = true;
                } else if (!listBookSub.getList_text_color().equals(listBookBg.getList_color()))
                    isChanged = true;
            } else if (listBookSub.getList_bg_img().equals(listBookBg.getList_bg_img()) && listBookSub.getBgImgId() != -1) {

            } else
                isChanged = true;

            if (isChanged) {
                listBookBg.setList_bg_img(listBookSub.getList_bg_img());
                listBookBg.setList_bg_cimg(listBookSub.getList_bg_cimg());
            }
        }
        return isChanged;
    }


    /**
     * Any non-zero progress counts as syncing, including 1.0 during the 1.5 s before the bar
     * hides. This keeps the book panel closed until the hide finishes.
     */
    private boolean IsSycnIng(float progress) {
        boolean _boo = progress != 0 ? true : false;
        return _boo;
    }


    private SelectBackgroundPictureDialog dlg;

    /**
     * Progress last drawn on the sync bar. 0 means idle; 1.0 or more blocks further updates until
     * the delayed hide resets it.
     */
    private float lastProgres = 0;
    public FakeProgressAnimator fakeProgressAnimator;
    /**
     * Time the bar last hid after a real sync. onRefreshBegin plays only the fake animation for 10
     * s after it.
     */
    long lastSyncTime = 0;

    public void updateSyncProgress(float progress) {
        updateSyncProgress(progress, false);
    }

    /**
     * 更新顶部同步信息
     *
     * @param progress 同步进度，-1 表示重置
     */
    public void updateSyncProgress(float progress, final boolean isFake) {
        if (progress != -1) {//
            if (lastProgres >= 1.0f) {
                return;
            }
            if (progress >= 1) {
                if (isShowSyncSuccess) {
                    return;
                } else {
                    // The hide runs 1.5 s later and sets lastProgres back to 0, which makes the
                    // pull-to-sync gesture and the book panel available again. Only a real sync
                    // stamps lastSyncTime, so the 10 s window starts when the bar hides.
                    conSync.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lastProgres = 0;
                            conSync.setVisibility(View.INVISIBLE);
                            isShowSyncSuccess = false;
                            if (!isFake) {
                                lastSyncTime = System.currentTimeMillis();
                            }
                        }
                    }, 1500);
                    if (!isFake) {
                        Helper.showToast("同步成功");
                        ListBook bb = (ListBook) DataCenter.findFirstByUuid_db(ListBook.class, DataCenter.getUser().getUsedBookUuid());
                        if (bb != null) setBookTitle(bb);
                        updateHeader();
                        updateBg(true);
                        updateList();
                        refreshTopBookViewData();
                    }
                    isShowSyncSuccess = true;

                    // Posted for fake runs as well, so listeners cannot tell the two apart.
                    EventCenter.post(new DataSyncedEvent());
                }
            }
            conSync.setVisibility(View.VISIBLE);
            // viewMask is assigned late in init, so this method must not run before init
            // completes.
            viewMask.setmMaskWith((int) (progress * Helper.dip2px(100)));
            lastProgres = progress;
        } else {
            lastProgres = 0;
            lastSyncTime = 0;
            conSync.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Set when the book panel opens. The delayed handler after a book choice refreshes only if the
     * used book now differs from it.
     */
    public long tempBookUuid;//临时存放 预备切换账本的uuid 如果这个账本uuid和当前的一致就不用刷新列表等

    /**
     * Wires the whole page once. mainVp must be set beforehand. The order matters:
     * UpdateToMingxiView must come before any use of mLineAdapter, viewMask before any sync
     * update, and topBookView before refreshTopBookViewData.
     */
    public void init() {
        // Static distance of 50 dp used by RecordListView; it is set here, so it applies to every
        // list built after init.
        RecordListView.PX_START_MOVE = Helper.dip2px(50);

        mListView = (RecordListView) app.findViewById(R.id.zhangben_mingxi_listview);
        mListView.setDivider(null);
        mListView.setSelector(new ColorDrawable(0x00000000));
        mListView.setHorizontalFadingEdgeEnabled(false); // 关闭左右渐隐边
        mListView.setVerticalFadingEdgeEnabled(false); // 关闭顶部和底部渐隐边
        mListView.setFadingEdgeLength(0);

        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);


        // Hands the pager to the list view, which is why mainVp must be assigned before init.
        mListView.setViewPager(mainVp);
        mainCon = app.findViewById(R.id.zhangben_mingxi_container);
        mainCon.setBackgroundColor(0xffffffff);
        conSync = app.findViewById(R.id.zhangben_mingxi_top_sync_con);
        conSync.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                Helper.dip2px(18), Helper.dip2px(18)
        );
        params.topMargin = Helper.dip2px(24);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // The text colour is taken from the built-in background id here. A null book leaves
        // textColor unchanged and makes setBookTitle below do nothing.
        ListBook book = (ListBook) DataCenter.findFirstByUuid_db( ListBook.class,DataCenter.getUser().getUsedBookUuid());
        if (book != null) {
            textColor = ResManager.getBgTextColor(book.getBgImgId());
        }
        fakeProgressAnimator=new FakeProgressAnimator(this);
        pullToRefresh = (PtrFrameLayout) app.findViewById(R.id.pull_to_refresh);
        // header
        ptlHeader = app.getLayoutInflater().inflate(R.layout.records_line_ptl_header, null);
        pullToRefresh.setHeaderView(ptlHeader);
        pullToRefresh.setIsPullDownOutHeadHeight(false);// 设置头部不完全截下

        // Allows a pull only after the first record exists (recorded 1) and only when the list is
        // at the very top. Otherwise the header is hidden and the pull refused.
        pullToRefresh.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header,int status) {
                boolean flag = false;
                if (DataCenter.getGlobalConfig().getRecorded() != 1) {
                    ptlHeader.setVisibility(View.GONE);
                    return flag;
                }
                View firstVisibleChild = mListView.getChildAt(0);
                // Scroll offset estimated as the first visible child's hidden top plus the rows
                // above it, counted at that child's height. Example: position 0 with top 0 gives
                // 0, so the pull is allowed; top -20 gives 20, so it is refused.
                if (firstVisibleChild != null && (-firstVisibleChild.getTop()
                        + mListView.getFirstVisiblePosition() *
                        firstVisibleChild.getHeight()) <= 0) {
                    ptlHeader.setVisibility(View.VISIBLE);
                    flag = true;
                    if (status == 7) { // 下拉中
                        TextView txt = (TextView) app.findViewById(R.id.zhangben_mingxi_txt_zhanghu);
                        txt.setText("下拉同步");
                    }
                    if (status == 5) { // 可以释放
                        TextView txt = (TextView) app.findViewById(R.id.zhangben_mingxi_txt_zhanghu);
                        txt.setText("释放同步");
                    }
                    // Restores the book title, which the pull labels had replaced. The book is
                    // looked up asynchronously by uuid.
                    if (status == 6) { // 恢复账本标题
                        User user = DataCenter.getUser();
                        DataCenter.findFirst_db(ListBook.class,user.getUsedBookUuid() ,
                                "uuid" ,   new DataCenter.OnFindFirstHandler() {
                            @Override
                            public void onSuccess(ModelBase _model) {
                                ListBook list_book = (ListBook) _model;
                                setBookTitle(list_book);
                            }

                            @Override
                            public void onFailure(Exception e) {

                            }
                        });

                    }
                }

                return flag;
            }

            // 下拉刷新 / 释放后刷新

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // The pull header retracts at once; progress is shown in the top sync bar instead.
                pullToRefresh.refreshComplete();
                if (isLogin()) {
                    // Within 10 s of a real sync, only the fake animation plays and no network
                    // call is made. Example: a sync that hid 4 s ago gives the fake run.
                    if (lastSyncTime != 0 && System.currentTimeMillis() - lastSyncTime < 10000) {
                        fakeProgressAnimator.playMovie();
                    } else if (lastProgres == 0) {
                        if (Helper.isNetworkConnected(app)) {
                            // The sync starts 500 ms later. A 30 s watchdog resets the bar and the
                            // sync service only if progress is still non-zero by then. A
                            // successful sync has already set lastProgres to 0, so the watchdog
                            // then does nothing.
                            pullToRefresh.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    MobclickAgent.onEvent(app, "shiguangzhou3");
                                    MainUIController.syncSer.doSync(false, null);
                                }
                            }, 500);
                            pullToRefresh.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (lastProgres != 0) {
                                        lastProgres = 0;
                                        conSync.setVisibility(View.INVISIBLE);
                                        isShowSyncSuccess = false;
                                        MainUIController.syncSer.reset();
                                        Helper.showToast("网络超时");
                                    }
                                }
                            }, 1000 * 30);
                            // Shows 1% at once. This makes the bar visible and makes lastProgres
                            // non-zero, which blocks a second pull and the book panel until the
                            // sync ends.
                            updateSyncProgress(0.01f);
                        } else {
                            Helper.showToast("没有网络", app);
                        }

                    }
                } else {
                    // When the user is not logged in, a custom dialog offers login. The login
                    // button starts LoginActivity for result with request code 600 and the isLogin
                    // extra; both buttons dismiss the dialog.
                    final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(app).create();
                    dialog.show();
                    Window window = dialog.getWindow();
                    window.setContentView(R.layout.system_dialog_layout);
                    TextViewTypeFaceXh typeFaceXh = (TextViewTypeFaceXh) window.findViewById(R.id.system_dialog_btn1);
                    TextViewTypeFaceXh typeFaceXh2 = (TextViewTypeFaceXh) window.findViewById(R.id.system_dialog_btn2);
                    TextViewTypeFaceXh typeFaceXh3 = (TextViewTypeFaceXh) window.findViewById(R.id.system_dialog_title);
                    TextViewTypeFaceXh typeFaceXh4 = (TextViewTypeFaceXh) window.findViewById(R.id.system_dialog_content);
                    typeFaceXh.setText("登录");
                    typeFaceXh2.setText("取消");
                    typeFaceXh3.setText("提示");
                    typeFaceXh4.setText("登录之后，口袋君才能帮你同步数据哦");
                    typeFaceXh.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(app, LoginActivity.class);
                            intent.putExtra("isLogin", true);
                            app.startActivityForResult(intent, 600);
                            dialog.dismiss();
                        }
                    });
                    typeFaceXh2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });

        // Creates and binds mLineAdapter; the touch listener and setOnFirstSymbolInit below depend
        // on it.
        UpdateToMingxiView(0, 0);

        // The background loads 1 s later. The Handler is bound to the UI thread, since init runs
        // there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateBg();
            }
        }, 1000);

        updateHeader();
        updateList();
        // From here on, updateSyncProgress can draw the bar.
        viewMask = (MaskableFrameLayout) app.findViewById(R.id.zhangben_bill_list_top_title_mask);

        app.findViewById(R.id.zhangeben_btn_rizhi).setVisibility(View.GONE);
        app.findViewById(R.id.zhangeben_btn_rizhi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        ImageView imgBg = (ImageView) app.findViewById(R.id.zhangben_mingxi_zhanghu_bg);
        imgBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // 日历
        app.findViewById(R.id.records_line_btn_calendar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounce: a second tap within 2 s does not open another calendar activity.
                if (!isStartToCalender) {
                    isStartToCalender = true;
                    MobclickAgent.onEvent(app, "shiguanzhou7");
                    app.startActivity(new Intent(app, CalendarRecordsDetailActivity.class));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isStartToCalender = false;
                        }
                    }, 2000);
                }
            }
        });

        // Any touch-down closes open edit or delete buttons on rows. Returning false lets the list
        // still scroll and handle clicks.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // 点击空白处关闭编辑或者删除
                        mLineAdapter.clearBtnBianjiShanchu(true);
                        break;
                    }
                }
                return false;
            }
        });

        mLineAdapter.setOnFirstSymbolInit(new RecordsListAdapter.OnFirstSymbolInit() {
            @Override
            public void onInit() {
            }
        });

        // 显示和隐藏账本列表

        bookTopLayout = app.findViewById(R.id.zhangben_book_Layout);
        // All four views that jybiconAnim moves are found here. The panel starts at -158 dp, above
        // the visible area, with its overlays hidden.
        zhangbenUiContainer = (RelativeLayout) app.findViewById(R.id.zhangben_mingxi_ui_container);
        app.findViewById(R.id.cover_line).setVisibility(View.GONE);
        app.findViewById(R.id.books_faguang_img).setVisibility(View.GONE);
        app.findViewById(R.id.cover_view).setVisibility(View.GONE);
        bookTopLayout.setY(Helper.dip2px(-180 + 22));


        // 点击空白处隐藏
        app.findViewById(R.id.cover_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the cover collapses the panel unless a slide is running or still in its
                // grace period.
                if (!isAnimaStart ) {
                    jybiconAnim(true);
                }
            }
        });

        // 点击顶部同步区域展开账本列表
        app.findViewById(R.id.zhangben_mingxi_top_sync_con_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening requires that a first record exists, that no animation is active and
                // that no sync is running. tempBookUuid records the book in use at the moment of
                // opening.
                if (DataCenter.getGlobalConfig().getRecorded() != 0 && !isAnimaStart && !IsSycnIng(lastProgres)) {
                    tempBookUuid = DataCenter.getUser().getUsedBookUuid();
                    MobclickAgent.onEvent(app, "shiguangzhou4");
                    jybiconAnim(false);
                }
            }
        });
        // 打开预算
        app.findViewById(R.id.records_line_listview_header_circle_mask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(app, "shiguangzhou1");
                 new Budget_v2Intent(app).startForResult();
            }
        });

        // A null book is ignored by setBookTitle.
        setBookTitle(book);

        topBookView = new TopBookView(app);

        refreshTopBookViewData();

        // The panel is made visible for 300 ms before being hidden, which gives it a layout pass
        // so that jybiconAnim can normally use its measured height.
        bookTopLayout.setVisibility(View.VISIBLE);

        bookTopLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                bookTopLayout.setVisibility(View.GONE);
            }
        }, 300);
        // 账本选择的侦听
        topBookView.SetOnChangedListener(new TopBookView.OnChangedListener() {
            @Override
            public void OnChanged(final long BookUuid) {
                // A choice made during a slide is ignored entirely.
                if (isAnimaStart) {
                    return;
                }
                User user = DataCenter.getUser();
                // The selection is saved to memory only when it differs, so tapping the current
                // book does not fire the analytics event or save again.
                if (user.getUsedBookUuid() != BookUuid) { // 防止重复操作
                    MobclickAgent.onEvent(app, "shiguangzhou5");
                    user.setUsedBookUuid(BookUuid);
                    DataCenter.update_mem(user);
                }
                // Collapses after 60 ms. The refresh below waits 600 ms, which is after the 400 ms
                // slide, so the list reloads once the panel has left.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        jybiconAnim(true);
                    }
                }, 60);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Compared with the book in use when the panel opened. Picking the same
                        // book closes the panel without reloading anything.
                        if (tempBookUuid != DataCenter.getUser().getUsedBookUuid()) {
                            ListBook ll = (ListBook) DataCenter.findFirstByUuid_db(ListBook.class, BookUuid);
                            setBookTitle(ll);
                            updateBg();
                            // 流水数据刷新
                            updateList();

                            EventCenter.post(new ListBookSelectedEvent(ll));
                        }
                    }
                }, 600);

            }
        });
        // Calendar button label: today's day of the month, for example 7 on the 7th.
        TextView txt = (TextView) app.findViewById(R.id.zhangben_mingxi_txt_calendar);
        txt.setText(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)));
    }

    private MaskableFrameLayout viewMask;
    public View bookTopLayout;
    private View mainCon;
    public RelativeLayout zhangbenUiContainer;

    /**
     * Reports logged-in only when the user loads and is flagged as logged in. A database error is
     * printed and counted as logged out.
     */
    public boolean isLogin() {
        User user = null;
        try {
            user = User.getUser();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return user != null && user.isUserLogin();
    }

    /**
     * 展开或收起顶部账本列表
     *
     * @param isShow true 为收起，false 为展开
     */
    public void jybiconAnim(final boolean isShow) {
        // Slides the book panel, the list container and both tool bars together by the panel's
        // height; isShow true moves them up (collapse) and false moves them down (expand). The
        // used book must exist, because its background id picks the arrow icon. isAnimaStart is
        // set at once so that overlapping taps are ignored.
        isAnimaStart = true;
        Log.d("debug", "点击" + isAnimaStart);
        ListBook book = (ListBook) DataCenter.findFirstByUuid_db(ListBook.class, DataCenter.getUser().getUsedBookUuid());
        ((ImageView) app.findViewById(R.id.zhangben_minxi_img_sanjiao)).setImageResource(ResManager.getTopSanjiaoImg(book.getBgImgId(), isShow));
        LinearLayout mainToolsBar = app.mMainUiLayer.mainToolsBar;
        RelativeLayout mainToolsJYB = app.mMainUiLayer.mainToolsJYB;
        bookTopLayout.setVisibility(View.VISIBLE);
        // All four views move by this measured height. A panel never laid out yet (its page was
        // hidden behind the first-run guide while it showed) is measured here.
        if (bookTopLayout.getMeasuredHeight() == 0) {
            // The layout height is passed as an EXACTLY spec, so it must be a fixed pixel size for
            // this measurement to give the panel's real height.
            bookTopLayout.measure(View.MeasureSpec.makeMeasureSpec(zhangbenUiContainer.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(bookTopLayout.getLayoutParams().height, View.MeasureSpec.EXACTLY));
        }
        int height = bookTopLayout.getMeasuredHeight();
        // Each view starts from its current Y, so offsets add up across calls. That is why
        // isAnimaStart must keep a second expand from pushing the views down twice. Example: for a
        // 300 px panel, expanding adds 300 to all four Y values and collapsing subtracts 300.
        float bookY = bookTopLayout.getY();
        float containerY = zhangbenUiContainer.getY();
        float toolsBarY = mainToolsBar.getY();
        float toolsJybY = mainToolsJYB.getY();
        AnimatorSet set = new AnimatorSet();
        if (!isShow) {
            // The glow pulse is cancelled when the panel opens.
            stopBookShine();
            set.playTogether(
                    ObjectAnimator.ofFloat(bookTopLayout, "Y", bookY, bookY + height),
                    ObjectAnimator.ofFloat(zhangbenUiContainer, "Y", containerY, containerY + height),
                    ObjectAnimator.ofFloat(mainToolsBar, "Y", toolsBarY, toolsBarY + height),
                    ObjectAnimator.ofFloat(mainToolsJYB, "Y", toolsJybY, toolsJybY + height)
            );
        } else {
            set.playTogether(
                    ObjectAnimator.ofFloat(bookTopLayout, "Y", bookY, bookY - height),
                    ObjectAnimator.ofFloat(zhangbenUiContainer, "Y", containerY, containerY - height),
                    ObjectAnimator.ofFloat(mainToolsBar, "Y", toolsBarY, toolsBarY - height),
                    ObjectAnimator.ofFloat(mainToolsJYB, "Y", toolsJybY, toolsJybY - height)
            );
        }
        set.setDuration(400);
        // 先慢后快再慢的余弦曲线
        set.setInterpolator(new AccelerateInterpolator() {
            @Override
            public float getInterpolation(float input) {
                // Maps progress t to 0.5 + cos(π(1+t))/2. At t 0 this gives 0.5 - 0.5 = 0, at t
                // 0.5 it gives 0.5 + 0 = 0.5, and at t 1 it gives 0.5 + 0.5 = 1. The ends are slow
                // and the middle is fast.
                return 0.5f + (float) (Math.cos(Math.PI * (1.0f + input)) / 2.0);
            }
        });
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The cover goes up when the slide starts, so taps outside the panel cannot reach
                // the list during the expand.
                if (!isShow) {
                    app.findViewById(R.id.cover_view).setVisibility(View.VISIBLE);
                    app.findViewById(R.id.cover_line).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                long delay;
                // The grace period is 100 ms after an expand and 1.5 s after a collapse. This
                // blocks reopening while the delayed book refresh and background reload run.
                if (!isShow) {
                    delay = 100;
                } else {
                    app.findViewById(R.id.cover_view).setVisibility(View.GONE);
                    app.findViewById(R.id.cover_line).setVisibility(View.GONE);
                    bookTopLayout.setVisibility(View.GONE);
                    delay = 1500;
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isAnimaStart = false;
                    }
                }, delay);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }


    /**
     * Snapshot of the last background that IsDifferentBG saw; created lazily there.
     */
    public ListBook listBookBg;

    public void updateBg(boolean isShowMovie) {
        updateBg(isShowMovie, false);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setUIColor() {
        Selector selector = Selector.from(ListBook.class).where("uuid", "=", DataCenter.getUser().getUsedBookUuid());
        DataCenter.findFirst_db(selector, new DataCenter.OnFindFirstHandler() {
            @Override
            public void onSuccess(ModelBase _model) {
                ListBook _l = (ListBook) DataCenter.findFirstByUuid_db(ListBook.class, DataCenter.getUser().getUsedBookUuid());
                if (_l != null) {
                    if (_l.getBgImgId() != -1) textColor = ResManager.getBgTextColor(_l.getBgImgId());
                    updateUIColor(_l);
                }
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    public void openBgChangeWindow() {
        // A new dialog is created only when none is showing, so repeated calls cannot stack two
        // dialogs.
        if (dlgBg == null || !dlgBg.isShowing()) {
            dlgBg = new BackgroundSelectDialog(app);
            dlgBg.setOnLittleBgClick(new BackgroundSelectDialog.OnLittleBgClick() {
                @Override
                public void onClick(int index) {
                    // Choosing the text-colour entry refreshes colours only; any other entry also
                    // reloads the image with the crossfade.
                    updateBg(index == SelectBackgroundPictureDialog.CHANGE_TEXT_COLOR_INDEX ? false : true);
                }
            });
            dlgBg.setOnSelectPhotoButtonClick(new BackgroundSelectDialog.onSelectPhotoButtonClick() {
                @Override
                public void onSelectPhotoClick() {
                    PhotoSelect.doPickPhotoFromGallery(app, PhotoSelect.BG_PHOTO);
                }
            });
            dlgBg.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialog) {
                    AnimatorSet set = new AnimatorSet();
                    set.playTogether(
                            ObjectAnimator.ofFloat(dlgBg.getWindow().getAttributes(), "rotationX", 0, 360),
                            ObjectAnimator.ofFloat(dlgBg.getWindow().getAttributes(), "rotationY", 0, 180),
                            ObjectAnimator.ofFloat(dlgBg.getWindow().getAttributes(), "scaleX", 1, 1.5f),
                            ObjectAnimator.ofFloat(dlgBg.getWindow().getAttributes(), "scaleY", 1, 0.5f)
                    );
                    set.setDuration(5000).start();
                }

            });

            // A window animation of 0 turns off the platform's default enter and exit animation
            // for this dialog.
            dlgBg.getWindow().setWindowAnimations(0);
            dlgBg.show();

        }
    }

    final private String TAG_BG = "recorddetails";

    /**
     * 更新流水列表的背景
     *
     * @param isShowMovie 是否刷新图片
     * @param isSelect    未使用
     */

    public void updateBg(boolean isShowMovie, boolean isSelect) {
        Logger.d(TAG_BG, "updateBg()");
        imgBg = (ImageView) app.findViewById(R.id.lyt_zhangben_timebg);
        imgBg2 = (ImageView) app.findViewById(R.id.lyt_zhangben_timebg2);
        final ImageView imgShow, imgDisappear;
        // Example: with imgbgIndex 1, imgBg receives the new image and imgBg2 fades out; after
        // success the index becomes -1, and the next call swaps their roles.
        imgShow = imgbgIndex == 1 ? imgBg : imgBg2;
        imgDisappear = imgbgIndex == 1 ? imgBg2 : imgBg;
        BitmapDisplayConfig config = new BitmapDisplayConfig();
        config.setShowOriginal(true);
        final ListBook book = (ListBook) DataCenter.findFirstByUuid_db( ListBook.class, DataCenter.getUser().getUsedBookUuid());

        if (book != null) {
            if (book.getBgImgId() != -1) {
                String bgPath = ResManager.getPictureBgLocalPath(book.getBgImgId());
                // An empty local path switches list_bg_img to the white id on this object only; it
                // is not saved here.
                if (bgPath.equals("")) {
                    book.setList_bg_img(String.valueOf(DataMocker.bg_white_id));
                }
                textColor = ResManager.getBgTextColor(book.getBgImgId());

                if (!isShowMovie) {
                    setUIColor();
                } else {
                    // 回调中动画，需要判断图片有没有加载成功，如果失败不应该切换UI文字颜色 等等
                    BitmapHelperQN.display_bg_default(imgShow, ResManager.getPictureBgLocalPath(book.getBgImgId()), app, config, new BitmapLoadCallBack<ImageView>() {
                        @Override
                        public void onLoadCompleted(final ImageView view, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                            // A null bitmap aborts without touching the views, the colours or the
                            // index.
                            if (bitmap == null) return;//背景图片没有加载出来就 return 不执行下面切换动画
                            // The white background is drawn by clearing both image views, not by
                            // showing a bitmap, and bgBmp becomes null.
                            if (book.getBgImgId() == DataMocker.bg_white_id) {
                                imgDisappear.setImageBitmap(null);
                                imgShow.setImageBitmap(null);

                                bgBmp=null;
                            } else {
                                imgShow.setImageBitmap(bitmap);
                                bgBmp = bitmap;
                            }
                            EventCenter.post(new BackgroundChangedEvent());
                            EventCenter.post(new BackgroundBitmapLoadedEvent());
                            // The old view fades 1→0 while the new one fades in. The index flips
                            // only after both animations start, so the next call targets the other
                            // view.
                            ObjectAnimator.ofFloat(imgDisappear, "alpha", 1, 0).start();
                            animateBgImgShow(imgShow);
                            setUIColor();
                            imgbgIndex = -imgbgIndex;
                        }
                       @Override
                        public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {
                            // On failure both views and bgBmp are cleared, colours are reapplied,
                            // and the index stays as it was.
                            imgShow.setImageBitmap(null);
                            imgDisappear.setImageBitmap(null);
                            bgBmp=null;
                            // 失败
                            setUIColor();
                            setZhangebenSwitchPice();

                        }
                    });
                }
            } else {
                // 自定义图
                Logger.d(TAG_BG, "自定义图 " );
                if (!book.getList_bg_cimg().equals("")) {
                    // For a custom image, the text colour is the one saved with the book.
                    textColor = book.getList_text_TrueColor();
                    if (!isShowMovie) {
                        setUIColor();
                    } else {
                        Logger.d(TAG_BG, "更新自定义图" );
                        BitmapHelperQN.display_bg_custom(imgShow, book.getList_bg_cimg(), app, config, new BitmapLoadCallBack<ImageView>() {
                            @Override
                            public void onLoadCompleted(ImageView view, String s, final Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                                /** 动画执行要在次callback里面，否则会错位 */
                                Logger.d(TAG_BG, "加载成功" );
                                // A compressed copy is kept and shown, not the bitmap the loader
                                // returned.
                                bgBmp = BitmapHelperQN.getImageCompress(bitmap);
                                imgShow.setImageBitmap(bgBmp);
                                ObjectAnimator.ofFloat(imgDisappear, "alpha", 1, 0).start();
                                animateBgImgShow(imgShow);
                                setUIColor();
                                imgbgIndex = -imgbgIndex;

                                EventCenter.post(new BackgroundChangedEvent());
                            }

                            @Override
                            public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {

                                // When a custom image fails, the text falls back to a fixed dark
                                // grey and the views keep their current content.
                                textColor= Color.parseColor("#333333");//自定义图加载失败时的文字颜色
                                setUIColor();
                                setZhangebenSwitchPice();

                            }
                        });
                    }
                } else {
                    // Falls back to the built-in white background and saves the book. textColor is
                    // then recomputed from the book's background id. The image is set directly,
                    // with no crossfade and no index flip.
                    book.setList_bg_img(String.valueOf(DataMocker.bg_white_id));
                    DataCenter.update_db(book);
                    textColor = ResManager.getBgTextColor(book.getBgImgId());
                    if (isShowMovie) {
                        new BitmapUtils(app).display(imgShow, ResManager.getPictureBgLocalPath(book.getBgImgId()), config);
                    }

                    setUIColor();
                    setZhangebenSwitchPice();

                }
            }
        }
    }

    /**
     * Pulses the glow image's alpha between 0.1 and 1, forever. It starts after 1 s and takes 1 s
     * each way. The animator is stored in the view's tag so that stopBookShine can find and cancel
     * it.
     */
    public void startBooksShine(){
        app.findViewById(R.id.books_faguang_img).setVisibility(View.VISIBLE);
        ObjectAnimator alp = ObjectAnimator.ofFloat(app.findViewById(R.id.books_faguang_img), "alpha", 0.1f, 1f);
        alp.setRepeatMode(ObjectAnimator.REVERSE);
        alp.setRepeatCount(ObjectAnimator.INFINITE);
        alp.setStartDelay(1000);
        alp.setDuration(1000).start();
        app.findViewById(R.id.books_faguang_img).setTag(alp);
    }

    public void startBooksShine(StartBooksShineEvent event) {
        startBooksShine();
    }

    public void stopBookShine(){
        // Does nothing until startBooksShine has stored an animator. The tag is kept, so later
        // calls cancel the same finished animator again and hide the view.
        if (app.findViewById(R.id.books_faguang_img).getTag() != null) {
            ((ObjectAnimator) app.findViewById(R.id.books_faguang_img).getTag()).cancel();
            app.findViewById(R.id.books_faguang_img).setVisibility(View.GONE);
        }
    }

    /**
     * 默认传true
     */
    public void updateBg() {
        updateBg(true);
    }

    public void setZhangebenSwitchPice() {

    }

    /**
     * 更新列表
     */
    public void updateList() {
        // aTime 0 selects the branch of updateListStep2 that refreshes in place without scrolling.
        updateList(0, -1, 0);
    }

    /**
     * Reloads record ids asynchronously and hands them to updateListStep2. aTime and id choose how
     * the list scrolls afterwards. The temp parameter is not used here.
     */
    public void updateList(final long aTime, final long id, final int temp) {
        Log.d("debug", "updateList");
        DataCenter.getRecordsAllId(new DataCenter.OnFindRecordsIds() {
            @Override
            public void onSuccess(final List aList,final List aMons,final List aPosMon) {
                /**
                 * 当用户未注册/登录时
                 * 流水的长度&金额修改->数据4条
                 */

                if (aList != null && aList.size() == 4 && !DataCenter.getUser().isUserLogin()) {// 未注册的四条记录
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ShowTokenExpiredEvent msg = new ShowTokenExpiredEvent();
                            ShowTokenExpiredEvent.action = ShowTokenExpiredEvent.ACTION_Record;
                            EventCenter.post(msg);
                        }
                    }, 4000);
                }
                app.findViewById(R.id.records_line_empty_con).setAlpha(1);
                // On the first switch from no records to recorded, the empty view is hidden at
                // once and the list is filled 500 ms later. In every other case the empty state is
                // updated and the list filled in the same pass.
                if (lastRecorded == 0 && DataCenter.getGlobalConfig().getRecorded() == 1) {
                    playSmileViewDisappear();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateListStep2(aList, aMons, aPosMon, aTime, id);
                        }
                    }, 500);
                } else {
                    setViewIsEmpty(aList);
                    updateListStep2(aList, aMons, aPosMon, aTime, id);
                }
                // Stored after both branches, so the 0→1 transition is seen only once.
                lastRecorded = DataCenter.getGlobalConfig().getRecorded();
            }



            @Override
            public void onFailure(Exception e) {
                Logger.e(e.toString(), 5);
            }
        });
    }

    /**
     * Pushes data into the adapter, then picks the scroll behaviour. aTime greater than 0 jumps to
     * one row before the record with this id, or to the top when id is -1; for example, a position
     * of 12 selects row 11. aTime -1 sets the adapter's unit-movie flag, refreshes in mode 0 and
     * jumps to the top. Any other value refreshes in mode 1 without moving.
     */
    public void updateListStep2(final List aList, final List aMons, final List aPosMon, final long aTime, final long id) {
        final int positionByUuid;
        mLineAdapter.setDatas(aList, aMons, aPosMon);
        if (aTime > 0) {
            mLineAdapter.notifyDataSetChanged(1);//更新数据。
            positionByUuid = id != -1 ? mLineAdapter.getPositionByUuid(id) - 1 : 0;
            mListView.requestFocusFromTouch();
            mListView.setSelection(positionByUuid);
        } else if(aTime ==-1) {
            RecordsListAdapter.isplayunitmovie = true;
            mLineAdapter.notifyDataSetChanged(0);//更新数据。
            mListView.requestFocusFromTouch();
            mListView.setSelection(0);
        }else{
            mLineAdapter.notifyDataSetChanged(1);//更新数据。
            mListView.requestFocusFromTouch();
        }
        // Currency symbol for the header. Any failure, such as a missing book or an unknown
        // currency name, is swallowed, and the header is drawn without a symbol.
        String s = "";
        try {
            User user = DataCenter.getUser();
            ListBook list_book = (ListBook) DataCenter.findFirstByUuid_db(ListBook.class, user.getUsedBookUuid());
            currency = DataCenter.findCurrencyByEName(list_book.getUsedCurrency());
            s = currency.getSymbol();
        } catch (Exception ex) {

        }

        mLineAdapter.setListViewHeaderUI(0, true, s);

        updateHeader();
    }

    private boolean isStartToCalender = false;


    /**
     * Resets the month lists and dataRecordsForList, sets db, then loads the current book's
     * records into ListDataBuild. Because the lists are replaced, each call rebuilds from empty
     * rather than appending. mDays is not created here.
     */
    public void setDatas() {
        mYears = new ArrayList<>();
        mMons = new ArrayList<>();
        datasMon = new ArrayList<>();
        mPosAtMon = new ArrayList<>();
        db = DataBase.getInstance();
        dataRecordsForList = new ArrayList<Record>();

        // 取出本账本下的所有记录
        DataCenter.getCurRecordByBook(new DataCenter.OnFindAllHandler() {
            @Override
            public void onSuccess(List list) {
                ListDataBuild(list);


            }

            @Override
            public void onFailure(Exception e) {

            }
        });


    }



    /**
     * 设置账户信息
     */
    public void setLoginUI() {
        setLoginUI("");
    }


    /**
     * Shows the avatar only for a logged-in user with a head image that is neither empty nor the
     * text "null". An empty headUrl means the stored image is used. When textColor is not -1, the
     * border is dark grey and the menu icon dark; with -1 both are white. Logged-out users see the
     * menu icon with no border.
     */
    public void setLoginUI(String headUrl) {
        CircleImageView img = (CircleImageView) app.findViewById(R.id.zhangben_mingxi_btn_qiehuan);
        User user = null;
        try {
            user = User.getUser();
        } catch (DbException e) {
            e.printStackTrace();
        }

        if (user != null && user.isUserLogin() && !user.getImgHead().equals("") && !user.getImgHead().equals("null")) {
            if (headUrl.equals("")) {
                headUrl = user.getImgHead();
            }
            // 显示头像
            BitmapHelperQN.display_head_photo(img, headUrl, app, Helper.dip2px(24), Helper.dip2px(24), null);
            if (textColor != -1) {
                img.setBorderColor(0xff655f5f);
                img.setBorderWidth(Helper.dip2px(1));
            } else {
                img.setBorderColor(0xffffffff);
                img.setBorderWidth(Helper.dip2px(1));
            }
        } else {
            // 未登录时显示菜单图标
            if (textColor != -1) {
                img.setImageResource(R.drawable.zhangben_mingxi_caidan_hei);
            } else
                img.setImageResource(R.drawable.zhangben_mingxi_caidan);
            img.setBorderWidth(0);
        }
    }

    /**
     * 第一次进入
     */
    public void playFirstEnterMovie() {

        // Clears the first-time flag, then starts the symbol animation 100 ms later. The finally
        // block makes sure the animation still runs even when saving the flag throws.
        if (DataCenter.getGlobalConfig().getIsFirstTime() == 1) {
            try {
                GlobalConfig.setIsFirstTime(app, false);
            } catch (DbException e) {
                e.printStackTrace();
            } finally {
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startFirstSymbolAnimate();

                    }
                }, 100);
            }
        }

    }

    /**
     * 隐藏空流水视图，显示列表
     */
    public void playSmileViewDisappear() {
        // Marks recorded as 1 in memory, hides the empty view with its alpha restored to 1, and
        // shows the background, list, top line and book switch button.
        GlobalConfig gc = DataCenter.getGlobalConfig();
        gc.setRecorded(1);
        DataCenter.update_mem(gc);
        View emptyView = app.findViewById(R.id.records_line_empty_con);
        emptyView.setVisibility(View.GONE);
        emptyView.setAlpha(1);
        app.findViewById(R.id.lyt_zhangben_bg_container).setVisibility(View.VISIBLE);
        app.findViewById(R.id.records_line_listview_con).setVisibility(View.VISIBLE);
        app.findViewById(R.id.zhengben_mingxi_line_top).setVisibility(View.VISIBLE);
        app.findViewById(R.id.records_line_button_zhangbenqiehuan).setVisibility(View.VISIBLE);
    }

    /**
     * Staggered entry for the first symbol row. The icon scales in from 0 to 1 over 0–400 ms, the
     * day text drops in from 30 dp above over 600–1000 ms, and the word text drops in from 40 dp
     * above over 1400–1800 ms, each with overshoot. The adapter's symbolHold must already be
     * bound, or its views are not available.
     */
    public void startFirstSymbolAnimate() {
        TextView txtDay = mLineAdapter.symbolHold.txtDay;
        TextView txtWord = mLineAdapter.symbolHold.txtWord;
        ImageView icon = mLineAdapter.symbolHold.icon;


        txtDay.setVisibility(View.VISIBLE);
        txtWord.setVisibility(View.VISIBLE);
        icon.setVisibility(View.VISIBLE);
        txtDay.setAlpha(0);
        txtWord.setAlpha(0);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(icon, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(icon, "scaleY", 0f, 1f),
                ObjectAnimator.ofFloat(icon, "scaleX", 0f, 1f)

        );
        set.setInterpolator(new OvershootInterpolator());
        set.setDuration(400).start();


        AnimatorSet set2 = new AnimatorSet();
        // The current Y values are read before animating, so each text ends at its laid-out
        // position.
        float yDay = txtDay.getY();
        set2.playTogether(
                ObjectAnimator.ofFloat(txtDay, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(txtDay, "scaleY", 0f, 1f),
                ObjectAnimator.ofFloat(txtDay, "y", yDay - Helper.dip2px(30), yDay)
        );
        set2.setInterpolator(new OvershootInterpolator());
        set2.setStartDelay(600);
        set2.setDuration(400).start();

        AnimatorSet set3 = new AnimatorSet();
        float yWord = txtWord.getY();
        set3.playTogether(
                ObjectAnimator.ofFloat(txtWord, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(txtWord, "scaleY", 0f, 1f),
                ObjectAnimator.ofFloat(txtWord, "y", yWord - Helper.dip2px(40), yWord)
        );
        set3.setInterpolator(new OvershootInterpolator());
        set3.setStartDelay(1400);
        set3.setDuration(400).start();

    }

    /**
     * Fades the given view from 0 to 1 and calls setZhangebenSwitchPice 500 ms after the fade
     * ends, posted on mainCon.
     */
    public void animateBgImgShow(ImageView aimg) {
        ObjectAnimator alphaShow = ObjectAnimator.ofFloat(aimg, "alpha", 0, 1);
        alphaShow.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mainCon.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setZhangebenSwitchPice();
                    }
                }, 500);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        alphaShow.start();
    }


    /**
     * 从第一条记录的时间到今天，生成年、月、日数据
     */
    public Boolean setYearsMonsDatas() {
        mYears = new ArrayList<>();
        mMons = new ArrayList<>();
        mDays = new ArrayList<>();

        Calendar firstTime = Calendar.getInstance();
        firstTime.setTime(getFirstTime());
        Calendar nowTime = Calendar.getInstance();
        int firstYear = firstTime.get(Calendar.YEAR);
        int nowYear = nowTime.get(Calendar.YEAR);
        // 第一条流水就在今年
        if (nowYear == firstYear) {
            mYears.add(String.valueOf(firstYear));

            // Number of months between the first month and this month. Counting it down from that
            // value to 0 lists the months newest first.
            int firstMon = -firstTime.get(Calendar.MONTH) + nowTime.get(Calendar.MONTH);
            for (int i = firstMon; i >= 0; i--) {
                int xMon = i + firstTime.get(Calendar.MONTH);
                mMons.add(String.valueOf(xMon));

                int monDays = Helper.getDayInMon_(xMon, firstYear);
                for (int x = monDays; x >= 0; x--) {
                    if (((x + 1) > nowTime.get(Calendar.DAY_OF_MONTH) && xMon == nowTime.get(Calendar.MONTH)) || (xMon == firstTime.get(Calendar.MONTH) && (x + 1 < firstTime.get(Calendar.DAY_OF_MONTH)))) {
                    } else {
                        mDays.add(String.valueOf(x + 1));
                        Record dataRecord = new Record();
                        dataRecord.year = firstYear;
                        dataRecord.month = xMon;
                        dataRecord.day = x + 1;
                        dataRecordsForList.add(dataRecord);
                    }
                }
            }
        } else { // 从今年倒序到第一年
            // Example: a first date of 20 Nov 2014 and a current date of 3 Feb 2016 give a
            // difference of 2. The years run 2016, 2015, 2014; the months run 1..0, then 11..0,
            // then 11..10.
            int firstY = nowYear - firstYear; // 计算两个年相差 正数
            for (int posY = firstY; posY >= 0; posY--) {
                int xYear = firstYear + posY;
                mYears.add(String.valueOf(xYear));

                // 年份中的月份循环
                int firstM = 0, secondM = 11;
                if (posY == 0) { // 第一年
                    firstM = firstTime.get(Calendar.MONTH); // 这个属性从零开始计算 一月就是0 所以不用加1
                    secondM = 11;
                } else if (posY != nowYear - firstYear) { // 中间的年份
                    firstM = 0;
                    secondM = 11;
                } else { // 今年
                    firstM = 0;
                    secondM = nowTime.get(Calendar.MONTH);
                }

                for (int mPos = secondM; mPos >= firstM; mPos--) {
                    int xMon = mPos;
                    mMons.add(String.valueOf(xMon));

                    // 月份中的天数循环
                    int monDays = Helper.getDayInMon_(xMon, xYear);
                    // The skip test also checks the year, so only this month in the current year
                    // loses its future days, and only the first month of the first year loses its
                    // early days.
                    for (int dPos = monDays - 1; dPos >= 0; dPos--) {
                        if (((dPos + 1) > nowTime.get(Calendar.DAY_OF_MONTH) && xMon == nowTime.get(Calendar.MONTH) && xYear == nowYear) || (xMon == firstTime.get(Calendar.MONTH) && (dPos + 1 < firstTime.get(Calendar.DAY_OF_MONTH)) && xYear == firstYear)) {
                        } else {
                            mDays.add(String.valueOf(dPos + 1));
                            Record dataRecord = new Record();
                            dataRecord.year = xYear;
                            dataRecord.month = xMon;
                            dataRecord.day = dPos + 1;
                            dataRecordsForList.add(dataRecord);
                        }
                    }

                }

            }
        }
        return true;
    }

    /**
     * 流水空和不空的切换
     */
    public void setViewIsEmpty(List list) {
        if (DataCenter.getGlobalConfig().getRecorded() == 0) {//原始空
            if (list.size() > 1) {
                GlobalConfig gc = DataCenter.getGlobalConfig();
                gc.setRecorded(1);
                DataCenter.update_mem(gc);
                app.findViewById(R.id.records_line_listview_con).setVisibility(View.VISIBLE);
                app.findViewById(R.id.zhengben_mingxi_line_top).setVisibility(View.VISIBLE);
                app.findViewById(R.id.records_line_button_zhangbenqiehuan).setVisibility(View.VISIBLE);
                app.findViewById(R.id.records_line_empty_con).setVisibility(View.GONE);
                app.findViewById(R.id.lyt_zhangben_bg_container).setVisibility(View.VISIBLE);

            } else {
                app.findViewById(R.id.records_line_listview_con).setVisibility(View.GONE);
                app.findViewById(R.id.zhengben_mingxi_line_top).setVisibility(View.GONE);
                app.findViewById(R.id.records_line_button_zhangbenqiehuan).setVisibility(View.GONE);
                app.findViewById(R.id.records_line_empty_con).setVisibility(View.VISIBLE);
                app.findViewById(R.id.lyt_zhangben_bg_container).setVisibility(View.GONE);
            }
        } else {
            GlobalConfig gc = DataCenter.getGlobalConfig();
            gc.setRecorded(1);
            DataCenter.update_mem(gc);
            app.findViewById(R.id.records_line_listview_con).setVisibility(View.VISIBLE);
            app.findViewById(R.id.zhengben_mingxi_line_top).setVisibility(View.VISIBLE);
            app.findViewById(R.id.records_line_button_zhangbenqiehuan).setVisibility(View.VISIBLE);
            app.findViewById(R.id.records_line_empty_con).setVisibility(View.GONE);
            app.findViewById(R.id.lyt_zhangben_bg_container).setVisibility(View.VISIBLE);
        }
    }

    public void setListVisible() {
    }

    /**
     * 更新流水头部的预算信息
     */
    public void updateHeader() {

        // Runs only when the header text view exists and a user is loaded. The book uuid defaults
        // to 1. If reading it throws, DataCenter gets a fresh database handle and the read is
        // retried once; a second failure keeps 1.
        TextView txt = (TextView) app.findViewById(R.id.records_line_listview_header_txt_jrsy);
        if (txt != null && DataCenter.getUser() != null) {
            Double jinriShengyu = 0d;
            long uuid = 1L;
            try {
                uuid = DataCenter.getUser().getUsedBookUuid();
            } catch (Exception ex) {
                ex.printStackTrace();
                DataCenter.setDb(DataBase.getInstance());
                try {
                    uuid = DataCenter.getUser().getUsedBookUuid();
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                }
            }

            Selector s = Selector.from(ListBook.class).where("uuid", "=", uuid);
            // The book is looked up asynchronously; updateHead2 does the drawing.
            DataCenter.findFirst_db(s, new DataCenter.OnFindFirstHandler() {
                @Override
                public void onSuccess(ModelBase _model) {
                    ListBook _book = (ListBook) _model;
                    updateHead2(_book);
                }

                @Override
                public void onFailure(Exception e) {

                }
            });
        }

    }

    /** 获取流水头的预算视图，花费和剩余金额 */
    public void getDayBudget(final String type, final boolean isShowBudget) {
        // Reads today's budget totals for the used book. type picks day, week or month, and null
        // or any other value means month. The text shows budget minus cost. The circle mask height
        // is cost/budget times 60 dp. Example: a budget of 100 and cost of 25 give 0.25, so the
        // mask is the pixel height of 15 dp; a cost of 120 gives 1.2, so the fill turns red at 56
        // dp. A budget of 0 shows 0 and disables the mask. isShowBudget receives the book's
        // hide-budget flag.
        DataCenter.getTodayBudget(Calendar.getInstance(), DataCenter.getUser().getUsedBookUuid(), new DataCenter.OnBudgetGetBySql() {
            @Override
            public void onSuccess(HashMap all) {
                Double budget = Double.valueOf(0);
                Double cost = Double.valueOf(0);
                switch (type == null ? "" : type) {
                    case "day":
                        ((TextView) app.findViewById(R.id.records_line_listview_header_txt_jinrishengyu)).setText("日预算");
                        budget = (Double) all.get("dayBudget");
                        cost = (Double) all.get("dayCost");
                        break;
                    case "month":
                        ((TextView) app.findViewById(R.id.records_line_listview_header_txt_jinrishengyu)).setText("月预算");
                        budget = (Double) all.get("monthBudget");
                        cost = (Double) all.get("monthCost");
                        break;
                    case "week":
                        ((TextView) app.findViewById(R.id.records_line_listview_header_txt_jinrishengyu)).setText("周预算");
                        budget = (Double) all.get("weekBudget");
                        cost = (Double) all.get("weekCost");
                        break;
                    default:
                        ((TextView) app.findViewById(R.id.records_line_listview_header_txt_jinrishengyu)).setText("月预算");
                        budget = (Double) all.get("monthBudget");
                        cost = (Double) all.get("monthCost");
                }

                TextView amountLeft = (TextView) app.findViewById(R.id.records_line_listview_header_txt_jrsy);
                MaskableFrameLayout mainView = (MaskableFrameLayout) app.findViewById(R.id.records_line_listview_header_circle_mask);
                if (budget != 0) {
                    amountLeft.setText(Helper.formatNumber(budget - cost));

                    Double degree = cost / budget; // 达到比例
                    int mask = 0;
                    // A negative budget is forced to the over-budget case by setting degree to 1.1
                    // and a non-zero mask.
                    if (budget < 0) {
                        mask = 1;
                        degree = 1.1;
                    } else
                        mask = (int) (degree * Helper.dip2px(60));
                    ImageView content = (ImageView) mainView.findViewById(R.id.records_line_listview_header_circle_content);
                    GradientDrawable gradDraw = (GradientDrawable) content.getBackground();
                    gradDraw.setColor(app.getResources().getColor(R.color.bill_bg_color));
                    FrameLayout bg = (FrameLayout) app.findViewById(R.id.records_line_listview_header_circle_bg);
                    GradientDrawable bgS = (GradientDrawable) bg.getBackground();
                    // Ring colour depends on the theme: translucent white on non-dark themes and
                    // translucent grey on the dark theme.
                    if (!DataCenter.getThemeCurBook().equals(QnTheme.QN_THEME_DARK))
                        bgS.setColor(0x33FFFFFF);
                    else
                        bgS.setColor(0x554D4D4D);
                    // When the budget is hidden, the fill is a fixed blue and the mask is disabled
                    // at height 0, whatever the numbers are.
                    if (isShowBudget) { // QN 隐藏预算
                        gradDraw.setColor(0xff2fb2e8);
                        int maskallheight = Helper.dip2px(0);
                        mainView.setMaskEnable(false);
                        mainView.setMaskHeight(maskallheight);
                    } else if (mask == 0 || mask < 0) { // 没有设置预算
                        mainView.setMaskEnable(false);
                    }else {
                        if (degree > 1) {
                            // 超出预算
                            gradDraw.setColor((int) 0xffff0000);
                            mainView.setMaskEnable(true);
                            mainView.setMaskHeight(Helper.dip2px(60 - 4));
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                bg.setBackgroundDrawable(bgS);
                            } else {
                                bg.setBackground(bgS);
                            }
                            bg.invalidate();

                        }else{
                        int maskallheights = (int) (degree * Helper.dip2px(60));
                        mainView.setMaskEnable(true);
                        mainView.setMaskHeight(maskallheights);
                        }
                    }
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        content.setBackgroundDrawable(gradDraw);
                    } else {
                        content.setBackground(gradDraw);
                    }
                    content.invalidate();
                } else {
                    amountLeft.setText(Helper.formatNumber(0));
                    mainView.setMaskEnable(false);
                }
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    public void onBudgetCloseEvent(BuggetActivityCloseEvent event) {
        updateHeader();
    }

    /**
     * 更新预算、剩余等原来在 头部的控件
     */

    public void updateHead2(ListBook _book) {
        // A missing book makes the user fall back to the default book, which is saved in memory
        // and reloaded. The header then shows either the budget texts or the month text, depending
        // on the book's hide-budget flag, and the budget circle is filled. Both header halves only
        // record an analytics event when tapped.
        if (_book == null) {
            User user = DataCenter.getUser();
            user.setUsedBookUuid((long) DataMocker.list_book_id_default);
            DataCenter.update_mem(user);
            _book = (ListBook) DataCenter.findFirstByUuid_db(ListBook.class, DataMocker.list_book_id_default);
        }
        View _viewLeft = (View) app.findViewById(R.id.records_line_listview_header_con_left);
        View _viewRight = (View) app.findViewById(R.id.records_line_listview_header_con_right);
        _viewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(app, "shoguangzhou10");
            }
        });
        _viewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(app, "shoguangzhou10");
            }
        });
        if (_book == null || !_book.getIsHideBudget()) {
            app.findViewById(R.id.records_line_listview_header_txt_jinrishengyu).setVisibility(View.VISIBLE);
            app.findViewById(R.id.records_line_listview_header_txt_jrsy).setVisibility(View.VISIBLE);
            app.findViewById(R.id.records_line_listview_header_txt_month).setVisibility(View.GONE);
        } else {
            //  日月预算部分
            app.findViewById(R.id.records_line_listview_header_txt_jinrishengyu).setVisibility(View.GONE);
            app.findViewById(R.id.records_line_listview_header_txt_jrsy).setVisibility(View.GONE);
            app.findViewById(R.id.records_line_listview_header_txt_month).setVisibility(View.VISIBLE);
        }

        if (_book != null) {
            getDayBudget(_book.getList_budget_show(), _book.getIsHideBudget());
        }
    }

    /**
     * 设置账本标题
     */

    public void setBookTitle(ListBook book) {
        // Titles longer than five characters are cut to four plus "...". Example: "Travel2016"
        // becomes "Trav..."; a five-character title is kept whole. A null book leaves the title
        // unchanged.
        if (book == null) return;
        String title = book.getList_name();
        if (title.length() > 5) {
            title = title.substring(0, 4) + "...";
        }
        ((TextView) app.findViewById(R.id.zhangben_mingxi_txt_zhanghu)).setText(title);
    }

    /**
     * 把当前账本的背景改为本地路径下的自定义图片
     */
    public void setCustomBg(String realPath) {
        // Saves only the file name of the picked photo. It sets list_bg_img to "-1", applies the
        // first default custom text colour and marks the image as not yet synced, then reloads the
        // background with the crossfade. dlgBg must already exist, as openBgChangeWindow creates
        // it.
        String fileName = Helper.getPhotoNameInFilePath(realPath);
        ListBook _list = (ListBook) DataCenter.findFirstByUuid_db(ListBook.class, DataCenter.getUser().getUsedBookUuid());
        _list.setList_bg_img("-1");
        _list.setList_bg_cimg(fileName);
        _list.setList_text_Truecolor(ResManager.bgTextColorCustom.get(0));
        _list.setIsBgImgCustomSynced(0);
        DataCenter.update_db(_list);
        dlgBg.setSelectIndex(-1);
        dlgBg.setSelectPhoto();
        updateBg();
    }
    /** 刷新顶部账本列表 */
    public void refreshTopBookViewData() {
        // Reloads all books that are not deleted into the panel, marks the used book as checked,
        // rebuilds the panel's list and refreshes the title. topBookView must already exist, as
        // init creates it.
        topBookView.setData(DataCenter.findAll_db(Selector.from(ListBook.class).where("is_deleted", "=", 0)));
        topBookView.setCheckPosition(DataCenter.getUser().getUsedBookUuid(), false);
        topBookView.InitListView();
        ListBook book = (ListBook) DataCenter.findFirstByUuid_db(ListBook.class, DataCenter.getUser().getUsedBookUuid());
        setBookTitle(book);
    }

    /**
     * 刷新账本数据
     *
     * @param event
     */
    public void refreshTopBookViewData(reFreshListbookEvent event) {
        refreshTopBookViewData();
    }

    /** 根据账本背景和主题更新各控件的颜色 */
    public void updateUIColor(ListBook book) {
        setLoginUI();
        app.findViewById(R.id.cover_line).setBackgroundColor(ResManager.getTopBookLineColor(book.getBgImgId()));
        ((TextView) app.findViewById(R.id.zhangben_mingxi_txt_zhanghu)).setTextColor(textColor);
        ((ImageView) app.findViewById(R.id.zhangben_minxi_img_sanjiao)).setImageResource(ResManager.getTopSanjiaoImg(book.getBgImgId(), true));
        ImageView imgCalendar = (ImageView) app.findViewById(R.id.zhangben_mingxi_btn_calendar);
        TextView txtCalendar = (TextView) app.findViewById(R.id.zhangben_mingxi_txt_calendar);
        ImageView imgZhanghuBg = (ImageView) app.findViewById(R.id.zhangben_mingxi_zhanghu_bg);
        TextView txtYueShouru = (TextView) app.findViewById(R.id.records_line_listview_header_txt_yue_shouru);
        TextView txtShouru = (TextView) app.findViewById(R.id.records_line_listview_header_txt_shouru);
        TextView txtYueZhichu = (TextView) app.findViewById(R.id.records_line_listview_header_txt_yue_zhichu);
        TextView txtZhichu = (TextView) app.findViewById(R.id.records_line_listview_header_txt_zhichu);
        txtYueShouru.setTextColor(textColor);
        txtShouru.setTextColor(textColor);
        txtYueZhichu.setTextColor(textColor);
        txtZhichu.setTextColor(textColor);
        if (DataCenter.getThemeCurBook() != QnTheme.QN_THEME_DARK) {
            lineColor = 0xaaffffff;
            app.findViewById(R.id.zhengben_mingxi_line_top).setBackgroundColor(lineColor);
            ptlHeader.findViewById(R.id.zhangben_mingxi_ptl_header_line).setBackgroundColor(lineColor);
            ptlHeader.findViewById(R.id.zhangben_mingxi_ptl_header_line).setAlpha(0.35f);
            imgCalendar.setImageResource(R.drawable.rili_baise);
            txtCalendar.setTextColor(Color.parseColor(ThemeUtil.findColorByKey("shiguangzhou_riliwhilt")));
            imgZhanghuBg.setImageResource(R.drawable.zhangben_mingxi_titlegb);
            mLineAdapter.setIsBlack();
            mLineAdapter.setTextHoldColor(textColor);
        } else {
            lineColor = 0x77000000;
            app.findViewById(R.id.zhengben_mingxi_line_top).setBackgroundColor(lineColor);
            ptlHeader.findViewById(R.id.zhangben_mingxi_ptl_header_line).setBackgroundColor(lineColor);
            ptlHeader.findViewById(R.id.zhangben_mingxi_ptl_header_line).setAlpha(0.3f);
            imgCalendar.setImageResource(R.drawable.rili_shense);
            txtCalendar.setTextColor(Color.parseColor(ThemeUtil.findColorByKey("shiguangzhou_rili")));
            imgZhanghuBg.setImageResource(R.drawable.zhangben_mingxi_titlegb_hei);
            mLineAdapter.setIsBlack();
            mLineAdapter.setTextHoldColor(textColor);
        }
        updateHeader();
        EventCenter.post(new BackgroundChangeEvent());
    }

    /**页面结束后释放资源*/

    public void onDestory() {
        // Does nothing if UpdateToMingxiView never created an adapter.
        if (mLineAdapter != null) {
            mLineAdapter.onDestory();
        }
    }

    /**退出登录后刷新流水*/
    public void onLoginOrRegisterEvent(LogoutClosEvent item) {
        // Refreshes the avatar, list and background for the logged-out state.
        setLoginUI();
        updateList();
        updateBg();
    }

    /** 监听换肤事件，把所有账本的背景图换成当前主题的背景图 */
    public void onThemeChangeEvent(UpdateThemeUIEvent event) {
        // Gives every book that is not deleted the theme's background id, saves them all in one
        // update, and reloads the background once the save succeeds. Books with custom images are
        // overwritten too.
        DataCenter.findAll_db(Selector.from(ListBook.class).where("is_deleted", "=", 0), new DataCenter.OnFindAllHandler() {
            @Override
            public void onSuccess(List list) {
                String _imgId = ThemeUtil.findValueByKey("beijingtu_id");
                final List<ListBook> _bs = list;
                for (int _i = 0; _i < _bs.size(); _i++) {
                    _bs.get(_i).setList_bg_img(_imgId);
                }

                DataCenter.updateAll_db(_bs, true, true, new DataCenter.OnSqlExecutedHandler() {
                    @Override
                    public void onSuccess() {
                        updateBg();
                    }

                    @Override
                    public void onFailure(Exception e) {
                    }
                });
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
    }


    /**
     * Refreshes the avatar, list and background from local data at once, then starts a sync. The
     * listener removes itself by the id it is given and repeats the refresh only when the sync
     * succeeds.
     */
    public void onLoginOrRegisterEnd(LoginOrRegisterClosEvent item) {
        SyncService_v2.SyncedListener listener = new SyncService_v2.SyncedListener() {
            @Override
            public void onCallBack(boolean isSyncSuccess, int temp) {
                MainUIController.syncSer.removeSyncCallBack(temp);
                if (isSyncSuccess) {
                    updateList();
                    setLoginUI();
                    updateBg();
                }
            }
        };
        updateList();
        setLoginUI();
        updateBg();
        MainUIController.syncSer.doSync(false, listener);
    }

    /** 背景换图的弹出框 */
    public void onOpenBgDialog(OpenChangeBackgroundEvent event) {
        // Opens the background dialog; if one is already showing, nothing happens.
        openBgChangeWindow();
    }

}
