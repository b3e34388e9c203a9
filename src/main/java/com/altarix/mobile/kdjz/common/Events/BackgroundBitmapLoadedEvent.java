package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 首页背景图片(各种动态背景)加载完成的事件。主要通知{@link com.altarix.mobile.kdjz
 * .view.Activity.AddRecordActivity}开启背景动画。
 */
public class BackgroundBitmapLoadedEvent extends BaseEvent {
}
