/*
 * A data-free event telling receivers to close the screens opened under the old account.
 */
package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

public class LogoutClosEvent  extends BaseEvent
{
    /**
     * 退出当前账号后，关闭所有之前登录账号打开Activity的事件
     */
}
