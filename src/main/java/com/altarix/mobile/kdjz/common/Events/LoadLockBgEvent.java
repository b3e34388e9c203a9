/*
 * A field-less event; receivers start the slow background loading on its type alone.
 */
package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

public class LoadLockBgEvent  extends BaseEvent
{
    /**
     * 通知手势登录Activity开始加载数据，其中包括手势登录界面的几种背景处理等比较耗时的操作
     */
}
