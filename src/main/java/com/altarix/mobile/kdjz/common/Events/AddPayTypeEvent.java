/*
 * A marker event with no fields, so receivers act on its type alone.
 */
package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

public class AddPayTypeEvent extends BaseEvent
{
}
