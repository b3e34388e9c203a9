/*
 * Loading-screen fragment. onCreateView picks one of two layouts from Helper.isOutOfChristmasDay()
 * and makes the background swallow taps. onActivityCreated fills the version text, shows a
 * database update notice when DataBase.isAllowGetInstance returns false, and uses the
 * UMENG_CHANNEL and APP_BUILD_CODE manifest meta-data to show channel icons or extend the version
 * text. An optional start callback is invoked from onPrepareOptionsMenu.
 */
package com.altarix.mobile.kdjz.mainui;

import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altarix.mobile.kdjz.BaseClass.BaseFragment;
import com.altarix.mobile.kdjz.Helper.DataBase;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.R;

public class LoadingFragment extends BaseFragment {

    private View v;
    private OnStartHandler mOnstart;
    private PackageItemInfo appInfo;

    /**
     * 欢迎界面的fragment, 显示版本号及渠道图标
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
		((TextView) (getActivityBase().findViewById(R.id.main_loading_txt_version))).setText(Helper.getVersion());

        if(!DataBase.isAllowGetInstance(getActivityBase())){
            getActivityBase().findViewById(R.id.updatedb_text).setVisibility(View.VISIBLE);
        }

        try {
            appInfo =  getActivityBase().getPackageManager().getApplicationInfo(getActivityBase().getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Both icons are hidden first, so each one is visible only when its channel value matches
        // below.
        getActivityBase().findViewById(R.id.main_loading_icon_oppo).setVisibility(View.GONE);
        getActivityBase().findViewById(R.id.main_loading_icon_zhihuiyun).setVisibility(View.GONE);

        if(appInfo!=null) {
            String channel = appInfo.metaData.getString("UMENG_CHANNEL");
            String buildCode = appInfo.metaData.getString("APP_BUILD_CODE");

            if (channel.equals("oppo")) {
                getActivityBase().findViewById(R.id.main_loading_icon_oppo).setVisibility(View.VISIBLE);
            }

            if (channel.equals("huaweizhy")) {
                getActivityBase().findViewById(R.id.main_loading_icon_zhihuiyun).setVisibility(View.VISIBLE);
            }

            // For the two test channel values the build code is appended after a space to the
            // version already shown.
            if(channel.equals("qntest") || channel.equals("usertest")) {
                ((TextView) (getActivityBase().findViewById(R.id.main_loading_txt_version))).setText(Helper.getVersion()+" "+buildCode);
            }
        }

    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if(!Helper.isOutOfChristmasDay()) {
            v = inflater.inflate(R.layout.main_loading_shengdan, container, false);
        } else {
            v = inflater.inflate(R.layout.main_loading, container, false);
        }

        // An empty click listener still makes the background clickable, so taps are consumed here
        // instead of reaching the views underneath.
        v.findViewById(R.id.bg).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        return v;
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The callback is optional; without one, preparing the menu does nothing extra.
        if (mOnstart != null) {
            mOnstart.onStart();
        }
    }

    public void setOnStartHandler(final OnStartHandler onstart) {
        this.mOnstart = onstart;
    }

    public interface OnStartHandler {
        public abstract void onStart();
    }

}
