// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: one result row keyed by its column names.
package com.lidroid.xutils.db.table;

import java.util.HashMap;

/**
 * Values are kept as the text the cursor gave; the number getters parse it and throw on a NULL value.
 */
public class DbModel {

    private final HashMap<String, String> dataMap = new HashMap<String, String>();

    public String getString(String columnName) {
        return dataMap.get(columnName);
    }

    public int getInt(String columnName) {
        return Integer.valueOf(dataMap.get(columnName));
    }

    public long getLong(String columnName) {
        return Long.valueOf(dataMap.get(columnName));
    }

    public float getFloat(String columnName) {
        return Float.valueOf(dataMap.get(columnName));
    }

    public double getDouble(String columnName) {
        return Double.valueOf(dataMap.get(columnName));
    }

    public void add(String columnName, String valueStr) {
        dataMap.put(columnName, valueStr);
    }
}
