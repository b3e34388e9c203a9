/*
 * An empty event, so receivers must look up the newly chosen currency themselves.
 */
package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

public class UpdateCurrencyEvent extends BaseEvent
{
    /**
     * 切换当前币种事件，通知{@link com.altarix.mobile.kdjz
     * .view.Activity.AddRecordActivity.RecordCalculatorFragment}更新计算器外观
     */
}
