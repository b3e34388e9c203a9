/*
 * Opens RecordDetailActivity for one record when the Helper guard allows it, sending the record id
 * as the long extra "id". startForResult only calls the base class.
 */
package com.altarix.mobile.kdjz.common.IntentCustom;

import android.content.Context;
import android.content.Intent;

import com.altarix.mobile.kdjz.BaseClass.BaseIntent;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.modules.BillDetail.RecordDetailActivity;

/**
 * 记录详情 Intent
 * 
 * 
 */
public class RecordDetailIntent extends BaseIntent {

	Context context;
	/**
	 * The constructor takes an int and widens it to long, so ids stay within the int range. The
	 * constructor always replaces the -1 initializer.
	 */
	long id = -1;

	public RecordDetailIntent(Context ctx, int recordId) {
		context = ctx;
		id = recordId;
	}

	@Override
	public void start() {
		if (!Helper.IsStartIntent && !Helper.IsMonkey(context)) {
			Intent intent = new Intent();
			// The id is sent as a long, so the receiver must read it with getLongExtra, not
			// getIntExtra.
			intent.putExtra("id", id);
			intent.setClass(context, RecordDetailActivity.class);
			context.startActivity(intent);
			super.start();
		}
	}

	@Override
	public void startForResult() {
		super.startForResult();
	}
}
