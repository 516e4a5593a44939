package com.brivezo.adapter;

/**
 * 选中会员卡的监听：只在用户选中一张卡时回调，此时AdapterMemberCardPay.getCheckedMemberCard()不为null
 */
public interface AdapterMemberCardPay$IOnMemberCardCheckedListener {
	void onMemberCardChecked();
}
