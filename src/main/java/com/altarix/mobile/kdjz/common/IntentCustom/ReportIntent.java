/*
 * Starts an activity from an Intent that carries the constructor's Bundle as extras but sets no
 * component or action. startForResult launches nothing itself and calls the base class behind the
 * same Helper guard.
 */
package com.altarix.mobile.kdjz.common.IntentCustom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.altarix.mobile.kdjz.BaseClass.BaseIntent;
import com.altarix.mobile.kdjz.Helper.Helper;

/**
 * 日历报表 Intent
 * 
 * 
 */
public class ReportIntent extends BaseIntent {

	Context context;
	Bundle bundle;

	public ReportIntent(Context ctx, Bundle mBundle) {
		context = ctx;
		bundle = mBundle;
	}

	@Override
	public void start() {
		if (!Helper.IsStartIntent && !Helper.IsMonkey(context)) {
			Intent intent = new Intent();
			intent.putExtras(bundle);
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
