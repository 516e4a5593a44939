/*
 * Lets the user pay an order with one of their bound member cards. On resume it reads the payment
 * details and an optional product order from the intent and shows the order amount. It also loads
 * the bound cards when the list is empty or MovieApp.sRefreshMembercardList is set; with no cards,
 * an empty-state panel replaces the title-bar bind button. Checking a card asks the server for a
 * member discount, and pressing pay sends the checked card's number and password. Success sets
 * MovieApp.sRefreshOrderList and opens the ticket or product success screen, while failure shows a
 * dialog that leads back to seat choice.
 */
package com.brivezo.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivezo.adapter.AdapterMemberCardPay;
import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.app.ActivityController;
import com.brivezo.app.MovieApp;
import com.brivezo.core.UserManager;
import com.brivezo.dialog.DialogUtil;
import com.brivezo.improver.prl.IOnRefreshListener;
import com.brivezo.improver.prl.ListViewHelper;
import com.brivezo.improver.prl.PRListView;
import com.brivezo.model.MemberCard;
import com.brivezo.model.MemberDiscount;
import com.brivezo.model.ProductOrder;
import com.brivezo.model.data.ExtraDataHelper;
import com.brivezo.model.data.PayOrderExtra;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.tangge.query.TangGeQuery;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.Progress;

import java.util.List;

/**
 * 会员卡支付
 */
public class ActivityPayByMemberCard extends ActivityBaseCommonTitle implements View.OnClickListener, AdapterMemberCardPay.IOnMemberCardCheckedListener, IOnRefreshListener{
	
	/**
	 * Intent key for the optional ProductOrder. When it is absent, payment, success routing and
	 * the discount query all follow the ticket-order path.
	 */
	public static final String EXTRA_PRODUCT_ORDER = "extra_product_order";

	private Button payButton;
	
	PRListView listView;
	AdapterMemberCardPay adapter;
	View emptyView;
	
	// 订单金额
	TextView amountText;
	
	PayOrderExtra payExtra;
	
	ProductOrder productOrder;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_by_membercard);
		
		adapter = new AdapterMemberCardPay(mContext);
		adapter.setIOnMemberCardCheckedListener(this);
		
		initViews();
		
		// The bind action asks for login first when no user is logged in. It stays hidden until a
		// card query returns at least one card.
		layTitleBar.displayActionButton("绑定会员卡", new Runnable() {
			
			@Override
			public void run() {
				if(!UserManager.isLogin()){
					ActivityController.gotoActivityLogin(mContext);
				}else{
					ActivityCtrl.gotoSimple(mContext, ActivityMemberCardBind.class);
				}
			}
		});
		layTitleBar.hideActionButton();
	}
	
	private void initViews(){
		listView = (PRListView)findViewById(R.id.activity_list_view);
		listView.setAdapter(adapter);
		listView.setLoadingTip("正在查询绑定的会员卡，请稍候...");
		listView.setNoDataTip("亲，还没查询到绑定的会员卡\n请您下拉刷新试试吧～");
		listView.setIOnRefreshListener(this);
		
		emptyView = findViewById(R.id.layout_empty_card);
		emptyView.setVisibility(View.GONE);
		findViewById(R.id.button_empty_card).setOnClickListener(this);
		
		amountText = (TextView) findViewById(R.id.text_amount);
		payButton = (Button) findViewById(R.id.button_pay);
		payButton.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Both extras are read again on every resume. payExtra must be present, because its amount
		// is shown right away.
		payExtra = getIntent().getParcelableExtra("extra_data");
		productOrder = (ProductOrder) getIntent().getSerializableExtra(EXTRA_PRODUCT_ORDER);
		
		amountText.setText(payExtra.getOrderMoney() + "元");
		
		// 若会员卡刚绑定过来，则刷新
		if(adapter.isEmpty() || MovieApp.sRefreshMembercardList){
			MovieApp.sRefreshMembercardList = false;
			emptyView.setVisibility(View.GONE);
			listView.showLoadingProgress();
			loadBoundCards();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Clearing the checked card on pause means a returning user must choose a card again
		// before paying.
		adapter.clearChecked();
	}
	
	/**
	 * 请求已绑定的会员卡
	 */
	private void loadBoundCards(){
		Query.MemberQuery.queryBindedCards(mContext, new SimpleRespondListener<List<MemberCard>>() {

			@Override
			public void onSuccess(List<MemberCard> result) {
				showCards(result);
			}
			@Override
			public void onFailure(int errCode, String errMsg, HttpResult result) {
				showCards(null);
			}
			
			private void showCards(List<MemberCard> result){
				ListViewHelper.handleResult(mContext, listView, adapter, result);
				
				// This check runs after the helper has filled the adapter, so it reflects this
				// query. A failed query reaches here as a null result.
				if(adapter.isEmpty()){
					emptyView.setVisibility(View.VISIBLE);
					layTitleBar.hideActionButton();
				}else{
					emptyView.setVisibility(View.GONE);
					layTitleBar.showActionButton();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_empty_card:
			ActivityCtrl.gotoSimple(mContext, ActivityMemberCardBind.class);
			break;
		case R.id.button_pay:
			MemberCard card = adapter.getCheckedMemberCard();
			// Without a checked card, only a toast is shown: no progress indicator appears and no
			// request is sent.
			if(card == null){
				toastShort("请选择会员卡");
				return;
			}
			
			Progress.showProgress(mContext);
			payByMemberCard(card);
			break;
		}
	}
	
	/**
	 * 请求会员卡支付
	 */
	private void payByMemberCard(MemberCard card){
		Query.OrderQuery.payByMemberCard(mContext, payExtra.getOrderId(), card.getCardNo(), card.getCardPass(), new SimpleRespondListener<Void>() {
			@Override
			public void onSuccess(Void result) {
				// Setting this flag makes the order list reload the next time it resumes.
				MovieApp.sRefreshOrderList = true;
				Progress.dismissProgress();

				if (productOrder == null) {
					ActivityCtrl.gotoPayOrderSuccess(mContext, payExtra);
				} else {
					ActivityCtrl.gotoProcessProductSuccess(mContext,
							productOrder);
				}
			}

			@Override
			public void onFailure(int errCode, String errMsg, HttpResult result) {
				Progress.dismissProgress();
				
				showRetryDialog(errMsg);
			}
		});
	}
	
	/**
	 * 显示支付失败的对话框，去重新下单
	 */
	private void showRetryDialog(String message){
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(mContext, ActivityChooseSeat.class);
				// With CLEAR_TOP, an existing seat-choice screen in the task is brought back and
				// the screens above it are closed, instead of a new one being stacked. Its extra
				// is rebuilt from payExtra.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("extra_data", ExtraDataHelper.createChooseSeatExtra(payExtra));
				startActivity(intent);
			}
		};
		DialogUtil.showDialog(mContext, message, "确定", listener);
	}

	@Override
	public void onRefresh() {
		loadBoundCards();
	}

	@Override
	public void loadMore() {
	}

	@Override
	public void onMemberCardChecked() {
		// The amount is blanked while the discount query runs. If the query fails, it stays blank
		// and only a toast is shown.
		amountText.setText("");
		Progress.showProgress(mContext);
		if (productOrder == null) {
			// Ticket orders query the discount by card number, order id and plan id.
			TangGeQuery.queryMemberDiscount(mContext, adapter
					.getCheckedMemberCard().getCardNo(), payExtra.getOrderId(),
					payExtra.getPlanId(),
					new SimpleRespondListener<MemberDiscount>() {

						@Override
						public void onSuccess(MemberDiscount result) {
							Progress.dismissProgress();

							// A member price of zero or less falls back to the full order amount.
							// This branch formats the price through NumberUtil.format2Integer with
							// argument 2, while the product branch prints the raw value.
							if (result.getVipPrice() > 0) {
								amountText.setText(NumberUtil
										.format2Integer(result.getVipPrice(),
												2) + "元");
							} else {
								amountText.setText(payExtra.getOrderMoney()
										+ "元");
							}
						}

						@Override
						public void onFailure(int errCode, String errMsg,
								HttpResult result) {
							Progress.dismissProgress();

							toastShort(errMsg);
						}
					});
		} else {
			String productCounts = productOrder.getProductCounts();
			String productIds = productOrder.getProductIds();
			// Product orders pass null for the order id and send the product ids, product counts
			// and cinema id instead.
			TangGeQuery.queryMemberDiscount(mContext, adapter
					.getCheckedMemberCard().getCardNo(), null, productIds,
					productCounts, productOrder.getCinemaId(),
					new SimpleRespondListener<MemberDiscount>() {

						@Override
						public void onSuccess(MemberDiscount result) {
							Progress.dismissProgress();

							if (result.getVipPrice() > 0) {
								amountText
										.setText(result.getVipPrice() + "元");
							} else {
								amountText.setText(payExtra.getOrderMoney()
										+ "元");
							}
						}

						@Override
						public void onFailure(int errCode, String errMsg,
								HttpResult result) {
							Progress.dismissProgress();

							toastShort(errMsg);
						}
					});
		}
	}
}
