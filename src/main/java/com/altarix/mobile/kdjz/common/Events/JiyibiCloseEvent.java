/*
 * An empty event with a no-op constructor, so its type carries the whole meaning.
 */
package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

public class JiyibiCloseEvent extends BaseEvent
{
    public JiyibiCloseEvent()
    {
    }
}
