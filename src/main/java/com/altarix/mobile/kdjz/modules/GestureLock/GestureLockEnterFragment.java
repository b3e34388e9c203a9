/*
 * Verifies the user's unlock gesture against the code stored in the global config, shown as a
 * fragment over the host activity. The lifecycle loads the config, reads the stored code and
 * builds the gesture pad, which calls back here on success or failure. Failures raise a persisted
 * wrong-attempt counter; once it reaches MAX_WRONG_TIME, a non-cancelable dialog forces a
 * re-login. Success resets the counter and the fragment removes itself with a fade. The screen
 * also shows the user's avatar, a theme-dependent background colour and a blurred background image
 * that fades in.
 */
package com.altarix.mobile.kdjz.modules.GestureLock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.DbException;
import com.nineoldandroids.animation.ObjectAnimator;
import com.altarix.mobile.kdjz.BaseClass.BaseFragment;
import com.altarix.mobile.kdjz.BaseClass.BaseFragmentActivity;
import com.altarix.mobile.kdjz.Helper.BitmapHelperQN;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.QnTheme;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.BlurringView;
import com.altarix.mobile.kdjz.UIComponents.GestureLock.widget.GestureContentView;
import com.altarix.mobile.kdjz.UIComponents.GestureLock.widget.GestureDrawline;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceXh;
import com.altarix.mobile.kdjz.common.Events.GestureLockLoginOpenEvent;
import com.altarix.mobile.kdjz.common.Events.LoadLockBgEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.modules.RecordsLine.RecordDetailsController;
import com.altarix.mobile.kdjz.modules.UserCenter.LoginActivity;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 验证手势密码
 */
public class GestureLockEnterFragment extends BaseFragment implements View.OnClickListener {




    /**
     * 最多允许输入错误的次数
     */
    public static final int MAX_WRONG_TIME = 5;

    /**
     * Avatar view: shows a compressed default icon, replaced by the user's head photo when one is
     * available.
     */
    private CircleImageView imgC;

    /**
     * 手势密码源码
     */
    private String mCode;
    /**
     *手势界面容器
     */
    private FrameLayout mGestureContainer;
    /**
     *手势键盘
     */
    private GestureContentView mGestureContentView;
    /**
     * 提示信息
     */
    private TextView mTextTip;
    /**
     *  忘记手势密码
     */
    private TextView mTextForget;


    /**
     * The lock-out dialog built by showToLogin; non-null while it is showing, so repeated lock
     * checks reuse it instead of stacking copies.
     */
    private AlertDialog mdialog;


    /**
     * Registers with EventCenter as soon as the instance exists; onDestroy is the only place that
     * unregisters it.
     */
    public GestureLockEnterFragment() {

        EventCenter.register(this);

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        EventCenter.unRegister(this);

    }

    /**
     * Needs gl to be loaded first, so it must run after DataCenter.getGlobalConfig() in
     * onActivityCreated.
     */
    private void ObtainExtraData() {

        mCode =gl.getGesturecode();

    }
    /**
     * Config snapshot read in onActivityCreated and re-read on every lastLoginNum call, so later
     * reads see the latest wrong-attempt count DataCenter returns.
     */
    private GlobalConfig gl ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.activity_gesture_verify, container,false);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Order matters here: gl must exist before ObtainExtraData reads the code, setUpViews passes
     * that code to the gesture pad, and setUpListeners uses mTextForget, which setUpViews looks
     * up.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        Helper.ctx=getActivityBase();


        gl = DataCenter.getGlobalConfig();

        ObtainExtraData();

        setUpViews();


        setUpListeners();

    }

    /**
     * 监听器的拦截
     */
    private void setUpListeners() {


            mTextForget.setOnClickListener(this);

    }

    /**
     * Only the "forget gesture" text is handled; it opens a custom-layout dialog offering re-login
     * or cancel.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.gesturelockenter_text_forget_gesture:

                // The dialog is shown before its window content is replaced, because the window
                // must exist before setContentView and findViewById can be called on it.
                final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                dialog.show();


                Window window = dialog.getWindow();

                // 设置窗口里的内容（自定义）
                window.setContentView(R.layout.system_dialog_layout);//Dialog样式,由自己定义

                TextViewTypeFaceXh btn1 = (TextViewTypeFaceXh) window.findViewById(R.id.system_dialog_btn1);
                TextViewTypeFaceXh btn2 = (TextViewTypeFaceXh) window.findViewById(R.id.system_dialog_btn2);
                TextViewTypeFaceXh text_title = (TextViewTypeFaceXh) window.findViewById(R.id.system_dialog_title);
                TextViewTypeFaceXh text_content = (TextViewTypeFaceXh) window.findViewById(R.id.system_dialog_content);
                btn1.setText("重新登录");
                btn2.setText("取消");
                text_title.setText("提示");
                text_content.setText("忘记密码，需重新登录");

                btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // Uses the same extras and request code 600 as the lock-out dialog, so
                        // login is launched the same way from both paths.
                        Intent it = new Intent();
                        it.putExtra("isFromLock", true);
                        it.putExtra("isLogin", true);
                        it.setClass(getActivityBase(), LoginActivity.class);
                        getActivityBase().startActivityForResult(it, 600);

                        dialog.dismiss();


                    }
                });

                btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();


                    }
                });

                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {

        // Checked before super.onResume, so an account already locked from an earlier session gets
        // the login dialog as soon as the screen resumes.
        if (lastLoginNum() <= 0) {

            showToLogin(getActivityBase());
        }
        super.onResume();
    }

    /**
     * 获取剩余的登录次数
     */
    public int lastLoginNum() {

      // Re-reads the config each time, for example 5 allowed minus 3 stored failures gives 2; a
      // result of 0 or less means locked.
      gl = DataCenter.getGlobalConfig();


        return MAX_WRONG_TIME - gl.getWronggesturecodetime();
    }

    /**
     * 跳转到添加手势解锁页面
     */
    public static void showToAddGestureCode(final Activity aty) {
        // Static so any activity can show it; the "later" button only closes the dialog, while
        // "set now" opens GestureLockEditActivity with request code 1000.
        AlertDialog.Builder builder = new AlertDialog.Builder(aty);
        builder.setTitle("提示");
        builder.setMessage("之前设置手势密码已失效");
        builder.setPositiveButton("稍后设置", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNegativeButton("立即设置", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent i = new Intent();
                i.setClass(aty, GestureLockEditActivity.class);

                aty.startActivityForResult(i,1000);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 显示到登陆界面重新登陆
     */
    public void showToLogin(final Activity aty) {

        // Clears the remaining-attempts tip so no stale count stays behind the lock dialog.
        mTextTip.setText("");

        if (mdialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(aty);
            builder.setTitle("提示");
            builder.setMessage("手势密码输入错误次数过多，账户已被锁定，请登录解锁");
            builder.setPositiveButton("登录解锁", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    Intent it = new Intent();
                    it.putExtra("isFromLock", true);
                    it.putExtra("isLogin", true);
                    it.setClass(aty, LoginActivity.class);
                    aty.startActivityForResult(it, 600);
                    // Clearing the field lets a later lock-out build a fresh dialog instead of
                    // skipping the null check.
                    if (mdialog != null) {
                        mdialog.dismiss();
                        mdialog = null;
                    }
                }
            });
            // Non-cancelable, so the back key or an outside tap cannot dismiss it; the only way
            // out is the login button.
            builder.setCancelable(false);
            mdialog = builder.show();
        }
    }

    /**
     * Keeps a reference to the activity before removing the fragment, so the "set a new gesture"
     * prompt can still be shown on that activity afterwards.
     */
    public void onLoginEndHandler(GestureLockLoginOpenEvent event) {

        BaseFragmentActivity tmp = getActivityBase();

        finish();

        showToAddGestureCode(tmp);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts on resultCode 600, not on the request code, and only when the returned intent
        // carries isLogin true; a missing extra defaults to false and keeps the lock.
        if (resultCode == 600 && data != null){
            if (data.getBooleanExtra("isLogin",false)){

                finish();
            }
        }

    }

    /**
     * 关闭当前手势验证界面
     */
    private void finish() {


        // Dismisses and clears the lock dialog first, so it does not stay on screen once the
        // fragment is gone.
        if (mdialog != null){
            mdialog.dismiss();
            mdialog = null;
        }

        FragmentTransaction fragmentTransaction = getActivityBase().getSupportFragmentManager().beginTransaction();
        // The fade animations must be set before remove is added, because they apply only to
        // operations added after the call.
        fragmentTransaction.setCustomAnimations(R.anim.dialog_fade_in,R.anim.dialog_fade_out);
        fragmentTransaction.remove(GestureLockEnterFragment.this);
        fragmentTransaction.commit();

    }

    /**
     * 如果控件初始化时候需要设置监听，都写在这里
     */
    private void setUpViews() {

        // Looks up views in the layout inflated by onCreateView, so getView() must already be
        // non-null here.
        imgC = (CircleImageView)getView().findViewById(R.id.gesturelockenter_user_logo);
        mTextTip = (TextView)getView().findViewById(R.id.gesturelockenter_text_tip);
        mGestureContainer = (FrameLayout)getView().findViewById(R.id.gesture_container);
        mTextForget = (TextView) getView().findViewById(R.id.gesturelockenter_text_forget_gesture);

        // 初始化一个显示各个点的viewGroup
        mGestureContentView = new GestureContentView(getActivityBase(), true, mCode,
                new GestureDrawline.GestureCallBack() {

                    @Override
                    public void onGestureCodeInput(String inputCode) {
                    }

                    // Counter update: the stored count plus one is written, then lastLoginNum
                    // reloads the config. For example, with 3 stored failures, 4 is written,
                    // leaving 1 attempt; at 5 the login dialog replaces the shaking tip.
                    @Override
                    public void checkedFail() {

                        // 用户绘制的不一致锁定界面1.3s
                        mGestureContentView.clearDrawlineState(1300L);

                        mTextTip.setVisibility(View.VISIBLE);


                        /**
                         * 错误次数+1；
                         */
                        try {

                            // A DbException here is only printed, so a failed write leaves the
                            // stored count unchanged and the attempt is not counted.
                            GlobalConfig.setWrongGCodeNum(getActivityBase(),gl.getWronggesturecodetime()+1);

                        } catch (DbException e) {
                            e.printStackTrace();
                        }



                        if (lastLoginNum() <= 0) {

                            showToLogin(getActivityBase());

                        } else {

                            mTextTip.setText(Html.fromHtml("<font color='#ff0000'>密码错了，还可以输入" + lastLoginNum() + "次</font>"));

                            Animation shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake_3times);
                            mTextTip.startAnimation(shakeAnimation);
                        }
                    }

                    @Override
                    public void checkedSuccess() {

                        /**
                         *  清空 点击的错误次数
                         */
                        try {
                            // Resetting to 0 restores all MAX_WRONG_TIME attempts for the next
                            // unlock; a failed write is only logged and the fragment still closes.
                            GlobalConfig.setWrongGCodeNum(getActivityBase(),0);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }

                        finish();

                    }
                });

        // 设置手势解锁显示到哪个布局里面
        mGestureContentView.setParentView(mGestureContainer);

        setLoginUI();


        updateBg();

        // 拦截背景上的点击
        getActivity().findViewById(R.id.bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public void setLoginUI() {



        User user = null;
        try {
            user = User.getUser();
        } catch (DbException e) {
            e.printStackTrace();
        }

        // The default icon is decoded as an 80dp square at quality 60 and shown first, so the
        // avatar is never empty even if the user lookup throws and user stays null.
        Bitmap mIconSelect =
                BitmapHelperQN.getBitmapCompressByDrawableId(R.drawable.icon_logined_default, Helper.dip2px(getActivityBase(), 80), Helper.dip2px(getActivityBase(), 80), 60, true, getActivityBase());

        imgC.setImageBitmap(mIconSelect);

        // Only a logged-in user with a head-image value other than "" or the literal "null" gets a
        // remote photo, drawn at 35dp.
        if (user != null && user.isUserLogin() && !user.getImgHead().equals("") && !user.getImgHead().equals("null") ) {

            BitmapHelperQN.display_head_photo(imgC, user.getImgHead(), getActivityBase(), Helper.dip2px(35.0F),Helper.dip2px(35.0F), null);
        }

    }

    /**
     *  背景更新结束后进行模糊化处理
     */
    public void onBgLoad(LoadLockBgEvent event) {
        Handler handler = new Handler();
        // The one-second delay means the fragment may already be detached, hence the null checks
        // on activity and view before touching any views.
        handler.postDelayed(new Runnable() {
            public void run() {

                if (getActivity() == null || getView() == null) {
                    return;
                }

                ImageView imgBG = (ImageView) getActivityBase().findViewById(R.id.gesture_verify_bg);

                // The raw image is loaded but hidden; the blurred overlay built by blur() is what
                // the user sees.
                imgBG.setImageBitmap(RecordDetailsController.bgBmp);
                imgBG.setVisibility(View.INVISIBLE);

                blur();
            }
        }, 1000);

    }

    public void  blur(){


        ImageView bg = (ImageView) (getActivityBase()).findViewById(R.id.gesture_verify_bg);

        // 准备模糊处理背景
        BlurringView blurView = (BlurringView) getView().findViewById(R.id.gesture_verift_bg_blur);
        // Radius 16 with downsample factor 6 blurs a 1/6-scale copy of the background view; the
        // overlay colour has zero alpha, so it adds no tint.
        blurView.setBlurRadius(16);
        blurView.setDownsampleFactor(6);
        blurView.setOverlayColor(0x00FFFFFF);
        blurView.setBlurredView(bg);
        blurView.invalidate();

        // Starts fully transparent and fades to opaque over 700 ms, so the blurred image appears
        // gradually instead of popping in.
        blurView.setAlpha(0f);
        ObjectAnimator.ofFloat(blurView, "alpha", 0f, 1f).setDuration(700).start();

    }

    public void loadBmp(ListBook book){

        final ImageView bg = (ImageView) (getActivityBase()).findViewById(R.id.gesture_verify_bg);
        // 更新界面（图片）
        BitmapDisplayConfig config = new BitmapDisplayConfig();
        // Shows the book background at original size; on completion it is recompressed to screen
        // width and height at quality 80 before blurring, and a failed load is ignored.
        config.setShowOriginal(true);
        BitmapHelperQN.displayBg(bg, book, getActivityBase(), config, new BitmapLoadCallBack<ImageView>() {
            @Override
            public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                imageView.setImageBitmap(BitmapHelperQN.getImageCompress(bitmap, Helper.getDisplayWidth(), Helper.getDisplayHeight(), 80, false));
                blur();
            }

            @Override
            public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {

            }
        });

    }


    /**
     * 根据图片主题切换背景
     */
    public void updateBg() {



        ListBook usrBook = null;

        // The used-book uuid is stored as a string and parsed with Long.valueOf before the
        // database lookup.
        usrBook = DataCenter.findFirstByUuid_db(ListBook.class, Long.valueOf(DataCenter.getUser().getUsedBookUuid()));

        // 主题下次书信息不存在的情况的处理
        if (usrBook == null) {

            // If the user's book is missing, it falls back to the default book id, looks it up
            // again and refreshes the in-memory user so later reads see the same id.
            User usr = DataCenter.getUser();
            usr.setUsedBookUuid(DataMocker.list_book_id_default);
            usrBook = DataCenter.findFirstByUuid_db(ListBook.class, Long.valueOf(DataCenter.getUser().getUsedBookUuid()));
            DataCenter.update_mem(usr); //刷新内存
        }

        //若不存在壁纸，则使用主题封面来展示页面
        if (ResManager.getPictureBgLocalPath(usrBook.getBgImgId()).equals("")) {
            usrBook.setList_bg_img(String.valueOf(DataMocker.bg_white_id));
        }

        RelativeLayout _v = (RelativeLayout) (getActivity()).findViewById(R.id.gesture_verify_container);


        // Any theme other than QN_THEME_DARK gets the dark grey container (RGB 68,68,68); the dark
        // theme gets white.
        if (DataCenter.getThemeCurBook(usrBook) != QnTheme.QN_THEME_DARK){
            _v.setBackgroundColor(Color.argb(255, 68, 68, 68));
        }
        else{
            _v.setBackgroundColor(Color.argb(255, 255, 255, 255));

        }


    }

}
