/*
 * Implements a sliding on/off switch: a knob ImageView slides across a track while the "on"
 * background LinearLayout stretches behind it. Init must be called first to hand over the context
 * and both child views; the track and knob sizes are read from dimension resources on the first
 * touch or setCheck call. onTouch turns a quick tap or a horizontal drag of 40 px or more into a
 * 150 ms ButtonAnimation. The new state reaches choose, and the listener, only once the gesture
 * has ended and the animation has finished.
 */
package com.altarix.mobile.kdjz.UIComponents;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.altarix.mobile.kdjz.BaseClass.IntentController;

import altarix.com.uilibrary.R;

public class SlipButton2 extends LinearLayout implements View.OnTouchListener {
    private OnChangedListener ChgLsn;
    //item的layout
    private View view;
    //页面context
    private Context context;
    //选中背景的LinearLayout
    private LinearLayout bg_on;
    //按钮的iv
    private ImageView iv_btn;
    //是否选中，默认为false
    private boolean choose = false;
    /**
     * Target state of the animation started last; ACTION_UP, ACTION_CANCEL and onAnimationEnd copy
     * it into choose and report it.
     */
    private boolean Nochoose = false;
    private float NowX;
    private float NowY;
    private float DownX;
    private float DownY;
    private float UpX;
    private float UpY;
    //控制是否直接选中
    private boolean isUp = false;
    private boolean isCancel = false;
    //初始化宽高
    private int btn_Width;
    private int fl_Width;
    private int fl_Height;
    private float Max;
    /**
     * Time of ACTION_DOWN; a release within 200 ms of it counts as a tap.
     */
    private long time;
    /**
     * False while an animation runs; drags, taps and setAnimation are ignored until onAnimationEnd
     * sets it back, so only one animation plays at a time.
     */
    private boolean isAniComple = true;
    private boolean isfrist = true;
    private boolean isSetListen = false;

    /**
     * Max is how far the knob travels, the track width minus the knob width, e.g. a 100 px track
     * and a 40 px knob give 60 px.
     */
    private void initdata() {
        if (isfrist == true) {
            isfrist = false;
            fl_Width = (int) (context.getResources().getDimension(R.dimen.slipbutton_bg_width));
            fl_Height = (int) context.getResources().getDimension(R.dimen.slipbutton_bg_height);
            btn_Width = (int) context.getResources().getDimension(R.dimen.slipbutton_btn_width);
            Max = fl_Width - btn_Width;
        }
    }

    public SlipButton2(Context context) {
        super(context);
    }

    public SlipButton2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean GetCheck() {
        return choose;
    }

    /**
     * 完成控件初始化
     *
     * @param context 页面context
     */
    public void Init(Context context, ImageView iv_btn, LinearLayout bg_on) {
        this.context = context;
        this.bg_on = bg_on;
        this.iv_btn = iv_btn;
        bg_on.setLayoutParams(new RelativeLayout.LayoutParams((int) btn_Width, (int) fl_Height));
        this.iv_btn.setX(0);
        setOnTouchListener(this);
    }

    public void SetOnChangedListener(OnChangedListener l) {
        isSetListen = true;
        ChgLsn = l;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // Starts a gesture by clearing the release flags and recording where and when the
            // finger went down, inside the CanDO callback of an IntentController created here.
            case MotionEvent.ACTION_DOWN: {
                new IntentController(context) {
                    @Override
                    public void CanDO() {
                        initdata();
                        isAniComple = true;
                        isUp = false;
                        isCancel = false;
                        DownX = event.getX();
                        DownY = event.getY();
                        time = System.currentTimeMillis();
                    }
                };
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                Log.d("debug", "ACTION_MOVE" + event.getX() + "---" + event.getY());
                NowX = event.getX();
                NowY = event.getY();
                if (isAniComple) {
                    // The drag is measured from DownX, which onAnimationEnd moves to the latest
                    // position; e.g. down at x=10 and moved to x=55 gives 45, so an off switch
                    // starts sliding on. A drag toward the current state does nothing.
                    if (NowX - DownX >= 40 && choose == false) {
                        Log.d("debug", "Right");
                        setAnimation(true);
                    }
                    if (NowX - DownX <= -40 && choose == true) {
                        Log.d("debug", "Left");
                        setAnimation(false);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                Log.d("debug", "ACTION_UP" + event.getX() + "---" + event.getY());
                isUp = true;
                // A tap starts the toggle, and onAnimationEnd commits it because isUp is already
                // set. After a slower drag, a finished animation's target is committed here; one
                // still running is committed by onAnimationEnd.
                if (System.currentTimeMillis() - time <= 200 && isAniComple) {
                    setAnimation(!choose);
                } else {
                    if (isAniComple) {
                        if (choose != Nochoose) {
                            if (isSetListen) {
                                ChgLsn.OnChanged(Nochoose);
                            }
                            choose = Nochoose;
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                Log.d("debug", "ACTION_CANCEL" + event.getX() + "---" + event.getY());
                isCancel = true;
                // A cancelled gesture follows the same tap and commit rules as a release.
                if (System.currentTimeMillis() - time <= 200 && isAniComple) {
                    setAnimation(!choose);
                } else {
                    if (isAniComple) {
                        if (choose != Nochoose) {
                            if (isSetListen) {
                                ChgLsn.OnChanged(Nochoose);
                            }
                            choose = Nochoose;
                        }
                    }
                }
                break;
            }
        }
        // Returning true keeps the rest of the gesture coming to this listener.
        return true;
    }

    /**
     * Stores isCheck in Nochoose as the target and plays the animation; the call does nothing
     * while another animation runs.
     */
    public void setAnimation(boolean isCheck) {
        if (isAniComple) {
            Log.d("debug", "setAnimation");
            isAniComple = false;
            Nochoose = isCheck;
            AnimationSet animationSet = new AnimationSet(true);
            ButtonAnimation translateAnimation = new ButtonAnimation(isCheck);
            translateAnimation.setDuration(150);// 动画的执行时间
            translateAnimation.setFillAfter(true);//不回到起始位置
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // During a drag the result waits for ACTION_UP; once the finger is up or the
                    // gesture cancelled it is committed here. Moving DownX makes a further drag
                    // count from where this animation ended.
                    isAniComple = true;
                    if (isUp || isCancel) {
                        if (choose != Nochoose) {
                            if (isSetListen) {
                                ChgLsn.OnChanged(Nochoose);
                            }
                            choose = Nochoose;
                        }
                    }
                    isUp = false;
                    DownX = NowX;
                    DownY = NowY;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            animationSet.addAnimation(translateAnimation);
            startAnimation(animationSet);
        }
    }

    /**
     * Both choose and Nochoose are set before animating, so onAnimationEnd finds them equal and
     * the listener is not called.
     */
    public void setCheck(Boolean bool) {
        initdata();
        if (bool != choose) {
            Nochoose = bool;
            choose = bool;
            setAnimation(bool);
        }

    }

    /**
     * Jumps to the end layout: off makes the background knob-wide with the knob at 0, on makes it
     * Max + btn_Width wide with the knob at Max. The listener is not called.
     */
    public void setCheckNoAnimation(Boolean bool) {
        initdata();
        if (bool != choose) {
            Nochoose = bool;
            choose = bool;
            if (bool == false) {
                bg_on.setLayoutParams(new RelativeLayout.LayoutParams((int) btn_Width, (int) fl_Height));
                iv_btn.setX(0);
            } else {
                bg_on.setLayoutParams(new RelativeLayout.LayoutParams((int) Max + btn_Width, (int) fl_Height));
                iv_btn.setX(Max);
            }
        }
    }

    public interface OnChangedListener {
        public void OnChanged(boolean checkState);
    }

    class ButtonAnimation extends Animation {
        private boolean isCheck;

        public ButtonAnimation(boolean isCheck) {
            this.isCheck = isCheck;
        }

        /**
         * The knob moves linearly between 0 and Max. Turning off, the background shrinks twice as
         * fast, e.g. with Max 60 and btn_Width 40 at t=0.25 it is 30+40=70 px wide while the knob
         * is at 45.
         */
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            if (isCheck == false) {
//                左边缩，右边不动
                float v = 1;
                if (interpolatedTime <= 0.5) {
                    v = interpolatedTime * 2;
                }
                bg_on.setLayoutParams(new RelativeLayout.LayoutParams((int) (Max * (1 - v)) + btn_Width, (int) fl_Height));
                iv_btn.setX((int) (Max * (1 - interpolatedTime)));
            } else {
//                左边不动，右边展开
                bg_on.setLayoutParams(new RelativeLayout.LayoutParams((int) (Max * interpolatedTime) + btn_Width, (int) fl_Height));
                iv_btn.setX((int) (Max * interpolatedTime));
            }
        }
    }
}
