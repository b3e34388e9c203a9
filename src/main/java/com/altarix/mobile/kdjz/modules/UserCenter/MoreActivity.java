/*
 * Builds the settings screen that links to sharing, the help page, an about dialog, an update
 * check and a full data reset. ViewUtils fills the annotated row fields from the layout, and
 * onCreate then gives each row its click handler. A reset takes two confirmations: initClicked
 * opens a custom warning dialog, its confirm button opens a second alert, and only that alert's
 * confirm calls chushihua. chushihua cancels notice alarms, starts a DataMocker rebuild and,
 * through the rebuild callback, clears the gesture code, resets caches and posts refresh events.
 * The isRebuilding flag is shared between these steps so that a second reset cannot start while
 * one is running.
 */
package com.altarix.mobile.kdjz.modules.UserCenter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Helper.CacheUtil;
import com.altarix.mobile.kdjz.Helper.DataBase;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.Models.Notice;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceXh;
import com.altarix.mobile.kdjz.common.Events.DataRebuildEvent;
import com.altarix.mobile.kdjz.common.Events.reFreshListbookEvent;
import com.altarix.mobile.kdjz.common.UIWithLayout.AlertBuilderQn;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.modules.Dialogs.ShareDialog;
import com.altarix.mobile.kdjz.modules.Notice.NoticeData;
import com.altarix.mobile.kdjz.modules.WebView.QusetionActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.List;

/**
 * Screen reached from the user centre; leaving by back or the back button goes through
 * IntentController before finishing with an animation.
 */
public class MoreActivity extends BaseActivity {

    @ViewInject(R.id.gengduo_btn_back)
    View btnBack;

    @ViewInject(R.id.gengduo_con_fenxiang)
    View fenxiangCon;

    @ViewInject(R.id.gengduo_con_changjianwenti)
    View changjianwentiCon;

    @ViewInject(R.id.gengduo_con_guanyuwomen)
    View guanyuwomenCon;

    @ViewInject(R.id.gengduo_con_jiancha)
    View jianchaCon;

    /**
     * Set to true just before the rebuild starts and back to false in the rebuild callback;
     * initClicked reads it to refuse a new reset while a rebuild is running.
     */
    private boolean isRebuilding;

    /**
     * Runs the reset after both confirmations: it cancels alarms, arms the callback, then starts
     * the rebuild with the logged-in user's email or with an empty one. A DbException thrown while
     * setting up or starting the rebuild ends in the outer catch, which shows the message in a
     * toast.
     */
    private void chushihua() {
        try {
            DataMocker dataMocker = new DataMocker(DataBase.getInstance());
            Helper.showToast("初始化中...");
            try {
                // Only notices that are not deleted and whose event_next is non-zero are selected;
                // both alarm kinds, 1 and 2, are cancelled for each one. A failure here is printed
                // and ignored, so the rebuild still goes ahead.
                List<Notice> lst = DataCenter.findAll_db(Selector.from(Notice.class).where("is_deleted", "=", 0).and("event_next","<>",0));
                for (Notice notice : lst
                        ) {
                    NoticeData.getInstance().cancleAlarmIntent(notice, 1);
                    NoticeData.getInstance().cancleAlarmIntent(notice, 2);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // The flag is raised before the callback is registered and rebuildData is called, so a
            // tap during the rebuild already sees it.
            isRebuilding = true;
            dataMocker.setOnRebuiltDataCallBack(new DataMocker.OnRebuiltDataCallBack() {
                @Override
                public void onRebuilt(boolean success) {
                    // Cleared first, whatever the outcome, so a failed rebuild can be retried from
                    // the same screen.
                    isRebuilding = false;
                    Log.d("DataMocker", "onRebuilt success:" + success);
                    // Runs whatever the outcome, before DataRebuildEvent, so the user centre's
                    // switch reads the emptied gesture code.
                    GlobalConfig confg= DataCenter.getGlobalConfig();
                    confg.setGesturecode("");
                    DataCenter.update_mem(confg);
                    if (success) {
                        Helper.showToast("初始化完成...");
                        try {
                            // Resets the stored last user id to 0; a DbException is only printed,
                            // and the cache reset and events below still run.
                            GlobalConfig.setLastUserId(getApplicationContext(), 0);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        //重置所有缓存
                        CacheUtil.resetAllCache(MoreActivity.this);


                        Intent intent=new Intent();
                        // Returns result code 800 with an empty intent to whichever screen started
                        // this one for a result.
                        setResult(800,intent);
                        // Both events are posted after the caches are reset, so listeners
                        // rebuilding their views read the reset state.
                        EventCenter.post(new DataRebuildEvent());
                        EventCenter.post(new reFreshListbookEvent());
                    } else {
                        Helper.showToast("初始化失败.");
                    }
                }
            });
            // A logged-in user is rebuilt with their email and true as the third argument; anyone
            // else is rebuilt with an empty email and false. The first argument is true in both
            // cases.
            User user = DataCenter.getUser();
            if (user != null && user.isUserLogin()) {
                dataMocker.rebuildData(true, user.getEmail(), true);
            } else {
                dataMocker.rebuildData(true, "", false);
            }
        } catch (DbException e) {
            e.printStackTrace();
            Helper.showToast("初始化错误." + e.getMessage());
        }


    }

    /**
     * Linked to the config_init row in onCreate. While a rebuild runs it only shows the
     * in-progress toast; otherwise it logs an analytics event and asks for the first confirmation.
     */
    public void initClicked(View v) {
        if (this.isRebuilding) {
            Helper.showToast("初始化中...");
            return;
        }
        
        MobclickAgent.onEvent(this, "touxiang19");

        // The dialog is shown first and then its window gets the custom layout; the four views
        // below are looked up in that window.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.system_dialog_layout);

        TextViewTypeFaceXh btn1 = (TextViewTypeFaceXh) window.findViewById(R.id.system_dialog_btn1);
        TextViewTypeFaceXh btn2 = (TextViewTypeFaceXh) window.findViewById(R.id.system_dialog_btn2);
        TextViewTypeFaceXh system_dialog_title = (TextViewTypeFaceXh) window.findViewById(R.id.system_dialog_title);
        TextViewTypeFaceXh system_dialog_content = (TextViewTypeFaceXh) window.findViewById(R.id.system_dialog_content);

        btn1.setText("确定");
        btn2.setText("取消");
        system_dialog_title.setText("警告");
        system_dialog_content.setText("初始化将会删除所有记录并恢复软件的最初设置,你确定这么做吗？");
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Second confirmation; cancelling it does nothing, and the data stays untouched.
                AlertBuilderQn.showAlertDialog(MoreActivity.this, "数据清除后无法恢复哦，\n你真的要这么做吗？", "提示", "确定", "取消", new AlertBuilderQn.AlertBuilderOperateHandler() {
                    @Override
                    public void onConfirmClick() {
                        chushihua();
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
                // The first dialog is closed as soon as the second alert is opened, so only one
                // prompt is visible.
                dialog.dismiss();
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
         // Finishing happens inside the CanDO callback of an IntentController built on this
         // activity, the same wrapper the share row uses.
         new IntentController(this) {
            @Override
            public void CanDO() {
                finishWithAnimation(true);
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gengduo);
        // Must come after setContentView and before the listeners below, because it fills the
        // @ViewInject fields that those lines dereference.
        ViewUtils.inject(this);




        this.fenxiangCon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new IntentController(MoreActivity.this){
                    @Override
                    public void CanDO() {
                        MobclickAgent.onEvent(MoreActivity.this, "touxiang16");
                        new ShareDialog(MoreActivity.this).show();

                    }
                };
            }
        });

        this.changjianwentiCon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The help page opens directly, without the IntentController wrapper used by the
                // share row.
                MoreActivity.this.startActivity(new Intent(MoreActivity.this, QusetionActivity.class));
            }
        });

        this.guanyuwomenCon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MobclickAgent.onEvent(MoreActivity.this, "touxiang18");
                // The about dialog fills the display width and the display height minus the system
                // bar height, and it slides in from the right.
                final Dialog dialog = new Dialog(MoreActivity.this, R.style.dialog);

                dialog.setContentView(R.layout.aboutus);
                dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnimSlideFromRight);
                dialog.getWindow().setLayout(Helper.getDisplayWidth(), Helper.getDisplayHeightReduseSystemHigh());


                View dialogBackBtn = (View) dialog
                        .findViewById(R.id.guanyuwomen_btn_back);

                dialogBackBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // Tapping the version text appends the APP_BUILD_CODE manifest value, so "v" plus
                // the version becomes "v" plus the version, a space and that build code.
                dialog.findViewById(R.id.guanyuwomen_txt_version).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String version = "v" + Helper.getVersion();
                        version+=" "+Helper.getManifestValue(MoreActivity.this,"APP_BUILD_CODE");
                        ((TextView) (dialog.findViewById(R.id.guanyuwomen_txt_version))).setText(version);

                    }
                });
                // Shown before its texts are filled; the version and last-version lines are set on
                // the visible dialog.
                dialog.show();

                ((TextView) (dialog.findViewById(R.id.guanyuwomen_txt_version))).setText("v" + Helper.getVersion());

                GlobalConfig gobalConfig = DataCenter.getGlobalConfig();
                // The last-version line is shown with an "ldv " prefix only when a config exists
                // and its value is not "0"; otherwise the line is emptied.
                if (gobalConfig!=null&&!gobalConfig.getLastVersion().equals("0")) {
                    ((TextView) (dialog.findViewById(R.id.guanyuwomen_txt_last_version))).setText("ldv " + gobalConfig.getLastVersion());
                } else {
                    ((TextView) (dialog.findViewById(R.id.guanyuwomen_txt_last_version))).setText("");
                }
            }
        });

        this.btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        this.jianchaCon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the automatic popup off, the listener below decides what the user sees for
                // each result of the check.
                UmengUpdateAgent.setUpdateAutoPopup(false);
                UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                    @Override
                    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                        // Any status other than 0, 1 or 3 falls to default and shows nothing.
                        switch (updateStatus) {
                            case 0: // has update
                                UmengUpdateAgent.showUpdateDialog(getApplicationContext(), updateInfo);


                                break;
                            case 1: // has no update
                                Helper.showToast("您已是最新版本");
                                break;
                            case 3: // time out
                                Helper.showToast("网络超时");
                                break;
                            default:
                                break;
                        }
                    }

                });
                UmengUpdateAgent.forceUpdate(MoreActivity.this);  //强制更新
            }
        });


        // This row is not an injected field, so it is looked up here; its handler only forwards to
        // initClicked.
        this.findViewById(R.id.config_init).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initClicked(view);
            }
        });
    }


}
