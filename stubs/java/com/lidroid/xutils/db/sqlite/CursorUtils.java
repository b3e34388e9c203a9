// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: turns cursor rows into DbModels and entities.
package com.lidroid.xutils.db.sqlite;

import android.database.Cursor;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.db.table.TableUtils;

import java.util.concurrent.atomic.AtomicLong;

public class CursorUtils {

    private CursorUtils() {
    }

    /** The current row as text values keyed by the cursor's column names. */
    public static DbModel getDbModel(Cursor cursor) {
        DbModel result = null;
        if (cursor != null) {
            result = new DbModel();
            int columnCount = cursor.getColumnCount();
            for (int i = 0; i < columnCount; i++) {
                result.add(cursor.getColumnName(i), cursor.getString(i));
            }
        }
        return result;
    }

    /**
     * The current row as a new entity of entityType, or null if it can't be made.
     *
     * @param findCacheSequence the sequence number of the query (see {@link FindCacheSequence})
     */
    public static <T> T getEntity(DbUtils db, Cursor cursor, Class<T> entityType, long findCacheSequence) {
        if (db == null || cursor == null) {
            return null;
        }
        try {
            // In this stub, db and the sequence are used only for the null check; in xUtils the
            // sequence keys a cache of the entities read during one find.
            return TableUtils.readEntity(cursor, entityType);
        } catch (Exception e) {
            android.util.Log.e("DbUtils", "read " + entityType.getName(), e);
        }
        return null;
    }

    /** Numbers queries; callers take one per query they read entities from. */
    public static class FindCacheSequence {
        private static final AtomicLong SEQ = new AtomicLong();

        private FindCacheSequence() {
        }

        public static long getSeq() {
            return SEQ.incrementAndGet();
        }
    }
}
