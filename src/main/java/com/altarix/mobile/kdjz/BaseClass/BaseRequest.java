/*
 * Abstract request that fires an HTTP POST from its constructor: it stores the context, url, token
 * and params, builds an API with the context and token, and routes the callback's failure and
 * success into the two abstract hooks. Because the post starts in the superclass constructor, it
 * begins before any subclass constructor body runs.
 */
package com.altarix.mobile.kdjz.BaseClass;

import android.content.Context;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.altarix.mobile.kdjz.Helper.API;
import com.altarix.mobile.kdjz.Models.DataStructure.Token;

import java.util.HashMap;

public abstract class BaseRequest {
    protected abstract void onRequestSuccess(Object data);
    protected abstract void onRequestFailure(Exception e, String message);
    public Context mContext;
    public String url;

    public HashMap<String, String> mParams;
    public API api;
    public Token token;

    public BaseRequest(Context context, final String url_, Token token_, HashMap<String, String> params_) {
        this.mContext = context;
        this.url = url_;

        this.token = token_;
        this.mParams = params_;
        this.api = new API(mContext, token);

        api.BasePost(url_, params_, api.new RequstCallBackQn(false) {
            @Override
            public void onFailureCall(HttpException error, String msg) {
                BaseRequest.this.onRequestFailure(error, msg);
            }

            @Override
            public void onSuccessCall(ResponseInfo<String> info) {
                // Success passes the whole ResponseInfo, not a parsed body.
                BaseRequest.this.onRequestSuccess(info);
            }
        });
    }

    public interface onRequestEnd {
        void onEnd(Object base);
    }

    public onRequestEnd callback;


    /**
     * Appends each suffix with no separator: formatUrl("a/", "1", "/2") gives "a/1/2"; with no
     * suffixes the url is returned unchanged.
     */
    public static String formatUrl(String url, String... format) {
        for (String fm : format) {
            url = url + fm;
        }
        return url;
    }

    public String getUrl() {
        return url;
    }

    public HashMap<String, String> getmParams() {
        return mParams;
    }


}
