/*
 * Shows three report-type buttons above a horizontal strip of non-deleted books and reports the
 * chosen book and type to a registered listener. The constructor wires the type buttons. InitData
 * stores the current book and type, then loads the books asynchronously and rebuilds the strip
 * through InitListview. Styling and the listener call both run through clickMode. Whenever a
 * listener is set, clickMode passes mBook and mReportType to it and dismisses the dialog, so a
 * type tap closes the dialog in the same way the OK button does. Tapping a book only updates mBook
 * and highlights it.
 */
package com.altarix.mobile.kdjz.modules.Dialogs;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.altarix.mobile.kdjz.BaseClass.BaseDialog;
import com.altarix.mobile.kdjz.BaseClass.Controller;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog类型 android类名称：SelectReportTypeDialog 类描述：报表类型与账本选择
 */
public class SelectReportTypeDialog extends BaseDialog {

    private ImageView img1, img2, img3;// 左 中 右 图片
    private TextView text1, text2, text3;// 左 中 右 文字
    private TextView btnOk;

    private OnclickBtnOkListener mOnclickBtnOkListener;

    /**
     * Report type passed to the listener. Before InitData it is 0, which matches no case in
     * clickMode, so the layout's own styling stays in place.
     */
    private int mReportType;
    private Activity ctx;

    /**
     * Name labels in the same order as bList. clickOnBook relies on a row's position in this list
     * to recolour and scroll.
     */
    private List<TextView> views = new ArrayList<>();

    public SelectReportTypeDialog(Activity ctx) {
        super(ctx, R.style.dialog);
        this.ctx = ctx;
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);

        setContentView(R.layout.reporttype_select_dialog);
        getWindow().setLayout(Controller.getDisplayWidth(ctx), LayoutParams.WRAP_CONTENT);

        initView();
    }

    /**
     * 自动滚动横向scrollview
     * 
     * @param position 当前的列 ,从0开始
     * @param flags 是否平滑滚动
     * @return void
     */
    private void autoScroll(int position, boolean flags) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;

        final int itemWidth = Helper.dip2px(100);// 100dp为item的宽度
        final int screenHalf = screenWidth / 2;
        final int holfWidth = itemWidth / 2;
        // Centres the item at position in the screen. For example, a 1080px screen at density 3
        // gives itemWidth 300, screenHalf 540 and holfWidth 150, so position 4 gives 1200 − 540 +
        // 150 = 810.
        int scrollX = itemWidth * position - screenHalf + holfWidth;

        // Early positions produce negative values, for instance −390 for position 0 in the example
        // above. These are clamped to 1 so the strip stays at its start.
        if (scrollX < 1) {
            scrollX = 1;
        }

        if (!flags) {
            ((HorizontalScrollView) findViewById(R.id.reporttype_select_scrollview))
                    .scrollTo(scrollX, 0);
        } else {
            ((HorizontalScrollView) findViewById(R.id.reporttype_select_scrollview))
                    .smoothScrollTo(scrollX, 0);
        }
    }

    /**
     * 选中样式状态
     * 
     * @param model 模式
     * @return void
     */
    private void clickMode(int model) {
        GradientDrawable img1_g = (GradientDrawable) img1.getBackground();
        GradientDrawable img2_g = (GradientDrawable) img2.getBackground();
        GradientDrawable img3_g = (GradientDrawable) img3.getBackground();

        // Each case turns one button blue with a filled background and no stroke, and greys the
        // other two with a white fill and a 1px grey stroke. The slot mapping is case 3 for the
        // left (type1), case 1 for the middle (type2) and case 2 for the right (type3). This
        // matches the values the click handlers in initView assign.
        switch (model) {
            case 1:
                text1.setTextColor(Color.parseColor("#aaaaaa"));
                text2.setTextColor(Color.parseColor("#2fb2e8"));
                text3.setTextColor(Color.parseColor("#aaaaaa"));

                img1_g.setColor(Color.parseColor("#ffffff"));
                img1_g.setStroke(1, Color.parseColor("#aaaaaa"));
                img1.setImageResource(R.drawable.zhexian_gray);

                img2_g.setColor(Color.parseColor("#2fb2e8"));
                img2_g.setStroke(0, Color.parseColor("#aaaaaa"));
                img2.setImageResource(R.drawable.bingtu);

                img3_g.setColor(Color.parseColor("#ffffff"));
                img3_g.setStroke(1, Color.parseColor("#aaaaaa"));
                img3.setImageResource(R.drawable.chengyuan_gray);

                break;
            case 2:
                text1.setTextColor(Color.parseColor("#aaaaaa"));
                text2.setTextColor(Color.parseColor("#aaaaaa"));
                text3.setTextColor(Color.parseColor("#2fb2e8"));

                img1_g.setColor(Color.parseColor("#ffffff"));
                img1_g.setStroke(1, Color.parseColor("#aaaaaa"));
                img1.setImageResource(R.drawable.zhexian_gray);

                img2_g.setColor(Color.parseColor("#ffffff"));
                img2_g.setStroke(1, Color.parseColor("#aaaaaa"));
                img2.setImageResource(R.drawable.bingtu_gray);

                img3_g.setColor(Color.parseColor("#2fb2e8"));
                img3_g.setStroke(0, Color.parseColor("#aaaaaa"));
                img3.setImageResource(R.drawable.chengyuan);

                break;
            case 3:
                text1.setTextColor(Color.parseColor("#2fb2e8"));
                text2.setTextColor(Color.parseColor("#aaaaaa"));
                text3.setTextColor(Color.parseColor("#aaaaaa"));

                img1_g.setColor(Color.parseColor("#2fb2e8"));
                img1_g.setStroke(0, Color.parseColor("#aaaaaa"));
                img1.setImageResource(R.drawable.zhexian);

                img2_g.setColor(Color.parseColor("#ffffff"));
                img2_g.setStroke(1, Color.parseColor("#aaaaaa"));
                img2.setImageResource(R.drawable.bingtu_gray);

                img3_g.setColor(Color.parseColor("#ffffff"));
                img3_g.setStroke(1, Color.parseColor("#aaaaaa"));
                img3.setImageResource(R.drawable.chengyuan_gray);
                break;
        }
        // Because this runs after every styling pass, a type tap with a listener registered both
        // reports and dismisses. It also reports at the end of InitData if the listener was set
        // before InitData was called.
        if (mOnclickBtnOkListener != null) {
            mOnclickBtnOkListener.onClick(mBook, mReportType);
            dismiss();
        }
    }

    /**
     * 点击账本列表的回调函数
     * 
     * @param position 被点击账本的位置
     * @return void
     */
    private void clickOnBook(final int position) {
        // Recolours only the labels. The caller assigns mBook after this call returns.
        for (int i = 0; i < views.size(); i++) {
            if (i != position) {
                views.get(i).setTextColor(Color.parseColor("#655f5f"));
            } else {
                views.get(i).setTextColor(Color.parseColor("#2fb2e8"));
                // The scroll is posted 100 ms later rather than run inline; the smooth scroll
                // animates the strip to centre the tapped book.
                views.get(i).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        autoScroll(position, true);
                    }
                }, 100);
            }
        }
    }

    /**
     * 初始化控件
     * 
     * @return void
     */
    private void initView() {
        img1 = (ImageView) findViewById(R.id.type1_img);
        img2 = (ImageView) findViewById(R.id.type2_img);
        img3 = (ImageView) findViewById(R.id.type3_img);
        text1 = (TextView) findViewById(R.id.type1_text);
        text2 = (TextView) findViewById(R.id.type2_text);
        text3 = (TextView) findViewById(R.id.type3_text);
        btnOk = (TextView) findViewById(R.id.reporttype_select_btnok);

        // Without a registered listener, the OK button does nothing and the dialog stays open.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnclickBtnOkListener != null) {
                    mOnclickBtnOkListener.onClick(mBook, mReportType);
                    dismiss();
                }
            }
        });

        // The left button maps to type 3, the middle to type 1 and the right to type 2. Any change
        // must keep these values in step with the cases in clickMode.
        findViewById(R.id.reporttype_select_type1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mReportType = 3;
                clickMode(mReportType);
            }
        });

        findViewById(R.id.reporttype_select_type2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mReportType = 1;
                clickMode(mReportType);
            }
        });

        findViewById(R.id.reporttype_select_type3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mReportType = 2;
                clickMode(mReportType);
            }
        });

        // At construction mReportType is still 0, so this call changes nothing and the listener is
        // not yet set.
        clickMode(mReportType);
    }

    /**
     * Replaced wholesale by the query result. It is empty until the first successful load.
     */
    private List<ListBook> bList = new ArrayList<ListBook>();
    private ListBook mBook;

    /**
     * 初始化数据
     * 
     * @return void
     */
    public void InitData(ListBook book, int type) {
        mBook = book;
        mReportType = type;
        // mBook is assigned before the query starts because InitListview compares every row
        // against mBook.getUuid() when the result arrives. If the query fails, the handler does
        // nothing, so the strip keeps its previous rows.
        DataCenter.findAll_db(Selector.from(ListBook.class).where("is_deleted", "=", 0),
                new DataCenter.OnFindAllHandler() {
                    @Override
                    public void onSuccess(List datas) {
                        bList = (List<ListBook>) datas;
                        InitListview();
                    }

                    @Override
                    public void onFailure(Exception e) {
                    }
                });
        clickMode(mReportType);
    }

    /**
     * 初始化数据进行显示
     * 
     * @return void
     */
    public void InitListview() {
        // Clears both the label list and the container, so a repeated load rebuilds the strip
        // instead of appending duplicates.
        views.clear();
        LinearLayout ll = (LinearLayout) findViewById(R.id.reporttype_select_viewgroup);
        ll.removeAllViews();

        LayoutInflater mInflater = getLayoutInflater();
        for (int i = 0; i < bList.size(); i++) {
            LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.reportselect_dialog_item, null);
            TextView textView = (TextView) view
                    .findViewById(R.id.reporttype_select_item_textview);
            textView.setText(bList.get(i).getList_name());
            views.add(textView);
            // The row whose uuid matches mBook is highlighted and scrolled to without animation.
            // The 100 ms post gives the newly added rows a chance to be measured before the scroll
            // offset is applied.
            if (bList.get(i).getUuid() != mBook.getUuid()) {
                textView.setTextColor(Color.parseColor("#655f5f"));
            } else {
                textView.setTextColor(Color.parseColor("#2fb2e8"));
                final int position = i;
                textView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        autoScroll(position, false);
                    }
                }, 100);

            }
            ll.addView(view);

            final int position = i;
            // Each row captures its own index. A tap recolours through clickOnBook and then makes
            // bList's entry at that index the book that OK or a type tap will report.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickOnBook(position);
                    mBook = bList.get(position);
                }
            });
        }
    }

    /**
     * Receives the chosen book and report type (1, 2 or 3) from the OK button or from clickMode.
     */
    public interface OnclickBtnOkListener {
        public void onClick(ListBook book, int type);
    }

    public void setOnclickBtnOkListener(OnclickBtnOkListener l) {
        mOnclickBtnOkListener = l;
    }
}
