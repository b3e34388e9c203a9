/*
 * Shows a bottom-anchored, full-width list of repeat intervals and records the one tapped. It
 * reuses the reminder lead-time dialog and row layouts, so Init looks up the same advance_* view
 * ids, and each row's date view is left as the item layout defines it. Init builds one row per
 * timeStr entry and checks the row equal to the saved label. A tap stores that label in
 * selectReTime and cancels the dialog.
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

public class SelectRepeatDialog extends BaseDialog {

    private Activity mContext;

    // 视图
    public LinearLayout viewGroup; // 提醒视图
    /**
     * Holds a display label from timeStr; an empty or unmatched value leaves no row checked.
     */
    public String selectReTime = ""; // 默认选中
    public String[] timeStr = new String[]{"不重复", "每天", "每周", "每月", "每三月"};

    public SelectRepeatDialog(Activity context) {
        super(context, R.style.dialog);
        mContext = context;

        // 定制dialog
        setContentView(R.layout.notice_advace_dialog);
        getWindow().setLayout(Helper.getDisplayWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * 根据保存的重复值，初始化
     */
    public void Init(String selectReTime) {
        // The argument must be non-null, since equals is called on it for every row.
        this.selectReTime = selectReTime;

        viewGroup = (LinearLayout) findViewById(R.id.advance_viewgroup);

        for (int i = 0; i < timeStr.length; i++) {
            View view = View.inflate(mContext, R.layout.notice_advance_item, null);
            final TextView time = (TextView) view.findViewById(R.id.advance_time);
            ImageView gouView = (ImageView) view.findViewById(R.id.advance_gou);
            TextView dataView = (TextView) view.findViewById(R.id.advance_data);
            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.advance_view);

            if (!selectReTime.equals(timeStr[i])) { // 对比传递过来的已选中，设置对号
                gouView.setVisibility(View.INVISIBLE);
            } else {
                gouView.setVisibility(View.VISIBLE);
            }
            time.setText(timeStr[i]);

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes via cancel(), so the choice is left in this public field
                    // instead of being returned.
                    SelectRepeatDialog.this.selectReTime = time.getText().toString();
                    cancel();
                }
            });

            viewGroup.addView(view);
        }
    }
}
