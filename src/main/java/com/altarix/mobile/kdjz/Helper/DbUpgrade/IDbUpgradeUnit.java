/*
 * Contract each version step implements; the controller runs every dbUpgrade before any
 * dataUpgrade.
 */
package com.altarix.mobile.kdjz.Helper.DbUpgrade;

public interface IDbUpgradeUnit {
    /***
     * dbUpgrade里面做表结构变化的工作
     */
    public void dbUpgrade();

    /***
     * dataUpgrade里面做数据变化的工作
     */
    public void dataUpgrade();
}
