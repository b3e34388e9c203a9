/*
 * Opens ChartLineActivity under the Helper guard, passing the year given at construction as the
 * int extra "year". startForResult does nothing beyond calling the base class.
 */
package com.altarix.mobile.kdjz.common.IntentCustom;

import android.content.Context;
import android.content.Intent;

import com.altarix.mobile.kdjz.BaseClass.BaseIntent;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.modules.Report.ChartLineActivity;

/**
 * 
 * 折线图详情 Intent
 * 
 * 
 */
public class ChartLineIntent extends BaseIntent {

	Context context;
	int year;

	public ChartLineIntent(Context ctx, int intentYear) {
		context = ctx;
		year = intentYear;
	}

	@Override
	public void start() {
		if (!Helper.IsStartIntent && !Helper.IsMonkey(context)) {
			Intent intent = new Intent();
			intent.setClass(context, ChartLineActivity.class);
			// The year is stored as an int, so the receiver must read it with getIntExtra. Calling
			// setClass before putExtra does not change the result.
			intent.putExtra("year", year);
			context.startActivity(intent);
			super.start();
		}
	}

	@Override
	public void startForResult() {
		super.startForResult();
	}
}
