/*
 * Plays a two-phase flip on a container. The first phase fades the container out, shrinks it and
 * folds it shut with a closing RotateEffect. When that phase ends, its end callback hides topView,
 * shows bottomView and starts the second phase. The second phase fades the container in, grows it
 * back and unfolds it with an opening RotateEffect. Each phase lasts `time`, so a full flip takes
 * about twice that, and highScale is handed to RotateEffect unchanged.
 */
package com.altarix.mobile.kdjz.UIComponents.MyRotate;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

public class MyRotateAnimation {

	/**
	 * 翻转效果动画
	 * */
	public static void Animation(final ViewGroup viewGroup,final View topView,
			final View bottomView, long time,int highScale,final AnimationListener listener) {
		// Starts only the first phase and returns at once; the view swap and the second phase
		// follow later from that phase's end callback.
		viewGroup.startAnimation(myRoteAnimation1(viewGroup,topView,bottomView,time,highScale,listener));
	}

	/**
	 * 向下翻转效果
	 */
	private static AnimationSet myRoteAnimation1(final ViewGroup viewGroup,final View topView,
			final View bottomView, final long time,final int highScale,final AnimationListener listener) {
		AnimationSet animationSet = new AnimationSet(true);
		AlphaAnimation alphaAnimation1 = new AlphaAnimation(1.0f, 0.7f);
		// The fade is split in two: 1.0 to 0.7 over the first 70% of the time, then 0.7 to 0 over
		// the last 30%; with time 1000 that is 0–700 ms and 700–1000 ms.
		alphaAnimation1.setDuration((long) (time * 0.7));
		alphaAnimation1.setFillEnabled(true);
		animationSet.addAnimation(alphaAnimation1);
		AlphaAnimation alphaAnimation2 = new AlphaAnimation(0.7f, 0.0f);
		alphaAnimation2.setStartOffset((long) (time * 0.7));
		alphaAnimation2.setFillEnabled(true);
		// Fill-before is off so that during the first 700 ms this second fade does not impose its
		// starting alpha, leaving the first fade in control.
		alphaAnimation2.setFillBefore(false);
		alphaAnimation2.setDuration((long) (time * 0.3));
		animationSet.addAnimation(alphaAnimation2);
		// Closing mode folds the view toward its vertical centre line; fill-after holds the folded
		// shape until the second phase replaces it.
		RotateEffect rotateEffect = new RotateEffect(true,highScale);
		rotateEffect.setDuration(time);
		rotateEffect.setFillAfter(true);
		rotateEffect.setInterpolator(new AccelerateInterpolator(4.0f));
		animationSet.addAnimation(rotateEffect);
		// 设置缩小动画
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.85f, 1.0f,
				0.85f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		// Shrinks to 85% about the view's centre over the whole phase.
		scaleAnimation.setDuration(time);
		scaleAnimation.setInterpolator(new AccelerateInterpolator(4.0f));
		animationSet.addAnimation(scaleAnimation);
		// The caller's listener is not attached here; it is carried through to the second phase
		// instead.
		animationSet.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Swapping before the second phase starts means only bottomView is seen unfolding;
				// GONE also takes topView out of layout.
				topView.setVisibility(View.GONE);
				bottomView.setVisibility(View.VISIBLE);
				// 翻页进入
				viewGroup.startAnimation(myRoteAnimation2(viewGroup,topView,bottomView,time,highScale,listener));
				
			}
		});
		return animationSet;
	}

	/**
	 * 反转效果
	 */
	private static AnimationSet myRoteAnimation2(ViewGroup viewGroup,View topView,View bottomView,long time,int highScale,AnimationListener listener) {
		// Mirrors the first phase: it fades from 0 to 1 over 90% of the time (900 ms for 1000),
		// unfolds in opening mode and scales from 0.85 back to 1.
		AnimationSet animationSet = new AnimationSet(true);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation.setDuration((long) (time * 0.9));
		alphaAnimation.setInterpolator(new DecelerateInterpolator(4.0f));
		animationSet.addAnimation(alphaAnimation);
		RotateEffect rotateEffect = new RotateEffect(false,highScale);
		rotateEffect.setDuration(time);
		rotateEffect.setFillAfter(true);
		rotateEffect.setInterpolator(new DecelerateInterpolator(4.0f));
		animationSet.addAnimation(rotateEffect);
		// 设置放大动画
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.85f, 1.0f, 0.85f,
				1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(time);
		scaleAnimation.setInterpolator(new DecelerateInterpolator(4.0f));
		animationSet.addAnimation(scaleAnimation);
		// The caller's listener sees only this phase, so its onAnimationStart fires midway through
		// the flip and its onAnimationEnd fires when the flip is complete.
		animationSet.setAnimationListener(listener);
		return animationSet;
	}
}
