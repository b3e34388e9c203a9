/*
 * A marker event with no fields, sent when automatic bookkeeping has completed.
 */
package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

public class OnAutoRecordFinishEvent extends BaseEvent
{
    //自动记账完成
}
