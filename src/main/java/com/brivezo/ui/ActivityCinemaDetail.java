/*
 * Shows one cinema's name, address, phone and optional distance from a Cinema passed in the
 * intent. Two rows open the cinema's map or its movie list through ActivityCtrl, passing the same
 * Cinema object along.
 */
package com.brivezo.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.model.Cinema;

import java.util.Locale;

/**
 * 影院详情
 */
public class ActivityCinemaDetail extends ActivityBaseCommonTitle implements View.OnClickListener {

	private Cinema cinema;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cinema_detail);

		cinema = (Cinema) getIntent().getSerializableExtra("extra_data");
		setTitleText(cinema.getCinemaName());

		initViews();
	}

	private void initViews() {
		((TextView) findViewById(R.id.tv_cinema_name)).setText(cinema.getCinemaName());
		((TextView) findViewById(R.id.tv_cinema_address)).setText("地址：" + cinema.getCinemaAddress());
		((TextView) findViewById(R.id.tv_cinema_phone)).setText("电话：" + cinema.getCinemaPhone());

		// 没有定位算出的距离（小于0）时不显示
		TextView distanceText = (TextView) findViewById(R.id.tv_cinema_distance);
		// A negative value means no location-based distance, and the view is hidden. Below 1000
		// the value is truncated to whole metres, for example 850.7 shows as "850m". At 1000 or
		// more it shows one decimal in km, for example 1234 shows as "1.2km". Locale.US keeps the
		// decimal point a dot in every locale.
		double metres = cinema.getDistanceMetres();
		if (metres < 0) {
			distanceText.setVisibility(View.GONE);
		} else {
			distanceText.setText("距离：" + (metres < 1000 ? (int) metres + "m"
					: String.format(Locale.US, "%.1fkm", metres / 1000)));
		}

		findViewById(R.id.layout_cinema_map).setOnClickListener(this);
		findViewById(R.id.layout_cinema_movies).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_cinema_map:
			ActivityCtrl.gotoCinemaMap(mContext, cinema);
			break;
		case R.id.layout_cinema_movies:
			ActivityCtrl.gotoCinemaMovies(mContext, cinema);
			break;
		}
	}
}
