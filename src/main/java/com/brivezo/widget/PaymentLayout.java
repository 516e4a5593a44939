/*
 * Builds a vertical list with one choice, one inflated row per payment of a PayConfig, and tracks
 * the choice by position. Each row carries its position as a tag. A click goes through check(int)
 * into changeChecked, the only place that moves checkedIndex; it redraws every radio button
 * through refreshChecked and then notifies the listener. configPayment must run before anything
 * can be checked, because the lists it fills bound every index.
 */
package com.brivezo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brivezo.lib.payment.Payment;
import com.brivezo.lib.special.movie.R;
import com.brivezo.model.PayConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付方式选择：按PayConfig中的支付方式顺序每种一行，单选。
 */
public class PaymentLayout extends LinearLayout implements View.OnClickListener {

	/** 可选的支付方式 */
	private final List<Payment> payments = new ArrayList<Payment>();
	/** 每种支付方式的一行 */
	private final List<View> itemViews = new ArrayList<View>();
	/** 选中的位置，-1为未选中 */
	private int checkedIndex = -1;

	/**
	 * Optional; when it is null, changes happen without notice.
	 */
	private IPaymentLayoutListener listener;

	public PaymentLayout(Context context) {
		this(context, null);
	}

	public PaymentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * 按配置显示支付方式，之前的选择被清除（不回调监听）
	 */
	public void configPayment(PayConfig config) {
		removeAllViews();
		payments.clear();
		itemViews.clear();
		checkedIndex = -1;

		// A null config and a config with no payment list both leave an empty layout with nothing
		// checked.
		List<Payment> configured = config == null ? null : config.getPayments();
		if (configured == null) {
			return;
		}
		for (int i = 0; i < configured.size(); i++) {
			Payment payment = configured.get(i);
			View item = View.inflate(getContext(), R.layout.lib_payment_item, null);
			((TextView) item.findViewById(R.id.payment_name)).setText(getPaymentName(payment));
			// payments and itemViews are filled in the same order, so this tag is the index into
			// both, and onClick maps a row back to its payment.
			item.setTag(Integer.valueOf(i));
			item.setOnClickListener(this);

			payments.add(payment);
			itemViews.add(item);
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		// Sets every new row's radio button to unchecked, whatever state the row layout started
		// in, because checkedIndex was reset to -1 above.
		refreshChecked();
	}

	/**
	 * 按位置选中；位置无效时清除选择
	 */
	public void check(int index) {
		if (index < 0 || index >= payments.size()) {
			// An out-of-range position, such as 5 with three payments, becomes -1 and so clears
			// the choice.
			index = -1;
		}
		changeChecked(index);
	}

	/**
	 * 选中指定支付方式；null或未配置的支付方式清除选择
	 */
	public void check(Payment payment) {
		// indexOf compares with equals and gives -1 for a payment that is not configured; a
		// payment listed twice selects its first row.
		changeChecked(payment == null ? -1 : payments.indexOf(payment));
	}

	public void clearCheckedPayment() {
		changeChecked(-1);
	}

	/**
	 * @return 选中的支付方式，未选中时为null
	 */
	public Payment getCheckedPayment() {
		// check, clearCheckedPayment and configPayment keep checkedIndex at -1 or inside payments,
		// so get never goes out of bounds.
		return checkedIndex < 0 ? null : payments.get(checkedIndex);
	}

	public void setIPaymentLayoutListener(IPaymentLayoutListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// A click on the row that is already checked gives the same index, so changeChecked
		// returns without calling the listener.
		check(((Integer) v.getTag()).intValue());
	}

	/**
	 * The listener hears only real changes, with the payment checked before.
	 */
	private void changeChecked(int index) {
		if (index == checkedIndex) {
			return;
		}
		// Read before checkedIndex moves, so when switching from an ALIPAY row to a WXPAY row, old
		// is ALIPAY and current is WXPAY.
		Payment old = getCheckedPayment();
		checkedIndex = index;
		refreshChecked();
		if (listener != null) {
			listener.onCheckedPaymentChanged(getCheckedPayment(), old);
		}
	}

	private void refreshChecked() {
		for (int i = 0; i < itemViews.size(); i++) {
			// Every row layout must contain a RadioButton with id payment_radio; it is looked up
			// again on each refresh instead of being kept.
			RadioButton radio = (RadioButton) itemViews.get(i).findViewById(R.id.payment_radio);
			radio.setChecked(i == checkedIndex);
		}
	}

	private String getPaymentName(Payment payment) {
		// A switch on a null enum value throws, so the configured list must not contain null.
		switch (payment) {
		case ALIPAY:
			return "支付宝支付";
		case VIP_CARD:
			return "会员卡支付";
		case WXPAY:
			return "微信支付";
		case UNIONPAY:
			return "银联支付";
		default:
			// Any other payment shows the name of its enum constant.
			return payment.name();
		}
	}

	/**
	 * 支付方式选择变化的监听
	 */
	public interface IPaymentLayoutListener {

		/**
		 * @param current 当前选中的支付方式，未选中时为null
		 * @param old     之前选中的支付方式，可为null
		 */
		void onCheckedPaymentChanged(Payment current, Payment old);
	}
}
