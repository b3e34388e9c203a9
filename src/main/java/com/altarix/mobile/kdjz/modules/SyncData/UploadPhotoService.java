/*
 * Service that uploads locally stored images under the shared photo upload token: the logged-in
 * user's head icon, custom list book backgrounds and record photos. onCreate registers with
 * EventCenter and fetches the token after five seconds; an UploadPictureEvent calls
 * syncPhotoDatas, which, when logged in and on an allowed network, starts each kind unless its
 * in-flight flag is set. Each kind sends at most one file per call; success or "file exists" marks
 * the item synced and, for backgrounds and record photos, calls syncPhotoDatas again, so pending
 * items go up one at a time. A "no token" reply triggers getPhotoToken.
 */
package com.altarix.mobile.kdjz.modules.SyncData;

import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.altarix.mobile.kdjz.Helper.API;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.DataStructure.Token;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.ModelBase;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.common.Events.UploadPictureEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadPhotoService extends Service {

    /**
     * Refreshed by every getIsLogin call; getPhotoToken reads it right after that check passes.
     */
    private GlobalConfig globalConfig;
    private boolean isStopTime = false;

    /**
     * Counts photo token retries under the rule described in onFailure below.
     */
    private int getTokenPhotoTimes = 0;//重新获取photo次数

    private int token_photo_last_time = 0;

    /**
     * Each flag is set just before its upload starts and cleared first in its completion handler,
     * so syncPhotoDatas skips a kind while its upload is pending.
     */
    boolean isUploadingRecordPhoto = false;
    boolean isUploadingListBookBg = false;
    boolean isUploadingUserHeadIcon = false;

    private Handler mHandler = new Handler();

    /**
     * 判断用户是否已登陆
     *
     * @return
     */
    public Boolean getIsLogin() {
        User user = null;
        try {
            // A failure reading the user leaves it null, which counts as logged out.
            user = User.getUser();
        } catch (Exception e) {
            e.printStackTrace();
        }

        globalConfig = DataCenter.getGlobalConfig();
        // A non-null global config is also required, and it is stored in the field as a side
        // effect.
        return (user != null && user.isUserLogin() && globalConfig != null) ? true : false;
    }

    /**
     * 获取图像上传token
     */
    public void getPhotoToken() {
        if (getIsLogin()) {
            Log.d("UploadPhotoService", "getPhotoToken");
            try {
                // The API client is built with the current user's stored token; any exception
                // while building or calling it is swallowed by the empty catch below.
                final API api = new API(getApplicationContext(), globalConfig.getToken(getUserQn()));
                api.getPhotoToken(Helper.getDeviceId(), new API.APICallBack() {
                    @Override
                    public void onSuccess(Object response) {
                        try {
                            // This only updates the shared static field; no upload is restarted
                            // here.
                            GlobalConfig.TOKEN_PHOTO = ((JSONObject) response).getString("uploadToken");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Exception exception, String message) {
                        // With the counter at 0, a failure is retried immediately up to four
                        // times. The fifth failure resets the counter so a later call starts
                        // fresh. An expired access token is refreshed, saved, and the photo token
                        // request is repeated with it; that attempt counts as a retry too.
                        if (getTokenPhotoTimes > 3) {
                            getTokenPhotoTimes = 0;
                        } else if (message.equals("Unauthorized")) {
                            getTokenPhotoTimes += 1;
                            // The refresh is sent with the same stored token that was just
                            // rejected.
                            api.refreshAccessToken(globalConfig.getToken(getUserQn()),
                                    new API.APICallBack() {
                                        @Override
                                        public void onSuccess(Object response) {
                                            try {
                                                // The new token is persisted through
                                                // GlobalConfig.updateToken and set on this client
                                                // before the photo token request is repeated; a
                                                // DbException while saving is printed and the retry
                                                // still happens.
                                                GlobalConfig.updateToken((Token) response);
                                            } catch (DbException e) {
                                                e.printStackTrace();
                                            }
                                            api.setToken((Token) response);
                                            getPhotoToken();
                                        }

                                        @Override
                                        public void onFailure(Exception exception, String message) {

                                        }
                                    });
                        } else {
                            getPhotoToken();
                            getTokenPhotoTimes += 1;
                        }
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    /**
     * 从数据库中直接获取当前用户
     *
     * @return 当前用户
     */
    public User getUserQn() {
        User user = null;
        try {
            user = User.getUser();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }

    public UploadPhotoService() {

    }

    public IBinder onBind(Intent arg0) {
        // Returning null means clients cannot bind; the service works only as a started service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventCenter.register(this);
        // The Handler is created on the thread running onCreate, and the first token request waits
        // 5000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getPhotoToken();
            }
        },5000);
        Log.d("UploadPhotoService", "onCreate");
    }

    @Override
    public void onDestroy() {
        isStopTime = true;
        // Unregistering stops event delivery to a service that is being destroyed.
        EventCenter.unRegister(this);
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    /**
     * Receives an UploadPictureEvent and starts a sync pass.
     */
    public void onUploadPictureEventHandler(UploadPictureEvent uploadPictureEvent) {
        syncPhotoDatas();
    }

    /**
     * At most one background is uploaded per call. The scan stops at the first book that still
     * needs one and whose file exists.
     */
    public void setUploadingListbookBgPhoto() throws Exception {
        // Every list book is read from the database on each call; the cast requires findAll_db to
        // return an ArrayList.
        final ArrayList<ListBook> books = (ArrayList<ListBook>) DataCenter.findAll_db(ListBook.class);
        for (int i = 0; i < books.size(); i++) {

            // An empty value or the text "null" means the book has no custom background; a synced
            // flag of 0 means it still has to be uploaded.
            if (!books.get(i).getList_bg_cimg().equals("") &&
                    !books.get(i).getList_bg_cimg().equals("null") &&
                    books.get(i).getIsBgImgCustomSynced() == 0) {
                Log.d("UploadPhotoService", "uploadCustomBg");
                // The stored background value is a name that Helper turns into a full path; a
                // missing file is skipped and the loop moves to the next book.
                File file =new File(Helper.getFullBitmapPath(books.get(i).getList_bg_cimg()));
                Log.d("UploadPhotoService", file.getPath());
                if (file.exists()) {
                    isUploadingListBookBg = true;
                    // The stored name is also the remote key, so the server copy matches the
                    // reference kept in the book.
                    String key = books.get(i).getList_bg_cimg();
                    String token = GlobalConfig.TOKEN_PHOTO;
                    // The index and the list are captured so the handler marks the same book
                    // instance it uploaded.
                    final int finalI = i;
                    new UploadManager().put(file, key, token,
                            new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info,
                                                     JSONObject response) {
                                    try {
                                        // Cleared before the result is checked so the chained
                                        // syncPhotoDatas call can start the next background.
                                        isUploadingListBookBg = false;
                                        if (info.isOK()) {
                                            Log.d("UploadPhotoService", "uploadCustomBg success");
                                            books.get(finalI).setIsBgImgCustomSynced(1);
                                            DataCenter.update_db(books.get(finalI));
                                            syncPhotoDatas();
                                        } else {
                                            Log.d("UploadPhotoService", "uploadCustomBg failed  " + info.error);
                                            // After asking for a fresh token, nothing retries at
                                            // once; the book stays unsynced until a later sync
                                            // pass.
                                            if (info.error.equals("no token")) {
                                                getPhotoToken();
                                            }
                                            // A "file exists" reply means the key is already
                                            // stored remotely, so the book is marked synced as on
                                            // success.
                                            if (info.error.equals("file exists")) {
                                                books.get(finalI).setIsBgImgCustomSynced(1);
                                                DataCenter.update_db(books.get(finalI));
                                                syncPhotoDatas();
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }, null);

                    return;
                }
            }
        }
    }

    public void setUploadingRecordPhoto() throws Exception {
        Log.d("UploadPhotoService", "uploadRecordPhoto");
        // The query already limits rows to records with a non-empty photo1 and synced1 equal to 0;
        // the check below repeats it on the loaded objects.
        List<Record> datas = DataCenter.findAll_db(Selector.from(Record.class)
                .where("photo1", "!=", "").and("synced1", "=", 0));
        if (datas != null) {
            for (final Record tmp : datas) {
                if (!tmp.photo1.equals("") &&
                        tmp.getSynced1() == 0) {
                    final File f = new File(Helper.getFullBitmapPath(tmp.photo1));
                    Log.d("UploadPhotoService", "upload " + f.getPath().toString());
                    // Records whose file is missing are logged and skipped; e.g. if the first
                    // match's file is gone and the second's exists, the second is uploaded.
                    if (f.exists()) {
                        isUploadingRecordPhoto = true;
                        String key = tmp.photo1;

                        String token = GlobalConfig.TOKEN_PHOTO;
                        new UploadManager().put(f, key, token,
                                new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info,
                                                         JSONObject response) {
                                        try {
                                            isUploadingRecordPhoto = false;
                                            if (info.isOK()) {
                                                tmp.setSynced1(1);
                                                DataCenter.update_db(tmp);
                                                Log.d("UploadPhotoService", "upload success \n" + f.getPath().toString());
                                                syncPhotoDatas();
                                            } else {
                                                if (info.error.equals("no token")) {
                                                    Log.d("UploadPhotoService", "upload fail(no token) \n" + f.getPath().toString());
                                                    getPhotoToken();
                                                }
                                                if (info.error.equals("file exists")) {
                                                    Log.d("UploadPhotoService", "upload fail(file exists) \n" + f.getPath().toString());
                                                    tmp.setSynced1(1);
                                                    try {
                                                        DataCenter.update_db(tmp);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    syncPhotoDatas();

                                                }
                                                // This is logged for every failure, including the
                                                // two handled above.
                                                Log.d("UploadPhotoService", "upload fail" + info.error.toString() + " \n" + f.getPath().toString());
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                }, null);
                        // Only the first record with an existing file is sent per call; later ones
                        // wait for the chained sync pass.
                        return;
                    } else {
                        Log.d("UploadPhotoService", "not exists ");
                    }
                }
            }
        }
    }

    public void setUploadingUserHeadIcon() throws Exception {
        User user = getUserQn();
        // An upload needs a logged-in user whose head image is set (not empty and not "null") and
        // not yet synced.
        if (user != null &&
                user.isUserLogin() &&
                !user.getImgHead().equals("") &&
                !user.getImgHead().equals("null") &&
                user.getIsImgHeadSynced() == 0) {
            Log.d("UploadPhotoService", "uploadHeadImg");
            File file =new File(Helper.getFullBitmapPath(user.getImgHead()));
            // With no file, nothing is sent and the flag stays false.
            if (file.exists()) {
                isUploadingUserHeadIcon = true;
                String key = user.getImgHead();
                String token = GlobalConfig.TOKEN_PHOTO;
                new UploadManager().put(file, key, token,
                        new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info,
                                                 JSONObject response) {
                                try {
                                    isUploadingUserHeadIcon = false;
                                    if (info.isOK()) {
                                        Log.d("UploadPhotoService", "imageHead successs");
                                        // The user is read again from the database instead of
                                        // reusing the earlier object.
                                        User user = null;
                                        try {
                                            user = User.getUser();
                                        } catch (DbException e) {
                                            e.printStackTrace();
                                        } finally {
                                            if (user != null) {
                                                user.setIsImgHeadSynced(1);
                                                // The synced flag is written through update_mem, not
                                                // update_db as for the other two kinds, and a head
                                                // icon success does not start another sync pass.
                                                DataCenter.update_mem(user);
                                            }
                                        }
                                    } else {
                                        Log.d("UploadPhotoService", "imageHead failed  " + info.error);
                                        if (info.error.equals("no token")) {
                                            getPhotoToken();
                                        }
                                        if (info.error.equals("file exists")) {
                                            User user = null;
                                            try {
                                                user = User.getUser();
                                            } catch (DbException e) {
                                                e.printStackTrace();
                                            } finally {
                                                if (user != null) {
                                                    user.setIsImgHeadSynced(1);
                                                    DataCenter.update_mem(user);
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }, null);
            }
        }
    }

    /**
     * 同步图片
     */
    public void syncPhotoDatas() {
        // Nothing happens while logged out or offline.
        if (getIsLogin() && Helper.isNetworkConnected()) {
            // Mobile data is allowed only when the user's network setting is NET_MODULE_MOBILE;
            // otherwise Wi-Fi is required.
            if (DataCenter.getUser().getNetModule() == User.NET_MODULE_MOBILE ||
                    Helper.isNetworkType(getApplicationContext(), ConnectivityManager.TYPE_WIFI)) {
                Log.d("UploadPhotoService", "syncPhotoDatas");
//                下面三步异步运行，用标志位避免重复上传
                try {
                    // Each kind has its own try, so an exception in one does not stop the others;
                    // the order is head icon, backgrounds, then record photos.
                    if (!isUploadingUserHeadIcon) {
                        setUploadingUserHeadIcon();
                    }//upUserHeadIcon
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (!isUploadingListBookBg) {
                        setUploadingListbookBgPhoto();
                    }//upDateListBookbg
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (!isUploadingRecordPhoto) {
                        setUploadingRecordPhoto();
                    }//upRecordPhoto
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
