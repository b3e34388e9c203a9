/*
 * Shared base for locally stored models, holding a uuid mapped to the uuid column and marked
 * @Expose for Gson, plus an unannotated int id with plain accessors.
 */
package com.altarix.mobile.kdjz.Models;

import com.google.gson.annotations.Expose;
import com.lidroid.xutils.db.annotation.Column;

import java.io.Serializable;

/**
 * 对应本地数据库用到的基类
 */

public class ModelBase implements Serializable{
    @Column(column = "uuid")
    @Expose
    public long uuid;

    public int id;

    public int getId() {
        return id;
    }

    public long getUuid() {
        return uuid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUuid(long uuid) {
        this.uuid = uuid;
    }
}
