/*
 * Runs a two-step set-up. The pattern view sends each finished drawing to onCodeInput. The first
 * drawing is kept in mFirstCode, and a matching second drawing saves the code, resets the
 * wrong-try count and finishes. A mismatch keeps the first drawing. Reset clears it and starts
 * over. Back goes through onBackPressed, which returns isSet false.
 */
package com.altarix.mobile.kdjz.modules.GestureLock;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.GestureLock.widget.GestureContentView;
import com.altarix.mobile.kdjz.UIComponents.GestureLock.widget.GestureDrawline;
import com.altarix.mobile.kdjz.common.Events.CloseUserCenterGestureButtonEvent;
import com.altarix.mobile.kdjz.event.EventCenter;

/**
 * Sets the gesture code: the pattern is drawn twice, and when both match it is stored in
 * GlobalConfig.gesturecode (where GestureLockEnterFragment reads it at the next start) with the
 * wrong-try count back at 0. Result 1000 carries "isSet"; leaving without a code also tells the
 * user centre to turn its switch back off.
 */
public class GestureLockEditActivity extends BaseActivity {

    private TextView mTextTip;
    private TextView mTextReset;
    private GestureContentView mGestureContentView;
    /**
     * The first drawing, null until it is made.
     */
    private String mFirstCode = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gesture_edit);

        mTextTip = (TextView) findViewById(R.id.gesture_edit_text_tip);
        mTextReset = (TextView) findViewById(R.id.gesture_edit_text_reset);
        findViewById(R.id.gesture_edit_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTextReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dropping the first drawing makes the next one count as the first again.
                mFirstCode = null;
                mTextReset.setVisibility(View.INVISIBLE);
                mTextTip.setText(R.string.setup_gesture_pattern);
            }
        });

        // Only the code-input callback acts here; the two check callbacks do nothing.
        mGestureContentView = new GestureContentView(this, false, "",
                new GestureDrawline.GestureCallBack() {
                    @Override
                    public void onGestureCodeInput(String inputCode) {
                        onCodeInput(inputCode);
                    }

                    @Override
                    public void checkedSuccess() {
                    }

                    @Override
                    public void checkedFail() {
                    }
                });
        mGestureContentView.setParentView((FrameLayout) findViewById(R.id.gesture_edit_container));
    }

    private void onCodeInput(String inputCode) {
        if (mFirstCode == null) {
            mFirstCode = inputCode;
            mGestureContentView.clearDrawlineState(0L);
            mTextTip.setText(R.string.setup_gesture_pattern_again);
            mTextReset.setVisibility(View.VISIBLE);
        } else if (mFirstCode.equals(inputCode)) {
            try {
                // The wrong-try count goes back to 0 along with the new code. On a DbException the
                // trace is printed and the steps below still run.
                GlobalConfig.setGestureCode(this, inputCode);
                GlobalConfig.setWrongGCodeNum(this, 0);
            } catch (DbException e) {
                e.printStackTrace();
            }
            Helper.showToast("手势密码设置成功");
            Intent intent = new Intent();
            intent.putExtra("isSet", true);
            setResult(1000, intent);
            finishWithAnimation(true);
        } else {
            // The second drawing differs: it shows as wrong and may be drawn again, or the first
            // one redone with reset.
            mGestureContentView.clearDrawlineState(1300L);
            mTextTip.setText(Html.fromHtml("<font color='#ff0000'>与上次绘制不一致，请重新绘制</font>"));
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("isSet", false);
        setResult(1000, intent);
        EventCenter.post(new CloseUserCenterGestureButtonEvent());
        super.onBackPressed();
    }
}
