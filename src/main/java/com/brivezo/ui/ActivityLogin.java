/*
 * Login form. attemptLogin validates the phone and a password of at least six characters, shows a
 * progress dialog, and sends the phone with an MD5 hash of the password; the outcome comes back
 * through onLoginFinished. On success the phone is saved to preferences to prefill the field next
 * time, and the screen closes with RESULT_OK. Register (1001) and find-password (1002) screens are
 * opened for result, and an OK from either also closes this screen with RESULT_OK.
 */
package com.brivezo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.core.Preferences;
import com.brivezo.core.UMeng;
import com.brivezo.core.UserManager.IOnLoginListener;
import com.brivezo.net.query.Query;
import com.brivezo.util.MD5;
import com.brivezo.util.Progress;
import com.brivezo.util.VerifyUtil;

public class ActivityLogin extends ActivityBaseCommonTitle implements
		View.OnClickListener, IOnLoginListener {

	private EditText phoneInput, passwordInput;
	private Button loginButton;
	private LinearLayout findPasswordButton, registerButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		initViews();
	}

	private void initViews() {
		phoneInput = (EditText) findViewById(R.id.phone_input);
		passwordInput = (EditText) findViewById(R.id.password);
		passwordInput
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
												  KeyEvent event) {
						boolean res = false;
						// Only the Done action submits; returning false for other actions leaves
						// them to default handling.
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							attemptLogin();
							res = true;
						}
						return res;
					}
				});

		loginButton = (Button) findViewById(R.id.login);
		loginButton.setOnClickListener(this);

		findPasswordButton = (LinearLayout) findViewById(R.id.find_password);
		findPasswordButton.setOnClickListener(this);

		registerButton = (LinearLayout) findViewById(R.id.register);
		registerButton.setOnClickListener(this);

		// Prefills the phone saved by the last successful login, or empty if none.
		phoneInput.setText(loadLastPhone());
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Cleared on every resume, including returns from register or find-password, so the field
		// is empty whenever the screen comes back.
		passwordInput.setText("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.login: // 登陆
				attemptLogin();
				break;
			case R.id.find_password: // 忘记密码
				startActivityForResult(new Intent(mContext,
						ActivityFindPassword.class), 1002);
				break;
			case R.id.register: // 去注册
				startActivityForResult(new Intent(ActivityLogin.this,
						ActivityRegister.class), 1001);
				break;
		}
	}

	final void attemptLogin() {
		// The checks short-circuit in order, so later checks are skipped once one fails and no
		// request is sent.
		if (!VerifyUtil.isPhoneEnable(mContext, phoneInput)
				|| VerifyUtil.isPasswordEmpty(mContext, passwordInput, "请输入密码")
				|| VerifyUtil.isPasswordLess(mContext, 6, passwordInput)) {
			return;
		}

		// 友盟统计
		UMeng.event(mContext, "event_login");

		Progress.showProgress(mContext);

		Query.UserQuery.login(mContext, getPhone(), MD5.makeMd5(getPassword()),
				this);

	}

	private String getPhone() {
		return phoneInput.getText().toString();
	}

	private String getPassword() {
		return passwordInput.getText().toString();
	}

	@Override
	public void onLoginFinished(boolean loginSuccess) {
		// Dismissed on both outcomes; after a failure the screen stays open with the input kept.
		Progress.dismissProgress();

		if (loginSuccess) {
			saveLastPhone();
			performBack(RESULT_OK);
		}
	}

	private String loadLastPhone() {
		return Preferences.get("login_last_input_phone", "");
	}

	private void saveLastPhone() {
		Preferences.put("login_last_input_phone", getPhone());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code, or a result other than OK, leaves the login screen open.
		if ((requestCode == 1001 || requestCode == 1002)
				&& resultCode == RESULT_OK) {
			performBack(RESULT_OK);
		}
	}
}
