/*
 * Launches AccountTransferActivity for a result with request code 700 and forwards an optional
 * Bundle of extras. start() only passes the Helper guard on to the base class. startForResult
 * needs the context to be an Activity, because it casts the context before the call.
 */
package com.altarix.mobile.kdjz.common.IntentCustom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.altarix.mobile.kdjz.BaseClass.BaseIntent;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.modules.Account.AccountTransferActivity;

public class AccountTransferIntent extends BaseIntent {

	private final Context context;

	/**
	 * Optional extras. When this is null, the Intent is sent without any extras.
	 */
	private Bundle mBundle;

	public AccountTransferIntent(Context ctx, Bundle mbundle) {
		context = ctx;
		mBundle = mbundle;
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
			if (null != mBundle) {
				intent.putExtras(mBundle);
			}
			intent.setClass(context, AccountTransferActivity.class);
			((Activity) context).startActivityForResult(intent, 700); // 设置返回值的处理事务
			super.startForResult();
		}
	}
}
