// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the checked database error.
package com.lidroid.xutils.exception;

/**
 * Thrown by DbUtils. Made from a SQLite error it carries that error's text (class name and
 * SQLite message), which callers read to find a missing column.
 */
public class DbException extends Exception {

    public DbException(String detailMessage) {
        super(detailMessage);
    }

    public DbException(Throwable throwable) {
        super(throwable);
    }
}
