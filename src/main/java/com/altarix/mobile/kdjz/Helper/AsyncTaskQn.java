/*
 * Runs background work through doInTask, the single abstract method that subclasses implement, and
 * uses its return value as the task result.
 */
package com.altarix.mobile.kdjz.Helper;

import android.os.AsyncTask;

/**
 * 异步任务
 */
public abstract class AsyncTaskQn extends AsyncTask<Object, Object, Object> {

    @Override
    protected Object doInBackground(Object[] params) {
        return doInTask(params);
    }

    protected abstract Object doInTask(Object[] params);


}
