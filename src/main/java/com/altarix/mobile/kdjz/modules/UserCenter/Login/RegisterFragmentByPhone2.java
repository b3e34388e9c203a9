/*
 * Second step of phone sign-up: the user enters the verification code, a username and a password,
 * and the code registers the account, logs in and closes the login activity. Submitting calls the
 * static Register, which sends the registration request; its success handler calls registerSuccess
 * to log in with the same credentials, and that in turn calls checkInSuccess to store the token,
 * load the profile and, if a different account was used before, ask for confirmation. A 120-second
 * TimeCount blocks the resend button while it runs. It shares the count field with the resend
 * click handler. The phone number is copied from RegisterFragmentByPhone.phoneNumber whenever the
 * activity is created.
 */
package com.altarix.mobile.kdjz.modules.UserCenter.Login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.DbException;
import com.altarix.mobile.kdjz.BaseClass.BaseFragment;
import com.altarix.mobile.kdjz.BaseClass.BaseFragmentActivity;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Helper.API;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.DataStructure.Token;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.GestureLockLoginOpenEvent;
import com.altarix.mobile.kdjz.common.Events.LoginOrRegisterClosEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.mainui.MainUIActivity;
import com.altarix.mobile.kdjz.modules.UserCenter.LoginActivity;

import org.json.JSONObject;

public class RegisterFragmentByPhone2  extends BaseFragment {
    /**
     * Host activity, set in onCreate. The view lookups in onActivityCreated and the fragment
     * transaction in back() read it, so it must be set before they run.
     */
    private BaseFragmentActivity context;

    private TextView txtYanzhengma;
    private TextView txtChongxin;
    private TextView txtYonghuing;
    private TextView txtMima;

    /**
     * Seconds left on the resend countdown, where 0 means no timer is running. The resend label
     * reacts only at 0. The field lives on the fragment, so onActivityCreated can restore the
     * label after the view is rebuilt.
     */
    private int count=0;
    /**
     * Number that the current countdown belongs to. It starts empty, so on first display any
     * non-empty number from the previous screen starts a timer.
     */
    private String phoneNumber="";
    /**
     * Passes an empty phone ID and code, which sends the other overload down the email path
     * (userRegister).
     */
    public static void Register(BaseFragmentActivity activity,String stremail,String userName,String nick,String password,String imgUrl,final OnRegisterCallBack callBack){
        Register(activity,stremail,userName,nick,password,imgUrl,"","",callBack);
    }
    /**
     * Only a non-empty phoneID selects userRegisterByPhone. Both paths send the registration
     * result to registerSuccess, which logs in with this username and password. imgUrl and phoneID
     * are compared with equals, so neither may be null.
     */
    public static void Register(final BaseFragmentActivity aContext,final String stremail, final String userName, final String nick, final String password, final String imgUrl, String phoneID, String phoneCode, final OnRegisterCallBack callBack){
        final User user=new User();
        user.setEmail(stremail);
        user.setUsername(userName);
        user.setPassword(password);
        user.setNick(nick);
        // The same device id is sent with the registration and again with the later check-in.
        final String deviceToken= Helper.getDeviceId(aContext);
        if(!imgUrl.equals("")) {
            user.setImgHead(imgUrl);
        }
        API api=new API(aContext);
        if(!phoneID.equals("")){
            api.userRegisterByPhone(user,phoneID,phoneCode, deviceToken, new API.APICallBack() {
                @Override
                public void onSuccess(Object result) {
                    RegisterFragmentByPhone2.registerSuccess(aContext,user,deviceToken,result,callBack);
                }

                @Override
                public void onFailure(Exception e, String message) {

                }
            });
        }else {
            api.userRegister(user, deviceToken, new API.APICallBack() {
                @Override
                public void onSuccess(Object result) {
                    RegisterFragmentByPhone2.registerSuccess(aContext,user,deviceToken,result,callBack);
                }

                @Override
                public void onFailure(Exception e, String message) {
                    // The null check only guards the toast. callBack is not told about the
                    // failure.
                    if(aContext!=null)
                        Toast.makeText(aContext, message, Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    /**
     * Step after login. The result is cast to Token and saved. If saving throws DbException, only
     * a toast is shown and the flow continues: the token is still set on this API instance and the
     * user info is still requested.
     */
    public static void checkInSuccess(final Context aContext, final API api, Object result, final OnRegisterCallBack callBack){
        final Token token = (Token) result;
        try {
            GlobalConfig.updateToken(token);
        } catch (DbException e) {
            e.printStackTrace();
            Toast.makeText(aContext,e.getMessage(),Toast.LENGTH_SHORT).show();
        }
        api.setToken(token);
        api.getUserInfo(new API.APICallBack() {
            @Override
            public void onSuccess(Object result) {
                JSONObject json = (JSONObject) result;
                try {
                    User.updateUser(json, 1);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    Toast.makeText(aContext,e1.getMessage(),Toast.LENGTH_SHORT).show();
                    // If the profile cannot be stored, neither callback runs, so the caller gets
                    // no outcome.
                    return;
                }
                final User user = DataCenter.getUser();
                try {
                    final GlobalConfig globalConfig = DataCenter.getGlobalConfig();
                    if (globalConfig.getLastUesrEmail().equals("") || globalConfig.getLastUesrEmail().equals(user.getEmail())) {//首次或同一账户登录
                        if (callBack != null)
                            callBack.onSuccessedcallBack();
                    }else{//换账户登录。。
                        AlertDialog.Builder builder = new AlertDialog.Builder(aContext);
                        builder.setTitle("提示");
                        // The text is built from LoginFragment.getLastUserIDType, given the
                        // previous and the new email.
                        builder.setMessage("您曾用" + LoginFragment.getLastUserIDType(globalConfig.getLastUesrEmail(),user.getEmail()) + "登录过，\n确定用新账户注册登录？");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (callBack != null)
                                    callBack.onSuccessedcallBack();
                            }
                        });
                        // Cancelling drops the stored User table, swaps in an empty Token and
                        // clears TOKEN_PHOTO. No callback runs, so the screen stays open and
                        // logged out.
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                DataCenter.dropTable_db(User.class);
                                api.setToken(new Token());
                                GlobalConfig.TOKEN_PHOTO = "";
                            }
                        });
                        builder.create().show();
                    }
                } catch (Exception e) {
                    // Exceptions in this block are only printed, and no callback runs.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e, String message) {
                Toast.makeText(aContext, message, Toast.LENGTH_SHORT).show();
                if (callBack != null)
                    callBack.onFailureCallBack(e, message);
            }
        });

    }

    /**
     * The registration result is ignored. The user logs in with the username and password just
     * registered, using checkInV2 with flag 1. The same API instance is reused so checkInSuccess
     * can set the token on it. A failed check-in shows a toast but does not reach callBack.
     */
    public static void registerSuccess(final Context aContext, final User user, final String deviceToken, Object result, final OnRegisterCallBack callBack){
        final API api=new API(aContext);
        api.checkInV2(user.getUsername(), user.getPassword(), deviceToken, 1, new API.APICallBack() {
            @Override
            public void onSuccess(Object result) {
                checkInSuccess(aContext, api, result, callBack);
            }

            @Override
            public void onFailure(Exception e, String message) {
                Toast.makeText(aContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Inner class, so it writes the fragment's count and resend label directly.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Setting count back to 0 is what lets the resend label take clicks again.
            count=0;
            txtChongxin.setText("重新发送");
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Integer division drops the fraction. For example, 119,500 ms left gives 119 and the
            // label shows "119秒".
            count= (int) (millisUntilFinished / 1000);
            txtChongxin.setText(count+"秒");
        }
    }
    /**
     * Kept so a running timer can be cancelled when the phone number changes.
     */
    TimeCount timeCount;
    public RegisterFragmentByPhone2() {
        count=0;
    }

    /**
     * onSuccessedcallBack runs after login once the account is accepted. In the code shown,
     * onFailureCallBack runs only when fetching the user info fails.
     */
    public interface  OnRegisterCallBack{
        void onSuccessedcallBack();
        void onFailureCallBack(Exception e, String message);
    }

    /**
     * Removes this fragment with slide-out animations and records the change on the back stack. It
     * then finds the previous step by the tag "RegisterFragmentByPhone" and calls its onResume
     * directly so it refreshes.
     */
    public void back() {
        FragmentManager manager = context.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_right);
        transaction.remove(this);
        transaction.addToBackStack(null);
        transaction.commit();
        RegisterFragmentByPhone RegisterFragmentByPhone = (RegisterFragmentByPhone) manager.findFragmentByTag("RegisterFragmentByPhone");
        RegisterFragmentByPhone.onResume();
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are found through the activity rather than this fragment's own view.
        txtYanzhengma= (TextView) context.findViewById(R.id.config_user_register_txt_yanzhengma);
        txtYanzhengma.requestFocus();
        Helper.showKeyboardDelay(txtYanzhengma,getActivityBase());

        txtChongxin= (TextView) context.findViewById(R.id.config_user_register_txt_chongxinfasong);
        txtChongxin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while a countdown is running.
                if(count==0) {
                    if (Helper.isNetworkConnected()) {
                        API api = new API(getActivityBase());
                        api.getIdentifyingCode(phoneNumber, new API.APICallBack() {
                            @Override
                            public void onSuccess(Object result) {
                                Log.d("phoneCode","success");
                                // A new 120 s timer with 1 s ticks starts only after the code
                                // request succeeds. A failed request leaves count at 0, so the
                                // user can tap again at once.
                                timeCount = new TimeCount(120000, 1000);// 构造CountDownTimer对象
                                timeCount.start();// 开始计时
                            }

                            @Override
                            public void onFailure(Exception e, String message) {
                            }
                        });
                    } else {
                        Helper.showToast("没有网络");
                    }
                }
            }
        });
        txtYonghuing= (TextView) context.findViewById(R.id.config_user_register_txt_yonghuming);
        txtMima= (TextView) context.findViewById(R.id.config_user_register_txt_mima);


        //完成
        context.findViewById(R.id.config_user_register_btn_wancheng).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Helper.isNetworkConnected()){
                    // Checks run in order: network, code, username, password. The first one that
                    // fails shows its toast, and nothing is sent.
                    if(!txtYanzhengma.getText().toString().equals("")){
                        if(!txtYonghuing.getText().toString().equals("")){
                            if(!txtMima.getText().toString().equals("")){
                                String strEmail=phoneNumber+"@notreal.com";
                                Register(getActivityBase(),strEmail,txtYonghuing.getText().toString(),txtYonghuing.getText().toString(),txtMima.getText().toString(),"",phoneNumber,txtYanzhengma.getText().toString(),new OnRegisterCallBack() {
                                    @Override
                                    public void onSuccessedcallBack() {
                                        //修改密码为自己登陆用的密码
                                        GlobalConfig config = DataCenter.getGlobalConfig();
                                        // Saves the password the user typed in the in-memory
                                        // global config through update_mem.
                                        config.setUserPassword(txtMima.getText().toString());
                                        DataCenter.update_mem(config);
                                        Helper.HideKeyboard(txtMima);
                                        // Casts the host to LoginActivity. Coming from the gesture
                                        // lock, it opens MainUIActivity, posts
                                        // GestureLockLoginOpenEvent, returns result code 600,
                                        // finishes and clears the gesture code. Otherwise it only
                                        // returns 600 and finishes.
                                        if (((LoginActivity) getActivityBase()).isFromLock){
                                            Intent intent1 = new Intent();
                                            intent1.setClass(getActivity(), MainUIActivity.class);
                                            getActivityBase().startActivity(intent1);
                                            EventCenter.post(new GestureLockLoginOpenEvent());
                                            intent1.putExtra("isShowLockSet",true);
                                            intent1.putExtra("isLogin",true);
                                            context.setResult(600,intent1);
                                            getActivityBase().finishWithAnimation();
                                            try {
                                                GlobalConfig.setGestureCode(getActivityBase(), "");
                                            } catch (DbException e) {
                                                e.printStackTrace();
                                            }
                                        }else{
                                            Intent intent = new Intent();
                                            context.setResult(600, intent);
                                            context.finishWithAnimation();
                                        }
                                        Toast.makeText(context, "注册成功!", Toast.LENGTH_SHORT).show();
                                        // Posted after finishing so any other open registration
                                        // screens close as well.
                                        EventCenter.post(new LoginOrRegisterClosEvent()); //关闭注册界面

                                    }

                                    @Override
                                    public void onFailureCallBack(Exception e, String message) {
                                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }else{
                                Helper.showToast("请填写密码");
                            }
                        }else{
                            Helper.showToast("请填写用户名");
                        }
                    }else{
                        Helper.showToast("请填写验证码");
                    }
                }else{
                    Helper.showToast("没有网络");
                }

            }
        });
        //返回
        context.findViewById(R.id.config_user_register2_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back action goes through IntentController. Its CanDO hook closes the
                // keyboard and then calls back().
                new IntentController(context) {
                    @Override
                    public void CanDO() {
                        Helper.closeKeyBoard(context, txtMima);
                        back();
                    }
                };
            }
        });
        // Restores the remaining seconds on the label when the view is rebuilt during a countdown.
        if(count!=0){
            txtChongxin.setText(String.valueOf(count)+"秒");
        }

        // A new number cancels any running timer, adopts the number and starts a fresh 120 s
        // countdown. The same number keeps the existing timer, so returning to this screen does
        // not reset it.
        if(!phoneNumber.equals(RegisterFragmentByPhone.phoneNumber)) {
            if(timeCount!=null){
                timeCount.cancel();
            }
            phoneNumber=RegisterFragmentByPhone.phoneNumber;
            timeCount = new TimeCount(120000, 1000);
            timeCount.start();// 开始计时
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here because onActivityCreated runs later and depends on it.
        context = getActivityBase();



    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Adjust-resize makes the window shrink when the keyboard opens, so the fields and buttons
        // stay visible.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.register_by_phone_2, container,false);
    }

}
