/*
 * Opens BudgetTypeActivity for a book after the Helper guard passes, sending the book id as the
 * long extra "listbook". startForResult only calls the base class. This class differs from
 * BudgetSettingIntent only in its target activity.
 */
package com.altarix.mobile.kdjz.common.IntentCustom;

import android.content.Context;
import android.content.Intent;

import com.altarix.mobile.kdjz.BaseClass.BaseIntent;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.modules.Budget.BudgetTypeActivity;

/**
 * 子预算设置 Intent
 * 
 * 
 */
public class BudgetTypeIntent extends BaseIntent {

	Context context;
	long mBookUuid;

	/**
	 * 子预算设置 Intent
	 * 
	 * @param ctx
	 * @param bookUuid
	 *            账本ID
	 */
	public BudgetTypeIntent(Context ctx, long bookUuid) {
		context = ctx;
		mBookUuid = bookUuid;
	}

	@Override
	public void start() {
		if (!Helper.IsStartIntent && !Helper.IsMonkey(context)) {
			Intent intent = new Intent();
			// Uses the same key and long type as BudgetSettingIntent, so both target screens read
			// the id the same way.
			intent.putExtra("listbook", mBookUuid);

			intent.setClass(context, BudgetTypeActivity.class);
			context.startActivity(intent);
			super.start();
		}
	}

	@Override
	public void startForResult() {
		super.startForResult();
	}
}
