// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: quiet closing of cursors.
package com.lidroid.xutils.util;

import android.database.Cursor;

public class IOUtils {

    private IOUtils() {
    }

    public static void closeQuietly(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Throwable ignored) {
            }
        }
    }
}
