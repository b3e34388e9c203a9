/*
 * Sends device details to the server from its constructor, so creating one is enough to make the
 * request. The activity is handed to API.
 */
package com.altarix.mobile.kdjz.mainui;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import com.altarix.mobile.kdjz.Helper.API;
import com.altarix.mobile.kdjz.Helper.Helper;

import java.util.HashMap;

/**
 * 提交手机信息: sends the phone's model, system version, app version and device key to the
 * server once per start. The result is only logged.
 */
public class PostPhoneInfoController {

    public PostPhoneInfoController(Activity aty) {
        // The keys are the form fields of the request; the values come from Build and Helper.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("device_key", Helper.getDeviceId());
        params.put("brand", Build.BRAND);
        params.put("model", Build.MODEL);
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("app_version", Helper.getVersion());
        // Sent through API.postPhotoInfo; success and failure only write debug logs, so nothing is
        // retried.
        new API(aty).postPhotoInfo(params, new API.APICallBack() {
            @Override
            public void onSuccess(Object o) {
                Log.d("debug", "postPhoneInfo onSuccess");
            }

            @Override
            public void onFailure(Exception e, String sTip) {
                Log.d("debug", "postPhoneInfo onFailure:" + sTip);
            }
        });
    }
}
