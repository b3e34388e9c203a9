/*
 * Fetches background configuration text through BgLoadRequest, writes it to the app-private file
 * "backgroundConfig.xml" and then notifies an optional callback. One shared instance and a static
 * Context are kept. The context must be set through setContext or the two-argument loadXml before
 * loadXml or saveXml run, because both read mCtx.
 */
package com.altarix.mobile.kdjz.common.Background;

import android.content.Context;

import com.altarix.mobile.kdjz.BaseClass.BaseRequest;
import com.altarix.mobile.kdjz.Request.BgLoadRequest;

import java.io.FileOutputStream;

public class BackgroundManager {

    public static BackgroundManager mMgr = null;

    private String FileUrl;

    public static Context mCtx = null;

    public static Context getContext(){
        return mCtx;
    }

    /**
     * Creates the shared instance on the first call; later calls return that same object.
     */
    public static BackgroundManager getIntance(){
        if(mMgr == null){
            mMgr = new BackgroundManager();
            if(mCtx==null)
                new Throwable("没有调用setContext()方法, context为null");

        }
        return mMgr;
    }

    public static void setContext(Context ctx){
        mCtx = ctx;
    }

    public void loadXml(Context ctx, final BgLoadXmlCallBack aCallBack){
        mCtx = ctx;
        loadXml(aCallBack);
    }

    /**
     * The result is cast to String, so the request must deliver text; a null result skips both the
     * save and the callback.
     */
    public void loadXml(final BgLoadXmlCallBack aCallBack){
        new BgLoadRequest(mCtx, new BaseRequest.onRequestEnd() {
            @Override
            public void onEnd(Object result) {
                if(result!=null){
                    // getBytes encodes with the platform default charset.
                    saveXml(((String)result).getBytes());
                    if(aCallBack!=null){
                        aCallBack.onSuccess();
                    }

                }
            }
        });
    }

    public void saveXml(byte[] outputStreamBytes){
        FileOutputStream fileOutputStream = null;
        try {
            // MODE_PRIVATE overwrites any earlier content instead of appending.
            fileOutputStream = mCtx.openFileOutput("backgroundConfig.xml", Context.MODE_PRIVATE);
            fileOutputStream.write(outputStreamBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Stays null when openFileOutput failed, so there is nothing to close.
            if(fileOutputStream != null){
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }



    public interface BgLoadXmlCallBack{
        public void onSuccess();
    }

}
