/*
 * Runs the chain of versioned database upgrade steps once per process. upgrade stores the context,
 * versions and DbUtils handle in static fields. It then picks every step from the stored old
 * version up to the last one, runs each step's schema change, then each step's data change. Last,
 * it records the starting version in the GlobalConfig row through saveLastVersion, which reads the
 * same static db field.
 */
package com.altarix.mobile.kdjz.Helper.DbUpgrade;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

public class DbUpgradeController{
    private static Context ctx;
    /**
     * Set at the start of upgrade, before any step runs, so any later call in the same process
     * returns at once, even if the first run stopped part way.
     */
    public static boolean isUpgraded=false;
    private static DbUtils db;
    /***
     * 数据库版本更新控制器
     *
     * 每次数据库更新，增加一个子类，继承自数据库升级单元DbUpgradeUnit
     */

    private static int oldVersion;
    private static int newVersion;



    /**
     * Relies on the db field that upgrade assigns. Creates the GlobalConfig row with the fixed id
     * when none exists; otherwise it writes only the last_version column and leaves the row's
     * other columns as stored.
     */
    private static void saveLastVersion(int lastVersion) throws DbException {
        GlobalConfig globalConfig=DataCenter.getGlobalConfig(db);
        String lastVersionStr=String.valueOf(lastVersion);
        GlobalConfig.setLastVersionFunc(lastVersionStr);
        if(globalConfig==null) {
            globalConfig = new GlobalConfig();
            globalConfig.setId(GlobalConfig.constId);
            db.save(globalConfig);
        }else
            db.update(globalConfig,"last_version");
    }

    public static void upgrade(Context context,int oldVersionT,int newVersionT,DbUtils dbt)
    {
        if(isUpgraded)
            return;
        isUpgraded=true;
        Logger.d("upgrade() oldVersion:"+oldVersion);
        ctx=context;
        oldVersion=oldVersionT;
        newVersion=newVersionT;
        db=dbt;
        List<IDbUpgradeUnit> units=new ArrayList<>();
        //自上而下
        //如果要依据版本号进行表结构更新，必须用switch-case
        switch (oldVersion)
        {
            case 1:units.add(new Version1toversion2(db,ctx));
            case 2:units.add(new Version2toversion3(db,ctx));
            case 3:units.add(new Version3toversion4(db,ctx));
            case 4:units.add(new Version4toversion5(db,ctx));
            case 5:units.add(new Version5toversion6(db,ctx));
            case 6:units.add(new Version6toversion7(db,ctx));
            case 7:units.add(new Version7toversion8(db,ctx));
            case 8:units.add(new Version8toversion9(db,ctx));
            case 9:units.add(new Version9toversion10(db,ctx));
            case 10:units.add(new Version10toversion11(db,ctx));
            case 11:units.add(new Version11toversion12(db,ctx));
            case 12:units.add(new Version12toversion13(db,ctx));
            case 13:units.add(new Version13toversion14(db,ctx));
            case 14:units.add(new Version14toversion15(db,ctx));
                break;
            default:
                break;
        }

        // All schema steps run before any data step. A failing schema step is logged and, when its
        // exception has a message, reported to Bugly; the loop then moves on to the next unit.
        for (int i=0;i<units.size();i++)
        {
            try{
                units.get(i).dbUpgrade();
            }catch (Exception e){
                e.printStackTrace();
                if(e.getMessage()!=null) {
                    DbUpgradeThrowable throwable = new DbUpgradeThrowable(e.getMessage().toString());
                    throwable.setStackTrace(Thread.currentThread().getStackTrace());
                    CrashReport.postCatchedException(throwable);
                }
            }
            Logger.d("DbUpgradeController","dbUpgrade "+i);

        }

        // Exceptions from dataUpgrade are not caught here, so one of them leaves upgrade before
        // saveLastVersion runs.
        for (int i=0;i<units.size();i++)
        {
            units.get(i).dataUpgrade();
            Logger.d("DbUpgradeController","dataUpgrade "+i);

        }
        try {
            saveLastVersion(oldVersion);
        } catch (DbException e) {
            e.printStackTrace();
            Logger.e(e);
        }
    }


        /**
         * Carries the failed step's message for the crash report, with the stack trace set on
         * construction replaced by the controller's current stack.
         */
        static class DbUpgradeThrowable extends Throwable {

            public DbUpgradeThrowable(String message) {
                super(message);
            }
        }

}
