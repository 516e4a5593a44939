/*
 * Lists the user's product orders in pages of 10, with pull-to-refresh and load-more. onCreate
 * sends a logged-out user to login, and onActivityResult closes the list if that login is
 * cancelled. onResume starts again from the first page when the list is empty, when the global
 * sRefreshProductOrderList flag is set, or when the first order has status "1", "2" or "3". Each
 * query result, or null on failure, goes to ListViewHelper.handlePagedResult together with the
 * page number. Tapping an order opens the pay screen for status "1" and the detail screen
 * otherwise.
 */
package com.brivezo.ui.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.brivezo.adapter.AdapterProductOrder;
import com.brivezo.android.R;
import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.app.ActivityController;
import com.brivezo.app.MovieApp;
import com.brivezo.core.UserManager;
import com.brivezo.improver.prl.IOnRefreshListener;
import com.brivezo.improver.prl.ListViewHelper;
import com.brivezo.improver.prl.PRMListView;
import com.brivezo.model.ProductOrder;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.ui.ActivityCtrl;

import java.util.List;

public class ActivityProductOrderManager extends ActivityBaseCommonTitle implements
        AdapterView.OnItemClickListener, IOnRefreshListener {

    AdapterProductOrder adapter;

    PRMListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_order_manager);

        adapter = new AdapterProductOrder(this);

        initViews();

        // Runs after the views are set up. If the login request comes back cancelled,
        // onActivityResult finishes this screen.
        if (!UserManager.isLogin()) {
            ActivityController.gotoActivityLogin(mContext);
        }
    }

    private void initViews() {
        listView = (PRMListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setLoadingTip("正在查询卖品订单列表，请稍候...");
        listView.setNoDataTip("亲，目前还没获取到卖品订单列表\n请您下拉刷新试试吧～");
        listView.setOnItemClickListener(this);
        listView.setIOnRefreshListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Computed before any clearing, because hasUnpaidOrder reads the adapter's first row.
        boolean isUnpaid = hasUnpaidOrder();
        if (adapter.isEmpty() || MovieApp.sRefreshProductOrderList || isUnpaid) {
            // The flag is reset before the request is sent, so a later change to it triggers
            // another reload.
            MovieApp.sRefreshProductOrderList = false;
            if (isUnpaid) {
                // Rows are dropped only for the unpaid case, so their stale status is not shown
                // during the reload. The other cases keep existing rows visible while loading.
                adapter.clearData();
            }
            listView.showLoadingProgress();
            refreshList();
        }
    }

    /**
     * 刷新订单列表.
     */
    private void refreshList() {
        // Resetting the page number first makes the query ask for the first page. loadMore skips
        // this and sends whatever page number the list currently holds.
        listView.resetPageNo();
        loadOrders();
    }

    /**
     * Only row 0 is inspected, so a pending order further down does not count. An empty adapter
     * returns false.
     */
    private boolean hasUnpaidOrder() {
        int first = 0;
        if (first < adapter.getCount()) {
            ProductOrder order = adapter.getItem(first);
            if (order != null) {
                if ("1".equals(order.getOrderStatus())
                        || "2".equals(order.getOrderStatus())
                        || "3".equals(order.getOrderStatus())) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position counts header views. For example, with one header, position 1 maps to
        // item 0.
        ProductOrder order = adapter.getItem(position - listView.getHeaderViewsCount());
        if ("1".equals(order.getOrderStatus())) {
            ActivityCtrl.gotoPayProductOrder(mContext, order);
        } else {
            ActivityCtrl.gotoProductOrderDetail(mContext, order);
        }
    }

    /**
     * 查询订单列表.
     */
    private void loadOrders() {
        // The page size 10 is passed both to the query and to handlePagedResult, so the two values
        // have to stay equal.
        Query.ProductQuery.queryProductOrders(mContext, listView.getPageNo(),
                10,
                new SimpleRespondListener<List<ProductOrder>>() {

                    @Override
                    public void onSuccess(List<ProductOrder> orders) {
                        showResult(orders);
                    }

                    @Override
                    public void onFailure(int statusCode, String errorMsg, HttpResult result) {
                        // The error message is dropped, and null goes through the same
                        // paged-result path as a successful response.
                        showResult(null);
                    }

                    // Reads listView.getPageNo() again when the response arrives, not the value
                    // captured when the request was sent.
                    private void showResult(List<ProductOrder> list) {
                        ListViewHelper.handlePagedResult(mContext, listView, adapter, list,
                                listView.getPageNo(), 10);
                    }

                });
    }

    // ////////////// List更新机制 ///////////////

    @Override
    public void onRefresh() {
        refreshList();
    }

    @Override
    public void loadMore() {
        loadOrders();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Leave the list when the login screen was cancelled
        if (requestCode == ActivityController.REQUEST_CODE_LOGIN && resultCode == RESULT_CANCELED) {
            finish();
        }
    }
}
