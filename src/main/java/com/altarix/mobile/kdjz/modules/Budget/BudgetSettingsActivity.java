/*
 * Lets the user edit a book's budget settings: the display type label (opening
 * BudgetTypeActivity), the monthly amount through a number dialog, and whether the budget is
 * shown. The book's uuid comes from the "listbook" intent extra in onCreate. The book itself is
 * reloaded in every onResume, so changes made in BudgetTypeActivity appear on return. Each
 * successful save posts UpdataBudgetEvent so BudgetActivity_v3 recomputes its gauges.
 */
package com.altarix.mobile.kdjz.modules.Budget;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.SlipButton2;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceXh;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceZh;
import com.altarix.mobile.kdjz.common.Events.UpdataBudgetEvent;
import com.altarix.mobile.kdjz.common.IntentCustom.BudgetTypeIntent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.modules.Dialogs.NumberFloatInputDialog;

public class BudgetSettingsActivity extends BaseActivity implements View.OnClickListener {
    View view;
    private ImageView back;
    private SlipButton2 slipButton;
    private LinearLayout budget_show;
    private TextViewTypeFaceXh budget_show_text;
    private LinearLayout budget_month;
    private TextViewTypeFaceZh budget_month_text;
    private long bookUuid;
    private NumberFloatInputDialog dialog;
    private ListBook listBook;
    private String budget_type;
    public EditText txt;

    private void InitView() {
        back = (ImageView) findViewById(R.id.budget_setting_back);
        back.setOnClickListener(this);
        budget_show = (LinearLayout) findViewById(R.id.budget_setting_budgetshow);
        budget_show.setOnClickListener(this);
        budget_show_text = (TextViewTypeFaceXh) findViewById(R.id.budget_setting_budgetshow_text);
        budget_month = (LinearLayout) findViewById(R.id.budget_setting_monthbudget);
        budget_month.setOnClickListener(this);
        budget_month_text = (TextViewTypeFaceZh) findViewById(R.id.budget_setting_monthbudget_text);
        slipButton = (SlipButton2) findViewById(R.id.budget_setting_slipbtn);
        // The slip-button layout is inflated into the SlipButton2 itself, and its knob image and
        // "on" background are handed to Init.
        View view = View.inflate(this, R.layout.silp_button, slipButton);
        ImageView img = (ImageView) view.findViewById(R.id.iv_btn);
        LinearLayout bg = (LinearLayout) view.findViewById(R.id.bg_on);
        slipButton.Init(this, img, bg);
    }

    /**
     * A missing book closes the screen before any widget is filled.
     */
    private void InitData() {
        listBook = DataCenter.findFirstByUuid_db(ListBook.class, bookUuid);
        if (listBook == null) {
            finishWithAnimation(false);
            return;
        }
        // Maps the stored show type to its label. A null or unknown value shows the month label,
        // which is also what BudgetTypeActivity stores in that case.
        if (listBook.getList_budget_show() != null) {
            switch (listBook.getList_budget_show()) {
                case "day":
                    budget_type = "日预算";
                    break;
                case "week":
                    budget_type = "周预算";
                    break;
                case "month":
                    budget_type = "月预算";
                    break;
                default:
                    budget_type = "月预算";
                    break;
            }
        } else {
            budget_type = "月预算";
        }
        budget_show_text.setText(budget_type);

        budget_month_text.setText(Helper.formatNumber(listBook.getList_rate_budget()));

        // The switch is on when the budget is shown. The state is set before this call attaches
        // the listener, so it is not saved back.
        slipButton.setCheckNoAnimation(!listBook.getIsHideBudget());
        slipButton.SetOnChangedListener(new SlipButton2.OnChangedListener() {
            @Override
            public void OnChanged(final boolean CheckState) {
                // The hide flag is stored as 1 when switched off and 0 when switched on.
                listBook.setList_budget_ishide(!CheckState ? 1 : 0);
                DataCenter.update_db(listBook, new DataCenter.OnSqlExecutedHandler() {
                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(BudgetSettingsActivity.this, "更新预算出错", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess() {
                        if (!CheckState) {
                            Toast.makeText(BudgetSettingsActivity.this, "预算已关闭", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(BudgetSettingsActivity.this, "预算已开启", Toast.LENGTH_SHORT).show();
                        }
                        // Posted only after the database write succeeds, so the budget screen
                        // reloads saved data.
                        EventCenter.post(new UpdataBudgetEvent());
                    }
                });
            }
        });
    }



    /**
     * Receives the dialog's text. "0.00" and negative values are rejected with a toast, and
     * nothing is saved.
     */
    public void inputNum(String msg){
        if (msg.equals("0.00")) {
            Helper.showToast("请输入大于0的值哦!");
        } else {
            if(Float.parseFloat(msg) < 0){
                Helper.showToast("请输入大于0的值哦!");
                return;
            }
            Double edit_budget_monetextCount = 0.0;
            try {
                // If parsing fails, the budget falls back to 0.0 rather than aborting.
                edit_budget_monetextCount = Double.valueOf(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Both the budget and the rate budget get the same value, for example "1500" sets both
            // to 1500.0, and the rate name is set to the book's currency.
            listBook.setList_budget(edit_budget_monetextCount);
            listBook.setList_rate_budget(edit_budget_monetextCount);
            listBook.setList_budget_ratename(listBook.getUsedCurrency());

            DataCenter.update_db(listBook, new DataCenter.OnSqlExecutedHandler() {
                @Override
                public void onFailure(Exception e) {
                    Logger.d(e.toString());
                    Toast.makeText(BudgetSettingsActivity.this, "更新预算出错", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess() {
                    budget_month_text.setText(Helper.formatNumber(listBook.getList_rate_budget()));
                    EventCenter.post(new UpdataBudgetEvent());
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        new IntentController(this) {
            @Override
            public void CanDO() {
                finishWithAnimation(true);
            }
        };
    }

    public void onBtnEditClick() {

        // The dialog opens pre-filled with the current formatted budget; OK passes its text to
        // inputNum.
        dialog = new NumberFloatInputDialog(this, Helper.formatNumber(listBook.getList_rate_budget()));
        dialog.setTitleTxt("月预算");
        dialog.setOnOkClickHandler(new NumberFloatInputDialog.OnOkClickHandler() {
            @Override
            public void onClick() {
                inputNum(dialog.getContent());
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.budget_setting_back:
                onBackPressed();
                break;
            case R.id.budget_setting_budgetshow:
                new BudgetTypeIntent(this, bookUuid).start();
                break;
            case R.id.budget_setting_monthbudget:
                onBtnEditClick();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.budget_setting);
        // Only the uuid is read here; loading the book is left to onResume.
        bookUuid = getIntent().getExtras().getLong("listbook");
        InitView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        InitData();
    }
}
