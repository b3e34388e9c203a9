/*
 * Shows a bottom-anchored, full-width list of the three entry kinds (income, expense, transfer)
 * and records the one tapped. After construction, Init builds one row per typeStr entry and pairs
 * it by index with the icon in iconIds. It checks the row whose label equals the saved type.
 * Tapping a row stores its label in selectType and cancels the dialog, leaving the result in that
 * field.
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

public class SelectAutoTypeDialog extends BaseDialog {

    private Activity mContext;

    // 视图
    public LinearLayout viewGroup; // 分类的视图
    public String selectType = ""; // 选中的类型
    public String[] typeStr = new String[]{"收入", "支出", "转账"};
    /**
     * Parallel to typeStr: entry i supplies the icon for label i, so both arrays must keep the
     * same length and order.
     */
    public int[] iconIds = new int[]{R.drawable.shouru, R.drawable.zhichu, R.drawable.zhuanzhang_2};

    public SelectAutoTypeDialog(Activity context) {
        super(context, R.style.dialog);
        mContext = context;

        // 定制dialog
        setContentView(R.layout.notice_autotype_dialog);
        getWindow().setLayout(Helper.getDisplayWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * 根据保存的类型，初始化
     */
    public void Init(String selectType) {
        this.selectType = selectType;

        viewGroup = (LinearLayout) findViewById(R.id.autotype_viewgroup);

        for (int i = 0; i < typeStr.length; i++) {
            View view = View.inflate(mContext, R.layout.notice_autotype_item, null);
            final TextView typename = (TextView) view.findViewById(R.id.autotype_typename);
            ImageView gouView = (ImageView) view.findViewById(R.id.autotype_gou);
            ImageView iconView = (ImageView) view.findViewById(R.id.autotype_icon);
            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.autotype_view);

            // The saved type must be non-null; the check mark shows only on an exact label match,
            // and INVISIBLE keeps its space in the row.
            if (!selectType.equals(typeStr[i])) { // 对比传递过来的已选中，设置对号
                gouView.setVisibility(View.INVISIBLE);
            } else {
                gouView.setVisibility(View.VISIBLE);
            }
            typename.setText(typeStr[i]);
            iconView.setImageResource(iconIds[i]);

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the label back from the row's TextView, which holds typeStr[i], so the
                    // stored value matches the strings Init compares against.
                    SelectAutoTypeDialog.this.selectType = typename.getText().toString();
                    cancel();
                }
            });

            viewGroup.addView(view);
        }
    }
}
