/*
 * A serializable city model of plain fields, which builds its GeoPoint from its double coordinates
 * on each call. Coordinates left unset stay 0.
 */
package com.brivezo.model;

import com.brivezo.lib.map.GeoPoint;

import java.io.Serializable;

/**
 * 城市对象
 */
public class City implements Serializable {
	/**
	 * Fixed, so stored cities stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 3213672806955107832L;
	/** 城市id */
	private String cityId;
	/** 城市名称 */
	private String cityName;
	/** 经度 */
	private double longitude;
	/** 纬度 */
	private double latitude;

	/**
	 * 获取城市的坐标点
	 */
	public GeoPoint getGeoPoint() {
		// Never null. A city that only carries a name (LocationHelper) gives the point (0, 0).
		return new GeoPoint((int) (latitude * 1e6), (int) (longitude * 1e6));
	}

	public String getCityId() {
		return cityId;
	}
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	/**
	 * Degrees; getGeoPoint truncates the value times 1e6 to int, dropping anything below one
	 * microdegree.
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

	@Override
	public String toString() {
		return "City{" +
				"cityId='" + cityId + '\'' +
				", cityName='" + cityName + '\'' +
				", longitude=" + longitude +
				", latitude=" + latitude +
				'}';
	}

}
