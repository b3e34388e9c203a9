/*
 * Maps rows of the water_log table, a change log that records an action, a table type, a data id,
 * a data uuid and an mtime, through xUtils DbUtils. The static helpers add rows, delete rows up to
 * an id for one type, and set the is_synced_no_login flag of one row. Most of them hand their SQL
 * to ThreadSqlOperateUtil.startSingleSqlTask and return before the write happens; only insert with
 * asyn false writes on the caller's thread. A DbException inside a task is printed rather than
 * rethrown, and every onOperatedEnd is empty.
 */
package com.altarix.mobile.kdjz.Models;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.exception.DbException;
import com.altarix.mobile.kdjz.Helper.DataBase;
import com.altarix.mobile.kdjz.Helper.SqlOperateSingleThread;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;

@Table(name="water_log")
public class WaterLog extends ModelBase {

	/**
	 * Values meant for the action column, one for each of the insert, update and delete kinds.
	 */
	public static final String ACTION_INSERT = "insert";
	public static final String ACTION_UPDATE = "update";
	public static final String ACTION_DELETE = "delete";

	/**
	 * id has no Column annotation; clean and setSyncSymbol filter on a column named id.
	 */
	private int id;

	@Column(column = "data_id")
	private int dataId;

	@Column(column = "type")
	private String type;

    @Column(column = "data_uuid")
    private long dataUuid;

	public long getDataUuid() {
		return dataUuid;
	}

	public void setDataUuid(long dataUuid) {
		this.dataUuid = dataUuid;
	}

	// 操作类型：增、删、改
	@Column(column = "action")
	private String action;

    @Column(column = "mtime")
    public long mtime = 0;

	public long getMtime() {
		return mtime;
	}

	public void setMtime(long mtime) {
		this.mtime = mtime;
	}

	/**
	 * Stored as 1 or 0; setSyncSymbol maps its boolean to these values.
	 */
	@Column(column = "is_synced_no_login")
	private int isSynced_noLogin = 0;

	public int getIsSynced_noLogin() {
		return isSynced_noLogin;
	}

	public void setIsSynced_noLogin(int isSynced_noLogin) {
		this.isSynced_noLogin = isSynced_noLogin;
	}

	/**
	 * @return 操作类型：插入、删除和更新
	 */
	public String getAction() {
		return action;
	}

	/**
	 * @param action 操作类型：插入、删除和更新
	 */
	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * @return 相关id
	 */
	public int getDataId() {
		return dataId;
	}

	/**
	 * @param dataId 相关id
	 */
	public void setDataId(int dataId) {
		this.dataId = dataId;
	}

	/**
	 * @return 相关类型
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type 相关类型
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * 清除某张表的流水日志
	 * @param lastId 最后被删除的条目的ID
	 * @param type 表的类型
	 * @throws DbException
	 */
	public static void clean(final int lastId,final String type) throws DbException {
		// The instance is fetched on the caller's thread and captured by the task.
		final DbUtils db = DataBase.getInstance();
		// Deletes every row of the given type whose id is at most lastId. For example, lastId 40
		// with type t removes rows 1 to 40 of t and keeps later rows and rows of other types.
		final String sql = "DELETE FROM water_log WHERE id<=? AND type=?";
		ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
			@Override
			public void runOperate() {
				try {
					db.execNonQuery(new SqlInfo(sql, lastId, type));
				} catch (DbException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onOperatedEnd(Exception e) {

			}
		});

	}

	/**
	 * 向流水日志表中插入数据
	 * @param action 数据的操作行为 比如insert等
	 * @param type 操作的表
	 * @param dataId 操作的数据ID
	 * @param dataUuid 操作的数据UUID
	 * @param mtime 修改时间
	 * @throws DbException
	 */
	public static void insert(final String action,final String type,final int dataId,final long dataUuid,final long mtime) throws DbException {
		final DbUtils db = DataBase.getInstance();

		// The row is built now and saved later on the task thread; only this overload sets uuid
		// and mtime.
		final WaterLog w = new WaterLog();
		w.setAction(action);
		w.setDataId(dataId);
		w.setType(type);
        w.setDataUuid(dataUuid);
        w.setMtime(mtime);
		ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
			@Override
			public void runOperate() {
				try {
					db.save(w);
					return;
				} catch (DbException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onOperatedEnd(Exception e) {

			}
		});
	}

    /**
     * Delegates with asyn true, so the save runs as a background task.
     */
    public static void insert(String action,String type,int dataId, DbUtils dbUtils) throws DbException {
        insert(action,type,dataId, dbUtils, true);
    }

	/**
	 * 向流水日志表中插入数据
	 * @param action 数据的操作行为 比如insert等
	 * @param type 操作的表
	 * @param dataId 操作的数据ID
	 * @param db
	 * @param asyn 是否在后台线程中执行
	 * @throws DbException
	 */
	public static void insert(final String action, final String type, final int dataId, final DbUtils db,boolean asyn) throws DbException {
		// dataUuid and mtime stay 0 in rows from this overload.
		final WaterLog w = new WaterLog();
		w.setAction(action);
		w.setDataId(dataId);
		w.setType(type);

		// With asyn false the save finishes before the method returns.
		if (asyn) {
			ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
				@Override
				public void runOperate() {
					try{
						db.save(w);
					}catch(DbException e){
						e.printStackTrace();
					}
				}

				@Override
				public void onOperatedEnd(Exception e) {

				}
			});
		} else {
			try{
				db.save(w);
			}catch (DbException e) {
				e.printStackTrace();
			}
		}

	}

	public static void setSyncSymbol(final int line, final String type, final boolean isSynced, final DbUtils db) throws DbException{
		ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
			@Override
			public void runOperate() {
				WaterLog log = null;
				try {
					// Matches on both id and type; when no row matches, nothing is changed.
					log = db.findFirst(Selector.from(WaterLog.class).where("id", "=", line).and("type", "=", type));
				} catch (DbException e) {
					e.printStackTrace();
				}
				if (log!=null) {
					int b = 1;
					if (!isSynced) {
						b = 0;
					}
					log.setIsSynced_noLogin(b);
					try {
						// Writes only the is_synced_no_login column and leaves the row's other
						// columns as they were read.
						db.update(log, "is_synced_no_login");
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onOperatedEnd(Exception e) {

			}
		});
	}

	/**
	 * id accessors override those of ModelBase.
	 */
	@Override
	public void setId(int id) {
		this.id=id;
	}

	@Override
	public int getId() {
		return id;
	}

}
