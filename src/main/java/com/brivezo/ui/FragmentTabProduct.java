/*
 * Reuses the cinema list tab for selling products: it sets a new title, opens a cinema's product
 * screen on tap, and reloads once after the shared flag is set.
 */
package com.brivezo.ui;

import com.brivezo.app.MovieApp;
import com.brivezo.model.Cinema;

/**
 * 卖品
 */
public class FragmentTabProduct extends FragmentTabCinemas {

	@Override
	public void onResume() {
		super.onResume();
		layTitleBar.setTitle("卖品");
	}

	@Override
	public void onClickCinema(Cinema currentCinema) {
		ActivityCtrl.gotoCinemaProducts(mContext, currentCinema);
	}

	@Override
	protected boolean needRefreshData() {
		boolean needRefresh = false;
		if (MovieApp.sRefreshCinemaForProduct) {
			// Clearing the flag here means each time it is set, only one refresh follows.
			MovieApp.sRefreshCinemaForProduct = false;

			needRefresh = true;
		}

		return needRefresh;
	}
}
