/*
 * Adds a "无" button to the time picker. Both "无" and the submit path go through tell(), which
 * hands the picked time and an advance label to the listener. The advance wheel's start label is
 * stored in advance when the window is built.
 */
package com.altarix.mobile.kdjz.modules.Notice.Dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.pickerview.lib.ScreenInfo;

import java.text.ParseException;
import java.util.Date;

/**
 * TimePopupWindow with the advance wheel ("提前0天" .. "提前一周") beside the time wheels, and a
 * "无" button for no reminder. The listener gets the picked time and one of the labels
 * NoticeData.getAdvanceTime(String) knows: "无" or the advance wheel's label.
 */
public class AdvanceTimePopupWindow extends TimePopupWindow {

    private static final String NO_ADVANCE = "无";

    private OnTimeSelectListener timeSelectListener;

    /**
     * @param advanceTime label the advance wheel opens at; null or "无" keep its first item
     */
    public AdvanceTimePopupWindow(Context context, TimePopupWindow.Type type, String advanceTime) {
        super(context, R.layout.time_popup_window);
        // Builds the wheels in the inflated layout's timepicker view.
        wheelTime = new WheelTime(rootView.findViewById(R.id.timepicker), type, true);
        // The context must be an Activity, or this cast throws.
        wheelTime.screenheight = new ScreenInfo((Activity) context).getHeight();
        // The label the advance wheel opens on.
        advance = advanceTime;

        View btnNone = rootView.findViewById(R.id.btnNone);
        btnNone.setVisibility(View.VISIBLE);
        btnNone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports no reminder, then closes the window itself.
                tell(NO_ADVANCE);
                dismissWithAnim();
            }
        });
    }

    @Override
    protected void onSubmit() {
        tell(wheelTime.getAdvance());
    }

    /**
     * Without a listener nothing is reported. If getPickedTime throws ParseException, the trace is
     * printed and the listener is not called.
     */
    private void tell(String info) {
        if (timeSelectListener != null) {
            try {
                timeSelectListener.onTimeSelect(getPickedTime(), info);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, String info);
    }
}
