/*
 * Lets the user pick whether sync runs over mobile data or only over Wi-Fi. Each option writes its
 * mode to the in-memory user through DataCenter.update_mem and then calls update to redraw the
 * check marks. update hides both marks and shows the Wi-Fi mark for any mode other than mobile, so
 * exactly one mark is visible after each call.
 */
package com.altarix.mobile.kdjz.modules.UserCenter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.R;

public class SyncNetWorkSetActivity extends BaseActivity {

    @ViewInject(R.id.sync_network_mobile)
    View btnMobile;


    @ViewInject(R.id.sync_network_wifi)
    View btnWifi;

    @ViewInject(R.id.sync_network_wifi_gou)
    ImageView wifigou;



    @ViewInject(R.id.sync_network_mobile_gou)
    ImageView mobilegou;


    /**
     * Hides both marks so that update can turn exactly one back on.
     */
    public void clearGou() {

        this.wifigou.setVisibility(View.INVISIBLE);


        this.mobilegou.setVisibility(View.INVISIBLE);

    }

    /**
     * Takes a View so it can act as a click handler; it shares the IntentController exit path of
     * onBackPressed.
     */
    public void onBackClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {

        new IntentController(this) {
            @Override
            public void CanDO() {
               finishWithAnimation(true);
            }
        };
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync_netword_set);

        ViewUtils.inject(this);

        this.btnMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                User user = DataCenter.getUser();
                user.setNetModule(User.NET_MODULE_MOBILE);
                // Only the in-memory user is updated here.
                DataCenter.update_mem(user);
                update();
            }
        });

        this.btnWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                User user = DataCenter.getUser();
                user.setNetModule(User.NET_MODULE_WIFI);
                DataCenter.update_mem(user);
                update();
            }
        });
        // Initial draw, so the stored mode is marked before the user taps anything.
        update();
    }

    public void update() {
        clearGou();
        // Every value except NET_MODULE_MOBILE, not only NET_MODULE_WIFI, marks the Wi-Fi row.
        if (DataCenter.getUser().getNetModule() != User.NET_MODULE_MOBILE) {
            this.wifigou.setVisibility(View.VISIBLE);
        } else {
            this.mobilegou.setVisibility(View.VISIBLE);
        }
    }
}
