/*
 * Stores one exchange rate per source and target currency pair in the ExchangeRate table, with a
 * network rate, a user rate and last-update text. The nested class mirrors the server's key/value
 * rate records, k, v and last_update. The outer sync parameter string selects those same three
 * fields, with last_update formatted as text.
 */
package com.altarix.mobile.kdjz.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Table(name = "ExchangeRate")
@EqualsAndHashCode(callSuper = false)
public class ExchangeRate extends ModelSync  implements Serializable{
     /**
      * This is a non-static inner class, so creating one directly needs an ExchangeRate instance;
      * its getSyncParams returns null.
      */
     public class ExchangeRateServer extends ModelSync implements Serializable {
        @Override
        public String getSyncParams() {
            return null;
        }
        @Expose
        @SerializedName("k")
        public String k;
        @Expose
        @SerializedName("v")
        public double v;
        @Expose
        @SerializedName("last_update")
        public String last_update; // 汇率更新时间
    }
    @Override
    public String getSyncParams() {
        // This is a query column list rather than a plain key list: DATE_FORMAT renders
        // last_update as year-month-day hour:minute:second text, so it fits the string field.
        return  " k,v,DATE_FORMAT(last_update, \"%Y-%m-%d %H:%i:%s\") last_update " ;
    }
    public static final String NAME = "ExchangeRate";
    /**
     * 源货币英文名称
     */
    @Column(column = "SourceCurrencyEnglishName")
    @Expose
    @SerializedName("SourceCurrencyEnglishName")
    @Getter
    @Setter
    public String SourceCurrencyEnglishName;
    /**
     * 目标货币英文名称
     */
    @Column(column = "TargetCurrencyEnglishName")
    @Expose
    @SerializedName("TargetCurrencyEnglishName")
    @Getter
    @Setter
    public String TargetCurrencyEnglishName;
    /**
     * 网络汇率
     */
    @Column(column = "netRate")
    @Expose
    @SerializedName("netRate")
    @Getter
    @Setter
    public double netRate;
    /**
     * 用户汇率
     */
    @Column(column = "userRate")
    @Expose
    @SerializedName("userRate")
    @Getter
    @Setter
    public double userRate;
    /**
     * 上一次更新时间
     */
    @Column(column = "last_update")
    @Expose
    @SerializedName("last_update")
    @Getter
    @Setter
    public String lastUpdate;
    @Override
    public String name() {
        return NAME;
    }
}
