/*
 * A field-less event that serves only as a signal to refresh everything.
 */
package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

public class UpdateCurFragmentAll extends BaseEvent
{
}
