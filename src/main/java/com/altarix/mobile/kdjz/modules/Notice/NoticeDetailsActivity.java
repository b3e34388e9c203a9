/*
 * Shows a single reminder through NoticeDetailsUiLayer. Its edit button opens NoticeAddActivity
 * with that notice passed as a Serializable extra under "notice". The activity is registered with
 * EventCenter from onCreate to onDestroy. An UpdateNoticeEvent closes it, and a
 * reFreshMessageEvent reloads the shown data.
 */
package com.altarix.mobile.kdjz.modules.Notice;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.UpdateNoticeEvent;
import com.altarix.mobile.kdjz.common.Events.reFreshMessageEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.modules.Notice.UiLayer.NoticeDetailsUiLayer;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class NoticeDetailsActivity extends BaseActivity implements View.OnClickListener {

    private NoticeDetailsUiLayer mNoticeDetailsUiLayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.notice_details_activity);
        mNoticeDetailsUiLayer = new NoticeDetailsUiLayer(this);
        setOnclickListener();
        // Registration happens after the UI layer exists, since refreshListView reads it.
        EventCenter.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops events from reaching an activity that has been destroyed.
        EventCenter.unRegister(this);
    }

    private void setOnclickListener() {
        mNoticeDetailsUiLayer.edit.setOnClickListener(this);
        mNoticeDetailsUiLayer.back.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Leaving is wrapped in an IntentController whose CanDO override finishes with animation.
        new IntentController(NoticeDetailsActivity.this) {
            @Override
            public void CanDO() {
                finishWithAnimation(true);
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.notice_details_back:
                onBackPressed();
                break;
            case R.id.notice_details_edit:
                new IntentController(NoticeDetailsActivity.this) {
                    @Override
                    public void CanDO() {
                        Intent intent = new Intent(NoticeDetailsActivity.this, NoticeAddActivity.class);
                        Bundle bundle = new Bundle();
                        // The notice is handed over as a Serializable, so NoticeAddActivity works
                        // on its own copy.
                        bundle.putSerializable("notice", mNoticeDetailsUiLayer.mNoticeItem);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                };
                break;
        }

    }

    /**
     * Any UpdateNoticeEvent closes this screen, including the one NoticeCheckActivity posts when
     * it exits.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void NoticeListFragmentUI(UpdateNoticeEvent event) {
        Log.d("debug", "NoticeDetailsActivity NoticeListFragmentUI");
        finish();
    }

    /**
     * Refreshes the shown fields from the UI layer's data when a message refresh is posted.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void refreshListView(reFreshMessageEvent event) {
        Log.d("debug", "NoticeDetailsActivity refreshListView");
        mNoticeDetailsUiLayer.setData();
    }

}
