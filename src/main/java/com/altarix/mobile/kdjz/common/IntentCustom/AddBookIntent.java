/*
 * Opens AddBooksActivity with no extras through a plain startActivity, unless Helper.IsStartIntent
 * or Helper.IsMonkey(context) blocks it. startForResult launches nothing itself and only defers to
 * the base class.
 */
package com.altarix.mobile.kdjz.common.IntentCustom;

import android.content.Context;
import android.content.Intent;

import com.altarix.mobile.kdjz.BaseClass.BaseIntent;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.modules.Books.AddBooksActivity;

/**
 * 跳转到增加账本界面
 * 
 * 
 */
public class AddBookIntent extends BaseIntent {

	Context context;

	public AddBookIntent(Context ctx) {
		context = ctx;
	}

	@Override
	public void start() {
		if (!Helper.IsStartIntent && !Helper.IsMonkey(context)) {
			Intent intent = new Intent();
			intent.setClass(context, AddBooksActivity.class);
			context.startActivity(intent);
			// The base start() runs only after the launch has been issued.
			super.start();
		}
	}

	@Override
	public void startForResult() {
		super.startForResult();
	}
}
