/*
 * Shows member cards as a single-choice list and remembers the checked row by its position. A tap
 * on an unchecked row moves the check there, rebinds the rows so only that radio button is on,
 * then notifies the listener. setData and clearChecked reset the choice to none without a
 * callback. getCheckedMemberCard turns the position back into a card.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brivezo.model.MemberCard;
import com.brivezo.widget.adapter.AdapterBase;

import java.util.List;

/**
 * 会员卡支付时的会员卡列表，单选
 */
public class AdapterMemberCardPay extends AdapterBase<MemberCard> implements View.OnClickListener {

	/** 选中的位置，-1为未选中 */
	private int checkedPosition = -1;

	/**
	 * While null, taps still move the check but nothing is notified.
	 */
	private IOnMemberCardCheckedListener listener;

	public AdapterMemberCardPay(Context context) {
		super(context);
	}

	public void setIOnMemberCardCheckedListener(IOnMemberCardCheckedListener listener) {
		this.listener = listener;
	}

	/**
	 * @return 选中的会员卡，未选中时为null
	 */
	public MemberCard getCheckedMemberCard() {
		// Returns null both for -1 and for a position past the current end of the list, so a stale
		// position never reaches getItem.
		if (checkedPosition < 0 || checkedPosition >= getCount()) {
			return null;
		}
		return getItem(checkedPosition);
	}

	/**
	 * 取消选中；不回调监听
	 */
	public void clearChecked() {
		checkedPosition = -1;
		// Rebinds the rows so every radio button shows unchecked.
		notifyDataSetChanged();
	}

	/**
	 * New cards start with none checked, without telling the listener.
	 */
	@Override
	public void setData(List<MemberCard> data) {
		checkedPosition = -1;
		super.setData(data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = View.inflate(mContext, R.layout.item_list_membercard_pay, null);
			holder = createViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MemberCard card = getItem(position);
		bindView(holder, card, position);

		// The row carries its position, read back on click.
		convertView.setTag(R.id.item_row_data, Integer.valueOf(position));
		convertView.setOnClickListener(this);
		return convertView;
	}

	private void bindView(ViewHolder holder, MemberCard card, int position) {
		// 会员卡名称
		holder.cardName.setText(card.getCardName());
		// 会员卡号
		holder.cardNo.setText("卡号：" + card.getCardNo());
		// 余额
		if (TextUtils.isEmpty(card.getBalance())) {
			holder.balance.setVisibility(View.GONE);
		} else {
			holder.balance.setVisibility(View.VISIBLE);
			holder.balance.setText("余额：" + card.getBalance() + "元");
		}
		// Each bind sets the radio state, so a recycled row never keeps the check from the card it
		// showed before.
		holder.radio.setChecked(position == checkedPosition);
	}

	/**
	 * Checking another card tells the listener; tapping the checked card again does not.
	 */
	@Override
	public void onClick(View v) {
		// getView set this tag to the row's position at its last bind.
		int position = ((Integer) v.getTag(R.id.item_row_data)).intValue();
		// Also ignores a position that is no longer in the list, for a row bound before the data
		// shrank.
		if (position == checkedPosition || position >= getCount()) {
			return;
		}
		checkedPosition = position;
		// Rebinds the rows so the old radio button turns off and the new one turns on.
		notifyDataSetChanged();
		if (listener != null) {
			listener.onMemberCardChecked();
		}
	}

	private ViewHolder createViewHolder(View view) {
		ViewHolder holder = new ViewHolder();
		holder.cardName = (TextView) view.findViewById(R.id.text_card_name);
		holder.cardNo = (TextView) view.findViewById(R.id.text_card_no);
		holder.balance = (TextView) view.findViewById(R.id.text_card_balance);
		holder.radio = (RadioButton) view.findViewById(R.id.radio_card);
		return holder;
	}

	class ViewHolder {
		TextView cardName;
		TextView cardNo;
		TextView balance;
		RadioButton radio;
	}

	/**
	 * 选中会员卡的监听：只在用户选中一张卡时回调，此时AdapterMemberCardPay.getCheckedMemberCard()不为null
	 */
	public interface IOnMemberCardCheckedListener {
		void onMemberCardChecked();
	}
}
