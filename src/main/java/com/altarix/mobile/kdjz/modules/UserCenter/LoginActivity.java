/*
 * Hosts the login and phone-registration fragments in one container, choosing the first from the
 * isLogin extra, and keeps a bound sync service whose instance is held in syncSer while connected.
 * Results of other activities are forwarded to the social login SSO handler, and the back key is
 * routed through an IntentController before the screen closes.
 */
package com.altarix.mobile.kdjz.modules.UserCenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;

import com.altarix.mobile.kdjz.BaseClass.BaseFragmentActivity;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.modules.SyncData.SyncService_v2;
import com.altarix.mobile.kdjz.modules.UserCenter.Login.LoginFragment;
import com.altarix.mobile.kdjz.modules.UserCenter.Login.RegisterFragmentByPhone2;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.sso.UMSsoHandler;

public class LoginActivity extends BaseFragmentActivity {
    public boolean isFromLock = false;

    /**
     * whether the token is expired
     */
    public boolean isTokenExpired = false;

    /**
     * Set when the bind made in onCreate connects and cleared on disconnect, so it is null until
     * the connection arrives.
     */
    public SyncService_v2 syncSer;
    ServiceConnection mConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className,
                                       IBinder binder) {
            syncSer = ((SyncService_v2.LocalBinder) binder).getService();
        }

        public void onServiceDisconnected(ComponentName className) {
            syncSer = null;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the handler registered for this request code gets the result; other codes yield
        // null and are ignored.
        UMSsoHandler ssoHandler = UMServiceFactory.getUMSocialService("com.umeng.login").getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_frame);

        // The flags are read on every creation, as the intent still holds them; the first fragment
        // is added only on first creation, and is restored after recreation.
        isFromLock = getIntent().getBooleanExtra("isFromLock", false);
        isTokenExpired = getIntent().getBooleanExtra("isTokenExpired", false);
        if (savedInstanceState == null) {
            // isLogin defaults to true, so the registration fragment is shown only when the extra
            // is explicitly false.
            if (!getIntent().getBooleanExtra("isLogin", true)) {
                getSupportFragmentManager().beginTransaction().add(R.id.config_user_login_container, new RegisterFragmentByPhone2(), "register").addToBackStack("register").commit();
            } else {
                getSupportFragmentManager().beginTransaction().add(R.id.config_user_login_container, new LoginFragment(), "login").addToBackStack("login").commit();
            }
        }

        //绑定服务
        Intent intent = new Intent(this, SyncService_v2.class);
        // BIND_AUTO_CREATE starts the service if needed; onDestroy unbinds with the same
        // connection object.
        this.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        if (mConnection != null) {
            this.unbindService(mConnection);
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key's down event so the default handling doesn't finish the activity;
        // the screen closes only through CanDO.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            new IntentController(LoginActivity.this) {

                @Override
                public void CanDO() {
                    finishWithAnimation();
                }
            };
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
