/*
 * Feeds the controller eight fixed progress values, 0.1 up to 1.0: playMovie sends the first at
 * once and playUnit chains the rest, so isPlaying stays true until cur reaches sum.
 */
package com.altarix.mobile.kdjz.modules.RecordsLine;

import android.os.Handler;

/**
 * 伪进度动画
 */
public class FakeProgressAnimator {
    public float progresses[] = {0.1f, 0.2f, 0.3f, 0.5f,0.7f, 0.8f, 0.9f, 1.0f};
    public int cur = 0;
    public int sum = 0;
    private boolean mIsPlaying;
    public RecordDetailsController recordDetailsController;
    public FakeProgressAnimator(RecordDetailsController recordDetailsController) {
        this.recordDetailsController = recordDetailsController;
    }

    public boolean isPlaying() {

        return cur < sum;
    }
    //播放首帧
    public void playMovie() {
        cur = 0;
        sum = progresses.length;
        recordDetailsController.updateSyncProgress(progresses[cur++], true);
        playUnit();
    }

    //播放小单元
    public void playUnit() {
        // The Handler binds to the calling thread's Looper; each post waits a random 0 to 500 ms,
        // sends one value and reschedules itself until cur reaches sum.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (cur < sum) {
                    recordDetailsController.updateSyncProgress(progresses[cur++], true);
                    playUnit();
                }
            }
        }, (long) (500 * Math.random()));
    }
}
