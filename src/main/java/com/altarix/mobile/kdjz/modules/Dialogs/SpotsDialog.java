/*
 * Shows a modal loading dialog. onCreate reads the style attributes and adds spotCount round views
 * to the progress row. onStart waits for layout and then startSpots gives each spot a repeating
 * left-to-right slide, each one later than the last. onStop cancels the slides. Text can be set
 * before or after the dialog is created.
 */
package com.altarix.mobile.kdjz.modules.Dialogs;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.R;

import java.util.ArrayList;

/**
 * Modal loading dialog: a message above a row of spots that keep crossing from left to right.
 * Title text, its appearance, spot colour and count come from the Dialog attributes of the
 * SpotsDialogDefault style.
 */
public class SpotsDialog extends AlertDialog {

    private static final int SPOT_SIZE_DP = 8;
    /**
     * Time in ms for one crossing. Spot i starts i*150 ms after the first, so with five spots the
     * last starts at 600 ms.
     */
    private static final long CROSS_DURATION = 1500;
    private static final long SPOT_DELAY = 150;

    private CharSequence text;
    private TextView txtTitle;
    private FrameLayout progress;
    private int spotColor;
    private int spotCount;
    /**
     * Holds the running slides so stopSpots can cancel every one of them.
     */
    private final ArrayList<Animator> animators = new ArrayList<Animator>();

    public SpotsDialog(Context context) {
        super(context, R.style.SpotsDialogDefault);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spots_dialog);
        setCanceledOnTouchOutside(false);

        txtTitle = (TextView) findViewById(R.id.spots_dialog_title);
        progress = (FrameLayout) findViewById(R.id.spots_dialog_progress);

        // Reads from the dialog context's theme, which is SpotsDialogDefault. Defaults are the
        // spots_dialog_color resource and 5 spots.
        TypedArray a = getContext().obtainStyledAttributes(R.styleable.Dialog);
        int appearance = a.getResourceId(R.styleable.Dialog_DialogTitleAppearance, 0);
        if (appearance != 0) {
            txtTitle.setTextAppearance(getContext(), appearance);
        }
        // Text given through setText before onCreate wins over the style's text.
        if (text == null) {
            text = a.getText(R.styleable.Dialog_DialogTitleText);
        }
        spotColor = a.getColor(R.styleable.Dialog_DialogSpotColor, getContext().getResources().getColor(R.color.spots_dialog_color));
        spotCount = a.getInt(R.styleable.Dialog_DialogSpotCount, 5);
        a.recycle();

        txtTitle.setText(text);
        int size = Helper.dip2px(getContext(), SPOT_SIZE_DP);
        for (int i = 0; i < spotCount; i++) {
            View spot = new View(getContext());
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(spotColor);
            spot.setBackgroundDrawable(dot);
            // Waits out of sight, left of the row, until its crossing starts.
            spot.setTranslationX(-size);
            progress.addView(spot, new FrameLayout.LayoutParams(size, size, android.view.Gravity.CENTER_VERTICAL));
        }
    }

    public void setText(String text) {
        this.text = text;
        // Before onCreate there is no view yet, so the text is only stored and onCreate applies
        // it.
        if (txtTitle != null) {
            txtTitle.setText(text);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The width the spots cross is known once the row is laid out.
        progress.post(new Runnable() {
            @Override
            public void run() {
                startSpots();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopSpots();
    }

    private void startSpots() {
        // Clears earlier slides so a second start never runs two sets. The posted runnable may run
        // after dismiss, hence the isShowing check.
        stopSpots();
        if (!isShowing()) {
            return;
        }
        int width = progress.getWidth();
        for (int i = 0; i < progress.getChildCount(); i++) {
            View spot = progress.getChildAt(i);
            // Slides from a spot's own width left of the row to the row width. For a 300 px row
            // and 8 px spots, that is -8 to 300.
            ObjectAnimator move = ObjectAnimator.ofFloat(spot, "translationX", -spot.getLayoutParams().width, width);
            move.setDuration(CROSS_DURATION);
            move.setInterpolator(new AccelerateDecelerateInterpolator());
            // Start delay only applies to the first run, so the gaps between spots stay fixed as
            // they repeat.
            move.setRepeatCount(ValueAnimator.INFINITE);
            move.setStartDelay(i * SPOT_DELAY);
            move.start();
            animators.add(move);
        }
    }

    private void stopSpots() {
        for (Animator animator : animators) {
            animator.cancel();
        }
        animators.clear();
    }
}
