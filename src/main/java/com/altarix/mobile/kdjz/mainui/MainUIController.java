/*
 * Connects a main screen's activity to a bound sync service and a started photo-upload service,
 * and passes activity results on to the records fragment's controller (rdCon). The constructor
 * takes the records fragment from the layer and calls init. init binds the sync service, starts
 * the upload service and registers a receiver for data-pulled broadcasts. onActivityResult picks a
 * UI refresh by resultCode and handles a gallery pick under request 102. onDestory undoes init and
 * should be paired with it.
 */
package com.altarix.mobile.kdjz.mainui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.BaseClass.BaseFragmentActivity;
import com.altarix.mobile.kdjz.Helper.BitmapHelperQN;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.PhotoSelect;
import com.altarix.mobile.kdjz.Models.DataStructure.Token;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.common.Events.UploadPictureEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.modules.RecordsLine.RecordsLineFragment;
import com.altarix.mobile.kdjz.modules.SyncData.SyncService_v2;
import com.altarix.mobile.kdjz.modules.SyncData.UploadPhotoService;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

public class MainUIController {

	/**
	 * Static, so it is shared by every instance; it is set only in the connection callbacks, so it
	 * stays null until binding completes and again after a disconnect.
	 */
	public static SyncService_v2 syncSer;

	private BaseFragmentActivity mAty;
	public RecordsLineFragment recordsDetail; // 显示当前的详细账本数据
	/**
	 * Receives the service instance through its local binder once bindService succeeds.
	 */
	ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder binder) {
			syncSer = ((SyncService_v2.LocalBinder) binder).getService();
			Log.d("MainActivity", "set syncSer");
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			syncSer = null;
		}

	};
	UMSocialService mController;
    private final MainUiLayer mainUilayer;

    public MainUIController(BaseFragmentActivity mAty, MainUiLayer mainUilayer) {
        this.mainUilayer = mainUilayer;

        // Read once here, so a fragment the layer assigns later is not seen by this controller.
        this.recordsDetail = mainUilayer.mMainPagerRecordsFragment;
        this.mAty = mAty;

        mController = UMServiceFactory
                .getUMSocialService("com.umeng.share");


        init();
    }
    private View findViewById(int id){return mAty.findViewById(id);}

	/**
	 * 删除图片
	 */
	public void deletePic(String photoPath) {

		// Any exception is printed and swallowed, so a failed lookup or update leaves the stored
		// record as it was.
		try {
			// Finds the first record not marked deleted whose photo1 equals the file name taken
			// from photoPath, then clears that field.
			Record record = (Record) DataCenter.findFirst_db(Selector.from(Record.class).
					where("photo1", "=", Helper.getPhotoNameInFilePath(photoPath)).
					and("is_deleted", "=", 0));
			if (record != null)
				record.setPhoto1("");
			DataCenter.update_db(record);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private  MsgReceiver msgReceiver;

    /**
     * Called from the constructor; a failure is only logged, which can leave msgReceiver null, and
     * onDestory checks for that.
     */
    public void init() {
		try {
			// BIND_AUTO_CREATE creates the sync service if needed, but syncSer is filled in
			// asynchronously, not by the time init returns.
			Intent startIntent = new Intent(mAty, SyncService_v2.class);

			//绑定service
			mAty.bindService(startIntent, mConnection, Context.BIND_AUTO_CREATE);

			Intent photoIntent = new Intent();
			photoIntent.setClass(mAty, UploadPhotoService.class);
			mAty.startService(photoIntent);

			msgReceiver = new MsgReceiver();
			//注册广播接收器
			IntentFilter filter = new IntentFilter();
			filter.addAction(SyncService_v2.DATA_PULLED_INTENT);
			// The receiver stays registered until onDestory unregisters it.
			mAty.registerReceiver(msgReceiver, filter);

		} catch (Exception e) {
			Log.d("MainActivity", "onStart() ERROR" + e.toString());
		}
	}

	/**
	 * The SSO handler runs first for any request code; the resultCode switch and the request-102
	 * check below it run independently of each other.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

        /** 使用SSO授权必须添加如下代码 */

		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);

		if (ssoHandler != null) {

			ssoHandler.authorizeCallBack(requestCode, resultCode, data);

		}
		switch (resultCode) {

			// 数据更新判断
			case 200: {
				// getLong and getInt give 0 for missing time, id or isUpdate extras, so an intent
				// without them still calls updateList with zeros.
				if (data != null && data.getExtras() != null && recordsDetail!=null && recordsDetail.rdCon != null)
					recordsDetail.rdCon.updateList(data.getExtras().getLong("time"), data.getExtras().getLong("id"), data.getExtras().getInt("isUpdate"));

				break;
			}
			case 300:
				recordsDetail.rdCon.updateBg(true);
				break;
			case 400:
				if (data != null) {
					Bundle bd = data.getExtras();
					if (bd != null) {
						deletePic(bd.getString("imgPath"));
						recordsDetail.rdCon.updateList();
					}
				}
				break;
			case 600: {
				String img = "";
				if (data != null && data.getExtras() != null) {
					img = data.getExtras().getString("headimg");
					if (img == null)
						img = "";
				}
				recordsDetail.rdCon.setLoginUI(img);

				// Each callback first removes itself by uid from the service, then refreshes the
				// list and background only when the sync has finished.
				SyncService_v2.SyncedListener listener = new SyncService_v2.SyncedListener() {
					@Override
					public void onCallBack(boolean isSyncFinished, int uid) {
						syncSer.removeSyncCallBack(uid);
						if (isSyncFinished) {
							recordsDetail.rdCon.updateList();
                            recordsDetail.rdCon.updateBg();
						}
					}
				};
				if (syncSer != null)
					syncSer.doSync(false, listener);
				Log.d("MainActivity",
						"onActivityResult ResultCodeQN.LOGIN_PAGE doSync");
				break;
			}
			// Token.ctx is set before entering the block, and the early return inside the block
			// exits the whole method, which also skips the request-102 handling.
			case 601:
				Token.ctx = mAty;
			{
				if(recordsDetail==null||recordsDetail.rdCon==null){return;}
				recordsDetail.rdCon.setLoginUI();
				if (data != null) {
					// The refresh is posted 500 ms later on the list view, and only when a result
					// intent came back.
					recordsDetail.rdCon.mListView.postDelayed(new Runnable() {
						@Override
						public void run() {
							recordsDetail.rdCon.updateList();
							recordsDetail.rdCon.updateBg();
						}
					}, 500);
				}
				break;
			}
			case 700:
				recordsDetail.rdCon.updateList();
				break;
			case 800:
				recordsDetail.rdCon.updateList();
				recordsDetail.rdCon.updateBg();
                recordsDetail.rdCon.refreshTopBookViewData();
				break;
			case 1100:
				recordsDetail.rdCon.updateHeader();
				break;
		}

		// A picked image is compressed, saved to the app folder, set as the custom background, and
		// then an upload event is posted; if saving throws, the background is left unchanged.
		if (requestCode == 102 && resultCode == Activity.RESULT_OK) { // 对相册回来的进行处理
			// 获取图片地址path
			Uri uri = data.getData();
			BitmapUtils bu = new BitmapUtils(mAty);

			Bitmap bitmap = BitmapHelperQN.getImageCompressByPath(PhotoSelect.getPhotoPathFromUri(uri, mAty));
			try {
				String uriPath = PhotoSelect.saveBitmapToCompanyFoldByUri(bitmap, mAty);
				recordsDetail.rdCon.setCustomBg(uriPath); // 修改bg
				EventCenter.post(new UploadPictureEvent());

			} catch (Exception e) {
				// 保存失败时不更换背景
			}

		}
	}
	/**
	 * Releases what init acquired: the receiver, the service binding and the upload service.
	 */
	public    void onDestory(){
		if(msgReceiver!=null){
			mAty.unregisterReceiver(msgReceiver);
		}

		if(mConnection!=null){
			mAty.unbindService(mConnection);
		}

		Intent photoIntent = new Intent();
		photoIntent.setClass(mAty, UploadPhotoService.class);
		mAty.stopService(photoIntent);
	}
	//定义一个Receiver继承BroadCastReceiver,以接收广播
	public class MsgReceiver extends BroadcastReceiver {
		/**
		 * isSuccess defaults to false and isAuto to true, so only syncs marked isAuto=false change
		 * the UI: a failure shows a toast and sets progress to -1, and a success shows the
		 * service's current progress.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.d("sync progress:"+syncSer.getProgress());
			if(recordsDetail==null || recordsDetail.rdCon==null){return;}
			if (!intent.getBooleanExtra("isSuccess", false)) {
				if(!intent.getBooleanExtra("isAuto",true)) {
					Helper.showToast("同步失败...");
					recordsDetail.rdCon.updateSyncProgress(-1);
				}
			}
			else {
				if(!intent.getBooleanExtra("isAuto",true)) {
					recordsDetail.rdCon.updateSyncProgress(syncSer.getProgress());
				}
			}

		}
	}
}
