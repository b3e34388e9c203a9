/*
 * Opens BudgetSettingsActivity for one book once the Helper guard allows it, sending the book id
 * as the long extra "listbook". BudgetTypeIntent has the same shape but targets a different
 * screen.
 */
package com.altarix.mobile.kdjz.common.IntentCustom;

import android.content.Context;
import android.content.Intent;

import com.altarix.mobile.kdjz.BaseClass.BaseIntent;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.modules.Budget.BudgetSettingsActivity;

/**
 * 总预算设置 Intent
 * 
 * 
 */
public class BudgetSettingIntent extends BaseIntent {

	Context context;
	long mBookUuid;

	/**
	 * 总预算设置 Intent
	 * 
	 * @param ctx
	 * @param bookUuid
	 *            账本ID
	 */
	public BudgetSettingIntent(Context ctx, long bookUuid) {
		context = ctx;
		mBookUuid = bookUuid;
	}

	@Override
	public void start() {
		if (!Helper.IsStartIntent && !Helper.IsMonkey(context)) {
			Intent intent = new Intent();
			// The receiver must read this value with getLongExtra under "listbook". The extra
			// holds a book id, not a ListBook object.
			intent.putExtra("listbook", mBookUuid);

			intent.setClass(context, BudgetSettingsActivity.class);
			context.startActivity(intent);
			super.start();
		}
	}

	@Override
	public void startForResult() {
		super.startForResult();
	}
}
