/*
 * Launches LoginActivity for a result under request code 600 and passes the boolean given at
 * construction as the extra "isTokenExpired". start() builds no Intent and only calls the base
 * start() when the Helper guard allows it.
 */
package com.altarix.mobile.kdjz.common.IntentCustom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.altarix.mobile.kdjz.BaseClass.BaseIntent;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.modules.UserCenter.LoginActivity;

/**
 * 
 * 登录 Intent
 * 
 * 
 */
public class LoginIntent extends BaseIntent {

	Context context;
	/**
	 * The constructor always overwrites this initializer, so the value always comes from the
	 * caller.
	 */
	boolean isTokenExpired=false;

    public LoginIntent(Context context,boolean isTokenExpired) {
        this.context = context;
        this.isTokenExpired=isTokenExpired;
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
            intent.putExtra("isTokenExpired",isTokenExpired);
			intent.setClass(context, LoginActivity.class);
			((Activity) context).startActivityForResult(intent, 600);
			super.startForResult();
		}
	}
}
