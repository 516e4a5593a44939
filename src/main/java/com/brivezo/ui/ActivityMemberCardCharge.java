/*
 * Lets the user top up a member card passed in the "member_card" extra. The screen shows the card,
 * offers five fixed amounts and pays through the chosen payment method. On create, applyCard hides
 * amounts below the card's minimum; on each resume, showCardInfo fills in number, name and
 * balance, querying the balance when it is missing. The commit button sends an imprest request for
 * the selected amount and hands its PayResult to PayHelper, which reports back through
 * onPayFinished; that refreshes the balance and shows a result dialog. The memberCard field is
 * read in onCreate and every later step depends on it.
 */
package com.brivezo.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.app.MovieApp;
import com.brivezo.core.UMeng;
import com.brivezo.dialog.DialogUtil;
import com.brivezo.improver.view.EmptyLayout;
import com.brivezo.improver.view.EmptyLayout.OnLinkClick;
import com.brivezo.lib.payment.IOnPayListener;
import com.brivezo.lib.payment.PayHelper;
import com.brivezo.lib.payment.PayResult;
import com.brivezo.lib.payment.Payment;
import com.brivezo.model.MemberCard;
import com.brivezo.model.PayConfig;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.Progress;
import com.brivezo.widget.PaymentLayout;

public class ActivityMemberCardCharge extends ActivityBaseCommonTitle implements OnClickListener,IOnPayListener {
	/**
	 * Fixed top-up amounts in ascending order; applyCard scans them in order to find the first one
	 * above the card's minimum.
	 */
	private static final int[] chargeAmounts = new int[] {100,200,300,500,1000};
	
	private PaymentLayout paymentLayout;
	private View contentLayout;
	EmptyLayout emptyLayout;
	private View container100;
	private TextView label100;
	private RadioButton radio100;
	private View container200;
	private TextView label200;
	private RadioButton radio200;
	private View container300;
	private TextView label300;
	private RadioButton radio300;
	private View container500;
	private TextView label500;
	private RadioButton radio500;
	private View container1000;
	private TextView label1000;
	private RadioButton radio1000;
	/**
	 * Option containers in the same order as chargeAmounts, so index i of both arrays refers to
	 * the same option.
	 */
	private View[] optionViews;
	private TextView cardNoText;
	private TextView cardNameText;
	TextView balanceText;
	private Button chargeButton;

	MemberCard memberCard;
	/**
	 * Stays 0 until an option is tapped; the commit branch of onClick refuses to pay while it is
	 * 0.
	 */
	private int selectedAmount;
	/**
	 * Created in onCreate and used by startPayment's success callback, which passes this activity
	 * as the pay listener.
	 */
	PayHelper payHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_membercard_charge);

		initViews();
		
		// 获取参数
		memberCard = (MemberCard)getIntent().getSerializableExtra("member_card");
		// Must run after initViews, because applyCard needs optionViews, emptyLayout and
		// contentLayout to be assigned.
		applyCard(memberCard);
		
		payHelper = new PayHelper(this);
		
		UMeng.event(mContext, "event_charge");
	}

	private void initViews() {
		contentLayout = findViewById(R.id.layout_content);
		
		container100 = findViewById(R.id.layout_card_charge100);
		container100.setOnClickListener(this);
		label100 = (TextView)findViewById(R.id.label_card_charge100);
		radio100 = (RadioButton)findViewById(R.id.radio_card_charge100);
		
		container200 = findViewById(R.id.layout_card_charge200);
		container200.setOnClickListener(this);
		label200 = (TextView)findViewById(R.id.label_card_charge200);
		radio200 = (RadioButton)findViewById(R.id.radio_card_charge200);
		
		container300 = findViewById(R.id.layout_card_charge300);
		container300.setOnClickListener(this);
		label300 = (TextView)findViewById(R.id.label_card_charge300);
		radio300 = (RadioButton)findViewById(R.id.radio_card_charge300);
		
		container500 = findViewById(R.id.layout_card_charge500);
		container500.setOnClickListener(this);
		label500 = (TextView)findViewById(R.id.label_card_charge500);
		radio500 = (RadioButton)findViewById(R.id.radio_card_charge500);
		
		container1000 = findViewById(R.id.layout_card_charge1000);
		container1000.setOnClickListener(this);
		label1000 = (TextView)findViewById(R.id.label_card_charge1000);
		radio1000 = (RadioButton)findViewById(R.id.radio_card_charge1000);
		
		optionViews = new View[] {
				container100,
				container200,
				container300,
				container500,
				container1000
		};
		
		cardNoText = (TextView)findViewById(R.id.tv_cardno);
		cardNameText = (TextView)findViewById(R.id.tv_cardname);
		balanceText = (TextView)findViewById(R.id.tv_cardbalance); 
		
		paymentLayout = (PaymentLayout)findViewById(R.id.layout_payment);
		emptyLayout = (EmptyLayout)findViewById(R.id.el_layout);
		// Retry link: it reissues the detail query and switches to the loading view at once. On
		// success applyCard brings the content back; on failure the no-data tip is shown again.
		emptyLayout.setLinkClickListener(new OnLinkClick(){

			@Override
			public void onLinkClick() {
				loadCardDetail();
				showLoading();
			}
			
		});
		
		chargeButton = (Button)findViewById(R.id.btn_commit);
		chargeButton.setOnClickListener(this);
		setupPayment();
	}
	
	/**
	 * Swaps the content for the loading indicator; applyCard undoes this by hiding emptyLayout and
	 * showing contentLayout.
	 */
	final void showLoading(){
		emptyLayout.showLoadingProgress();
		contentLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Queries the card again by number and passes the whole result to applyCard, so the visible
	 * amounts follow the returned minimum. The memberCard field itself is not updated here.
	 */
	final void loadCardDetail(){
		Query.MemberQuery.queryDetail(mContext, memberCard.getCardNo(), new SimpleRespondListener<MemberCard>() {

			@Override
			public void onSuccess(MemberCard card) {
				applyCard(card);
			}

			@Override
			public void onFailure(int retCode, String retDesc, HttpResult result) {
				emptyLayout.showNoDataTip();
			}

		});
	}
	
	/**
	 * Records the amount and highlights its option: the chosen label gets the green colour and its
	 * radio is checked, while all the others turn grey and unchecked. Only the five fixed amounts
	 * have a branch; any other value changes selectedAmount but leaves the views as they were.
	 */
	private void selectAmount(int amount){
		selectedAmount = amount;
		if(amount == 100){
			label100.setTextColor(Color.argb(255, 0x55, 0xb5, 0x0));
			label200.setTextColor(Color.argb(255, 0x70, 0x70, 0x70));
			label300.setTextColor(Color.argb(255, 0x70, 0x70, 0x70));
			label500.setTextColor(Color.argb(255, 0x70, 0x70, 0x70));
			label1000.setTextColor(Color.argb(255, 0x70, 0x70, 0x70));
			radio100.setChecked(true);
			radio200.setChecked(false);
			radio300.setChecked(false);
			radio500.setChecked(false);
			radio1000.setChecked(false);
		} else if(amount == 200){
			label100.setTextColor(Color.argb(255, 0x70, 0x70, 0x70));
			label200.setTextColor(Color.argb(255, 0x55, 0xb5, 0x0));
			label300.setTextColor(Color.argb(255, 0x70, 0x70, 0x70));
			label500.setTextColor(Color.argb(255, 0x70, 0x70, 0x70));
			label1000.setTextColor(Color.argb(255, 0x70, 0x70, 0x70));
			radio100.setChecked(false);
			radio200.setChecked(true);
			radio300.setChecked(false);
			radio500.setChecked(false);
			radio1000.setChecked(false);
		} else if(amount == 300){
			label100.setTextColor(Color.argb(255, 0x70, 0x70, 0x70));
			label200.setTextColor(Color.argb(255, 0x70, 0x70, 0x70));
			label300.setTextColor(Color.argb(255, 0x55, 0xb5, 0x0));
			label500.setTextColor(Color.argb(255, 0x70, 0x70, 0x70));
			label1000.setTextColor(Color.argb(255, 0x70, 0x70, 0x70));
			radio100.setChecked(false);
			radio200.setChecked(false);
			radio300.setChecked(true);
			radio500.setChecked(false);
			radio1000.setChecked(false);
		} else if(amount == 500){
			label100.setTextColor(Color.argb(255, 0x70, 0x70, 0x70));
			label200.setTextColor(Color.argb(255, 0x70, 0x70, 0x70));
			label300.setTextColor(Color.argb(255, 0x70, 0x70, 0x70));
			label500.setTextColor(Color.argb(255, 0x55, 0xb5, 0x0));
			label1000.setTextColor(Color.argb(255, 0x70, 0x70, 0x70));
			radio100.setChecked(false);
			radio200.setChecked(false);
			radio300.setChecked(false);
			radio500.setChecked(true);
			radio1000.setChecked(false);
		} else if(amount == 1000){
			label100.setTextColor(Color.argb(255, 0x70, 0x70, 0x70));
			label200.setTextColor(Color.argb(255, 0x70, 0x70, 0x70));
			label300.setTextColor(Color.argb(255, 0x70, 0x70, 0x70));
			label500.setTextColor(Color.argb(255, 0x70, 0x70, 0x70));
			label1000.setTextColor(Color.argb(255, 0x55, 0xb5, 0x0));
			radio100.setChecked(false);
			radio200.setChecked(false);
			radio300.setChecked(false);
			radio500.setChecked(false);
			radio1000.setChecked(true);
		}
	}
	
	private void setupPayment(){
		// Only Alipay is added to the config, and index 0, which is that entry, is checked.
		PayConfig config = new PayConfig();
		config.addPayment(Payment.ALIPAY);
		paymentLayout.configPayment(config);
		paymentLayout.check(0);
	}

	/**
	 * Hides the leading amount options that fall below the card's minimum top-up. The loop finds
	 * the first amount above minInAmt and hides every option before the one just under it. For
	 * minInAmt 250, the first amount above it is 300 at index 2, so index 0 (100) is hidden and
	 * 200 to 1000 stay. Below 100 the result is -1, clamped to 0, so nothing is hidden; with no
	 * amount above it, only the last option stays. The card must not be null.
	 */
	private void applyCard(MemberCard card){
		// 隐藏不超过minInAmt的最大金额之前的选项
		int minInAmt = card.getMinInAmt();
		// Used when no amount exceeds minInAmt: with five amounts it is 4, so indices 0 to 3 are
		// hidden.
		int hiddenAmountCount = chargeAmounts.length - 1;
		for(int i = 0 ; i < chargeAmounts.length ; i++){
			if(chargeAmounts[i] > minInAmt){
				// A minimum equal to an amount keeps that amount visible. For minInAmt 200, the
				// first larger amount is 300 at index 2, giving 1, so only 100 is hidden.
				hiddenAmountCount = i - 1;
				if(hiddenAmountCount < 0){
					hiddenAmountCount = 0;
				}
				break;
			}
		}
		for(int i = 0 ; i < optionViews.length ; i++){
			if(i < hiddenAmountCount){
				optionViews[i].setVisibility(View.GONE);
			} else {
				optionViews[i].setVisibility(View.VISIBLE);
			}
		}
		
		// This also ends a loading state started by showLoading, whichever query supplied the
		// card.
		emptyLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every resume, so returning to this screen refreshes the card labels.
		showCardInfo();
	}
	
	private void showCardInfo(){
		cardNoText.setText(memberCard.getCardNo());
		cardNameText.setText(memberCard.getCardName());
		// An empty balance shows blank text and triggers a query. fetchBalance stores the result
		// in memberCard, so later resumes reuse it instead of querying again.
		if(TextUtils.isEmpty(memberCard.getBalance())){
			balanceText.setText("");
			fetchBalance();
		} else {
			balanceText.setText(memberCard.getBalance() + "元");
		}
	}
	
	private void fetchBalance(){
		// Only onSuccess is overridden; it writes the balance both into memberCard and onto the
		// screen with the 元 suffix.
		Query.MemberQuery.queryDetail(mContext, memberCard.getCardNo(), new SimpleRespondListener<MemberCard>() {

			@Override
			public void onSuccess(MemberCard card) {
				memberCard.setBalance(card.getBalance());
				balanceText.setText(card.getBalance() + "元");
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.layout_card_charge100:
			selectAmount(100);
			break;
		case R.id.layout_card_charge200:
			selectAmount(200);
			break;
		case R.id.layout_card_charge300:
			selectAmount(300);
			break;
		case R.id.layout_card_charge500:
			selectAmount(500);
			break;
		case R.id.layout_card_charge1000:
			selectAmount(1000);
			break;
		case R.id.btn_commit:
			// Checks run before any request: first that a payment method is set, then that the
			// amount is non-zero. The progress shown below stays up until startPayment's failure
			// callback or onPayFinished dismisses it.
			Payment checkedPayment = paymentLayout.getCheckedPayment();
			if(checkedPayment==null) {
				toastShort("请选择支付方式");
				break;
			}
			
			if(selectedAmount == 0){
				toastShort("请选择充值金额");
				break;
			}
			Progress.showProgress(mContext);
			startPayment(checkedPayment);
			break;
		}
	}
	
	private void startPayment(final Payment payment){
		// The amount is sent as a decimal string, so 300 becomes "300". It goes along with the
		// card number, the card password and the payment's method value.
		Query.MemberQuery.imprest(mContext, "", memberCard.getCardNo(), memberCard.getCardPass(), selectedAmount + "", payment.method(),
				new SimpleRespondListener<PayResult>(){

					@Override
					public void onSuccess(PayResult value) {
						// The returned PayResult goes to PayHelper with this activity as the
						// IOnPayListener, which is how onPayFinished is reached.
						Progress.showProgress(mContext);
						payHelper.pay(payment, value, ActivityMemberCardCharge.this);
					}

					@Override
					public void onFailure(int retCode, String retDesc, HttpResult result) {
						// Failure ends the flow here: the progress is dismissed and the server's
						// description is shown.
						Progress.dismissProgress();
						toastShort(retDesc);
					}
					
				});
	}
	

	@Override
	public void onPayFinished(Payment payment, boolean success, String errorMessage) {
		Progress.dismissProgress();
		if(success) {
			switch(payment){
			case ALIPAY:
				refreshBalanceAfterPayment();
				break;
			}
		} else {
			Progress.dismissProgress();
			showPayFailedDialog();
		}
	}
	
	/**
	 * Re-reads the card after payment. On success the new balance is stored in memberCard and
	 * displayed before the dialog opens.
	 */
	private void refreshBalanceAfterPayment(){
		Query.MemberQuery.queryDetail(mContext, memberCard.getCardNo(), new SimpleRespondListener<MemberCard>() {

			@Override
			public void onSuccess(MemberCard card) {
				Progress.dismissProgress();
				memberCard.setBalance(card.getBalance());
				balanceText.setText(card.getBalance() + "元");
				showPaySuccessDialog();
			}

			@Override
			public void onFailure(int retCode, String retDesc, HttpResult result) {
				Progress.dismissProgress();
				// 即使获取余额失败也加一个充值成功提示
				showPaySuccessDialog();
			}
			
		});
	}
	
	/**
	 * Confirming the dialog raises the app-wide member card list refresh flag and leaves this
	 * screen with RESULT_OK.
	 */
	final void showPaySuccessDialog(){
		DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				MovieApp.sRefreshMembercardList=true;
				performBack(RESULT_OK);
			}
			
		};
		DialogUtil.showDialog(mContext, "支付成功。", "确定", dialogListener);
	}
	
	/**
	 * Unlike the success dialog, no click listener is passed, so neither the refresh flag nor
	 * performBack is triggered from here.
	 */
	private void showPayFailedDialog(){
		DialogUtil.showDialog(mContext, "支付失败。", "确定", null);
	}
}
