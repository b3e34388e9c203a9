/*
 * Builds a full-screen pager of first-run pictures, adds it hidden to the activity's content view,
 * and reveals it on show(). Turning pages changes a page icon and shows the enter button only on
 * the last picture. The button takes the guide out of the view tree and calls the listener set by
 * setOnEnterBtnClick. setOnDbInitedCallback is separate from the views: it queues an empty SQL
 * task whose end signals that the database work queued before it has finished.
 */
package com.altarix.mobile.kdjz.mainui;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.altarix.mobile.kdjz.BaseClass.BaseFragmentActivity;
import com.altarix.mobile.kdjz.Helper.SqlOperateSingleThread;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.R;

/**
 * 首次启动的引导图: the guide pictures shown over the main screen on the first run. The button on
 * the last picture leaves the guide.
 */
public class GuidePictrueController {

    /**
     * Called after the guide has been taken off the screen.
     */
    public interface OnEnterBtnClick {
        void OnEnterClick();
    }

    public interface OnDbInited {
        void onInited();
    }

    /**
     * Must be the same length as icons, because the page position indexes both arrays.
     */
    private final int[] pictures = {R.drawable.picture_guide_1_day, R.drawable.picture_guide_2_day, R.drawable.picture_guide_3_day};
    private final int[] icons = {R.drawable.picture_guide_icon_1, R.drawable.picture_guide_icon_2, R.drawable.picture_guide_icon_3};

    private final BaseFragmentActivity mAty;
    /**
     * Null until showGuidePicture builds it; show() builds it when needed.
     */
    private View guideView;
    private OnEnterBtnClick onEnterBtnClick;

    public GuidePictrueController(BaseFragmentActivity aty) {
        mAty = aty;
    }

    /**
     * Puts the guide over the activity's content, hidden until show() is called.
     */
    public void showGuidePicture() {
        // Inflated with no parent, so the root's own layout params are dropped and replaced by the
        // MATCH_PARENT ones passed to addView.
        guideView = mAty.getLayoutInflater().inflate(R.layout.guide_picture_layout, null);
        // Kept hidden so the guide can be built early and shown later by show().
        guideView.setVisibility(View.GONE);
        ((ViewGroup) mAty.findViewById(android.R.id.content)).addView(guideView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final ImageView icon = (ImageView) guideView.findViewById(R.id.guide_picture_icon);
        final View btnEnter = guideView.findViewById(R.id.guide_picture_btn_enter);
        final ViewPager pager = (ViewPager) guideView.findViewById(R.id.guide_picture_viewpager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pictures.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView img = new ImageView(mAty);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                img.setImageResource(pictures[position]);
                // A tap on a picture turns to the next one.
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The last picture ignores taps; only the enter button leaves it.
                        if (position < pictures.length - 1) {
                            pager.setCurrentItem(position + 1);
                        }
                    }
                });
                container.addView(img);
                return img;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The pager keeps only pages near the current one; a page removed here is built
                // again by instantiateItem when it is needed.
                container.removeView((View) object);
            }
        });
        // onPageSelected does not fire for the first page, so page 0's icon and button state come
        // from the layout.
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The page icon follows the picture; the enter button is on the last one only.
                icon.setImageResource(icons[position]);
                // Only the last position shows the button, because pictures.length - 1 is the last
                // index.
                btnEnter.setVisibility(position == pictures.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
        // Detaches the guide from its parent before calling the listener, so the listener runs
        // with the guide already off screen.
        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) guideView.getParent()).removeView(guideView);
                if (onEnterBtnClick != null) {
                    onEnterBtnClick.OnEnterClick();
                }
            }
        });
    }

    public void show() {
        // Builds the guide only on the first call.
        if (guideView == null) {
            showGuidePicture();
        }
        guideView.setVisibility(View.VISIBLE);
    }

    public void setOnEnterBtnClick(OnEnterBtnClick listener) {
        onEnterBtnClick = listener;
    }

    /**
     * The callback runs on the main thread once the first-run data is written: this empty task is
     * queued on the single SQL thread behind the first-run writes, so it ends only after them.
     */
    public void setOnDbInitedCallback(final OnDbInited callback) {
        // The exception passed to onOperatedEnd is ignored, and the callback is called in every
        // case.
        ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
            @Override
            public void runOperate() throws Exception {
            }

            @Override
            public void onOperatedEnd(Exception e) {
                callback.onInited();
            }
        });
    }
}
