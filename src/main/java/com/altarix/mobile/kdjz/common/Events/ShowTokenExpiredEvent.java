/*
 * Refreshes an expired access token and falls back to logging in again with the stored password,
 * reporting the outcome through OnTokenExpiredCallBack. accessTokenExpiredHandle asks the API to
 * refresh with the stored token and hands over to refreshTokenExpiredHandle only for the
 * "getRefreshToken error" failure. refreshTokenExpiredHandle calls checkInV2 with the username,
 * stored password and device id. If that fails, or no password is stored, a fresh
 * ShowTokenExpiredEvent is posted so listeners can react. Neither method does anything, or calls
 * back, when the user is not logged in.
 */
package com.altarix.mobile.kdjz.common.Events;

import android.content.Context;

import com.lidroid.xutils.exception.DbException;
import com.altarix.mobile.kdjz.Helper.API;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.DataStructure.Token;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.event.BaseEvent;
import com.altarix.mobile.kdjz.event.EventCenter;

/**
 * 这是一个用来监控Token过期情况的Event
 */
public class ShowTokenExpiredEvent extends BaseEvent {

    /**
     * The static block below gives these codes the values 1, 2 and 3.
     */
    public static int ACTION_SYNC, ACTION_LOGOUT,ACTION_Record;

    static {
        ACTION_SYNC = 1;
        ACTION_LOGOUT = 2;
        ACTION_Record=3;
    }

    /**
     * Because this is static, one value is shared by all instances, and 0 matches none of the
     * ACTION codes.
     */
    public static int action = 0;

    /**
     * 如果 accessToken 过期，使用refreshToken尝试刷新accessToken
     */
    public static void accessTokenExpiredHandle(final Context ctx,final OnTokenExpiredCallBack callBack) {
        User user = DataCenter.getUser();
        if (user.isUserLogin()) {
            GlobalConfig globalConfig = DataCenter.getGlobalConfig();
            API api = new API(ctx,globalConfig.getToken(DataCenter.getUser()));
            api.refreshAccessToken(globalConfig.getToken(DataCenter.getUser()), new API.APICallBack() {
                @Override
                public void onFailure(Exception e, String msg) {
                    // Only this message falls back to re-login; other failures report false.
                    if (msg.contains("getRefreshToken error")) {
                        // callBack is passed on, so the result of the re-login reaches the first
                        // caller.
                        refreshTokenExpiredHandle(ctx,callBack);
                    } else if (callBack != null) {
                        callBack.onCallBack(false);
                    }
                }

                @Override
                public void onSuccess(Object obj) {
                    try {
                        // A DbException while saving is only printed, and the callback still
                        // reports true.
                        GlobalConfig.updateToken((Token) obj);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    if(callBack != null)
                        callBack.onCallBack(true);
                }
            });
        }
    }

    /**
     * 使用当前账号和密码重新登录以获取accessToken和refreshToken
     */
    public static boolean refreshTokenExpiredHandle(final Context context,final OnTokenExpiredCallBack callBack) {

        User user = DataCenter.getUser();
        if (user.isUserLogin()) {
            GlobalConfig globalConfig = DataCenter.getGlobalConfig();
            String pwd = globalConfig.getUserPassword();
            // An empty stored password skips the network call and goes straight to posting the
            // expiry event.
            if (!pwd.equals("")) {
                API api = new API(context,globalConfig.getToken(DataCenter.getUser()));
                api.checkInV2(user.getUsername(),
                        globalConfig.getUserPassword(), Helper.getDeviceId(context), 1, new API.APICallBack() {
                            @Override
                            public void onFailure(Exception e, String msg) {
                                // On a failed re-login, subscribers get the expiry event before
                                // the callback reports false.
                                ShowTokenExpiredEvent event = new ShowTokenExpiredEvent();
                                EventCenter.post(event);
                                if(callBack != null)
                                    callBack.onCallBack(false);
                            }

                            @Override
                            public void onSuccess(Object obj) {
                                try {
                                    GlobalConfig.updateToken((Token) obj);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                                if(callBack != null)
                                    callBack.onCallBack(true);
                            }
                        });
            } else {
                ShowTokenExpiredEvent event = new ShowTokenExpiredEvent();
                EventCenter.post(event);
                if(callBack != null)
                    callBack.onCallBack(false);
            }
        }
        // Every path returns false, so the real outcome arrives only through callBack.
        return false;
    }

    /**
     * The callback receives true once a new Token has been received, and false on the failure
     * paths.
     */
    public interface OnTokenExpiredCallBack{
        void onCallBack(boolean isOk);
    }
}
