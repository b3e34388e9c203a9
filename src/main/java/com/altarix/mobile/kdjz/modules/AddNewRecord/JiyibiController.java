/*
 * Drives the screen for entering a new bookkeeping record or editing an existing one, holding the
 * picked type, date, account, currency, note, photo and member tags until the user confirms.
 * onContentSet loads the active book on a worker thread and then runs init, which builds the
 * pager, restores the account, sets up the number keyboard, looks up the views, attaches the click
 * handlers and fills the fields from the record under edit. Confirming reaches backMain(false),
 * which checks the amount and account, converts the amount into the book's currency and passes a
 * new Record to addRecordHandler or updateRecordHandler. Those write the record and the account
 * balances on the single SQL thread and end in onSuccessEnd, which posts events, sets the activity
 * result and closes the screen. Much of the state lives on the activity (rData, rTData, idAccount,
 * isIncome, currencyName, result_text), so the activity and this controller read and write the
 * same values.
 */
package com.altarix.mobile.kdjz.modules.AddNewRecord;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.db.sqlite.Selector;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.altarix.mobile.kdjz.Helper.CacheUtil;
import com.altarix.mobile.kdjz.Helper.DataBase;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.GuideTipHelper;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.MyLog;
import com.altarix.mobile.kdjz.Helper.PhotoSelect;
import com.altarix.mobile.kdjz.Helper.SqlOperateSingleThread;
import com.altarix.mobile.kdjz.Helper.ThreadAutoCall;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.AccountType;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.ModelBase;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordTag;
import com.altarix.mobile.kdjz.Models.RecordToTag;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.EditTextTypeFaceZh;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceXh;
import com.altarix.mobile.kdjz.UIComponents.ViewPagerQN;
import com.altarix.mobile.kdjz.common.Events.JiyibiCloseEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateRecordsLineEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateSelectListEvent;
import com.altarix.mobile.kdjz.common.Events.UploadPictureEvent;
import com.altarix.mobile.kdjz.common.IntentCustom.SinglePhotoIntent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.mainui.MainPagerAdapter;
import com.altarix.mobile.kdjz.modules.Dialogs.SelectAccountDialog;
import com.altarix.mobile.kdjz.modules.Dialogs.SelectCurrencyDialog;
import com.altarix.mobile.kdjz.modules.KeyboardNumber;
import com.altarix.mobile.kdjz.modules.NewKeyboard;
import com.altarix.mobile.kdjz.modules.Notice.NoticeUtil;
import com.squareup.timessquare.CalendarPickerView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * Not an Activity itself: it keeps the activity passed in as a JiyibiActivity and works through
 * that reference for views, shared fields, the result and finishing.
 */
public class JiyibiController {
    private String TAG = "TestTang";
    private ImageView btnBeizhu;
    private ListBook book;
    private TextViewTypeFaceXh btnShijian;
    private RelativeLayout btnZhichu;
    private TextView btnZhanghu;
    private TextView btnhuobi;
    private ImageView btnchenyuan;
    public long curTypeId;
    private Date curDate;
    public Boolean isIncome;
    private Account dataAct;
    private ImageView imgBtnBk;
    /**
     * File name only, without directory, of the attached photo; an empty string means no photo,
     * and the note icon and the save path test it against empty rather than null.
     */
    private String imgFileName;
    private SelectAccountDialog dlgAccount;
    private SelectCurrencyDialog dlgCurrency;
    public JiyibiBeizhuDialog dlgBz;
    /**
     * Members chosen for the record; replaced from the member dialog's static selectList when it
     * closes, and written as RecordToTag links on save.
     */
    public HashSet<RecordTag> tags;
    public View paytypeView;
    public View lineView;
    public EditText txtBeizhu;
    /**
     * Time of curDate when a new record was opened; onSuccessEnd compares against it to tell
     * whether the user changed the date. It stays 0 in edit mode.
     */
    private long enterTime;
    private KeyboardNumber keyboard;
    /**
     * Account the edited record was on when loaded; updateRecordHandler compares it with
     * aty.idAccount to decide whether money moves between two accounts.
     */
    private long lastAccountId;
    public CacheUtil cacheUtil;
    /**
     * Committed note text; when empty, opening the note dialog falls back to the cached draft.
     */
    private String strBz;
    private TextView txtPayAccount;
    private TextView txtZhichu;
    public ImageView iconTypeSelect;
    public TextView txtTypeNameSelect;
    // 动画
    public View KeyBoardView;
    public static int DP_WID_ICON = 34;
    // 支出类型页
    public JiyibiGridviewFragment JybGdFragment0;
    // 收入类型页
    public JiyibiGridviewFragment JybGdFragment1;
    // 更新界面list容器
    public ArrayList<JiyibiGridviewFragment> fragments;
    public MainPagerAdapter mPagerAdapter;
    /**
     * Fragment of the page currently shown; null until the pager reports a selection, which
     * getFragment checks before building the pager.
     */
    public JiyibiGridviewFragment OnselectPager;
    public ViewPagerQN viewPager;
    public JiyibiSelectMembersDialog dlgtag;
    /**
     * Set once the member dialog has been opened; updateRecordHandler then skips the
     * deleted-member check and rewrites the tag links.
     */
    public boolean isOpenMemberDialog = false;
    /**
     * Lets the first page selection pass without an analytics event, so only later page switches
     * are counted.
     */
    public boolean isFrist = true;
    /**
     * Whether the keyboard is currently shown; starts true and is compared in playKeyBoardAnim to
     * ignore requests for the state already reached.
     */
    public boolean NowKeyBoard = true;
    /**
     * False while a keyboard slide runs, so a second slide cannot start from a half-moved
     * position.
     */
    public boolean isFinish = true;
    private NewKeyboard keyboard_rebuild;
    /**
     * Currency symbol shown before the amount; stays at its previous value, empty at first, when
     * the currency lookup throws.
     */
    private String symbol = "";
    /**
     * Measuring view: setFitTextSize puts symbol plus amount into it and copies the size it ends
     * with onto the visible views.
     */
    private TextView fitTextView;
    /**
     * 选中的时间
     */
    public String CalenderSelectedDate;

    private JiyibiActivity aty;

    /**
     * Registers for EventCenter posts and, when DataCenter has no database yet, opens it and
     * caches the main tables before anything here queries them. The activity passed in must be a
     * JiyibiActivity, or the cast throws ClassCastException.
     */
    public JiyibiController(Activity activity) {
        EventCenter.register(this);
        this.aty = (JiyibiActivity) activity;
        // 初始化data
        if (DataCenter.getDb() == null) {
            DataCenter.init(DataBase.getInstance());
            DataCenter.cacheMainTables(DataCenter.getDb());
        }

        this.imgFileName = "";
        // 一般来说,0号位是空,防止用户没有选择
        curTypeId = 0;
        lastAccountId = 0;
        isIncome = false;
        strBz = "";
        this.tags = new HashSet<>();
    }

    /**
     * Builds the date dialog and sizes it to the screen width and the display height reduced by
     * the system area; showCalendar reuses the same dialog afterwards.
     */
    private void calendarInit() {
        calendarDialog = new Dialog(aty, R.style.dialog);
        calendarDialog.setContentView(aty.getLayoutInflater().inflate(
                R.layout.report_calendar, null));
        Window dialogWindow = calendarDialog.getWindow();
        dialogWindow.setLayout(Helper.getDisplayWidth(),
                Helper.getDisplayHeightReduseSystemHigh());
    }

    /**
     * Created on first use by showCalendar.
     */
    private Dialog calendarDialog;

    /**
     * Returns now shifted by the given number of years, keeping month, day and time of day;
     * yearPass(-2) gives the earliest date the calendar offers.
     */
    private Date yearPass(int year) {
        Calendar calendar = Calendar.getInstance();
        Date today = new Date();
        calendar.setTime(today);
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + year);
        return calendar.getTime();
    }

    /**
     * Returns 23:59:59 of the day i days from today. The lenient Calendar rolls an overflowing day
     * into the next month, so day 31 plus 1 becomes the 1st of the following month.
     */
    private Date dayPass(int i) {
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        day = day + i;
        calendar.set(calendar.get(Calendar.YEAR), month, day, 23, 59, 59);
        return calendar.getTime();
    }

    /**
     * Opens the date picker on the range from two years ago to the end of tomorrow, preselects
     * curDate, and on a pick writes the MM-DD text into the given view, which must be a
     * TextViewTypeFaceXh.
     */
    private void showCalendar(final View v) {
        if (calendarDialog == null) {
            calendarInit();
        }
        calendarDialog.show();
        CalendarPickerView calendarView = (CalendarPickerView) calendarDialog.findViewById(R.id.calendar_view);
        calendarView.init(yearPass(-2), dayPass(1));
        // selectDate can throw when curDate is null or outside the range; the fallback resets
        // curDate to now and, if that still fails, widens the upper bound to the end of the day
        // after tomorrow before selecting again.
        try {

            calendarView.selectDate(curDate);
        } catch (Exception e) {
            curDate = new Date();
            try {
                calendarView.selectDate(curDate);
            } catch (Exception e2) {
                calendarView.init(yearPass(-2), dayPass(2));
                calendarView.selectDate(curDate);
            }
        }
        calendarView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {

            @Override
            public void onDateSelected(Date date) {
                ((TextViewTypeFaceXh) v).setText(NoticeUtil
                        .DateToMMDD(date));
                // Compares only year, month and day, so picking the day already set leaves curDate
                // with its old time of day; a different day replaces curDate with the picker's
                // date.
                Calendar selectCal = Calendar.getInstance();
                selectCal.setTime(date);
                Calendar preCal = Calendar.getInstance();
                preCal.setTime(curDate);
                if (!(selectCal.get(Calendar.YEAR) == preCal
                        .get(Calendar.YEAR)
                        && selectCal.get(Calendar.MONTH) == preCal
                        .get(Calendar.MONTH) && selectCal
                        .get(Calendar.DATE) == preCal.get(Calendar.DATE))) {
                    curDate = selectCal.getTime();
                }
                calendarDialog.dismiss();
            }

            @Override
            public void onDateUnselected(Date date) {
            }
        });
        calendarView.setAlpha(.6f);

    }

    /**
     * Pages are ordered income first (index 0) and expense second (index 1); fragments and the
     * adapter must keep the same order because onPageSelected maps a position to a fragment and
     * position 0 to income.
     */
    public void InitViewPager() {
        JybGdFragment0 = new JiyibiGridviewFragment(aty, false);
        JybGdFragment1 = new JiyibiGridviewFragment(aty, true);
        viewPager = (ViewPagerQN) aty
                .findViewById(R.id.jyb_gridview_viewpager);
        fragments = new ArrayList<>();
        fragments.add(JybGdFragment1);
        fragments.add(JybGdFragment0);
        mPagerAdapter = new MainPagerAdapter(aty.getSupportFragmentManager());
        mPagerAdapter.addView(JybGdFragment1);
        mPagerAdapter.addView(JybGdFragment0);
        viewPager.setAdapter(mPagerAdapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each page change moves the direction onto the activity, recolours the two
                // toggles and selects the first icon of the new grid as the type.
                OnselectPager = fragments.get(position);
                aty.isIncome = position == 0;
                setIconIncome(position == 0);
                // selectIcon may throw while the fragment's grid is not ready; the exception is
                // printed and the page change still completes.
                try {
                    OnselectPager.selectIcon(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isFrist) {
                    isFrist = false;
                } else {
                    if (position == 0) {
                        MobclickAgent.onEvent(aty, "jiyibi12");
                    } else {
                        MobclickAgent.onEvent(aty, "jiyibi13");
                    }
                }
            }
        });
        // 滑动到默认的page
        if (aty != null && aty.rData != null) {
            // An edited record opens on the income page when its loaded type is marked incoming;
            // new records and all other types open on the expense page.
            if (aty.rTData != null && aty.rTData.getIsIncoming() == 1) {
                viewPager.setCurrentItem(0);
            } else {
                viewPager.setCurrentItem(1);
            }
        } else {
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * Attaches every click handler; it reads book, dlgBz, dlgtag and the looked-up views, so it
     * must run after onContentSet's worker thread has set book and after getUICom.
     */
    public void addEvent() {
        //阻止下面触发点击
        aty.findViewById(R.id.jiyibi_paytype_lyt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Debug", "Interupted");
            }
        });
        // 支出和收入
        aty.findViewById(R.id.jiyibi_btn_zhichu).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each toggle sets the direction and then moves the pager, and
                        // onPageSelected sets the same direction again along with the default
                        // type.
                        aty.isIncome = false;
                        setIconIncome(false);
                        viewPager.setCurrentItem(1);
                        // 引导层
                        GuideTipHelper.setGuideTipOver(aty
                                .findViewById(R.id.guide_tip_jiyibi_zhichu), 2);
                        MobclickAgent.onEvent(aty, "jiyibi15");
                    }
                });

        aty.findViewById(R.id.jiyibi_btn_shouru).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        aty.isIncome = true;
                        setIconIncome(true);
                        viewPager.setCurrentItem(0);
                        // 引导层
                        GuideTipHelper.setGuideTipOver(aty
                                .findViewById(R.id.guide_tip_jiyibi_zhichu), 2);
                        MobclickAgent.onEvent(aty, "jiyibi14");
                    }
                });

        // 返回
        imgBtnBk.setOnClickListener(lsnerBack);

        // 备注
        btnBeizhu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(aty, "jiyibi9");
                // ---
                dlgBz.init(aty);
                // 恢复缓存
                String bz = strBz;
                // An empty committed note falls back to the draft that the cancel button cached
                // under jiyibiBz.
                if (bz.equals("")) {
                    bz = cacheUtil.readStringCache("jiyibiBz");
                }

                // 弹出备注dialog
                txtBeizhu = ((EditText)dlgBz.findViewById(R.id.add_new_record_beizhu_txt));
                txtBeizhu.setText(bz);
                // Any editor action stores the typed text and updates the icon; only send,
                // IME_NULL or Enter also closes the dialog and hides the keyboard, returning true
                // to consume the action.
                txtBeizhu.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // The icon shows the filled state when either a note or a photo is
                        // present.
                        if (txtBeizhu.getText().toString().equals("") && imgFileName.equals("")) {
                            btnBeizhu
                                    .setImageResource(R.drawable.jiyibi_icon_beizhu);
                        } else {
                            btnBeizhu
                                    .setImageResource(R.drawable.jiyibi_icon_beizhu_down);
                        }
                        strBz = txtBeizhu.getText().toString();

                        if ((actionId == EditorInfo.IME_ACTION_SEND)
                                || (actionId == EditorInfo.IME_NULL)
                                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                            // 隐藏并保存数据
                            dlgBz.dismiss();
                            Helper.hideKeyboardForced(aty);
                            return true;
                        }
                        return false;
                    }

                });
                dlgBz.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Helper.hideKeyboardForcedByview(aty, txtBeizhu);
                    }
                });

                dlgBz.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
                // Confirming commits the text into strBz and drops the cached draft, since the
                // note now belongs to the record.
                dlgBz.setOnclickRightBtnListener(new JiyibiBeizhuDialog.OnClickRightBtnListener() {
                    @Override
                    public void onRightClick() {
                        // 如果没有备注和图片，图标要更新为普通icon

                        if (txtBeizhu.getText().toString().equals("") && imgFileName.equals("")) {
                            btnBeizhu.setImageResource(R.drawable.jiyibi_icon_beizhu);
                        } else {
                            btnBeizhu.setImageResource(R.drawable.jiyibi_icon_beizhu_down);
                        }

                        cacheUtil.removeCache("jiyibiBz");
                        strBz = txtBeizhu.getText().toString();
                    }
                });
                // Cancelling keeps the typed text as a draft in the cache, then clears the note,
                // the photo name and the dialog's photo so neither is saved with the record.
                dlgBz.setOnclickCancleBtnListener(new JiyibiBeizhuDialog.OnClickCancleBtnListener() {
                    @Override
                    public void onCancleClick() {
                        // 缓存数据
                        cacheUtil.saveCache("jiyibiBz", txtBeizhu.getText().toString());
                        imgFileName = "";
                        strBz = "";
                        txtBeizhu.setText("");
                        dlgBz.deteltePhoto();
                        btnBeizhu
                                .setImageResource(R.drawable.jiyibi_icon_beizhu);
                    }
                });
                dlgBz.show();
                GuideTipHelper
                        .setGuideTipOver(
                                aty.findViewById(R.id.guide_tip_jiyibi_beizhu),
                                5);
            }
        });

        // 成员
        List tagslist = null;
        // For an edited record, the member icon starts highlighted when the record has any
        // non-deleted RecordToTag rows.
        if (aty.rData != null) {
            tagslist = DataCenter.findAll_db(Selector
                    .from(RecordToTag.class)
                    .where("is_deleted", "=", 0)
                    .and("record_id", "=", aty.rData.getUuid()));
        }
        if (tagslist == null || tagslist.size() == 0) {
            btnchenyuan.setImageResource(R.drawable.duoren);
        } else {
            btnchenyuan.setImageResource(R.drawable.duoren_lan);
        }
        btnchenyuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(aty, "jiyibi11");
                // ---
                isOpenMemberDialog = true;
                // init receives the live tags set; on dismiss the dialog's static selectList
                // replaces its contents and isInit is cleared so the next open rebuilds the list.
                dlgtag.init(aty, aty.rData, tags);
                dlgtag.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        JiyibiSelectMembersDialog.isInit = false;
                        tags.clear();
                        tags.addAll(JiyibiSelectMembersDialog.selectList);
                        if (tags.size() == 0) {
                            btnchenyuan.setImageResource(R.drawable.duoren);
                        } else {
                            btnchenyuan.setImageResource(R.drawable.duoren_lan);
                        }
                    }
                });
                dlgtag.show();
            }
        });

        // 时间
        btnShijian.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MobclickAgent.onEvent(aty, "jiyibi8");
                showCalendar(btnShijian);
                // 引导层
                GuideTipHelper.setGuideTipOver(aty
                        .findViewById(R.id.guide_tip_jiyibi_shijian), 4);
            }
        });

        // 支付方式
        btnZhanghu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The account dialog is built once and re-initialised with the current id on later
                // opens; its cancel listener is attached again on each open.
                if (dlgAccount != null) {
                    dlgAccount.init(aty.idAccount);
                } else {
                    dlgAccount = new SelectAccountDialog(aty, Long.valueOf(aty.idAccount));
                }
                dlgAccount.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Closing the dialog takes its selection as the record's account, reloads
                        // that Account and refreshes the label.
                        aty.idAccount = dlgAccount.accountSelectId;
                        dataAct = (Account) DataCenter
                                .findFirstByUuid_db(Account.class,
                                        Long.valueOf(aty.idAccount));
                        updateAccount();
                    }
                });
                dlgAccount.show();
                MobclickAgent.onEvent(aty, "jiyibi7");
                // 引导层
                GuideTipHelper
                        .setGuideTipOver(
                                aty.findViewById(R.id.guide_tip_jiyibi_zhanghu),
                                3);
            }
        });

        // 货币币种
        try {
            // Symbol for the currency the activity currently holds; a failed lookup is printed and
            // leaves the previous symbol in place.
            symbol = DataCenter.findCurrencyByEName(aty.currencyName).getSymbol();
        } catch (Exception e) {
            e.printStackTrace();
        }
        btnhuobi.setText(symbol);

        btnhuobi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dlgCurrency != null) {
                    dlgCurrency
                            .init(aty.currencyName);
                } else {
                    dlgCurrency = new SelectCurrencyDialog(
                            aty, aty.currencyName);
                }
                dlgCurrency.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // After a currency is picked, the symbol and the fitted size of the amount
                        // are refreshed, because a longer symbol leaves less room for digits.
                        aty.currencyName = dlgCurrency.CurrencySelectName;
                        try {
                            symbol = DataCenter.findCurrencyByEName(dlgCurrency.CurrencySelectName).getSymbol();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        btnhuobi.setText(symbol);
                        setFitTextSize();
                    }
                });
                dlgCurrency.show();
            }
        });

        // The currency button is shown only when the book has a non-empty used currency.
        if (book.getUsedCurrency() != null
                && !book.getUsedCurrency().equals("")) {
            btnhuobi.setVisibility(View.VISIBLE);
        } else {
            btnhuobi.setVisibility(View.GONE);
        }

        // 拍照和选择图库
        dlgBz
                .setOnBtnPhotoClick(new JiyibiBeizhuDialog.OnBtnPhotoClickHandler() {

                    @Override
                    public void onBtnPhotoClick() {
                        // 数据缓存
                        dlgBz.hideKeyboard();
                        // With a photo already attached, the single-photo activity opens with the
                        // image path, amount, time and note, and delete set to true; without one,
                        // the photo picker opens.
                        if (!imgFileName.equals("")) {
                            // 传递数据
                            Bundle bundle = new Bundle();
                            bundle.putString("imgPath", Helper
                                    .getFullBitmapPath(imgFileName));
                            bundle.putString("money", String.valueOf(aty.result_text.getText()));
                            bundle.putString("time", String.valueOf(curDate
                                    .getTime()));
                            bundle.putString("beizhu", strBz);
                            bundle.putBoolean("delete", true);
                            // 弹出单张图片Activity
                            SinglePhotoIntent intent = new SinglePhotoIntent(
                                    aty, bundle);
                            intent.startForResult();
                        } else {
                            PhotoSelect.select(aty, PhotoSelect.RECORD_PHOTO);
                        }
                    }

                });
    }

    /**
     * Saves a new record and books its amount on the chosen account in one task on the single SQL
     * thread; isUpdate 0 in the bundle tells the opener that a record was added. finalAccount must
     * be non-null, because the task dereferences it.
     */
    public void addRecordHandler(final Record rData,final Account finalAccount) {
        final Bundle bd = new Bundle();
        bd.putInt("isUpdate", 0);
        SqlOperateSingleThread thread = new SqlOperateSingleThread() {
            @Override
            public void onOperatedEnd(Exception e) {
                onSuccessEnd(rData, bd);
            }

            @Override
            public void runOperate() throws Exception {
                // Creation time and book are set here, at write time, rather than in backMain.
                rData.setCreateTime(System.currentTimeMillis());
                rData.setBookUuid(DataCenter.getUser().getUsedBookUuid());
                DataCenter.insert_db_im(rData);

                // 更新账户金额
                if (!aty.isIncome) {
                    // An expense subtracts the amount and an income adds it, using aty.isIncome at
                    // save time: balance 100 with an expense of 30 becomes 70, with an income of
                    // 30 becomes 130.
                    finalAccount
                        .setMoney(finalAccount.getMoney()
                                - rData.getMoney());
                } else {
                    finalAccount
                        .setMoney(finalAccount.getMoney()
                                + rData.getMoney());
                }
                DataCenter.update_db_im(finalAccount);
                // 保存成员标签
                RecordToTag.saveRecordTag(DataCenter.getDb(),
                        rData, new ArrayList(tags));
            }
        };
        ThreadSqlOperateUtil.startSingleSqlTask(thread);
    }

    /**
     * Back button: leaves without saving.
     */
    View.OnClickListener lsnerBack = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            backMain(true);
        }
    };

    /**
     * Guard against repeated calls to backMain within a short time.
     */
    boolean isClick = false;

    /**
     * 返回主界面
     *
     * @param isKeydown 为true时直接返回，否则保存记录
     */
    public void backMain(Boolean isKeydown) {
        if (isClick)
            return;
        // The flag is cleared by a Handler 2 seconds later, so taps in between are ignored; new
        // Handler() binds to the calling thread's looper, so backMain must run on a looper thread
        // such as the UI thread.
        isClick = true;

        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                isClick = false;
            }

        }, 2000);


        // 构建Record
        String s = aty.result_text.getText().toString();
        // 返回
        if (isKeydown) {
            onBackEnd();
            MobclickAgent.onEvent(aty, "jiyibi16");
        } else {
            // OK path: s is the displayed amount in the selected currency, not yet converted;
            // empty and zero texts are refused with a toast before it is parsed.
            MyLog.addLog("JiyibiController.backMain: 点击ok");
            // 金额为0退出
            if (s.equals("") || s.equals("0.00") || s.equals("0-.00")) {
                Toast.makeText(aty, "金额不能为0", Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            // Double.valueOf parses the displayed text, and a negative result is refused.
            if (Double.valueOf(s) < 0.0) {
                Toast.makeText(aty, "金额不能为负数", Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            // 账户id不合法提示
            if (aty.idAccount == -1) {
                // -1 is the marker init stores when the remembered account is missing or deleted,
                // so the user must pick another account first.
                Toast.makeText(aty, "请选择一个账户", Toast.LENGTH_SHORT).show();
                return;
            }
            Record f = new Record();

            // The typed amount is kept as rateMoney under its currency name, while money holds it
            // converted into the book's currency: 10 entered with an exchange rate of 6.5 stores
            // 65 as money.
            f.setRateName(aty.currencyName);
            f.setRateMoney(Double.valueOf(s));


            ListBook listBook = (ListBook) DataCenter
                    .findFirstByUuid_db(ListBook.class, Long.valueOf(DataCenter.getUser().getUsedBookUuid()));
            double exRate = DataCenter.findExchangeByName(aty.currencyName,listBook.getUsedCurrency());
            f.setMoney(f.getRateMoney() * exRate);


            f.setTypeId(curTypeId);
            f.setRtime(curDate.getTime());
            f.dateInit();
            f.setAccountId(aty.idAccount);
            f.setContent(strBz);
            f.setMtime(System.currentTimeMillis());
            if (!imgFileName.equals("")) {
                f.setPhoto1(imgFileName);
            }

            // The chosen account is remembered in the global config, so the next new record starts
            // on it.
            GlobalConfig gc = DataCenter.getGlobalConfig();

            gc.setJiyibiLastAccountId(aty.idAccount);
            DataCenter.update_mem(gc);
            // 获取账号
            final Account finalAccount = (Account) DataCenter
                    .findFirstByUuid_db(Account.class, Long.valueOf(aty.idAccount));
            // rData present means edit mode; otherwise a new record is added.
            if (aty.rData == null) {
                addRecordHandler(f, finalAccount);
            } else {// 更新
                updateRecordHandler(f, finalAccount);

            }
        }
    }

    /**
     * 删除图片
     */
    public void deleteImage(String fileName) {
        // Clears the attached photo name and the note dialog's preview.
        imgFileName = "";
        dlgBz.deteltePhoto();
    }

    /**
     * Builds the pager on the first call while no page has been selected, then returns the
     * fragment of the current page.
     */
    public JiyibiGridviewFragment getFragment() {
        if (OnselectPager == null) {
            InitViewPager();
        }
        return OnselectPager;
    }

    /**
     * Creates the note and member dialogs and looks up the views; btnZhanghu and txtPayAccount are
     * the same view, one used for clicks and the other for the account label.
     */
    public void getUICom() {
        dlgBz = new JiyibiBeizhuDialog(aty, R.style.beizhudialog);
        dlgtag = new JiyibiSelectMembersDialog(aty,
                R.style.beizhudialog);
        btnZhichu = ((RelativeLayout) aty
                .findViewById(R.id.jiyibi_btn_zhichu_con));
        txtZhichu = ((TextView) aty.findViewById(R.id.jiyibi_btn_zhichu));
        imgBtnBk = ((ImageView) aty.findViewById(R.id.jiyibi_btn_back));
        btnZhanghu = ((TextView) aty.findViewById(R.id.jiyibi_txt_zhifufangshi));
        btnhuobi = (TextView) aty.findViewById(R.id.jiyibi_btn_huobi);
        btnShijian = ((TextViewTypeFaceXh) aty
                .findViewById(R.id.jiyibi_btn_shijian));
        btnBeizhu = ((ImageView) aty.findViewById(R.id.jiyibi_btn_beizhu));
        btnchenyuan = ((ImageView) aty.findViewById(R.id.jiyibi_btn_chenyuan));
        txtPayAccount = ((TextView) aty
                .findViewById(R.id.jiyibi_txt_zhifufangshi));

        iconTypeSelect = ((ImageView) aty
                .findViewById(R.id.jiyibi_icon_type_selected));
        txtTypeNameSelect = ((TextView) aty
                .findViewById(R.id.jiyibi_txt_typename));
        fitTextView = (TextView) aty
                .findViewById(R.id.fit_textview);
    }

    /**
     * Runs once the book and cache are ready. Order matters: cacheUtil and result_text come from
     * the activity first, the pager is built before getUICom, and updateUIWithOutAccount runs
     * before result_text is filled from aMoney because in edit mode it sets aMoney from the
     * record.
     */
    public void init() {
        cacheUtil = aty.cacheUtil;
        aty.result_text = (EditTextTypeFaceZh) aty.findViewById(R.id.jiyibi_txt_input);
        InitViewPager();

        // 恢复数据
        final GlobalConfig gc = DataCenter.getGlobalConfig();

        // 修改模式
        if (aty.rData != null) {
            MyLog.addLog("JiyibiActivity.onCreate: 编辑模式");
            // Edit mode takes date and note from the record and remembers its account as
            // lastAccountId for the balance correction on save.
            curDate = new Date(aty.rData.getRtime());
            lastAccountId = aty.idAccount;
            strBz = aty.rData.getContent();
            updateAccount();
        } else {// 新建模式

            MyLog.addLog("JiyibiActivity.onCreate: 新增模式");

            // New mode starts from the date handed over in CalenderSelectedDate when one is given,
            // otherwise from now.
            if (CalenderSelectedDate != null && !CalenderSelectedDate.equals("")) {
                curDate = new Date(NoticeUtil.getTime(
                        CalenderSelectedDate, "yyyy-MM-dd", true));
                if (!NoticeUtil.isBeforeToday(curDate.getTime())) {
                    curDate = Calendar.getInstance().getTime();
                }
            }else{
                curDate = Calendar.getInstance().getTime();
            }
            // enterTime is recorded only for new records, and the last account used is then
            // preloaded from the global config.
            enterTime = curDate.getTime();
            // 获取历史上次登录保存的id
            if (gc != null)
                aty.idAccount = gc
                        .getJiyibiLastAccountId();
        }
        // Asynchronous lookup of the account by uuid; a missing or deleted account sets idAccount
        // and the remembered id to -1, which backMain rejects until another account is picked.
        DataCenter.findFirst_db(Account.class, Long
                .valueOf(aty.idAccount), "uuid", new DataCenter.OnFindFirstHandler() {

            @Override
            public void onFailure(Exception ex) {
                updateAccount();
            }

            @Override
            public void onSuccess(ModelBase result) {
                dataAct = (Account) result;
                if (dataAct == null
                        || dataAct.getIsDeleted() == 1) {
                    aty.idAccount = -1;
                    gc.setJiyibiLastAccountId(-1);
                    DataCenter.update_mem(gc);
                    dataAct = null;
                }
                updateAccount();
            }
        });

        // 组件
        getUICom();

        // 加载键盘
        keyboard_rebuild = new NewKeyboard(aty.getApplication(), new NewKeyboard.newKeyboardCallBack() {
            @Override
            public void onOkCallBack(String result) {
                // The keyboard's OK key saves through backMain(false) and then asks the guide
                // helper for its next tip.
                backMain(false);
                //根据引导flag显示引导
                GuideTipHelper.readShowTip(10);
            }
        }, new NewKeyboard.showResultCallBack() {
            @Override
            public void onShowResultCallBack(String showResult) {
                // Display callback: the calculator's text is echoed into the amount field, which
                // in turn triggers the size fit below.
                aty.result_text.setText(showResult);
            }
        });
        // The record's old amount, which updateRecordHandler takes back from its account.
        if (aty.rData != null) {
            keyboard_rebuild.setViewsContent(aty.rData.getMoney());
        }

        // Tapping the amount field slides the keyboard back in.
        aty.findViewById(R.id.jiyibi_txt_input).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playKeyBoardAnim(true);
                    }
                });

        final EditText editText = (EditText) aty
                .findViewById(R.id.jiyibi_txt_input);
        // Every text change re-fits the font size of the symbol and the amount.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(final Editable editable) {
                setFitTextSize();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }
        });

        // 事件
        addEvent();
        // 加载用户编辑数据
        updateUIWithOutAccount();

        // 键盘
        KeyBoardView = aty.findViewById(R.id.jiyibi_lyt_keyboard);
        paytypeView = aty.findViewById(R.id.jiyibi_paytype_lyt);
        lineView = aty.findViewById(R.id.imageView3);
        // aMoney is either the record's formatted rate amount, set by updateUIWithOutAccount in
        // edit mode, or whatever the activity held for a new record.
        aty.result_text.setText(aty.aMoney);
        // Deferred with post so the first fit runs after the views are laid out and can be
        // measured.
        aty.result_text.post(new Runnable(){
            @Override
            public void run(){
                setFitTextSize();
            }
        });
        // The static calculator is seeded with the starting amount; a non-empty, non-zero amount
        // is also placed as the calculator's current result.
        NewKeyboard.initCalculator(aty.aMoney);
        if (!aty.result_text.getText().toString().equals("")
                && !aty.result_text.getText().toString().equals("0.00")) {
            NewKeyboard.cal_result = aty.result_text.getText().toString();
            NewKeyboard.isFromOutside = true;
        }


    }

    /**
     * Clears the edited record on the activity before closing, so later code reading rData finds
     * new mode.
     */
    public void onBackEnd() {
        // 重置数据

        aty.rData = null;
        aty.finishWithAnimation();
    }

    public void onContentChanged() {
    }

    /**
     * Only reacts to the add_new_record layout. Both branches load the active book and create the
     * cache on a worker thread, then run init from onThreadEndCall; only a new record takes the
     * book's used currency as the activity's currency.
     */
    public void onContentSet(int layoutResID) {
        if (layoutResID == R.layout.add_new_record) {
            if (aty.rData != null) {
                ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {

                    @Override
                    public void doInThread() throws Exception {
                        // 加载账本
                        book = (ListBook) DataCenter
                                .findFirstByUuid_db(ListBook.class, Long.valueOf(DataCenter.getUser()
                                        .getUsedBookUuid()));
                        aty.cacheUtil = new CacheUtil(aty,
                                "JiyibiActivity");
                    }

                    @Override
                    public void onThreadEndCall(Exception ex) {
                        init();
                    }

                });

            } else {// 新增记录
                ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {

                    @Override
                    public void doInThread() throws Exception {
                        // 加载账本
                        book = (ListBook) DataCenter
                                .findFirstByUuid_db(ListBook.class, Long.valueOf(DataCenter.getUser()
                                        .getUsedBookUuid()));
                        aty.currencyName = book
                                .getUsedCurrency();

                        aty.cacheUtil = new CacheUtil(aty,
                                "JiyibiActivity");
                    }

                    @Override
                    public void onThreadEndCall(Exception ex) {
                        init();
                    }

                });
            }
        }
    }

    /**
     * Notifies listeners according to EventClass: when opened from the record detail screen the
     * records line is refreshed, otherwise a close event is posted.
     */
    public void onSuccessEnd(Record f,Bundle bd){
        switch (aty.EventClass) {
            case "com.altarix.mobile.kdjz.modules.BillDetail.RecordDetailActivity":
                EventCenter.post(new UpdateRecordsLineEvent(true, false));
                break;
            default:
                EventCenter.post(new JiyibiCloseEvent());
                break;
        }

        // A record with a photo name also posts an upload event.
        if (f.getPhoto1() != null && !f.getPhoto1().equals("")) {
            EventCenter.post(new UploadPictureEvent());
        }
        MobclickAgent.onEvent(aty, "jiyibi17");
        // 账单跳转
        Intent nInten = new Intent();
        // The result carries the record's time and id only when the date differs from enterTime,
        // and -1 otherwise; in edit mode enterTime is 0, so an edited record sends its time.
        if (enterTime != curDate.getTime()) {
            bd.putLong("time", curDate.getTime());
            bd.putLong("id", f.getId());
        } else {
            bd.putLong("time", -1);
        }
        nInten.putExtras(bd);
        // Result code 200 carries the bundle back to the opener, including the isUpdate flag put
        // in by the add or update handler.
        aty.setResult(200, nInten);
        // 记录成功后标记已记过账
        GlobalConfig g = DataCenter.getGlobalConfig();
        // The first saved record flips the recorded flag in the global config.
        if (g.getRecorded() == 0) {
            g.setRecorded(1);
            DataCenter.update_mem(g);
        }
        // 重置数据
        aty.rData = null;
        aty.finishWithAnimation();
    }

    /**
     * Slides the keyboard, the pay-type bar and the divider together by their combined measured
     * height, up when showing and down when hiding, over 250 ms. Example: heights of 600, 120 and
     * 2 pixels move each view by 722 pixels.
     */
    public void playKeyBoardAnim(boolean isKeyboardShow) {
        int curY = KeyBoardView.getMeasuredHeight()
                + paytypeView.getMeasuredHeight()
                + lineView.getMeasuredHeight();
        // Ignored when the keyboard is already in the requested state or a slide is still running.
        if (NowKeyBoard == isKeyboardShow || !isFinish) {
            return;
        }
        isFinish = false;
        NowKeyBoard = isKeyboardShow;
        float initojyb = KeyBoardView.getY(),
                initoptype = paytypeView.getY(),
                initos = lineView.getY();

        ObjectAnimator toOutOjyb,toOutp,toOutos;
        ObjectAnimator toIOjyb,toIp,toIos;
        AnimatorSet set = new AnimatorSet();
        if (isKeyboardShow) {
            toOutOjyb = ObjectAnimator.ofFloat(KeyBoardView, "y", initojyb,
                    initojyb - curY);
            toOutp = ObjectAnimator.ofFloat(paytypeView, "y", initoptype,
                    initoptype - curY);
            toOutos = ObjectAnimator.ofFloat(lineView, "y", initos,
                    initos - curY);
            set.playTogether(toOutOjyb, toOutp, toOutos);
        } else {
            toIOjyb = ObjectAnimator.ofFloat(
                    KeyBoardView, "y", initojyb, initojyb + curY);
            toIp = ObjectAnimator.ofFloat(paytypeView, "y", initoptype,
                    initoptype + curY);
            toIos = ObjectAnimator.ofFloat(lineView, "y", initos,
                    initos + curY);
            set.playTogether(toIOjyb, toIp, toIos);
        }
        set.setDuration(250);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.start();
        // The listener is attached right after start; its onAnimationEnd sets isFinish so the next
        // slide may begin.
        set.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(
                    com.nineoldandroids.animation.Animator animation) {
            }

            @Override
            public void onAnimationRepeat(
                    com.nineoldandroids.animation.Animator animation) {
            }

            @Override
            public void onAnimationEnd(
                    com.nineoldandroids.animation.Animator animation) {
                isFinish = true;

            }

            @Override
            public void onAnimationCancel(
                    com.nineoldandroids.animation.Animator animation) {
            }
        });
    }


    /**
     * Stores only the file name taken from the full path and shows the photo in the note dialog;
     * if that dialog is open, the keyboard is reopened after 200 ms so the note stays editable.
     */
    public void setCameraPicByFilePath(String path) {
        imgFileName = Helper.getPhotoNameInFilePath(path);
        dlgBz.setPhoto(imgFileName);
        if (dlgBz.isShowing()) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    Helper.showKeyboardImmediate(txtBeizhu, aty);
                }
            }, 200);
        }
    }

    /**
     * An empty amount is measured as the 0.00 placeholder with a grey symbol, while a typed amount
     * turns the symbol dark.
     */
    public void setFitTextSize() {
        TextView mText = (TextView) aty.findViewById(R.id.jiyibi_txt_input);
        String targetText = mText.getText().toString();
        if (!targetText.equals("")) {
            btnhuobi.setTextColor(Color.parseColor("#333333"));
        } else {
            targetText = "0.00";
            btnhuobi.setTextColor(Color.parseColor("#aaaaaa"));
        }
        // fitTextView receives symbol plus amount; the size it ends with, in pixels, is converted
        // to dp, reduced by 2 and applied to both visible views, so both shrink together as the
        // text grows. Example: a fitted size of 30 dp sets both to 28.
        fitTextView.setText(btnhuobi.getText().toString() + targetText);

        btnhuobi.setTextSize(-2 + Helper.px2dip(aty, fitTextView.getTextSize()));
        mText.setTextSize(-2 + Helper.px2dip(aty, fitTextView.getTextSize()));
    }

    /**
     * The selected toggle gets the filled background with white text, the other a fully
     * transparent fill (alpha 00) with the colour as text; both backgrounds must be
     * GradientDrawable for the casts to hold.
     */
    public void setIconIncome(Boolean isIn) {
        TextView tvzhichu = (TextView) aty.findViewById(R.id.jiyibi_btn_zhichu);
        TextView tvshouru = (TextView) aty.findViewById(R.id.jiyibi_btn_shouru);
        if (!isIn) {
            ((GradientDrawable) tvzhichu.getBackground()).setColor(Color
                    .parseColor("#2fb2e8"));
            tvzhichu.setTextColor(Color.parseColor("#ffffff"));

            ((GradientDrawable) tvshouru.getBackground()).setColor(Color
                    .parseColor("#002fb2e8"));
            tvshouru.setTextColor(Color.parseColor("#2fb2e8"));
        } else {
            ((GradientDrawable) tvzhichu.getBackground()).setColor(Color
                    .parseColor("#002fb2e8"));
            tvzhichu.setTextColor(Color.parseColor("#2fb2e8"));

            ((GradientDrawable) tvshouru.getBackground()).setColor(Color
                    .parseColor("#2fb2e8"));
            tvshouru.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * Shows the account name on the pay label, appending the account type's name when
     * SelectAccountDialog.isNeedAddName says so for this id; does nothing while dataAct is null.
     */
    public void updateAccount() {
        if (dataAct != null) {
            String name;
            if (!SelectAccountDialog.isNeedAddName(dataAct.getId())) {
                name = dataAct.getName();
            } else {
                AccountType type = (AccountType) DataCenter.findFirstByUuid_db(
                        AccountType.class, Long.valueOf(dataAct.getTypeId()));
                name = dataAct.getName() + type.getName();
            }
            txtPayAccount.setText(name);
        }
    }

    /**
     * Copies the edited values onto aty.rData, keeping its uuid, and saves only when no linked
     * member, the account or the record type has been deleted; any deleted one shows a toast and
     * leaves the screen open without writing.
     */
    public void updateRecordHandler(final Record finalf,final Account finalAccount) {
        final Bundle bd = new Bundle();
        bd.putInt("isUpdate", 1);

        finalf.setUuid(aty.rData.getUuid());

        aty.rData.setMoney(finalf.getMoney());
        aty.rData.setTypeId(finalf.getTypeId());
        aty.rData.setRtimeDate(finalf.getRtime());
        aty.rData.setAccountId(finalf.getAccountId());
        aty.rData.setContent(finalf.getContent());
        aty.rData.setMtime(finalf.getMtime());
        aty.rData.setPhoto1(finalf.getPhoto1());
        aty.rData.setRateMoney(finalf.getRateMoney());
        aty.rData.setRateName(finalf.getRateName());

        boolean isDelete = false;
        RecordTag rcTag;
        // 检查记录关联的成员是否已删除
        if (!isOpenMemberDialog) {
            // The member check runs only while the dialog was never opened, because opening it
            // replaces the tag set; the loop stops at the first deleted member.
            List recordToTags = DataCenter.findAll_db(Selector.from(RecordToTag.class)
                    .where("record_id", "=", aty.rData.getUuid())
                    .and("is_deleted", "=", 0));
            for (Object recordToTag : recordToTags) {
                rcTag = (RecordTag) (DataCenter.findFirstByUuid_db(RecordTag.class,
                        Long.valueOf(((RecordToTag) recordToTag).getRecordTagUuid())));
                if (rcTag.getIsDeleted() == 1) {
                    isDelete = true;
                    Helper.showToast("成员" + rcTag.getTagName() + "已删除", aty);
                    break;
                }

            }
        }

        // The account and type checks read the ids just copied into rData, so they test the new
        // choices rather than the loaded ones.
        if (!isDelete) {
            Account ac = (Account) DataCenter.findFirstByUuid_db(Account.class, Long.valueOf(aty.rData.getAccountId()));
            if (ac.getIsDeleted() == 1) {
                Helper.showToast("账户" + ac.getName() + "已删除", aty);
                isDelete = true;
            }
        }

        if (!isDelete) {
            RecordType type = (RecordType) DataCenter
                    .findFirstByUuid_db(RecordType.class, Long.valueOf(aty.rData.getTypeId()));
            if (type.getIsDeleted() == 1) {
                Helper.showToast("类型" + type.getTypeDesc() + "已删除", aty);
                isDelete = true;
            }
        }

        if (!isDelete) {
            SqlOperateSingleThread thread = new SqlOperateSingleThread() {
                @Override
                public void onOperatedEnd(Exception e) {
                    onSuccessEnd(finalf, bd);
                }

                @Override
                public void runOperate() throws Exception {
                    // The record is written first, then the balances are corrected using the old
                    // amount kept by the keyboard and the direction loaded with the record.
                    DataCenter.update_db_im(aty.rData);
                    // Direction of the record as it was loaded, used to take back the old amount.
                    boolean wasIncome = aty.rTData != null && aty.rTData.getIsIncoming() == 1;
                    // 更改了账户
                    if (lastAccountId != aty.idAccount) {
                        // 获取账号
                        Account beforeAccount = (Account) DataCenter
                                .findFirstByUuid_db(Account.class, Long.valueOf(lastAccountId));
                        // 更新账户金额
                        if (!aty.isIncome) {
                            // Changed account, expense: the new amount is taken from the chosen
                            // account and the old one returned to lastAccountId's account by its
                            // loaded direction; an expense of 30 on A changed to an expense of 50
                            // on B takes 50 from B and adds 30 back to A.
                            finalAccount
                                    .setMoney(finalAccount
                                            .getMoney()
                                            - finalf.getMoney());
                            beforeAccount
                                    .setMoney(beforeAccount
                                            .getMoney()
                                            + (wasIncome ? -1 : 1) * keyboard_rebuild.getMoneyHistory());
                        } else {
                            // Changed account, income: an old expense of 30 on A changed to an
                            // income of 50 on B adds 50 to B and 30 back to A; an old income of 30
                            // would be subtracted from A instead.
                            finalAccount
                                    .setMoney(finalAccount
                                            .getMoney()
                                            + finalf.getMoney());
                            beforeAccount
                                    .setMoney(beforeAccount
                                            .getMoney()
                                            - (wasIncome ? 1 : -1) * keyboard_rebuild.getMoneyHistory());
                        }
                        DataCenter.update_db_im(finalAccount);
                        DataCenter.update_db_im(beforeAccount);
                    } else {
                        // 更新账户金额
                        if (!aty.isIncome) {
                            // Same account, expense: the old amount is reversed and the new one
                            // applied in one step. Balance 100 with an expense of 30 edited to an
                            // expense of 50 gives 100 + 30 - 50 = 80; an income of 30 edited to an
                            // expense of 50 gives 100 - 30 - 50 = 20.
                            finalAccount
                                    .setMoney(finalAccount
                                            .getMoney()
                                            + ((wasIncome ? -1 : 1) * keyboard_rebuild
                                            .getMoneyHistory() - finalf
                                            .getMoney()));
                        } else {
                            // Same account, income: balance 100 with an expense of 30 edited to an
                            // income of 50 gives 100 + 30 + 50 = 180; an income of 30 edited to an
                            // income of 50 gives 100 - 30 + 50 = 120.
                            finalAccount
                                    .setMoney(finalAccount
                                            .getMoney()
                                            - ((wasIncome ? 1 : -1) * keyboard_rebuild
                                            .getMoneyHistory() - finalf
                                            .getMoney()));
                        }
                        DataCenter.update_db_im(finalAccount);
                    }
                    // 保存成员标签
                    if (isOpenMemberDialog) {
                        // Tag links are rewritten only when the member dialog was opened;
                        // otherwise the stored links stay as they were.
                        RecordToTag
                                .saveRecordTag(DataCenter.getDb(), finalf, new ArrayList(tags));
                    }
                }
            };

            ThreadSqlOperateUtil.startSingleSqlTask(thread);
        }


    }

    /**
     * Refreshes tags from the dialog's static selectList, updates the member icon and reopens the
     * dialog with isInit cleared so it rebuilds from the new set.
     */
    public void updateSelectList(UpdateSelectListEvent event) {
        tags.clear();
        tags.addAll(JiyibiSelectMembersDialog.selectList);
        if (tags.size() == 0) {
            btnchenyuan.setImageResource(R.drawable.duoren);
        } else {
            btnchenyuan.setImageResource(R.drawable.duoren_lan);
        }
        JiyibiSelectMembersDialog.isInit = false;
        dlgtag.init(aty, aty.rData, tags);
        dlgtag.show();
    }

    /**
     * Refreshes the account label and then the remaining fields.
     */
    public void updateUI() {
        updateAccount();
        updateUIWithOutAccount();
    }

    /**
     * Edit mode copies the record's rate amount, direction, photo, date, note state and type into
     * the views and sets curTypeId from the record; new mode shows expense and curDate.
     */
    public void updateUIWithOutAccount() {
        if (aty.rData != null) {
            Record f = aty.rData;
            // The amount shown is the one in the record's own currency (rateMoney), not the
            // converted money.
            aty.setaMoney(Helper.formatNumber(f.getRateMoney()));
            setIconIncome(aty.isIncome);
            // 加载图片
            if (f.photo1 != null && !f.photo1.equals("")) {
                // Loading the photo sets imgFileName, which the note icon check below relies on.
                setCameraPicByFilePath(Helper.getFullBitmapPath(f
                        .photo1));
            }
            // 加载时间
            btnShijian.setText(NoticeUtil.DateToMMDD(new Date(f
                    .getRtime())));
            // 加载备注
            if (f.getContent().equals("") && imgFileName.equals("")) {
                btnBeizhu.setImageResource(R.drawable.jiyibi_icon_beizhu);
            } else {
                btnBeizhu
                        .setImageResource(R.drawable.jiyibi_icon_beizhu_down);
            }

            curTypeId = f.getTypeId();
            // 更新类型
            String typeName;
            int typeIconImgSrcId;
            RecordType rt = (RecordType) DataCenter
                    .findFirstByUuid_db(RecordType.class, Long.valueOf(f.getTypeId()));
            // A missing or unreadable type falls back to icon id 1 and a default name, so the
            // header still shows something.
            try {
                typeIconImgSrcId = rt.getImgSrcId();
                typeName = rt.getTypeDesc();
            } catch (Exception e) {
                typeIconImgSrcId = 1;
                typeName = "一般";
            }
            iconTypeSelect.setImageBitmap(ResManager
                    .getIconPaytypeBitmap(typeIconImgSrcId));
            txtTypeNameSelect.setText(typeName);
        } else {
            setIconIncome(false);

            // 设置时间
            btnShijian.setText(NoticeUtil.DateToMMDD(curDate));
        }
    }
}
