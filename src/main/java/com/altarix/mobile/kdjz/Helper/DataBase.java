/*
 * Owns the app's single xUtils DbUtils for the "altarix" database at target version 15, and guards
 * the database version upgrade. Before creating the handle, getInstance(Context) compares the
 * stored version with the target; if an upgrade is due it backs up the old file, then lets
 * DbUpgradeController migrate inside the library's upgrade listener. Access is gated by a
 * "dbCanUsed" flag kept in shared preferences, so the public getInstance() throws until
 * setDbCanUsed(true, ...) has been called. Callers that arrive earlier register an
 * OnDbCanUsedCallBack, and handleDbGetUsedCallBack later hands each of them the instance. Backup
 * and restore go through BackupTask using folders named by version.
 */
package com.altarix.mobile.kdjz.Helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.DbUtils;
import com.altarix.mobile.kdjz.BaseClass.BaseApplication;
import com.altarix.mobile.kdjz.Helper.DbUpgrade.DbUpgradeController;

import java.io.File;
import java.util.ArrayList;

public class DataBase {

	public static int version = 15;
	public static final String DB_NAME = "altarix";
	/**
	 * Cached handle, built on the first getInstance(Context) call and reused afterwards.
	 */
	public static DbUtils db = null;
	/**
	 * Shared by the restore helpers, which read it without a null check, so it must be set via
	 * setContext, init or getInstance() first.
	 */
	public static Context context = null;
	/**
	 * Registration order is kept and duplicates are allowed; entries stay after dispatch until
	 * removeOnDbCanUsedCallBack removes them.
	 */
	private static ArrayList<OnDbCanUsedCallBack> dbCanUsedCallBacks = new ArrayList<OnDbCanUsedCallBack>();

	/**
	 * 是否在升级数据库
	 */
	public static boolean isUpgrading = true;

	public static OnDbUpgradeCallBack dbUpgradeCallBack;

	private DataBase() {
	}

	public interface OnDbUpgradeCallBack {

		void onDbUpgrade(DbUtils dbUtils);

		void onDbPreUpgrade();
	}

	/**
	 * The backup folder carries the version being replaced, e.g. upgrading from 14 writes
	 * "/Altarix/dbBackUp_v14".
	 */
	public static void backUpOldData(Context context, int oldVersion) {
		BackupTask m = new BackupTask(context);
		m.doBackUpDb("backupDatabase",
				"/data/data/com.altarix.mobile.kdjz/databases/" + DB_NAME,
				"/Altarix/dbBackUp_v" + oldVersion);
	}

	/**
	 * 还原数据库，返回是否还原成功
	 */
	public static boolean checkRestoreDb() {
		File backupDb = new File(Environment.getExternalStorageDirectory()
				+ "/Altarix/dbBackUp_v" + version + "/altarix");
		boolean isDone = false;
		if (!isDoneRestoreDb() && backupDb.exists()) {
			BackupTask m = new BackupTask(context);
			m.doBackUpDb("restroeDatabase",
					"/data/data/com.altarix.mobile.kdjz/databases/" + DB_NAME,
					"/Altarix/dbBackUp_v" + version);
			setIsDoneRestore(true);
			isDone = true;
		}
		return isDone;
	}

	/**
	 * An empty dbDir opens the database in the app's private database folder; otherwise the folder
	 * is created if needed. The result is null only when that folder cannot be created.
	 */
	private static SQLiteDatabase createDatabase(
			DbUtils.DaoConfig daoConfig) {
		SQLiteDatabase result = null;
		String dbDir = daoConfig.getDbDir();
		if (TextUtils.isEmpty(dbDir)) {
			result = daoConfig.getContext().openOrCreateDatabase(
					daoConfig.getDbName(), Context.MODE_PRIVATE, null);
		} else {
			File dir = new File(dbDir);
			if (dir.exists() || dir.mkdirs()) {
				result = SQLiteDatabase.openOrCreateDatabase(new File(dbDir,
						daoConfig.getDbName()), null);
			}
		}
		return result;
	}

	/**
	 * Opening the file also creates an empty database when none exists, so this has a side effect
	 * even when it only reads the version.
	 */
	public static int getDbVersoinNow() {
		DbUtils.DaoConfig daoConfig = new DbUtils.DaoConfig(context);
		daoConfig.setDbName(DB_NAME);
		daoConfig.setDbVersion(version);
		SQLiteDatabase sqlDb = createDatabase(daoConfig);
		int oldVersion = sqlDb.getVersion();
		sqlDb.close();
		return oldVersion;
	}

	public static int getDbVersoinNow(DbUtils.DaoConfig config) {
		SQLiteDatabase sqlDb = createDatabase(config);
		int oldVersion = sqlDb.getVersion();
		sqlDb.close();
		return oldVersion;
	}

	/**
	 * Synchronous access, allowed only after the dbCanUsed preference is true; until then callers
	 * must use getInstance(OnDbCanUsedCallBack).
	 */
	public static DbUtils getInstance() {
		if (context == null) {
			context = BaseApplication.getInstance();
		}
		if (isDbCanUsed(context)) {
			return getInstance(context);
		} else {
			throw new RuntimeException(
					"在数据初始化之前，不能使用DbUtils,请在getInstance(OnDbUpgradeCallBack acallback)回调中处理");
		}
	}

	/**
	 * The upgrade path backs up the old file and calls onDbPreUpgrade before DbUtils.create,
	 * because create is where the listener below performs the migration. The no-upgrade path sends
	 * the same two callbacks right after create, so listeners see one order either way. Later
	 * calls only repeat onDbUpgrade with the cached handle.
	 */
	private static DbUtils getInstance(Context context) {
		if (db == null) {
			DbUtils.DaoConfig daoConfig = new DbUtils.DaoConfig(context);
			daoConfig.setDbName(DB_NAME);
			daoConfig.setDbVersion(version);
			int oldVersion;
			// 如果需要升级数据库
			if (isNeedToUpgrade(daoConfig)) {
				oldVersion = getDbVersoinNow(daoConfig);
				backUpOldData(context, oldVersion);
				if (dbUpgradeCallBack != null) {
					dbUpgradeCallBack.onDbPreUpgrade();
				}
				daoConfig.setDbUpgradeListener(new DbUtils.DbUpgradeListener() {

					@Override
					public void onUpgrade(DbUtils utils, int oldVer, int newVer) {
						// Schema and data migration happen first, so the callback receives a
						// database already at newVer.
						DbUpgradeController.upgrade(context, oldVer, newVer, utils);
						if (dbUpgradeCallBack != null) {
							dbUpgradeCallBack.onDbUpgrade(utils);
						}
					}
				});
				db = DbUtils.create(daoConfig);

			} else {
				db = DbUtils.create(daoConfig);
				if (dbUpgradeCallBack != null) {
					dbUpgradeCallBack.onDbPreUpgrade();
				}
				if (dbUpgradeCallBack != null) {
					dbUpgradeCallBack.onDbUpgrade(db);
				}
			}
			Log.d("database", "newVersoin " + version);
		} else {
			if (dbUpgradeCallBack != null) {
				dbUpgradeCallBack.onDbUpgrade(db);
			}
		}
		return db;
	}

	/**
	 * 全异步获取数据库的方式，增加了注册回调过程
	 */
	public static void getInstance(OnDbCanUsedCallBack callBack) {
		if (callBack != null) {
			setOnDbCanUsedCallBack(callBack);
		} else {
			throw new RuntimeException("回调函数不能为空");
		}
	}

	/**
	 * 处理数据库可用的回调
	 */
	public static void handleDbGetUsedCallBack() {
		if (dbCanUsedCallBacks == null || dbCanUsedCallBacks.size() == 0) {
			return;
		} else {
			DbUtils db = getInstance();
			for (int i = 0; i < dbCanUsedCallBacks.size(); i++) {
				dbCanUsedCallBacks.get(i).onDbCanUsed(db);
			}
		}
	}

	/**
	 * 初始化获得一次DBUtils
	 */
	public static void init() {
		if (context == null) {
			context = BaseApplication.getInstance();
		}
		getInstance(context);
	}

	/**
	 * 数据库无需升级时才允许直接获取
	 */
	public static boolean isAllowGetInstance(Context context) {
		DbUtils.DaoConfig config = new DbUtils.DaoConfig(context);
		config.setDbName(DB_NAME);
		config.setDbVersion(version);
		if (isNeedToUpgrade(config)) {
			return false;
		} else {
			return true;
		}
	}

	public static boolean isDbCanUsed(Context context) {
		// MODE_MULTI_PROCESS lets other processes of the app read the flag that setDbCanUsed
		// writes.
		SharedPreferences share = context.getSharedPreferences(
				"SharedPreferencesQN", Context.MODE_MULTI_PROCESS);
		return share.getBoolean("dbCanUsed", false);
	}

	/**
	 * Uses a preference file separate from the dbCanUsed flag.
	 */
	public static boolean isDoneRestoreDb() {
		SharedPreferences share = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		return share.getBoolean("isRestoreDb", false);
	}

	public static boolean isNeedToUpgrade(Context context) {
		DbUtils.DaoConfig config = new DbUtils.DaoConfig(context);
		config.setDbName(DB_NAME);
		config.setDbVersion(version);
		return isNeedToUpgrade(config);
	}

	/**
	 * A stored version of 0 means the file was just created, so it counts as new, not outdated.
	 * Stored 14 with target 15 gives true; stored 0 or 15 gives false.
	 */
	public static boolean isNeedToUpgrade(DbUtils.DaoConfig config) {
		int oldVersoin = getDbVersoinNow(config);
		if (oldVersoin < config.getDbVersion() && oldVersoin != 0) {
			return true;
		}
		return false;
	}

	public static void removeOnDbCanUsedCallBack(OnDbCanUsedCallBack callBack) {
		if (callBack != null) {
			dbCanUsedCallBacks.remove(callBack);
		}
	}

	/**
	 * 还原数据库
	 */
	public static void restoreDb(int oldVersion, Context context) {
		File backupDb = new File(Environment.getExternalStorageDirectory()
				+ "/Altarix/dbBackUp_v" + oldVersion + "/altarix");
		if (backupDb.exists()) {
			BackupTask m = new BackupTask(context);
			m.doBackUpDb("restroeDatabase",
					"/data/data/com.altarix.mobile.kdjz/databases/" + DB_NAME,
					"/Altarix/dbBackUp_v" + oldVersion);
		}
	}

	public static void setContext(Context context) {
		DataBase.context = context;
	}

	public static void setDbCanUsed(boolean isOver, Context context) {
		SharedPreferences share = context.getSharedPreferences(
				"SharedPreferencesQN", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = share.edit();
		editor.putBoolean("dbCanUsed", isOver);
		editor.commit();
	}

	public static void setIsDoneRestore(Boolean isRestroeDone) {
		SharedPreferences share = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putBoolean("isRestoreDb", isRestroeDone);
		editor.commit();
	}

	public static void setOnDbCanUsedCallBack(OnDbCanUsedCallBack callBack) {
		dbCanUsedCallBacks.add(callBack);
	}

	public static void setOnDbUpgradeCallBack(OnDbUpgradeCallBack callBack) {
		DataBase.dbUpgradeCallBack = callBack;
	}

	public interface OnDbCanUsedCallBack {

		/**
		 * 数据库处于可用状态时进行的回调
		 */
		void onDbCanUsed(DbUtils dbUtils);
	}
}
