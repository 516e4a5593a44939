/*
 * Shows a history of product orders: each row has the order number, amount, time and a coloured
 * status label, and a resend button that is visible only for status "4". The adapter is also the
 * button's click listener, and each row's order is attached to its button as a tag. A click opens
 * a confirmation dialog. Confirming shows a progress indicator and sends the resend request
 * through Query.OrderQuery. Both the success and failure callbacks dismiss the progress indicator
 * and show a toast.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brivezo.dialog.DialogUtil;
import com.brivezo.model.ProductOrder;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.Progress;
import com.brivezo.widget.adapter.AdapterBase;

/**
 * 订单历史中单品消费记录
 */
public class AdapterProductOrder extends AdapterBase<ProductOrder> implements View.OnClickListener{
	
	public AdapterProductOrder(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(null == convertView){
			convertView = View.inflate(mContext, R.layout.item_list_product_order, null);
			holder = createViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ProductOrder order = getItem(position);
		
		bindView(holder, order);
		
		// The tag is replaced on every bind because recycled buttons move between orders; onClick
		// reads it back to find which order was tapped.
		holder.resendButton.setTag(order);
		// The same listener instance, the adapter itself, serves every row.
		holder.resendButton.setOnClickListener(this);
		return convertView;
	}

	private void bindView(ViewHolder holder, ProductOrder order) {
		// 订单号
		holder.orderId.setText("订单号：" + order.getChannelOrderId());
		// 消费金额
		holder.money.setText("消费金额：" + order.getMoney() + "元");
		// 消费日期
		holder.orderTime.setText("消费日期：" + order.getOrderTime());
		// 订单状态
		bindStatus(holder, order);
	}

	/**
	 * Codes are compared as strings with the literal first, so a null status falls into the final
	 * branch instead of throwing. Codes 5 and 6 show the same red failure text.
	 */
	private void bindStatus(ViewHolder holder, ProductOrder order) {
		String status = order.getOrderStatus();
		if ("1".equals(status)) { // 未支付
			holder.statusText.setVisibility(View.VISIBLE);
			holder.resendButton.setVisibility(View.GONE);
			holder.statusText.setText("待支付");
			holder.statusText.setTextColor(getColor(R.color.hint_color_yellow));
		} else if ("2".equals(status)) { // 已取消
			holder.statusText.setVisibility(View.VISIBLE);
			holder.resendButton.setVisibility(View.GONE);
			holder.statusText.setText("已取消");
			holder.statusText.setTextColor(getColor(R.color.hint_color_gray));
		} else if ("3".equals(status)) { // 购买中
			holder.statusText.setVisibility(View.VISIBLE);
			holder.resendButton.setVisibility(View.GONE);
			holder.statusText.setText("购买中");
			holder.statusText.setTextColor(getColor(R.color.hint_color_green));
		} else if ("4".equals(status)) { // 购买成功
			// Only this branch shows the button; every other branch sets it GONE so a recycled row
			// does not keep it from a successful order.
			holder.statusText.setVisibility(View.VISIBLE);
			// 显示重发取货码按钮
			holder.resendButton.setVisibility(View.VISIBLE);
			holder.statusText.setText("购买成功");
			holder.statusText.setTextColor(getColor(R.color.hint_color_green));
		} else if ("5".equals(status)) { // 购买失败
			holder.statusText.setVisibility(View.VISIBLE);
			holder.resendButton.setVisibility(View.GONE);
			holder.statusText.setText("购买失败");
			holder.statusText.setTextColor(getColor(R.color.hint_color_red));
		} else if ("6".equals(status)) { // 购买失败
			holder.statusText.setVisibility(View.VISIBLE);
			holder.resendButton.setVisibility(View.GONE);
			holder.statusText.setText("购买失败");
			holder.statusText.setTextColor(getColor(R.color.hint_color_red));
		} else if ("9".equals(status)) { // 已退款
			holder.statusText.setVisibility(View.VISIBLE);
			holder.resendButton.setVisibility(View.GONE);
			holder.statusText.setText("已退款");
			holder.statusText.setTextColor(getColor(R.color.hint_color_red));
		} else if ("10".equals(status)) { // 已退货
			holder.statusText.setVisibility(View.VISIBLE);
			holder.resendButton.setVisibility(View.GONE);
			holder.statusText.setText("已退货");
			holder.statusText.setTextColor(getColor(R.color.hint_color_red));
		} else { // 未知
			// INVISIBLE keeps the status text's space in the layout while hiding any label left
			// from a previous order.
			holder.statusText.setVisibility(View.INVISIBLE);
			holder.resendButton.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		// The tag was set to this row's order in getView just before the listener was attached.
		final ProductOrder order = (ProductOrder) v.getTag();
		
		DialogUtil.showDialog(
				mContext,
				"确定要重新发送取货码到手机吗？", 
				"确定", 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The progress indicator opened here is closed by whichever resendSms
						// callback runs.
						Progress.showProgress(mContext);
						resendSms(order);
					}
				}, 
				"取消", 
				null);
	}

	private void resendSms(ProductOrder order) {
		// The order's mobile number and order id are passed to the request, which reports back
		// through one of the two callbacks below.
		Query.OrderQuery.resendOrderSMS(mContext, order.getMobile(), order.getOrderId(),
				new SimpleRespondListener<Void>() {

					@Override
					public void onSuccess(Void response) {
						Progress.dismissProgress();
						toastShort("取货码信息已发送，请注意查收");
					}

					@Override
					public void onFailure(int msgType, String msg, HttpResult result) {
						Progress.dismissProgress();
						// On failure the message supplied by the request layer is shown as it is.
						toastShort(msg);
					}
				});
		
	}

	private ViewHolder createViewHolder(View view) {
		ViewHolder holder = new ViewHolder();
		holder.orderId = (TextView) view.findViewById(R.id.text_order_no);
		holder.money = (TextView) view.findViewById(R.id.text_money);
		holder.orderTime = (TextView) view.findViewById(R.id.text_time);
		holder.statusText = (TextView) view.findViewById(R.id.text_status);
		holder.resendButton = (Button) view.findViewById(R.id.btn_resend_code);
		return holder;
	}

	class ViewHolder {
		TextView orderId;
		TextView money;
		TextView orderTime;
		TextView statusText;
		Button resendButton;
	}
	
}
