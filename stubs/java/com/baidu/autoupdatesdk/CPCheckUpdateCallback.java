/*
 * Stand-in for the Baidu auto-update SDK's check callback (com.baidu.autoupdatesdk).
 */
package com.baidu.autoupdatesdk;

public interface CPCheckUpdateCallback {
    /** Both are null when no update was found. */
    void onCheckUpdateCallback(AppUpdateInfo info, AppUpdateInfoForInstall infoForInstall);
}
