/*
 * Launches BudgetActivity_v3 for a result with request code 1100 and no extras. start() builds no
 * Intent and reaches the base start() only when the Helper guard passes.
 */
package com.altarix.mobile.kdjz.common.IntentCustom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.altarix.mobile.kdjz.BaseClass.BaseIntent;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.modules.Budget.BudgetActivity_v3;

/**
 * 跳转到预算页面
 * 
 * 
 */
public class Budget_v2Intent extends BaseIntent {

	Context context;

	public Budget_v2Intent(Context ctx) {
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
			intent.setClass(context, BudgetActivity_v3.class);
			((Activity) context).startActivityForResult(intent, 1100);
			super.startForResult();
		}
	}
}
