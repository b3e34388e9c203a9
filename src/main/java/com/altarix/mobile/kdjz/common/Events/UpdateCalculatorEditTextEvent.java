/*
 * Carries one string that is fixed at construction and read back through getX, with no setter.
 */
package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

public class UpdateCalculatorEditTextEvent extends BaseEvent
{
    private String x;

    public UpdateCalculatorEditTextEvent(String x)
    {
        this.x = x;
    }

    public String getX()
    {
        return x;
    }
}
