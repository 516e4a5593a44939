/*
 * Carries an order between screens through an Android Parcel, writing the scalar fields one by one
 * and the Plan as a Serializable. The read constructor must read in exactly the order
 * writeToParcel writes, and CREATOR connects the two when the system rebuilds the object. The
 * plan-id, name, time, language, screen-type and hall getters all read through the plan and check
 * each level for null, so callers need no plan handling of their own.
 */
package com.brivezo.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivezo.model.Cinema;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.Plan;

/**
 * 支付页面的 extra data：订单及其放映计划
 * <p>
 * A product order's extra carries only orderId and orderMoney; then plan is null and every
 * getter derived from it returns null (0 for the time).
 */
public class PayOrderExtra implements Parcelable {
	/** 订单id */
	private String orderId;
	/** 订单金额（元） */
	private double orderMoney;
	/** 影票张数 */
	private int count;
	/** 接收取票码的手机号 */
	private String mobile;
	/** 座位信息 */
	private String seatInfo;
	/**
	 * 放映计划，含电影和影院；written to the parcel as a Serializable.
	 */
	private Plan plan;

	public PayOrderExtra() {
	}

	/**
	 * Reads in the same sequence that writeToParcel writes: string, double, int, string, string,
	 * serializable. Any mismatch shifts every later value.
	 */
	protected PayOrderExtra(Parcel in) {
		orderId = in.readString();
		orderMoney = in.readDouble();
		count = in.readInt();
		mobile = in.readString();
		seatInfo = in.readString();
		// The cast assumes the parcel holds a Plan or null; a null plan written by
		// writeSerializable reads back as null.
		plan = (Plan) in.readSerializable();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(orderId);
		dest.writeDouble(orderMoney);
		dest.writeInt(count);
		dest.writeString(mobile);
		dest.writeString(seatInfo);
		dest.writeSerializable(plan);
	}

	@Override
	public int describeContents() {
		// 0 means the parcel carries no file descriptors.
		return 0;
	}

	/**
	 * Android finds this public static field by its name when unparceling, so it must keep the
	 * name CREATOR.
	 */
	public static final Parcelable.Creator<PayOrderExtra> CREATOR = new Parcelable.Creator<PayOrderExtra>() {
		@Override
		public PayOrderExtra createFromParcel(Parcel in) {
			return new PayOrderExtra(in);
		}

		@Override
		public PayOrderExtra[] newArray(int size) {
			return new PayOrderExtra[size];
		}
	};

	/** 放映计划id */
	public String getPlanId() {
		return plan == null ? null : plan.getPlanId();
	}

	/** 影院名称 */
	public String getCinemaName() {
		// The cinema name needs both the plan and its cinema; if either is null, the result is
		// null.
		Cinema cinema = plan == null ? null : plan.getCinema();
		return cinema == null ? null : cinema.getCinemaName();
	}

	/** 电影名称 */
	public String getMovieName() {
		Movie movie = plan == null ? null : plan.getMovie();
		return movie == null ? null : movie.getMovieName();
	}

	/**
	 * 获取放映时间的毫秒数
	 */
	public long getPlanTimeLong() {
		// The plan's featureTime, the time the order screens show.
		return plan == null ? 0 : plan.getFeatureTimeLong();
	}

	/** 语言版本 */
	public String getLanguage() {
		return plan == null ? null : plan.getLanguage();
	}

	/** 放映类型 */
	public String getScreenType() {
		return plan == null ? null : plan.getScreenType();
	}

	/** 影厅名称 */
	public String getHallName() {
		return plan == null ? null : plan.getHallName();
	}

	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public double getOrderMoney() {
		return orderMoney;
	}
	public void setOrderMoney(double orderMoney) {
		this.orderMoney = orderMoney;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getSeatInfo() {
		return seatInfo;
	}
	public void setSeatInfo(String seatInfo) {
		this.seatInfo = seatInfo;
	}
	public Plan getPlan() {
		return plan;
	}
	public void setPlan(Plan plan) {
		this.plan = plan;
	}

	@Override
	public String toString() {
		return "PayOrderExtra{" +
				"orderId='" + orderId + '\'' +
				", orderMoney=" + orderMoney +
				", count=" + count +
				", mobile='" + mobile + '\'' +
				", seatInfo='" + seatInfo + '\'' +
				", plan=" + plan +
				'}';
	}

}
