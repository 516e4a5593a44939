/*
 * Lists the cinemas of the selected city, nearest first, so the user can open one cinema's
 * products. A load runs on resume when the list is empty or the MovieApp.sRefreshCinemaForProduct
 * flag is set, which clears the flag, and on pull-to-refresh. On success each cinema's distance
 * from the current location is stored when a location is known. showCinemas then sorts the list
 * and hands it to ListViewHelper; a failure passes null. The footer, which opens city selection,
 * shows only while the adapter has rows.
 */
package com.brivezo.ui.product;

import android.os.Bundle;
import android.view.View;

import com.brivezo.adapter.AdapterCinema;
import com.brivezo.adapter.AdapterCinema.IAdapterCinemaListener;
import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.app.MovieApp;
import com.brivezo.improver.prl.IOnRefreshListener;
import com.brivezo.improver.prl.ListViewHelper;
import com.brivezo.improver.prl.PRListView;
import com.brivezo.lib.map.GeoPoint;
import com.brivezo.lib.map.LocationUtils;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.model.Cinema;
import com.brivezo.net.query.Query.CinemaQuery;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.ui.ActivityChooseCity;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ViewUtil;

import java.util.Comparator;
import java.util.List;

public class ActivityProductCinemas extends ActivityBaseCommonTitle implements IAdapterCinemaListener, IOnRefreshListener {
	
	PRListView cinemaListView;
	AdapterCinema adapter;
	
	View footerView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_cinemas);
		
		adapter = new AdapterCinema(this);
		adapter.setIAdapterCinemaListener(this);
		
		initViews();
			
	}
	
	private void initViews() {
		cinemaListView = (PRListView) findViewById(R.id.prl_cinemas);
		
		// The footer is added before setAdapter, and showCinemas later toggles its visibility.
		cinemaListView.addFooterView(createFooterView());
		cinemaListView.setAdapter(adapter);
		cinemaListView.setLoadingTip("正在查询影院列表，请稍候...");
		cinemaListView.setNoDataTip("亲，目前还没获取到影院列表\n下拉刷新试试吧～");
		cinemaListView.setIOnRefreshListener(this);
	}

	private View createFooterView() {
		footerView = ViewUtil.inflate(mContext, R.layout.cinemas_header_view);
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityCtrl.gotoSimple(mContext, ActivityChooseCity.class);
			}
		});
		return footerView;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The flag is cleared before loading, so the next resume reloads only if the flag is set
		// again.
		if (adapter.isEmpty() || MovieApp.sRefreshCinemaForProduct) {
			MovieApp.sRefreshCinemaForProduct = false;
			cinemaListView.showLoadingProgress();
			loadCinemas();
		}
	}
	
	private void loadCinemas() {
		CinemaQuery.queryCinemas(mContext, MovieApp.getSelectedCityId(), new SimpleRespondListener<List<Cinema>>() {
			@Override
			public void onSuccess(List<Cinema> cinemas) {
				GeoPoint currentPoint = MapLocationManager.getLocationPoint(mContext);
				// With no location, this code stores no distances, and the sort uses whatever
				// values the cinemas already hold.
				if (currentPoint != null) {
					int len = CollectionUtil.size(cinemas);
					for (int i = 0; i < len; i++) {
						Cinema cinema = cinemas.get(i);
						double distance = LocationUtils.getDistanceMeter(currentPoint, cinema.getCinemaGeoPointGcj());
						cinema.setDistanceMetres(distance);
					}
				}
				
				showCinemas(cinemas);
			}
			
			@Override
			public void onFailure(int errCode, String errMsg,
					HttpResult httpResult) {
				showCinemas(null);
			}
		});
	}

	private void showCinemas(List<Cinema> dataList) {
		CollectionUtil.sort(dataList, new Comparator<Cinema>() {
			@Override
			public int compare(Cinema lhs, Cinema rhs) {
				// Ascending distance, so a cinema at 800 m comes before one at 1200 m.
				return Double.compare(lhs.getDistanceMetres(), rhs.getDistanceMetres());
			}
		});
		ListViewHelper.handleResult(mContext, cinemaListView, adapter, dataList);
		// The footer is judged after handleResult has updated the adapter, so a failed or empty
		// load hides it.
		if (adapter.isEmpty()) {
			footerView.setVisibility(View.GONE);
		} else {
			footerView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClickCinema(Cinema cinema) {
		ActivityCtrl.gotoCinemaProducts(mContext, cinema);
	}
	
	@Override
	public void onRefresh() {
		loadCinemas();
	}

	@Override
	public void loadMore() {
		// do nothing
	}
}
