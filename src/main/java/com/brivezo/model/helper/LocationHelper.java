/*
 * Picks the city in a list that matches the current GPS fix. It returns null when the list is
 * empty, GPS is not located or no city name is known. Otherwise it returns a city whose name
 * contains the located name, else the nearest city within 60000 metres, else a new City that
 * carries only the located name.
 */
package com.brivezo.model.helper;

import android.content.Context;

import com.brivezo.lib.map.GeoPoint;
import com.brivezo.lib.map.LocationUtils;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.model.City;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

public final class LocationHelper {
	/** GPS 所在城市与最近城市的距离处理为同一城市（单位：米） */
	public static final int MIN_DISTANCE_METRES_GPS_CITY = 60000;

	/**
	 * 获取GPS定位后的最近城市
	 * @param cities 城市列表
	 */
	public static City getGPSCity(Context ctx, List<City> cities) {
		final int listSize = CollectionUtil.size(cities);
		if (listSize == 0) // 没有城市
			return null;
		if (!MapLocationManager.isGPSLocated()) // GPS定位待定或失败
			return null;

		String cityName = MapLocationManager.getLocationCity(ctx);
		if (TextUtil.isEmpty(cityName)) // 获取GPS城市失败
			return null;
		/** 定位城市 */
		City gpsCity = null;

		for (City city : cities) {
			if (city == null)
				continue;
			// 城市名做模糊匹配
			String name = city.getCityName();
			// The loop does not stop at a match, so when several names contain the located name,
			// the last one wins.
			if (name != null && name.contains(cityName))
				gpsCity = city;
		}

		if (gpsCity == null) {
			final GeoPoint gpsLocation = MapLocationManager.getLocationPoint(ctx);
			List<City> cityList = new ArrayList<City>(cities);

			double nearestDistance = -1, distance = -1;
			City itemCity = null;
			for (int j = 0; j < listSize; j++) {
				itemCity = cityList.get(j);
				if (itemCity == null)
					continue;
				distance = LocationUtils.getDistanceMeter(itemCity.getGeoPoint(), gpsLocation);
				// -1 marks that no distance has been seen yet, so the first non-null city is
				// always taken and later cities replace it only when they are closer.
				if (nearestDistance == -1 || nearestDistance > distance) {
					nearestDistance = distance;
					gpsCity = itemCity;
				}
			}

			// 最近城市超出距离范围时不视为定位城市
			if (gpsCity == null || !(nearestDistance <= MIN_DISTANCE_METRES_GPS_CITY)) {
				gpsCity = null;
			}
		}

		if (gpsCity == null) {
			gpsCity = new City();
			gpsCity.setCityName(MapLocationManager.getLocationCity(ctx));
		}

		return gpsCity;
	}

}
