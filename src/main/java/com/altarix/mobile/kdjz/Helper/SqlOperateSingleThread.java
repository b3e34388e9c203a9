/*
 * Runs runOperate on an AsyncTask background thread and prints and returns any exception it
 * throws. That exception, or null on success, is passed to onOperatedEnd on the main thread.
 */
package com.altarix.mobile.kdjz.Helper;

import android.os.AsyncTask;

/**
 * 在后台线程执行数据库操作，结束后回调结果
 */

public abstract class SqlOperateSingleThread extends AsyncTask{

    public abstract void runOperate() throws  Exception;

    public abstract void onOperatedEnd(Exception e);

    @Override
    protected Object doInBackground(Object[] params) {
        Exception ex = null;
        try {
             runOperate();
        } catch (Exception e) {
            e.printStackTrace();
            ex = e;
        }
        return ex;
    }

    @Override
    protected void onPostExecute(Object o) {
        onOperatedEnd(((Exception)o));
        super.onPostExecute(o);
    }
}
