package com.brivezo.ui;

import com.brivezo.model.Cinema;

import java.util.Comparator;

class ActivityCinemas$2$1 implements Comparator<Cinema> {

	final ActivityCinemas$2 listener;
	
	ActivityCinemas$2$1(ActivityCinemas$2 listener) {
		this.listener = listener;
	}

	// 按距离由近到远
	@Override
	public int compare(Cinema lhs, Cinema rhs) {
		return Double.compare(lhs.getDistanceMetres(), rhs.getDistanceMetres());
	}

}
