/*
 * A marker event with no data; it signals only that the user name changed.
 */
package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

public class ChangeUserNameEvent extends BaseEvent
{
}
