/*
 * Holds constants only: 1001/1002 pair a finished mock rebuild with a failed one, and 1101/1102
 * pair a finished sync with a failed one.
 */
package com.altarix.mobile.kdjz.Helper;

/**
 * Message.what codes of the app's handlers.
 */
public class MessageConst {
    public static final int MOCK_REBUILD_END = 1001;
    public static final int MOCK_REBUILD_END_FAIL = 1002;
    public static final int SYNC_SUCCESS_END = 1101;
    public static final int SYNC_FAIL_END = 1102;
    /** First index handed to background threads (ThreadSqlOperateUtil.ThreadIndex). */
    public static final int THREAD_COMMON_START_ID = 10000;
}
