/*
 * Key/value theme setting stored in table userthemeconfig, one theme_key with its theme_value per
 * row. The static user_id and theme_id strings have no column mapping here.
 */
package com.altarix.mobile.kdjz.Models;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "userthemeconfig")
public class UserThemeConfig extends ModelBase {
    public static String user_id="user_id";
    public static String theme_id="theme_id";
    @Column(column = "theme_key")private String themeKey;
    @Column(column = "theme_value")private String themeValue;


    public String getThemeKey() {
        return themeKey;
    }

    public String getThemeValue() {
        return themeValue;
    }

    public void setThemeKey(final String themeKey) {
        this.themeKey = themeKey;
    }

    public void setThemeValue(final String themeValue) {
        this.themeValue = themeValue;
    }

}
