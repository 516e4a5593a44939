/*
 * Serializable bean for one screening of a movie in a cinema hall: identifiers, start time and
 * length, several prices, screen type, language, seat counts, status and the related Movie and
 * Cinema objects. Values are stored exactly as set, with no checks. The only derived values are
 * the two millisecond times that TimeUtil parses from the string fields.
 */
package com.brivezo.model.movie;

import com.brivezo.model.Cinema;
import com.brivezo.util.TimeUtil;

import java.io.Serializable;

/**
 * 座位图电影计划表对象
 */
public class Plan implements Serializable{
	/**
	 * Fixed stream identifier; changing it makes Plan objects serialized earlier fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 4249505680050573965L;
	/**多渠道计划唯一编号*/
	private String qid;
	/** 影院id */
	private String cinemaId;
	/** 影厅编号 */
	private String hallNo;
	/** 影厅名称 */
	private String hallName;
	/** 电影ID */
	private String movieId;
	/** 电影Unicode */
	private String movieUnicode;
	/** 电影开映时间 */
	private String starttime; 
	/**电影时长*/
	private String movieLen;
	/** 电影合约价 */
	private double price;
	/** VIP价格 */
	private double vipPrice;
	/** 多渠道最高价 */
	private double channelMaxPrice;
	/** 电影市场价 */
	private double marketPrice;
	/**手续费*/
	private double payServicePrice;	
	/**最终价格*/
	private double discountedPrice;
	/** 放映类型，3D 2D, D-BOX */
	private String screenType;
	/** 语言版本 */
	private String language;
	/** 影厅座位总数 */
	private int seatAmount;
	/** 已售座位数 */
	private int saleAmount;
	/** 更新时间 */
	private String updatetime;
	/** 计划状态 */
	private int status;
	
	/**计划译文时间*/
	private String featureTime;
	
	/**
	 * Serializing a Plan also serializes this Movie, so Movie must be Serializable whenever this
	 * field is non-null; otherwise writing fails with NotSerializableException.
	 */
	private Movie movie;
	
	/**
	 * The same rule applies to the Cinema stored here.
	 */
	private Cinema cinema;
	
	/**计划id*/
	private String planId;
	
	
	/**
	 * The fee is kept apart from the other prices; nothing here adds it into discountedPrice.
	 */
	public double getPayServicePrice() {
		return payServicePrice;
	}
	public void setPayServicePrice(double payServicePrice) {
		this.payServicePrice = payServicePrice;
	}
	/**
	 * 获取电影译文时间的毫秒数
	 */
	public long getFeatureTimeLong(){
		// Parses featureTime with the pattern yyyy-MM-dd HH:mm:ss through TimeUtil.formatTime;
		// what a null or differently formatted string returns is decided there.
		return TimeUtil.formatTime(featureTime, "yyyy-MM-dd HH:mm:ss");
	}
	/**
	 * 获取电影开始时间毫秒数
	 */
	public long getStarttimeLong(){
		// Same conversion for starttime, so both strings must use that text format to give
		// comparable milliseconds.
		return TimeUtil.formatTime(starttime, "yyyy-MM-dd HH:mm:ss");
	}
	
	public String getQid() {
		return qid;
	}
	public void setQid(String qid) {
		this.qid = qid;
	}
	public String getCinemaId() {
		return cinemaId;
	}
	public void setCinemaId(String cinemaId) {
		this.cinemaId = cinemaId;
	}
	public String getHallNo() {
		return hallNo;
	}
	public void setHallNo(String hallNo) {
		this.hallNo = hallNo;
	}
	public String getHallName() {
		return hallName;
	}
	public void setHallName(String hallName) {
		this.hallName = hallName;
	}
	public String getMovieId() {
		return movieId;
	}
	public void setMovieId(String movieId) {
		this.movieId = movieId;
	}
	public String getMovieUnicode() {
		return movieUnicode;
	}
	public void setMovieUnicode(String movieUnicode) {
		this.movieUnicode = movieUnicode;
	}
	public String getStarttime() {
		return starttime;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	public String getMovieLen() {
		return movieLen;
	}
	public void setMovieLen(String movieLen) {
		this.movieLen = movieLen;
	}
	/**
	 * Prices are plain doubles, so sums of them can carry binary rounding; for example, 0.1 + 0.2
	 * gives 0.30000000000000004.
	 */
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public double getVipPrice() {
		return vipPrice;
	}
	public void setVipPrice(double vipPrice) {
		this.vipPrice = vipPrice;
	}
	public double getChannelMaxPrice() {
		return channelMaxPrice;
	}
	public void setChannelMaxPrice(double channelMaxPrice) {
		this.channelMaxPrice = channelMaxPrice;
	}
	public double getMarketPrice() {
		return marketPrice;
	}
	public void setMarketPrice(double marketPrice) {
		this.marketPrice = marketPrice;
	}
	public String getScreenType() {
		return screenType;
	}
	public void setScreenType(String screenType) {
		this.screenType = screenType;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	/**
	 * Both seat counts are kept as given; nothing here checks that saleAmount stays within
	 * seatAmount.
	 */
	public int getSeatAmount() {
		return seatAmount;
	}
	public void setSeatAmount(int seatAmount) {
		this.seatAmount = seatAmount;
	}
	public int getSaleAmount() {
		return saleAmount;
	}
	public void setSaleAmount(int saleAmount) {
		this.saleAmount = saleAmount;
	}
	public String getUpdatetime() {
		return updatetime;
	}
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
	/**
	 * The status code is stored without any interpretation.
	 */
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
	/**
	 * setCinema and setMovie store the given references, so later changes to those objects show
	 * through this plan.
	 */
	public Cinema getCinema() {
		return cinema;
	}
	
	public void setCinema(Cinema cinema) {
		this.cinema = cinema;
	}
	public Movie getMovie() {
		return movie;
	}
	
	public void setMovie(Movie movie) {
		this.movie = movie;
	}
	public String getFeatureTime() {
		return featureTime;
	}
	public void setFeatureTime(String featureTime) {
		this.featureTime = featureTime;
	}
	public String getPlanId() {
		return planId;
	}
	public void setPlanId(String planId) {
		this.planId = planId;
	}
	public double getDiscountedPrice() {
		return discountedPrice;
	}
	public void setDiscountedPrice(double discountedPrice) {
		this.discountedPrice = discountedPrice;
	}
	/**
	 * Lists every field, including the nested movie and cinema through their own toString, so the
	 * output can be long.
	 */
	@Override
	public String toString() {
		return "Plan{" +
				"qid='" + qid + '\'' +
				", cinemaId='" + cinemaId + '\'' +
				", hallNo='" + hallNo + '\'' +
				", hallName='" + hallName + '\'' +
				", movieId='" + movieId + '\'' +
				", movieUnicode='" + movieUnicode + '\'' +
				", starttime='" + starttime + '\'' +
				", movieLen='" + movieLen + '\'' +
				", price=" + price +
				", vipPrice=" + vipPrice +
				", channelMaxPrice=" + channelMaxPrice +
				", marketPrice=" + marketPrice +
				", screenType='" + screenType + '\'' +
				", language='" + language + '\'' +
				", seatAmount=" + seatAmount +
				", saleAmount=" + saleAmount +
				", updatetime='" + updatetime + '\'' +
				", status=" + status +
				", featureTime='" + featureTime + '\'' +
				", movie=" + movie +
				", cinema=" + cinema +
				", planId='" + planId + '\'' +
				", payServicePrice=" + payServicePrice +
				", discountedPrice=" + discountedPrice +
				'}';
	}

}
