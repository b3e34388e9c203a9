/*
 * Shows grouped spending rows as a list in a supplied layout. Each row has a record-type icon, a
 * label with that row's percentage of a given total, a progress bar and the raw summed amount.
 * update stores the rows, the type list and the total, rebuilds every row view, then fills each
 * one through updateItem. updateItem and getTypeByUui read the fields that update sets, so update
 * must run before either is called.
 */
package com.altarix.mobile.kdjz.modules.Report.BooksSingle;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.lidroid.xutils.db.table.DbModel;
import com.altarix.mobile.kdjz.BaseClass.BaseController;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ResManager;

import java.util.ArrayList;
import java.util.List;

public class ReportRecordsList extends BaseController {
    public List<DbModel> mList;
    LinearLayout contianer;
    List<View> items;
    private List<RecordType> mListRt;
    private Double moneySum;

    public ReportRecordsList(Activity aty, LinearLayout container) {
        super(aty);
        contianer = container;
    }

    /**
     * Scans the whole type list, so with duplicate uuids the last match wins. Returns null when no
     * type matches.
     */
    public RecordType getTypeByUui(long uui) {
        RecordType typs = null;
        for (int i = 0; i < mListRt.size(); i++) {
            if (mListRt.get(i).getUuid() == uui) {
                typs = mListRt.get(i);
            }
        }
        return typs;
    }

    public void update(List<DbModel> mList, List<RecordType> mListRt, Double moneySum) {
        this.mList = mList;
        this.mListRt = mListRt;
        this.moneySum = moneySum;
        // Clears the old rows first so repeated updates replace the list rather than append to it.
        contianer.removeAllViews();
        if (items != null)
            items.clear();
        items = new ArrayList<View>();
        for (int i = 0; i < this.mList.size(); i++) {
            View item = mAty.getLayoutInflater()
                    .inflate(R.layout.report_rt_month_unit, null);
            items.add(item);
            contianer.addView(item);

            updateItem(i, items.get(i));
        }
        contianer.invalidate();
    }

    public void updateItem(int i, View item) {
        DbModel db = mList.get(i);
        ImageView rtImg = (ImageView) item
                .findViewById(R.id.report_rt_month_unit_img);
        TextView rtName = (TextView) item
                .findViewById(R.id.report_rt_month_unit_txt_content);
        RoundCornerProgressBar rtProgress = (RoundCornerProgressBar) item
                .findViewById(R.id.report_rt_month_unit_progress);
        TextView rtMoney = (TextView) item
                .findViewById(R.id.report_rt_month_unit_money);

        // The row's typeId column is matched against type uuids. With no match the icon is left as
        // it was and the label shows only the percentage.
        RecordType rt = getTypeByUui(db.getLong("typeId"));
        if (rt != null)
            rtImg.setImageResource(ResManager.getPayTypeIconResId(rt.getImgSrcId()).drawableId);
        // Share of the total, e.g. a row summing 25 against a total of 200 gives 0.125.
        Double portion = ((double) db.getFloat("sum(money)")) / moneySum;
        rtName.setText((rt != null ? rt.getTypeDesc() + " " : "") + Helper.formatNumberByLen(Double.valueOf(portion * 100), 1) + "%");
        // The int cast truncates, so 12.5 percent draws as 12.
        rtProgress.setProgress((int) (portion * 100));
        rtMoney.setText(String.valueOf(db.getFloat("sum(money)")));
    }
}
