/*
 * Starts an activity for a result with request code 700, using an Intent that carries no component
 * and no extras. start() only calls the base class after the Helper guard passes.
 */
package com.altarix.mobile.kdjz.common.IntentCustom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.altarix.mobile.kdjz.BaseClass.BaseIntent;
import com.altarix.mobile.kdjz.Helper.Helper;

/**
 * 我的账户
 * 
 * 
 */
public class MyAccountIntent extends BaseIntent {

	Context context;

	public MyAccountIntent(Context ctx) {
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
			((Activity) context).startActivityForResult(intent, 700);
			super.startForResult();
		}
	}
}
