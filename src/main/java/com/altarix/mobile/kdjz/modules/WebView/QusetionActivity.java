/*
 * Shows a fixed help page in a ProgressWebView, with the page title in a header and a no-network
 * image and text for load errors. On error the WebView itself is hidden and the header falls back
 * to a fixed title; the flags wlan and textviewtitle carry that state to the back handler. The
 * back arrow and the hardware back key step back through WebView history, making the view visible
 * again after an error. Once no history is left, they finish the activity.
 */
package com.altarix.mobile.kdjz.modules.WebView;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.altarix.mobile.kdjz.R;

public class QusetionActivity extends Activity {
    private ImageView btn_back;
    private ProgressWebView webView;
    private TextView tv;
    /**
     * 首次网络请求的URL
     */
    private String firsturl = "http://m.ledger.example/help";

    /**
     * 无网络页面
     */
    private String errorHtml = "";

    private TextView tv_neirong;
    private ImageView wuwangluo;
    /**
     * Cleared on the first error and not reset in this class, so later pages keep the fixed title.
     */
    private boolean textviewtitle = true;
    /**
     * False after a load error until a link is followed in the view; it tells the back arrow to
     * undo the error layout.
     */
    private boolean wlan = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qusetion);

        //获取View
        btn_back = (ImageView) findViewById(R.id.questionWeb_btn_back);
        webView = (ProgressWebView) findViewById(R.id.questionWeb_webView);
        tv = (TextView) findViewById(R.id.questionWeb_tv_title);
        tv_neirong = (TextView) findViewById(R.id.questionWeb_tv_neirong);
        wuwangluo = (ImageView) findViewById(R.id.questionWeb_view);
        //页面初始化
        errorHtml = "<html><body><h1></h1></body></html>";

        //返回按钮
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here an error only hides the WebView instead of loading a replacement page, so a
                // single goBack is enough. The view is made visible again by a task posted 400 ms
                // later on the main thread.
                if (webView.canGoBack() == true) {
                    if (wlan == true)
                        webView.goBack();
                    else {
                        wuwangluo.setVisibility(View.GONE);
                        tv_neirong.setVisibility(View.GONE);
                        webView.goBack();
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                webView.setVisibility(View.VISIBLE);
                            }
                        }, 400);
                    }
                } else {
                    finish();
                }
            }
        });
        //网络请求数据
        webView.loadUrl(firsturl);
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
                view.setVisibility(View.GONE);//根据情况设置显示或者隐藏布局
                if (textviewtitle == false) {
                    tv.setText("常见问题");//设置标题
                }
                wuwangluo.setVisibility(View.VISIBLE);//显示无网络图片
                tv_neirong.setVisibility(View.VISIBLE);//显示无网络文字
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                wlan = true;
                return true;
            }

        });

        //设置WebSettings  
        WebSettings webSettings = webView.getSettings();
        //设置WebView属性  
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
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
                btn_back.performClick();//返回上一页面  
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keycode, event);
    }
}
