/*
 * Gates an action at construction time: if Helper.IsStartIntent is set or Helper.IsMonkey reports
 * true it calls CannotDO, otherwise it sets the flag, calls CanDO and clears the flag
 * Helper.StopTime ms later, so another controller built in that window is refused.
 */
package com.altarix.mobile.kdjz.BaseClass;

import android.content.Context;
import android.os.Handler;

import com.altarix.mobile.kdjz.Helper.Helper;

public class IntentController implements IntentCallBack {

    Handler mhandler = new Handler();

    public IntentController(Context context) {
        if (Helper.IsStartIntent || Helper.IsMonkey(context)) {
            CannotDO();
        } else {
            // Set before CanDO, so a controller built inside CanDO is refused.
            Helper.IsStartIntent = true;
            CanDO();
            mhandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Helper.IsStartIntent = false;
                }
            }, Helper.StopTime);

        }
    }


    @Override
    public void CannotDO() {
        //child can override this event / child 继承并重写该方法
    }

    @Override
    public void CanDO() {
        //child can override this event / child 继承并重写该方法
    }

}
