package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 一个有关账户每行摆放个数变化的事件，通知更新MainActivity中对应RecordsFragment
 * 的UI更新
 */
public class UpdateJiyibiIconsEvent extends BaseEvent
{
    /**
     * 初始化Tag各种列表属性状态，根据Tag列表重新布局账户图标的大小未能
     */
}
