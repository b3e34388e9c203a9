/*
 * Launches CalendarSelectYearActivity for a result under request code 1200, with no extras. The
 * caller's onActivityResult receives 1200 when that screen returns. start() only passes the Helper
 * guard on to the base class.
 */
package com.altarix.mobile.kdjz.common.IntentCustom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.altarix.mobile.kdjz.BaseClass.BaseIntent;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.modules.CalendarRecord.CalendarSelectYearActivity;

/**
 * 日历-明细 跳转选择年活动
 * 
 * 
 */
public class CalendarSelectYearIntent extends BaseIntent {

	Context context;

	public CalendarSelectYearIntent(Context ctx) {
		context = ctx;
	}

	@Override
	public void start() {
		if (!Helper.IsStartIntent && !Helper.IsMonkey(context)) {
			super.start();
		}
	}

	@Override
	public void startForResult() {
		if (!Helper.IsStartIntent && !Helper.IsMonkey(context)) {
			Intent intent = new Intent();
			intent.setClass(context, CalendarSelectYearActivity.class);
			((Activity) context).startActivityForResult(intent, 1200);
			super.startForResult();
		}
	}
}
