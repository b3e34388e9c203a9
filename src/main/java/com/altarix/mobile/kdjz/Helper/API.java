/*
 * Wraps the app's HTTP endpoints on top of one shared Volley queue, sending each call as a form
 * POST or a query-string GET built from a HashMap. Every public endpoint method fills a parameter
 * map and passes it to post or get along with an anonymous RequstCallBackQn. That callback gets
 * the raw body or error text, decides success from the JSON "success" flag, and calls
 * onSuccessCall or onFailureCall. Those then convert the result into a String, JSONObject or Token
 * for the caller's APICallBack. init should run first to pick urlPrefix, and methods that read
 * token need one from the constructor or setToken.
 */
package com.altarix.mobile.kdjz.Helper;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.orhanobut.logger.Logger;
import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.altarix.mobile.kdjz.Models.DataStructure.Token;
import com.altarix.mobile.kdjz.Models.User;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 服务器API方法
 */
public class API {
    //region 字段
    private static long requestIndex = 0;
    private static AsyncHttpClient client = new AsyncHttpClient();
    /**
     * urlPrefix is static and is read when each endpoint is called, so a value set later by init
     * affects every request made after it, on every instance.
     */
    public static String CLIENT_ID = "YOUR_CLIENT_ID", CLIENT_SECRET = "YOUR_CLIENT_SECRET", urlPrefix = "http://203.0.113.10:1337";
    /**
     * Methods that send access_token call token.getAccessToken(), so an instance built without a
     * token throws NullPointerException there until setToken is called.
     */
    private Token token;
    private Context mCtx;
    /**
     * Static and shared by all instances: the first constructor call creates it from its context,
     * and later constructors reuse it.
     */
    private static RequestQueue queue;//volly 队列

    //endregion

    public API(Context ctx) {
        this(ctx, null);
    }

    public API(Context ctx, Token token) {
        this(ctx, token, 0);
    }


    /**
     * The one- and two-argument constructors chain here; mode is accepted but not stored.
     */
    public API(Context ctx, Token token, int mode) {
        this.mCtx = ctx;
        this.token = token;
        if (queue == null) {
            queue = Volley.newRequestQueue(ctx);
        }

    }

    /**
     * 回调接口
     */
    public interface APICallBack {
        /**
         * Receives the converted result: a Token, JSONObject or raw response String, depending on
         * the endpoint.
         */
        public void onSuccess(Object o);

        /**
         * e is null when the failure came from the server response, because
         * RequstCallBackQn.onFailure passes no exception; it is set when local JSON parsing fails.
         */
        public void onFailure(Exception e, String sTip);
    }

    /**
     * Carries the failure text into the crash report posted by RequstCallBackQn.onFailure; it is
     * never thrown.
     */
    class APIThrowable extends Throwable {
        public APIThrowable(String message) {
            super(message);
        }
    }

    //region 网络请求回调基类 onCallBack

    /**
     * api回调基类
     */
    public abstract class RequstCallBackQn {
        //region inner code

        private boolean isShowToast = true;//是否显示错误号

        public RequstCallBackQn() {
            this(true);
        }

        /**
         * @param isSshow 是否显示错误号
         */
        public RequstCallBackQn(boolean isSshow) {
            // When false, a reply with "success": false shows no generic error-code toast, so the
            // subclass can show its own messages instead.
            this.isShowToast = isSshow;
        }


        public abstract void onSuccessCall(ResponseInfo<String> responseInfo);

        public abstract void onFailureCall(HttpException error, String msg);


        /**
         * Handles every failure path: network errors from get/post, unparseable bodies, and
         * replies with "success": false from onSuccess.
         */
        public void onFailure(String strMsg) {
            APIThrowable t = new APIThrowable("Response onfailure:" + strMsg.toString());
            // Overwriting the trace with the current thread's stack makes the report point at the
            // failing response path rather than the place where the throwable was built.
            t.setStackTrace(Thread.currentThread().getStackTrace());//调整堆栈获的真正发生错误的地方
            CrashReport.postCatchedException(t);
            JSONObject jo = null;
            try {
                // A non-object or non-JSON message makes the cast or tokenizer throw; the catch
                // leaves jo null, and the raw text is passed on unchanged.
                jo = (JSONObject) new JSONTokener(strMsg).nextValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.e("API", "onCallBack failure,message:" + strMsg);
            if (jo != null) {
                try {
                    strMsg = jo.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            // If the body was {"message":"Wrong password."}, the subclass receives just "Wrong
            // password."; otherwise it receives the whole raw text.
            onFailureCall(null, strMsg);
        }

        /**
         * Decides success from the body alone, because Volley already delivered a 2xx response: a
         * JSON array is success, an object with "success": false is failure, an object without the
         * key is success, and anything unparseable is failure.
         */
        public void onSuccess(String strCon) {
            ResponseInfo<String> responseInfo = new ResponseInfo<String>(null, strCon, false);

            if (!strCon.equals(""))
                Logger.d("API", "onCallBack success result:" + strCon);
            JSONObject jo = null;
            try {
                // An empty body makes JSONTokener throw, so "" is routed to onFailure.
                jo = (JSONObject) new JSONTokener(strCon).nextValue();
            } catch (Exception e) {
                // A top-level JSON array fails the cast to JSONObject; matching that
                // ClassCastException message treats list replies as success.
                if (e != null && e.getMessage() != null && e.getMessage().equals("org.json.JSONArray cannot be cast to org.json.JSONObject")) {
                    onSuccessCall(responseInfo);
                    return;
                }
                onFailure(strCon);
                return;
            }

            if (jo == null) return;


            // Replies without a "success" key, such as token or user-info objects, fall through to
            // onSuccessCall.
            if (jo.has("success")) {
                Boolean result = false;
                try {
                    // If the key is present but not a boolean, the cast throws ClassCastException,
                    // which this catch does not handle.
                    result = (Boolean) jo.get("success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (result) {
                    onSuccessCall(responseInfo);
                } else {

                    if (isShowToast) {
                        String strMsg = "0";
                        try {
                            strMsg = String.valueOf(jo.get("message"));
                            Helper.showToast("同步错误代码：" + strMsg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // onFailure parses the same body again to pull out "message", so the subclass
                    // gets the server's message, not the whole JSON.
                    onFailure(strCon);
                }
            } else {
                onSuccessCall(responseInfo);
            }


        }

        //endregion

    }

    //endregion


    public static void init(Context context) {
        // Picks the server by build type; a kdjz.api.url system property then overrides either
        // choice.
        if (Helper.isDebuggable(context)) {
            urlPrefix = "http://203.0.113.10:1337";
        } else {
            urlPrefix = "http://api.ledger.example";
        }
        // The system property kdjz.api.url points the app at another server (this machine's).
        urlPrefix = System.getProperty("kdjz.api.url", urlPrefix);
        // The same property points the photo uploads (the qiniu SDK's default upload zone) there.
        if (System.getProperty("kdjz.api.url") != null) {
            // Reflection writes the public "up" and "upBackup" fields of Zone.zone0, so uploads
            // that use that zone go to urlPrefix too; any failure is only printed and the rest of
            // init stays in effect.
            try {
                ServiceAddress up = new ServiceAddress(urlPrefix);
                for (String name : new String[]{"up", "upBackup"}) {
                    java.lang.reflect.Field field = Zone.class.getField(name);
                    field.setAccessible(true);
                    field.set(Zone.zone0, up);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false when the text contains any of the listed phrases. The match is a plain
     * substring test, so any text with "expired" in it, such as "The vcode is expired", also
     * returns false.
     */
    public static boolean isAccessTokenAvailable(String strContent) {
        if (strContent.contains("expired") || strContent.contains("The access_token is not available.")
                || strContent.contains("The access token provided is invalid")
                || strContent.contains("The access token was not found")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * uri must be non-empty; "user/reset2" and "/user/reset2" both become urlPrefix +
     * "/user/reset2".
     */
    private String _url(String uri) {
        if (uri.charAt(0) != '/') uri = "/" + uri;
        return urlPrefix + uri;
    }

    //region volley post,get方法

    /**
     * 获取服务器返回Access token 和refresh token
     *
     * @param info  ResponseInfo
     * @param token Token
     * @throws JSONException
     */
    private void parseTokenPacket(ResponseInfo<String> info, Token token) throws JSONException {
        // Fills the caller's token in place and throws JSONException if access_token or
        // refresh_token is missing, which the endpoint callbacks report through onFailure.
        JSONObject jo = (JSONObject) new JSONTokener(info.result.toString()).nextValue();
        token.setAccessToken(jo.getString("access_token"));
        token.setRefreshToken(jo.getString("refresh_token"));
    }

    /**
     * 过滤掉空的json参数值
     */
    private void filterBodyNull(Map<String, String> body) {
        // Null values are replaced with the literal string "uuid", so the form body that post
        // sends has no null entries.
        for (Map.Entry<String, String> item : body.entrySet()) {
            if (item.getValue() == null) item.setValue("uuid");
        }
    }

    public void BasePost(String url, HashMap<String, String> body, RequstCallBackQn callback) {
        post(url, body, callback);
    }

    /**
     * Builds a query string that already begins with "?". For example, {a: "x y", b: "1"} gives
     * "?a=x+y&b=1" in HashMap order. Values are URL-encoded but keys are not, and an empty map
     * gives "?".
     */
    public String MapToBodyString(Map<String, String> params) {
        String query = "?";
        for (String key : params.keySet()) {
            if (!query.equals("?")) {
                query = query + "&";
            }
            // A null value comes back null from encodeValue, and string concatenation writes it as
            // "null".
            query = query + key + "=" + encodeValue(params.get(key));
        }
        return query;
    }

    /**
     * UTF-8 is always supported, so the fallback of returning the raw value is not reached in
     * practice.
     */
    private static String encodeValue(String value) {
        if (value == null) return null;
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Mutates the caller's map by adding requestIndex before the query string is built.
     */
    private void get(String url, HashMap<String, String> params, final RequstCallBackQn callback) {
        // requestIndex is a static counter shared by all instances. Each request takes the next
        // value, which ties the log line below to the request.
        requestIndex++;
        params.put("requestIndex", String.valueOf(requestIndex));
        if (params.size() > 0) {
            // Because requestIndex was just added, the map is never empty here, so the query
            // string is always appended.
            url += MapToBodyString(params);
        }
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        callback.onSuccess(s);
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        String errorMsg = "";

                        try {
                            if (volleyError != null && volleyError.networkResponse != null
                                    && volleyError.networkResponse.data.length != 0) {
                                // The error text is the server's response body decoded as UTF-8; a
                                // timeout or other error without a response gives "", which
                                // onFailure passes on as is.
                                errorMsg = new String(volleyError.networkResponse.data, "UTF-8");
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        callback.onFailure(errorMsg);
                    }
                }
        );
        // Locks on the shared queue so instances adding from several threads go through one
        // monitor.
        synchronized (queue) {
            queue.add(request);
        }
        if (params != null)
            Logger.d("API-get", "get() index:" + requestIndex + " \nparams:" + params.keySet().toString());
    }

    private void post(String url, final HashMap<String, String> body, final RequstCallBackQn callback) {
        // Nulls are replaced before requestIndex is added; both changes land in the caller's map,
        // which getParams later returns as the form body.
        filterBodyNull(body);
        requestIndex++;
        body.put("requestIndex", String.valueOf(requestIndex));
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        callback.onSuccess(response);
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String errorMsg = "";
                        // The cause text is the default; a non-empty response body from the server
                        // replaces it below, so a body such as {"message":...} wins.
                        if (error != null && error.getCause() != null) {
                            errorMsg = error.getCause().toString();
                        }

                        try {
                            if (error != null && error.networkResponse != null
                                    && error.networkResponse.data.length != 0) {
                                errorMsg = new String(error.networkResponse.data, "UTF-8");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        callback.onFailure(errorMsg);
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes this map as the POST body when it sends the request, so
                // changes made to the map before that are sent too.
                return body;
            }
        };
        synchronized (queue) {
            queue.add(request);
        }
        if (body != null)
            Logger.d("API-post", "post() index:" + requestIndex + " \nurl:" + url + "\nparams:" + body.keySet().toString());
    }
    //endregion

    //region 主要接口

    /**
     * 检查用户名密码登录v2
     */
    public void checkInV2(String username, String password, String deviceKey, int noSync
            , final APICallBack callback) {
        HashMap<String, String> body = new HashMap<String, String>();


        body.put("grant_type", "password");
        body.put("client_id", CLIENT_ID);
        body.put("client_secret", CLIENT_SECRET);
        body.put("username", username);
        body.put("password", password);
        body.put("device_key", deviceKey);
        // The noSync argument is sent under the name "merge".
        body.put("merge", String.valueOf(noSync));//新设备合并
        // false turns off the generic error-code toast, so only the specific login messages below
        // produce a toast.
        post(urlPrefix + "/user/login/v2", body, new RequstCallBackQn(false) {
            @Override
            public void onFailureCall(HttpException error, String msg) {
                //要继续在服务器端判断
                if (msg.equals("User not found.")) {
                    Helper.showToast("账号不存在");
                }

                if (msg.equals("Wrong password."))
                    Helper.showToast("密码错误");

                callback.onFailure(error, msg);
            }

            @Override
            public void onSuccessCall(ResponseInfo<String> responseInfo) {
                Token token = new Token();
                try {
                    // The login reply carries access_token and refresh_token at the top level; a
                    // reply missing either is reported as a failure with the JSON error text.
                    parseTokenPacket(responseInfo, token);
                } catch (JSONException e) {
                    callback.onFailure(e, e.getMessage());
                    return;
                }

                callback.onSuccess(token);
            }
        });
    }

    /**
     * 重置当前用户所有记录
     */
    public void cleanAll(String deviceKey, final APICallBack callback) {
        HashMap<String, String> body = new HashMap<String, String>();
        // Requires a token to be set; the device key is sent alongside it.
        body.put("access_token", token.getAccessToken());
        body.put("device_key", deviceKey);
        post(this._url("/user/reset2"), body, new RequstCallBackQn() {

            @Override
            public void onFailureCall(HttpException error, String msg) {
                //要继续在服务器端判断
                callback.onFailure(error, msg);
            }

            @Override
            public void onSuccessCall(ResponseInfo<String> responseInfo) {
                callback.onSuccess(responseInfo.result.toString());
            }
        });
    }


    /**
     * 导出数据
     */
    public void exportRecords(String email, String accessToken, final APICallBack callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Takes the access token as an argument instead of reading the instance token, so it works
        // on an instance built without one.
        params.put("access_token", accessToken);
        params.put("email", email);
        post(urlPrefix + "/user/export", params, new RequstCallBackQn() {
            @Override
            public void onFailureCall(HttpException error, String msg) {
                callback.onFailure(error, msg);
            }

            @Override
            public void onSuccessCall(ResponseInfo<String> responseInfo) {
                callback.onSuccess(responseInfo.result.toString());
            }
        });
    }

    /**
     * 找回密码
     */
    public void findPassword(String vCode, String address, String password, final APICallBack callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("new_password", password);
        params.put("type", "sms");
        params.put("address", address);
        params.put("vcode", vCode);
        post(urlPrefix + "/user/findpass/v2", params, new RequstCallBackQn(false) {

            @Override
            public void onFailureCall(HttpException error, String msg) {
                //要继续在服务器端判断
                if (msg.equals("Wrong vcode")) {
                    Helper.showToast("验证码错误");
                }
                if (msg.equals("The vcode is expired")) {
                    Helper.showToast("验证码过期");
                }
                // Matched as a substring because the server message continues with the address
                // after this prefix.
                if (msg.indexOf("Not found the vcode for ") != -1) {
                    Helper.showToast("账号不存在");
                }
                callback.onFailure(error, msg);
            }

            @Override
            public void onSuccessCall(ResponseInfo<String> responseInfo) {
                callback.onSuccess(responseInfo.result.toString());
            }
        });
    }

    /**
     * 获取验证码
     */
    public void getIdentifyingCode(String address, final APICallBack callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", "sms");
        params.put("address", String.valueOf(address));
        // No token is needed; the server's rate-limit message is shown as its own toast.
        post(urlPrefix + "/vcode/send", params, new RequstCallBackQn(false) {
            @Override
            public void onFailureCall(HttpException error, String msg) {
                if (msg.equals("Too frequency to send vcode")) {
                    Helper.showToast("发送太频繁");

                }
                callback.onFailure(error, msg);

            }

            @Override
            public void onSuccessCall(ResponseInfo<String> responseInfo) {
                callback.onSuccess(responseInfo.result.toString());
            }
        });
    }

    /**
     * 获取上传token
     */
    public void getPhotoToken(String deviceKey, final APICallBack callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("access_token", token.getAccessToken());
        params.put("device_key", deviceKey);
        post(urlPrefix + "/user/upload/token", params, new RequstCallBackQn() {
            @Override
            public void onFailureCall(HttpException error, String msg) {

                callback.onFailure(error, msg);

            }

            @Override
            public void onSuccessCall(ResponseInfo<String> responseInfo) {
                JSONObject item = null;
                try {
                    // The reply object is passed to the caller as a JSONObject; a body that is not
                    // JSON is reported as a failure with the parse message.
                    item = (JSONObject) new JSONTokener(responseInfo.result.toString()).nextValue();
                } catch (JSONException e) {
                    callback.onFailure(e, e.getMessage());
                    return;
                }

                callback.onSuccess(item);


            }
        });
    }

    /**
     * 获取用户的信息
     */
    public void getUserInfo(final APICallBack callback) {

        HashMap<String, String> params = new HashMap<String, String>();
        // Sent as a GET, so the token and requestIndex go in the query string.
        params.put("access_token", token.getAccessToken());
        get(urlPrefix + "/user/info", params, new RequstCallBackQn() {
            @Override
            public void onFailureCall(HttpException error, String msg) {
                callback.onFailure(error, msg);

            }

            @Override
            public void onSuccessCall(ResponseInfo<String> responseInfo) {
                JSONObject jo = null;
                try {
                    jo = (JSONObject) new JSONTokener(responseInfo.result.toString()).nextValue();
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure(e, e.toString());
                    return;
                }

                callback.onSuccess(jo);


            }
        });
    }

    /**
     * Returns false when the body is not JSON or has no "success" key, because jo.get throws
     * JSONException and result keeps its default.
     */
    public boolean isResultSuccess(ResponseInfo<String> responseInfo) {
        JSONObject jo = null;
        Boolean result = false;
        try {

            jo = (JSONObject) new JSONTokener(responseInfo.result.toString()).nextValue();
            result = (Boolean) jo.get("success");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 判断该号码是否已经注册
     */
    public void isUserRegister(String mobilePhone, final APICallBack callBack) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobilephone", mobilePhone);
        // Uses the shared default toast setting of false, so a "success": false reply gives no
        // toast and only reaches the caller.
        this.get(urlPrefix + "/user/isused", params, new RequstCallBackQn(false) {

            @Override
            public void onSuccessCall(ResponseInfo<String> responseInfo) {
                callBack.onSuccess(responseInfo.result.toString());
            }

            @Override
            public void onFailureCall(HttpException error, String msg) {
                callBack.onFailure(error, msg);
            }
        });
    }


    /**
     * 提交照片信息
     */
    public void postPhotoInfo(HashMap<String, String> params, final APICallBack callback) {
        // The caller's map is sent as is, after post adds requestIndex and replaces any null
        // values.
        post(urlPrefix + "/collect/appinfo", params, new RequstCallBackQn() {
            @Override
            public void onFailureCall(HttpException error, String msg) {
                callback.onFailure(error, msg);
                Log.d("debug", "postPhotoInfo onFailureCall:" + msg);

            }

            @Override
            public void onSuccessCall(ResponseInfo<String> responseInfo) {
                callback.onSuccess(responseInfo.result.toString());
            }
        });
    }

    /**
     * 从服务器拉取数据
     */
    public void pull(String sqlTpl, String values, final APICallBack callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        // sqlTpl and values are passed through to the server unchanged; the raw reply string goes
        // to the caller.
        params.put("access_token", token.getAccessToken());
        params.put("values", values);
        params.put("sqlTpl", sqlTpl);
        post(urlPrefix + "/proxy/query", params, new RequstCallBackQn() {
            @Override
            public void onFailureCall(HttpException error, String msg) {
                //要继续在服务器端判断
                callback.onFailure(error, msg);
            }

            @Override
            public void onSuccessCall(ResponseInfo<String> responseInfo) {
                callback.onSuccess(responseInfo.result.toString());
            }
        });
    }

    /**
     * 刷新access token
     */
    public void refreshAccessToken(Token token, final APICallBack callback) {
        HashMap<String, String> body = new HashMap<String, String>();
        body.put("grant_type", "refresh_token");
        body.put("refresh_token", token.getRefreshToken());
        body.put("client_id", CLIENT_ID);
        body.put("client_secret", CLIENT_SECRET);
        // Uses the refresh grant with the same client credentials as login; the reply is parsed
        // into a new Token, and the one passed in is not updated.
        post(urlPrefix + "/oauth/token", body, new RequstCallBackQn() {
            @Override
            public void onFailureCall(HttpException error, String msg) {
                callback.onFailure(error, msg);
            }

            @Override
            public void onSuccessCall(ResponseInfo<String> responseInfo) {
                Token token = new Token();
                try {
                    parseTokenPacket(responseInfo, token);
                } catch (JSONException e) {
                    callback.onFailure(e, e.getMessage());
                    return;
                }
                callback.onSuccess(token);
            }
        });
    }

    public void sendLog(String logStr, final APICallBack callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("clientLog", logStr);

        get(urlPrefix + "/clientLog", params, new RequstCallBackQn() {
            @Override
            public void onFailureCall(HttpException error, String msg) {
                //要继续在服务器端判断
                callback.onFailure(error, msg);
            }

            @Override
            public void onSuccessCall(ResponseInfo<String> responseInfo) {
                callback.onSuccess(responseInfo.result.toString());
            }
        });
    }

    /**
     * Replaces the token for later calls on this instance only; requests already queued keep the
     * value they were built with.
     */
    public void setToken(Token token) {
        this.token = token;
    }

    /**
     * 同步数据包
     */
    public void sync(String jsonStr, final APICallBack callback) {
        HashMap<String, String> body = new HashMap<String, String>();

        body.put("access_token", token.getAccessToken());
        body.put("json", jsonStr);
        // Seconds since the epoch, for example 1700000000123 ms becomes "1700000000".
        body.put("client_time", String.valueOf(System.currentTimeMillis() / 1000));
        post(urlPrefix + "/sync/push", body, new RequstCallBackQn() {

            @Override
            public void onFailureCall(HttpException error, String msg) {
                //要继续在服务器端判断
                callback.onFailure(error, msg);
            }

            @Override
            public void onSuccessCall(ResponseInfo<String> responseInfo) {
                callback.onSuccess(responseInfo.result.toString());
            }

        });
    }


    /**
     * 用户注册
     */
    public void userRegister(User user, String deviceKey, final APICallBack callback) {
        HashMap<String, String> body = new HashMap<String, String>();


        body.put("username", user.getUsername());
        body.put("email", user.getEmail());
        body.put("password", user.getPassword());
        body.put("nick", user.getNick());
        body.put("headimg", user.getImgHead());
        body.put("device_key", deviceKey);
        // Uses the default constructor, so a "success": false reply also shows the generic
        // error-code toast.
        post(urlPrefix + "/user/register", body, new RequstCallBackQn() {

            @Override
            public void onFailureCall(HttpException error, String msg) {
                //要继续在服务器端判断
                callback.onFailure(error, msg);
            }

            @Override
            public void onSuccessCall(ResponseInfo<String> responseInfo) {
                callback.onSuccess(responseInfo.result.toString());
            }

        });
    }

    /**
     * 用户通过手机号注册
     */
    public void userRegisterByPhone(User user, String address, String vcode, String deviceKey, final APICallBack callback) {
        HashMap<String, String> body = new HashMap<String, String>();


        body.put("username", user.getUsername());
        body.put("email", user.getEmail());
        body.put("password", user.getPassword());
        body.put("nick", user.getNick());
        body.put("headimg", user.getImgHead());
        body.put("device_key", deviceKey);
        body.put("address", address);
        body.put("vcode", vcode);
        // Turns off the generic toast so that the vcode and duplicate-entry messages below can
        // each show their own.
        post(urlPrefix + "/user/register/v2", body, new RequstCallBackQn(false) {

            @Override
            public void onFailureCall(HttpException error, String msg) {
                //要继续在服务器端判断

                if (msg.equals("The vcode is expired")) {
                    Helper.showToast("验证码过期");
                }

                if (msg.equals("Wrong vcode")) {
                    Helper.showToast("验证码错误");
                }

                // A duplicate error is recognised by the text "ER_DUP_ENTRY: Duplicate" together
                // with the column name in quotes.
                if (msg.indexOf("ER_DUP_ENTRY: Duplicate") != -1 && msg.indexOf(" 'username'") != -1) {
                    Helper.showToast("该用户名已被使用");
                }
                if (msg.indexOf("ER_DUP_ENTRY: Duplicate") != -1 && msg.indexOf(" 'email'") != -1) {
                    Helper.showToast("该用户名已被使用");
                }

                callback.onFailure(error, msg);
            }

            @Override
            public void onSuccessCall(ResponseInfo<String> responseInfo) {
                callback.onSuccess(responseInfo.result.toString());
            }

        });
    }

    /**
     * 更新用户信息
     */
    public void userUpdate(User user, final APICallBack callback) {
        HashMap<String, String> body = new HashMap<String, String>();
        body.put("nick", user.getNick());
        body.put("headimg", user.getImgHead());
        int color = user.getColor();
        if (color != 0) {
            // The high byte is dropped from the hex string: 0xFF336699 gives "ff336699", and
            // substring(2) sends "336699". A color of 0 sends no color field at all.
            String hex = Integer.toHexString(color);
            body.put("color", hex.substring(2, hex.length()));
        }
        body.put("bg_img", user.getBgImg());
        body.put("bg_img_custom", user.getBgImgCustom());
        body.put("budget_sum", String.valueOf(user.getBudgetSum()));
        body.put("avg_cost", String.valueOf(user.getAverageCost()));
        body.put("app_version", String.valueOf(user.getDbVersion()));
        body.put("access_token", token.getAccessToken());
        body.put("sync_mode", String.valueOf(user.getNetModule()));
        post(urlPrefix + "/user/update", body, new RequstCallBackQn() {
            @Override
            public void onFailureCall(HttpException error, String msg) {
                callback.onFailure(error, msg);
            }

            @Override
            public void onSuccessCall(ResponseInfo<String> responseInfo) {


                JSONObject jo = null;
                try {
                    jo = (JSONObject) new JSONTokener(responseInfo.result.toString()).nextValue();
                    // The assert only runs when assertions are enabled; a reply that is not a JSON
                    // object, or whose affectedRows is not an Integer, is caught below and
                    // reported as a failure.
                    assert (Integer) jo.get("affectedRows") == 1;

                } catch (Exception e) {
                    callback.onFailure(e, e.getMessage());
                    return;
                }
                callback.onSuccess(jo);
            }
        });
    }

    /**
     * 用户修改密码v2
     */
    public void userUpdatePassword(String lastPassword, String password, final APICallBack callback) {
        HashMap<String, String> body = new HashMap<String, String>();
        body.put("old_password", lastPassword);
        body.put("new_password", password);
        body.put("access_token", token.getAccessToken());
        // Sends the old and new passwords with the current access token; the raw reply string is
        // passed to the caller.
        post(urlPrefix + "/user/change/password", body, new RequstCallBackQn() {
            @Override
            public void onFailureCall(HttpException error, String msg) {
                callback.onFailure(error, msg);
            }

            @Override
            public void onSuccessCall(ResponseInfo<String> responseInfo) {
                callback.onSuccess(responseInfo.result.toString());
            }
        });
    }

    //endregion
}
