/*
 * A WebView subclass that draws its own thin horizontal ProgressBar over the page and drives it
 * from page load progress. The constructor adds the bar as a child and installs the inner chrome
 * client. onProgressChanged shows or hides the bar, and onScrollChanged moves it with the scroll
 * offset so it stays at the top of the visible area.
 */
package com.altarix.mobile.kdjz.modules.WebView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.R;

public class ProgressWebView extends WebView {
    private ProgressBar progressbar;
    /**
     * Last reported progress, from 0 to 100; the delayed hide task reads it to see whether a new
     * load has started.
     */
    private int curProgress;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);

        // Full width, 3 dp high, at (0,0); absolute layout params are used because onScrollChanged
        // repositions the bar through x and y.
        progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, Helper.dip2px
                (3.0f), 0, 0));

        Drawable drawable = context.getResources().getDrawable(R.drawable.progress_bar_states);

        progressbar.setProgressDrawable(drawable);
        addView(progressbar);
        // Installing a different chrome client later would replace this one and stop the bar from
        // updating.
        setWebChromeClient(new WebChromeClient());
    }

    public class WebChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            curProgress = newProgress;
            progressbar.setProgress(newProgress);
            if (curProgress != 100) {
                if (progressbar.getVisibility() == GONE)
                    progressbar.setVisibility(VISIBLE);
            } else {
                // At 100 the bar is hidden after 2000 ms, but only if progress is still 100 then.
                // If a new page reports 30 within those 2 s, the task leaves the bar visible.
                Handler handler = new Handler();
                //延时一段时间后隐藏进度条
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (curProgress == 100) {
                            progressbar.setVisibility(GONE);
                        }
                    }
                }, 2000);

            }

            super.onProgressChanged(view, curProgress);
        }

    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Scroll offsets l and t are in content coordinates, so placing the bar at (l, t) keeps it
        // pinned to the top-left of the visible area while the page scrolls.
        LayoutParams lp = (LayoutParams) progressbar.getLayoutParams();
        lp.x = l;
        lp.y = t;
        progressbar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }

}
