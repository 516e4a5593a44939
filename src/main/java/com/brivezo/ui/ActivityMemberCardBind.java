/*
 * Member card binding form with an optional cinema choice, card number and password, phone, and
 * verification code. The code button checks the same fields as binding except the code, sends a
 * code request, and on success starts the countdown keyed by the phone. Bind checks every field
 * including the code and submits. MovieApp.sNeedCinemaWhenBindMembercard decides whether the
 * cinema row is shown and required; when it is false, an empty cinema id is sent. A successful
 * bind sets MovieApp.sRefreshMembercardList and closes with RESULT_OK.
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
import com.brivezo.app.MovieApp;
import com.brivezo.dialog.DialogUtil;
import com.brivezo.model.Cinema;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.Progress;
import com.brivezo.util.VerifyUtil;
import com.brivezo.widget.CountDownButton;

/**
 * 会员卡绑定
 */
public class ActivityMemberCardBind extends ActivityBaseCommonTitle implements View.OnClickListener, CountDownButton.ICountDownListener {

	private LinearLayout cinemaLayout;
	private Button chooseCinemaButton, bindButton;
	private EditText cardNumberInput, cardPasswordInput;
	private EditText phoneInput, validCodeInput;
	
	/**
	 * Set only from the ActivityCinemas result with request code 13; its id is read when a cinema
	 * is required.
	 */
	private Cinema selectedCinema;

	CountDownButton countDownButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_memebercard_bind);

		initViews();
		// Shown each time the screen is created, before any input.
		DialogUtil.showDialog(mContext, "北京亦庄店会员卡绑定卡号需加前缀“18741501”+会员卡后六位", "确定", null);
	}

	private void initViews() {
		cinemaLayout = (LinearLayout) findViewById(R.id.cinema);
		chooseCinemaButton = (Button) findViewById(R.id.choose_cinema);
		chooseCinemaButton.setOnClickListener(this);
		// The same flag is checked again in both validation paths and when building the cinema id
		// for requests.
		if(MovieApp.sNeedCinemaWhenBindMembercard) {
			cinemaLayout.setVisibility(View.VISIBLE);
		} else {
			cinemaLayout.setVisibility(View.GONE);
		}

		cardNumberInput = (EditText) findViewById(R.id.card_number_input);
		cardPasswordInput = (EditText) findViewById(R.id.password);

		phoneInput = (EditText) findViewById(R.id.phone_input);

		validCodeInput = (EditText) findViewById(R.id.valid_code_input);
		validCodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean res = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					attemptBind();
					res = true;
				}
				return res;
			}
		});

		countDownButton = (CountDownButton) findViewById(R.id.valid_code_bt);
		// The arguments 60 and 1 configure the countdown; onCountDown and onReset below update the
		// button text while it runs and when it ends.
		countDownButton.settingCountDown(60, 1);
		countDownButton.setOnClickListener(this);
		countDownButton.setICountDownListener(this);

		bindButton = (Button) findViewById(R.id.bind);
		bindButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Re-checked with the current phone on every resume; the same call in onClick decides
		// whether a new code may be requested.
		countDownButton.checkCountDownContinued(getPhone());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bind: // 绑定
			attemptBind();
			break;

		case R.id.valid_code_bt: // 获取验证码
			if(MovieApp.sNeedCinemaWhenBindMembercard && selectedCinema == null) {
				toastShort("请选择影院");
				return ;
			}
			if (getCardNumber().length() == 0) {
				toastShort("请输入会员卡号");
				return;
			}
			if (getCardPassword().length() == 0) {
				toastShort("请输入会员卡密码");
				break;
			}

			if(!VerifyUtil.isPhoneEnable(mContext, phoneInput)) {
				return ;
			}
			// 检测是否允许重新获取验证码
			if (countDownButton.checkCountDownContinued(getPhone())) {
				toastShort(R.string.activity_register_valid_continue_tip);
				return;
			}
			// The progress dialog is dismissed in both callbacks of sendValidCode.
			Progress.showProgress(mContext);
			sendValidCode();
			break;

		case R.id.choose_cinema:
			Intent intent = new Intent(mContext, ActivityCinemas.class);
			// The extra asks ActivityCinemas for a choice; the result comes back with code 13
			// under the same key.
			intent.putExtra("extra_choose_cinema", true);
			startActivityForResult(intent, 13);
			break;
		}
	}

	final void attemptBind() {
		if(MovieApp.sNeedCinemaWhenBindMembercard && selectedCinema == null) {
			toastShort("请选择影院");
			return ;
		}
		if (getCardNumber().length() == 0) {
			toastShort("请输入会员卡号");
			return;
		}
		if (getCardPassword().length() == 0) {
			toastShort("请输入会员卡密码");
			return;
		}

		if (!VerifyUtil.isPhoneEnable(mContext, phoneInput)) {
			return;
		}

		if (VerifyUtil.isValidcodeEmpty(mContext, validCodeInput)) {
			return;
		}

		Progress.showProgress(mContext);
		bindMember();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result with data updates the choice; the button shows the cinema name when
		// one came back.
		if(requestCode == 13 && resultCode == RESULT_OK && data != null) {
			selectedCinema = (Cinema) data.getSerializableExtra("extra_choose_cinema");

			if(selectedCinema != null) chooseCinemaButton.setText(selectedCinema.getCinemaName());
		}
	}

	private void bindMember() {
		// When the flag is set, selectedCinema is non-null here, because attemptBind returns early
		// without it.
		String cinemaId = !MovieApp.sNeedCinemaWhenBindMembercard 
				? "" : selectedCinema.getCinemaId();
		Query.MemberQuery.bind(mContext, cinemaId, getCardNumber(),
				getCardPassword(), getPhone(), getValidCode(),
				new SimpleRespondListener<Void>() {

					@Override
					public void onSuccess(Void value) {
						Progress.dismissProgress();
						toastShort("会员卡已绑定");

						// Flag read elsewhere so the member card list reloads after this bind.
						MovieApp.sRefreshMembercardList = true;
						performBack(RESULT_OK);
					}

					@Override
					public void onFailure(int code, String msg, HttpResult result) {
						Progress.dismissProgress();
						toastShort(msg);
					}

				});
	}

	private void sendValidCode() {
		String cinemaId = !MovieApp.sNeedCinemaWhenBindMembercard 
				? "" : selectedCinema.getCinemaId();
		// Argument order differs from bind: the phone comes before cinemaId here.
		Query.MemberQuery.bindValidcode(mContext, getPhone(), cinemaId,
				getCardNumber(), getCardPassword(),
				new SimpleRespondListener<Void>() {

					@Override
					public void onSuccess(Void value) {
						Progress.dismissProgress();
						toastShort(R.string.activity_register_tip_sendvalidcode_success);
						// The countdown starts only after the request succeeds, keyed by the phone
						// as entered at that moment.
						countDownButton.countDown(getPhone());
					}

					@Override
					public void onFailure(int code, String msg, HttpResult result) {
						Progress.dismissProgress();
						toastShort(msg);
					}
					
				});
	}

	@Override
	public void onCountDown(long secondsFinished) {
		// Shows the count passed by the button followed by the seconds suffix; onReset restores
		// the original label.
		countDownButton.setText(secondsFinished + "秒");
	}

	@Override
	public void onReset() {
		countDownButton.setText("获取验证码");
	}

	private String getCardNumber() {
		return cardNumberInput.getText().toString();
	}

	private String getCardPassword() {
		return cardPasswordInput.getText().toString();
	}

	final String getPhone() {
		return phoneInput.getText().toString();
	}

	private String getValidCode() {
		return validCodeInput.getText().toString();
	}
}
