/*
 * Stand-in for the SwitchLayout library (com.tandong.swichlayout.SwitchLayout): slides an
 * activity's root view in from the right or out to the right with android.view.animation,
 * finishing the activity after the slide out when asked.
 */
package com.tandong.swichlayout;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;

public class SwitchLayout {

    /** The root view of the activity's content, or null while no content is set. */
    public static View getRootView(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null || content.getChildCount() == 0) {
            return null;
        }
        return content.getChildAt(0);
    }

    public static Animation getSlideFromRight(Activity activity, boolean closeActivity, Interpolator interpolator) {
        return slide(activity, 1f, 0f, closeActivity, interpolator);
    }

    public static Animation getSlideToRight(Activity activity, boolean closeActivity, Interpolator interpolator) {
        return slide(activity, 0f, 1f, closeActivity, interpolator);
    }

    /** from/to are in widths of the root view; with closeActivity the activity finishes at the end. */
    private static Animation slide(final Activity activity, float from, float to, final boolean closeActivity,
                                   Interpolator interpolator) {
        View root = getRootView(activity);
        if (root == null) {
            if (closeActivity) {
                activity.finish();
            }
            return null;
        }
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(BaseAnimViewS.animDuration);
        animation.setInterpolator(interpolator != null ? interpolator : new DecelerateInterpolator());
        // The root stays where the slide out left it until the activity is gone.
        animation.setFillAfter(closeActivity);
        if (closeActivity) {
            // Timed on the main looper rather than on the drawing of the animation, so the
            // activity finishes even when its window is not drawn.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            }, BaseAnimViewS.animDuration);
        }
        root.startAnimation(animation);
        return animation;
    }
}
