/*
 * Runs the app's startup sequence. It adds the loading fragment, then upgrades and opens the
 * database on a single SQL worker. On success it marks the database usable, checks the current
 * book, loads the theme, and then either fades the loading page (showing the gesture lock first
 * when a code is set) or starts the first-run guide. The upgrade callback (onDbUpdateHandler)
 * caches tables, seeds first-run data and repairs book dates. On failure it reports to CrashReport
 * and shows an error dialog, and either way the database upload is attempted. globalConfig is
 * shared: the upgrade callback fills it first and enter refreshes it before enter2 reads it.
 */
package com.altarix.mobile.kdjz.mainui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.BaseClass.BaseFragmentActivity;
import com.altarix.mobile.kdjz.BaseClass.Controller;
import com.altarix.mobile.kdjz.Helper.CacheUtil;
import com.altarix.mobile.kdjz.Helper.DataBase;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.PhotoSelect;
import com.altarix.mobile.kdjz.Helper.SqlOperateSingleThread;
import com.altarix.mobile.kdjz.Helper.ThreadAutoCall;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Models.DataStructure.BackgroundXmlUnitData;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.Theme;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.Models.UserThemeConfig;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Background.BackgroundManager;
import com.altarix.mobile.kdjz.common.Events.LoadLockBgEvent;
import com.altarix.mobile.kdjz.common.Events.LoadingEndEvent;
import com.altarix.mobile.kdjz.common.Events.UpdataExchangeEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateRecordsLineEvent;
import com.altarix.mobile.kdjz.common.UIWithLayout.AlertBuilderQn;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.modules.GestureLock.GestureLockEnterFragment;
import com.altarix.mobile.kdjz.modules.SyncData.UploadDbFile;
import com.altarix.mobile.kdjz.theme.ThemeUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

import org.json.JSONException;

/**
 * Constructing this object starts the whole startup sequence; the owner needs no further call.
 */
public class LoadingController {
    private final BaseFragmentActivity mAty;
    /**
     * Added in the constructor and removed only by loadinFade.
     */
    private final LoadingFragment loadfgmt;
    private GuidePictrueController guideCon;
    private ApplicationInfo appInfo;
    /**
     * Assigned in onDbUpdateHandler and again in enter; enter2 and firsDataMock read it without a
     * null check.
     */
    private GlobalConfig globalConfig;

    /**
     * Created at the end of the constructor on the constructing thread, so the delayed fade and
     * gesture-lock steps run on that thread's looper.
     */
    private final Handler mLoadingFrgHandler;
    private CacheUtil themeCache;
    private GestureLockEnterFragment gestureFrg;
    private Handler mhandler;

    public LoadingController(final BaseFragmentActivity mAty) {
        this.mAty = mAty;

        loadfgmt = new LoadingFragment();

        // The loading page is added before any database work starts, so it covers the screen while
        // the upgrade runs.
        mAty.getSupportFragmentManager().beginTransaction().add(R.id.main_layout_top_container, loadfgmt, "loading_page").commit();

        ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
            // Empty means success: onOperatedEnd branches on this text, not on its exception
            // argument, because runOperate catches its own exceptions.
            String errorString = "";

            @Override
            public void runOperate() throws Exception {
                BackgroundXmlUnitData.init(mAty);
                Logger.d("Loading", "初始化开始");

                Logger.d("Loading", "数据库升级开始");

                try {
                    // Registered before DataBase.init() so that an upgrade triggered inside init
                    // reaches onDbUpdateHandler on this worker.
                    DataBase.setOnDbUpgradeCallBack(new DataBase.OnDbUpgradeCallBack() {
                        @Override
                        public void onDbPreUpgrade() {

                        }

                        @Override
                        public void onDbUpgrade(DbUtils db) {
                            try {
                                Log.d("debug", "records size" + db.findAll(Record.class).size());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            Log.d("dataInitDebug", "onDbUpgrade" + String.valueOf(db == null));
                            onDbUpdateHandler(db);
                            Log.d("dataInitDebug", "onDbUpgrade2" + String.valueOf(db == null));
                        }
                    });
                    DataBase.init();
                } catch (Exception e) {
                    e.printStackTrace();
                    // The exception is caught and turned into text, so a failed init still ends
                    // normally and the error branch in onOperatedEnd handles it.
                    errorString = Helper.throwableToString(e);
                }
            }

            @Override
            public void onOperatedEnd(Exception exception) {
                if (errorString.equals("")) {
                    //初始化完成
                    Logger.d("Loading", "数据库加载完毕 进入");
                    // Enabling the database runs on a separate worker; startup continues only in
                    // onThreadEndCall, after that has finished.
                    ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
                        @Override
                        public void doInThread() throws Exception {
                            DataBase.setDbCanUsed(true, mAty);
                        }

                        @Override
                        public void onThreadEndCall(Exception exception) {

                            // Pending "database usable" callbacks run first, then isUpgrading is
                            // cleared, and only then does enter read the user and config, which
                            // need a usable database.
                            DataBase.handleDbGetUsedCallBack();
                            bugDataFix();
                            DataBase.isUpgrading = false;
                            enter();
                            uploadDbFileHandler();
                        }
                    });
                } else {
                    //error
                    Logger.d("Loading", "数据库升级出错\n" + errorString);
                    // Rolls the database back and shows the error dialog; enter is not called on
                    // this path, so the loading page stays.
                    upgradeErrorHandler(errorString);
                    DbUpgradeThrowable er = new DbUpgradeThrowable("数据库升级出错:" + errorString);
                    // Uses the current thread's stack so the report shows where the failure was
                    // detected, not where the throwable was built.
                    er.setStackTrace(Thread.currentThread().getStackTrace());
                    CrashReport.postCatchedException(er);
                    // The upload is attempted on the failure path as well as after enter.
                    uploadDbFileHandler();

                }

                // Runs after either branch, once the success worker has been started or the error
                // has been handled.
                Log.d("debug", "records size" + DataCenter.findAll_db(Record.class).size());
            }

        });

        mLoadingFrgHandler = new Handler();
    }

    /**
     * Used only to carry the upgrade error message to CrashReport.postCatchedException; it is
     * never thrown.
     */
    class DbUpgradeThrowable extends Throwable {
        public DbUpgradeThrowable(String detailMessage) {
            super(detailMessage);
        }
    }

    /**
     * Called on enter's worker thread. It prepares theme folders and the default config, unzips
     * the bundled default theme once, then loads the config file of the theme chosen in the user's
     * UserThemeConfig row.
     */
    public void InitThemeUtil() {
        ThemeUtil.createFoldPath(mAty);

        try {
            ThemeUtil.loadDefaultThemeConfig();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        themeCache = new CacheUtil(mAty, "ThemeCache");


        // The stored flag is the unzip result, so a failed unzip leaves it false and is tried
        // again on the next start.
        if (!themeCache.readBoobleCache("Theme_Frist_UnZipDefault")) {
            boolean isSuccess = ThemeUtil.UnZipDefaultThemeZip(mAty);
            themeCache.saveCache("Theme_Frist_UnZipDefault", isSuccess);
        }

        // Two lookups: the user's config row for the theme key gives a theme id, and the Theme row
        // with that id gives the file name to load.
        UserThemeConfig userThemeConfig = (UserThemeConfig) DataCenter.findFirst_db(Selector.from(UserThemeConfig.class).where("theme_key", "=", UserThemeConfig.theme_id));

        Theme theme = (Theme) DataCenter.findFirst_db(Selector.from(Theme.class).where("theme_id", "=", userThemeConfig.getThemeValue()));

        String fileName = theme.getFileName();

        try {
            ThemeUtil.loadThemeConfig(fileName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void bugDataFix() {
    }


    /**
     * Used by the error dialog's confirm button; the text is trimmed before it goes on the
     * clipboard.
     */
    public void copy(String content, Context context) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content.trim());
        Helper.showToast("复制成功");
    }

    /**
     * The config is read on the calling thread; the book check and theme loading run on a worker,
     * and enter2 runs when that worker ends.
     */
    public void enter() {
        globalConfig = DataCenter.getGlobalConfig();

        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            ListBook book;

            @Override
            public void doInThread() throws Exception {
                book = (ListBook) DataCenter.findFirstByUuid_db(ListBook.class, DataCenter.getUser().getUsedBookUuid());
                // When the user's current book uuid matches no stored book, the user is switched
                // to the default book id through DataCenter.update_mem.
                if (book == null) {

                    //如果找不到当前账本,则使用默认账本

                    User user = DataCenter.getUser();
                    user.setUsedBookUuid(DataMocker.list_book_id_default);
                    DataCenter.update_mem(user);
                }
                InitThemeUtil();
            }

            @Override
            public void onThreadEndCall(Exception exception) {
                enter2();
            }
        });

    }


    /**
     * Returning user: post LoadingEndEvent and start the update check. With no gesture code the
     * loading page fades after 3000 ms. With a code, the lock fragment is added after 2000 ms and
     * the page fades 800 ms later, about 2800 ms in, so the lock is already behind it. First run:
     * hide the main views and hand over to the guide.
     */
    public void enter2() {

        if (!isFirstTimeEnter(globalConfig)) {
            EventCenter.post(new LoadingEndEvent());

            BDAutoUpdateSDK.cpUpdateCheck(mAty, new MyCPCheckUpdateCallback());

            // An empty gesture code means no lock is set.
            if (globalConfig.getGesturecode().equals("")) {
                mLoadingFrgHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        loadinFade();
                    }

                }, 3000);
            } else {
                gestureFrg = new GestureLockEnterFragment();

                mLoadingFrgHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // commitAllowingStateLoss because this runs after a delay, when the
                        // activity may already have saved its state; a plain commit would throw
                        // then.
                        mAty.getSupportFragmentManager().beginTransaction().add(R.id.main_layout_gesture_container, gestureFrg, "gesture_lock_enter").commitAllowingStateLoss();

                        EventCenter.post(new LoadLockBgEvent());


                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                loadinFade();
                            }

                        }, 800);
                    }

                }, 2000);
            }
        } else {
            //    首次使用!这里应该弹出引导界面!
            mAty.findViewById(R.id.main_fragment_viewpager).setVisibility(View.GONE);
            mAty.findViewById(R.id.main_toolsbar).setVisibility(View.GONE);
            mAty.findViewById(R.id.main_fragment_toolsbar).setVisibility(View.GONE);
            Logger.d("Loading", "第一次进");
            // Once guideCon is set, loadinFade no longer schedules its delayed step.
            guideCon = new GuidePictrueController(mAty);
            guideCon.showGuidePicture();

            guideCon.setOnEnterBtnClick(new GuidePictrueController.OnEnterBtnClick() {
                @Override
                public void OnEnterClick() {
                    mAty.findViewById(R.id.main_fragment_viewpager).setVisibility(View.VISIBLE);
                    mAty.findViewById(R.id.main_toolsbar).setVisibility(View.VISIBLE);
                    mAty.findViewById(R.id.main_fragment_toolsbar).setVisibility(View.VISIBLE);

                    // The enter button restores the main views and persists the first-run flag as
                    // false only if it is still 1, so a second click does no write.
                    if (DataCenter.getGlobalConfig().getIsFirstTime() == 1) {

                        try {
                            GlobalConfig.setIsFirstTime(mAty, false);

                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }

                    // The records line is refreshed one second after the guide is left.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            EventCenter.post(new UpdateRecordsLineEvent(false, true));
                        }

                    }, 1000);

                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                        }

                    }, 1800);
                }
            });


            // When the guide's data is ready, LoadingEndEvent is posted at once, while the guide
            // is shown and the loading page faded 3000 ms later.
            guideCon.setOnDbInitedCallback(new GuidePictrueController.OnDbInited() {
                @Override
                public void onInited() {

                    mLoadingFrgHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            guideCon.show();
                            loadinFade();
                        }

                    }, 3000);


                    Log.d("Loading", "欢迎界面数据初始化完成");
                    EventCenter.post(new LoadingEndEvent());
                }
            });

        }

    }


    /**
     * Only the value 1 counts as a first start; any other value takes the returning-user path.
     */
    public boolean isFirstTimeEnter(GlobalConfig config) {
        return config.getIsFirstTime() == 1;
    }


    /**
     * fade out动画移除加载页
     */
    public void loadinFade() {
        // Removes the loading page with fade animations; commitAllowingStateLoss because it is
        // called from delayed runnables.
        FragmentTransaction localFragmentTransaction = mAty.getSupportFragmentManager()
                .beginTransaction();
        localFragmentTransaction.setCustomAnimations(R.anim.dialog_fade_in, R.anim.dialog_fade_out);
        localFragmentTransaction.remove(loadfgmt);
        localFragmentTransaction.commitAllowingStateLoss();

        if (guideCon == null) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                }

            }, 1000);
        }

    }


    /**
     * Shows the raw log in a dialog at the bottom of the screen, full display width and 400 dp
     * tall; used by the error dialog's cancel button.
     */
    public void showLogDialog(String logStr) {

        final Dialog dialog = new Dialog(mAty, R.style.dialog);
        dialog.setContentView(R.layout.show_log_dialog);

        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(Controller.getDisplayWidth(mAty), Helper.dip2px(400));


        TextView txt = (TextView) dialog.findViewById(R.id.txt_show_log_dialog);

        txt.setText(logStr);

        dialog.show();
    }


    /**
     * Rolls back to the version now on disk: sets DataBase.version to it, drops the upgrade
     * callback so it cannot fire again, and marks the database usable so the user id can be read.
     * It then shows the error and restores the database at that version.
     */
    public void upgradeErrorHandler(final String errorStr) {
        final int dv = DataBase.getDbVersoinNow();
        DataBase.version = dv;
        DataBase.setOnDbUpgradeCallBack(null);
        DataBase.setDbCanUsed(true, mAty);

        String mid = "";

        try {
            // If the user row cannot be read, mid stays empty; the id is appended to the message
            // only when it is neither empty nor "0".
            mid = String.valueOf(((User) DataBase.getInstance().findFirst(Selector.from(User.class).where("id", "=", User.constId))).getUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String msg = "抱歉! T_T~ \ndv:" + dv + " 数据升级出错了呢" + "\n下载最新安装包试试\n"+"http://download.example/app\n\n依然有问题,请联系我们技术员\nQQ 12345678";

        if (!mid.equals("") && !mid.equals("0")) {
            msg = msg + "\n您的ID:" + mid;
        }

        // Cancel opens the log dialog and confirm copies the log; the returned dialog's content
        // view is fetched to adjust its text.
        TextView txt = (TextView) AlertBuilderQn.showAlertDialog(mAty, msg,
                "错误", "复制日志", "查看日志", new AlertBuilderQn.AlertBuilderOperateHandler() {
                    @Override
                    public void onCancelClick() {
                        showLogDialog(errorStr);
                    }

                    @Override
                    public void onConfirmClick() {
                        copy(errorStr, mAty);
                    }
                }, false).findViewById(R.id.system_dialog_content);

        // Web addresses in the message become links, and the text can be selected and copied by
        // hand.
        txt.setAutoLinkMask(Linkify.WEB_URLS);
        txt.setTextIsSelectable(true);

        // The restore runs after the dialog is shown, on the same thread.
        DataBase.restoreDb(dv, mAty);
    }


    private class MyCPCheckUpdateCallback implements CPCheckUpdateCallback {

        @Override
        public void onCheckUpdateCallback(AppUpdateInfo info, AppUpdateInfoForInstall infoForInstall) {
        }
    }

    /**
     * Uploads only when Helper.isNetworkType(mAty, 1) holds and a stored user is logged in; the
     * token comes from the global config row. Errors are printed, not rethrown, so startup goes
     * on.
     */
    public void uploadDbFileHandler() {
        if (Helper.isNetworkType(mAty, 1)) {
            User user=null ;
            try {
                user = DataBase.getInstance().findFirst(Selector.from(User.class).where("id", "=", GlobalConfig.constId));
            } catch (DbException e) {
                e.printStackTrace();
            }
            if (user != null && user.isUserLogin()) {

                GlobalConfig globalConfig=null;
                try {
                    globalConfig = DataBase.getInstance().findFirst(Selector.from(GlobalConfig.class).where("id", "=", GlobalConfig.constId));
                } catch (DbException e) {
                    e.printStackTrace();
                }
                try {
                    UploadDbFile.uploadDbFileUpgrade(mAty, globalConfig.getToken(user));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * onDbUpdateHandler 在db升级时执行
     */
    public void onDbUpdateHandler(DbUtils db) {

        // Runs on the SQL worker inside DataBase.init() when an upgrade happens. Tables are cached
        // first because DataCenter.getGlobalConfig below reads from that cache; each step catches
        // its own errors except those thrown as Error.
        try {
            Logger.d("Loading", "cacheMainTables");
            DataCenter.cacheMainTables(db);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cleared at once so this handler runs a single time for this upgrade.
        DataBase.setOnDbUpgradeCallBack(null);

        Logger.d("Loading", "数据库升级完毕");

        globalConfig = DataCenter.getGlobalConfig();


        try {
            if (isFirstTimeEnter(globalConfig)) {
                Logger.d("Loading", "firsDataMock");
                firsDataMock(db);

                // Rebuilt after seeding so cached data includes the new default rows.
                DataCenter.rebuild();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Helper.createCompanyDir();
        PhotoSelect.createPhotoFold(mAty);
        // Book start-date repair runs on every upgrade, not only on the first run.
        fixData(mAty);

        // Background XML is loaded only when none is stored yet.
        if (!BackgroundXmlUnitData.hasXml(mAty)) {
            BackgroundManager.getIntance().loadXml(mAty, null);
        }

        // The exchange update is requested only on the network type that Helper.isNetworkType
        // checks as 1.
        if (Helper.isNetworkType(mAty, 1)) {
            EventCenter.post(new UpdataExchangeEvent());
        }
    }

    /**
     * Seeds default data from the upgrade handler on first run. Failures are rethrown as Error,
     * which the catch (Exception) in onDbUpdateHandler does not catch, so they leave the upgrade.
     */
    public void firsDataMock(DbUtils db) {
        try {
            appInfo = mAty.getPackageManager().getApplicationInfo(mAty.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // If the package info cannot be read, appInfo stays null and no data is seeded.
        if (appInfo != null) {
            // For every channel but the one named here, seeding is skipped when
            // DataBase.checkRestoreDb() reports a backup; that one channel always seeds.
            if (!appInfo.metaData.getString("UMENG_CHANNEL").equals("testqn")) {
                if (!DataBase.checkRestoreDb()) {
                    try {
                        new DataMocker(db).initDefaultData();
                    } catch (Exception e) {
                        //虽然判断了,但预防万一
                        String msg = "";

                        if (e.getMessage() != null) {
                            msg = e.getMessage().toString();
                        }

                        throw new Error("初始化数据失败 错误:" + msg);
                    }
                } else {
                    //如果检测到存在fdb备份文件,则直接判断为需要恢复的数据.
                    globalConfig.setIsFirstTime(1);
                    // The first-run flag stays 1 in memory, so enter2 takes the guide path for the
                    // restore case.
                    DataCenter.update_mem(globalConfig);

                    //恢复部分未在此处
                }
            } else {
                try {
                    new DataMocker(db).initDefaultData();
                    Logger.d("Loading", "initDefaultData 完毕");
                } catch (Exception e) {
                    //虽然判断了,但预防万一
                    String msg = "";

                    if (e.getMessage() != null) {
                        msg = e.getMessage().toString();
                    }

                    throw new Error("初始化数据失败 错误:" + msg);
                }
            }
        }
    }

    /**
     * Loads all books; each with start day 0 is set to 1 and saved at once through update_db_im.
     * For example a book with start day 0 becomes 1 and one with 15 is left as is. If loading
     * fails, the list stays null and nothing changes.
     */
    public void fixData(Activity act) {
        List listBooks = null;

        try {
            listBooks = DataCenter.findAll_db(Selector.from(ListBook.class));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (listBooks != null) {
            for (int i = 0; i < listBooks.size(); i++) {
                ListBook lb = (ListBook) listBooks.get(i);
                // 账本开始日期为0时重置为1号
                if (lb.getDateStart() == 0) {
                    lb.setDateStart(1);
                    try {
                        DataCenter.update_db_im(lb);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Recreates the book types and the default book when there are no books or none has uuid 1.
     * For example books with uuids 2 and 3 trigger both mocks, while 1 and 2 trigger none.
     */
    public void fixEmptyListbook() {
        boolean hasDefaultBook = false;
        List books = null;

        try {
            books = DataCenter.findAll_db(Selector.from(ListBook.class));
        } catch (Exception e) {
            e.printStackTrace();
        }

        DataMocker mocker = new DataMocker(DataBase.getInstance());
        if (books == null || books.size() == 0) {
            try {
                // Each mock call has its own try, so a failure creating book types still lets the
                // book itself be created.
                mocker.mockListBookType();
            } catch (DbException e) {
                e.printStackTrace();
            }
            try {
                mocker.mockListBook();
            } catch (DbException e) {
                e.printStackTrace();
            }
        } else {
            for (int i = 0; i < books.size(); i++) {
                if (((ListBook) books.get(i)).getUuid() == 1L) {
                    hasDefaultBook = true;
                }
            }

            if (!hasDefaultBook) {
                try {
                    mocker.mockListBookType();
                } catch (DbException e) {
                    e.printStackTrace();
                }
                try {
                    mocker.mockListBook();
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
