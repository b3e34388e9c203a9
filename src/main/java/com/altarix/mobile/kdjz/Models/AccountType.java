/*
 * Persists account types in the account_type table, kept unique by uuid, and supplies the key list
 * used to sync them, where desc travels as content and idImg as img.
 */
package com.altarix.mobile.kdjz.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Table(execAfterTableCreated = "CREATE UNIQUE INDEX uuid_uq_account_type ON account_type(uuid)", name = "account_type" )
@Data
@EqualsAndHashCode(callSuper = false)
@ToString
public class AccountType extends ModelSync {

    public static final String NAME = "accountType";
    @Column(column = "name")
    public String name;
    @Expose
    @SerializedName("content")
    @Column(column = "desc")
    public String desc;
    @Column(column = "idImg")
    @Expose
    @SerializedName("img")
    public int idImg;
    @Expose
    @SerializedName("type_id")
    public long typeId;

    /**
     * Loads every stored row as a raw List of AccountType; database errors propagate as
     * DbException.
     */
    public static List getAll( DbUtils db) throws DbException {
        return db.findAll( AccountType.class);
    }

    @Override
    public String getSyncParams() {
        // The sync list omits img, so idImg is not among the synced keys even though it carries a
        // serialized name.
        return "type_id,user_id,content,is_deleted,device_key" ;
    }
    @Override
    public String name() {
        return NAME;
    }
}
