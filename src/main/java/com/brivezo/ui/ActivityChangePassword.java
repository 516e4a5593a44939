/*
 * Lets the signed-in user change their password. The user fills in the old, new and confirm
 * fields, which are checked locally. The MD5 hashes of the old and new passwords are then sent to
 * the server. On success the screen logs in again with the stored user name and the new hash.
 * Either the submit button or the Done key on the confirm field starts this flow. A progress
 * indicator stays up across both requests.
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
import com.brivezo.app.ActivityController;
import com.brivezo.core.UMeng;
import com.brivezo.core.UserManager;
import com.brivezo.net.query.Query.UserQuery;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.MD5;
import com.brivezo.util.Progress;
import com.brivezo.util.Utility;
import com.brivezo.util.VerifyUtil;

/**
 * 修改密码
 *
 */
public class ActivityChangePassword extends ActivityBaseCommonTitle implements View.OnClickListener{

	private EditText etOldPassword;
	private EditText etNewPassword;
	private EditText etConfirmPassword;
	private Button btnSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		initViews();
	}

	private void initViews() {
		etOldPassword = (EditText) findViewById(R.id.change_password_old);
		etNewPassword = (EditText) findViewById(R.id.change_password_new);
		etConfirmPassword = (EditText) findViewById(R.id.change_password_confirm);
		etConfirmPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Done on the last field acts like the submit button. Other actions return false
				// so the default editor handling still runs.
				if(actionId == EditorInfo.IME_ACTION_DONE){
					submit();
					return true;
				}
				return false;
			}
		});
		btnSubmit = (Button) findViewById(R.id.btn_change_password_submit);
		btnSubmit.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// All three fields are cleared each time the screen resumes, so typed passwords don't stay
		// after returning to it.
		etOldPassword.setText("");
		etNewPassword.setText("");
		etConfirmPassword.setText("");
		Utility.showSoftInputWindow(mContext, etOldPassword, 200);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_change_password_submit:
				submit();
				break;
		}
	}

	private String getOldPassword(){
		return etOldPassword.getText().toString();
	}

	private String getNewPassword(){
		return etNewPassword.getText().toString();
	}

	private String getConfirmPassword(){
		return etConfirmPassword.getText().toString();
	}

	final void submit(){
		// The checks stop at the first empty field, so only one prompt is shown.
		if (VerifyUtil.isPasswordEmpty(mContext, etOldPassword, "请输入现有密码")
				|| VerifyUtil.isPasswordEmpty(mContext, etNewPassword, "请输入新密码")
				|| VerifyUtil.isPasswordEmpty(mContext, etConfirmPassword, "请输入确认密码")) {
			return;
		}

		// 密码长度不能小于6
		if(VerifyUtil.isPasswordLess(mContext, 6, etOldPassword, etNewPassword, etConfirmPassword))
			return;

		// The new and confirm values must match exactly, character for character, with no
		// trimming.
		if(!getNewPassword().equals(getConfirmPassword())){
			toastShort("两次输入的密码不一致哦~");
			return;
		}

		UMeng.event(mContext, "event_editpsw");

		Utility.hideSoftInputWindow(this);
		// The progress shown here is dismissed only in the failure callback or after the re-login
		// finishes.
		Progress.showProgress(mContext);


		requestPasswordChange();

	}

	private void requestPasswordChange(){
		// The old and new values are read from the fields again at call time and sent only as MD5
		// hashes.
		UserQuery.changePassword(mContext,
				MD5.makeMd5(getOldPassword()),
				MD5.makeMd5(getNewPassword()),
				new SimpleRespondListener<Void>() {
					@Override
					public void onSuccess(Void data) {
						sendLogin();
					}

					@Override
					public void onFailure(int code, String error, HttpResult hr) {
						Progress.dismissProgress();
						toastShort(error);
					}
		});
	}

	protected void sendLogin() {

		// The login uses the new password's hash, so it checks that the change took effect on the
		// server.
		UserQuery.login(mContext, UserManager.getUserName(), MD5.makeMd5(getNewPassword()), new UserManager.IOnLoginListener() {

			@Override
			public void onLoginFinished(boolean success) {
				Progress.dismissProgress();
				// The message shows in both outcomes, because the change already succeeded. A
				// failed login only logs the user out and opens the login screen.
				toastShort("密码已更新");
				if(success){
					finish();
				}else{
					UserManager.logout();
					ActivityController.gotoActivityLogin(mContext);
				}
			}
		});

	}

}
