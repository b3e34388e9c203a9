/*
 * Stand-in for the umeng update SDK's result listener (com.umeng.update.UmengUpdateListener).
 */
package com.umeng.update;

public interface UmengUpdateListener {
    /** updateStatus: 0 update found, 1 no update, 3 timeout. */
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
