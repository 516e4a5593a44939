/*
 * Shows a cinema as text: the screen reads the Cinema passed in the intent under "extra_data",
 * puts its name in the title bar and fills three labels with the name, the address and the
 * latitude and longitude, one per line.
 */
package com.brivezo.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.model.Cinema;

/**
 * 影院地图。
 * <p>
 * A plain screen in place of a map: it shows the cinema's name, address and coordinates (GCJ-02
 * latitude / longitude).
 */
public class ActivityCinemaMap extends ActivityBaseCommonTitle {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cinema_map);

		// The intent must carry a Cinema under "extra_data"; every later line reads from it.
		Cinema cinema = (Cinema) getIntent().getSerializableExtra("extra_data");
		setTitleText(cinema.getCinemaName());

		((TextView) findViewById(R.id.tv_cinema_name)).setText(cinema.getCinemaName());
		((TextView) findViewById(R.id.tv_cinema_address)).setText("地址：" + cinema.getCinemaAddress());
		((TextView) findViewById(R.id.tv_cinema_location)).setText("纬度：" + cinema.getLatitude()
				+ "\n经度：" + cinema.getLongitude());
	}
}
