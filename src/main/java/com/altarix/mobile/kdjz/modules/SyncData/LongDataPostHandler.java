/*
 * Uploads sync records in batches of maxPostLen through API.sync, one request after another.
 * postLogData splits the list into batches keyed from 1 and resets the counters, and postData
 * sends batch postIndex + 1, then chains the next batch from each success. After the last batch,
 * WaterLog.clean gets the stored maxId and type, and the callback gets true; a failure stops the
 * chain with false.
 */
package com.altarix.mobile.kdjz.modules.SyncData;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.DbException;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.API;
import com.altarix.mobile.kdjz.Models.WaterLog;

import java.util.ArrayList;
import java.util.HashMap;

public class LongDataPostHandler {

    public static int maxPostLen = 1000;
    public Gson gson;
    public API api;
    public int postIndex = 1;
    /**
     * Static, so all instances share the batches, and each postLogData call replaces them.
     */
    public static HashMap<Integer, ArrayList> map;
    public int postIndexSum = 0;
    public String type;
    public int maxId;
    public OnPostEndHandler callback;

    public LongDataPostHandler(Gson gson, API api) {
        this.gson = gson;
        this.api = api;
    }

    private void postData() {
        String jsonStr = gson.toJson(map.get(postIndex + 1));
        api.sync(jsonStr, new API.APICallBack() {
            @Override
            public void onFailure(Exception err, String msg) {
                if (callback != null) callback.onPostEnd(false);
            }

            @Override
            public void onSuccess(Object response) {
                Logger.d("SyncService_v2", "postLogData success progress:" + postIndex);
                try {
                    // Records are cleaned only after the last batch; cleanup errors are only logged.
                    if (postIndex + 1 >= postIndexSum) WaterLog.clean(maxId, type);
                } catch (Exception ex) {
                    Logger.d(ex.getMessage());
                }

                if (++postIndex >= postIndexSum) {
                    if (callback != null) callback.onPostEnd(true);
                } else {
                    postData();
                }
            }
        });
    }

    public void postLogData(String logType, ArrayList<PushDataHandler.Data2Sync> cData, int upMaxId, OnPostEndHandler callback) throws DbException {
        maxId = upMaxId;
        type = logType;
        this.callback = callback;
        map = new HashMap<>();
        // For 2500 records this gives 1000, 1000 and 500: at i = 1000, index advances and i--
        // retries the same record for batch 2.
        for (int i = 0, index = 1; i < cData.size(); i++) {
            if (i >= maxPostLen * index) {
                index++;
                i--;
                continue;
            }
            if (map.get(index) == null)
                map.put(index, new ArrayList<PushDataHandler.Data2Sync>());
            map.get(index).add(cData.get(i));
        }

        postIndex = 0;
        // An empty list gives 0, yet postData still sends one request for the absent batch 1, and
        // its success reports true.
        postIndexSum = map.size();
        Logger.d("SyncService_v2", "postLogData indexSum:" + postIndexSum);
        postData();
    }

    public interface OnPostEndHandler {
        void onPostEnd(boolean result);
    }
}
