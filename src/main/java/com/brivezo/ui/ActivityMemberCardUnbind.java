/*
 * Unbinds a member card after checking its password, a phone number and a verification code. The
 * card comes from the "member_card" extra, and only its number is displayed. The user types a
 * password and phone, requests a code with them, then submits. A code request starts a countdown
 * on the button tied to the phone number, and repeat requests are refused while it runs. A
 * successful unbind raises the app-wide member card refresh flag and returns RESULT_OK, which the
 * detail screen uses to close itself.
 */
package com.brivezo.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.app.MovieApp;
import com.brivezo.model.MemberCard;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.Progress;
import com.brivezo.util.VerifyUtil;
import com.brivezo.widget.CountDownButton;
import com.brivezo.widget.CountDownButton.ICountDownListener;

/**
 * 解除会员卡绑定
 */
public class ActivityMemberCardUnbind extends ActivityBaseCommonTitle implements OnClickListener,ICountDownListener {

	private TextView cardNoText;
	private EditText passwordEdit;
	private EditText phoneEdit;
	private EditText validCodeEdit;
	CountDownButton countDownButton;
	private Button unbindButton;
	private MemberCard memberCard;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_member_card_unbind);

		initViews();
	}

	private void initViews() {
		cardNoText = (TextView)findViewById(R.id.tv_binding_cardno);
		passwordEdit = (EditText)findViewById(R.id.edit_binding_cardpass);
		phoneEdit = (EditText)findViewById(R.id.edit_binding_phone);
		validCodeEdit = (EditText)findViewById(R.id.edit_binding_validcode);
		// Pressing Done on the keyboard in the code field submits the same way as the unbind
		// button.
		validCodeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                	submitUnbind();
                    return true;
                }
                return false;
            }
        });
		countDownButton = (CountDownButton)findViewById(R.id.btn_validcode);
		countDownButton.settingCountDown(60, 1);
		countDownButton.setOnClickListener(this);
		countDownButton.setICountDownListener(this);
		
		unbindButton = (Button)findViewById(R.id.btn_commit);
		unbindButton.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Set on each resume from the intent; the displayed card number is what getCardNo later
		// sends.
		memberCard = (MemberCard)getIntent().getSerializableExtra("member_card");
		cardNoText.setText(memberCard.getCardNo());
		
		countDownButton.checkCountDownContinued(getPhone());
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_validcode:
			// The card number comes from the extra, so it is empty only when the passed card has
			// an empty number.
			if(cardNoText.length()==0){
				toastShort("请输入会员卡号");
				break;
			}
			
			if(passwordEdit.length()==0){
				toastShort("请输入会员卡密码");
				break;
			}
			
			if(!VerifyUtil.isPhoneEnable(mContext, phoneEdit)){
				break;
			}
			
			// A true result means a countdown for this phone is still running, so no new code is
			// requested.
			if(countDownButton.checkCountDownContinued(getPhone())){
				toastShort(R.string.hint_valid_tip);
				break;
			}
			
			Progress.showProgress(mContext);
			requestValidCode();
			
			break;
		case R.id.btn_commit:
			submitUnbind();
			break;
		}
	}
	
	/**
	 * Runs the same checks as the code request, in the same order, plus a check that the code is
	 * not empty; the first failing check stops the submit.
	 */
	final void submitUnbind(){
		if(cardNoText.length()==0){
			toastShort("请输入会员卡号");
			return;
		}
		
		if(passwordEdit.length()==0){
			toastShort("请输入会员卡密码");
			return;
		}
		
		if(!VerifyUtil.isPhoneEnable(mContext, phoneEdit)){
			return;
		}
		
		if(VerifyUtil.isValidcodeEmpty(mContext, validCodeEdit)){
			return;
		}
				
		Progress.showProgress(mContext);
		unbind();
	}
	
	private void unbind(){
		// Sends the values read from the views at this moment, so edits made after the code
		// request are what the server receives.
		Query.MemberQuery.unbind(mContext, getCardNo(), getPassword(), getPhone(), getValidCode(), new SimpleRespondListener<Void>() {

			@Override
			public void onSuccess(Void value) {
				Progress.dismissProgress();
				
				toastShort("会员卡已解除绑定");
				MovieApp.sRefreshMembercardList=true;
				// RESULT_OK is what ActivityMemberCardDetail waits for under request 1000 before
				// it finishes.
				performBack(RESULT_OK);
			}

			@Override
			public void onFailure(int retCode, String retDesc, HttpResult result) {
				Progress.dismissProgress();
				toastShort(retDesc);
			}
			
		});
	}
	
	private void requestValidCode(){
		Query.MemberQuery.unbindValidcode(mContext, getPhone(), getCardNo(), getPassword(), new SimpleRespondListener<Void>() {

			@Override
			public void onSuccess(Void value) {
				Progress.dismissProgress();
				toastShort(R.string.hint_get_valid);
				// The countdown starts only after the server accepts the request, and it is keyed
				// to the phone number the request used.
				countDownButton.countDown(getPhone());
			}

			@Override
			public void onFailure(int retCode, String retDesc, HttpResult result) {
				Progress.dismissProgress();
				toastShort(retDesc);
			}
			
		});
	}

	@Override
	public void onCountDown(long leftSecond) {
		// Called with the seconds left while counting; onReset restores the button's original
		// label.
		countDownButton.setText(leftSecond + "秒");
	}

	@Override
	public void onReset() {
		countDownButton.setText("获取验证码");
	}

	//-----------------Helper Method----------------
	private String getCardNo(){
		// Each getter reads its view on every call, so nothing is cached between requests.
		return cardNoText.getText().toString();
	}
	
	private String getPassword(){
		return passwordEdit.getText().toString();
	}
	
	final String getPhone(){
		return phoneEdit.getText().toString();
	}
	
	private String getValidCode(){
		return validCodeEdit.getText().toString();
	}
	
}
