/*
 * Opens BookChangeActivity whenever the Helper guard allows a launch, passing the ListBook given
 * at construction as the Serializable extra "book". startForResult starts no activity itself and
 * only calls the base class.
 */
package com.altarix.mobile.kdjz.common.IntentCustom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.altarix.mobile.kdjz.BaseClass.BaseIntent;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.modules.Books.BookChangeActivity;

/**
 * 切换活动账本 Intent
 * 
 * 
 */
public class BookChangeIntent extends BaseIntent {

	Context context;
	ListBook book;

	public BookChangeIntent(Context ctx, ListBook mBook) {
		context = ctx;
		book = mBook;
	}

	@Override
	public void start() {
		if (!Helper.IsStartIntent && !Helper.IsMonkey(context)) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// putSerializable compiles only because ListBook is Serializable. A null book is
			// stored as a null extra.
			bundle.putSerializable("book", book);
			intent.putExtras(bundle);

			intent.setClass(context, BookChangeActivity.class);
			context.startActivity(intent);
			super.start();
		}
	}

	@Override
	public void startForResult() {
		super.startForResult();
	}
}
