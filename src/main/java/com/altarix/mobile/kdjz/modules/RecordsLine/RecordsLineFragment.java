/*
 * Fragment that owns a RecordDetailsController and relays app events to it. onCreateView builds a
 * fresh controller, hands it mainVp and registers both controller and fragment with EventCenter;
 * onActivityCreated then runs init, which relies on that controller existing. The handlers for
 * auto-record completion, update requests, data rebuilds and fragment selection call updateList or
 * updateBg, each guarded against a null controller. Theme icons, the calendar image's alpha and
 * the calendar text size are read from ThemeUtil keys and applied to views found in the activity's
 * layout. onDestroy lets the controller clean up and unregisters both listeners.
 */
package com.altarix.mobile.kdjz.modules.RecordsLine;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.altarix.mobile.kdjz.BaseClass.BaseFragment;
import com.altarix.mobile.kdjz.Helper.BitmapHelperQN;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.ChangeUserHeadEvent;
import com.altarix.mobile.kdjz.common.Events.DataRebuildEvent;
import com.altarix.mobile.kdjz.common.Events.OnAutoRecordFinishEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateRecordsLineEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateThemeUIEvent;
import com.altarix.mobile.kdjz.common.IntentCustom.UserCenterIntent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.theme.ThemeUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class RecordsLineFragment extends BaseFragment {

    private ImageView iv_user;
    /**
     * Copied into the controller inside onCreateView, so it must be assigned before the view is
     * created for the controller to see it.
     */
    public ViewPager mainVp;
    public Activity mainAty;
    public RecordDetailsController rdCon;

    public Bitmap userCenterBmp;
    public Bitmap zhangbenBmp;
    private boolean isRestore = false;
    /**
     * Set on the first init and not cleared here, so the setup body runs at most once per fragment
     * instance.
     */
    private boolean isInit = false;
    private ImageView iv_zb;

    public RecordsLineFragment() {
    }

    /**
     * Delivered on the main thread because of ThreadMode.MainThread, so the handler may touch
     * views directly.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void OnAutoRecordFinish(OnAutoRecordFinishEvent event) {
        Log.d("debug", "Account OnAutoRecordFinish");
        if (rdCon != null) {
            rdCon.updateList();
            Log.d("debug", "updateList");
        }
    }

    /**
     * 更新本Fragment
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void OnUpdateEvent(UpdateRecordsLineEvent event) {
        // The two flags act independently; with both set, the list refreshes before the
        // background.
        if (rdCon != null) {
            if (event.updateList) {
                rdCon.updateList();
            }
            if (event.updateBg) {
                rdCon.updateBg(true, true);
            }
        }
    }

    public void init() {
        if (!isInit) {
            isInit = true;

            // rdCon comes from onCreateView, which runs before onActivityCreated calls this.
            rdCon.init();

            getActivityBase().findViewById(R.id.zhangben_mingxi_btn_qiehuan_con)
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            new UserCenterIntent(getActivity()).start();
                            MobclickAgent.onEvent(getActivity(), "shiguanzhou8");

                        }
                    });
            updateThemeUI();


            ImageView mRiqi = (ImageView) getActivityBase().findViewById(R.id.zhangben_mingxi_btn_calendar);
            // The theme values are parsed here, so a missing or non-numeric alpha or size string
            // throws instead of falling back.
            mRiqi.setAlpha(Float.parseFloat(ThemeUtil.findAlphaByKey("shiguangzhou_rili")));
            TextView textView =(TextView) getActivityBase().findViewById(R.id.zhangben_mingxi_txt_calendar);


            Log.i("asdf", "主题日历" + textView.getTextSize());
            // setTextSize(float) reads the number as sp while getTextSize reports pixels, so the
            // second log is scaled: 14 sp at a scaled density of 2.0 logs 28.0.
            textView.setTextSize(Integer.valueOf(ThemeUtil.findTextSizeByKey("shiguangzhou_rili")));
            Log.i("asdf", "主题日历2" + textView.getTextSize());
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mainAty = getActivityBase();
        init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            isRestore = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A recreated view gets a new controller; the old one is unregistered first so it stops
        // receiving events.
        if (rdCon != null) {
            EventCenter.unRegister(rdCon);
        }
        rdCon = new RecordDetailsController(this);
        rdCon.mainVp = mainVp;
        // A registration failure is only printed; the layout is still inflated and returned.
        try {
            EventCenter.register(rdCon);
            EventCenter.register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (inflater.inflate(R.layout.records_line_layout, container,
                false));
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onDataRebuild(DataRebuildEvent event) {
        if (rdCon != null) {
            // A rebuild refreshes both list and background, unlike OnUpdateEvent, which follows
            // its flags.
            rdCon.updateList();
            rdCon.updateBg();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rdCon != null) {
            rdCon.onDestory();
        }

        EventCenter.unRegister(rdCon);
        EventCenter.unRegister(this);
        Log.d("MainPagerRecordsFragment liveCircle", "onDestroy");
    }

    @Override
    public void onFragmentSelect() {
        if (rdCon != null) {
            rdCon.updateList();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        Log.d("MainPagerRecordsFragment liveCircle", "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("MainPagerRecordsFragment liveCircle", "onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("MainPagerRecordsFragment liveCircle", "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("MainPagerRecordsFragment liveCircle", "onStop");
    }

    public void onUserHeadChange(ChangeUserHeadEvent e) {
        if (rdCon != null) {
            rdCon.setLoginUI();
        }
    }

    /**
     * 隐藏"账本明细"按钮
     */
    public void setRecordVisible() {
        getActivityBase().findViewById(R.id.zhangben_mingxi_container).setVisibility(View.GONE);
        Log.d("debug", System.currentTimeMillis() + " Animation time Before");
    }

    /**
     * 设置主题元素
     */
    public void updateThemeUI() {
        //页面主要图标
        String touxiangPath = ThemeUtil.findPathByKey("shiguangzhou_touxiang");

        ImageView riqi = (ImageView) getActivityBase().findViewById(R.id.imageView8);
        BitmapHelperQN.displayThemeImg(riqi, touxiangPath, getActivityBase(), null);

        String rilPath = ThemeUtil.findPathByKey("shiguangzhou_rili");
        ImageView tx = (ImageView) getActivityBase().findViewById(R.id.imageView15);
        BitmapHelperQN.displayThemeImg(tx, rilPath, getActivityBase(), null);
    }

    /**
     * 主题切换
     *
     * @param mTheme
     */
    public void updateThemeUI(UpdateThemeUIEvent mTheme) {
        // Repeats the theme steps from init, so a theme change re-applies the icons, calendar
        // alpha and calendar text size.
        Log.i("asdf", "Theme change!!!");
        updateThemeUI();


        ImageView mRiqi = (ImageView) getActivityBase().findViewById(R.id.zhangben_mingxi_btn_calendar);
        mRiqi.setAlpha(Float.parseFloat(ThemeUtil.findAlphaByKey("shiguangzhou_rili")));
        TextView textView =(TextView) getActivityBase().findViewById(R.id.zhangben_mingxi_txt_calendar);


        Log.i("asdf", "主题日历" + textView.getTextSize());
        textView.setTextSize(Integer.valueOf(ThemeUtil.findTextSizeByKey("shiguangzhou_rili")));
        Log.i("asdf", "主题日历2" + textView.getTextSize());

    }

}
