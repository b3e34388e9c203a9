/*
 * Hosts a full-screen WebView that opens a fixed page and mirrors the page title in a header
 * TextView. When the user is logged in, the user's access token is added to the query. The
 * WebViewClient keeps links inside the view. On a load error it swaps in a local error page and
 * shows the no-network image and text; the flags wlan and textviewtitle carry that error state to
 * the click handlers. The back arrow, the back text and the hardware back key step back through
 * WebView history or close the activity, while refresh either reloads or restarts from the start
 * URL.
 */
package com.altarix.mobile.kdjz.modules.WebView;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.R;

public class MoneyActivity extends Activity {
    /**
     * 首次网络请求的URL
     */
    private String firsturl = "https://m.ledger.example/h5/jdlc";
    /**
     * Public and static, so other code can set the header text before this activity starts; it is
     * shown until a page finishes loading and is restored after an error.
     */
    public static String title = "信用卡/借贷超市";
    /**
     * 当前的URL
     */
    private String curUrl = "";

    /**
     * 无网络页面
     */
    private String errorHtml = "";

    private ImageView im_back;
    private WebView webView;
    private TextView tv;
    private TextView tv_neirong;
    private ImageView wuwangluo;
    /**
     * Cleared by the first load error and never set back to true in this class, so after any error
     * the header keeps the static title instead of page titles.
     */
    private boolean textviewtitle = true;
    private TextView tv_fanhui;
    private TextView tv_tuichu;
    private ImageView shuaxin;
    /**
     * False from a load error until the next link is followed inside the view; it tells the back
     * and refresh handlers that the error page is showing.
     */
    private boolean wlan = true;


    /**
     * Builds the start URL. Anonymous users get firsturl unchanged; logged-in users get firsturl
     * plus "?" plus the raw access token, so a token "abc" gives firsturl + "?abc".
     */
    public String getUrl() {
        User user = DataCenter.getUser();
        GlobalConfig config = DataCenter.getGlobalConfig();

        String tmpUrl = firsturl;
        if (!user.isUserLogin()) {
            tmpUrl = firsturl;
        } else {
            tmpUrl = firsturl + "?" + config.getAccessToken();
        }
        return tmpUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money);
        curUrl = getUrl();

        //获取View
        im_back = (ImageView) findViewById(R.id.moneyWeb_btn_back);
        webView = (WebView) findViewById(R.id.moneyWeb_webView);
        tv = (TextView) findViewById(R.id.moneyWeb_tv_title);
        tv.setText(title);
        tv_neirong = (TextView) findViewById(R.id.moneyWeb_tv_neirong);
        wuwangluo = (ImageView) findViewById(R.id.moneyweb_view);
        tv_fanhui = (TextView) findViewById(R.id.moneyWeb_tv_fanhui);
        tv_tuichu = (TextView) findViewById(R.id.moneyWeb_tv_tuichu);
        shuaxin = (ImageView) findViewById(R.id.moneyweb_iv_shuaxin);
        //页面初始化
        errorHtml = "<html><body><h1></h1></body></html>";

        //返回按钮和左上的返回一样
        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When an error is showing, the error page loaded with loadData is its own history
                // entry, so an extra goBack first steps past it after the overlay is hidden.
                if (webView.canGoBack() == true) {
                    if (wlan == false) {
                        // 先退过错误页面
                        wuwangluo.setVisibility(View.GONE);
                        tv_neirong.setVisibility(View.GONE);
                        webView.goBack();
                    }
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        //左上箭头  返回上一层
        tv_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack() == true) {
                    if (wlan == false) {
                        // 先退过错误页面
                        wuwangluo.setVisibility(View.GONE);
                        tv_neirong.setVisibility(View.GONE);
                        webView.goBack();
                    }
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        //退出界面
        tv_tuichu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Normal pages simply reload. After an error, reload would only repeat the current error
        // page, so the overlay is hidden and the start URL is rebuilt by getUrl, picking up any
        // login change.
        shuaxin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wlan == true) {
                    webView.reload();//重载此web页面
                    wlan = true;
                } else {
                    wuwangluo.setVisibility(View.GONE);
                    tv_neirong.setVisibility(View.GONE);
                    webView.loadUrl(getUrl());
                }
            }
        });
        //加载Url
        webView.loadUrl(getUrl());


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (textviewtitle == true) {
                    tv.setText(view.getTitle());
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                textviewtitle = false;
                wlan = false;
                view.loadData(errorHtml, "text/html", "UTF-8");//识别HTML文件
                if (textviewtitle == false) {
                    tv.setText(title);//设置标题
                }
                wuwangluo.setVisibility(View.VISIBLE);//显示无网络图片
                tv_neirong.setVisibility(View.VISIBLE);//显示无网络文字
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                //记录当前URL
                curUrl = url;
                //记录网络状态
                wlan = true;
                return true;
            }

        });

        //设置WebSettings  
        WebSettings webSettings = webView.getSettings();
        //设置WebView属性  
        webSettings.setJavaScriptEnabled(true);// 设置支持Javascript
        webSettings.setUseWideViewPort(true);// 将图片调整到适合webView大小
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        //开启缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        //开启DOM
        webView.getSettings().setDomStorageEnabled(true);
    }

    /**
     * 按键监听响应
     */
    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        if (keycode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                im_back.performClick();//返回上一页面  
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keycode, event);
    }


}
