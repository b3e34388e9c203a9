/*
 * A marker event without fields that signals that data syncing has finished.
 */
package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

public class DataSyncedEvent extends BaseEvent
{
}
