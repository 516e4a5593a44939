/*
 * Lists the user's ticket orders ten per page in a pull-to-refresh list. Tapping an order opens
 * either the payment screen or the detail screen. Each resume reloads from the first page when the
 * list is empty, when the shared flag MovieApp.sRefreshOrderList is set, or when the first order
 * has status 1, 2 or 3. Results and failures both go through ListViewHelper.handlePagedResult with
 * the list's current page number. If no user is logged in, the login screen opens, and cancelling
 * it closes this screen.
 */
package com.brivezo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.brivezo.adapter.AdapterTicketOrder;
import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.app.ActivityController;
import com.brivezo.app.MovieApp;
import com.brivezo.core.UserManager;
import com.brivezo.improver.prl.IOnRefreshListener;
import com.brivezo.improver.prl.ListViewHelper;
import com.brivezo.improver.prl.PRMListView;
import com.brivezo.model.TicketOrder;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;

import java.util.List;

/**
 * 订单管理
 */
public class ActivityOrderManager extends ActivityBaseCommonTitle implements AdapterView.OnItemClickListener, IOnRefreshListener{

	AdapterTicketOrder adapter;
	PRMListView listView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_manager);
		
		adapter = new AdapterTicketOrder(this);
		
		initListView();
		
		if(!UserManager.isLogin()){
			ActivityController.gotoActivityLogin(mContext);
		}
	}

	private void initListView(){
		listView = (PRMListView)findViewById(R.id.activity_list_view);
		listView.setAdapter(adapter);
		listView.setLoadingTip("正在查询订单列表，请稍候...");
		listView.setNoDataTip("亲，目前还没获取到订单列表\n请您下拉刷新试试吧～");
		listView.setOnItemClickListener(this);
		listView.setIOnRefreshListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// 若有正在处理中的订单，则刷新
		boolean isExistPendingOrder = hasPendingOrder();
		
		// The flag is cleared before loading, so a flag set by another screen triggers only one
		// reload. The adapter is emptied only in the pending-order case.
		if(adapter.isEmpty() || MovieApp.sRefreshOrderList || isExistPendingOrder){
			MovieApp.sRefreshOrderList = false;
			if(isExistPendingOrder) adapter.clearData();
			
			listView.showLoadingProgress();
			reloadFirstPage();
		}
	}
	
	private void reloadFirstPage(){
		listView.resetPageNo();
		loadPage();
	}
	
	/**
	 * 只检查列表中的第一个订单
	 */
	private boolean hasPendingOrder(){
		boolean isExist = false;
		
		if(0 < adapter.getCount()){
			TicketOrder order = adapter.getItem(0);
			// Only the first listed order is checked, so a pending order further down does not
			// force a reload.
			isExist = order != null && ("1".equals(order.getOrderStatus()) || "2".equals(order.getOrderStatus()) || "3".equals(order.getOrderStatus()));
		}
		
		return isExist;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Click positions count the header rows, so the header count is subtracted before indexing
		// the adapter.
		TicketOrder order = adapter.getItem(position - listView.getHeaderViewsCount());
		
		if("1".equals(order.getOrderStatus())){
			ActivityCtrl.gotoPayOrder(mContext, order);
		}else{
			ActivityCtrl.gotoOrderDetail(mContext, order);
		}
	}

	private void loadPage(){
		Query.OrderQuery.tickets(mContext, listView.getPageNo(),10, new SimpleRespondListener<List<TicketOrder>>() {

			@Override
			public void onSuccess(List<TicketOrder> result) {
				handleResult(result);
			}

			@Override
			public void onFailure(int errCode, String errMsg, HttpResult result) {
				// A failed request is passed on as a null result, so the same helper call ends
				// both paths.
				handleResult(null);
			}
			
			private void handleResult(List<TicketOrder> result){
				ListViewHelper.handlePagedResult(mContext, listView, adapter, result, listView.getPageNo(), 10);
			}
		});
	}

	@Override
	public void onRefresh() {
		reloadFirstPage();
	}

	@Override
	public void loadMore() {
		// Loads with the list's current page number without resetting it, unlike onRefresh, which
		// starts again from the first page.
		loadPage();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 登录请求被取消时关闭本页
		if (requestCode == ActivityController.REQUEST_CODE_LOGIN) {
			if (resultCode == Activity.RESULT_CANCELED) {
				finish();
			}
		} 
	}
}
