/*
 * A field-less event that is added before an image upload begins.
 */
package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

public class UploadPictureEvent extends BaseEvent
{
    /**
     * 图片上传的事件。在上传图片前，添加该事件
     */
}
