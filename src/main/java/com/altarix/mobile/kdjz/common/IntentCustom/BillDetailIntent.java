/*
 * Opens BillDetailActivity with an id, a type string and a time range, all packed into a Bundle as
 * strings. The three-argument start fills endTimes with 0 and delegates to the four-argument one.
 */
package com.altarix.mobile.kdjz.common.IntentCustom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.altarix.mobile.kdjz.BaseClass.BaseIntent;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.modules.BillDetail.BillDetailActivity;

/**
 * 
 * 账目明细 Intent
 * 
 * 
 */
public class BillDetailIntent extends BaseIntent {

	/**
	 * A public static string whose value equals its own name. The constant below follows the same
	 * pattern.
	 */
	public static String BILL_DETAIL_ACCOUNT_TYPE = "BILL_DETAIL_ACCOUNT_TYPE";
	public static String BILL_DETAIL_RECORD_TYPE = "BILL_DETAIL_RECORD_TYPE";

	Context mCtx;

	public BillDetailIntent(Context ctx) {
		mCtx = ctx;
	}

	/**
	 * For example, start(5, t, 1000) becomes start(5, t, 1000, 0), so "endTime" is sent as "0".
	 */
	public void start(long id, String intenType, long time){
        start(id, intenType, time, 0);
    }

	/**
	 * 开始跳转到账目明细界面
	 */
	public void start(long id, String intenType, long time, long endTimes) {

		if (!Helper.IsStartIntent && !Helper.IsMonkey(mCtx)) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// Every number is stored as a decimal string, so the receiver must read it with
			// getString and parse it. An id of 42 is sent as "42".
			bundle.putString("id", String.valueOf(id));
			bundle.putString("intentType", intenType);
			bundle.putString("time", String.valueOf(time));
            bundle.putString("endTime", String.valueOf(endTimes));
			intent.putExtras(bundle);

			intent.setClass(mCtx, BillDetailActivity.class);
			mCtx.startActivity(intent);

			super.start();
		}
	}

	@Override
	public void startForResult() {
		super.startForResult();
	}
}
