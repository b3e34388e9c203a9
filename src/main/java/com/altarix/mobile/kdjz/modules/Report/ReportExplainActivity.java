/*
 * Shows the report explanation screen. The on-screen back button calls onBackPressed, which, like
 * the system back key, closes the screen with an animation through IntentController's CanDO.
 */
package com.altarix.mobile.kdjz.modules.Report;

import android.os.Bundle;
import android.view.View;

import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.R;

public class ReportExplainActivity extends BaseActivity {

    @Override
    public void onBackPressed() {
        // Building the IntentController replaces the default back handling; the screen closes from
        // CanDO.
        new IntentController(this) {
            @Override
            public void CanDO() {
                finishWithAnimation(true);
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reportexplain_activity);
        findViewById(R.id.report_explain_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
