/*
 * Drives the account login screen, which has three routes: account and password, quick login
 * through QQ, WeChat or Weibo via the Umeng social SDK, and links to the password-reset and
 * phone-registration fragments. Both login routes end in checkIn, which asks API for a token,
 * stores it, fetches the user profile and then calls end(). For a third-party login whose check-in
 * fails, checkIn registers a new account from the platform data instead. end() may upgrade the
 * local database first. FragmentEnd then posts the close event and finishes the host activity with
 * result code 600. The user* fields and evt are shared state passed from the asynchronous
 * callbacks to the later steps.
 */
package com.altarix.mobile.kdjz.modules.UserCenter.Login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.altarix.mobile.kdjz.BaseClass.BaseFragment;
import com.altarix.mobile.kdjz.BaseClass.BaseFragmentActivity;
import com.altarix.mobile.kdjz.BaseClass.Controller;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.GlobalContext;
import com.altarix.mobile.kdjz.Helper.API;
import com.altarix.mobile.kdjz.Helper.DataBase;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DbUpgrade.DbUpgradeController;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.SqlOperateSingleThread;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Models.DataStructure.Token;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceXh;
import com.altarix.mobile.kdjz.common.Events.GestureLockLoginOpenEvent;
import com.altarix.mobile.kdjz.common.Events.LoginOrRegisterClosEvent;
import com.altarix.mobile.kdjz.common.Events.UpdataExchangeEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.modules.Dialogs.ShareDialog;
import com.altarix.mobile.kdjz.modules.UserCenter.LoginActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Map;

import org.json.JSONObject;

/**
 * Every path casts the host activity to LoginActivity to read isTokenExpired and isFromLock, so
 * this fragment must be hosted by a LoginActivity or those casts throw ClassCastException.
 */
public class LoginFragment extends BaseFragment {

    /**
     * Host activity cached in onCreate; all view lookups go through it rather than through the
     * fragment's own view.
     */
    private BaseFragmentActivity mAty;

    private View btnLogin, btnForgetPw, btnWeixin, btnWeibo, btnQQ;

    private Dialog dialogMerge;
    private AlertDialog dilaogrPre;
    private AlertDialog.Builder builderMerger;
    /**
     * Only created on a successful login or registration, and posted by FragmentEnd; its headUrl
     * is filled only when a platform avatar was uploaded.
     */
    private LoginOrRegisterClosEvent evt;

    /**
     * Account field; initClickListener pre-fills it with the last saved non-third-party login
     * name.
     */
    private TextView txtName;

    /**
     * Layout blocks that moveToQNLoginUI and moveToMainUI slide and fade between the two screen
     * states.
     */
    private View conUp, conMid, conLogin, conDown;

    /**
     * True while the compact login layout is shown; it stops onTxtClk from replaying the animation
     * and makes back() restore the full layout instead of leaving.
     */
    private boolean isLoginQn = false;

    /**
     * The service keyed "com.umeng.login", used by thirdLogin for both authorization and the
     * profile fetch.
     */
    private UMSocialService umSocialService;

    /**
     * Filled by thirdLogin's callbacks and read later by checkIn, both for the registration
     * fallback and for saveUserName; a password login leaves them as they are.
     */
    private String userIdLogin = "", userPassword = "", userNickname = "", userEmail = "", userHeadPhoto = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.login, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before super.onCreate so that mAty is already set when the later lifecycle
        // callbacks use it.
        mAty = getActivityBase();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        umSocialService = UMServiceFactory
                .getUMSocialService("com.umeng.login");
        // 设置新浪SSO handler
        umSocialService.getConfig().setSsoHandler(new SinaSsoHandler());

        conUp = mAty.findViewById(R.id.config_user_login_ui_up);
        conMid = mAty.findViewById(R.id.config_user_login_ui_mid);
        conLogin = mAty.findViewById(R.id.config_user_login_ui_login);
        conDown = mAty.findViewById(R.id.config_user_login_ui_down);

        btnWeixin = mAty.findViewById(R.id.config_user_login_btn_wechat);
        btnQQ = mAty.findViewById(R.id.config_user_login_btn_qq);
        btnWeibo = mAty.findViewById(R.id.config_user_login_btn_weibo);

        btnLogin = mAty.findViewById(R.id.config_user_login_qn_btn);
        // The quick-login confirm button starts fully transparent; only moveToQNLoginUI fades it
        // in.
        btnLogin.setAlpha(0);
        btnForgetPw = mAty.findViewById(R.id.config_user_login_btn_wangjimima);
        btnForgetPw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Network is checked up front so the reset screen never opens offline; that
                // fragment is added without a back-stack entry.
                if (Helper.isNetworkConnected()) {
                    FragmentTransaction ft = mAty.getSupportFragmentManager().beginTransaction();
                    ft.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_right);
                    ft.add(R.id.config_user_login_container, new FindPasswordFragment());
                    ft.commit();

                } else {
                    Helper.showToast("没有网络");
                }
            }
        });
        initClickListener();
    }


    /**
     * 初始化事件
     */
    private void initClickListener() {
        txtName = (TextView) mAty.findViewById(R.id.config_user_login_email);
        TextView txtPassWord = (TextView) mAty.findViewById(R.id.config_user_login_password_input);
        txtName.setOnClickListener(onTxtClk);
        // An empty string comes back when nothing has been saved yet, leaving the field blank.
        txtName.setText(loadUserName());
        txtPassWord.setOnClickListener(onTxtClk);

        txtPassWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Both the IME "done" action and a hardware Enter key submit the form; returning
                // true consumes the event. quedingClk ignores its view argument, so passing null
                // is fine.
                if (i == EditorInfo.IME_ACTION_DONE || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    quedingClk.onClick(null);
                    return true;
                }
                return false;
            }
        });
        btnWeibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                log("微博登录开始");
                // This configures a separate "com.umeng.share" service, while thirdLogin
                // authorizes through umSocialService.
                UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
                mController.getConfig().setSsoHandler(new com.umeng.socialize.sso.SinaSsoHandler());
                thirdLogin(SHARE_MEDIA.SINA);
            }
        });
        btnQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The QQ handler is registered with the SDK only when the QQ client is installed;
                // otherwise the user just gets a toast.
                UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(mAty, ShareDialog.APP_ID_QQ, ShareDialog.APP_SECRET_QQ);
                if (qqSsoHandler.isClientInstalled()) {
                    qqSsoHandler.addToSocialSDK();
                    log("QQ登录开始");
                    thirdLogin(SHARE_MEDIA.QQ);
                } else {
                    Helper.showToast("没有安装qq客户端");
                }
            }
        });
        btnWeixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UMWXHandler wxHandler = new UMWXHandler(mAty, ShareDialog.APP_ID_WEIXIN, ShareDialog.APP_SECRET_WEIXIN);
                // The WeChat handler is created with refresh tokens turned off and, like QQ, is
                // registered only when the client is installed.
                wxHandler.setRefreshTokenAvailable(false);
                if (wxHandler.isClientInstalled()) {
                    wxHandler.addToSocialSDK();
                    log("微信登录开始");
                    thirdLogin(SHARE_MEDIA.WEIXIN);
                } else {
                    Helper.showToast("没有安装微信客户端");
                }
            }
        });

        mAty.findViewById(R.id.config_user_login_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new IntentController(mAty) {
                    @Override
                    public void CanDO() {

                        // The keyboard is hidden first and back() is delayed by 280 ms, so the
                        // window does not close while the keyboard is still animating away.
                        Helper.HideKeyboard(mAty.findViewById(R.id.config_user_login_email));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                back();
                            }
                        }, 280);
                    }
                };
            }
        });
        mAty.findViewById(R.id.config_user_login_qn_btn_img).setOnClickListener(quedingClk);

        View btnExit = mAty.findViewById(R.id.config_user_login_btn_zhuce);
        if (btnExit != null) {
            btnExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Helper.isNetworkConnected()) {
                        // Registration is blocked while the token is expired, because the user
                        // must sign in again with the current account to sync data.
                        if (!((LoginActivity) mAty).isTokenExpired) {
                            new IntentController(mAty) {
                            };
                            FragmentManager fragmentManager = mAty.getSupportFragmentManager();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();

                            transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_right);
                            transaction.add(R.id.config_user_login_container, new RegisterFragmentByPhone(),
                                    "RegisterFragmentByPhone");
                            // Unlike the password-reset screen, this one goes on the back stack,
                            // so Back pops it and returns here.
                            transaction.addToBackStack(null);
                            transaction.commitAllowingStateLoss();
                        } else {
                            Helper.showToast("请使用当前账户重新登录同步数据");
                        }
                    } else {
                        Helper.showToast("没有网络");
                    }
                }
            });
        }

    }

    /**
     * 快捷登录触发
     */
    View.OnClickListener onTxtClk = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping either input field once switches to the compact layout; later taps do
            // nothing until moveToMainUI clears the flag.
            if (!isLoginQn) moveToQNLoginUI();
        }
    };

    /**
     * 快捷登录点击确定事件
     */
    View.OnClickListener quedingClk = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            String account = ((EditText) mAty.findViewById(R.id.config_user_login_email)).getText().toString();
            String password = ((EditText) mAty.findViewById(R.id.config_user_login_password_input)).getText().toString();

            if (account.length() == 0) {
                Helper.showToast("请输入账号");
                return;
            }
            if (password.length() == 0) {
                Helper.showToast("请输入密码");
                return;
            }
            // The fixed account pair is checked before the network check, so it works offline and
            // never reaches the server.
            if (isSecretAccount(account, password)) {
                openSecret();
            } else {// 正常登陆
                if (Helper.isNetworkConnected()) {
                    Helper.showToast("登录中...");
                    startToLogin(account, password);
                } else {
                    Helper.showToast("没有网络");
                }
            }

        }
    };

    /**
     * 登陆
     */
    public void startToLogin(String account, String password) {
        // Plain account logins always start as attempt 1 and are not third-party logins.
        startToLogin(account, password, false);
    }

    public void startToLogin(final String account, final String password, boolean isthirdLogin) {
        log("开始登录...");
        // While the token is expired, only the account already stored locally may log in; any
        // other account gets a toast and stops here. For a third-party login the account compared
        // is the platform uid.
        if (mAty != null && ((LoginActivity) mAty).isTokenExpired) {
            try {
                if (!account.equals(User.getUser().getUsername())) {
                    Helper.showToast("请使用当前账户重新登录同步数据");
                    return;
                }
            } catch (DbException e) {
                e.printStackTrace();
            }

        }
        checkIn(account, password, isthirdLogin, 1);
    }

    private FindPasswordFragment findpasswordFragment;

    /**
     * 是否为秘密账号登陆
     */
    static public boolean isSecretAccount(String account, String password) {
        boolean isSecret = false;
        // Both values must match exactly, case included, for the check to pass.
        if (account.equals("example#$@secret") && password.equals("tellmesecret")) {
            isSecret = true;
        }
        return isSecret;
    }

    /**
     * 打开秘密按钮
     */
    static public void openSecret() {

        // Only shows a toast; no other state changes here.
        Helper.showToast("开启特殊按钮");

    }

    //    一键登陆UI动画
    public void moveToQNLoginUI() {
        isLoginQn = true;

        conDown.setVisibility(View.GONE);

        // ObjectAnimator's "y" sets an absolute position, so these values are targets in dp
        // converted to pixels, not offsets. conLogin goes to 120dp, while conMid rises to -100dp
        // and fades out.
        AnimatorSet xiajiang = this.buildMoveYAni(conLogin, Controller.dip2px(mAty, 120));
        AnimatorSet bendingCD = this.buildMoveYAni(conMid, Controller.dip2px(mAty, -100));
        AnimatorSet bendingDisappear = this.buildAlphaAnimation(conMid, 0f);
        AnimatorSet bendingAppear = this.buildAlphaAnimation(btnLogin, 1f);
        // The button is placed at 400dp before its animation starts, so it slides up to 140dp
        // while fading from 0 to 1.
        btnLogin.setY(Controller.dip2px(mAty, 400));
        AnimatorSet addAciton = this.buildMoveYAni(btnLogin, Controller.dip2px(mAty, 140));

        // The other sets are added to xiajiang, so all five moves run in parallel over the same
        // 250 ms.
        xiajiang.playTogether(bendingCD);
        xiajiang.playTogether(bendingDisappear);
        xiajiang.playTogether(bendingAppear);
        xiajiang.playTogether(addAciton);
        xiajiang.start();

        xiajiang.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // conMid is hidden only after the fade ends, so the fade-out stays visible.
                conMid.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * 快捷登录回到慢慢列表输入UI
     */
    public void moveToMainUI() {
        isLoginQn = false;
        conMid.setVisibility(View.VISIBLE);
        conDown.setVisibility(View.VISIBLE);


        // Reverses moveToQNLoginUI: conLogin goes to 316dp, conMid returns to 80dp and fades in,
        // and the button fades out but stays at 140dp.
        AnimatorSet xiajiang = this.buildMoveYAni(conLogin, Controller.dip2px(mAty, 316));
        AnimatorSet bendingCD = this.buildMoveYAni(conMid, Controller.dip2px(mAty, 80));
        AnimatorSet bendingAppear = this.buildAlphaAnimation(conMid, 1f);
        AnimatorSet bendingDisappear = this.buildAlphaAnimation(btnLogin, 0f);

        xiajiang.playTogether(bendingCD);
        xiajiang.playTogether(bendingAppear);
        xiajiang.playTogether(bendingDisappear);
        xiajiang.start();
    }

    /**
     * 第三方登录
     */
    public void thirdLogin(SHARE_MEDIA type) {
        // Two steps: OAuth authorization gives the uid, then getPlatformInfo fetches the nickname
        // and avatar, and only after that does the shared login path run.
        umSocialService.doOauthVerify(mAty, type, new com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                log("授权开始");
                Helper.showToast("开始登录");
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA share_media) {
                log("授权错误 " + e.toString());
                Helper.showToast("登录失败");

            }

            @Override
            public void onComplete(Bundle bundle, final SHARE_MEDIA platform) {
                log("授权完成");
                // 获取用户ID
                log(("授权返回数据:" + bundle.keySet().toString()).replace(",", "\n"));
                userIdLogin = bundle.getString("uid");
                // A blank uid or "0" is treated as a failed authorization, and no login is tried.
                if (userIdLogin.equals("") || userIdLogin.equals("0")) {
                    Helper.showToast("获取信息失败...");
                    return;
                }
                Helper.showToast("登录中...");
                userPassword = userIdLogin;
                userEmail = userIdLogin + "@" + platform.toString() + ".3rd";
                umSocialService.getPlatformInfo(mAty, platform, new SocializeListeners.UMDataListener() {

                    @Override
                    public void onStart() {
                        log("获取平台数据...");
                    }

                    @Override
                    public void onComplete(int status, Map<String, Object> info) {
                        // If status is not 200 or info is null, the result is only logged and no
                        // login follows.
                        if (status == 200 && info != null) {
                            log(("平台获取的数据:" + info.toString()).replace(",", "\n"));

                            if (platform == SHARE_MEDIA.SINA) {
                                try {
                                    // A missing key throws inside the try and is only printed, so
                                    // the nickname or avatar keeps whatever value it had before.
                                    userNickname = info.get("screen_name").toString();
                                    userHeadPhoto = info.get("profile_image_url").toString();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (platform == SHARE_MEDIA.QQ) {

                                try {
                                    userNickname = info.get("screen_name").toString();
                                    userHeadPhoto = info.get("profile_image_url").toString();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (platform == SHARE_MEDIA.WEIXIN) {

                                try {
                                    // WeChat uses different profile keys (nickname and headimgurl)
                                    // from Sina and QQ.
                                    userNickname = info.get("nickname").toString();
                                    userHeadPhoto = info.get("headimgurl").toString();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            log("获取平台数据完成！");
                            startToLogin(userIdLogin, userPassword, true);
                        } else {
                            Log.d("TestData", "发生错误：" + status);
                        }
                    }
                });
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                if (mAty != null) Helper.showToast("授权取消");
            }
        });
    }

    public static String getLastUserIDType(String lastID, String nowID) {
        String type = "";
        // QQ is checked first, then WeChat, then Sina; a ".3rd" ID matching none of them falls
        // through to the generic forms below.
        if (lastID.indexOf("3rd") != -1) {
            if (lastID.indexOf("qq") != -1 || lastID.indexOf("qzone") != -1) {
                if (nowID.indexOf("qq") != -1 || nowID.indexOf("qzone") != -1) {
                    type = "“另一个QQ账号”";
                } else {
                    type = "“QQ”";
                }
            } else if (lastID.indexOf("wxsession") != -1 || lastID.indexOf("weixin") != -1) {
                if (nowID.indexOf("wxsession") != -1 || nowID.indexOf("weixin") != -1) {
                    type = "“另一个微信账号”";
                } else {
                    type = "“微信”";
                }
            } else if (lastID.indexOf("sina") != -1) {
                if (nowID.indexOf("sina") != -1) {
                    type = "“另一个微博账号”";
                } else {
                    type = "“微博”";
                }
            }

        }
        if (type.equals("")) {
            if (lastID.indexOf("@notreal.com") == -1) {
                type = "账号“" + lastID + "”";
            } else {

                type = "手机" + lastID.split("@")[0];
            }

        }
        return type;

    }

    /**
     * Same as checkIn, but lets the caller choose the attempt count, and prints any exception
     * thrown while starting the request instead of passing it on.
     */
    public void SyncCheck(String account, String password, boolean isthirdLogin, int time) {
        try {
            checkIn(account, password, isthirdLogin, time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 执行回退
     */
    public void back() {

        if (!isLoginQn) {
            // When opened from the gesture lock, leaving without logging in still returns result
            // 600, with isLogin false.
            if (mAty != null && ((LoginActivity) mAty).isFromLock) {
                Intent intent = new Intent();
                intent.putExtra("isLogin", false);
                mAty.setResult(600, intent);
            }
            mAty.finishWithAnimation();
        } else {
            isLoginQn = false;
            moveToMainUI();
        }

    }

    /**
     * 用户登录验证
     */

    public void checkIn(final String account, final String password, final boolean isthirdLogin, int time) {
        // The api instance is captured so the cancel button of the account-switch dialog can reset
        // its token.
        final API api = new API(mAty);

        // The device id and the attempt count go to checkInV2 together with the credentials; a
        // successful result is cast to a Token.
        api.checkInV2(account, password, Helper.getDeviceId(mAty), time, new API.APICallBack() {


            @Override
            public void onSuccess(Object data) {
                // userEmail is the shared field, so a third-party login (".3rd" email) does not
                // overwrite the saved login name.
                saveUserName(account, userEmail);
                final Token token = (Token) data;

                try {
                    // If storing the token fails, the error is only shown; the profile request
                    // below still runs with the token in memory.
                    GlobalConfig.updateToken(token);
                } catch (DbException e) {
                    e.printStackTrace();
                    Helper.showToast(e.getMessage());
                }
                API tkapi = new API(mAty);
                tkapi.setToken(token);
                log("登录成功!");
                tkapi.getUserInfo(new API.APICallBack() {

                    @Override
                    public void onSuccess(Object info) {
                        GlobalConfig globalConfig = DataCenter.getGlobalConfig();
                        // The password and a recorded flag of 1 are written to the in-memory
                        // global config before the profile is parsed.
                        globalConfig.setUserPassword(password);
                        globalConfig.setRecorded(1);
                        DataCenter.update_mem(globalConfig);
                        evt = new LoginOrRegisterClosEvent();
                        try {
                            log("获取用户信息成功获取用户信息成功!" + info.toString());

                            User.updateUser((JSONObject) info, 1);
                            User user = User.getUser();
                            Log.d("debug", user.getNick());
                            Intent intent = new Intent();
                            mAty.setResult(600, intent);
                            // For a third-party login, the platform avatar is uploaded only when
                            // the server profile has none, whether that is an empty string or the
                            // text "null".
                            if (isthirdLogin && (user.getImgHead().equals("") || user.getImgHead().equals("null"))) {
                                Bundle date = new Bundle();
                                date.putString("headimg", userHeadPhoto);
                                intent.putExtras(date);
                                updateUserImg(userHeadPhoto, mAty);
                                log("intent 添加headimg " + userHeadPhoto);
                                evt.headUrl = userHeadPhoto;
                            }
                            GlobalConfig globalConfig1 = DataCenter.getGlobalConfig();
                            // The switch prompt appears only when the token is not expired and a
                            // different, non-empty previous email is recorded; in every other case
                            // the login finishes at once.
                            if (!((LoginActivity) mAty).isTokenExpired && globalConfig1.getLastUesrEmail() != null && !globalConfig1.getLastUesrEmail().equals("") && !globalConfig1.getLastUesrEmail().equals(user.getEmail())) {
                                final AlertDialog dialog = new AlertDialog.Builder(mAty).create();
                                dialog.show();
                                Window window = dialog.getWindow();
                                window.setContentView(R.layout.system_dialog_layout);
                                TextViewTypeFaceXh btn1 = (TextViewTypeFaceXh) window.findViewById(R.id.system_dialog_btn1);
                                TextViewTypeFaceXh btn2 = (TextViewTypeFaceXh) window.findViewById(R.id.system_dialog_btn2);
                                TextViewTypeFaceXh title = (TextViewTypeFaceXh) window.findViewById(R.id.system_dialog_title);
                                TextViewTypeFaceXh content = (TextViewTypeFaceXh) window.findViewById(R.id.system_dialog_content);
                                btn1.setText("确定");
                                btn2.setText("取消");
                                title.setText("提示");
                                content.setText("您曾用" + getLastUserIDType(globalConfig1.getLastUesrEmail(), user.getEmail()) + "登录过,确定用新账户登录？");
                                btn1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        LoginFragment.this.end();
                                        dialog.dismiss();
                                    }
                                });

                                btn2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // Cancelling undoes the new login locally: it drops the
                                        // User table, resets the token on api and clears
                                        // TOKEN_PHOTO, and the screen stays open.
                                        DataCenter.dropTable_db(User.class);

                                        api.setToken(new Token());

                                        GlobalConfig.TOKEN_PHOTO = "";
                                        dialog.dismiss();
                                    }
                                });

                            } else {
                                LoginFragment.this.end();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Helper.showToast(e.getMessage());
                            Log.d("debug", "登录error！！！！！！！！！！！");
                        }
                    }

                    @Override
                    public void onFailure(Exception e, String msg) {
                        Helper.showToast(msg);
                    }
                });

            }

            @Override
            public void onFailure(Exception e, String msg) {
                // A failed check-in for a third-party login is treated as a new user: it registers
                // with the derived email, uid, nickname, password and avatar, and ends the same
                // way as a successful login.
                if (isthirdLogin) {
                    RegisterFragmentByPhone2.Register(mAty, userEmail, account, userNickname, userPassword, userHeadPhoto, new RegisterFragmentByPhone2.OnRegisterCallBack() {
                        @Override
                        public void onSuccessedcallBack() {
                            evt = new LoginOrRegisterClosEvent();
                            mAty.setResult(600, new Intent());
                            end();
                        }

                        @Override
                        public void onFailureCallBack(Exception e, String msg) {
                            Helper.showToast("登录失败");
                        }
                    });
                } else if (!msg.equals("User not found.") && !msg.equals("Wrong password.")) {
                    // API.checkInV2 already shows these two.
                    Helper.showToast("登录失败");
                }
            }
        });
    }

    /**
     * The new image is set on the user object before the upload; DataCenter.update_mem is called
     * only if the server accepts it, and a failure passes silently.
     */
    static public void updateUserImg(String img, Context mAty) {

        final User finalOneUser = DataCenter.getUser();
        GlobalConfig mGlobalConfig = DataCenter.getGlobalConfig();
        finalOneUser.setImgHead(img);

        API api = new API(mAty);
        // With no global config, the update is sent without setting a token.
        if (mGlobalConfig != null) api.setToken(mGlobalConfig.getToken(finalOneUser));

        api.userUpdate(finalOneUser, new API.APICallBack() {
            @Override
            public void onSuccess(Object data) {
                DataCenter.update_mem(finalOneUser);
            }

            @Override
            public void onFailure(Exception e, String msg) {

            }
        });
    }

    /**
     * 登录后保存登录名
     */
    public void saveUserName(String userName, String email) {
        // Names with "3rd" in the email (third-party logins) are never saved; others go to the
        // private "User" preferences under STRING_KEY, which loadUserName reads.
        if (email.contains("3rd")) {
        } else {
            SharedPreferences sp = getActivity().getSharedPreferences("User", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("STRING_KEY", userName);

            editor.commit();
        }
    }

    /**
     * 读取已保存的登录名
     */
    public String loadUserName() {

        SharedPreferences sp = getActivity().getSharedPreferences("User", Context.MODE_PRIVATE);
        return sp.getString("STRING_KEY", "");
    }

    /**
     * 登陆完成时
     */
    public void end() {
        final int userDbV;
        if (mAty != null) {
            userDbV = DataCenter.getUser().getUserDbVersion();
            // A user DB version of 0 skips the upgrade. Example: user version 3 with database
            // version 5 backs up version 3 data and upgrades 3 to 5 on the single SQL thread, then
            // finishes.
            if (userDbV != 0 && userDbV < DataCenter.getDb().getDatabase().getVersion()) {
                ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {

                    @Override
                    public void runOperate() throws Exception {
                        DataBase.backUpOldData(mAty, userDbV);

                        DbUpgradeController.upgrade(GlobalContext.getInstance(), DataCenter.getUser().getUserDbVersion(), DataCenter.getDb().getDatabase().getVersion(), DataCenter.getDb());

                    }

                    @Override
                    public void onOperatedEnd(Exception dbException) {
                        // FragmentEnd runs even if the backup or upgrade failed; the exception is
                        // only printed.
                        if (dbException != null)
                            dbException.printStackTrace();
                        FragmentEnd();

                    }
                });

            } else {
                FragmentEnd();
            }
        }

    }

    public void FragmentEnd() {
        Helper.showToast("登录成功");
        try {
            // If posting evt throws, it is posted once more 100 ms later; a second failure is only
            // printed.
            EventCenter.post(evt);
        } catch (Exception e) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        EventCenter.post(evt);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 100);
            e.printStackTrace();
        }

        Helper.HideKeyboard(mAty.findViewById(R.id.config_user_login_email));
        EventCenter.post(new UpdataExchangeEvent());
        new IntentController(mAty) {
            @Override
            public void CanDO() {
                // The 800 ms delay keeps the success toast and keyboard hiding visible before the
                // activity closes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // When opened from the gesture lock, the stored gesture code is cleared
                        // and the result asks the caller to show lock setup. The activity then
                        // closes without its exit animation.
                        if (mAty != null && ((LoginActivity) mAty).isFromLock) {
                            try {
                                GlobalConfig.setGestureCode(mAty, "");
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            Intent intent = new Intent();
                            intent.putExtra("isLogin", true);
                            intent.putExtra("isShowLockSet", true);
                            mAty.setResult(600, intent);
                            EventCenter.post(new GestureLockLoginOpenEvent());
                            mAty.finish();
                        } else {
                            mAty.finishWithAnimation();
                        }
                    }
                }, 800);

            }
        };
    }

    /**
     * 调试信息打印
     */
    public void log(String content) {
        Log.d("LoginFragement", content);
    }

    @Override
    public void onDestroy() {

        if (dilaogrPre != null) dilaogrPre.dismiss();

        builderMerger = null;

        if (dialogMerge != null) dialogMerge.dismiss();

        super.onDestroy();
    }

    /**
     * 创建透明度动画
     */
    private AnimatorSet buildAlphaAnimation(View v, float end) {

        AnimatorSet scaleAni = new AnimatorSet();
        // Fades only to the given end value, starting from the current alpha, over 250 ms with
        // deceleration.
        scaleAni.playTogether(ObjectAnimator.ofFloat(v, "alpha", end));
        scaleAni.setInterpolator(AnimationUtils.loadInterpolator(mAty,
                android.R.anim.decelerate_interpolator));
        scaleAni.setDuration(250);

        return scaleAni;
    }

    /**
     * 创建移动动画
     */
    private AnimatorSet buildMoveYAni(View v, float end) {

        AnimatorSet scaleAni = new AnimatorSet();
        // Same timing as the fade: it moves to an absolute y, not by an offset.
        scaleAni.playTogether(ObjectAnimator.ofFloat(v, "y", end));
        scaleAni.setInterpolator(AnimationUtils.loadInterpolator(mAty,
                android.R.anim.decelerate_interpolator));
        scaleAni.setDuration(250);

        return scaleAni;
    }

}
