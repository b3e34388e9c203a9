/*
 * Synchronises local bookkeeping data with the server from a bound Android service. For a
 * logged-in user, a run can first ask the server to clear data, then pulls nine model groups one
 * after another, pushes locally logged changes, and finally uploads the user record; without a
 * login it only pushes. Each finished step raises mProgress toward mProgressSum through
 * setProgress, which posts a success message to a main-thread Handler. handlerSyncResult turns
 * that message into a broadcast and, once progress is full, into listener callbacks. A failure
 * posts a fail message that resets progress and sets isFailure, so later results are ignored until
 * startToSync or reset clears it.
 */
package com.altarix.mobile.kdjz.modules.SyncData;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.lidroid.xutils.exception.DbException;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.API;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.MessageConst;
import com.altarix.mobile.kdjz.Helper.ThreadAutoCall;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.AccountType;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.ModelSync;
import com.altarix.mobile.kdjz.Models.Notice;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordTag;
import com.altarix.mobile.kdjz.Models.RecordToTag;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.Models.WaterLog;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.ShowTokenExpiredEvent;
import com.altarix.mobile.kdjz.common.Events.UploadPictureEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.ForegroundChangeEvent;
import com.altarix.mobile.kdjz.event.OnRebuidEvent;
import com.altarix.mobile.kdjz.mainui.MainUIActivity;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Bound service whose callers obtain it through LocalBinder and start runs with doSync. Run state
 * lives in the mProgress, mProgressSum, isFailure and isAuto fields and is shared by every
 * callback.
 */
public class SyncService_v2 extends Service {
    /**
     * Returned from onBind so clients in the same process can call the service's methods directly.
     */
    private final IBinder binder = new LocalBinder();
    /**
     * Action of the broadcast sent after each sync result, carrying the isAuto and isSuccess
     * extras.
     */
    public static String DATA_PULLED_INTENT="com.altarix.kdjz.communication.RECEIVER";
    public class LocalBinder extends Binder {
           public SyncService_v2 getService(){
                  return SyncService_v2.this;
               }
      };
    /**
     * Callback for justPush: false after a failed push step, true once every push step has
     * finished.
     */
    public interface PushedListener{
        public void onCallBack(boolean isSuccess);
    }
    void showToast(String msg){
        Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT).show();
    }
    /**
     * Current user, reloaded at the start of each run and again before the user upload.
     */
    private  User userOne;
    private  GlobalConfig globalConf=null;
    private API api;
    private  Handler mHandler;
    /**
     * Water log entries, read on a worker thread and handed to each pull and push handler.
     */
    private List<WaterLog> mWaterLog;
    /**
     * Whether the current run was started automatically; manual runs may prompt for an expired
     * token in handleTokenError.
     */
    private  Boolean isAuto;
    /**
     * Counts successful pulls in a run; pullData resets it and sets the expected total to 9.
     */
    private  int pullCount;
    private  int pullCountSum;
    /**
     * Set in onDestroy.
     */
    boolean isStopRunner=false;
    /** 当前完成进度*/
    private  int mProgress = 0;
    /** 完成进度最大数*/
    private  int mProgressSum = 0;
    /**
     * Start time of the run, used only by getTimeCost for timing logs.
     */
    private  long begin;
    /**
     * Receives the end of a run; index is the listener's position in lsners when it is called.
     */
    public  interface SyncedListener{
        void onCallBack(boolean isSuccess, int index);
    }
    /**
     * One intent reused for every broadcast; its extras are overwritten on each result.
     */
    private Intent listChangeIntent =new Intent(DATA_PULLED_INTENT);
    private  PushedListener pushedCallBack;
    /**
     * Queue of models still to pull; each successful pull removes its head and starts the next
     * one.
     */
    private  ArrayList<ModelSync> listModelClass;
    private  int autoSyncTime=50000;
    /**
     * Drives the pull chain: each success adds one progress step and starts the next queued model,
     * so pulls run strictly in sequence.
     */
    PullDataHandler.PulledBackListner pulledCallBack=new PullDataHandler.PulledBackListner() {
         @Override
         public void onPulledBack(String pulledModelName, boolean isSuccess, String failReason) {
             Log.d("Sync_time", getTimeCost()+pulledModelName+" pulled");
             // A failed pull goes through ErrorHandler, which can re-run the pull after the token
             // is refreshed instead of ending the run.
             if(!isSuccess){
                 ErrorHandler(failReason);
             }else{
                 pullCount++;
                 setProgress(mProgress+1);
                 // With the queue empty, all nine pulls are done, so local changes are pushed;
                 // onPushed runs per push step and onPushedAll starts the final user upload.
                 if(listModelClass.size()==0){
                     new PushDataHandler(true, mWaterLog, getApplicationContext(),api, new PushDataHandler.OnPushedDataHandler() {
                         @Override
                         public void onPushed(boolean isSuccess) {
                             if(!isSuccess){
                                 syncOver(false);
                             }else{
                                 setProgress(mProgress + 1);
                             }
                         }

                         @Override
                         public void onPushedAll() {
                             Log.d("Sync_time", getTimeCost() + " pushed data");
                             pushUserData();
                         }
                     });
                 }
                 else{
                     // Removing the head before starting the handler means a later callback sees
                     // only the models that are still pending.
                     ModelSync nextPullModel=listModelClass.get(0);
                     listModelClass.remove(0);
                     new PullDataHandler(getApplicationContext(), nextPullModel, mWaterLog, pulledCallBack);
                 }
             }

         }
     };

    /**
     * Registers with EventCenter at construction; onDestroy unregisters.
     */
    public SyncService_v2() {
        EventCenter.register(this);
    }

    /**
     * Adds a listener once; indexOf uses equals, so an equal listener is not added twice.
     */
    public void addSyncCallBack(SyncedListener successedListener){
             if(lsners==null){
                 lsners=new ArrayList<SyncedListener>();
             }
             int tempIndex=lsners.indexOf(successedListener);
              if(tempIndex==-1){
                 this.lsners.add(successedListener);
              }
     }

    /**
     * Starts or joins a sync without adding a listener.
     */
    public boolean doSync(Boolean isAuto){
        return doSync(isAuto, null);
    }

    /**
     * Returns true when a run was started or one is already in flight. When sync is impossible or
     * skipped, it returns false and listeners get onSynced(false).
     */
    public boolean doSync(Boolean isAuto,SyncedListener successedListener){
        boolean synced = false;
        Logger.d("dosync auto:" + isAuto);
        if (successedListener != null) {
            this.addSyncCallBack(successedListener);
        }
        // Reloaded here because isSyncable needs a non-null config.
        globalConf = DataCenter.getGlobalConfig();

        if (this.isSyncable()) {
            // A run is in flight while progress is below the total. A request then reports true
            // without starting a second run; a manual one also switches the run to manual, so
            // token prompts are shown.
            if (mProgress < mProgressSum) {
                if (!isAuto) {
                    this.isAuto = isAuto;
                }
                synced = true;
            } else {
                System.gc();
                // An automatic run with a network setting other than NET_MODULE_MOBILE needs
                // Wi-Fi. For example, auto on mobile data reports false to listeners and starts
                // nothing, while a manual request always proceeds.
                if (isAuto && DataCenter.getUser().getNetModule() != User.NET_MODULE_MOBILE) {
                    if (!Helper.isNetworkType(getApplicationContext(), ConnectivityManager.TYPE_WIFI)) {
                        Logger.d("dosync 仅wifi模式下 移动网络不自动同步");
                        onSynced(synced);
                    } else {
                        this.startToSync(isAuto);
                        synced = true;
                    }
                } else {
                    this.startToSync(isAuto);
                    synced = true;
                }
            }
        } else {
            onSynced(synced);
        }
        return  synced;
    }

    /**
     * Fraction of steps done; with no run planned (sum 0) it reports complete. Example: 5 of 21
     * gives about 0.24.
     */
    public float getProgress(){
        if(mProgressSum!=0){
            return mProgress/(float)mProgressSum;
        }else
        {
            return 1.0f;
        }
    }
    /**
     * Milliseconds since startToSync set begin, formatted for the Sync_time logs.
     */
    public String getTimeCost(){
        long end= System.currentTimeMillis();
        return String.valueOf(end-begin)+"s      ";
    }
    /**
     * Returns true only when a manual run finds the token expired and hands the callback to the
     * expired-token flow. With a valid token the callback is called with false at once; automatic
     * runs return false without calling it.
     */
    public boolean handleTokenError(final String response,final ShowTokenExpiredEvent.OnTokenExpiredCallBack callBack) throws JSONException {
        boolean tokenExpired = false;
        if (!isAuto) {
            if (API.isAccessTokenAvailable(response)) {
                if (callBack != null) {
                    callBack.onCallBack(tokenExpired);
                }
            } else {
                ShowTokenExpiredEvent.action = ShowTokenExpiredEvent.ACTION_SYNC;
                ShowTokenExpiredEvent.accessTokenExpiredHandle(getApplicationContext(), callBack);
                tokenExpired = true;
            }
        }
        return tokenExpired;
    }
    /**
     * 同步结果包含进度满时和不满时两种情况
     */
    public void handlerSyncResult(boolean isSuccess) {
        // Both success and failure messages end here on the main thread. After the first failure,
        // every later message is ignored, including duplicate fail messages such as the two
        // ErrorHandler can send, until isFailure is cleared.
        if (!isFailure) { //同步失败点只执行一次
            // Success listeners fire only once progress is full; this check runs before the
            // failure branch, so a fail message arriving at full progress still calls
            // onSynced(true) first.
            if (mProgress >= mProgressSum) { //同步进度满
                onSynced(true);
            }
            // A failure clears progress so getProgress reports 1.0 and doSync no longer treats a
            // run as in flight.
            isFailure = !isSuccess;
            if (!isSuccess) {
                mProgress = 0;
                mProgressSum = 0;
                onSynced(false);
            }
            ShowTokenExpiredEvent.action = 0;

            // Sent for every progress step as well as for the final result, so receivers see one
            // broadcast per step.
            listChangeIntent.putExtra("isAuto",isAuto);
            listChangeIntent.putExtra("isSuccess", isSuccess);
            sendBroadcast(listChangeIntent);
        }
    }
        /**
         * For a logged-in user, sync is needed when the water log query returns a list or a
         * pending data reset matches the user's email. Without a login, it is needed only if some
         * entry has isSynced_noLogin of 0.
         */
        public boolean isNeedToSync(){
            List<WaterLog> waterLogs = null;
            waterLogs = DataCenter.findAll_db(WaterLog.class);
            GlobalConfig tempConf = DataCenter.getGlobalConfig();
            User tempUser = DataCenter.getUser();
            if (tempUser.isUserLogin()) {
                if (waterLogs != null) {
                    return true;
                } else if (tempConf != null &&
                        tempConf.getIsInitData() == 1 &&
                        tempConf.getInitDataUserEmail().equals(tempUser.getEmail())) {
                    return true;
                }
            } else {
                if (waterLogs != null) { //if synced , do not need to upload
                    for (int i = 0; i < waterLogs.size(); i++) {
                        if (waterLogs.get(i).getIsSynced_noLogin() == 0) {
                            return true;
                        }
                    }
                }
            }
          return false;
        }
    /**
     * True only with a loaded global config and a connected network.
     */
    public boolean isSyncable(){
        if(globalConf!=null){
        if(Helper.isNetworkConnected(this)){
            return true;
        }
        }
        return false;
    }

    /**
     * 仅仅推送数据方法
     *
     * @param pushedCallBack 推送完成回调接口
     */
    public void  justPush(PushedListener pushedCallBack){
        // Push-only path: no progress steps are counted, and results go only to pushedCallBack;
        // nothing happens without a logged-in user.
        userOne = DataCenter.getUser();
        if (userOne != null && userOne.isUserLogin()) {
            this.pushedCallBack = pushedCallBack;
            globalConf = DataCenter.getGlobalConfig();
            api=new API(getApplicationContext(),globalConf.getToken(userOne));

            // The water log is read on a worker thread, and the push starts only in the completion
            // callback, once mWaterLog is set.
            ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
                @Override
                public void doInThread() {
                    mWaterLog= DataCenter.findAll_db(WaterLog.class);
                }

                @Override
                public void onThreadEndCall(Exception e) {
                    new PushDataHandler(true, mWaterLog, getApplicationContext(), api, new PushDataHandler.OnPushedDataHandler() {
                        @Override
                        public void onPushed(boolean isSuccess) {
                            // May be called once per failed push step, so the listener can get
                            // false more than once.
                            if (SyncService_v2.this.pushedCallBack != null && !isSuccess) {
                                SyncService_v2.this.pushedCallBack.onCallBack(false);
                            }
                        }

                        @Override
                        public void onPushedAll() {
                            if (SyncService_v2.this.pushedCallBack != null) {
                                SyncService_v2.this.pushedCallBack.onCallBack(true);
                            }
                        }
                    });
                }
            });

        }
    }
    public IBinder onBind(Intent intent) {
       return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created in onCreate, so it uses the main looper; syncOver can be called from any thread
        // and results are still handled on the main thread.
        mHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                boolean isSyncSuccess = true;
                if (msg.what == MessageConst.SYNC_SUCCESS_END)
                    isSyncSuccess = true;
                else if (msg.what == MessageConst.SYNC_FAIL_END)
                    isSyncSuccess = false;
                else
                    return;
                handlerSyncResult(isSyncSuccess);
            }
        };
         // Starts an automatic sync 10 seconds after the service is created.
         new Handler().postDelayed(new Runnable() {
             @Override
             public void run() {
                 doSync(true,null);
             }
         },10000);
    }
    /**
     * Shows or removes the foreground notification according to the event's open flag.
     */
    public void onShowForegroundEventHandler(ForegroundChangeEvent event){
        if (!event.open)
            stopForeground();
        else
            showForeground();
    }

    /**
     * Calls each non-null listener with its current list position.
     */
    public void onSynced(boolean state){
        if(lsners!=null){
            for(int i=0;i<lsners.size();i++){
                if(lsners.get(i)!=null){
                    lsners.get(i).onCallBack(state,i);
                }
            }
        }
    }

    /**
     * Queues eight models and starts with Account, giving the nine pulls counted in pullCountSum.
     * Each successful pull adds one progress step through pulledCallBack.
     */
    public  void pullData(){
        Log.d("Sync_time", getTimeCost()+"pulldata...");

        pullCount=0;
        pullCountSum=9;//获取数据的总的大类
        listModelClass=new ArrayList<>();
        listModelClass.add(new AccountType());
        listModelClass.add(new ListBook());
        listModelClass.add(new RecordType());
        listModelClass.add(new Record());
        listModelClass.add(new Notice());
        listModelClass.add(new com.altarix.mobile.kdjz.Models.Message());
        listModelClass.add(new RecordTag());
        listModelClass.add(new RecordToTag());

        // The pull starts only after the worker thread has read the water log.
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            @Override
            public void doInThread() {
                mWaterLog=DataCenter.findAll_db(WaterLog.class);
                Log.d("Sync_time", getTimeCost()+"waterlog read");
            }

            @Override
            public void onThreadEndCall(Exception e) {
                new PullDataHandler(getApplicationContext(), new Account(), mWaterLog, pulledCallBack);
            }
        });
    }
    public void startToSync(){
         this.startToSync(true);
    }
    /**
     * Resets progress and the failure flag, then plans the total. Example: if syncModelName had 10
     * entries, a logged-in run would plan 1 + 2×10 = 21 steps, plus one more when
     * syncInitOperateion asks the server to clear data.
     */
    public void startToSync(boolean isAuto){
        this.begin=System.currentTimeMillis();
        Log.d("Sync_time", "0s    start...");
        Logger.d("SyncService", "startToSync...");
        this.isAuto = isAuto;
        if (isAuto)
            Logger.d("auto startToSync...");
        userOne = DataCenter.getUser();
        globalConf = DataCenter.getGlobalConfig();
        api = new API(getApplicationContext(), globalConf.getToken(userOne));
        isFailure = false;
        mProgress = 0;
        // Without a login, only the push steps count, one per syncModelName entry, and each
        // successful push adds a step.
        if (!userOne.isUserLogin()) {
            Logger.d("SyncService","no user");
            mProgressSum = PushDataHandler.syncModelName.length;
            new PushDataHandler(userOne.isUserLogin(), null, getApplicationContext(), api, new PushDataHandler.OnPushedDataHandler() {
                @Override
                public void onPushed(boolean isSuccess) {
                    if (!isSuccess) {
                        syncOver(false);
                    } else {
                        setProgress(mProgress + 1);
                    }
                }
                @Override
                public void onPushedAll() {

                }
            });
        } else {
            Logger.d("SyncService", "has user");
            mProgressSum =1+(2 * PushDataHandler.syncModelName.length);
            syncInitOperateion();
        }
    }
    public void stopForeground(){
        stopForeground(true);
    }
    /**
     * Chooses the first step of a logged-in run. When a data reset is pending for this user's
     * email, cleanAll runs first and adds a step to the total; otherwise the init step counts at
     * once and pulling starts.
     */
    public  void syncInitOperateion(){
    /*
    * 判断是否第一次同步或者从新同步
    * */
     if(globalConf.getIsInitData()==1){

         if(userOne==null&&userOne.isUserLogin()) {
                 if (!globalConf.getInitDataUserEmail().equals("")) {
                         Logger.d("SyncService", "initUserEmail is null");
                         setProgress(mProgress+1);
                         pullData();
                         return;
                 } }else {
                     // if user is login, and the login userEmail is not current userEmail
                     if (!globalConf.getInitDataUserEmail().equals(userOne.getEmail())) {
                         // A pending reset recorded for another email is not run; the run goes
                         // straight to pulling.
                         Logger.d("SyncService", "initUserEmail is not current userEmail");
                         setProgress(mProgress + 1);
                         pullData();
                         return;
                     }
                              }
              // Adds one planned step for the server clear, which its success callback fills.
              mProgressSum =mProgressSum+1;
              api.cleanAll(Helper.getDeviceId(getApplicationContext()), new API.APICallBack() {
                  @Override
                  public void onSuccess(Object data) {
                      Logger.d("SyncService", "initdata success");
                      // initdata success, then reset globalconf.
                      globalConf.setIsInitData(0);
                      // Clearing the flag in memory keeps the next run from clearing server data
                      // again.
                      DataCenter.update_mem(globalConf);
                      setProgress(mProgress + 1);
                      pullData();
                  }

                  @Override
                  public void onFailure(Exception e, String info) {
                      Logger.d("SyncService", "initdata fail");
                      ErrorHandler(info);
                  }
              });
            }else{
                  // No reset pending: count the init step and pull.
                  setProgress(mProgress + 1);
                  pullData();
              }

    }

   /**
    * Removes the foreground notification and unregisters from events before the service ends.
    */
   public void onDestroy(){
       stopForeground();
       EventCenter.unRegister(this);
       isStopRunner=true;
       super.onDestroy();
   }
   /**
    * Sets the listener used by justPush's callbacks.
    */
   public  void setPushedListener(PushedListener pushedBackListner){
       this.pushedCallBack=pushedBackListner;
   }

    /**
     * Last step of a logged-in run. It reloads the user, keeps the stored iOS database version,
     * records the current Android one, and uploads the user record; success adds the final
     * progress step.
     */
    private  void pushUserData(){
        Logger.d("SyncService", "pushUserData");
        try {
            // A DbException only leaves the previous userOne in place; the upload still runs from
            // the finally block.
            userOne = User.getUser();

        } catch (DbException e) {
            e.printStackTrace();
        } finally {


            if (userOne != null && userOne.isUserLogin()) {

                GlobalConfig tempGlobalConf = DataCenter.getGlobalConfig();
                if (tempGlobalConf != null) {
                    userOne.setAverageCost(tempGlobalConf.getAverageCost());
                }
                // Defaults to 0 when the stored version text is not parsed to an object or has no
                // "ios" key. Example: {"ios":3,"android":5} keeps 3 and replaces 5 with the local
                // database version.
                int iosdbVersion = 0;
                JSONTokener tokener = new JSONTokener(userOne.getDbVersion());
                JSONObject data = null;
                try {
                    data = (JSONObject) tokener.nextValue();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (data != null) {
                    try {
                        iosdbVersion = data.getInt("ios");
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }
                userOne.setDbVersion("{\"ios\":" + iosdbVersion + ",\"android\":" + DataCenter.getDb().getDatabase().getVersion() + "}");
                // While a rebuild is flagged, the upload is skipped and the run ends as failed.
                if (IsRebuild) {
                    syncOver(false);
                } else {
                    api.setToken(DataCenter.getToken());
                    api.userUpdate(userOne, new API.APICallBack() {
                        @Override
                        public void onSuccess(Object data) {
                            Logger.d("SyncService", "pushUserData success:true");
                            DataCenter.update_mem(userOne);

                            // A failure already reported elsewhere in the run is not overridden by
                            // a late success step.
                            if (!isFailure) {
                                setProgress(mProgress + 1);
                                Log.d("Sync_time", getTimeCost() + "user pushed");

                            }
                        }

                        @Override
                        public void onFailure(Exception e, String info) {
                            Logger.d("SyncService", "pushUserData success:false");
                            syncOver(false);
                        }
                    });
                    // Database file upload and picture upload start right after the update
                    // request, without waiting for its result.
                    UploadDbFile.uploadDbFileUpgrade(getApplicationContext(), DataCenter.getGlobalConfig().getToken(DataCenter.getUser()));
                    EventCenter.post(new UploadPictureEvent());
                }
            }
        }
    }
    /**
     * 处理同步失败信息，token过期时交给过期处理，否则结束同步
     *
     * @param response 错误信息
     */
    public void ErrorHandler(final String response) {
        // An empty reason ends the run as failed without checking the token.
        if (!response.equals("")) {
            try {
                // When handleTokenError returns false, the run fails here; in the valid-token case
                // its callback also calls syncOver(false), and handlerSyncResult ignores the
                // second message.
                if(!handleTokenError(response, new ShowTokenExpiredEvent.OnTokenExpiredCallBack() {
                    @Override
                    public void onCallBack(boolean tokenexpired) {
                        if (!tokenexpired) {
                            syncOver(false);
                        } else {
                            // After the expired-token flow reports success, pulling restarts from
                            // Account with whatever models are still queued.
                            new PullDataHandler(getApplicationContext(), new Account(), mWaterLog, pulledCallBack);
                        }
                    }
                })){
                    syncOver(false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                syncOver(false);
            }
        } else {
            syncOver(false);
        }
    }
    /**
     * Removes by position, so the indexes of later listeners shift down by one.
     */
    public void removeSyncCallBack(int index){
               if(lsners!=null){
                 lsners.remove(index);
          }}
    /**
     * Removes the first listener equal to the argument.
     */
    public void  removeSyncCallBack(SyncedListener successedListener){
             if(lsners!=null){
            lsners.remove(successedListener);
    }}
    /**
     * Clears run state so the next doSync starts a new run instead of treating one as in flight.
     */
    public void reset() {
        mProgress=0;
        mProgressSum=0;
        isFailure=false;
    }
    /**
     * Static, so it is shared across service instances; pushUserData fails the run while it is
     * true.
     */
    public  static  boolean IsRebuild=false;
    /**
     * Setting the flag takes effect at once, but clearing it waits 3 seconds on the main looper,
     * so uploads stay blocked briefly after a rebuild ends.
     */
    public  void setIsRebuild(final OnRebuidEvent onRebuidEvent){
        if(!onRebuidEvent.mIsRebuild) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    IsRebuild =onRebuidEvent.mIsRebuild;
                    Log.d("debug", "setIsRebuild"+IsRebuild);

                }
            }, 3000);

        }else {
            IsRebuild = onRebuidEvent.mIsRebuild;
            Log.d("debug", "setIsRebuild"+IsRebuild);

        }
    }
    /**
     * Each step posts a success message, so handlerSyncResult broadcasts progress and detects
     * completion.
     */
    public  void setProgress(int progress){
           this.mProgress=progress;
           Logger.d("SyncService"," progress: -" + this.mProgress + "/" + this.mProgressSum + "-");
           syncOver(true);
    }
    //who listen
    private  ArrayList<SyncService_v2.SyncedListener> lsners;
    /**
     * Set by the first failure message; blocks all later result handling until startToSync or
     * reset.
     */
    private  boolean isFailure; //同步失败一次即失败标志
    /**
     * Failures are also reported to Bugly with the caller's stack trace before the fail message is
     * posted.
     */
    public  void syncOver(boolean isSuccess){
           if(!isSuccess){
               SyncThrowable throwable=new SyncThrowable("syncOver failed");
               throwable.setStackTrace(Thread.currentThread().getStackTrace());
               CrashReport.postCatchedException(throwable);
           }
           // Message.obtain reuses a pooled message; the result is handled later on the main
           // thread, not during this call.
           Message msg=Message.obtain();
           msg.what=(!isSuccess)?MessageConst.SYNC_FAIL_END:MessageConst.SYNC_SUCCESS_END;
           mHandler.sendMessage(msg);
           System.gc();
    }

    /**
     * Puts the service in the foreground with a notification that opens MainUIActivity.
     */
    public void showForeground()
    {

        Notification notification = new Notification(R.drawable.ic_launcher,"拍照中...", System.currentTimeMillis());
        Intent notificationIntent = new Intent(this, MainUIActivity.class); // set your activity to open when notification click
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        notification.setLatestEventInfo(this, "口袋记账", "拍照中...", pendingIntent);
        startForeground(287454020, notification);
    }

    /**
     * Carries only a message and the caller's stack so sync failures can be reported as caught
     * exceptions.
     */
    class SyncThrowable extends Throwable{

        public SyncThrowable(String detailMessage) {
            super(detailMessage);
        }
    }


}
