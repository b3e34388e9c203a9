/*
 * Lets the user create or edit a notice through a form, then validate it and save it. Taps on the
 * form rows open pickers or dialogs owned by NoticeAddUiLayer, and the picked values are written
 * back into its text views. The confirm button builds a Notice from that UI layer and checks it.
 * It then stores the notice on a single SQL task, and the task's end callback sends the alarm,
 * posts UpdateNoticeEvent and finishes the screen. The shared onClickOk flag ties confirm and back
 * together: once either one sets it, later saves and back presses do nothing. Each click logs an
 * analytics event whose key depends on whether the layer is in edit mode.
 */
package com.altarix.mobile.kdjz.modules.Notice;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.GlobalContext;
import com.altarix.mobile.kdjz.Helper.CacheUtil;
import com.altarix.mobile.kdjz.Helper.DataBase;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.SqlOperateSingleThread;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Models.Notice;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.UpdateNoticeEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.modules.Notice.Dialog.AdvanceTimePopupWindow;
import com.altarix.mobile.kdjz.modules.Notice.Dialog.TimePopupWindow;
import com.altarix.mobile.kdjz.modules.Notice.UiLayer.NoticeAddUiLayer;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Date;

/**
 * Every clickable row reports to this activity's onClick, which routes by view id, so onCreate
 * must build the UI layer and attach the listeners before any tap is handled.
 */
public class NoticeAddActivity extends BaseActivity implements View.OnClickListener {
    private NoticeAddUiLayer mNoticeAddUiLayer;
    private NoticeData noticeData;
    private DbUtils db;
    public CacheUtil cacheUtil;
    /**
     * Both picker fields are replaced by a fresh popup on each tap of their row, and they are kept
     * as fields so onBackPressed can close whichever one is still showing.
     */
    public TimePopupWindow pwTime;
    public AdvanceTimePopupWindow pwATime;
    /**
     * 是否点击过确定按钮
     */
    public boolean onClickOk = false;

    /**
     * Reads the view fields of mNoticeAddUiLayer, so it is only valid after that layer has been
     * constructed in onCreate.
     */
    private void setOnClick() {
        mNoticeAddUiLayer.notice_name.setOnClickListener(this);
        mNoticeAddUiLayer.notice_time.setOnClickListener(this);
        mNoticeAddUiLayer.notice_retime.setOnClickListener(this);
        mNoticeAddUiLayer.notice_money.setOnClickListener(this);
        mNoticeAddUiLayer.notice_type.setOnClickListener(this);
        mNoticeAddUiLayer.notice_back.setOnClickListener(this);
        mNoticeAddUiLayer.notice_ok.setOnClickListener(this);
        mNoticeAddUiLayer.notice_rtype.setOnClickListener(this);
        mNoticeAddUiLayer.notice_account.setOnClickListener(this);
        mNoticeAddUiLayer.notice_book.setOnClickListener(this);
        mNoticeAddUiLayer.notice_add_transin.setOnClickListener(this);
        mNoticeAddUiLayer.notice_add_transout.setOnClickListener(this);
        mNoticeAddUiLayer.notice_add_repeat.setOnClickListener(this);

    }

    /**
     * Back first closes an open date picker, then an open advance-time picker, and leaves the
     * screen only when neither is showing. It does not leave if confirm has already set onClickOk,
     * so a back press during a save is swallowed and the save callback does the finishing.
     */
    @Override
    public void onBackPressed() {
        if ((pwTime != null) && (pwTime.isShowing())) {
            pwTime.dismissWithAnim();
        } else if ((pwATime != null) && pwATime.isShowing()) {
            pwATime.dismissWithAnim();
        } else if (!onClickOk) {
            onClickOk = true;
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // The label lets the nested auto-record checks abort the whole click with break
        // clickSwitch, skipping the save, while a plain break only leaves the inner switch and
        // goes on to save.
        clickSwitch:
        switch (view.getId()) {
            case R.id.notice_add_back:
                if (mNoticeAddUiLayer.isEditMode) {
                    MobclickAgent.onEvent(this, "tixing17");
                } else {
                    MobclickAgent.onEvent(this, "tixing40");
                }
                onBackPressed();
                break;
            case R.id.notice_add_ok:
                final Notice noticeItem = mNoticeAddUiLayer.creatNotice();
                // Checks run in order and the first failure shows a toast and saves nothing. Both
                // time checks are skipped when the alert offset is "no". For example, a start time
                // one hour in the past with any other offset fails here, even if the name is
                // empty.
                if ((noticeItem.getStart_time() < System.currentTimeMillis()) && !noticeItem.getAlert_offset().equals("no")) {//到期时间小于当前时间
                    Toast.makeText(this, "到期时间必须大于当前时间", Toast.LENGTH_SHORT).show();
                } else if ((noticeItem.getAlarmTime() < System.currentTimeMillis()) && !noticeItem.getAlert_offset().equals("no")) {//通知时间小于当前时间
                    Toast.makeText(this, "提醒时间必须大于当前时间", Toast.LENGTH_SHORT).show();
                } else if ((noticeItem.getNotice_name() == null) || "".equals(noticeItem.getNotice_name())) {//没有填写名称
                    Toast.makeText(this, "你还没有输入名称", Toast.LENGTH_SHORT).show();
                } else if (NoticeUtil.getTime(mNoticeAddUiLayer.notice_time_text.getText().toString(), "yyyy年MM月dd日", false) == 0) {//没有设置到期时间
                    Toast.makeText(this, "你还没有输入到期时间", Toast.LENGTH_SHORT).show();
                } else if ((noticeItem.getNotice_content() == null) || "".equals(noticeItem.getNotice_content())) {//没有输入金额
                    Toast.makeText(this, "你还没有输入金额", Toast.LENGTH_SHORT).show();
                } else if ((Double.valueOf(noticeItem.getNotice_content()) == 0) && (noticeItem.getIs_auto_record() == 1)) {//金额为零
                    Toast.makeText(this, "自动记账金额不能为0", Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("debug", "ok1");
                    if (noticeItem.getIs_auto_record() == 1) {//自动记账
                        // Extra checks apply only to auto-record notices, and they depend on the
                        // chosen bookkeeping type. Any selectType other than the three listed
                        // passes straight to the save.
                        switch (mNoticeAddUiLayer.selectType) {//判断自动记账的记账类型
                            case "income"://收入
                            case "expend"://支出
                                // For income and expense, the account, the book and the record
                                // type must each differ from NoticeAddUiLayer.DEFAULT_VALUE, and
                                // they are checked in that order.
                                if (mNoticeAddUiLayer.selectAcountId == NoticeAddUiLayer.DEFAULT_VALUE) {//判断账户
                                    Toast.makeText(this, "你还没有选择账户", Toast.LENGTH_SHORT).show();
                                    break clickSwitch;
                                }
                                if (mNoticeAddUiLayer.selectBookId == NoticeAddUiLayer.DEFAULT_VALUE) {//判断账本
                                    Toast.makeText(this, "你还没有选择账本", Toast.LENGTH_SHORT).show();
                                    break clickSwitch;
                                }
                                if (mNoticeAddUiLayer.selectRecordTypeId == NoticeAddUiLayer.DEFAULT_VALUE) {//判断记账类型
                                    Toast.makeText(this, "你还没有选择类型", Toast.LENGTH_SHORT).show();
                                    break clickSwitch;
                                }

                                break;
                            case "transfer"://转账
                                if (mNoticeAddUiLayer.selectInAcountId == NoticeAddUiLayer.DEFAULT_VALUE) {
                                    Toast.makeText(this, "你还没有选择转入账户", Toast.LENGTH_SHORT).show();
                                    break clickSwitch;
                                }
                                if (mNoticeAddUiLayer.selectOutAcountId == NoticeAddUiLayer.DEFAULT_VALUE) {
                                    Toast.makeText(this, "你还没有选择转出账户", Toast.LENGTH_SHORT).show();
                                    break clickSwitch;
                                }
                                // Even when both transfer accounts are chosen, the same id on both
                                // sides is rejected. The case has no break because it is the last
                                // case of the switch.
                                if (mNoticeAddUiLayer.selectOutAcountId == mNoticeAddUiLayer.selectInAcountId) {
                                    Toast.makeText(this, "转出账户与转入账户不能相同", Toast.LENGTH_SHORT).show();
                                    break clickSwitch;
                                }
                        }
                    }
                    // Guards against a second confirm tap queuing a second insert or update while
                    // the first task is pending. The flag is never cleared, so after this point
                    // the screen always finishes, whether the save succeeds or fails.
                    if (!onClickOk) {
                        onClickOk = true;
                        Log.d("debug", "ok2");
                        // runOperate does the database write, and onOperatedEnd then receives the
                        // exception it threw, or null on success.
                        ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
                            @Override
                            public void onOperatedEnd(Exception error) {
                                Log.d("debug", "ok6");
                                if (error != null) {
                                    Log.d("debug", "ok8");
                                    error.printStackTrace();
                                    // A failed write is only printed and the screen closes, so no
                                    // alarm, message or update event is sent and the user gets no
                                    // toast.
                                    finishWithAnimation();
                                } else {
                                    Log.d("debug", "ok7");
                                    NoticeData.getInstance().sendAlarmIntent(noticeItem, 1);//添加或修改成功后发送Alarm
                                    // sendMessage runs only for newly added notices, while the
                                    // alarm and the update event are sent for both adds and edits.
                                    if (!mNoticeAddUiLayer.isEditMode) {
                                        NoticeData.sendMessage(noticeItem, 0);
                                        Log.d("debug", "ok10");
                                    }
                                    EventCenter.post(new UpdateNoticeEvent());
                                    if (!mNoticeAddUiLayer.isEditMode) {
                                        MobclickAgent.onEvent(NoticeAddActivity.this, "tixing41");
                                    } else {
                                        MobclickAgent.onEvent(NoticeAddActivity.this, "tixing18");
                                    }
                                    Log.d("debug", "ok9");
                                    finishWithAnimation();
                                }
                            }

                            @Override
                            public void runOperate() throws Exception {
                                Log.d("debug", "ok3");
                                // A uuid of 0 marks a notice that has not been stored yet, so it
                                // gets a new id from Helper.uuid() and is inserted. Any other uuid
                                // updates the existing row, which is how edit mode saves over the
                                // original.
                                if (noticeItem.getUuid() == 0) {
                                    noticeItem.setUuid(Helper.uuid());//生成唯一识别码
                                    DataCenter.insert_db_im(noticeItem);
                                    Log.d("debug", "ok5");
                                } else {
                                    DataCenter.update_db_im(noticeItem);
                                    Log.d("debug", "ok4");
                                }
                            }
                        });
                    }
                }
                break;
            case R.id.notice_add_name:
                mNoticeAddUiLayer.editName();
                if (mNoticeAddUiLayer.isEditMode) {
                    MobclickAgent.onEvent(this, "tixing4");
                } else {
                    MobclickAgent.onEvent(this, "tixing27");
                }
                break;
            case R.id.notice_add_time:
                if (mNoticeAddUiLayer.isEditMode) {
                    MobclickAgent.onEvent(this, "tixing5");
                } else {
                    MobclickAgent.onEvent(this, "tixing28");
                }
                // The chosen date is written back in the pattern yyyy年MM月dd日, the same pattern the
                // confirm check uses to parse the label.
                pwTime = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
                pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        mNoticeAddUiLayer.notice_time_text.setText(NoticeUtil.getTime(date, "yyyy年MM月dd日"));
                    }
                });
                // The picker opens on today's date, unless the label already holds a date, in
                // which case it opens on that date.
                Date timeBase = Calendar.getInstance().getTime();
                if (!mNoticeAddUiLayer.notice_time_text.getText().toString().isEmpty()) {
                    timeBase.setTime(NoticeUtil.getTime(mNoticeAddUiLayer.notice_time_text.getText().toString(), "yyyy年MM月dd日", true));
                }
                // 显示时间选择对话框
                pwTime.showAtLocation(mNoticeAddUiLayer.notice_time_text, Gravity.BOTTOM, 0, 0, timeBase);
                break;
            case R.id.notice_add_retime:
                if (mNoticeAddUiLayer.isEditMode) {
                    MobclickAgent.onEvent(this, "tixing7");
                } else {
                    MobclickAgent.onEvent(this, "tixing30");
                }
                // The advance label holds either "HH:mm/info" or the bare choice 无, and
                // advanceTime is the part after the slash, used to preselect the popup. For
                // "08:30/abc" it is "abc". For 无 the split gives one element, so splits[1] throws
                // and the catch falls back to splits[0], which is 无. For an empty label the
                // defaults give null.
                Date aTimeBase = Calendar.getInstance().getTime();
                String splits[] = {null, null};
                if (!mNoticeAddUiLayer.notice_add_advance.getText().toString().isEmpty()) {
                    aTimeBase.setTime(NoticeUtil.getTime(mNoticeAddUiLayer.notice_add_advance.getText().toString(), "HH:mm", false));
                    splits = mNoticeAddUiLayer.notice_add_advance.getText().toString().split("/");
                }
                String advanceTime = null;
                try {
                    advanceTime = splits[1];
                } catch (Exception e) {
                    advanceTime = splits[0];
                }
                pwATime = new AdvanceTimePopupWindow(this, TimePopupWindow.Type.HOURS_MINS, advanceTime);
                pwATime.setOnTimeSelectListener(new AdvanceTimePopupWindow.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, String info) {
                        // Writes the label in the same "HH:mm/info" form that the retime branch
                        // later splits on '/'. The 无 choice is stored alone, with no time.
                        if (info.equals("无")) {
                            mNoticeAddUiLayer.notice_add_advance.setText(info);
                        } else {
                            mNoticeAddUiLayer.notice_add_advance.setText(NoticeUtil.getTime(date, "HH:mm") + "/" + info);
                        }
                    }
                });
                pwATime.showAtLocation(mNoticeAddUiLayer.notice_add_advance, Gravity.BOTTOM, 0, 0, aTimeBase);

                break;
            case R.id.notice_add_repeat:
                if (mNoticeAddUiLayer.isEditMode) {
                    MobclickAgent.onEvent(this, "tixing6");
                } else {
                    MobclickAgent.onEvent(this, "tixing29");
                }
                mNoticeAddUiLayer.EditRepeatTime();
                break;
            case R.id.notice_add_money:
                if (mNoticeAddUiLayer.isEditMode) {
                    MobclickAgent.onEvent(this, "tixing8");
                } else {
                    MobclickAgent.onEvent(this, "tixing31");
                }
                mNoticeAddUiLayer.editMonet();
                break;
            case R.id.notice_add_type:
                if (mNoticeAddUiLayer.isEditMode) {
                    MobclickAgent.onEvent(this, "tixing10");
                } else {
                    MobclickAgent.onEvent(this, "tixing33");
                }
                mNoticeAddUiLayer.EditAutoType();
                break;
            case R.id.notice_add_account:
                mNoticeAddUiLayer.ShowSelectAccountDialog("record");
                if (mNoticeAddUiLayer.isEditMode) {
                    MobclickAgent.onEvent(this, "tixing15");
                } else {
                    MobclickAgent.onEvent(this, "tixing38");
                }
                break;
            case R.id.notice_add_book:
                mNoticeAddUiLayer.editListbook();
                if (mNoticeAddUiLayer.isEditMode) {
                    MobclickAgent.onEvent(this, "tixing14");
                } else {
                    MobclickAgent.onEvent(this, "tixing37");
                }
                break;
            case R.id.notice_add_rtype:
                // The dialog title is built around the current text of the type label, so it
                // follows whichever type was last chosen.
                mNoticeAddUiLayer.EditRecordType("选择" + mNoticeAddUiLayer.notice_add_typetext.getText().toString() + "类别");
                if (mNoticeAddUiLayer.isEditMode) {
                    MobclickAgent.onEvent(this, "tixing16");
                } else {
                    MobclickAgent.onEvent(this, "tixing39");
                }
                break;
            // Both transfer rows reuse the account dialog and differ only in the mode string
            // passed to it. These two rows log no analytics event.
            case R.id.notice_add_transout:
                mNoticeAddUiLayer.ShowSelectAccountDialog("transferOut");
                break;
            case R.id.notice_add_transin:
                mNoticeAddUiLayer.ShowSelectAccountDialog("transferIn");
                break;
            default:
                break;
        }

    }

    /**
     * Sets the layout before building NoticeAddUiLayer, whose view fields setOnClick then uses, so
     * this order must be kept.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_add_activity);
        cacheUtil = new CacheUtil(this, "NoticeAddActivity");
        mNoticeAddUiLayer = new NoticeAddUiLayer(this);
        setOnClick();
        // A failure to give NoticeData the application context is only printed, and creation
        // carries on.
        try {
            NoticeData.setContext(GlobalContext.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        noticeData = NoticeData.getInstance();
        db = DataBase.getInstance();
        // Starts every new instance with no confirm or exit recorded, so both confirm and back are
        // enabled again.
        onClickOk = false;
    }

    /**
     * Clears the cache that onCreate opened under the name "NoticeAddActivity", so values cached
     * on this screen do not outlive it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cacheUtil.clearCache();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
