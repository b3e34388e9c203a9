/*
 * Shows a bottom-anchored, full-width list of reminder lead times and records which one the user
 * taps. The constructor sets up the window, and Init must then be called with the currently saved
 * label. Init builds one row per entry in timeSet's counterpart timeStr, checks the matching row
 * and attaches click handlers. A tap copies that row's label into selectAdvanceTime and cancels
 * the dialog, so the chosen value is read from that public field rather than returned.
 */
package com.altarix.mobile.kdjz.modules.Notice.Dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altarix.mobile.kdjz.BaseClass.BaseDialog;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.modules.Notice.NoticeUtil;

public class SelectAdvanceDialog extends BaseDialog {

    private Activity mContext;

    // 视图
    public LinearLayout viewGroup; // 提醒视图
    /**
     * Holds a display label from timeStr, not a code; an empty or unknown value leaves every row
     * unchecked.
     */
    public String selectAdvanceTime = ""; // 默认选中
    public String[] timeStr = new String[]{"不提醒", "默认", "提前15分钟", "提前30分钟", "提前1小时", "提前1天", "提前3天", "提前一周"};

    public SelectAdvanceDialog(Activity context) {
        super(context, R.style.dialog);
        mContext = context;

        // 定制dialog
        setContentView(R.layout.notice_advace_dialog);
        getWindow().setLayout(Helper.getDisplayWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * 根据保存的提前提醒值，初始化
     */
    public void Init(String selectAdvanceTime) {
        // The argument must be non-null, because it is the receiver of equals for each row below.
        this.selectAdvanceTime = selectAdvanceTime;

        viewGroup = (LinearLayout) findViewById(R.id.advance_viewgroup);

        for (int i = 0; i < timeStr.length; i++) {
            View view = View.inflate(mContext, R.layout.notice_advance_item, null);
            final TextView time = (TextView) view.findViewById(R.id.advance_time);
            ImageView gouView = (ImageView) view.findViewById(R.id.advance_gou);
            TextView dataView = (TextView) view.findViewById(R.id.advance_data);
            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.advance_view);

            if (!selectAdvanceTime.equals(timeStr[i])) { // 对比传递过来的已选中，设置对号
                // INVISIBLE keeps the check mark's space in the row layout, unlike GONE.
                gouView.setVisibility(View.INVISIBLE);
            } else {
                gouView.setVisibility(View.VISIBLE);
            }
            if (!timeStr[i].equals("默认")) { // 非默认项，取消对应日期的显示
                dataView.setVisibility(View.GONE);
            } else {// 设置当天默认时间
                dataView.setVisibility(View.VISIBLE);
                // Only the 默认 row shows a date, filled with today's time from NoticeUtil; every
                // other row hides that view entirely.
                dataView.setText(NoticeUtil.getTodayTime());
            }
            time.setText(timeStr[i]);

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelectAdvanceDialog.this.selectAdvanceTime = time.getText().toString();
                    cancel();
                }
            });

            viewGroup.addView(view);
        }
    }
}
