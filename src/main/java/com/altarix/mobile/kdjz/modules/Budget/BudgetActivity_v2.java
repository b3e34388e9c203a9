/*
 * Screen showing the monthly budget, how much of it is left and a wave gauge of the remaining
 * share. updateNum reads the user's budget, then asynchronously loads records and record types and
 * hands the current month's spending to updateNumUI, which draws the numbers and the wave. The
 * edit button opens a number dialog whose OK passes the entered text to inputNum, which stores the
 * new budget in memory and refreshes the display. Back returns result code 1100 to the caller.
 */
package com.altarix.mobile.kdjz.modules.Budget;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.waveview.WaveView;
import com.altarix.mobile.kdjz.modules.Dialogs.NumberFloatInputDialog;

import java.util.List;

public class BudgetActivity_v2 extends BaseActivity {
    @ViewInject(R.id.budget_v2_circle_wave)WaveView viewWave;
    @ViewInject(R.id.budget_v2_txt_num)TextView txtYue;
    @ViewInject(R.id.budget_v2_txt_zongyusuan)TextView txtZongyusuan;
    @ViewInject(R.id.budget_v2_btn_edit)View btnEdit;
    private NumberFloatInputDialog dialog;
    private String contentInput = "";
    /**
     * Budget cached by updateNum; updateNumUI works from this copy, so the copy is only current
     * after updateNum runs.
     */
    private Double budgetMoney = 0.00;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.budget_v2);
        ViewUtils.inject(this);
        init();
    }
    public void init(){
        updateNum();
    }
    public void inputNum(String money){
        // The exact text 0.00 and negative numbers are refused with a toast; any other value is
        // saved on the user and the display is recomputed.
        if (!money.equals("0.00")){
            float num = Float.parseFloat(money);
            if (num < 0){
                Helper.showToast("请输入大于0的值哦!");
            }else {
                User u = DataCenter.getUser();
                u.setBudgetSum(Double.valueOf(money));
                DataCenter.update_mem(u);
                updateNum();
            }
        }else {
            Helper.showToast("请输入大于0的值哦!");
        }
    }
    public void updateNum(){
        budgetMoney = DataCenter.getUser().getBudgetSum();
        DataCenter.getRecordsDataOne(new DataCenter.OnFindAllHandler() {
            @Override
            public void onSuccess(final List records) {
                // Types are fetched only after the records arrive, so the month total has both; a
                // failure at either step leaves the display unchanged.
                DataCenter.getRecordTypesOne(new DataCenter.OnFindAllHandler() {
                    @Override
                    public void onSuccess(List curTypes) {
                        updateNumUI(DataCenter.getCurMonthMoney(records, DataCenter.getRecordTypesMapByIncome(curTypes, false)));
                    }

                    @Override
                    public void onFailure(Exception ex) {

                    }
                });
            }

            @Override
            public void onFailure(Exception ex) {

            }
        });
    }
    public void updateNumUI(double cost){
        // Remaining is budget minus cost; with a budget of 2000 and a cost of 500 it is 1500, and
        // the wave fills to (int)(100 * 1500 / 2000) = 75.
        Double numM = budgetMoney - cost;
        txtZongyusuan.setText(Helper.formatNumber(budgetMoney));
        // A zero budget shows 0 left and sets the remainder to 0, so the gauge then takes the
        // non-negative branch and shows 0.
        if (budgetMoney != 0.00){
            txtYue.setText(Helper.formatNumber(numM));
        }else{
            txtYue.setText(Helper.formatNumber(0));
            numM = 0.00;
        }
        if (!(numM < 0)) {
            viewWave.setColor(0xDD11A2E3, 0xFF39B3E5);
            if (budgetMoney != 0.00){
                viewWave.setProgress((int)(100 * (numM / budgetMoney)));
            } else {
                viewWave.setProgress(0);
            }
        }else{
            // Overspending, for example a cost of 2500 against 2000, gives -500 and draws a small
            // red wave at 5 instead of a negative fill.
            viewWave.setProgress(5);
            viewWave.setColor(0xFFFF0000, 0xAAFF0000);
        }
        // The wave animation is stopped 700 ms after each update.
        viewWave.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewWave.setIsStopAnimation(true);
            }
        }, 700);
    }
    public void onBtnEditClick(View view){
        dialog = new NumberFloatInputDialog(this, Helper.formatNumber(budgetMoney));
        dialog.setTitleTxt("月预算");
        dialog.setOnOkClickHandler(new NumberFloatInputDialog.OnOkClickHandler() {
            @Override
            public void onClick() {
                inputNum(dialog.getContent());
            }
        });
        dialog.show();
    }
    public void backBtnClick(View view){
        onBackPressed();
    }
    @Override
    public void onBackPressed() {
        new IntentController(this){
            @Override
            public void CanDO() {
                Intent intent = new Intent();
                // Code 1100 is set before finishing so the calling activity receives it in its
                // result callback.
                setResult(1100, intent);
                finishWithAnimation(true);
            }
        };
    }
}
