/*
 * Stand-in for the Baidu auto-update SDK's description of an update (com.baidu.autoupdatesdk).
 * The stand-in never finds an update, so none is ever made.
 */
package com.baidu.autoupdatesdk;

public class AppUpdateInfo {
}
