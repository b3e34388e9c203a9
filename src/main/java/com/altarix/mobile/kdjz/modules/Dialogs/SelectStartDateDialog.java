/*
 * Lets the user choose the month's start day: days 1 to 28, plus a final "月末" option stored as −1.
 * The constructor reads the current value from the user's active book, builds the option rows, and
 * scrolls to the current one. Each tap dims all rows, brightens the tapped one and records it in
 * curDate. The finish button writes curDate to every ListBook returned by the query, broadcasts a
 * ChangeDateStartEvent once the update reports success, and closes the dialog.
 */
package com.altarix.mobile.kdjz.modules.Dialogs;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.altarix.mobile.kdjz.BaseClass.BaseDialog;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.ChangeDateStartEvent;
import com.altarix.mobile.kdjz.event.EventCenter;

import java.util.ArrayList;
import java.util.List;

public class SelectStartDateDialog extends BaseDialog {

    /**
     * Row height in dp, converted with Helper.dip2px wherever a pixel offset is needed. It is a
     * public static field, so any change affects every instance.
     */
    public static int HEIGHT_UNIT = 51;
    public int curDate = 1;
    public LinearLayout unitCon;
    public List dateNum;
    public ScrollView scrollView;
    /**
     * One label per row: indices 0 to 27 hold days 1 to 28, and index 28 holds the month-end row.
     * clearOtherOptions dims every label in this list.
     */
    private ArrayList<TextView> txts;

    public SelectStartDateDialog(Context context) {
        super(context, R.style.dialog_little_black);
        setContentView(R.layout.config_select_qishiri);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(Helper.getDisplayWidth(), Helper.dip2px(300));
        getWindow().setWindowAnimations(R.style.dialogWindowAnimFade);
        this.scrollView = (ScrollView) this.findViewById(R.id.qishiri_scrollview);
        this.unitCon = (LinearLayout) this.findViewById(R.id.qishiri_container);
        // Entries are boxed Integers. Each day row's tag is read back as an Integer in the click
        // handler.
        dateNum = new ArrayList();
        for (int i = 0; i < 28; i++) {
            dateNum.add(i + 1);
        }
        // The initial selection comes from the book whose uuid matches the user's used book. This
        // expects such a book to exist, because its start date is read without a check.
        ListBook folio = (ListBook) DataCenter.findFirstByUuid_db(ListBook.class, DataCenter.getUser().getUsedBookUuid());
        curDate = folio.getDateStart();
        createUnits();
        // -1 表示月末，排在所有日期之后
        int targetY;
        // The offset is the row index times the row height. For example, day 5 at density 3 gives
        // 4 × 153 = 612px. Month-end uses index 28, so it gives 28 × 153 = 4284px.
        if (curDate == -1)
            targetY = dateNum.size() * Helper.dip2px(HEIGHT_UNIT);
        else
            targetY = (curDate - 1) * Helper.dip2px(HEIGHT_UNIT);
        final int finalTargetY = targetY;
        // The scroll is posted 100 ms later, so it runs after the constructor returns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, finalTargetY);
            }
        }, 100);

    }

    public void clearOtherOptions() {
        for (int i = 0; i < txts.size(); i++)
            txts.get(i).setAlpha(0.2f);
    }

    public void createUnits() {
        txts = new ArrayList<>();
        for (int i = 0; i < dateNum.size(); i++) {
            LinearLayout unit = (LinearLayout) View.inflate(this.getContext(), R.layout.config_select_qishiri_unit, null);
            TextView txt = (TextView) unit.findViewById(R.id.config_select_qishiri_unit_txt);
            txts.add(txt);
            txt.setText(dateNum.get(i) + "日");
            // Only the row equal to curDate is fully opaque; all others are set to 0.2 alpha. If
            // curDate is neither 1–28 nor −1, every row stays dimmed.
            if (curDate != (i + 1))
                txt.setAlpha(0.2f);
            else
                txt.setAlpha(1.0f);
            unit.setTag(dateNum.get(i));
            unit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clearOtherOptions();
                    TextView clickedTxt = (TextView) view.findViewById(R.id.config_select_qishiri_unit_txt);
                    clickedTxt.setAlpha(1.0f);
                    // Day rows take their value from the Integer tag. The month-end row has no tag
                    // and sets −1 directly instead.
                    curDate = (Integer) view.getTag();
                }
            });
            unitCon.addView(unit);
        }
        LinearLayout unit = (LinearLayout) View.inflate(this.getContext(), R.layout.config_select_qishiri_unit, null);
        TextView txt = (TextView) unit.findViewById(R.id.config_select_qishiri_unit_txt);
        txts.add(txt);
        txt.setText("月末");
        if (curDate != -1)
            txt.setAlpha(0.2f);
        else
            txt.setAlpha(1.0f);
        unit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearOtherOptions();
                TextView clickedTxt = (TextView) view.findViewById(R.id.config_select_qishiri_unit_txt);
                clickedTxt.setAlpha(1.0f);
                curDate = -1;
            }
        });
        unitCon.addView(unit);
        findViewById(R.id.config_select_txt_wancheng).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This query has no is_deleted filter, so every ListBook it returns gets the new
                // start date, not only the active one.
                List<ListBook> books = DataCenter.findAll_db(ListBook.class);
                for (int i = 0; i < books.size(); i++) {
                    books.get(i).setDateStart(curDate);
                }
                DataCenter.updateAll_db(books, true, true, new DataCenter.OnSqlExecutedHandler() {
                    @Override
                    public void onSuccess() {
                        // Listeners are notified only from the success handler, and they receive
                        // the value that was written.
                        EventCenter.post(new ChangeDateStartEvent(curDate));
                    }

                    @Override
                    public void onFailure(Exception e) {

                    }
                });
                // The dialog is cancelled in the same click that starts the update, without
                // waiting for either handler to run.
                end();
            }
        });
    }

    public void end() {
        this.cancel();
    }
}
