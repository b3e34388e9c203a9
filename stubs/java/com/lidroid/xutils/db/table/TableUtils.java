// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: how a model class maps to a table.
package com.lidroid.xutils.db.table;

import android.database.Cursor;
import android.util.Log;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The table of a class: name from {@link Table} (else the class name with '.' as '_'), a column for
 * every non-static field of a stored type that is not {@link Transient}, superclass fields included
 * (a field hides a same-named column of its superclass), named by {@link Column} or the field name.
 * The field named id (or _id) is the auto-increment key. Values are read and set through
 * getXxx/setXxx where the class has them, else through the field.
 */
public final class TableUtils {

    private static final String TAG = "DbUtils";
    private static final Map<Class<?>, TableInfo> TABLES = new ConcurrentHashMap<Class<?>, TableInfo>();

    private TableUtils() {
    }

    public static final class TableInfo {
        public final Class<?> entityType;
        public final String name;
        public final String execAfterTableCreated;
        public final ColumnInfo id;
        /** The columns other than the key. */
        public final List<ColumnInfo> columns;

        TableInfo(Class<?> entityType, String name, String execAfterTableCreated, ColumnInfo id, List<ColumnInfo> columns) {
            this.entityType = entityType;
            this.name = name;
            this.execAfterTableCreated = execAfterTableCreated;
            this.id = id;
            this.columns = Collections.unmodifiableList(columns);
        }
    }

    public static final class ColumnInfo {
        public final String name;
        final Field field;
        final Method getter;
        final Method setter;
        final String defaultValue;

        ColumnInfo(String name, Field field, Method getter, Method setter, String defaultValue) {
            this.name = name;
            this.field = field;
            this.getter = getter;
            this.setter = setter;
            this.defaultValue = defaultValue;
        }

        public Class<?> getType() {
            return field.getType();
        }

        /** SQLite type: INTEGER for whole numbers, booleans and dates, REAL for float/double, TEXT for String. */
        public String sqlType() {
            Class<?> t = field.getType();
            if (t == String.class) {
                return "TEXT";
            }
            if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
                return "REAL";
            }
            if (t == byte[].class) {
                return "BLOB";
            }
            return "INTEGER";
        }

        /** The field's value in the form it is bound to SQL with. */
        public Object getDbValue(Object entity) {
            Object value;
            try {
                value = getter != null ? getter.invoke(entity) : field.get(entity);
            } catch (Exception e) {
                Log.e(TAG, "read " + field, e);
                return null;
            }
            return toDbValue(value);
        }

        public void setValue(Object entity, Object value) {
            if (value == null && field.getType().isPrimitive()) {
                return; // the field keeps its initial value
            }
            try {
                if (setter != null) {
                    setter.invoke(entity, value);
                } else {
                    field.set(entity, value);
                }
            } catch (Exception e) {
                Log.e(TAG, "set " + field, e);
            }
        }

        /** Sets the field from the cursor's column at index, a NULL giving the default value. */
        void setFromCursor(Object entity, Cursor cursor, int index) {
            Class<?> t = field.getType();
            Object value;
            if (cursor.isNull(index)) {
                value = defaultValue == null ? null : parse(t, defaultValue);
            } else if (t == int.class || t == Integer.class) {
                value = cursor.getInt(index);
            } else if (t == long.class || t == Long.class) {
                value = cursor.getLong(index);
            } else if (t == short.class || t == Short.class) {
                value = cursor.getShort(index);
            } else if (t == byte.class || t == Byte.class) {
                value = (byte) cursor.getInt(index);
            } else if (t == boolean.class || t == Boolean.class) {
                value = cursor.getInt(index) == 1;
            } else if (t == float.class || t == Float.class) {
                value = cursor.getFloat(index);
            } else if (t == double.class || t == Double.class) {
                value = cursor.getDouble(index);
            } else if (t == Date.class) {
                value = new Date(cursor.getLong(index));
            } else if (t == java.sql.Date.class) {
                value = new java.sql.Date(cursor.getLong(index));
            } else if (t == byte[].class) {
                value = cursor.getBlob(index);
            } else {
                value = cursor.getString(index);
            }
            setValue(entity, value);
        }
    }

    /** Booleans as 1/0, dates as milliseconds, whole numbers as Long, float as Double. */
    public static Object toDbValue(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1L : 0L;
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        return value;
    }

    private static Object parse(Class<?> t, String text) {
        if (t == String.class) {
            return text;
        }
        if (t == int.class || t == Integer.class) {
            return Integer.valueOf(text);
        }
        if (t == long.class || t == Long.class) {
            return Long.valueOf(text);
        }
        if (t == short.class || t == Short.class) {
            return Short.valueOf(text);
        }
        if (t == byte.class || t == Byte.class) {
            return Byte.valueOf(text);
        }
        if (t == boolean.class || t == Boolean.class) {
            return "1".equals(text) || Boolean.parseBoolean(text);
        }
        if (t == float.class || t == Float.class) {
            return Float.valueOf(text);
        }
        if (t == double.class || t == Double.class) {
            return Double.valueOf(text);
        }
        if (t == Date.class) {
            return new Date(Long.parseLong(text));
        }
        return null;
    }

    private static boolean isStored(Class<?> t) {
        // char and Character never become columns in this stub, whereas xUtils 2 has a converter
        // for them and stores them as integers.
        return t.isPrimitive() && t != char.class && t != void.class
                || t == Integer.class || t == Long.class || t == Short.class || t == Byte.class
                || t == Boolean.class || t == Float.class || t == Double.class
                || t == String.class || t == Date.class || t == java.sql.Date.class || t == byte[].class;
    }

    public static String getTableName(Class<?> entityType) {
        return getTable(entityType).name;
    }

    public static TableInfo getTable(Class<?> entityType) {
        TableInfo table = TABLES.get(entityType);
        if (table == null) {
            table = build(entityType);
            TABLES.put(entityType, table);
        }
        return table;
    }

    private static TableInfo build(Class<?> entityType) {
        Table annotation = entityType.getAnnotation(Table.class);
        String name = annotation != null && annotation.name().length() > 0
                ? annotation.name() : entityType.getName().replace('.', '_');
        String after = annotation != null ? annotation.execAfterTableCreated() : "";

        ColumnInfo id = null;
        List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
        Set<String> names = new HashSet<String>();
        for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || field.isSynthetic()
                        || field.getAnnotation(Transient.class) != null || !isStored(field.getType())) {
                    continue;
                }
                Column column = field.getAnnotation(Column.class);
                String columnName = column != null && column.column().length() > 0 ? column.column() : field.getName();
                if (!names.add(columnName)) {
                    continue;
                }
                String defaultValue = column != null && column.defaultValue().length() > 0 ? column.defaultValue() : null;
                field.setAccessible(true);
                ColumnInfo info = new ColumnInfo(columnName, field, findGetter(entityType, field),
                        findSetter(entityType, field), defaultValue);
                // Only a field named id or _id becomes the key in this stub, whereas xUtils 2
                // first takes a field marked with its @Id annotation.
                if (id == null && ("id".equals(field.getName()) || "_id".equals(field.getName()))) {
                    id = info;
                } else {
                    columns.add(info);
                }
            }
        }
        return new TableInfo(entityType, name, after, id, columns);
    }

    private static String capitalize(String s) {
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    private static Method findGetter(Class<?> entityType, Field field) {
        String n = field.getName();
        List<String> candidates = new ArrayList<String>();
        Class<?> t = field.getType();
        if (t == boolean.class || t == Boolean.class) {
            if (n.startsWith("is")) {
                candidates.add(n);
            }
            candidates.add("is" + capitalize(n));
        }
        candidates.add("get" + capitalize(n));
        for (String m : candidates) {
            Method method = findMethod(entityType, m);
            if (method != null && method.getReturnType() == t) {
                return method;
            }
        }
        return null;
    }

    private static Method findSetter(Class<?> entityType, Field field) {
        String n = field.getName();
        Class<?> t = field.getType();
        List<String> candidates = new ArrayList<String>();
        if ((t == boolean.class || t == Boolean.class) && n.startsWith("is") && n.length() > 2) {
            candidates.add("set" + capitalize(n.substring(2)));
        }
        candidates.add("set" + capitalize(n));
        for (String m : candidates) {
            Method method = findMethod(entityType, m, t);
            if (method != null) {
                return method;
            }
        }
        return null;
    }

    private static Method findMethod(Class<?> type, String name, Class<?>... params) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, params);
                if (!Modifier.isStatic(method.getModifiers())) {
                    method.setAccessible(true);
                    return method;
                }
            } catch (NoSuchMethodException ignored) {
            }
        }
        return null;
    }

    /** A new entity filled from the columns of the cursor's current row that the table has. */
    public static <T> T readEntity(Cursor cursor, Class<T> entityType) throws Exception {
        TableInfo table = getTable(entityType);
        Constructor<T> constructor = entityType.getDeclaredConstructor();
        constructor.setAccessible(true);
        T entity = constructor.newInstance();
        if (table.id != null) {
            int index = cursor.getColumnIndex(table.id.name);
            if (index >= 0) {
                table.id.setFromCursor(entity, cursor, index);
            }
        }
        for (ColumnInfo column : table.columns) {
            int index = cursor.getColumnIndex(column.name);
            if (index >= 0) {
                column.setFromCursor(entity, cursor, index);
            }
        }
        return entity;
    }
}
