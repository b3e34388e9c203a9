/*
 * Edits a reminder's daily time and content, held in the notice owned by NoticeCheckUiLayer.
 * Tapping the time row opens a time picker that writes HH:mm into a text view. Tapping OK parses
 * that text, puts it on today's date and stores it as start_time and event_next together with the
 * content. Then, on the SQL task thread, it cancels the daily notice's action-1 alarm and updates
 * the row, and it re-arms the alarm when the write succeeds. Leaving posts UpdateNoticeEvent so
 * the list and details screens refresh.
 */
package com.altarix.mobile.kdjz.modules.Notice;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.SqlOperateSingleThread;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.UpdateNoticeEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.modules.Notice.Dialog.TimePopupWindow;
import com.altarix.mobile.kdjz.modules.Notice.UiLayer.NoticeCheckUiLayer;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Date;

public class NoticeCheckActivity extends BaseActivity implements View.OnClickListener {

    private NoticeCheckUiLayer mNoticeCheckUiLayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.notice_check_activity);
        mNoticeCheckUiLayer = new NoticeCheckUiLayer(this);
        // Must run after the UI layer is built, because its view fields are read here.
        InitOnclickListener();
    }

    private void InitOnclickListener() {
        mNoticeCheckUiLayer.ok.setOnClickListener(this);
        mNoticeCheckUiLayer.back.setOnClickListener(this);
        mNoticeCheckUiLayer.check_time.setOnClickListener(this);
        mNoticeCheckUiLayer.check_content.setOnClickListener(this);
        mNoticeCheckUiLayer.check_repeat.setOnClickListener(this);
    }


    /**
     * pwTime stays null until the time row is first tapped, which is why onBackPressed checks for
     * null.
     */
    public TimePopupWindow pwTime;//时间选择器

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open picker. Only when no picker is showing does it post the update
        // event and leave.
        if (pwTime != null && pwTime.isShowing()) {
            pwTime.dismissWithAnim();
        } else {
            EventCenter.post(new UpdateNoticeEvent());
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.notice_check_back:
                MobclickAgent.onEvent(NoticeCheckActivity.this, "tixing24");
                EventCenter.post(new UpdateNoticeEvent());
                onBackPressed();
                break;
            case R.id.notice_check_ok: {
                //保存时间
                Calendar dayTime = Calendar.getInstance();
                // Only the hour and minute are read from the parsed text. For example, "08:30"
                // yields hour 8 and minute 30.
                dayTime.setTimeInMillis(NoticeUtil.getTime(
                        mNoticeCheckUiLayer.check_timetext.getText().toString(),
                        "HH:mm", false));

                //确定日期
                Calendar mCalendar = Calendar.getInstance();
                // This set overload leaves seconds and milliseconds as they were, so choosing
                // 08:30 at 14:05:37 stores today 08:30:37 with the current milliseconds. That
                // moment can already be in the past.
                mCalendar.set(mCalendar.get(Calendar.YEAR),
                        mCalendar.get(Calendar.MONTH),
                        mCalendar.get(Calendar.DATE),
                        dayTime.get(Calendar.HOUR_OF_DAY),
                        dayTime.get(Calendar.MINUTE)
                );
                mNoticeCheckUiLayer.mNotice.setStart_time(mCalendar.getTimeInMillis());
                mNoticeCheckUiLayer.mNotice.setEvent_next(mCalendar.getTimeInMillis());

                //设置提醒内容
                mNoticeCheckUiLayer.mNotice.setNotice_content(mNoticeCheckUiLayer.check_contenttext.getText().toString());

                // runOperate runs first: it cancels the daily notice's action-1 alarm before the
                // row is written. onOperatedEnd then receives the thrown exception, or null on
                // success.
                ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {

                    @Override
                    public void onOperatedEnd(Exception e) {
                        // On failure the user sees a toast, but listeners are still told to
                        // refresh and the screen still closes.
                        if(e != null){
                            e.printStackTrace();
                            Toast.makeText(NoticeCheckActivity.this, "设定出错", Toast.LENGTH_SHORT).show();
                            EventCenter.post(new UpdateNoticeEvent());
                            finishWithAnimation(true);
                        }else{
                            //每日提醒开启时重新设定闹钟
                            if (NoticeData.getInstance().getNoticeEveryDay().getMmoofset() == 0) {
                                if (NoticeData.getInstance().reckonNextTime(mNoticeCheckUiLayer.mNotice) == -1)
                                    NoticeData.getInstance().sendAlarmIntent(mNoticeCheckUiLayer.mNotice,
                                            1);
                            }
                            MobclickAgent.onEvent(NoticeCheckActivity.this, "tixing25");
                            EventCenter.post(new UpdateNoticeEvent());
                            finishWithAnimation(true);
                        }
                    }

                    @Override
                    public void runOperate() throws Exception {
                        NoticeData.getInstance()
                                    .cancleAlarmIntent(NoticeData.getInstance().getNoticeEveryDay(),
                                    1);
                        DataCenter.update_db_im(mNoticeCheckUiLayer.mNotice);
                    }


                });

            }
            break;
            case R.id.notice_check_time: {
                MobclickAgent.onEvent(NoticeCheckActivity.this, "tixing21");
                // A new picker is created on each tap and replaces any earlier one held in pwTime.
                pwTime = new TimePopupWindow(this, TimePopupWindow.Type.HOURS_MINS);
                //时间选择后回调
                pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {

                    @Override
                    public void onTimeSelect(Date date) {
                        mNoticeCheckUiLayer.check_timetext.setText(NoticeUtil.getTime(date, "HH:mm"));
                    }
                });

                // The picker opens on the current time when the text is empty, and otherwise on
                // the time already entered.
                Date mDate = new Date();
                if (!mNoticeCheckUiLayer.check_timetext.getText().toString().isEmpty())
                    mDate.setTime(NoticeUtil.getTime(mNoticeCheckUiLayer.check_timetext.getText().toString(),
                            "HH:mm", false));
                pwTime.showAtLocation(mNoticeCheckUiLayer.check_timetext, Gravity.BOTTOM, 0, 0, mDate);
            }
            break;
            case R.id.notice_check_repeat:
                MobclickAgent.onEvent(NoticeCheckActivity.this, "tixing22");
                mNoticeCheckUiLayer.EditRepeatTime();
                break;
            case R.id.notice_check_content:
                MobclickAgent.onEvent(NoticeCheckActivity.this, "tixing23");
                mNoticeCheckUiLayer.editContent();
                break;
        }
    }


}
