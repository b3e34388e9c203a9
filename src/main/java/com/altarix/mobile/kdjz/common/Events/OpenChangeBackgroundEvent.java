/*
 * An empty event with a no-op constructor, used only as a signal.
 */
package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

public class OpenChangeBackgroundEvent extends BaseEvent
{

    public OpenChangeBackgroundEvent()
    {

    }
}
