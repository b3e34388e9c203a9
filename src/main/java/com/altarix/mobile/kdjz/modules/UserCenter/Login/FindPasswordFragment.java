/*
 * Password reset screen: the user enters a phone number, requests a verification code, then enters
 * that code and a new password twice. The code button asks the server whether the number is
 * registered, and only then requests a code. On success it locks the phone field and starts a
 * 120-second TimeCount, whose ticks keep count above zero so further taps are ignored until
 * onFinish resets it. The confirm button validates the fields, sends findPassword, saves the new
 * password into DataCenter's GlobalConfig and removes the fragment. context is set in onCreate and
 * every view lookup in onActivityCreated goes through it.
 */
package com.altarix.mobile.kdjz.modules.UserCenter.Login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.altarix.mobile.kdjz.BaseClass.BaseFragment;
import com.altarix.mobile.kdjz.BaseClass.BaseFragmentActivity;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Helper.API;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.R;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 找回密码
 */

public class FindPasswordFragment extends BaseFragment {
    /**
     * Host activity, assigned in onCreate; all view lookups and the transaction in finish go
     * through it, so it must be set before onActivityCreated runs.
     */
    private BaseFragmentActivity context;

    private TextView txtPhoneNumber;
    private TextView txtCode1;
    private TextView txtCode2;
    private TextView txtHuoQuYanzhengma;
    private TextView txtYanzhengma;
    /**
     * New password captured when the request is sent, so the success callback stores exactly the
     * value that was submitted even if the fields change meanwhile.
     */
    private String psword;

    /**
     * Countdown started after each successful code request; a new instance replaces the old
     * reference each time.
     */
    private TimeCount tt;
    /**
     * Seconds left on the countdown; 0 means a code may be requested. For example, a tick with
     * 65400 ms left sets 65.
     */
    private int count = 0;


    /**
     * Removes this fragment with a slide animation; no back stack entry is added, so back
     * navigation cannot bring it back.
     */
    public void finish(){
        FragmentTransaction transaction = context.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_right);
        transaction.remove(this);
        transaction.commit();
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        txtHuoQuYanzhengma = (TextView) context.findViewById(R.id.find_password_huoquyanzhengma);
        txtYanzhengma = (TextView) context.findViewById(R.id.find_password_yanzhengma);

        txtPhoneNumber = (TextView) context.findViewById(R.id.find_password_number);
        // Focus is set at once, but the keyboard is shown only 800 ms later; getActivity() is read
        // when the Runnable runs, not now.
        txtPhoneNumber.requestFocus();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Helper.showKeyboardImmediate(txtPhoneNumber, getActivity());
            }
        }, 800);
        txtCode1 = (TextView) context.findViewById(R.id.find_password_mima);
        txtCode2 = (TextView) context.findViewById(R.id.find_password_mima2);
        context.findViewById(R.id.find_password_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back: inside CanDO the keyboard is hidden first, then the fragment is removed
                // 800 ms later.
                new IntentController(context) {
                    @Override
                    public void CanDO() {
                        Helper.HideKeyboard(txtPhoneNumber);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 800);
                    }
                };
            }
        });

        context.findViewById(R.id.find_password_huoquyanzhengma).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the countdown runs, because onTick keeps count above zero
                // until onFinish sets it back to 0.
                if(count==0) {
                    if (!txtPhoneNumber.getText().toString().equals("")) {
                        if (Helper.isPhoneNumber(txtPhoneNumber.getText().toString())) {
                            final API api = new API(getActivityBase());
                            api.isUserRegister(txtPhoneNumber.getText().toString(), new API.APICallBack() {
                                @Override
                                public void onFailure(Exception ex, String message) {
                                    Helper.showToast(message);
                                }

                                @Override
                                public void onSuccess(Object object) {
                                    try {
                                        JSONObject jsonObject1 = (JSONObject) new JSONTokener((String) object).nextValue();
                                        // "used" is compared as a string, so a JSON boolean false
                                        // and the string "false" both stop here; any other value
                                        // goes on to request a code.
                                        if (String.valueOf(jsonObject1.get("used")).equals("false")) {
                                            Helper.showToast("账号不存在");
                                        } else {
                                            api.getIdentifyingCode(txtPhoneNumber.getText().toString(), new API.APICallBack() {
                                                @Override
                                                public void onFailure(Exception ex, String message) {
                                                }

                                                @Override
                                                public void onSuccess(Object object) {
                                                    // The phone field is locked and dimmed for the
                                                    // countdown so the number the code went to cannot be
                                                    // edited; TimeCount.onFinish undoes all three
                                                    // changes.
                                                    txtPhoneNumber.setFocusable(false);
                                                    txtPhoneNumber.setFocusableInTouchMode(false);
                                                    txtPhoneNumber.setAlpha(0.7f);
                                                    // 1000 * 120 = 120000 ms in total, with one onTick
                                                    // per 1000 ms.
                                                    tt = new TimeCount(1000 * 120, 1000);
                                                    tt.start();
                                                }
                                            });
                                        }
                                    } catch (org.json.JSONException e) {
                                        e.printStackTrace();
                                        Helper.showToast(e.toString());
                                    }
                                }
                            });
                        } else {
                            Helper.showToast("手机号格式错误");
                        }
                    } else {
                        Helper.showToast("请填写手机号");
                    }
                }
            }
        });


        context.findViewById(R.id.find_password_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: code, phone, password, confirmation, then equality; the
                // first failing check shows its toast and nothing is sent.
                if (!txtYanzhengma.getText().toString().equals("")) {
                    if (!txtPhoneNumber.getText().toString().equals("")) {
                        if (!txtCode1.getText().toString().equals("")) {
                            if (!txtCode2.getText().toString().equals("")) {
                                if (txtCode1.getText().toString().equals(txtCode2.getText().toString())) {
                                    final API api = new API(getActivityBase());
                                    psword=txtCode1.getText().toString();
                                    api.findPassword(txtYanzhengma.getText().toString(), txtPhoneNumber.getText().toString(),psword , new API.APICallBack() {
                                        @Override
                                        public void onFailure(Exception ex, String message) {
                                            // Only a failure whose message is exactly "Not Found"
                                            // is reported; any other failure shows nothing.
                                            if (message.equals("Not Found")) {
                                                Helper.showToast("该账号不存在");
                                            }
                                        }

                                        @Override
                                        public void onSuccess(Object object) {
                                            // The new password is written into the GlobalConfig
                                            // from DataCenter and handed back through update_mem,
                                            // so the stored password matches the reset one.
                                            GlobalConfig globalConfig=DataCenter.getGlobalConfig();
                                            globalConfig.setUserPassword(psword);
                                            DataCenter.update_mem(globalConfig);

                                            new IntentController(context) {
                                                @Override
                                                public void CanDO() {
                                                    Helper.HideKeyboard(txtPhoneNumber);
                                                    finish();
                                                }
                                            };
                                            Helper.showToast("修改成功");
                                        }
                                    });
                                } else {
                                    Helper.showToast("两次密码不一致");
                                }
                            } else {
                                Helper.showToast("请确认密码");
                            }
                        } else {
                            Helper.showToast("请输入密码");
                        }
                    } else {
                        Helper.showToast("请填写手机号");
                    }
                }else {
                    Helper.showToast("请填写验证码");
                }
            }
        });


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity reference is taken here because onCreateView and onActivityCreated both use
        // context.
        context = getActivityBase();
    }
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The resize mode is set on the activity's window, so it applies to the whole activity
        // while the keyboard is open, not only to this fragment.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.find_password, container,false);
    }



    /**
     * Drives the resend lock: onTick publishes the seconds left into count and the button label,
     * and onFinish clears the lock.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Resetting count to 0 is what lets the code button's click handler act again.
            count = 0;
            txtHuoQuYanzhengma.setText("获取验证码");
            txtPhoneNumber.setFocusable(true);
            txtPhoneNumber.setFocusableInTouchMode(true);
            txtPhoneNumber.setAlpha(1f);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 65400 ms shows 65s.
            count=(int) (millisUntilFinished / 1000);
            txtHuoQuYanzhengma.setText(count + "s");
        }
    }


}
