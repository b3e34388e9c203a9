/*
 * Launches AccountAddActivity for a result with request code 700. It attaches a Bundle that must
 * be set through setBundle before startForResult for its extras to be sent. start() builds no
 * Intent and only calls the base start() when the guard passes.
 */
package com.altarix.mobile.kdjz.common.IntentCustom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.altarix.mobile.kdjz.BaseClass.BaseIntent;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.modules.Account.AccountAddActivity;

public class AddAccountIntent extends BaseIntent {

	private final Context context;
	private Bundle mBd; // 数据包

	public AddAccountIntent(Context ctx) {
		context = ctx;
	}

	/**
	 * 
	 * @param bd
	 *            传递数据包
	 */
	public void setBundle(Bundle bd) {
		mBd = bd;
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
			// A null bundle, which is the default, launches the screen without extras.
			if (null != mBd) {
				intent.putExtras(mBd);
			}
			intent.setClass(context, AccountAddActivity.class);
			((Activity) context).startActivityForResult(intent, 700); // 设置返回值的处理事务
			super.startForResult();
		}
	}
}
