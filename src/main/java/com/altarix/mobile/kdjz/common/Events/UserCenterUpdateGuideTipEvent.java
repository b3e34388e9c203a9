/*
 * An empty event that toggles the registration guide tip in the user center.
 */
package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

public class UserCenterUpdateGuideTipEvent extends BaseEvent
{
    /**
     * 更新用户中心用户个人信息注册引导提示View显示或隐藏的UI显示
     */
}
