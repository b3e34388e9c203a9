/*
 * Has the same shape as SqlOperateSingleThread: doInThread runs in the background, and any
 * exception is printed and returned. onThreadEndCall then receives it, or null on success, on the
 * main thread.
 */
package com.altarix.mobile.kdjz.Helper;

import android.os.AsyncTask;

/**
 * 在后台线程执行任务，结束后回调结果
 */

public abstract class ThreadAutoCall extends AsyncTask{

    public abstract void doInThread() throws  Exception;

    public abstract void onThreadEndCall(Exception e);

    @Override
    protected Object doInBackground(Object[] params) {
        Exception ex = null;
        try {
             doInThread();
        } catch (Exception e) {
            e.printStackTrace();
            ex = e;
        }
        return ex;
    }

    @Override
    protected void onPostExecute(Object o) {
        onThreadEndCall(((Exception)o));
        super.onPostExecute(o);
    }
}
