/*
 * Shows a bottom dialog that displays an amount and takes input from a NewKeyboard calculator.
 * Both Activity constructors call init at once. init builds a NewKeyboard whose result callback
 * copies each result into txt and whose OK callback calls the caller's handler and then dismisses.
 * A starting value other than "" or "0.00" is pushed into NewKeyboard's static calculator state.
 * getContent reads txt and returns "0.00" when it is empty.
 */
package com.altarix.mobile.kdjz.modules.Dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.view.Gravity;
import android.widget.TextView;

import com.altarix.mobile.kdjz.BaseClass.BaseDialog;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.AutofitView.AutofitTextViewZh;
import com.altarix.mobile.kdjz.modules.NewKeyboard;

public class NumberFloatInputDialog extends BaseDialog {

    public AutofitTextViewZh txt;
    private String hint = "";
    /**
     * "0.00" means no starting value: init then leaves the text empty, so the hint shows, and does
     * not seed the calculator.
     */
    private String defaultContent = "0.00";
    private Activity mCtx;
    private NewKeyboard keyboard_rebuild;
    private String titleStr = "";
    private OnOkClickHandler handler;


    public NumberFloatInputDialog(Activity ctx, String content, String hint) {
        super(ctx, R.style.dialog);
        mCtx = ctx;
        defaultContent = content;
        // init replaces this keyboard with one that has callbacks attached.
        keyboard_rebuild = new NewKeyboard(mCtx);
        this.hint = hint;
        init();
    }

    public NumberFloatInputDialog(Activity ctx, String content) {
        super(ctx, R.style.dialog);
        mCtx = ctx;
        defaultContent = content;
        keyboard_rebuild = new NewKeyboard(mCtx);
        init();
    }

    public NumberFloatInputDialog(Context context, int theme) {
        super(context, theme);
    }

    protected NumberFloatInputDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public String getContent() {

        // Empty text maps to "0.00", so a caller gets "0.00" rather than "" when nothing was
        // entered.
        return (!txt.getText().toString().equals("")) ? txt.getText().toString() : "0.00";
    }

    public void init() {
        setContentView(R.layout.number_float_input_dialog);

        // Full screen width and a fixed height of 274dp, anchored to the bottom by the next line.
        getWindow().setLayout(mCtx.getResources().getDisplayMetrics().widthPixels, Helper.dip2px(274));
        getWindow().setGravity(Gravity.BOTTOM);

        ((TextView) findViewById(R.id.number_float_input_txt_title)).setText(titleStr);

        txt = (AutofitTextViewZh) findViewById(R.id.number_float_input_txt_num);
        txt.setHintTextColor(0xFFBCBCBC);
        // An empty hint falls back to showing "0.00" as the hint.
        if (!hint.equals("")) {
            txt.setHint(hint);
        } else {
            txt.setHint("0.00");
        }
        if (!defaultContent.equals("0.00")) {
            txt.setText(defaultContent);
        }


        keyboard_rebuild = new NewKeyboard(mCtx, new NewKeyboard.newKeyboardCallBack() {

            @Override
            public void onOkCallBack(String result) {
                // The handler runs before dismiss, while txt still holds the last calculator
                // result, so it can read getContent.
                if (handler != null) {
                    handler.onClick();
                }
                dismiss();
            }
        }, new NewKeyboard.showResultCallBack() {
            @Override
            public void onShowResultCallBack(String result) {
                txt.setText(result);
            }
        });
        // Seed the calculator with a non-default starting value
        if (!defaultContent.equals("") && !defaultContent.equals("0.00") && defaultContent != null) {
            // For content "12.50" the calculator starts from 12.50 and isFromOutside is set. Both
            // are static on NewKeyboard, so they are shared by every keyboard instance.
            NewKeyboard.initCalculator(defaultContent);
            NewKeyboard.isFromOutside = true;
        }


    }

    /**
     * Changes the stored title and the view that shows it, so setContentView must already have
     * run.
     */
    public void setTitleTxt(String title) {
        titleStr = title;
        ((TextView) findViewById(R.id.number_float_input_txt_title)).setText(title);
    }

    public void setOnOkClickHandler(OnOkClickHandler onOkClickHandler) {
        handler = onOkClickHandler;
    }

    public interface OnOkClickHandler {
        public void onClick();
    }
}
