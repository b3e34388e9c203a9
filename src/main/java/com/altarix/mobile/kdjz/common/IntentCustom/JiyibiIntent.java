/*
 * Opens JiyibiActivity from an Activity, either as a plain launch or for a result under request
 * code 200, with an optional Bundle. Both paths tag the bundle with the launching Activity's class
 * name under "class" before attaching it.
 */
package com.altarix.mobile.kdjz.common.IntentCustom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.altarix.mobile.kdjz.BaseClass.BaseIntent;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.modules.AddNewRecord.JiyibiActivity;

/**
 * 
 * 跳转到记一笔界面
 * 
 * 
 */
public class JiyibiIntent extends BaseIntent {

	/**
	 * The caller owns this bundle. Both start methods write into it, so the caller sees the added
	 * "class" entry afterwards.
	 */
	private Bundle bd;
	private Activity aty;

	/**
	 * 
	 * @param aty
	 * @param bd
	 *            传递数据包,可选（null）
	 */
	public JiyibiIntent(Activity aty, Bundle bd) {
		this.bd = bd;
		this.aty = aty;
	}

	@Override
	public void start() {

		if (!Helper.IsStartIntent && !Helper.IsMonkey(aty)) {
			final Intent intent = new Intent();
			// With a null bundle, no extras are sent, so the "class" entry is absent as well.
			if (null != bd) {
				bd.putString("class", aty.getClass().getName());
				intent.putExtras(bd);
			}
			intent.setClass(aty, JiyibiActivity.class);
			aty.startActivity(intent);
			super.start();
		}
	}

	@Override
	public void startForResult() {

		if (!Helper.IsStartIntent && !Helper.IsMonkey(aty)) {

			final Intent intent = new Intent();
			if (null != bd) {
				bd.putString("class", aty.getClass().getName());
				intent.putExtras(bd);
			}
			intent.setClass(aty, JiyibiActivity.class);
			// Holding an Activity rather than a Context lets this call compile without a cast.
			aty.startActivityForResult(intent, 200); // 设置返回值的处理事务
			super.startForResult();
		}
	}
}
