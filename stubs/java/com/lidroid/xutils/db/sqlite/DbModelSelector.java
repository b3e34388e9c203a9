// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: a SELECT of chosen columns or aggregates, grouped.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * Column expressions ("sum(money)", "id,year,month,day") are taken as written; groupBy() called
 * again adds a column to the grouping. The condition and order are those of the underlying Selector.
 */
public class DbModelSelector {

    private final Selector selector;
    private String[] columnExpressions;
    private final List<String> groupBy = new ArrayList<String>();

    DbModelSelector(Selector selector) {
        this.selector = selector;
    }

    public static DbModelSelector from(Class<?> entityType) {
        return new DbModelSelector(Selector.from(entityType));
    }

    public DbModelSelector select(String... columnExpressions) {
        this.columnExpressions = columnExpressions;
        return this;
    }

    public DbModelSelector where(String columnName, String op, Object value) {
        selector.where(columnName, op, value);
        return this;
    }

    public DbModelSelector and(String columnName, String op, Object value) {
        selector.and(columnName, op, value);
        return this;
    }

    public DbModelSelector groupBy(String columnName) {
        // Each call adds another column to the grouping, unlike xUtils 2, where groupBy keeps a
        // single column name and a second call replaces the first.
        groupBy.add(columnName);
        return this;
    }

    public DbModelSelector orderBy(String columnName, boolean desc) {
        selector.orderBy(columnName, desc);
        return this;
    }

    public Class<?> getEntityType() {
        return selector.getEntityType();
    }

    /** limit 0 means none. */
    public SqlInfo toSqlInfo(int limit) {
        StringBuilder sql = new StringBuilder("SELECT ");
        if (columnExpressions != null && columnExpressions.length > 0) {
            for (int i = 0; i < columnExpressions.length; i++) {
                sql.append(i == 0 ? "" : ",").append(columnExpressions[i]);
            }
        } else if (!groupBy.isEmpty()) {
            sql.append(join(groupBy));
        } else {
            sql.append('*');
        }
        sql.append(" FROM \"").append(selector.tableName).append('"').append(selector.whereClause());
        if (!groupBy.isEmpty()) {
            sql.append(" GROUP BY ").append(join(groupBy));
        }
        sql.append(selector.orderByClause());
        if (limit > 0) {
            sql.append(" LIMIT ").append(limit);
        }
        return new SqlInfo(sql.toString(), selector.whereArgs().toArray());
    }

    private static String join(List<String> parts) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.size(); i++) {
            sb.append(i == 0 ? "" : ",").append(parts.get(i));
        }
        return sb.toString();
    }
}
