/*
 * Opens CurrencySelectActivity under the Helper guard, passing an int "mode" and the ListBook as
 * the extra "book". startForResult only calls the base class.
 */
package com.altarix.mobile.kdjz.common.IntentCustom;

import android.content.Context;
import android.content.Intent;

import com.altarix.mobile.kdjz.BaseClass.BaseIntent;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.modules.UserCenter.CurrencySelectActivity;

/**
 * 选择币种 Intent
 * 
 * 
 */
public class SelectCurrencyIntent extends BaseIntent {

	Context context;
	int mode;
	ListBook mBook;

	public SelectCurrencyIntent(Context ctx, int mMode, ListBook book) {
		context = ctx;
		mode = mMode;
		mBook = book;
	}

	@Override
	public void start() {
		if (!Helper.IsStartIntent && !Helper.IsMonkey(context)) {
			Intent intent = new Intent();
			// mode is passed through unchanged, and no values are checked here.
			intent.putExtra("mode", mode);
			// This compiles because ListBook matches one of Intent.putExtra's object overloads.
			// BookChangeIntent stores the same type with putSerializable, and the receiver reads
			// it under "book".
			intent.putExtra("book", mBook);
			intent.setClass(context, CurrencySelectActivity.class);
			context.startActivity(intent);
			super.start();
		}
	}

	@Override
	public void startForResult() {
		super.startForResult();
	}
}
