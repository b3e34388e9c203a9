// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the model-to-SQLite store the app keeps
// all its data in, written on android.database.sqlite with the members the app calls.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.CursorUtils;
import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.db.table.TableUtils;
import com.lidroid.xutils.db.table.TableUtils.ColumnInfo;
import com.lidroid.xutils.db.table.TableUtils.TableInfo;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Tables are made from model classes (see {@link TableUtils}) when something is first saved to
 * them. Finds on a table that does not exist give null; update and delete on it do nothing. The key
 * id is left to SQLite on insert; saveBindingId sets it back on the object. Values are bound as
 * parameters; the SQL text given to execNonQuery/execQuery runs as it is.
 */
public class DbUtils {

    private static final String TAG = "DbUtils";

    private final SQLiteDatabase database;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Opens (or creates) the database the config names. When the file has another version than
     * the config's and is not new, the config's upgrade listener is called first; then the file
     * takes the config's version.
     */
    public static DbUtils create(DaoConfig daoConfig) {
        SQLiteDatabase database;
        String dbDir = daoConfig.getDbDir();
        if (TextUtils.isEmpty(dbDir)) {
            database = daoConfig.getContext().openOrCreateDatabase(daoConfig.getDbName(), Context.MODE_PRIVATE, null);
        } else {
            File dir = new File(dbDir);
            dir.mkdirs();
            database = SQLiteDatabase.openOrCreateDatabase(new File(dir, daoConfig.getDbName()), null);
        }
        // Each call opens a new instance here, while xUtils keeps one DbUtils per database name
        // and hands it back for the same name.
        DbUtils db = new DbUtils(database);
        int oldVersion = database.getVersion();
        int newVersion = daoConfig.getDbVersion();
        if (oldVersion != newVersion) {
            // Without a listener this stub keeps the tables, unlike xUtils, which drops every
            // table when an existing file's version differs and no listener is set.
            if (oldVersion != 0 && daoConfig.getDbUpgradeListener() != null) {
                daoConfig.getDbUpgradeListener().onUpgrade(db, oldVersion, newVersion);
            }
            database.setVersion(newVersion);
        }
        return db;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    // ---------------------------------------------------------------- tables

    private boolean tableIsExist(String tableName) throws DbException {
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?",
                    new String[]{tableName});
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } catch (Throwable e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Creates the table with its key and columns, then runs the class's execAfterTableCreated
     * statement; a failing statement is logged and leaves the table as it is. Runs in a
     * transaction, so two threads never both create it.
     */
    public void createTableIfNotExist(Class<?> entityType) throws DbException {
        TableInfo table = TableUtils.getTable(entityType);
        // This stub always opens a transaction here, and saveAll and updateAll do too; xUtils
        // opens transactions only when they have been allowed on the instance, which is off by
        // default.
        database.beginTransaction();
        try {
            if (!tableIsExist(table.name)) {
                StringBuilder sql = new StringBuilder("CREATE TABLE \"").append(table.name).append("\" (");
                boolean first = true;
                if (table.id != null) {
                    sql.append('"').append(table.id.name).append("\" INTEGER PRIMARY KEY AUTOINCREMENT");
                    first = false;
                }
                for (ColumnInfo column : table.columns) {
                    sql.append(first ? "" : ", ").append('"').append(column.name).append("\" ").append(column.sqlType());
                    first = false;
                }
                sql.append(')');
                execNonQuery(sql.toString());
                if (!TextUtils.isEmpty(table.execAfterTableCreated)) {
                    try {
                        execNonQuery(table.execAfterTableCreated);
                    } catch (DbException e) {
                        Log.e(TAG, "execAfterTableCreated of " + table.name + " failed", e);
                    }
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void dropTable(Class<?> entityType) throws DbException {
        String tableName = TableUtils.getTableName(entityType);
        if (tableIsExist(tableName)) {
            execNonQuery("DROP TABLE \"" + tableName + "\"");
        }
    }

    // ---------------------------------------------------------------- writes

    public void save(Object entity) throws DbException {
        createTableIfNotExist(entity.getClass());
        insert(entity, false, false);
    }

    public void saveAll(List<?> entities) throws DbException {
        saveAll(entities, false);
    }

    /** Inserts the entity and sets the new key on it; false if no row was made. */
    public boolean saveBindingId(Object entity) throws DbException {
        createTableIfNotExist(entity.getClass());
        return bindId(entity, insert(entity, false, false));
    }

    public void saveBindingIdAll(List<?> entities) throws DbException {
        saveAll(entities, true);
    }

    /** Inserts all entities in one transaction; with bindId each gets its new key, or none is kept. */
    private void saveAll(List<?> entities, boolean bindId) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        database.beginTransaction();
        try {
            Class<?> created = null;
            for (Object entity : entities) {
                if (entity.getClass() != created) {
                    createTableIfNotExist(entity.getClass());
                    created = entity.getClass();
                }
                long rowId = insert(entity, false, false);
                if (bindId && !bindId(entity, rowId)) {
                    throw new DbException("saveBindingId error, transaction will not commit!");
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** Without a key the entity is inserted (and gets one); with a key its row is replaced or made. */
    public void saveOrUpdate(Object entity) throws DbException {
        createTableIfNotExist(entity.getClass());
        if (isIdEmpty(TableUtils.getTable(entity.getClass()), entity)) {
            bindId(entity, insert(entity, false, false));
        } else {
            insert(entity, true, true);
        }
    }

    /**
     * Writes the named columns (all when none are named) of the entity's row, found by its key.
     * Names that are not columns are skipped.
     */
    public void update(Object entity, String... updateColumnNames) throws DbException {
        TableInfo table = TableUtils.getTable(entity.getClass());
        if (!tableIsExist(table.name)) {
            return;
        }
        Object id = keyOf(table, entity);
        List<String> only = updateColumnNames == null || updateColumnNames.length == 0
                ? null : java.util.Arrays.asList(updateColumnNames);
        StringBuilder sql = new StringBuilder("UPDATE \"").append(table.name).append("\" SET ");
        List<Object> args = new ArrayList<Object>();
        for (ColumnInfo column : table.columns) {
            if (only != null && !only.contains(column.name)) {
                continue;
            }
            sql.append(args.isEmpty() ? "" : ",").append('"').append(column.name).append("\"=?");
            args.add(column.getDbValue(entity));
        }
        if (args.isEmpty()) {
            return;
        }
        sql.append(" WHERE \"").append(table.id.name).append("\"=?");
        args.add(id);
        execute(sql.toString(), args.toArray(), false);
    }

    public void updateAll(List<?> entities, String... updateColumnNames) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        database.beginTransaction();
        try {
            for (Object entity : entities) {
                update(entity, updateColumnNames);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void delete(Object entity) throws DbException {
        TableInfo table = TableUtils.getTable(entity.getClass());
        if (!tableIsExist(table.name)) {
            return;
        }
        Object id = keyOf(table, entity);
        execute("DELETE FROM \"" + table.name + "\" WHERE \"" + table.id.name + "\"=?", new Object[]{id}, false);
    }

    private static boolean isIdEmpty(TableInfo table, Object entity) {
        if (table.id == null) {
            return true;
        }
        Object id = table.id.getDbValue(entity);
        return id == null || id instanceof Number && ((Number) id).longValue() == 0;
    }

    private static Object keyOf(TableInfo table, Object entity) throws DbException {
        if (isIdEmpty(table, entity)) {
            throw new DbException("this entity[" + entity.getClass() + "]'s id value is null");
        }
        return table.id.getDbValue(entity);
    }

    /** INSERT (or REPLACE) of the columns, the key only when withId; gives the new row id. */
    private long insert(Object entity, boolean withId, boolean replace) throws DbException {
        TableInfo table = TableUtils.getTable(entity.getClass());
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> args = new ArrayList<Object>();
        if (withId && table.id != null) {
            names.append('"').append(table.id.name).append('"');
            marks.append('?');
            args.add(table.id.getDbValue(entity));
        }
        for (ColumnInfo column : table.columns) {
            names.append(args.isEmpty() ? "" : ",").append('"').append(column.name).append('"');
            marks.append(args.isEmpty() ? "?" : ",?");
            args.add(column.getDbValue(entity));
        }
        String sql = (replace ? "REPLACE INTO \"" : "INSERT INTO \"") + table.name + "\" (" + names + ") VALUES (" + marks + ")";
        return execute(sql, args.toArray(), true);
    }

    private static boolean bindId(Object entity, long rowId) {
        if (rowId == -1) {
            return false;
        }
        ColumnInfo id = TableUtils.getTable(entity.getClass()).id;
        if (id != null) {
            Class<?> t = id.getType();
            id.setValue(entity, t == int.class || t == Integer.class ? (Object) (int) rowId : (Object) rowId);
        }
        return true;
    }

    /** Runs a statement with bound values; an insert gives its row id. */
    private long execute(String sql, Object[] args, boolean insert) throws DbException {
        SQLiteStatement statement = null;
        try {
            statement = database.compileStatement(sql);
            bindAll(statement, args);
            if (insert) {
                return statement.executeInsert();
            }
            statement.executeUpdateDelete();
            return 0;
        } catch (Throwable e) {
            throw new DbException(e);
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
    }

    private static void bindAll(SQLiteProgram program, Object[] args) {
        for (int i = 0; i < args.length; i++) {
            Object value = TableUtils.toDbValue(args[i]);
            int index = i + 1;
            if (value == null) {
                program.bindNull(index);
            } else if (value instanceof Long) {
                program.bindLong(index, (Long) value);
            } else if (value instanceof Double) {
                program.bindDouble(index, (Double) value);
            } else if (value instanceof byte[]) {
                program.bindBlob(index, (byte[]) value);
            } else {
                program.bindString(index, value.toString());
            }
        }
    }

    // ---------------------------------------------------------------- reads

    /** A cursor over the query with its values bound in their own types. */
    private Cursor query(SqlInfo sqlInfo) throws DbException {
        final Object[] args = sqlInfo.getBindArgs();
        try {
            return database.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
                @Override
                public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
                    bindAll(query, args);
                    return new SQLiteCursor(driver, editTable, query);
                }
            }, sqlInfo.getSql(), null, null);
        } catch (Throwable e) {
            throw new DbException(e);
        }
    }

    private <T> List<T> findEntities(Class<T> entityType, SqlInfo sqlInfo) throws DbException {
        if (!tableIsExist(TableUtils.getTableName(entityType))) {
            return null;
        }
        Cursor cursor = query(sqlInfo);
        List<T> result = new ArrayList<T>();
        try {
            long seq = CursorUtils.FindCacheSequence.getSeq();
            while (cursor.moveToNext()) {
                result.add(CursorUtils.getEntity(this, cursor, entityType, seq));
            }
        } catch (Throwable e) {
            throw new DbException(e);
        } finally {
            cursor.close();
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        return findEntities((Class<T>) selector.getEntityType(), selector.toSqlInfo(0));
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        List<T> list = findEntities((Class<T>) selector.getEntityType(), selector.toSqlInfo(1));
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        TableInfo table = TableUtils.getTable(entityType);
        return findFirst(Selector.from(entityType).where(table.id.name, "=", idValue));
    }

    public List<DbModel> findDbModelAll(DbModelSelector selector) throws DbException {
        return findDbModels(selector, 0);
    }

    public DbModel findDbModelFirst(DbModelSelector selector) throws DbException {
        List<DbModel> list = findDbModels(selector, 1);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    private List<DbModel> findDbModels(DbModelSelector selector, int limit) throws DbException {
        if (!tableIsExist(TableUtils.getTableName(selector.getEntityType()))) {
            return null;
        }
        Cursor cursor = query(selector.toSqlInfo(limit));
        List<DbModel> result = new ArrayList<DbModel>();
        try {
            while (cursor.moveToNext()) {
                result.add(CursorUtils.getDbModel(cursor));
            }
        } catch (Throwable e) {
            throw new DbException(e);
        } finally {
            cursor.close();
        }
        return result;
    }

    // ---------------------------------------------------------------- given SQL

    public void execNonQuery(String sql) throws DbException {
        try {
            database.execSQL(sql);
        } catch (Throwable e) {
            throw new DbException(e);
        }
    }

    public void execNonQuery(SqlInfo sqlInfo) throws DbException {
        execute(sqlInfo.getSql(), sqlInfo.getBindArgs(), false);
    }

    public Cursor execQuery(String sql) throws DbException {
        try {
            return database.rawQuery(sql, null);
        } catch (Throwable e) {
            throw new DbException(e);
        }
    }

    // ---------------------------------------------------------------- config

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    public static class DaoConfig {
        private final Context context;
        private String dbName = "xUtils.db";
        private int dbVersion = 1;
        private DbUpgradeListener dbUpgradeListener;
        /**
         * Nothing in this stub sets this field, so it stays null and create always uses the app's
         * databases folder; xUtils's config has a setter for it.
         */
        private String dbDir;

        public DaoConfig(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        public String getDbName() {
            return dbName;
        }

        public void setDbName(String dbName) {
            if (!TextUtils.isEmpty(dbName)) {
                this.dbName = dbName;
            }
        }

        public int getDbVersion() {
            return dbVersion;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }

        public DbUpgradeListener getDbUpgradeListener() {
            return dbUpgradeListener;
        }

        public void setDbUpgradeListener(DbUpgradeListener dbUpgradeListener) {
            this.dbUpgradeListener = dbUpgradeListener;
        }

        /** The folder of the database file; empty means the app's databases folder. */
        public String getDbDir() {
            return dbDir;
        }
    }
}
