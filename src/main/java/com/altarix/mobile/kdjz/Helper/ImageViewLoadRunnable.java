/*
 * Does all loading and decoding on whatever thread runs it. The picture comes over HTTP when isWeb
 * is set, otherwise from the file named fileName in the app's files folder, and width, height,
 * rate and isNeedCube are passed to BitmapHelperQN unchanged. Only the finished bitmap crosses to
 * the main thread, where imageView is updated first and the optional handler is told second. Any
 * failure or null result ends the run with the view untouched.
 */
package com.altarix.mobile.kdjz.Helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads a picture off the main thread (from a web address, or from the app's photo folder by
 * file name), compresses it to the given size and shows it in the ImageView on the main thread.
 * A handler set with setHandler then gets a message whose obj is the bitmap.
 */
public class ImageViewLoadRunnable implements Runnable {
    private final ImageView imageView;
    private final String fileName;
    private final boolean isWeb;
    private final Context ctx;
    private final int width;
    private final int height;
    private final int rate;
    private final boolean isNeedCube;
    /**
     * Neither final nor volatile, so set it before the runnable is started. It is read again when
     * the posted task runs, and null there just skips the message.
     */
    private Handler handler;

    public ImageViewLoadRunnable(ImageView imageView, String fileName, boolean isWeb, Context ctx, int width,
                                 int height, int rate, boolean isNeedCube) {
        this.imageView = imageView;
        this.fileName = fileName;
        this.isWeb = isWeb;
        this.ctx = ctx;
        this.width = width;
        this.height = height;
        this.rate = rate;
        this.isNeedCube = isNeedCube;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        Bitmap bitmap = null;
        try {
            if (isWeb) {
                HttpURLConnection conn = (HttpURLConnection) new URL(fileName).openConnection();
                InputStream in = conn.getInputStream();
                try {
                    // The whole image is decoded at full size first. decodeStream gives null for
                    // data it cannot decode, which leaves bitmap null.
                    Bitmap loaded = BitmapFactory.decodeStream(in);
                    if (loaded != null) {
                        bitmap = BitmapHelperQN.getImageCompress(loaded, width, height, rate, isNeedCube);
                    }
                } finally {
                    // The stream is closed and the connection released even when decoding or
                    // compression throws.
                    in.close();
                    conn.disconnect();
                }
            } else {
                bitmap = BitmapHelperQN.getImageCompressByPath(Helper.getFullBitmapPath(fileName), width, height,
                        rate, isNeedCube);
            }
        } catch (Exception e) {
            Log.d("ImageViewLoadRunnable", "could not load " + fileName, e);
        }
        if (bitmap == null) {
            return;
        }
        final Bitmap result = bitmap;
        // Views may only be changed on the main thread; a new Handler on the main Looper is made
        // for each run.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                imageView.setImageBitmap(result);
                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            }
        });
    }
}
