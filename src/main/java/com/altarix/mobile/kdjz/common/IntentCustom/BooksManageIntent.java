/*
 * Opens BooksManageActivity with no extras when neither Helper.IsStartIntent nor
 * Helper.IsMonkey(context) prevents it. The base start() follows the launch, while startForResult
 * only defers to the base class.
 */
package com.altarix.mobile.kdjz.common.IntentCustom;

import android.content.Context;
import android.content.Intent;

import com.altarix.mobile.kdjz.BaseClass.BaseIntent;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.modules.Books.BooksManageActivity;

/**
 * 跳转到账本管理界面
 * 
 * 
 */
public class BooksManageIntent extends BaseIntent {

	Context context;

	public BooksManageIntent(Context ctx) {
		context = ctx;
	}

	@Override
	public void start() {
		if (!Helper.IsStartIntent && !Helper.IsMonkey(context)) {
			Intent intent = new Intent();
			intent.setClass(context, BooksManageActivity.class);
			context.startActivity(intent);
			super.start();
		}
	}

	@Override
	public void startForResult() {
		super.startForResult();
	}
}
