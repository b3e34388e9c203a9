/*
 * Uploads database backup folders found on external storage to remote storage, skipping any
 * already recorded as uploaded. uploadDbFileUpgrade first requests a photo upload token, stores it
 * in the shared static GlobalConfig.TOKEN_PHOTO, and only then scans the Altarix folder, starting
 * one asynchronous upload per pending backup. A cache named DbFileCache holds a boolean per backup
 * folder name; the upload callbacks set it on success or on a "file exists" reply, and later scans
 * skip those names.
 */
package com.altarix.mobile.kdjz.modules.SyncData;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.altarix.mobile.kdjz.Helper.API;
import com.altarix.mobile.kdjz.Helper.CacheUtil;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.DataStructure.Token;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传db备份文件
 */
public class UploadDbFile {

    /**
     * 上传db备份文件接口
     */
    interface  uploadDbFileCallBack{
        void onSuccess();
        void onFail();
    }

    /**
     * 复制文件
     *
     * @param source 原文件
     * @param target 复制后的文件
     */
    private static void fileCopy(File source, File target) throws IOException {
        // Copies the whole source in one channel transfer from offset 0 to its size. An
        // IOException during the transfer is printed and not rethrown, while a failure opening
        // either file or closing a channel reaches the caller.
        FileChannel in = new FileInputStream(source).getChannel();
        FileChannel out = new FileOutputStream(target).getChannel();
        try {
            in.transferTo(0, in.size(), out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * 上传备份的db数据库缓存文件
     */
    public static void uploadDbFileUpgrade(Context mContext, Token token) {
        // Keys are backup folder names; a value of true means that backup is already stored
        // remotely.
        final CacheUtil cacheUtil = new CacheUtil(mContext,"DbFileCache");//上传备份的db文件状态缓存

        API api = new API(mContext,token);
        api.getPhotoToken(Helper.getDeviceId(),new API.APICallBack(){
            @Override
            public void onSuccess(Object response) {
                try {
                    // The token goes into a static field that the photo upload service also reads;
                    // if the response lacks uploadToken, the exception is printed and the scan
                    // below uses the previous value.
                    GlobalConfig.TOKEN_PHOTO = ((JSONObject)response).getString("uploadToken");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Each backup is an entry under Altarix on external storage. A missing folder or
                // an empty listing uploads nothing.
                File file=  new File(Environment.getExternalStorageDirectory(),"/Altarix");
                if(file.exists()){
                    File[] files=file.listFiles();
                    if(files!=null&&files.length>0){
                        for(int i=0 ;i<files.length;i++){
                        final File f=files[i];
                        String key="";
                        // This local shadows the method's Token parameter and holds the upload
                        // token string.
                        String token = GlobalConfig.TOKEN_PHOTO;
                        if(f.getName().contains("dbBackUp")&& !cacheUtil.readBoobleCache(f.getName())){
                            // The entry is treated as a folder, and the file actually uploaded is
                            // "altarix" inside it.
                            File file1 = new File(f.getAbsolutePath(), "altarix");
                            key= DataCenter.getUser().getEmail()+"_"+f.getName().split("_")[1];
                            try{
                                UploadManager uploadManager = new UploadManager();
                                // put returns at once and the handler runs later, so every pending
                                // backup is started without waiting for the others.
                                uploadManager.put(file1, key, token,
                                        new UpCompletionHandler() {
                                            @Override
                                            public void complete(String key, ResponseInfo info,
                                                                 JSONObject response) {
                                                if(info.isOK()){
                                                    Log.d("UploadDbFile", "successed");
                                                    cacheUtil.saveCache(f.getName(),true);
                                                }else {
                                                    Log.d("UploadDbFile", "upload failure "+info.error);
                                                    // A "file exists" reply means the key is already
                                                    // stored, so it is cached as done like a success; a
                                                    // null info.error is caught by the surrounding
                                                    // catch.
                                                    try {if(info.error.equals("file exists")){
                                                        cacheUtil.saveCache(f.getName(),true);
                                                    } }catch (Exception e){
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        }, null);
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                    }
                    }
                }
                }
            }
            @Override
            public void onFailure(Exception e, String message) {

            }
        });


    }
}
