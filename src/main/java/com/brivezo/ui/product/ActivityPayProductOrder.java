/*
 * Shows a product order awaiting payment, lets the user pick a payment method and confirms the
 * order with the server. Each resume reads the order from the intent extra "extra_data" and draws
 * its id, its line items and a total with the amount in orange; line items are fetched from the
 * server when the order has no product names. The pay button routes by coupon coverage and chosen
 * method: a total fully covered by coupons is confirmed with no payment method, the member card
 * hands off to another screen, and otherwise the server's confirmation result goes to PayHelper,
 * which reports back through onPayFinished. The fields coupons and couponAmount are shared by the
 * payment-change listener, the pay click and the confirm request.
 */
package com.brivezo.ui.product;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.app.MovieApp;
import com.brivezo.core.UMeng;
import com.brivezo.dialog.DialogUtil;
import com.brivezo.lib.payment.IOnPayListener;
import com.brivezo.lib.payment.PayHelper;
import com.brivezo.lib.payment.PayResult;
import com.brivezo.lib.payment.Payment;
import com.brivezo.model.Coupon;
import com.brivezo.model.PayConfig;
import com.brivezo.model.ProductOrder;
import com.brivezo.model.data.PayOrderExtra;
import com.brivezo.net.query.Query.OrderQuery;
import com.brivezo.net.query.Query.ProductQuery;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.TextUtil;
import com.brivezo.widget.PaymentLayout;
import com.brivezo.widget.PaymentLayout.IPaymentLayoutListener;

import java.util.ArrayList;

public class ActivityPayProductOrder extends ActivityBaseCommonTitle implements View.OnClickListener, IOnPayListener {
	private TextView orderIdText;
	private LinearLayout productContainer;
	private TextView totalText;
	private View couponView;
	
	/**
	 * Created in onCreate with this activity, which also receives the outcome through
	 * onPayFinished.
	 */
	PayHelper payHelper;
	PaymentLayout paymentLayout;
	Button payButton;
	
	/**
	 * Replaced on every resume from the intent, and by loadProductDetail when the server copy
	 * arrives.
	 */
	ProductOrder order;

	// 优惠券相关
	ArrayList<Coupon> coupons;
	/**
	 * Compared with the order money on each pay click; zero means no coupon discount.
	 */
	double couponAmount;
	
	/*
	 * Init
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_product_order);
		
		initViews();
		payHelper = new PayHelper(this);
	}

	private void initViews() {
		orderIdText = (TextView) findViewById(R.id.tvOrderId);
		totalText = (TextView) findViewById(R.id.tvTotal);
		productContainer = (LinearLayout) findViewById(R.id.llProductContainer);
		
		couponView = findViewById(R.id.lvCoupon);
		couponView.setOnClickListener(this);
		if (MovieApp.sSupportCoupon) {
			couponView.setVisibility(View.VISIBLE);
		} else {
			couponView.setVisibility(View.GONE);
		}
		
		paymentLayout = (PaymentLayout) findViewById(R.id.pl_cinema_main);
		// Keeps the button label and the coupon rule in step with the selected payment.
		paymentLayout.setIPaymentLayoutListener(new IPaymentLayoutListener() {
			@Override
			public void onCheckedPaymentChanged(Payment current,
					final Payment old) {
				if (current == Payment.ALIPAY) {
					payButton.setText("确认支付");
				} else if (current == Payment.VIP_CARD) {
					payButton.setText("下一步");
					if (!CollectionUtil.isEmpty(coupons)) {// 优惠券不与会员卡支付同时使用
						DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Once the coupons are cleared, getCouponIds sends an empty string
								// and couponAmount no longer covers any part of the total.
								coupons.clear();
								couponAmount = 0;
							}
						};
						DialogInterface.OnClickListener selectListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Answering no puts the selection back on the payment that was
								// checked before the member card.
								paymentLayout.check(old);
							}
						};
						DialogUtil.showDialog(mContext, 
								"优惠券不能与会员卡同时使用，是否要取消优惠券选择会员卡支付？", 
								"否", selectListener, "是", cancelListener);
					}
				}
			}
		});
		// Assigned before initPayment, because check(0) there may fire the listener above, which
		// writes the button text.
		payButton = (Button) findViewById(R.id.btnPay);
		payButton.setOnClickListener(this);
		
		initPayment();
	}

	private void initPayment() {
		// 初始化支付方式
		PayConfig payConfig = new PayConfig();
		payConfig.addPayment(Payment.ALIPAY);
		payConfig.addPayment(Payment.VIP_CARD);
		// Indexes follow the order of addPayment, so index 0 below is the first payment added.
		paymentLayout.configPayment(payConfig);
		
		// 默认选中支付宝支付
		paymentLayout.check(0);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Re-read on each resume, so a server copy loaded earlier is replaced by the intent's copy
		// again.
		order = (ProductOrder) getIntent().getSerializableExtra("extra_data");
		
		showOrderInfo();
	}
	
	private void showOrderInfo() {
		orderIdText.setText(order.getChannelOrderId());
		refreshProducts();
		
		SpannableStringBuilder totalSB = new SpannableStringBuilder();
		totalSB.append("合计消费：");
		int amountStart = totalSB.length();
		// Only the amount between amountStart and amountEnd is orange. For example, money "30.00"
		// after the 5-character label gives a span from 5 to 10.
		totalSB.append(order.getMoney());
		int amountEnd = totalSB.length();
		totalSB.append("元");
		// Context.getColor(int) needs API level 23 or higher.
		int orangeColor = getColor(R.color.chart_orange);
		totalSB.setSpan(new ForegroundColorSpan(orangeColor), amountStart, amountEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			
		totalText.setText(totalSB);
	}
	
	/**
	 * Clears the container first so repeated calls do not duplicate rows.
	 */
	final void refreshProducts() {
		productContainer.removeAllViews();
		
		if (!TextUtil.isEmpty(order.getProductNames())) {// 已经包含了商品信息
			showProductItems();
		} else {
			loadProductDetail();
		}
	}
	
	/**
	 * Replaces the order with the server copy and redraws the items when that copy has product
	 * names.
	 */
	private void loadProductDetail() {
		ProductQuery.detail(mContext, order.getOrderId(),
			new SimpleRespondListener<ProductOrder>() {
				@Override
				public void onSuccess(ProductOrder newOrder) {
					order = newOrder;
					
					// The guard stops a loop: refreshProducts would call loadProductDetail again
					// if the names were still empty.
					if (!TextUtil.isEmpty(order.getProductNames())) refreshProducts();
				}
			});
	}
	
	private void showProductItems() {
		// The three comma lists are parallel, so index i in each describes one product; for
		// example, names "A,B", prices "10,20" and counts "1,2" give two rows. The names decide
		// the row count, so the prices and counts need at least as many entries.
		String[] names = order.getProductNames().split(",");
		String[] prices = order.getProductPrices().split(",");
		String[] counts = order.getProductCounts().split(",");
		int len = names.length;
		
		for (int i = 0; i < len; i++) {
			View productItemView = createProductItemView(names[i], prices[i], counts[i]);
			productContainer.addView(productItemView);
		}
	}
	
	private View createProductItemView(String name, String price, String count) {
		View itemView = View.inflate(mContext, R.layout.pay_product_item_view, null);
		
		TextView nameTV = (TextView) itemView.findViewById(R.id.tv_product_name);
		TextView priceTV = (TextView) itemView.findViewById(R.id.tv_product_price);
		TextView countTV = (TextView) itemView.findViewById(R.id.tv_product_count);
		
		nameTV.setText(name);
		priceTV.setText(price + "元");
		
		SpannableStringBuilder totalSB = new SpannableStringBuilder();
		totalSB.append(count);
		int countEnd = totalSB.length();
		totalSB.append("份");
		int orangeColor = getColor(R.color.chart_orange);
		// Only the count digits are orange; for "2份" the span covers 0 to 1.
		totalSB.setSpan(new ForegroundColorSpan(orangeColor), 0, countEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			
		countTV.setText(totalSB);
		return itemView;
	}
	
	/*
	 * Handle events
	 */
	@Override
	public void onClick(View v) {
		// The order money is parsed on every click and compared with couponAmount below.
		double orderAmount = NumberUtil.convert2Double(order.getMoney());
		switch (v.getId()) {
		case R.id.btnPay:

			Payment selectedPayment = paymentLayout.getCheckedPayment();
			// A missing selection is rejected only when the coupons fall short; for money 30.00
			// and a coupon worth 30, the user may pay with no method chosen.
			if (selectedPayment == null && couponAmount < orderAmount) {
				toastShort("请选择支付方式");
				return;
			}

			UMeng.event(mContext, "event_pay");
			// 优惠卷使用后没有超出金额，则不需要使用渠道支付方式
			if (couponAmount >= orderAmount) {
				// The selection is cleared and a null payment is sent, so the server confirms on
				// coupons alone and onSuccess takes the null branch.
				Progress.showProgress(mContext);
				paymentLayout.clearCheckedPayment();//取消支付方式的选择
				confirmPayment(null);
			} else {
				if (selectedPayment == Payment.VIP_CARD) {
					// The member card path confirms nothing here; it passes the order id and
					// amount to the card screen.
					PayOrderExtra extra = new PayOrderExtra();
					extra.setOrderId(order.getOrderId());
					extra.setOrderMoney(orderAmount);
					ActivityCtrl.gotoPayByMembercard(mContext, extra, order);
				} else {
					// 优惠卷使用后超出金额部分按照用户选择的支付方式处理
					Payment selectPayment = couponAmount >= orderAmount ? null : selectedPayment;
					// The progress stays up until the confirm response dismisses it or the app
					// moves to the processing screen.
					Progress.showProgress(mContext);
					confirmPayment(selectPayment);
				}
			}
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	

	/**
	 * 确认订单时可能使用优惠券和不使用优惠券两种情况
	 */
	private void confirmPayment(final Payment payment) {
		// Coupon ids are sent comma-joined, or as an empty string when none are chosen.
		OrderQuery.confirm(mContext, order.getOrderId(), getCouponIds(),
				payment, new SimpleRespondListener<PayResult>() {
					@Override
					public void onSuccess(PayResult payResult) {
						// A null payment means coupons covered the total, so no third-party
						// payment step follows.
						if (payment == null) {
							MovieApp.sRefreshProductOrderList = true;
							ActivityCtrl.gotoProcessProductSuccess(mContext, order);
						} else {
							Progress.dismissProgress();
							// PayHelper gets the server's PayResult and reports the outcome
							// through onPayFinished.
							payHelper.pay(payment, payResult, ActivityPayProductOrder.this);
						}
					}

					@Override
					public void onFailure(int errCode, String errMsg, HttpResult result) {
						Progress.dismissProgress();
						toastShort(errMsg);
					}
				});
	}

	/**
	 * For coupons with ids 5 and 8 the result is "5,8"; a null or empty list gives "".
	 */
	private String getCouponIds() {
		String couponIds = "";
		if (!CollectionUtil.isEmpty(coupons)) {
			StringBuilder couponIdsSB = new StringBuilder();
			int len = coupons.size();
			for (int i = 0; i < len; i++) {
				couponIdsSB.append(coupons.get(i).getCouponId());
				if (i != len - 1) {
					couponIdsSB.append(",");
				}
			}
			couponIds = couponIdsSB.toString();
		}

		return couponIds;
	}
	
	/*
	 * Payment listener
	 */
	@Override
	public void onPayFinished(Payment payment, boolean isSuccess,
			String errMsg) {
		Progress.dismissProgress();
		
		if (isSuccess) {
			// Only a successful Alipay payment leaves for the processing screen; a success with
			// any other payment stays here.
			switch (payment) {
			case ALIPAY:
				MovieApp.sRefreshProductOrderList = true;
				ActivityCtrl.gotoProcessProductSuccess(mContext, order);
				break;
			default:
				break;
			}
		} else {
			// Every failure, whatever the payment, shows the same dialog.
			showPayFailedDialog();
		}
	}
	
	private void showPayFailedDialog() {
		DialogUtil.showDialog(mContext, "支付失败", "确定", null);
	}
	
	@Override
	protected boolean onBackButtonPressed() {
		// On confirm the order is deleted on the server; the screen finishes whether or not the
		// delete succeeds, but only a success flags the order list for refresh.
		DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Progress.showProgress(mContext);
				OrderQuery.delete(mContext, order.getOrderId(), new SimpleRespondListener<Void>() {
					@Override
					public void onSuccess(Void t) {
						Progress.dismissProgress();
						MovieApp.sRefreshProductOrderList = true;
						finish();
					}
					
					@Override
					public void onFailure(int errCode, String errMsg,
							HttpResult httpResult) {
						Progress.dismissProgress();
						toastShort(errMsg);
						finish();
					}
				});
			}
		};
		DialogUtil.showDialog(mContext, "返回将取消此订单，您确定要返回吗？", "确定", confirmListener, "取消", null);
		return true;
	}
}
