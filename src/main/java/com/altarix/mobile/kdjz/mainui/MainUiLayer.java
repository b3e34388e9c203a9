/*
 * Drives the main screen's bottom tab bar and the four-page pager behind it, keeping tab icons,
 * label colours, the centre button and the toolbar background in step with the selected page and
 * the current book theme. Views are looked up from the activity and theme image paths are resolved
 * when the object is built, and a delayed task then selects the first tab. A tap goes through
 * setSelect, which loads the lit icon and then calls selectedHandler to switch the page, notify
 * the page fragments and restyle the bar, ending in updateThemeUI. curIndex and lastIndex are
 * shared by these methods and must stay valid indexes into the parallel per-tab arrays. A theme
 * change reloads the image paths and repaints everything through refreshAllUI.
 */
package com.altarix.mobile.kdjz.mainui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.altarix.mobile.kdjz.Helper.BitmapHelperQN;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.QnTheme;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.BadgeView2;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceXh;
import com.altarix.mobile.kdjz.UIComponents.ViewPagerQN;
import com.altarix.mobile.kdjz.common.Events.UpdateThemeUIEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.modules.Account.AccountFragment;
import com.altarix.mobile.kdjz.modules.Notice.NoticeListFragment;
import com.altarix.mobile.kdjz.modules.RecordsLine.RecordsLineFragment;
import com.altarix.mobile.kdjz.modules.Report.ClassifyReport.MainReportFragment;
import com.altarix.mobile.kdjz.theme.ThemeUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 状态栏ui分类封装
 */
public class MainUiLayer {
    public RelativeLayout btn_tixin;

    public RelativeLayout btn_baobiao;

    public RelativeLayout btn_minxi;

    public RelativeLayout btn_qianbao;

    public ImageView btn_jiyibi;
    public LinearLayout mainToolsBar;
    public RelativeLayout mainToolsJYB;
    public ViewPagerQN viewPagerQN;


    /**
     * Tab icon views; btnImgs holds the four tab icons in tab order, and imgJiyibi is the centre
     * button's image.
     */
    ImageView imgMingxi;
    ImageView imgQianbao;
    ImageView imgTixin;
    ImageView imgBaobiao;
    ImageView imgJiyibi;
    TextView txtMingxi;
    TextView txtQianbao;
    TextView txtTixin;
    TextView txtBaobiao;
    /**
     * Divider lines near the centre button, drawn at 20% alpha and recoloured by the light and
     * dark styling methods.
     */
    private FrameLayout lineLeftLong;
    private FrameLayout lineRightLong;
    private FrameLayout lineLeft;
    private FrameLayout lineRight;
    Bitmap bitmapmingxi;
    Bitmap bitmapqianbao;
    Bitmap bitmapbaobiao;
    Bitmap bitmaptixing;


    /**
     * Holds the four pages in tab order: records line, account, report, notice; page i belongs to
     * btn_ids[i].
     */
    public MainPagerAdapter mainPagerAdapter;

    private Activity mContext;

    /**
     * Replaced by a new badge on every setPointCount call.
     */
    public BadgeView2 textStyleBadge;

    public RecordsLineFragment mMainPagerRecordsFragment;
    public AccountFragment mAccountShowFragment;

    public MainReportFragment mReportFragment;

    public NoticeListFragment mNoticeListFragmentt;

    //底部tabbar的图片背景
    public int[] btn_ids = {R.id.btn_main_minxi, R.id.btn_main_qianbao, R.id.btn_main_baobiao, R.id.btn_main_tixin};
    /**
     * Parallel to btn_ids: indexes 0 to 3 are the same four tabs in the same order as btnImgs and
     * the pager pages.
     */
    private int[] img_ids = {R.id.img_main_minxi, R.id.img_main_qianbao, R.id.img_main_baobiao, R.id.img_main_tixin};
    private int[] text_ids = {R.id.text_main_minxi, R.id.text_main_qianbao, R.id.text_main_baobiao, R.id.text_main_tixin};
    private int[] img_Off = {R.drawable.shiguangzhou, R.drawable.qianbao, R.drawable.baobiao, R.drawable.tixing};
    /**
     * Theme image paths per tab, filled by setImageThemeData; image_offwhite is the unlit variant
     * used on the first tab under a non-dark theme.
     */
    public String image_on[] = new String[4];
    public String image_off[] = new String[4];
    public String image_offwhite[] = new String[4];
    /**
     * Index 0 is the grey label colour, index 1 the highlight given to the current tab's label.
     */
    private int[] textColor = {0xFF606366, 0xFF2FB2E8};
    /**
     * Set true by setMainUIDefaultWhilt and false by setMainUIDark, so it records which of the two
     * stylings ran last.
     */
    public boolean isDark = true;
    private ArrayList<ImageView> btnImgs;
    //当前显示在界面的index
    private int curIndex = 0;
    /**
     * Wraps a setAdapter failure message so it reaches the crash reporter as its own exception
     * type.
     */
    class ViewPagerSetAdapterThrowable extends Throwable{

        /**
         * Constructs a new {@code Throwable} with the current stack trace
         * and the specified detail message.
         *
         * @param detailMessage the detail message for this {@code Throwable}.
         */
        public ViewPagerSetAdapterThrowable(String detailMessage) {
            super(detailMessage);
        }
    }
    //上次的index
    private int lastIndex = -1;

    /*
     * 构造方法
     * */
    public MainUiLayer(Activity context) {
        // The activity must already have its layout set, since InitGetView finds every view
        // through it and findViewById returns null for views it cannot find.
        mContext = context;
        InitGetView();
        InitViewPager();

        // Shows every icon lit at once; two seconds later the bar is reset and the first tab
        // selected. Handler() binds to the constructing thread's looper, so the delayed task runs
        // on that same thread.
        firstOpen();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                firstOpen();
                closeAllBtn();
                // Resource ids are never 0, so 0 matches no entry of btn_ids: setSelect lights tab
                // 0's icon, and selectedHandler then sends onFragmentSelectCancel to all four
                // pages while curIndex stays 0.
                setSelect(0);
            }
        }, 2000);
        Log.i("asdf", "loglog");
        // Registers for EventCenter; onDestory undoes this.
        EventCenter.register(this);
        ViewUtils.inject(context);
    }


    /**
     * Finds every bar view through the activity, then resolves the theme image paths before
     * closeAllBtn uses them, because image_off holds only nulls until setImageThemeData runs.
     */
    private void InitGetView() {
        lineLeftLong = (FrameLayout) mContext.findViewById(R.id.records_line_btnplus_line_left_long);
        lineRightLong = (FrameLayout) mContext.findViewById(R.id.records_line_btnplus_line_right_long);
        lineLeft = (FrameLayout) mContext.findViewById(R.id.records_line_btnplus_line_left);
        lineRight = (FrameLayout) mContext.findViewById(R.id.records_line_btnplus_line_right);
        lineLeftLong.setAlpha(0.2f);
        lineRightLong.setAlpha(0.2f);
        lineLeft.setAlpha(0.2f);
        lineRight.setAlpha(0.2f);
        imgBaobiao = (ImageView) mContext.findViewById(R.id.img_main_baobiao);
        imgMingxi = (ImageView) mContext.findViewById(R.id.img_main_minxi);
        imgQianbao = (ImageView) mContext.findViewById(R.id.img_main_qianbao);
        imgTixin = (ImageView) mContext.findViewById(R.id.img_main_tixin);
        imgJiyibi = (ImageView) mContext.findViewById(R.id.btn_main_jiyibi);
        txtBaobiao = (TextView) mContext.findViewById(R.id.text_main_baobiao);
        txtMingxi = (TextView) mContext.findViewById(R.id.text_main_minxi);
        txtQianbao = (TextView) mContext.findViewById(R.id.text_main_qianbao);
        txtTixin = (TextView) mContext.findViewById(R.id.text_main_tixin);
        mainToolsBar = (LinearLayout) mContext.findViewById(R.id.main_toolsbar);
        mainToolsJYB = (RelativeLayout) mContext.findViewById(R.id.main_fragment_toolsbar);
        btn_minxi = (RelativeLayout) mContext.findViewById(R.id.btn_main_minxi);
        btn_jiyibi = (ImageView) mContext.findViewById(R.id.btn_main_jiyibi);
        btn_tixin = (RelativeLayout) mContext.findViewById(R.id.btn_main_tixin);
        btn_baobiao = (RelativeLayout) mContext.findViewById(R.id.btn_main_baobiao);
        btn_qianbao = (RelativeLayout) mContext.findViewById(R.id.btn_main_qianbao);
        viewPagerQN = (ViewPagerQN) mContext.findViewById(R.id.main_fragment_viewpager);


        // Add order must match btn_ids, img_ids and the pager page order, since every method
        // indexes btnImgs with the same tab index.
        btnImgs = new ArrayList<ImageView>();
        btnImgs.add(imgMingxi);
        btnImgs.add(imgQianbao);
        btnImgs.add(imgBaobiao);
        btnImgs.add(imgTixin);
        setImageThemeData();
        closeAllBtn();
    }

    /* 初始化界面*/
    private void InitViewPager() {
        // 添加viewpager
        mAccountShowFragment = new AccountFragment();
        mNoticeListFragmentt = new NoticeListFragment();
        mMainPagerRecordsFragment = new RecordsLineFragment();
        mReportFragment = new MainReportFragment();
        // The cast requires the activity to be a MainUIActivity; any other activity fails here
        // with a ClassCastException.
        mainPagerAdapter = new MainPagerAdapter(((MainUIActivity) mContext).getSupportFragmentManager());
        mainPagerAdapter.addView(mMainPagerRecordsFragment);
        mainPagerAdapter.addView(mAccountShowFragment);
        mainPagerAdapter.addView(mReportFragment);
        mainPagerAdapter.addView(mNoticeListFragmentt);
        // A failing setAdapter is printed and, only when it carries a message, reported to Bugly
        // with the current thread's stack; construction then continues.
        try{
            viewPagerQN.setAdapter(mainPagerAdapter);
        }catch (Exception e){
            e.printStackTrace();
            if(e.getMessage()!=null){
                ViewPagerSetAdapterThrowable throwable = new ViewPagerSetAdapterThrowable("Response onfailure:"
                        + e.getMessage().toString());
                throwable.setStackTrace(Thread.currentThread().getStackTrace());
                CrashReport.postCatchedException(throwable);
            }

        }

        // 开启预加载
        viewPagerQN.setOffscreenPageLimit(4);
        // The limit of 4 set above covers all four pages. This listener only sends an analytics
        // event for the selected position; positions outside 0 to 3 send nothing.
        viewPagerQN.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        MobclickAgent.onEvent(mContext, "shiguangzhou20");
                        break;

                    case 1:
                        MobclickAgent.onEvent(mContext, "qianbao20");

                        break;

                    case 2:
                        MobclickAgent.onEvent(mContext, "baobiao22");
                        break;

                    case 3:
                        MobclickAgent.onEvent(mContext, "tixing1");
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        viewPagerQN.setScanScroll(false);
    }

    //关闭所有按钮
    public void closeAllBtn() {
        // Shows the unlit theme image on all four tab icons; the centre button is not touched.
        BitmapHelperQN.displayThemeImg(imgMingxi, image_off[0], mContext);
        BitmapHelperQN.displayThemeImg(imgQianbao, image_off[1], mContext);
        BitmapHelperQN.displayThemeImg(imgBaobiao, image_off[2], mContext);
        BitmapHelperQN.displayThemeImg(imgTixin, image_off[3], mContext);
    }

    //关闭明细以外的按钮
    public void closeOtherBtn() {
        // Leaves the first tab's icon as it is, so after firstOpen tab 0 stays lit until
        // updateThemeUI settles the icons.
        BitmapHelperQN.displayThemeImg(imgQianbao, image_off[1], mContext);
        BitmapHelperQN.displayThemeImg(imgBaobiao, image_off[2], mContext);
        BitmapHelperQN.displayThemeImg(imgTixin, image_off[3], mContext);
    }

    //初次打开全部按钮图片
    public void firstOpen() {
        Log.i("asdf", "firstOpen ON");
        // Shows the lit image on all four icons; callers follow it with closeAllBtn or
        // closeOtherBtn to dim some again.
        BitmapHelperQN.displayThemeImg(imgMingxi, image_on[0], mContext);
        BitmapHelperQN.displayThemeImg(imgQianbao, image_on[1], mContext);
        BitmapHelperQN.displayThemeImg(imgBaobiao, image_on[2], mContext);
        BitmapHelperQN.displayThemeImg(imgTixin, image_on[3], mContext);

    }
    /**
     * Undoes the EventCenter registration made in the constructor.
     */
    public void onDestory(){
        EventCenter.unRegister(this);
    }

    //刷新全部ui的完整版
    public void refreshAllUI() {
        //打开全部
        firstOpen();
        // Each icon gets its lit or unlit image depending on whether it is the current tab; the
        // current tab also goes through setSelect, whose selectedHandler call runs only after its
        // icon load ends.
        for (int i = 0; i < btnImgs.size(); i++) {
            if (curIndex == i) {
                BitmapHelperQN.displayThemeImg(btnImgs.get(curIndex), image_on[curIndex], mContext);
                // Runs once, for the current tab: it is selected again, so its icon is lit and
                // the other pages get onFragmentSelectCancel.
                firstOpen();
                closeAllBtn();
                setSelect(btn_ids[curIndex]);
            } else {
                BitmapHelperQN.displayThemeImg(btnImgs.get(i), image_off[i], mContext);
            }

        }
        // Label colours and the centre image follow the book theme first; the block below
        // overrides that styling when a tab other than the first is shown.
        updateUITextColor();

        ImageView imageView = (ImageView) mContext.findViewById(R.id.btn_main_jiyibi);
        // Example: curIndex 2 gives dark labels, the closed centre image on the jiyibi_bg
        // background and a white bar; curIndex 0 clears that background and sets 0xf7f7f7, an ARGB
        // value with zero alpha, so the bar gets no visible fill.
        if (curIndex != 0) {
            BitmapHelperQN.displayThemeImg(imgJiyibi, ThemeUtil.findPathByKey("jiyibi_close"), mContext);
            setMainUIDark();
            if (Build.VERSION.SDK_INT >= 16) {
                imageView.setBackground(mContext.getResources().getDrawable(R.drawable.jiyibi_bg));
            } else {
                imageView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.jiyibi_bg));
            }

            mainToolsBar.setBackgroundColor(Color.WHITE);
        } else {
            if (Build.VERSION.SDK_INT >= 16) {
                imageView.setBackground(null);
            } else {
                imageView.setBackgroundDrawable(null);
            }
             mainToolsBar.setBackgroundColor(0xf7f7f7);
            // Looks up the book in use; if the theme check throws, the flag stays false and the
            // centre image stays as updateUITextColor set it.
            ListBook listBook = (ListBook) DataCenter.findFirstByUuid_db(ListBook.class, DataCenter.getUser().getUsedBookUuid());
            boolean isDefalult = false;
            try {
                isDefalult = ThemeUtil.IsThemeDefaultBg(listBook);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isDefalult) {
                BitmapHelperQN.displayThemeImg(imgJiyibi, ThemeUtil.findPathByKey("jiyibi_identical"), mContext);
            }
        }

        // On the first tab with any theme other than QN_THEME_DARK, tabs 1 to 3 switch to their
        // white unlit images.
        if (curIndex == 0 && !DataCenter.getThemeCurBook().equals(QnTheme.QN_THEME_DARK)) {
            for (int i = 1; i < 4; i++) {
                BitmapHelperQN.displayThemeImg(btnImgs.get(i), image_offwhite[i], mContext);
            }
        }
    }


    /**
     * Applies a selection for the view id v_id, reached from setSelect once its icon load ends. An
     * id not in btn_ids moves no page and cancels all four fragments.
     */
    public void selectedHandler(int v_id) {

        //所有外部btn 关闭
        firstOpen();
        // Starts from tab 0 lit and the rest unlit; updateThemeUI at the end lights the real
        // current icon.
        closeOtherBtn();
        for (int i = 0; i < btn_ids.length; i++) {
            if (btn_ids[i] == v_id) {
                // Reselecting the current tab neither moves the pager nor calls onFragmentSelect,
                // and the first tab never gets onFragmentSelect here; only tabs 1 to 3 do.
                if (curIndex != i) {
                    viewPagerQN.setCurrentItem(i, false);
                    curIndex = i;
                    if (curIndex != 0) {
                        mainPagerAdapter.getItem(i).onFragmentSelect();
                    }
                }
            } else {
                // Every non-matching page is told it is deselected, even if it was not selected
                // before.
                mainPagerAdapter.getItem(i).onFragmentSelectCancel();
            }
        }
        // Bar restyling is skipped when the tab has not changed since the last call; lastIndex
        // starts at -1, so the first call always restyles.
        if (curIndex != lastIndex) {
            ImageView imageView = (ImageView) mContext.findViewById(R.id.btn_main_jiyibi);
            if (curIndex == 0) {
                updateUITextColor();
                if (Build.VERSION.SDK_INT < 16) {
                    imageView.setBackgroundDrawable(null);
                } else {
                    imageView.setBackground(null);
                }

                mainToolsBar.setBackgroundColor(0xf7f7f7);
            } else {
                setMainUIDark();
                BitmapHelperQN.displayThemeImg(imgJiyibi, ThemeUtil.findPathByKey("jiyibi_close"), mContext);
                if (Build.VERSION.SDK_INT < 16) {
                    imageView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.jiyibi_bg));
                } else {
                    imageView.setBackground(mContext.getResources().getDrawable(R.drawable.jiyibi_bg));
                }

                mainToolsBar.setBackgroundColor(Color.WHITE);
            }
        }
        // Runs also when the same tab is tapped again, as the icons were reset above. Must run
        // before lastIndex is updated, because it uses lastIndex to switch off the previously
        // selected icon.
        updateThemeUI();
        lastIndex = curIndex;
    }

    //设置图片的数据源
    public void setImageThemeData() {
        // image_on is filled in place while image_off and image_offwhite get fresh arrays. Slot 0
        // of image_offwhite reuses the ordinary closed image, since both loops that read
        // image_offwhite start at index 1.
        image_on[0] = ThemeUtil.findPathByKey("mingxi_open");
        image_on[1] = ThemeUtil.findPathByKey("qianbao_open");
        image_on[2] = ThemeUtil.findPathByKey("baobiao_open");
        image_on[3] = ThemeUtil.findPathByKey("tixing_open");
        image_off = new String[] { ThemeUtil.findPathByKey("mingxi_close"), ThemeUtil.findPathByKey("qianbao_close"),
                ThemeUtil.findPathByKey("baobiao_close"), ThemeUtil.findPathByKey("tixing_close") };

        image_offwhite = new String[] { ThemeUtil.findPathByKey("mingxi_close"),
                ThemeUtil.findPathByKey("qianbao_closewhite"), ThemeUtil.findPathByKey("baobiao_closewhite"),
                ThemeUtil.findPathByKey("tixing_closewhite") };
    }

    //当前ui为默认白色
    public void setMainUIDefaultWhilt() {
        // The 0xbb alpha makes the labels partly transparent white; the current tab's label is
        // then set to the highlight colour.
        txtBaobiao.setTextColor(0xbbffffff);
        txtMingxi.setTextColor(0xbbffffff);
        txtQianbao.setTextColor(0xbbffffff);
        txtTixin.setTextColor(0xbbffffff);

        lineLeftLong.setBackgroundColor(0xffffffff);
        lineRightLong.setBackgroundColor(0xffffffff);
        lineLeft.setBackgroundColor(0xffffffff);
        lineRight.setBackgroundColor(0xffffffff);
        // Needs curIndex within 0 to 3 and the label view to be a TextViewTypeFaceXh, or the
        // lookup or the cast fails.
        TextViewTypeFaceXh txtBtnCurIndex = (TextViewTypeFaceXh) mContext.findViewById(text_ids[curIndex]);
        txtBtnCurIndex.setTextColor(textColor[1]);
        isDark = true;
    }

    //标准ui
    public void setMainUIDark() {
        // Grey labels and dark divider lines; the current tab's label again takes the highlight
        // colour.
        txtBaobiao.setTextColor(0xff606366);
        txtMingxi.setTextColor(0xff606366);
        txtQianbao.setTextColor(0xff606366);
        txtTixin.setTextColor(0xff606366);

        lineLeftLong.setBackgroundColor(0xff4d4d4d);
        lineRightLong.setBackgroundColor(0xff4d4d4d);
        lineLeft.setBackgroundColor(0xff4d4d4d);
        lineRight.setBackgroundColor(0xff4d4d4d);

        TextViewTypeFaceXh txtBtnCurIndex = (TextViewTypeFaceXh) mContext.findViewById(text_ids[curIndex]);
        txtBtnCurIndex.setTextColor(textColor[1]);
        isDark = false;
    }

    //设置通知里面的点数
    public void setPointCount(int count) {
        // Each call builds a new badge with the count and attaches it to the last tab's icon view.
        textStyleBadge = new BadgeView2(mContext);// 创建一个
        textStyleBadge.setBadgeCount(count);// 显示个数
        textStyleBadge.setTargetView(mContext.findViewById(R.id.img_main_tixin));
    }

    //点击底部的tabbar
    @TargetApi(16)
    public void setSelect(final int ViewID) {
        // Maps the id to a tab index; if ids repeated, the last match would win, and no match
        // falls back to index 0.
        Log.i("asdf", "onclick");
        // 找不到对应按钮时使用第一个
        int selectIndex = 0;
        for (int i = 0; i < btn_ids.length; i++) {
            if (btn_ids[i] == ViewID)
                selectIndex = i;
        }
        ImageView fimg = (ImageView) mContext.findViewById(img_ids[selectIndex]);
        // Selection waits for the icon load: both the success and the failure callback call
        // selectedHandler, so it runs once the load ends either way. On success the callback sets
        // the bitmap itself.
        BitmapHelperQN.displayThemeImg(fimg, image_on[selectIndex], mContext, new BitmapLoadCallBack<ImageView>() {
            @Override
            public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                container.setImageBitmap(bitmap);
                selectedHandler(ViewID);
            }

            @Override
            public void onLoadFailed(ImageView imageContainer, String uri, Drawable drawable) {
                selectedHandler(ViewID);
            }
        });

    }

    //更新当前选中的fragment
    public void updateCurFragmentAll() {
        // Re-runs onFragmentSelect on the current page, which selectedHandler skips for tab 0 and
        // on reselect.
        mainPagerAdapter.getItem(curIndex).onFragmentSelect();
    }

    //更新主题ui管理
    public void updateThemeUI() {
        // Lights the current icon and dims the previously selected one; a lastIndex of -1 means
        // there is none yet.
        BitmapHelperQN.displayThemeImg(btnImgs.get(curIndex), image_on[curIndex], mContext);
        if (lastIndex != -1 && lastIndex != curIndex) {
            BitmapHelperQN.displayThemeImg(btnImgs.get(lastIndex), image_off[lastIndex], mContext);
        }
        if (curIndex == 0) {
            // Same default-background check as in refreshAllUI: a throwing check leaves the centre
            // image unchanged.
            ListBook listBook = (ListBook) DataCenter.findFirstByUuid_db(ListBook.class, DataCenter.getUser().getUsedBookUuid());
            boolean isDefalult = false;
            try {
                isDefalult = ThemeUtil.IsThemeDefaultBg(listBook);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isDefalult) {
                BitmapHelperQN.displayThemeImg(imgJiyibi, ThemeUtil.findPathByKey("jiyibi_identical"), mContext);
            }
        }
        // Under a non-dark theme on the first tab, tabs 1 to 3 take white unlit images; otherwise
        // every tab but the current one takes the normal unlit image.
        if (curIndex == 0 && !DataCenter.getThemeCurBook().equals(QnTheme.QN_THEME_DARK)) {
            for (int i = 1; i < 4; i++) {
                BitmapHelperQN.displayThemeImg(btnImgs.get(i), image_offwhite[i], mContext);
            }
        } else {
            for (int i = 0; i < 4; i++) {
                if (i != curIndex) {
                    BitmapHelperQN.displayThemeImg(btnImgs.get(i), image_off[i], mContext);
                }
            }
        }
    }

    //主题更新事件，重新加载图片并刷新ui
    public void updateThemeUI(UpdateThemeUIEvent event) {
        // The event's fields are not read; it only triggers a reload of the image paths followed
        // by a full repaint.
        Log.i("asdf", "update");
        setImageThemeData();
        refreshAllUI();
    }

    /**
     * Any theme other than QN_THEME_DARK gets the white label styling and the open centre image;
     * the dark theme gets the grey styling and the closed centre image.
     */
    public void updateUITextColor() {
        if (!DataCenter.getThemeCurBook().equals(QnTheme.QN_THEME_DARK)) {
            setMainUIDefaultWhilt();
            BitmapHelperQN.displayThemeImg(imgJiyibi, ThemeUtil.findPathByKey("jiyibi_open"), mContext);
        } else {
            setMainUIDark();
            BitmapHelperQN.displayThemeImg(imgJiyibi, ThemeUtil.findPathByKey("jiyibi_close"), mContext);
        }
    }
}
