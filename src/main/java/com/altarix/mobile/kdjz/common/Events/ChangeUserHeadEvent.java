package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 用户更改头像成功后触发的事件，引发{@link com.altarix.mobile.kdjz
 * .view.Activity.UserCenterActivity}页的UI更新
 */
public class ChangeUserHeadEvent extends BaseEvent {

}
