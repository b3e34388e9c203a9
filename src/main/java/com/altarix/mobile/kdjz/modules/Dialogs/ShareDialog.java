/*
 * A bottom sheet with one button per platform. Each button builds that platform's SSO handler and
 * passes it to share(). share() checks the client is installed, registers the handler with the
 * shared UMSocialService, posts the app's share text and closes the sheet.
 */
package com.altarix.mobile.kdjz.modules.Dialogs;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.altarix.mobile.kdjz.BaseClass.BaseDialog;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

/**
 * Share board at the bottom of the screen: recommends the app through WeChat, WeChat moments, QQ
 * or Weibo via the umeng social service. A platform whose client is not installed only gets a
 * toast.
 */
public class ShareDialog extends BaseDialog {

    /** App keys of the platforms (also used by the third-party login); none are set. */
    public static String APP_ID_QQ = "";
    public static String APP_SECRET_QQ = "";
    public static String APP_ID_WEIXIN = "";
    public static String APP_SECRET_WEIXIN = "";

    private final Activity mAty;
    /**
     * One umeng service under the "com.umeng.share" descriptor, reused by every share from this
     * dialog.
     */
    private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    public ShareDialog(Activity aty) {
        super(aty, R.style.dialog);
        mAty = aty;
        setContentView(R.layout.share_dialog);
        getWindow().setGravity(Gravity.BOTTOM);
        // Spans the full display width at content height, anchored to the bottom.
        getWindow().setLayout(Helper.getDisplayWidth(), WindowManager.LayoutParams.WRAP_CONTENT);

        findViewById(R.id.share_dialog_btn_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new handler is built on every tap, using the current static keys.
                share(SHARE_MEDIA.WEIXIN, new UMWXHandler(mAty, APP_ID_WEIXIN, APP_SECRET_WEIXIN), "没有安装微信客户端");
            }
        });
        findViewById(R.id.share_dialog_btn_pengyouquan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(SHARE_MEDIA.WEIXIN_CIRCLE, new UMWXHandler(mAty, APP_ID_WEIXIN, APP_SECRET_WEIXIN), "没有安装微信客户端");
            }
        });
        findViewById(R.id.share_dialog_btn_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(SHARE_MEDIA.QQ, new UMQQSsoHandler(mAty, APP_ID_QQ, APP_SECRET_QQ), "没有安装qq客户端");
            }
        });
        findViewById(R.id.share_dialog_btn_weibo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Weibo handler is built with no keys.
                share(SHARE_MEDIA.SINA, new SinaSsoHandler(), "没有安装微博客户端");
            }
        });
        findViewById(R.id.share_dialog_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The client check comes first, so a missing client only gets the toast and the dialog stays
     * open. The order matters: the handler must be registered with addToSocialSDK and the content
     * set before postShare.
     */
    private void share(SHARE_MEDIA platform, UMSsoHandler handler, String noClientTip) {
        if (!handler.isClientInstalled()) {
            Helper.showToast(noClientTip);
            return;
        }
        handler.addToSocialSDK();
        mController.setShareContent(mAty.getString(R.string.share_dialog_content));
        mController.postShare(mAty, platform);
        dismiss();
    }
}
