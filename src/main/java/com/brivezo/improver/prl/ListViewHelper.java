/*
 * Static helpers called when a list request ends. They put the rows into the adapter, end the
 * refresh state, and then pick a tip from whether the adapter is empty and whether the network is
 * up. The paged variant also moves PRMListView's page number and has-more flag.
 */
package com.brivezo.improver.prl;

import android.content.Context;

import com.brivezo.net.core.NetworkManager;
import com.brivezo.widget.adapter.AdapterBase;

import java.util.List;

/**
 * 把网络请求结果显示到下拉刷新列表中：数据放入adapter，结束刷新状态，显示无数据或无网络提示。
 * <p/>
 * A null list means the request failed.
 */
public final class ListViewHelper {

    private ListViewHelper() {
    }

    /**
     * The adapter's rows are replaced by the list; null leaves the adapter empty. The loading and
     * refreshing state always ends here.
     */
    public static <T> void handleResult(Context context, PRListView listView, AdapterBase<T> adapter, List<T> list) {
        adapter.setData(list);
        listView.onRefreshComplete();
        showTip(context, listView, adapter);
    }

    /**
     * The first page replaces the rows, a later page is appended. A failed later page keeps the
     * rows already shown and the has-more flag as it was, so the next scroll tries that page
     * again. After a page that brought rows the list moves on to the next page number.
     *
     * @param pageNo   the page that was requested
     * @param pageSize the page size that was requested; a shorter page is the last one
     */
    public static <T> void handlePagedResult(Context context, PRMListView listView, AdapterBase<T> adapter,
                                             List<T> list, int pageNo, int pageSize) {
        // Any page number at or below FIRST_PAGE counts as the first page, so both 0 and 1 replace
        // the rows.
        boolean firstPage = pageNo <= PRMListView.FIRST_PAGE;
        if (list != null) {
            if (firstPage) {
                adapter.setData(list);
            } else {
                adapter.addData(list);
            }
            if (!list.isEmpty()) {
                // An empty page leaves the page number as it is. Example: page 3 returning 20 rows
                // sets the next page to 4.
                listView.setPageNo(pageNo + 1);
            }
            // Example: with pageSize 20, a full page of 20 rows keeps has-more on, while 7 rows or
            // an empty page turns it off.
            listView.setHasMore(list.size() >= pageSize);
        } else if (firstPage) {
            // A failed first page clears the old rows, so the empty tip shows below, and it stops
            // auto load-more.
            adapter.clearData();
            listView.setHasMore(false);
        }
        // setHasMore comes first, so the footer is settled when the load ends.
        listView.onRefreshComplete();
        showTip(context, listView, adapter);
    }

    /**
     * An empty list shows the no-network tip when offline, else the no-data tip.
     */
    private static void showTip(Context context, PRListView listView, AdapterBase<?> adapter) {
        if (adapter.isEmpty()) {
            if (NetworkManager.isNetworkAvailable(context)) {
                listView.showNoDataTip();
            } else {
                listView.showNetworkDisableTip();
            }
        } else {
            listView.hideNoDataTip();
        }
    }
}
