/*
 * Opens UserCenterActivity from an Activity and reports the analytics event "touxiang1" through
 * MobclickAgent just before the launch. startForResult launches nothing itself and only calls the
 * base class behind the same Helper guard.
 */
package com.altarix.mobile.kdjz.common.IntentCustom;

import android.app.Activity;
import android.content.Intent;

import com.altarix.mobile.kdjz.BaseClass.BaseIntent;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.modules.UserCenter.UserCenterActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 用户中心 Intent
 * 
 * 
 */
public class UserCenterIntent extends BaseIntent {

	Activity context;

	public UserCenterIntent(Activity ctx) {
		context = ctx;
	}

	@Override
	public void start() {
		if (!Helper.IsStartIntent && !Helper.IsMonkey(context)) {

			// The event is sent only when the guard passes, so blocked launches produce no event.
			MobclickAgent.onEvent(context, "touxiang1");

			Intent intent = new Intent();
			intent.setClass(context, UserCenterActivity.class);
			context.startActivity(intent);
			super.start();
		}
	}

	@Override
	public void startForResult() {
		if (!Helper.IsStartIntent && !Helper.IsMonkey(context)) {
			super.startForResult();
		}
	}
}
