/*
 * First step of registration by phone number: the next button checks that the number is non-empty,
 * well formed and that a network is available, then asks the server whether it is already used.
 * For a free number, a verification code is requested only when the number differs from the static
 * phoneNumber, and step two (RegisterFragmentByPhone2) is opened after that request succeeds, or
 * at once if a code was already sent to that number. The static field lets the check carry over
 * between instances of this fragment. context comes from onCreate, and txtPhoneNumber must be
 * found in onActivityCreated before init attaches the listeners that read it.
 */
package com.altarix.mobile.kdjz.modules.UserCenter.Login;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.altarix.mobile.kdjz.BaseClass.BaseFragment;
import com.altarix.mobile.kdjz.BaseClass.BaseFragmentActivity;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Helper.API;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.R;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 用户注册之手机号注册
 */

public class RegisterFragmentByPhone extends BaseFragment {
    /**
     * Host activity, assigned in onCreate and used for all view lookups, fragment transactions and
     * the window in onCreateView.
     */
    private BaseFragmentActivity context;

    /**
     * Step two instance, created once on first use and reused on later jumps from this fragment.
     */
    private RegisterFragmentByPhone2 registerFragment2;

    private TextView txtPhoneNumber;
    /**
     * Looked up with the same id as txtPhoneNumber, so both refer to the same field.
     */
    private TextView txt;

    /**
     * Last number a code was requested for; it is static, so it is shared by all instances and
     * kept after this fragment is removed. It starts empty, so the first tap always requests a
     * code.
     */
    public static String phoneNumber="";

    public void init() {
        txt = (TextView) context.findViewById(R.id.config_user_register_phonenumber);
        context.findViewById(R.id.config_user_register_btn_xiayibu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!txtPhoneNumber.getText().toString().equals("")) {
                    if (Helper.isPhoneNumber(txtPhoneNumber.getText().toString())) {
                        if (Helper.isNetworkConnected()) {
                            final API api = new API(context);
                            api.isUserRegister(txtPhoneNumber.getText().toString(), new API.APICallBack() {
                                @Override
                                public void onFailure(Exception ex, String message) {
                                    Helper.showToast(message);
                                }

                                @Override
                                public void onSuccess(Object object) {
                                    try {
                                        JSONObject jsonObject = (JSONObject) new JSONTokener((String) object).nextValue();
                                        if (String.valueOf(jsonObject.get("used")).equals("true")) {
                                            Helper.showToast("该手机号已被使用");
                                        } else {
                                            // Same number again, for example after coming back
                                            // from step two, skips a second code request and goes
                                            // straight to step two.
                                            if (!phoneNumber.equals(txt.getText().toString())) {
                                                phoneNumber=txt.getText().toString();
                                                api.getIdentifyingCode(phoneNumber, new API.APICallBack() {
                                                    @Override
                                                    public void onFailure(Exception ex, String message) {
                                                        phoneNumber = "";
                                                    }
                                                    @Override
                                                    public void onSuccess(Object object) {
                                                        Log.d("phoneCode","success");
                                                        // Step 2 opens only after the code request succeeds.
                                                        // A failed request clears the stored number, so the next tap asks again.
                                                        jumpToStep2();
                                                    }
                                                });
                                            }else{
                                                jumpToStep2();
                                            }
                                        }
                                    } catch (org.json.JSONException e) {
                                        e.printStackTrace();
                                        Helper.showToast(e.toString());
                                    }
                                }
                            });
                        } else {
                            Helper.showToast("没有网络");
                        }
                    } else {
                        Helper.showToast("手机号格式错误");
                    }
                } else {
                    Helper.showToast("请输入手机号");
                }
            }
        });

        context.findViewById(R.id.config_user_register_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.HideKeyboard(txtPhoneNumber);
                new IntentController(context) {
                    @Override
                    public void CanDO() {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                FragmentManager fm = context.getSupportFragmentManager();
                                FragmentTransaction transaction = fm.beginTransaction();
                                transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_right);
                                transaction.remove(RegisterFragmentByPhone.this);
                                // Unlike a plain remove, this removal is put on the back stack, so
                                // popping it adds the fragment back.
                                transaction.addToBackStack(null);
                                transaction.commit();
                            }
                        }, 800);
                    }
                };
            }
        });
    }

    /**
     * The isAdded check keeps a repeated tap from adding step two twice; commitAllowingStateLoss
     * lets this commit, which is reached from an asynchronous callback, go through even after the
     * activity has saved its state.
     */
    public void jumpToStep2() {
        new IntentController(context) {
            @Override
            public void CanDO() {
                FragmentManager fm = context.getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                if (registerFragment2 == null)
                    registerFragment2 = new RegisterFragmentByPhone2();
                if (!registerFragment2.isAdded()) {
                    transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_right);
                    transaction.add(R.id.config_user_login_container, registerFragment2);
                    transaction.addToBackStack(null);
                    try {
                        transaction.commitAllowingStateLoss();
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                }
            }
        };
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must be assigned before init, since the listeners created there read txtPhoneNumber.
        txtPhoneNumber = (TextView) context.findViewById(R.id.config_user_register_phonenumber);
        init();

        txtPhoneNumber.requestFocus();
        // The keyboard is shown 800 ms after focus is requested, not at once.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Helper.showKeyboardImmediate(txtPhoneNumber, context);
            }
        }, 800);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivityBase();
    }
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Relies on context from onCreate; the resize mode applies to the whole activity window.
        context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.register_by_phone, container,false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is put back on the phone field every time the fragment resumes.
        txtPhoneNumber.requestFocus();
    }
}
