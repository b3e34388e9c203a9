/*
 * Only forwards construction to WheelTimeSecond; every wheel behaviour, including what
 * isShowAdvanceSelector does, lives in the superclass.
 */
package com.altarix.mobile.kdjz.modules.Notice.Dialog;

import android.view.View;

/**
 * The date/time wheels under the name the popups use; WheelTimeSecond holds the body, and its
 * static year range and dateFormat are the same ones (WheelTime.setSTART_YEAR sets them for both).
 */
public class WheelTime extends WheelTimeSecond {

	public WheelTime(View view, TimePopupWindow.Type type, boolean isShowAdvanceSelector) {
		super(view, type, isShowAdvanceSelector);
	}
}
