/*
 * Registers an account from a phone number, password, confirmation and SMS validation code, then
 * logs in with the same credentials. The code button checks the phone and refuses while its
 * countdown is running. After a successful code request it starts a countdown with the phone
 * number, and onCountDown and onReset set its label. doRegister checks the fields in order, sends
 * the MD5 of the password and on success calls login with this activity as listener.
 * onLoginFinished then ends the screen with RESULT_OK or RESULT_CANCELED.
 */
package com.brivezo.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.core.UserManager;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.MD5;
import com.brivezo.util.Progress;
import com.brivezo.util.Utility;
import com.brivezo.util.VerifyUtil;
import com.brivezo.widget.CountDownButton;

/**
 * 注册界面
 */
public class ActivityRegister extends ActivityBaseCommonTitle implements View.OnClickListener,
        UserManager.IOnLoginListener, CountDownButton.ICountDownListener {

    private EditText phoneEdit;
    private EditText passwordEdit;
    private EditText confirmPasswordEdit;
    private EditText validcodeEdit;
    CountDownButton validcodeButton;
    private Button registerButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register);

        initViews();
    }

    private void initViews() {
        phoneEdit = (EditText) findViewById(R.id.phone_edit);
        passwordEdit = (EditText) findViewById(R.id.password_edit);
        confirmPasswordEdit = (EditText) findViewById(R.id.confirm_password_edit);
        validcodeEdit = (EditText) findViewById(R.id.validcode_edit);
        validcodeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The keyboard's done action on the last field submits the form like the register
                // button; other actions are left to default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    doRegister();
                    return true;
                }
                return false;
            }
        });

        validcodeButton = (CountDownButton) findViewById(R.id.validcode_button);
        validcodeButton.settingCountDown(60, 1);
        validcodeButton.setOnClickListener(this);
        validcodeButton.setICountDownListener(this);

        registerButton = (Button) findViewById(R.id.register_button);
        registerButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Utility.showSoftInputWindow(mContext, phoneEdit, 200);

        // Passes the phone now entered to the button's countdown check; the result is ignored
        // here.
        validcodeButton.checkCountDownContinued(getPhone());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_button: {
                doRegister();
            }
            break;
            case R.id.validcode_button: {
                // A phone rejected by VerifyUtil stops the request; otherwise the countdown check
                // for that phone decides between a waiting tip and a new code request.
                if (!VerifyUtil.isPhoneEnable(mContext, phoneEdit)) {
                    break;
                }

                // 倒计时未结束时不能重新获取验证码
                if (validcodeButton.checkCountDownContinued(getPhone())) {
                    toastShort(R.string.tip_validcode_hasSent_and_wait);
                } else {
                    Progress.showProgress(mContext);
                    // Progress is dismissed in both callbacks of requestValidcode.
                    requestValidcode();
                }
            }
            break;
        }
    }

    /**
     * Each check returns on the first failure, so one problem is reported at a time: phone, empty
     * password, empty confirmation, the length check with 6 on both fields, mismatch, then empty
     * code.
     */
    final void doRegister() {
        if (!VerifyUtil.isPhoneEnable(mContext, phoneEdit)) {
            return;
        }

        if (VerifyUtil.isPasswordEmpty(mContext, passwordEdit, "请输入密码")) {
            return;
        }

        if (VerifyUtil.isPasswordEmpty(mContext, confirmPasswordEdit, "请输入确认密码")) {
            return;
        }

        if (VerifyUtil.isPasswordLess(mContext, 6, passwordEdit, confirmPasswordEdit)) {
            return;
        }

        String password = getPassword();
        String confirm = getConfirmPassword();
        // Compared as plain strings, so case and spaces count.
        if (!password.equals(confirm)) {
            toastShort("两次输入的密码不一致");
            return;
        }

        if (VerifyUtil.isValidcodeEmpty(mContext, validcodeEdit)) {
            return;
        }

        // This progress stays up after registration succeeds and is dismissed only in
        // onLoginFinished, or in onFailure if registration fails.
        Progress.showProgress(mContext);
        Query.UserQuery.register(mContext, getPhone(), MD5.makeMd5(getPassword()), getValidcode(),
                new SimpleRespondListener<Void>() {
                    // Login sends the MD5 hash of the password field again, so it uses the
                    // credentials just registered unless the field has changed in the meantime.
                    @Override
                    public void onSuccess(Void res) {
                        // 注册成功就直接登录
                        Query.UserQuery.login(mContext, getPhone(), MD5.makeMd5(getPassword()), ActivityRegister.this);
                    }

                    @Override
                    public void onFailure(int status, String msg, HttpResult res) {
                        Progress.dismissProgress();
                        toastShort(msg);
                    }
                });
    }

    private void requestValidcode() {
        Query.ValidcodeQuery.registerValidcode(mContext, getPhone(), new SimpleRespondListener<Void>() {

            @Override
            public void onSuccess(Void res) {
                Progress.dismissProgress();

                toastShort(R.string.tip_validcode_hasSent);
                // The countdown starts only after the server accepts the request and is given the
                // phone read at that moment.
                validcodeButton.countDown(getPhone());
            }

            @Override
            public void onFailure(int status, String msg, HttpResult res) {
                Progress.dismissProgress();
                toastShort(msg);
            }
        });
    }

    @Override
    public void onLoginFinished(boolean isSuccess) {
        Progress.dismissProgress();

        if (isSuccess) {
            // Either way the screen is closed; the result code tells the caller whether the
            // automatic login worked.
            performBack(RESULT_OK);
        } else {
            performBack(RESULT_CANCELED);
        }
    }

    @Override
    public void onCountDown(long secondsLeft) {
        validcodeButton.setText(secondsLeft + "秒");
    }

    @Override
    public void onReset() {
        validcodeButton.setText("获取验证码");
    }

    final String getPhone() {
        return phoneEdit.getText().toString();
    }

    final String getPassword() {
        return passwordEdit.getText().toString();
    }

    private String getConfirmPassword() {
        return confirmPasswordEdit.getText().toString();
    }

    private String getValidcode() {
        return validcodeEdit.getText().toString();
    }
}
