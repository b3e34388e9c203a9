/*
 * Keeps app-wide settings as a single persisted row of the global_config table, keyed by constId.
 * getInstance reads that row through DbUtils and inserts a default row when none exists. Each
 * static setter takes the shared instance from DataCenter, changes one field and passes the edited
 * object back to DataCenter.update_mem, so every setter works on the same object. Boolean flags
 * are stored as 1 or 0 ints. getToken returns the stored tokens only for a logged-in user and the
 * Token defaults otherwise.
 */
package com.altarix.mobile.kdjz.Models;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.exception.DbException;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.DataStructure.Token;

import lombok.Data;

@Table(name = "global_config")
@Data
public class GlobalConfig extends ModelBase {
    /**
     * Primary key of the one config row; getInstance looks it up and assigns it to a newly created
     * row.
     */
    public static int constId = 1;
    public static final String QI_NIU_SITE = "http://7u2r0u.com1.z0.glb.clouddn.com/";
    public static String TOKEN_PHOTO = "";
    public static final int PHOTO_COMPRESS_QUALITY = 60;
    public static final int NICK_NAME_MAX_LENGTH = 16;


    @Column(column = "access_token")
    public String accessToken = "";
    @Column(column = "refresh_token")
    public String refreshToken = "";
    @Column(column = "is_first_time")
    public int isFirstTime = 1;
    @Column(column = "last_version")
    public String lastVersion = "0";
    @Column(column = "jiyibi_last_accountid")
    public long jiyibiLastAccountId = -1;
    @Column(column = "auto_sync")
    public int autoSync = 0;//本地用户自动同步到线上的标志
    @Column(column = "last_user_id")
    public int lastUesrId = 0;//最后登陆的服务器用户id
    @Column(column = "last_user_email")
    public String lastUesrEmail = "";//最后登陆的服务器用户email
    @Column(column = "user_first_time")
    public long userFirstTime = 0;//用户第一次启动app的时间
    @Column(column = "gesturecode")
    public String gesturecode = "";//用户手势密码
    @Column(column = "wronggesturecodetime")
    public int wronggesturecodetime = 0;//用户输入错误手势密码的次数
    @Column(column = "is_init_data")
    public int isInitData = 0;//数据是否已经初始化
    @Column(column = "init_data_user_email")
    public String initDataUserEmail = "";//初始化数据时，交易数据和设置数据拥有者的邮箱
    @Column(column = "average_cost")
    public Double averageCost = 0.0;//客户端统计的平均耗用费用


    @Column(column = "user_password")
    public String userPassword = "";//存储用户密码

    @Column(column = "recorded")
    public int recorded = 0;//客户端版本是否已经上报的标志



    public GlobalConfig() {
    }

    /**
     * Looks up the row with id constId. If it is missing, a default instance gets constId through
     * setId, which also sets uuid, and is saved, so later calls find the row instead of inserting
     * again.
     */
    public static GlobalConfig getInstance(DbUtils db) throws DbException {
        Helper.isMainThread();

        GlobalConfig globalConfig = db.findById(GlobalConfig.class, constId);
        //如果获取失败，则尝试在插入一行
        if (null == globalConfig) {
            globalConfig = new GlobalConfig();
            globalConfig.setId(constId);
            db.save(globalConfig);
        }

        return globalConfig;
    }

    /**
     * true is stored as 1 and false as 0; the context argument is not read here or in the other
     * setters.
     */
    public static void setIsFirstTime(Context context, boolean isFirstTimeBoolean) throws DbException {
        GlobalConfig globalConfig=DataCenter.getGlobalConfig();

        int isFirstTime=0;
        if (isFirstTimeBoolean){
            isFirstTime=1;
        }else
        {
            isFirstTime=0;
        }

        globalConfig.setIsFirstTime(isFirstTime);

        // The change exists only on the DataCenter instance until it is passed to update_mem, so
        // the call after each field change is needed for the new value to be handed on.
        DataCenter.update_mem(globalConfig);
    }

    public static void setLastUserId(Context context, int lastUserId) throws DbException {
        GlobalConfig globalConfig=DataCenter.getGlobalConfig();
        globalConfig.setLastUesrId(lastUserId);

        DataCenter.update_mem(globalConfig);
    }

    public static void setLastUserEmail(Context context, String lastUserEmail) throws DbException {
        GlobalConfig globalConfig=DataCenter.getGlobalConfig();

        globalConfig.setLastUesrEmail(lastUserEmail);
        DataCenter.update_mem(globalConfig);
    }

    public static void setAutoSync(Context context, boolean autoSyncBoolean) throws DbException {
        GlobalConfig globalConfig=DataCenter.getGlobalConfig();

        int autoSync=0;
        if (autoSyncBoolean){
            autoSync=1;
        }else
        {
            autoSync=0;
        }

        globalConfig.setAutoSync(autoSync);
        DataCenter.update_mem(globalConfig);
    }

    public static void setGestureCode(Context context, String gesturecode) throws DbException {
        GlobalConfig globalConfig=DataCenter.getGlobalConfig();

        globalConfig.setGesturecode(gesturecode);
        DataCenter.update_mem(globalConfig);
    }

    /**
     * Takes the full count of wrong gesture entries, not an increment, so the caller must compute
     * the new total, e.g. pass 3 after a third miss or 0 to reset.
     */
    public static void setWrongGCodeNum(Context context, int wrongGCodeNum) throws DbException {
        GlobalConfig globalConfig=DataCenter.getGlobalConfig();

        globalConfig.setWronggesturecodetime(wrongGCodeNum);

        DataCenter.update_mem(globalConfig);
    }

    /**
     * Copies both tokens from the given Token; a null token throws NullPointerException before
     * anything is stored.
     */
    public static void updateToken(Token token) throws DbException {
        GlobalConfig globalConfig= DataCenter.getGlobalConfig();
        globalConfig.setAccessToken(token.getAccessToken());
        globalConfig.setRefreshToken(token.getRefreshToken());
        DataCenter.update_mem(globalConfig);
    }

    /**
     * Builds a new Token on each call. For example, a null user or one whose isUserLogin is false
     * gets DEFAULT_ACCESS_TOKEN and DEFAULT_REFRESH_TOKEN, even when tokens are stored in this
     * row.
     */
    public Token getToken(User buUser) {
        Token buToken = new Token();
        if (buUser != null && buUser.isUserLogin()) {
            buToken.setAccessToken(getAccessToken());
            buToken.setRefreshToken(getRefreshToken());
        } else {
            buToken.setAccessToken(Token.DEFAULT_ACCESS_TOKEN);
            buToken.setRefreshToken(Token.DEFAULT_REFRESH_TOKEN);
        }
        return buToken;
    }

    /**
     * Writes the same value to id and uuid, so the config row created in getInstance has both keys
     * equal to constId.
     */
    @Override
    public void setId(int id) {
        this.id = id;
        uuid = id;
    }

    public static void setJiyibiLastAccountIdFunc(Context context, long accountId) throws DbException {
        GlobalConfig globalConfig=DataCenter.getGlobalConfig();
        globalConfig.setJiyibiLastAccountId(accountId);
        DataCenter.update_mem(globalConfig);
    }

    /**
     * lastVersion is kept as a string and starts as "0" until this is called.
     */
    public static void setLastVersionFunc(String keyValue) throws DbException {
        GlobalConfig globalConfig=DataCenter.getGlobalConfig();
        globalConfig.setLastVersion(keyValue);
        DataCenter.update_mem(globalConfig);
    }
}
