// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: builds a SELECT over one model's table.
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.table.TableUtils;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * where() starts the condition anew, and() adds to it. Operators are SQLite's (=, ==, !=, <>, <, <=,
 * >, >=, LIKE); IN takes a List or an array. Every value is bound as a parameter.
 */
public class Selector {

    protected final Class<?> entityType;
    protected final String tableName;
    private StringBuilder whereSql = new StringBuilder();
    private List<Object> whereArgs = new ArrayList<Object>();
    private final List<String> orderBy = new ArrayList<String>();

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
        this.tableName = TableUtils.getTableName(entityType);
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String columnName, String op, Object value) {
        whereSql = new StringBuilder();
        whereArgs = new ArrayList<Object>();
        appendCondition(columnName, op, value);
        return this;
    }

    public Selector and(String columnName, String op, Object value) {
        if (whereSql.length() > 0) {
            whereSql.append(" AND ");
        }
        appendCondition(columnName, op, value);
        return this;
    }

    public Selector orderBy(String columnName, boolean desc) {
        orderBy.add(columnName + (desc ? " DESC" : " ASC"));
        return this;
    }

    public DbModelSelector select(String... columnExpressions) {
        return new DbModelSelector(this).select(columnExpressions);
    }

    public DbModelSelector groupBy(String columnName) {
        return new DbModelSelector(this).groupBy(columnName);
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    private void appendCondition(String columnName, String op, Object value) {
        String operator = op.trim();
        String upper = operator.toUpperCase();
        whereSql.append(columnName);
        if (upper.equals("IN") || upper.equals("NOT IN")) {
            whereSql.append(' ').append(upper).append(" (");
            List<Object> items = new ArrayList<Object>();
            if (value instanceof Iterable) {
                for (Object item : (Iterable<?>) value) {
                    items.add(item);
                }
            } else if (value != null && value.getClass().isArray()) {
                int n = Array.getLength(value);
                for (int i = 0; i < n; i++) {
                    items.add(Array.get(value, i));
                }
            } else {
                // In this stub a single non-list value becomes a one-item IN list, whereas xUtils
                // 2 throws IllegalArgumentException for an IN value that is neither an array nor
                // an Iterable.
                items.add(value);
            }
            for (int i = 0; i < items.size(); i++) {
                whereSql.append(i == 0 ? "?" : ",?");
                whereArgs.add(TableUtils.toDbValue(items.get(i)));
            }
            whereSql.append(')');
        } else if (value == null && (upper.equals("=") || upper.equals("=="))) {
            whereSql.append(" IS NULL");
        } else if (value == null && (upper.equals("!=") || upper.equals("<>"))) {
            whereSql.append(" IS NOT NULL");
        } else {
            whereSql.append(' ').append(operator).append(" ?");
            // Values are bound as ? parameters here, whereas xUtils 2 writes them into the SQL
            // text as quoted literals.
            whereArgs.add(TableUtils.toDbValue(value));
        }
    }

    /** " WHERE ..." or "", and its values. */
    String whereClause() {
        return whereSql.length() > 0 ? " WHERE " + whereSql : "";
    }

    List<Object> whereArgs() {
        return whereArgs;
    }

    String orderByClause() {
        if (orderBy.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder(" ORDER BY ");
        for (int i = 0; i < orderBy.size(); i++) {
            sb.append(i == 0 ? "" : ",").append(orderBy.get(i));
        }
        return sb.toString();
    }

    /** SELECT * FROM the table with the condition and order; limit 0 means none. */
    public SqlInfo toSqlInfo(int limit) {
        String sql = "SELECT * FROM \"" + tableName + "\"" + whereClause() + orderByClause()
                + (limit > 0 ? " LIMIT " + limit : "");
        return new SqlInfo(sql, whereArgs.toArray());
    }
}
