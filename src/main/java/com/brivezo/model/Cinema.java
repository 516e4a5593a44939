/*
 * A serializable cinema model of plain fields. Coordinates are stored as double degrees and turned
 * into a GeoPoint on each call. distanceMetres starts at -1 and keeps that value until a caller
 * sets a computed distance. toString prints every field, for logging.
 */
package com.brivezo.model;

import com.brivezo.lib.map.GeoPoint;

import java.io.Serializable;

/**
 * 影院对象
 */
public class Cinema implements Serializable {
	/**
	 * A fixed serialVersionUID keeps stored cinemas readable after compatible class changes.
	 */
	private static final long serialVersionUID = 7653507098585928485L;
	/** 影院id */
	private String cinemaId;
	/** 影院名称 */
	private String cinemaName;
	/** 影院地址 */
	private String cinemaAddress;
	/** 影院电话 */
	private String cinemaPhone;
	/** 经度（GCJ-02） */
	private double longitude;
	/** 纬度（GCJ-02） */
	private double latitude;
	/**
	 * 与当前位置的距离（单位：米），只在客户端计算；-1 表示未计算
	 */
	private double distanceMetres = -1;

	/**
	 * 获取影院的GCJ-02坐标点
	 */
	public GeoPoint getCinemaGeoPointGcj() {
		// Built on each call from latitude and longitude, scaled to integer microdegrees as
		// MapLocationManager does. Nothing is cached, so serializing a Cinema never needs GeoPoint.
		return new GeoPoint((int) (latitude * 1e6), (int) (longitude * 1e6));
	}

	public String getCinemaId() {
		return cinemaId;
	}
	public void setCinemaId(String cinemaId) {
		this.cinemaId = cinemaId;
	}
	public String getCinemaName() {
		return cinemaName;
	}
	public void setCinemaName(String cinemaName) {
		this.cinemaName = cinemaName;
	}
	public String getCinemaAddress() {
		return cinemaAddress;
	}
	public void setCinemaAddress(String cinemaAddress) {
		this.cinemaAddress = cinemaAddress;
	}
	public String getCinemaPhone() {
		return cinemaPhone;
	}
	public void setCinemaPhone(String cinemaPhone) {
		this.cinemaPhone = cinemaPhone;
	}
	/**
	 * Degrees as a double; getCinemaGeoPointGcj truncates it to whole microdegrees.
	 */
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	/**
	 * -1 until setDistanceMetres is called, so callers can tell "not computed" from a real
	 * distance, which is never negative.
	 */
	public double getDistanceMetres() {
		return distanceMetres;
	}
	/**
	 * Any double is stored as given, -1 included.
	 */
	public void setDistanceMetres(double distanceMetres) {
		this.distanceMetres = distanceMetres;
	}

	@Override
	public String toString() {
		return "Cinema{" +
				"cinemaId='" + cinemaId + '\'' +
				", cinemaName='" + cinemaName + '\'' +
				", cinemaAddress='" + cinemaAddress + '\'' +
				", cinemaPhone='" + cinemaPhone + '\'' +
				", longitude=" + longitude +
				", latitude=" + latitude +
				", distanceMetres=" + distanceMetres +
				'}';
	}

}
