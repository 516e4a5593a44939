/*
 * Resets a forgotten password using the phone number and an SMS code, then logs in with the new
 * password. The code button checks the phone, refuses while a countdown for that number is still
 * running, and otherwise requests a code; success starts the countdown. Submit checks every field
 * in order and sends the MD5 of the new password together with the code. On success,
 * ResetPasswordListener logs in with the same hash, and onLoginFinished closes the screen as
 * RESULT_OK or RESULT_CANCELED; a progress dialog is shown before each request.
 */
package com.brivezo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.core.UMeng;
import com.brivezo.core.UserManager.IOnLoginListener;
import com.brivezo.net.query.Query.UserQuery;
import com.brivezo.net.query.Query.ValidcodeQuery;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.MD5;
import com.brivezo.util.Progress;
import com.brivezo.util.Utility;
import com.brivezo.util.VerifyUtil;
import com.brivezo.widget.CountDownButton;
import com.brivezo.widget.CountDownButton.ICountDownListener;

public class ActivityFindPassword extends ActivityBaseCommonTitle implements View.OnClickListener, IOnLoginListener,  ICountDownListener{

    private EditText phoneEdit;
    private EditText passwordEdit;
    private EditText confirmEdit;
    private EditText validcodeEdit;
    /**
     * Package-visible so RequestValidcodeListener can start the countdown on it.
     */
    CountDownButton countDownButton;
    private Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_layout_find_password);

        initViews();
    }

    private void initViews() {
        phoneEdit = (EditText)findViewById(R.id.et_phone);
        passwordEdit = (EditText)findViewById(R.id.et_password);
        confirmEdit = (EditText)findViewById(R.id.et_confirm);
        validcodeEdit = (EditText)findViewById(R.id.et_identify_code);
        // Pressing Done in the code field submits the form.
        validcodeEdit.setOnEditorActionListener(new SubmitOnDoneListener(this));
        countDownButton = (CountDownButton) findViewById(R.id.btn_get_identify);
        // Configures the countdown whose ticks onCountDown and onReset then label.
        countDownButton.settingCountDown(60, 1);
        countDownButton.setOnClickListener(this);
        countDownButton.setICountDownListener(this);
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes the current phone text so a countdown still running for that number carries on
        // after the screen comes back.
        countDownButton.checkCountDownContinued(getPhone());
        Utility.showSoftInputWindow(mContext, phoneEdit, 200);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_identify:
                if(VerifyUtil.isPhoneEnable(mContext, phoneEdit)) {
                    // A true result means the countdown for this number is still active, so no new
                    // code is requested.
                    if(countDownButton.checkCountDownContinued(getPhone())) {
                        toastShort(R.string.app_tip_validcode_countdown);
                        return;
                    }

                    Progress.showProgress(mContext);
                    requestValidcode();
                }
                break;
            case R.id.btn_submit:
                submit();
                break;
        }
    }


    /**
     * Package-visible so SubmitOnDoneListener can call it.
     */
    final void submit() {
        if(!VerifyUtil.isPhoneEnable(mContext, phoneEdit)) {
            return;
        }
        // The || chain stops at the first failing check; the length check takes 6 and both
        // password fields.
        if (VerifyUtil.isPasswordEmpty(mContext, passwordEdit, "请输入新密码")
                || VerifyUtil.isPasswordEmpty(mContext, confirmEdit, "请输入确认密码")
                || VerifyUtil.isPasswordLess(mContext, 6, passwordEdit, confirmEdit)
                || VerifyUtil.isValidcodeEmpty(mContext, validcodeEdit) )
            return;

        // Compared as plain text, before any hashing.
        if(!getNewPassword().equals(getConfirmPassword())) {
            toastShort("两次输入的密码不一致");
            return ;
        }

        // Logged only once every check has passed.
        UMeng.event(mContext, "event_findpsw");
        Progress.showProgress(mContext);
        resetPassword();
    }

    private void requestValidcode() {
        ValidcodeQuery.resetValidcode(mContext, getPhone(), new RequestValidcodeListener(this));
    }

    private void resetPassword() {
        // Hashed with MD5 here and again for the login in ResetPasswordListener, so both calls
        // send the same value.
        UserQuery.resetPassword(mContext, getPhone(), MD5.makeMd5(getNewPassword()), getValidcode(), new ResetPasswordListener(this));
    }

    @Override
    public void onLoginFinished(boolean isSuccess) {
        // A failed login after a successful reset still closes the screen, as cancelled.
        if(isSuccess) {
            performBack(Activity.RESULT_OK, null);
        } else {
            performBack(Activity.RESULT_CANCELED, null);
        }
    }

    @Override
    public void onCountDown(long tick) {
        countDownButton.setText(tick + "秒");
    }

    @Override
    public void onReset() {
        countDownButton.setText("获取验证码");
    }

    final String getPhone() {
        // Read live each time, so the code request, the countdown and the login all use whatever
        // is in the field at that moment.
        return phoneEdit.getText().toString();
    }

    final String getNewPassword() {
        return passwordEdit.getText().toString();
    }

    private String getConfirmPassword() {
        return confirmEdit.getText().toString();
    }

    private String getValidcode() {
        return validcodeEdit.getText().toString();
    }


    static class SubmitOnDoneListener implements TextView.OnEditorActionListener {

        final ActivityFindPassword activity;
    
        SubmitOnDoneListener(ActivityFindPassword activity) {
            this.activity = activity;
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only Done is consumed; returning false for other actions leaves the default handling
            // in place.
            if(actionId == EditorInfo.IME_ACTION_DONE) {
                activity.submit();
                return true;
            }

            return false;
        }

    }

    static class RequestValidcodeListener extends SimpleRespondListener<Void> {

        final ActivityFindPassword activity;
    
        RequestValidcodeListener(ActivityFindPassword activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(Void t) {
            Progress.dismissProgress();
            activity.toastShort(R.string.app_tip_validcode_sent);
            // Started with the phone number, the same value later passed to
            // checkCountDownContinued.
            activity.countDownButton.countDown(activity.getPhone());
        }

        @Override
        public void onFailure(int errorCode, String errorMessage,
                HttpResult result) {
            Progress.dismissProgress();
            activity.toastShort(errorMessage);
        }

    }

    static class ResetPasswordListener extends SimpleRespondListener<Void> {

        final ActivityFindPassword activity;
    
        ResetPasswordListener(ActivityFindPassword activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(Void t) {
            // The progress dialog is not dismissed here: the flow goes straight on to login with
            // the activity as IOnLoginListener, so onLoginFinished decides how the screen closes.
            UserQuery.login(activity.mContext, activity.getPhone(), MD5.makeMd5(activity.getNewPassword()), activity);
        }

        @Override
        public void onFailure(int errorCode, String errorMessage, HttpResult result) {
            // Dismisses the dialog before showing the server message, leaving the form open for
            // another try.
            Progress.dismissProgress();
            activity.toastShort(errorMessage);
        }

    }
}
