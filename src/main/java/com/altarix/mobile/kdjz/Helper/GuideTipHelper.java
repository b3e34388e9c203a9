/*
 * Decides whether first-use guide tips stored as GuideTip rows should appear, shows them on an
 * Activity's views and marks them as read. A tip is shown only if it is untriggered and its
 * prerequisite tip is missing or already triggered. The closeAll switch, true by default, hides
 * every tip unless the caller forces one. Pulsing animators are stored in the tip view's tag so
 * that the click handler or setGuideTipOver can cancel them when the tip is dismissed.
 */
package com.altarix.mobile.kdjz.Helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.altarix.mobile.kdjz.Models.GuideTip;

import java.util.ArrayList;

public class GuideTipHelper {

	public static Context ctx;

	public static boolean closeAll = true;

	public static GuideTip findGuideTip(long uuid) {
		return (GuideTip) DataCenter.findFirstByUuid_db(GuideTip.class, uuid);
	}

	/**
	 * 判断当前页面的提示是否激活，这里指的是有前置条件
	 */
	public static boolean isNeedShowTip(int tipId) {
		boolean isNeed = false;
		GuideTip guideTip = findGuideTip(tipId);
		if (guideTip != null) {
			// 该教程没触发
			if (guideTip.getIsTriggered() == 0) {
				// 前置教程是否存在
				GuideTip preTip = findGuideTip(guideTip.getPreGuideTipid());
				if (preTip == null ||
				// 前置教程已经触发
						(preTip != null && preTip.getIsTriggered() == 1)) {
					isNeed = true;
				}
			}
		}
		return isNeed;
	}

	/**
	 * Ids with no stored row are skipped. The result is true when at least one existing tip is not
	 * triggered, and false when none of the ids have a row. Prerequisites are not checked here.
	 */
	public static boolean isNeedShowTipByMany(int[] guideIds) {
		boolean isNeed = false;
		// 如果需要显示新手引导，那么其中至少有一项没有进行触发
		boolean isAllFinish = true;
		for (int i = 0; i < guideIds.length; i++) {
			GuideTip guideTip = findGuideTip(guideIds[i]);
			if (guideTip != null) {
				isAllFinish = false;
				if (guideTip.getIsTriggered() != 1) {
					isNeed = true;
				}
			}
		}
		if (isAllFinish) {
			isNeed = false;
		}
		return isNeed;
	}

	public static void readShowTip(int tipId) {
		readShowTip(tipId, 1);
	}

	/**
	 * A tip already at 1 is never rewritten, so it can't be reset here; any other status can later
	 * be overwritten.
	 */
	public static void readShowTip(int tipId, int readStatus) {
		GuideTip guideTip = findGuideTip(tipId);
		if (guideTip != null) {
			if (guideTip.getIsTriggered() != 1) {
				guideTip.setIsTriggered(readStatus);
				DataCenter.update_db(guideTip);
			}
		}
	}

	public static void setGuideTip(Activity container, int txtId,
			final int tipId, final int viewTipId, int clickId) {
		setGuideTip(container, txtId, tipId, viewTipId, clickId, true);
	}

	public static void setGuideTip(Activity container,

	int txtId, final int tipId, final int viewTipId, int clickId,
			boolean isShowAnimation) {
		setGuideTip(container, txtId, tipId, viewTipId, clickId,
				isShowAnimation, false);
	}

	/**
	 * 显示单个引导提示，点击后标记为已读并隐藏
	 */
	public static void setGuideTip(Activity container,

	int txtId, final int tipId, final int viewTipId, int clickId,
			boolean isShowAnimation, boolean isForceShow) {
		if (container != null) {
			// With closeAll set, only isForceShow can bring a tip up.
			if (isNeedShowTip(tipId) && (!closeAll || isForceShow)) {
				GuideTip guideTip = findGuideTip(tipId);
				((TextView) container.findViewById(txtId)).setText(guideTip
						.getDesc());
				final View tipContainer = container.findViewById(viewTipId);
				// Full alpha means no pulse is running yet; the animation below lowers the alpha,
				// so a repeat call won't start a second animator.
				if (tipContainer.getAlpha() == 1 && isShowAnimation) {
					tipContainer.setVisibility(View.VISIBLE);
					tipContainer.setAlpha(0);
					if (animations == null) {
						animations = new ArrayList<ObjectAnimator>();
					}
					// After a 1 s delay, fades between 0.2 and 1 every second, reversing forever
					// until it is cancelled.
					ObjectAnimator animator = ObjectAnimator.ofFloat(
							tipContainer, "alpha", .2f, 1f);
					animator.setRepeatMode(ObjectAnimator.REVERSE);
					animator.setRepeatCount(ObjectAnimator.INFINITE);
					animator.setStartDelay(1000);
					animator.setDuration(1000).start();
					tipContainer.setTag(animator);
				}

				container.findViewById(clickId).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								readShowTip(tipId);
								if (tipContainer.getTag() != null) {
									((ObjectAnimator) tipContainer.getTag())
											.cancel();
								}
								container.findViewById(viewTipId)
										.setVisibility(View.GONE);
							}
						});
			} else {
				if (container.findViewById(viewTipId) != null) {
					container.findViewById(viewTipId).clearAnimation();
					container.findViewById(viewTipId).setVisibility(View.GONE);
				}
			}
		}
	}

	public static ArrayList<ObjectAnimator> animations;

	/**
	 * Checks all ids on a background task via ThreadSqlOperateUtil, then in a second task loads
	 * the first id's text for display. The view is shown only when that load succeeds, without
	 * animation or a click handler.
	 */
	public static void setGuideTip(final Activity container, final int txtId,
			final int[] guideIds, final int viewTipId, int clickId,
			final boolean forceCheck) {
		ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
			boolean isNeedTip = false;

			@Override
			public void doInThread() throws Exception {
				isNeedTip = isNeedShowTipByMany(guideIds);
			}

			@Override
			public void onThreadEndCall(Exception e) {
				if (isNeedTip && (!closeAll || forceCheck)) {
					ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
						GuideTip tmpG;

						@Override
						public void doInThread() throws Exception {
							tmpG = findGuideTip(guideIds[0]);
						}

						@Override
						public void onThreadEndCall(Exception e) {
							if (e != null || tmpG == null) {
								return;
							}
							((TextView) container.findViewById(txtId))
									.setText(tmpG.getDesc());
							container.findViewById(viewTipId).setVisibility(
									View.VISIBLE);
						}
					});

				} else {
					if (container.findViewById(viewTipId) != null) {
						container.findViewById(viewTipId).clearAnimation();
						container.findViewById(viewTipId).setVisibility(
								View.GONE);
					}
				}
			}
		});

	}

	/**
	 * For dismissing from outside; v must be the tip view whose tag holds the animator, if there
	 * is one.
	 */
	public static void setGuideTipOver(View v, int tipId) {
		readShowTip(tipId);
		if (v.getTag() != null) {
			((ObjectAnimator) v.getTag()).cancel();
		}
		v.setVisibility(View.GONE);
	}
}
