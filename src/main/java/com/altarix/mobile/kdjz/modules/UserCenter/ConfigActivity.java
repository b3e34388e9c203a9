/*
 * Shows the settings screen, whose rows open the books manager, backup/sync settings, currency
 * settings and a start-date dialog. It registers with EventCenter in onCreate and unregisters in
 * onDestroy, so the public event methods (start-date change, data rebuild, books shine) can update
 * or close the screen. The flag isRebuilding blocks back navigation and the books row. Leaving the
 * screen goes through an IntentController whose CanDO posts ConfigCloseEvent and then finishes
 * with animation.
 */
package com.altarix.mobile.kdjz.modules.UserCenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Helper.API;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.ChangeDateStartEvent;
import com.altarix.mobile.kdjz.common.Events.ConfigCloseEvent;
import com.altarix.mobile.kdjz.common.Events.DataRebuildEvent;
import com.altarix.mobile.kdjz.common.Events.StartBooksShineEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateCurFragmentAll;
import com.altarix.mobile.kdjz.common.IntentCustom.BooksManageIntent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.modules.Dialogs.SelectStartDateDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

public class ConfigActivity extends BaseActivity {

    private Intent intent;

    /**
     * Umeng social service for the "com.umeng.share" descriptor; its config supplies the SSO
     * handlers consulted in onActivityResult.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    /**
     * Reads the "message" string from the message's data bundle and shows it as a short toast, on
     * the looper of the thread that built the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle mBundle = msg.getData();
            String message = mBundle.getString("message");
            showToast(message);
        }
    };

    private void showToast(String text) {
        Toast tst = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        tst.show();
    }

    /**
     * 更新界面显示
     */
    public void OnStartDateChange(ChangeDateStartEvent event) {
        // 显示到界面上
        this.updateStartDate(event.date);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Umeng SSO login only completes if the result is handed back here; getSsoHandler gives
        // null for request codes it does not own, so other results skip this call.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
                requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        if (resultCode == 1000) {
            if (data != null) {
                Boolean isSet = data.getBooleanExtra("isSet", false);
                if (!isSet) {
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventCenter.unRegister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Returns the versionName of this app's own package; any exception during lookup falls back to
     * "v0.1.0".
     */
    public String getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "v0.1.0";
        }
    }

    @ViewInject(R.id.config_back_button)
    private ImageView btnback;

    public void backButtonClicked(View view) {
        onBackPressed();
    }

    private TextView text;

    private GlobalConfig gconf;
    private User userOne;

    private API api;

    /**
     * While true, a back press only shows an "initializing" toast, and taps on the books row are
     * ignored.
     */
    public boolean isRebuilding = false;

    /**
     * 数据重建时，隐藏账本入口
     * @param event 数据重建事件
     */
    public void hideBooks(DataRebuildEvent event){
        // Hides the books entry for the rest of this screen's life once a data rebuild starts;
        // onCreate only sets its initial visibility.
        findViewById(R.id.config_books).setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Swallows the back press during a rebuild so the screen cannot close mid-initialization.
        if (isRebuilding) {
            Helper.showToast("初始化中...");
            return;
        }
        new IntentController(this){
            public void CanDO(){
                // Listeners get ConfigCloseEvent before the activity finishes.
                EventCenter.post(new ConfigCloseEvent());
                finishWithAnimation(true);
            }
        };
    }

    private GlobalConfig config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering first lets the event methods receive posts; it is paired with unRegister in
        // onDestroy.
        EventCenter.register(this);
        setContentView(R.layout.config);
        // Fills @ViewInject fields such as btnback from the layout, so it must run after
        // setContentView.
        ViewUtils.inject(this);

        this.gconf = DataCenter.getGlobalConfig();

        this.config = DataCenter.getGlobalConfig();

        // Loads the user from the database; on DbException userOne stays null and the token lookup
        // below receives null.
        if (userOne == null) {
            try {
                userOne = User.getUser();
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        this.api = new API(getApplicationContext());
        // The API token is set only when a global config exists.
        if (gconf != null) {
            this.api.setToken(gconf.getToken(this.userOne));
        }


        // The books row starts visible only when the recorded flag equals 1; any other value hides
        // it.
        if(DataCenter.getGlobalConfig().getRecorded()==1){
            findViewById(R.id.config_books).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.config_books).setVisibility(View.GONE);
        }
        findViewById(R.id.config_books).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps during a rebuild; otherwise logs the analytics event "touxiang12"
                // and opens books management.
                if(isRebuilding)return;
                MobclickAgent.onEvent(ConfigActivity.this,"touxiang12");
                new BooksManageIntent(ConfigActivity.this).start();
            }
        });
        //备份
		findViewById(R.id.config_beifen).setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
                new IntentController(getApplicationContext()){
                    public void CanDO(){
                        super.CanDO();
                        startActivity(new Intent(ConfigActivity.this,SyncNetWorkSetActivity.class));
                    }
                };
			}
		});
        //币种
        findViewById(R.id.config_currency).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new IntentController(getApplicationContext()){
                    public void CanDO(){
                        super.CanDO();
                        // Clears the currency row's "new" badge before opening currency settings.
                        findViewById(R.id.config_currency_txt_new).setVisibility(View.GONE);
                        startActivity(new Intent(ConfigActivity.this,CurrencySettingActivity.class));
                    }
                };

            }
        });
        //起始日
        findViewById(R.id.config_qishiri).setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
                // Clears the start-date badge and shows the dialog; cancelling it posts
                // UpdateCurFragmentAll so the visible pages refresh.
                findViewById(R.id.config_qishiri_txt_new).setVisibility(View.GONE);
				SelectStartDateDialog selectstartdate = new SelectStartDateDialog(
						ConfigActivity.this);
				selectstartdate.show();
                selectstartdate.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface arg0) {
                        //更新当前页面
                        EventCenter.post(new UpdateCurFragmentAll());
                    }
                });
			}
		});

        // text must be bound before the updateStartDate call below, which writes into it.
        text = (TextView) findViewById(R.id.config_txt_jiesuanri);

        // Finds the user's current book by its uuid and shows that book's dateStart as the
        // settlement day.
        updateStartDate(((ListBook) DataCenter.findFirstByUuid_db(ListBook.class,Long.valueOf(DataCenter.getUser().getUsedBookUuid()))).dateStart);
    }

    /**
     * 显示界面上的结算日
     */
    public void updateStartDate(int dateStart) {
        // -1 stands for the last day of the month; for example, 15 shows "每月15日" and -1 shows
        // "每月月末".
        if (dateStart != -1) {
            text.setText("每月" + dateStart + "日");
        } else {
            text.setText("每月月末");
        }
    }

    public void StartBooksShine(StartBooksShineEvent event){
        // Closes the settings screen when a StartBooksShineEvent arrives.
        finish();
    }
}
