/*
 * Carries the sender's Android Context in a final field, set once at construction.
 */
package com.altarix.mobile.kdjz.common.Events;

import android.content.Context;

import com.altarix.mobile.kdjz.event.BaseEvent;

public class OpenJiyibiEvent extends BaseEvent
{
    public final Context ctx;

    public OpenJiyibiEvent(Context ctx)
    {
        this.ctx = ctx;
    }
}
