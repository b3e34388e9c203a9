/*
 * Keeps the timeline background settings, an image id, a text colour and a custom background image
 * string, in a single database row read by a fixed id. getInstance looks that row up through
 * xUtils, and the context-taking helpers go through the shared DataBase instance.
 */
package com.altarix.mobile.kdjz.Models;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.altarix.mobile.kdjz.Helper.DataBase;

public class TimelineBackground extends Model {
    /**
     * Row id of the one settings row that every lookup reads.
     */
    public static final int constId = 1;
    @Column(column = "imageId")
    public int imageId;
    @Column(column = "textColor")
    public int textColor;
    /**
     * Defaults to an empty string; both accessor pairs below read and write this same field.
     */
    @Column(column = "bg_img_custom")
    public String bgImgCustom ="";

    /**
     * Returns null both when no row has id 1 and when the query throws; the exception is only
     * printed.
     */
    public static TimelineBackground getInstance(DbUtils _DB) {
        try {
            return ((com.altarix.mobile.kdjz.Models.TimelineBackground) _DB.findFirst(Selector.from(com.altarix.mobile.kdjz.Models.TimelineBackground.class).where("id", "=", constId)));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The context argument is not used; the shared DataBase handle is queried instead.
     */
    public static TimelineBackground getInstance(Context context) throws DbException {
        return getInstance(DataBase.getInstance());
    }

    /**
     * Dereferences the lookup result directly, so it throws NullPointerException when the settings
     * row does not exist.
     */
    public static int getImageId(Context context) throws DbException {
        return com.altarix.mobile.kdjz.Models.TimelineBackground.getInstance(context).getImageId();
    }

    @Override
    public String name() {
        return "timeLineBackground";
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public String getBgImgCustom() {
        return bgImgCustom;
    }

    public void setBgImgCustom(String url) {
        this.bgImgCustom = url;
    }

    public void setbgImgCustom(String str) {
        this.bgImgCustom = str;
    }

    public String getbgImgCustom() {
        return this.bgImgCustom;
    }

}
