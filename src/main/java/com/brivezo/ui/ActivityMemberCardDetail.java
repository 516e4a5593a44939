/*
 * Shows one member card passed in the "extra_data" extra and refreshes its balance and points from
 * the server each time the screen resumes. The title bar action opens the unbind screen for a
 * result. The charge button opens the top-up screen with the card, carrying the minimum top-up
 * copied in by the last successful query. onResume assigns memberCard before any other method uses
 * it.
 */
package com.brivezo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.model.MemberCard;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.Progress;
import com.brivezo.util.TimeUtil;

public class ActivityMemberCardDetail extends ActivityBaseCommonTitle implements OnClickListener {

	private TextView cardNoText;
	private TextView cardNameText;
	private TextView invalidDateText;
	TextView balanceText;
	TextView pointText;
	private Button chargeButton;
	
	MemberCard memberCard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_membercard_detail);

		initViews();
		
		layTitleBar.displayActionButton("解除绑定", new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startUnbind();
			}
		});
	}
	
	final void startUnbind(){
		Intent intent = new Intent(mContext, ActivityMemberCardUnbind.class);
		intent.putExtra("member_card", memberCard);
		// Request code 1000 is the one onActivityResult checks; the unbind screen answers
		// RESULT_OK after a successful unbind.
		startActivityForResult(intent, 1000);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode == 1000 && resultCode == RESULT_OK){
			// 解除绑定后直接关闭当前Activity
			finish();
		}
	}

	private void initViews() {
		cardNameText = (TextView)findViewById(R.id.tv_cardname);
		cardNoText = (TextView)findViewById(R.id.tv_cardno);
		invalidDateText = (TextView)findViewById(R.id.tv_invalid_date);
		balanceText = (TextView)findViewById(R.id.tv_cardbalance); 
		pointText = (TextView)findViewById(R.id.tv_card_point);
		chargeButton = (Button)findViewById(R.id.btn_charge);
		chargeButton.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// 获取参数
		memberCard = (MemberCard)getIntent().getSerializableExtra("extra_data");
		showCardInfo();
		reloadDetail();
	}
	
	/** 使用拿到的会员卡信息显示界面 */
	private void showCardInfo(){
		cardNameText.setText(memberCard.getCardName());
		cardNoText.setText(memberCard.getCardNo());
		invalidDateText.setText(TimeUtil.formatTime(memberCard.getInvalidationDateLong(), "yyyy年MM月dd日 HH:mm"));
	}

	/** 刷新会员卡信息 */
	private void reloadDetail(){
		// Balance and points are cleared first so values from an earlier resume do not linger;
		// they stay blank if the query fails.
		balanceText.setText("");
		pointText.setText("");
		
		Progress.showProgress(mContext);
		fetchDetail();
	}
	
	/** 获取会员卡详细信息 */
	private void fetchDetail(){
		Query.MemberQuery.queryDetail(mContext, memberCard.getCardNo(), new SimpleRespondListener<MemberCard>() {

			@Override
			public void onSuccess(MemberCard card) {
				Progress.dismissProgress();
				// Balance, points and minimum top-up are copied into memberCard so the charge
				// button passes them on; the charge screen uses getMinInAmt to hide small amounts.
				memberCard.setBalance(card.getBalance());
				memberCard.setPoint(card.getPoint());
				memberCard.setMinInAmt(card.getMinInAmt());
				Log.d(TAG, "onSuccess: -->" + card);
				
				// Each label is filled only when its value is non-empty and stays blank otherwise.
				if(!TextUtils.isEmpty(card.getBalance())){
					balanceText.setText(card.getBalance()+"元");
				}
				if(!TextUtils.isEmpty(card.getPoint())){
					pointText.setText(card.getPoint()+"分");
				}
			}

			@Override
			public void onFailure(int retCode, String retDesc, HttpResult result) {
				Progress.dismissProgress();
				toastShort(retDesc);
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_charge:
			Intent intent = new Intent(mContext, ActivityMemberCardCharge.class);
			// The card goes in the "member_card" extra, the key the charge screen reads.
			intent.putExtra("member_card", memberCard);
			startActivity(intent);
			break;
		}
		
	}
	
}
