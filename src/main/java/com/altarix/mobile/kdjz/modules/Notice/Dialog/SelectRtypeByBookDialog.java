/*
 * Lists one book's record types, limited to income or non-income, in a bottom-anchored dialog
 * sized to its rows, and records the type tapped. The constructor does all the work: it queries
 * DataCenter, computes the window height from the row count, sets the title and calls
 * InitListView. InitListView draws icon-and-description rows and checks the one whose uuid equals
 * selectTypeUuid. A tap stores that RecordType in selectRtype and cancels the dialog.
 */
package com.altarix.mobile.kdjz.modules.Notice.Dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.altarix.mobile.kdjz.BaseClass.BaseDialog;
import com.altarix.mobile.kdjz.BaseClass.Controller;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ResManager;

import java.util.ArrayList;

public class SelectRtypeByBookDialog extends BaseDialog {

    private Activity mContext;

    public ArrayList<RecordType> DataList; // 类型的数据（这里从传过来的参数listId获取）
    /**
     * Stays null until a row is tapped.
     */
    public RecordType selectRtype; // 保存的选中类型（点击条目后改变）
    public long selectTypeUuid; // 已经选中的类型uuid（初始化对比使用）
    public int isIncome = 0;

    // 视图
    public LinearLayout viewGroup;
    /**
     * 51 dp including the divider; overwritten with its pixel value in the constructor.
     */
    private int unitHeight = 50 + 1; // 单位item高度，含分割线的高度（后续根据像素密度算）

    public SelectRtypeByBookDialog(Activity context, String recordType, long listId, long selectTypeUuid, String dialogTitle) {
        super(context, R.style.dialog);
        mContext = context;
        setContentView(R.layout.notice_autotype_dialog);

        this.selectTypeUuid = selectTypeUuid;// 保存传过来的已选中的类别UUID

        // Any value other than exactly "income" selects non-income types; recordType must be
        // non-null.
        if (!recordType.equals("income")) {
            isIncome = 0;
        } else {
            isIncome = 1;
        }

        // 根据本的listId，去读取对应的类型，记得要去掉转账和账户变更，不能显示在自动类别中
        DataList = (ArrayList<RecordType>) DataCenter.findAll_db(Selector.from(RecordType.class)
                .where("list_id", "=", listId)
                .and("uuid", "!=", DataMocker.recordType_accountChange)
                .and("uuid", "!=", DataMocker.recordType_accountTransfer)
                .and("isIncoming", "=", isIncome)
                .and("list_id", "=", listId)
                .and("is_deleted", "=", 0));

        // 大小定制，列表高度超过屏幕高度减去150dp时，只展示到该高度
        unitHeight = Controller.dip2px(mContext, unitHeight);
        int maxHeight = Controller.getDisplayHeight(mContext) - Controller.dip2px(mContext, 150.0F);

        // Rows plus one title row. For example, if 51 dp becomes 102 px and the cap is 1620 px, 5
        // types need 612 px and fit, while 20 types need 2142 px and are clamped to 1620 px.
        int listHeight = unitHeight * (DataList.size() + 1); // 1就是标题的高度
        int dialogHeight = listHeight <= maxHeight ? listHeight : maxHeight;
        // With no matching types the window is one row tall, holding only the title.
        getWindow().setLayout(Helper.getDisplayWidth(), dialogHeight);
        getWindow().setGravity(Gravity.BOTTOM);

        // 标题这里不一样
        TextView titleView = (TextView) findViewById(R.id.title_name);
        titleView.setText(dialogTitle);

        InitListView();
    }

    /**
     * 刷新列表，重新设置勾选项
     */
    private void InitListView() {
        viewGroup = (LinearLayout) findViewById(R.id.autotype_viewgroup);

        // 避免重绘，先清空
        if (viewGroup.getChildCount() != 0) {
            viewGroup.removeAllViews();
        }

        for (int i = 0; i < DataList.size(); i++) {
            final RecordType recordType = DataList.get(i);
            View view = View.inflate(mContext, R.layout.notice_autotype_item, null);
            ImageView iconView = (ImageView) view.findViewById(R.id.autotype_icon);
            TextView nameView = (TextView) view.findViewById(R.id.autotype_typename);
            ImageView gouView = (ImageView) view.findViewById(R.id.autotype_gou);

            // Uuids are compared by value; GONE also frees the check mark's space in the row.
            if (recordType.getUuid() != selectTypeUuid) {
                gouView.setVisibility(View.GONE);
            } else {
                gouView.setVisibility(View.VISIBLE);
            }
            nameView.setText(DataList.get(i).getTypeDesc());

            iconView.setImageResource(ResManager.getPayTypeIconResId(DataList.get(i).getImgSrcId()).drawableId);

            // Captures the row's RecordType, so the tap yields the object itself rather than its
            // label.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectRtype = recordType;
                    cancel();
                }
            });

            viewGroup.addView(view);
        }
    }
}
