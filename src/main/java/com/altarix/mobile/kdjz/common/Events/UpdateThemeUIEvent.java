/*
 * A data-free event whose type alone asks for the theme UI to update.
 */
package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

public class UpdateThemeUIEvent extends BaseEvent
{
    //更新主题UI的事件
}
