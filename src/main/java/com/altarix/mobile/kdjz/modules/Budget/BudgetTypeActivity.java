/*
 * Lets the user pick whether the budget is shown by day, week or month for the book given in the
 * "listbook" extra. onCreate loads the book and ticks its current type, with null or unknown types
 * falling back to month. Any click updates the in-memory choice through checkGouforType and then
 * goes through onBackPressed, which writes the book with DataCenter.update_db and closes the
 * screen whether the write succeeds or fails.
 */
package com.altarix.mobile.kdjz.modules.Budget;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.R;

public class BudgetTypeActivity extends BaseActivity implements View.OnClickListener {
    ImageView btn_back;
    LinearLayout btn_day;
    LinearLayout btn_week;
    LinearLayout btn_month;
    ImageView day_gou;
    ImageView week_gou;
    ImageView month_gou;
    Long bookUuid;
    ListBook mListbook;

    private void InitView() {
        btn_back = (ImageView) findViewById(R.id.budget_type_btn_back);
        btn_back.setOnClickListener(this);
        btn_day = (LinearLayout) findViewById(R.id.budget_type_btn_day);
        btn_day.setOnClickListener(this);
        btn_week = (LinearLayout) findViewById(R.id.budget_type_btn_week);
        btn_week.setOnClickListener(this);
        btn_month = (LinearLayout) findViewById(R.id.budget_type_btn_month);
        btn_month.setOnClickListener(this);
        day_gou = (ImageView) findViewById(R.id.budget_type_btn_day_gou);
        week_gou = (ImageView) findViewById(R.id.budget_type_btn_week_gou);
        month_gou = (ImageView) findViewById(R.id.budget_type_btn_month_gou);
    }

    /**
     * Hides all three ticks, then shows one and stores the matching type in mListbook, in memory
     * only. Any string other than "day" or "week" ends up as "month".
     */
    private void checkGouforType(String type){
        day_gou.setVisibility(View.INVISIBLE);
        week_gou.setVisibility(View.INVISIBLE);
        month_gou.setVisibility(View.INVISIBLE);
        int r = -1;
        switch (type){
            case "day":
                r = 0;
                break;
            case "week":
                r = 1;
                break;
            case "month":
                r = 2;
                break;
        }
        switch (r){
            case 0:
                day_gou.setVisibility(View.VISIBLE);
                mListbook.setList_budget_show("day");
                break;
            case 1:
                week_gou.setVisibility(View.VISIBLE);
                mListbook.setList_budget_show("week");
                break;
            case 2:
                month_gou.setVisibility(View.VISIBLE);
                mListbook.setList_budget_show("month");
                break;
            default:
                month_gou.setVisibility(View.VISIBLE);
                mListbook.setList_budget_show("month");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        new IntentController(this) {
            @Override
            public void CanDO() {
                // The book is saved on every exit, including the back arrow, where it still holds
                // its loaded or defaulted type. Both outcomes close the screen.
                DataCenter.update_db(mListbook, new DataCenter.OnSqlExecutedHandler() {
                    @Override
                    public void onFailure(Exception e) {
                        finishWithAnimation(true);
                    }

                    @Override
                    public void onSuccess() {
                        finishWithAnimation(true);
                    }
                });
            }
        };
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.budget_type_btn_day:
                checkGouforType("day");
                break;
            case R.id.budget_type_btn_week:
                checkGouforType("week");
                break;
            case R.id.budget_type_btn_month:
                checkGouforType("month");
                break;
        }
        // Reached for every click, including the back arrow, which matches no case above; so each
        // choice is saved and the screen closes right away.
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.budget_type_set);
        bookUuid = getIntent().getExtras().getLong("listbook");
        // The book must be loaded before checkGouforType runs, because that method writes the
        // chosen type into it.
        mListbook = DataCenter.findFirstByUuid_db(ListBook.class, bookUuid);
        InitView();
        if (mListbook.getList_budget_show() == null) {
            checkGouforType("");
        } else {
            checkGouforType(mListbook.getList_budget_show());
        }
    }
}
