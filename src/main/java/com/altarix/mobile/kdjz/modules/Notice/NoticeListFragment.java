/*
 * Builds the reminder tab: a list of notices, a label for the daily reminder's state, and the
 * user's avatar. The view is built lazily in init on first selection; later selections and the
 * UpdateNoticeEvent and DataRebuildEvent subscriptions all refresh through updateUI. Click
 * handlers open the add screen (limited to 10 reminders), the daily check screen, or the user
 * center. An offset of -1 on the daily notice marks it off and 0 marks it on; NoticeBroadcast and
 * NoticeCheckActivity read the same flag.
 */
package com.altarix.mobile.kdjz.modules.Notice;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Helper.BitmapHelperQN;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.Notice;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.BaseLoadingFragment;
import com.altarix.mobile.kdjz.common.Events.DataRebuildEvent;
import com.altarix.mobile.kdjz.common.Events.LoginOrRegisterClosEvent;
import com.altarix.mobile.kdjz.common.Events.LogoutClosEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateNoticeEvent;
import com.altarix.mobile.kdjz.common.IntentCustom.UserCenterIntent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.modules.Notice.UiLayer.NoticeListUiLayer;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class NoticeListFragment extends BaseLoadingFragment implements View.OnClickListener {

    /**
     * This is the NoticeData singleton, set in InitData. updateUI reads it, so InitData has to run
     * before the first updateUI in init.
     */
    private NoticeData mNoticeData;
    public NoticeListUiLayer mNoticeUiLayer;
    private View mNoticeFragmentView;

    private void InitData() {
        mNoticeData = NoticeData.getInstance();
    }

    /**
     * Switching off stores offset -1 and cancels the daily action-1 alarm. Switching on stores 0
     * and opens the check screen so a time is chosen. The row is saved before the alarm changes.
     */
    private void setCheckItemListener(boolean mIsCheck) {
        Notice mNoticeItem = mNoticeData.getNoticeEveryDay();
        if (!mIsCheck) {
            mNoticeItem.setMmoofset(-1L);
        } else {
            mNoticeItem.setMmoofset(0L);
        }
        DataCenter.update_db(mNoticeItem);
        if (!mIsCheck) {
            mNoticeData.cancleAlarmIntent(mNoticeItem, 1);
        } else {
            startActivity(new Intent(this.getActivity(), NoticeCheckActivity.class));
        }
    }

    @Override
    public void init() {
        super.init();
        // Registration happens before the first refresh, so events posted after init are received.
        EventCenter.register(this);
        mNoticeFragmentView = getLayoutInflater(null).inflate(R.layout.noticelist_layout, null, false);
        mContainer.addView(mNoticeFragmentView);
        // The UI layer wraps the inflated view. reFreshListView reads its adapter and its time
        // label.
        mNoticeUiLayer = new NoticeListUiLayer(getActivity(), mNoticeFragmentView);
        mNoticeFragmentView.findViewById(R.id.notice_fragment_usercenter).setOnClickListener(this);
        mNoticeFragmentView.findViewById(R.id.notice_item_add).setOnClickListener(this);
        mNoticeFragmentView.findViewById(R.id.notice_item_check).setOnClickListener(this);

        InitData();
        updateUI();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.notice_item_add:
                new IntentController(this.getActivity()) {
                    @Override
                    public void CanDO() {
                        MobclickAgent.onEvent(getActivity(), "tixing26");
                        // The add screen opens while fewer than 10 notices exist. With 9 it opens;
                        // with 10 a toast is shown instead.
                        if (mNoticeData.getCountNotice() < 10) {
                            Intent intent = new Intent(getActivity(), NoticeAddActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(getActivity(), "最多只能添加10条提醒哦", Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                break;
            case R.id.notice_item_check:
                new IntentController(this.getActivity()) {
                    @Override
                    public void CanDO() {
                        startActivity(new Intent(NoticeListFragment.this.getActivity(),
                                NoticeCheckActivity.class));
                        MobclickAgent.onEvent(getActivity(), "tixing19");
                    }
                };
                break;
            case R.id.notice_fragment_usercenter: {
                new UserCenterIntent(getActivity()).start();
                MobclickAgent.onEvent(getActivity(), "tixing43");
            }
            break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MainThread)
    public void OnUpdateEvent(UpdateNoticeEvent event) {
        Log.d("debug", "notice updateUI");
        updateUI();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onDataRebuild(DataRebuildEvent event) {
        updateUI();
    }

    private void updateUI() {
        try {
            // A failing list refresh is caught and printed, so setLoginUI still runs.
            reFreshListView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setLoginUI();
    }

//--------------------------------------以下为生命周期事件-----------------------------

    @Override
    public void onDestroy() {
        EventCenter.unRegister(this);
        super.onDestroy();
    }

    @Override
    public void onFragmentSelect() {
        try {
            // The first selection builds the view through init. Later selections only refresh it.
            if (isInit) {
                updateUI();
            } else {
                this.init();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 刷新ListView界面、遍历NoteList
     */
    public void reFreshListView() {
        // The cast requires getNoticeList to return an ArrayList; a ClassCastException here is
        // caught in updateUI.
        mNoticeUiLayer.mAdapter.setData((ArrayList<Notice>) mNoticeData.getNoticeList());
        // Any offset other than 0, such as -1, shows "关闭". Otherwise the label shows start_time as
        // HH:mm.
        if (mNoticeData.getNoticeEveryDay().getMmoofset() != 0) {
            mNoticeUiLayer.notice_check_time.setText("关闭");
        } else
            mNoticeUiLayer.notice_check_time.setText(NoticeUtil.
                    getHHmm(NoticeData.getInstance().getNoticeEveryDay().getStart_time()));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void onLoginOrRegisterEvent(LogoutClosEvent closEvent) {
        // The avatar view lives in the layout added by init, so it is refreshed only after init
        // has run.
        if (isInit)
            setLoginUI();
    }

    public void onLoginOrRegisterEnd(LoginOrRegisterClosEvent closEvent) {
        if (isInit)
            setLoginUI();
    }

    public void setLoginUI() {
        CircleImageView mUserIcon = (CircleImageView) mContainer.findViewById(R.id.notice_fragment_usercenter_icon);

        User mUser = DataCenter.getUser();

        // The photo is loaded only when a user is logged in and imgHead is neither empty nor the
        // literal text "null". It is drawn at 24dp with a 1dp grey border.
        if (mUser != null && mUser.isUserLogin() && (!mUser.getImgHead().equals("")) && (!mUser.getImgHead().equals("null"))) {
            BitmapHelperQN.display_head_photo(
                    mUserIcon,
                    mUser.getImgHead(),
                    this.getActivityBase(),
                    Helper.dip2px(24.0F),
                    Helper.dip2px(24.0F),
                    null);
            mUserIcon.setBorderColor(0xFF655F5F);
            mUserIcon.setBorderWidth(Helper.dip2px(1.0F));

        } else {
            // Otherwise the default icon is shown with no border.
            mUserIcon.setBorderWidth(0);
            mUserIcon.setImageResource(R.drawable.zhangben_mingxi_caidan_hei);
        }
    }


}
