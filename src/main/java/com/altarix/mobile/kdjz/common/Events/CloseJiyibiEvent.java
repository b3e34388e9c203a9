/*
 * A field-less event whose constructor does nothing, so receivers act on the type only.
 */
package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

public class CloseJiyibiEvent extends BaseEvent
{
    public CloseJiyibiEvent()
    {
    }
}
