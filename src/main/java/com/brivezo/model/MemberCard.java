/*
 * A serializable member card model. Balance and points are kept as strings, the minimum top-up as
 * a whole number of yuan, and the expiry date as text that getInvalidationDateLong turns into
 * milliseconds with TimeUtil.
 */
package com.brivezo.model;

import com.brivezo.util.TimeUtil;

import java.io.Serializable;

/**
 * 会员卡对象
 */
public class MemberCard implements Serializable {
	private static final long serialVersionUID = 7083885102923041804L;
	/** 会员卡号 */
	private String cardNo;
	/** 会员卡密码 */
	private String cardPass;
	/** 会员卡名称 */
	private String cardName;
	/** 余额（元） */
	private String balance;
	/** 积分 */
	private String point;
	/** 最低充值金额（元） */
	private int minInAmt;
	/** 有效期 */
	private String invalidationDate;

	/**
	 * 获取有效期的毫秒数
	 */
	public long getInvalidationDateLong() {
		// invalidationDate is parsed with the same pattern as Plan's times.
		return TimeUtil.formatTime(invalidationDate, "yyyy-MM-dd HH:mm:ss");
	}

	public String getCardNo() {
		return cardNo;
	}
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
	public String getCardPass() {
		return cardPass;
	}
	public void setCardPass(String cardPass) {
		this.cardPass = cardPass;
	}
	public String getCardName() {
		return cardName;
	}
	public void setCardName(String cardName) {
		this.cardName = cardName;
	}
	public String getBalance() {
		return balance;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	public String getPoint() {
		return point;
	}
	public void setPoint(String point) {
		this.point = point;
	}
	/**
	 * 0 when unset.
	 */
	public int getMinInAmt() {
		return minInAmt;
	}
	public void setMinInAmt(int minInAmt) {
		this.minInAmt = minInAmt;
	}
	public String getInvalidationDate() {
		return invalidationDate;
	}
	/**
	 * Must match yyyy-MM-dd HH:mm:ss for getInvalidationDateLong.
	 */
	public void setInvalidationDate(String invalidationDate) {
		this.invalidationDate = invalidationDate;
	}

	@Override
	public String toString() {
		// The password is left out so that logging a card does not print it.
		return "MemberCard{" +
				"cardNo='" + cardNo + '\'' +
				", cardName='" + cardName + '\'' +
				", balance='" + balance + '\'' +
				", point='" + point + '\'' +
				", minInAmt=" + minInAmt +
				", invalidationDate='" + invalidationDate + '\'' +
				'}';
	}

}
