/*
 * Holds a budget amount for one record type id as a local model named budgetData.
 */
package com.altarix.mobile.kdjz.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Transient;

import lombok.Getter;
import lombok.Setter;

public class BudgetData extends Model {

    @Column(column = "budgetMoney")
    @Getter
    @Setter
    public Double budgetMoney = 0.0;
    @Column(column = "idRecordType")
    @Getter
    @Setter
    public long idRecordType = 0;

    @Override
    public String name() {
        return "budgetData";
    }

    /**
     * 作为中间用的序列化
     */
    @Transient
    @Expose
    @SerializedName("is_deleted")
    public int isDeletedForSerialized = 0;

}
