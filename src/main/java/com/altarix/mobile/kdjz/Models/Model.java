/*
 * Abstract base for persisted models that adds a soft-delete flag and a modification time, and
 * requires each subclass to give a name(). The static insert fills a missing uuid and stamps
 * mtime, plus a device id for sync models. It then saves through DbUtils, turns a failed save into
 * DbException, and can log the insert to WaterLog. update stamps mtime, writes the named fields,
 * writes mtime on its own, and can log the update to WaterLog.
 */
package com.altarix.mobile.kdjz.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.exception.DbException;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.Helper;

public abstract class Model extends ModelBase {

    //0 正常状态    1 deleted
    @Column(column = "is_deleted")
    @Expose
    @SerializedName("is_deleted")
    public int isDeleted = 0;

    //数据库中最新更新时间
    @Column(column = "mtime")
    @Expose
    @SerializedName("mtime")
    public long mtime = 0;

    public abstract String name();

    protected boolean canEqual(Object o) {
        return o instanceof Model;
    }

    /**
     * Compares only isDeleted and mtime; ListBook and ListBookType override this without calling
     * it.
     */
    public boolean equals(Object o) {

        if (o == this)
            return true;

        if (!(o instanceof Model))
            return false;

        if (!((Model) o).canEqual(this))
            return false;

        if (this.getIsDeleted() != ((Model) o).getIsDeleted())
            return false;

        if (this.getMtime() != ((Model) o).getMtime())
            return false;

        return true;
    }

    /**
     * Example: isDeleted 0 and mtime 0 give 1*59+0 = 59, then 59*59+0 = 3481.
     */
    public int hashCode() {
        int result = 1;

        result = result * 59 + this.getIsDeleted();

        long $mtime = this.getMtime();
        result = result * 59 + (int) ($mtime >>> 32 ^ $mtime);

        return result;
    }

    public String toString() {
        return "Model(isDeleted=" + this.getIsDeleted() + ", mtime=" + this.getMtime() + ")";
    }

    public int getIsDeleted() {
        return this.isDeleted;
    }

    public long getMtime() {
        return this.mtime;
    }

    public void setMtime(long mtime) {
        this.mtime = mtime;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public static void insert(Model obj, DbUtils db, boolean writeWaterlog)  throws DbException{
        Helper.isMainThread();

        Logger.d("Model", "insert "+ obj.toString());
        // 0 means no uuid was assigned, so a new one is generated; a caller-set nonzero uuid is
        // kept.
        if (0L == obj.getUuid()) {
            obj.setUuid(Helper.uuid());
        }

        if(obj instanceof ModelSync){
            ((ModelSync)obj).setDeviceId(Helper.getDeviceId());
        }
        // Stamped just before the save, so the stored row carries the insert time in milliseconds.
        obj.setMtime(System.currentTimeMillis());
        Logger.d("Model", "saveBindingId");

        // saveBindingId writes the row and binds the generated id back to obj, which the WaterLog
        // entry below reads through obj.getId().
        boolean success = db.saveBindingId(obj);

        Logger.d("Model", "saveBindingId success");

        // A false result becomes a DbException named after the model, so the WaterLog step is
        // skipped.
        if (!success) {
            throw new DbException(obj.name() + " save failed.");
        }

        // For insert the log entry also requires a ModelSync; update below logs any Model when
        // writeWaterlog is true.
        if (writeWaterlog)
            if (obj instanceof ModelSync){
                Logger.d("Model", "insert waterlog");
                WaterLog.insert("insert", obj.name(), obj.getId(), db);
                Logger.d("Model", "insert waterlog success");
            }
    }

    public static void update(Model obj, DbUtils db, boolean writeWaterlog, String... updatedFields) throws DbException {

        obj.setMtime(System.currentTimeMillis());
        db.update(obj, updatedFields);
        // mtime is written in a separate call, so it is stored even when updatedFields does not
        // list it.
        db.update(obj, "mtime");

        if (writeWaterlog) {
            WaterLog.insert("update", obj.name(), obj.getId(), db);
        }

    }

    /**
     * Always writes a WaterLog entry; callers that must not log use the four-argument overload.
     */
    public static void update(Model obj, DbUtils db, String... updatedFields) throws DbException {
        Helper.isMainThread();

        update(obj, db, true, updatedFields);
    }
}
