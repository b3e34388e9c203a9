/*
 * Opens the app's database the way LoadingController does, on the app's SQL thread with an upgrade
 * callback, and checks the result. The checks cover a first run's default data, records kept
 * through DataCenter with the balance they give, and an upgrade from version 14 to 15. setUp and
 * tearDown reset the static state of DataBase, DataCenter and DbUpgradeController, so each test
 * opens the database afresh. Results cross threads in one-element arrays that the callbacks write,
 * and drain must finish before the test reads them.
 */
package com.altarix.mobile.kdjz.Helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Looper;

import com.altarix.mobile.kdjz.Helper.DbUpgrade.DbUpgradeController;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.DataStructure.BackgroundXmlUnitData;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordTag;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.Models.Theme;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The database as the app opens it at start (LoadingController), its first-run data, records kept
 * through DataCenter, and an upgrade step.
 */
@RunWith(RobolectricTestRunner.class)
public class DataBaseTest {

    private Application app;
    /**
     * Holds anything thrown on the SQL thread, so openAsLoadingController can rethrow it on the
     * test thread.
     */
    private final Throwable[] failure = new Throwable[1];
    /**
     * The isFirstTime value seen in the callback: 1 on a first run, 0 on a later open.
     */
    private final int[] firstTime = new int[1];

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Helper.ctx, ResManager and DataBase get the context before any open; db null and
        // isUpgraded false make the next open start from scratch.
        Helper.ctx = app;
        ResManager.init(app);
        DataBase.setContext(app);
        DataBase.db = null;
        DbUpgradeController.isUpgraded = false;
        RecordTypeUtil.InitOriginalRecordType(app);
    }

    /** Leaves the app's static database state as a new process has it, for later tests in this JVM. */
    @After
    public void tearDown() throws Exception {
        if (DataBase.db != null) {
            // Closes the SQLite handle so the next open does not reuse this one.
            DataBase.db.getDatabase().close();
        }
        DataBase.db = null;
        DataBase.setOnDbUpgradeCallBack(null);
        DbUpgradeController.isUpgraded = false;
        DataCenter.init(null);
        // cached is private, so reflection sets it back to false; otherwise DataCenter would start
        // the next test with it still set.
        Field cached = DataCenter.class.getDeclaredField("cached");
        cached.setAccessible(true);
        cached.setBoolean(null, false);
    }

    /** What LoadingController runs on the SQL thread: open the database and, on a first run, mock the default data. */
    private void openAsLoadingController() throws Exception {
        ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
            @Override
            public void runOperate() {
                try {
                    // Everything runs on the SQL thread and any Throwable is kept in failure,
                    // because an exception there would not reach the test thread.
                    BackgroundXmlUnitData.init(app);
                    DataBase.setOnDbUpgradeCallBack(new DataBase.OnDbUpgradeCallBack() {
                        @Override
                        public void onDbPreUpgrade() {
                        }

                        @Override
                        public void onDbUpgrade(DbUtils db) {
                            // DataCenter is pointed at the opened DbUtils and rebuilt before the
                            // global config can be read from it.
                            DataCenter.init(db);
                            DataCenter.rebuild();
                            // Cleared inside the callback, so it runs only for this open.
                            DataBase.setOnDbUpgradeCallBack(null);
                            GlobalConfig config = DataCenter.getGlobalConfig();
                            firstTime[0] = config.getIsFirstTime();
                            // Only a first run writes the default books, accounts and types;
                            // DataCenter is rebuilt again so it sees them.
                            if (firstTime[0] == 1) {
                                try {
                                    new DataMocker(db).initDefaultData();
                                } catch (Exception e) {
                                    // Wrapped as Error so the outer catch stores it in failure.
                                    throw new Error(e);
                                }
                                DataCenter.rebuild();
                            }
                        }
                    });
                    // firstTime is only set if this open calls the callback above, which the
                    // assertions then check.
                    DataBase.init();
                } catch (Throwable t) {
                    failure[0] = t;
                }
            }

            @Override
            public void onOperatedEnd(Exception e) {
            }
        });
        drain();
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
    }

    /** Waits for the app's serial SQL queue and then runs the main thread's callbacks. */
    private static void drain() throws InterruptedException {
        // SERIAL_EXECUTOR runs one task at a time in order, so this marker runs only after the SQL
        // tasks queued before it.
        final CountDownLatch latch = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                latch.countDown();
            }
        });
        // Fails after 60 s of waiting instead of hanging the run.
        assertTrue(latch.await(60, TimeUnit.SECONDS));
        // Then runs the callbacks the finished tasks posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Record record(long accountUuid, long typeUuid, double money, Calendar when) {
        Record r = new Record();
        r.setAccountId(accountUuid);
        r.setTypeId(typeUuid);
        r.setMoney(money);
        r.setBookUuid(1);
        r.setRtime(when.getTimeInMillis());
        // Year, month and day are stored beside rtime; Calendar.MONTH is zero-based, so a March
        // record stores 2.
        r.setYear(when.get(Calendar.YEAR));
        r.setMonth(when.get(Calendar.MONTH));
        r.setDay(when.get(Calendar.DAY_OF_MONTH));
        return r;
    }

    private static double balance(long accountUuid) {
        // NaN stays when the callback does not run before the return, so an assertion fails rather
        // than passing on 0.
        final double[] result = {Double.NaN};
        DataCenter.getLastAccountMoney(accountUuid, false, new DataCenter.OnGetCalculationResults() {
            @Override
            public void onSuccess(double sum) {
                result[0] = sum;
            }

            @Override
            public void onFailure(Exception e) {
                throw new AssertionError(e);
            }
        });
        return result[0];
    }

    @Test
    public void firstRunThenRecordsThroughDataCenter() throws Exception {
        openAsLoadingController();
        assertEquals(1, firstTime[0]);
        // 15 is the version the database is opened at.
        assertEquals(15, DataBase.db.getDatabase().getVersion());
        assertEquals(3, DataCenter.findAll_db(ListBook.class).size());
        assertEquals(4, DataCenter.findAll_db(Account.class).size());
        assertEquals(3, DataCenter.findAll_db(RecordTag.class).size());
        // The index named uuid_uq_record_tag must be registered on the record_tag table.
        Cursor index = DataBase.db.execQuery("SELECT tbl_name FROM sqlite_master WHERE name='uuid_uq_record_tag'");
        assertTrue(index.moveToFirst());
        assertEquals("record_tag", index.getString(0));
        index.close();
        RecordType food = DataCenter.findFirstByUuid_db(RecordType.class, 10017L);
        RecordType salary = DataCenter.findFirstByUuid_db(RecordType.class, 10021L);
        assertEquals("餐饮", food.getTypeDesc());
        assertEquals(1, salary.getIsIncoming());
        assertEquals(1L, DataCenter.getUser().getUsedBookUuid());

        Account cash = DataCenter.findFirstByUuid_db(Account.class, 1L);
        Calendar now = Calendar.getInstance();
        // 30 spent and 100 earned on the cash account (uuid 1), both dated now so they fall in the
        // current month.
        DataCenter.insert_db(record(cash.getUuid(), food.getUuid(), 30, now));
        DataCenter.insert_db(record(cash.getUuid(), salary.getUuid(), 100, now));
        drain();

        // Start and end times of the current month, used as the range of the record query.
        long[] month = Helper.getMonTimeRange(now.get(Calendar.YEAR), now.get(Calendar.MONTH), 1);
        List<Record> found = DataCenter.getRecordsInYearByBook(month[0], month[1], 1L, null);
        assertEquals(2, found.size());
        // 100 earned minus 30 spent gives 70, so the cash account starts at 0 here.
        assertEquals(70.0, balance(cash.getUuid()), 1e-9);

        Record spent = DataCenter.findFirst_db(Selector.from(Record.class).where("typeId", "=", food.getUuid()));
        spent.setMoney(45);
        DataCenter.update_db(spent);
        Record earned = DataCenter.findFirst_db(Selector.from(Record.class).where("typeId", "=", salary.getUuid()));
        DataCenter.delete_db(earned);
        drain();

        found = DataCenter.getRecordsInYearByBook(month[0], month[1], 1L, null);
        assertEquals(1, found.size());
        assertEquals(45.0, found.get(0).getMoney(), 0);
        // After the expense is raised to 45 and the 100 income is deleted, 0 minus 45 leaves -45.
        assertEquals(-45.0, balance(cash.getUuid()), 1e-9);
    }

    @Test
    public void upgradeFromVersion14AddsThemes() throws Exception {
        openAsLoadingController();
        // Marks the first run done, so the reopen below does not write the default data again.
        GlobalConfig.setIsFirstTime(app, false); // the guide's enter button
        drain();
        DbUtils v14 = DataBase.db;
        // Dropping the theme table and setting version 14 makes the file look like a version-14
        // database without themes.
        v14.dropTable(Theme.class);
        v14.getDatabase().setVersion(14);
        // Closed and db cleared, so openAsLoadingController opens the file again and finds version
        // 14.
        v14.getDatabase().close();
        DataBase.db = null;
        assertTrue(DataBase.isNeedToUpgrade(app));

        openAsLoadingController();
        assertEquals(0, firstTime[0]);
        assertTrue(DbUpgradeController.isUpgraded);
        assertEquals(15, DataBase.db.getDatabase().getVersion());
        // The upgrade step writes the two themes back.
        assertEquals(2, DataCenter.findAll_db(Theme.class).size());
        GlobalConfig config = DataBase.db.findById(GlobalConfig.class, GlobalConfig.constId);
        assertNotNull(config);
        // lastVersion keeps the version upgraded from, as text.
        assertEquals("14", config.getLastVersion());
        assertNull(failure[0]);
    }
}
