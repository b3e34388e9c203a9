/*
 * Starts SqlOperateSingleThread and ThreadAutoCall tasks either on an AsyncTask executor or inline
 * on the caller's thread; the one-argument overloads always choose the executor.
 */
package com.altarix.mobile.kdjz.Helper;

import android.os.AsyncTask;

/**
 * 线程池请求工具类
 */

public class ThreadSqlOperateUtil {
    public static int ThreadIndex = MessageConst.THREAD_COMMON_START_ID;

    public static void startSingleSqlTask(SqlOperateSingleThread task){
        startSingleSqlTask(task,true);
    }

    public static void startSingleSqlTask(SqlOperateSingleThread task, boolean needMultiThread){
        if (needMultiThread){
            // SERIAL_EXECUTOR runs queued database tasks one after another, whereas startThread
            // uses THREAD_POOL_EXECUTOR, where tasks may overlap.
            task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }else {
            // On the inline path the end callback runs on the caller's thread exactly once, with
            // the thrown exception or with null.
            try {
                task.runOperate();
            } catch (Exception e) {
                task.onOperatedEnd(e);
                return;
            }
            task.onOperatedEnd(null);
        }
    }

    public static void startThread(ThreadAutoCall task){
        startThread(task,true);
    }

    public static void startThread(ThreadAutoCall task,boolean needMultiTHread){
        if (needMultiTHread)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else {
            try {
                task.doInThread();
            } catch (Exception e) {
                task.onThreadEndCall(e);
                return;
            }
            task.onThreadEndCall(null);
        }
    }

    public interface ThreadEndCallBack{
        public void onEnd();
    }
}
