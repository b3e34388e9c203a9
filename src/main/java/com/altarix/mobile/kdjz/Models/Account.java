/*
 * Persists an account row in the account table and maps it to server JSON, where desc, typeId and
 * orderIndex travel as content, at_id and theorder. The colour is held as a string:
 * getDefaultColor normalises it into "#" hex form, getColorReal parses it and repairs a bad value,
 * and setColorReal stores an int back as hex. The default colours come from the palette that
 * getColorAccount builds on first use.
 */
package com.altarix.mobile.kdjz.Models;

import android.graphics.Color;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;

import java.util.ArrayList;

import lombok.AccessLevel;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Created right after the table, this index makes the database refuse a second row with the same
 * uuid.
 */
@Table(execAfterTableCreated = "CREATE UNIQUE INDEX uuid_uq_account ON account(uuid)", name = "account" )
@EqualsAndHashCode(callSuper = false)
@ToString
public class Account extends ModelSync {

    public static final String NAME = "account";
    /**
     * 账户名称
     */
    @Column(column = "name")
    @Expose
    @SerializedName("name")
    @Getter
    @Setter
    public String name;
    /**
     * 账户描述
     */
    @Column(column = "desc")
    @Expose
    @SerializedName("content")
    @Getter
    @Setter
    public String desc;
    /**
     * 账户类型
     */
    @Column(column = "type_id")
    @Expose
    @SerializedName("at_id")
    @Getter
    @Setter
    public long typeId;
    /**
     * 账户金额
     */
    @Column(column = "money")
    @Expose
    @SerializedName("money")
    @Getter
    @Setter
    public double money;
    /**
     * 账户颜色
     */
    @Column(column = "color")
    @Expose
    @SerializedName("color")
    @Getter
    @Setter(value = AccessLevel.PUBLIC)
    public String color = "";
    /**
     * 账户 id
     */
    @Transient
    @Expose
    @SerializedName("account_id")
    @Getter
    @Setter
    public long accountId;
    /**
     * 序号
     */
    @Column(column = "order_index")
    @Expose
    @SerializedName("theorder")
    @Getter
    @Setter
    public long orderIndex = 0;

    /**
     * 上一次编辑时间
     */
    @Column(column = "last_btime")
    @Expose
    @SerializedName("last_btime")
    @Getter
    @Setter
    public long lastBtime = 0;
    public static ArrayList<Integer> colorAccount ;

    @Override
    public String getSyncParams() {
        // Sync keys use the serialized names; accountId is @Transient, so account_id is synced but
        // never stored as a column.
        return "account_id,user_id,at_id,money,content,name,mtime,is_deleted,color,device_key,theorder,last_btime" ;
    }

    @Override
    public String name() {
            return NAME;
    }

    /**
     * Fills the thirteen-colour palette on the first call only; an index outside 0 to 12 throws
     * IndexOutOfBoundsException.
     */
    public static int getColorAccount( int index)
    {
        if ( colorAccount == null)
        {
            colorAccount = new ArrayList<>();
            colorAccount.add( 0xff9361A2);
            colorAccount.add( 0xffAB92ED);
            colorAccount.add( 0xff5B7ED5);
            colorAccount.add( 0xff5D9CEC);
            colorAccount.add( 0xff519DDD);
            colorAccount.add( 0xff2FB2E8);
            colorAccount.add( 0xff45BDB3);
            colorAccount.add( 0xff45BC80);
            colorAccount.add( 0xff9FBD45);
            colorAccount.add( 0xffF3BD5D);
            colorAccount.add( 0xffF3955D);
            colorAccount.add( 0xffEA7067);
            colorAccount.add( 0xffEC87BF);
        }
        return colorAccount.get( index);
    }

    public static String getDefaultColor(String color)
    {
        if ( color.equals( "") || color.equals("0")) // 若颜色为空，赋默认值
            color = "#" + Integer.toHexString(getColorAccount(DataMocker.accountDefaultColorIndex));
        // Example: "9361a2" gets the "ff" alpha prefix here and "#" below, giving "#ff9361a2"; an
        // empty or "0" value instead takes the default palette entry, which already has eight hex
        // digits and "#".
        if ( color.length() <= 6) // 如果是 ffffff 这种方式, 自动加上 α
            color = "ff" + color;
        if ( color.indexOf("#") == -1) // 如果没有 # 号, 自动加上
            color = "#" + color;
        return color;
    }

    /**
     * 返回实际colorInt值
     */
    public int getColorReal()
    {
        // Writing the normalised string back means that reading the colour also changes this
        // object.
        color = getDefaultColor( color);
        int ret = 0;
        try {
            ret = Color.parseColor(color);
        }catch( Exception e)
        {// 若转换出错,则将该值恢复默认
            // On a bad value the field is reset to the default; with no database that default's
            // int is returned at once, otherwise only the color column is saved and ret stays 0
            // for the fallback below.
            color = getDefaultColor("");
            if ( DataCenter.getDb() == null)
                return Color.parseColor(getDefaultColor(""));
            DataCenter.update_db( this, new String[]{"color"}); // 将其强制更新为默认值
        }
        // A parsed 0, such as from "#00000000", also falls back to the default colour.
        if ( ret == 0)
            ret = Color.parseColor(getDefaultColor(""));
        return ret;
    }

    public void setColorReal( int colorInt)
    {
        // For example, 0xff5B7ED5 becomes "#ff5b7ed5".
        color = "#" + Integer.toHexString(colorInt);
    }
}
