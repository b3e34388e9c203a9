/*
 * Launches ConfigActivity for a result with request code 800 and no extras. start() builds nothing
 * and calls the base start() only when the guard passes.
 */
package com.altarix.mobile.kdjz.common.IntentCustom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.altarix.mobile.kdjz.BaseClass.BaseIntent;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.modules.UserCenter.ConfigActivity;

/**
 * 配置
 * 
 * 
 */
public class ConfigIntent extends BaseIntent {

	Context context;

	public ConfigIntent(Context ctx) {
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
			intent.setClass(context, ConfigActivity.class);
			((Activity) context).startActivityForResult(intent, 800);
			super.startForResult();
		}
	}
}
