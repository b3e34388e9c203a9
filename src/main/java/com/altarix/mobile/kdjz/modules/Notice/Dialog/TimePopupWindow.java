/*
 * Shows a full-screen popup of date/time wheels and hands the chosen date to a listener. The
 * public constructor builds the frame through the layout constructor, then puts a WheelTime over
 * the timepicker view. showAtLocation seeds the wheels from a Date before showing. A submit tap
 * reads them back through getPickedTime, which parses the wheel text with WheelTime.dateFormat.
 * Every button and the cover end in dismissWithAnim, and showAtLocation calls setPicker on
 * wheelTime, so a subclass built through the layout constructor must assign wheelTime before
 * showing.
 */
package com.altarix.mobile.kdjz.modules.Notice.Dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.PopupWindow;

import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.pickerview.lib.ScreenInfo;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * Full-screen popup with date/time wheels (which ones shows depends on the Type), a submit and a
 * cancel button and a cover that closes it. Submit hands the picked date and time to the listener.
 * The popup frame (buttons, cover, dismissWithAnim) is shared with AdvanceTimePopupWindow and
 * DoubleTimePopupWindow.
 */
public class TimePopupWindow extends PopupWindow implements View.OnClickListener {

    public enum Type {
        ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN
    }

    /**
     * The two tags let the one onClick tell submit from cancel; any view without the submit tag
     * only closes the popup.
     */
    protected static final String TAG_SUBMIT = "submit";
    protected static final String TAG_CANCEL = "cancel";
    protected Context context;
    protected View rootView;
    protected View coverView;
    /**
     * Null until the public constructor or a subclass assigns it; package-visible so classes in
     * this package can reach the wheels.
     */
    WheelTime wheelTime;
    /** Advance label the wheels open at (AdvanceTimePopupWindow); null leaves the advance wheel. */
    String advance;
    /**
     * Optional: when it is null, submit still closes the popup but reports nothing.
     */
    private OnTimeSelectListener timeSelectListener;

    public TimePopupWindow(Context context, Type type) {
        this(context, R.layout.time_popup_window);
        // rootView is already inflated by the layout constructor, so the timepicker is found here;
        // false is passed as isShowAdvanceSelector.
        wheelTime = new WheelTime(rootView.findViewById(R.id.timepicker), type, false);
        // The context must be an Activity, or this cast throws.
        wheelTime.screenheight = new ScreenInfo((Activity) context).getHeight();
    }

    /**
     * Builds the frame from a layout holding btnSubmit, btnCancel and cover_view: full screen,
     * transparent, sliding in, the cover fading in over 150 ms after 200 ms.
     */
    protected TimePopupWindow(Context context, int layoutId) {
        super(context);
        this.context = context;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.timepopwindow_anim_style);
        // Inflated without a parent, so the layout root's own size parameters are not applied and
        // the MATCH_PARENT window size governs it.
        rootView = LayoutInflater.from(context).inflate(layoutId, null);

        View btnSubmit = rootView.findViewById(R.id.btnSubmit);
        btnSubmit.setTag(TAG_SUBMIT);
        btnSubmit.setOnClickListener(this);
        View btnCancel = rootView.findViewById(R.id.btnCancel);
        btnCancel.setTag(TAG_CANCEL);
        btnCancel.setOnClickListener(this);

        coverView = rootView.findViewById(R.id.cover_view);
        // Counting from when the animation starts, the cover is fully opaque 350 ms later (200 ms
        // delay plus 150 ms fade).
        Animation anim = new AlphaAnimation(0f, 1f);
        anim.setDuration(150);
        anim.setStartOffset(200);
        coverView.setAnimation(anim);
        anim.start();
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithAnim();
            }
        });
        // Focusable, so the back key dismisses the window; that path calls dismiss directly and
        // skips dismissWithAnim.
        setFocusable(true);
        // A fully transparent window background, so only the layout's own cover and panel are
        // seen.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setContentView(rootView);
    }

    /**
     * Sets the wheels to the date (now when null) and shows the popup. Wheels the Type hides keep
     * that date, so the listener always gets a full date and time.
     */
    public void showAtLocation(View parent, int gravity, int x, int y, Date date) {
        // getInstance gives the current time; Calendar.MONTH is zero-based, so a date in March
        // passes 2 as the month to setPicker.
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        // The wheels are set before the window is shown, so the first frame already shows the
        // chosen values.
        wheelTime.setPicker(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), advance);
        update();
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * The cover is hidden at once, and the popup is dismissed 50 ms later.
     */
    public void dismissWithAnim() {
        // The cover vanishes at once instead of fading; dismiss is posted on the cover view, so it
        // runs on the main thread 50 ms later and the window's exit animation follows.
        coverView.setAlpha(0);
        coverView.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 50);
    }

    /** The date and time on the wheels. */
    protected Date getPickedTime() throws ParseException {
        // Throws ParseException when the wheel text does not match dateFormat; onSubmit catches
        // it, and the listener is then not called.
        return WheelTime.dateFormat.parse(wheelTime.getTime());
    }

    /** Submit gives the picked date to the listener and closes; cancel only closes. */
    @Override
    public void onClick(View v) {
        // A view with no tag gives null and is handled as cancel.
        String tag = (String) v.getTag();
        if (TAG_SUBMIT.equals(tag)) {
            onSubmit();
        }
        // Runs after onSubmit, so the listener gets the date while the popup is still showing.
        dismissWithAnim();
    }

    /**
     * Protected so subclasses can report their own picks; this version reports one date.
     */
    protected void onSubmit() {
        if (timeSelectListener != null) {
            try {
                timeSelectListener.onTimeSelect(getPickedTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    /**
     * Called on the main thread from the submit click.
     */
    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }
}
