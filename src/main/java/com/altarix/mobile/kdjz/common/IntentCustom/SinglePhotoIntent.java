/*
 * Launches SinglePhotoActivity for a result under request code 400. It sends the caller's Bundle
 * plus the launching class name under "class". start() only reaches the base class after the
 * Helper guard passes.
 */
package com.altarix.mobile.kdjz.common.IntentCustom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.altarix.mobile.kdjz.BaseClass.BaseIntent;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.modules.RecordsLine.SinglePhotoActivity;

/**
 * 相片查看器
 * 
 * 
 */
public class SinglePhotoIntent extends BaseIntent {

	Context context;
	Bundle bundle;

	public SinglePhotoIntent(Context ctx, Bundle b) {
		context = ctx;
		bundle = b;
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
			intent.setClass(context, SinglePhotoActivity.class);
			// This writes into the caller's bundle itself, so the bundle must be non-null and the
			// caller sees the new "class" entry afterwards.
			bundle.putString("class", context.getClass().getName());
			intent.putExtras(bundle);
			((Activity) context).startActivityForResult(intent, 400);
			super.startForResult();
		}
	}
}
