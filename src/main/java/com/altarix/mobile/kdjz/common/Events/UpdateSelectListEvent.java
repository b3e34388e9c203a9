/*
 * An empty event that asks the home bookkeeping screen to requery its records.
 */
package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

public class UpdateSelectListEvent extends BaseEvent {
    //更新首页记账界面所有数据的事件
    // 根据当前记账界面维度标签组 结合筛选界面条件查询所有相应记录 并动态显示在首页首页记账界面
}
