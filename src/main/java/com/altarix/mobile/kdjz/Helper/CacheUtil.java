/*
 * Wraps one private SharedPreferences file that all instances share. Reads use fixed defaults, and
 * every change is written with commit, which returns only after the write is on disk.
 */
package com.altarix.mobile.kdjz.Helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named key/value store kept in SharedPreferences. All stores share one preferences file, each
 * key prefixed with its store's name, so resetAllCache can clear every store at once.
 */
public class CacheUtil {
    private static final String FILE_NAME = "CacheUtil";

    private final SharedPreferences prefs;
    private final String prefix;

    public CacheUtil(Context context, String name) {
        this.prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // The "/" keeps stores apart: store "a" writes key "b" as "a/b", and clearing "a" matches
        // only the prefix "a/", so a store named "ab" is left alone.
        this.prefix = name + "/";
    }

    public void saveCache(String key, String value) {
        prefs.edit().putString(prefix + key, value).commit();
    }

    public void saveCache(String key, boolean value) {
        prefs.edit().putBoolean(prefix + key, value).commit();
    }

    /** The stored text, or "" when the key has none. */
    public String readStringCache(String key) {
        return prefs.getString(prefix + key, "");
    }

    /** The stored flag, or false when the key has none. */
    public boolean readBoobleCache(String key) {
        return prefs.getBoolean(prefix + key, false);
    }

    public void removeCache(String key) {
        prefs.edit().remove(prefix + key).commit();
    }

    /** Removes every key of this store. */
    public void clearCache() {
        SharedPreferences.Editor editor = prefs.edit();
        // Scans every key in the file but batches all removals in one editor and one commit.
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith(prefix)) {
                editor.remove(key);
            }
        }
        editor.commit();
    }

    /** Removes every key of every store. */
    public static void resetAllCache(Context context) {
        // Clears the whole file, including any key written without a store prefix.
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
