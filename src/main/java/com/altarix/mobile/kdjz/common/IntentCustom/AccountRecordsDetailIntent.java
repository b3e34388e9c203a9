/*
 * Opens AccountRecordsDetailActivity for a single account and passes the account id as the long
 * extra "accountUuid". The launch happens only when Helper.IsStartIntent is false and
 * Helper.IsMonkey(mCtx) returns false.
 */
package com.altarix.mobile.kdjz.common.IntentCustom;

import android.content.Context;
import android.content.Intent;

import com.altarix.mobile.kdjz.BaseClass.BaseIntent;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.modules.BillDetail.AccountRecordsDetailActivity;

public class AccountRecordsDetailIntent extends BaseIntent {

	private final Context mCtx;

	public AccountRecordsDetailIntent(Context ctx) {
		mCtx = ctx;
	}

	/**
	 * This method overloads start() rather than overriding it, so the base start() runs only after
	 * a launch made here.
	 */
	public void start(long accountUuid) {

		if (!Helper.IsStartIntent && !Helper.IsMonkey(mCtx)) {
			Intent intent = new Intent();
			intent.putExtra("accountUuid", accountUuid);
			intent.setClass(mCtx, AccountRecordsDetailActivity.class);
			mCtx.startActivity(intent);
			super.start();
		}

	}

	@Override
	public void startForResult() {
		super.startForResult();
	}
}
