/*
 * Tells subscribers what to refresh through two flags, and the no-argument constructor sets
 * updateList to true and updateBg to false.
 */
package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 更新MainActivity每一行选择记账的个数的事件
 */
public class UpdateRecordsLineEvent extends BaseEvent {

    public boolean updateList = false;//false更新输入账款界面，true更新输入键盘界面
    public boolean updateBg = false;

    public UpdateRecordsLineEvent() {
        this(true, false);
    }

    /**
     * Both flags are stored exactly as given, and no combination is rejected.
     */
    public UpdateRecordsLineEvent(boolean update, boolean updatebg) {
        updateList = update;
        updateBg = updatebg;
    }

}
