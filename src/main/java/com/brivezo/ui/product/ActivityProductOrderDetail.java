/*
 * Shows one product order's details in a pull-to-refresh list whose inflated header holds every
 * field. On each resume the order and a back-to-home flag are read again from the launching
 * intent. The header is filled at once from that order, and then a detail query is sent. When the
 * query succeeds, the returned order replaces the field and the header is filled again. A pull
 * refresh sends the same query, and both success and failure end the refresh indicator.
 */
package com.brivezo.ui.product;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.app.ActivityController;
import com.brivezo.improver.prl.IOnRefreshListener;
import com.brivezo.improver.prl.PRListView;
import com.brivezo.model.ProductOrder;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.TextUtil;
import com.brivezo.widget.adapter.EmptyAdapter;

public class ActivityProductOrderDetail extends ActivityBaseCommonTitle implements IOnRefreshListener {
    public static final String EXTRA_BACK_TO_HOME = "extra_back_home";

    ProductOrder order;
    private boolean backToHome;

    PRListView listView;

    private TextView tvChannelOrderId;
    private TextView tvOrderTime;
    private TextView tvProductNames;
    private TextView tvMoney;
    private TextView tvTicketNo;
    private TextView tvValidCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_order_detail);
        initList();
    }

    private void initList() {
        listView = (PRListView) findViewById(R.id.listView);
        listView.addHeaderView(createHeaderView());
        listView.setAdapter(new EmptyAdapter(mContext));
        listView.setIOnRefreshListener(this);
    }

    /**
     * Inflates the header and keeps its text views in fields. fillOrderInfo writes to these
     * fields, so this must run in onCreate before onResume fills them.
     */
    private View createHeaderView() {
        View header = View.inflate(mContext, R.layout.header_product_detail, null);

        tvChannelOrderId = (TextView) header.findViewById(R.id.tv_order_id);
        tvOrderTime = (TextView) header.findViewById(R.id.tv_order_time);
        tvProductNames = (TextView) header.findViewById(R.id.tv_product_names);
        tvMoney = (TextView) header.findViewById(R.id.tv_money);
        tvTicketNo = (TextView) header.findViewById(R.id.tv_ticket_no);
        tvValidCode = (TextView) header.findViewById(R.id.tv_valid_code);

        return header;
    }

    @Override
    protected void onResume() {
        super.onResume();

        Intent intent = getIntent();
        // The launching intent must carry a ProductOrder under "extra_data", because fillOrderInfo
        // and the detail query both dereference this field.
        order = (ProductOrder) intent.getSerializableExtra("extra_data");
        backToHome = intent.getBooleanExtra(EXTRA_BACK_TO_HOME, false);

        fillOrderInfo();
        sendQueryOrderDetail();
    }

    /**
     * Called on every resume and after every successful query, always on the same views, so each
     * field has to overwrite what the previous order left there.
     */
    final void fillOrderInfo() {
        tvChannelOrderId.setText(order.getChannelOrderId());
        tvOrderTime.setText(order.getOrderTime());
        tvTicketNo.setText(order.getTicketNo());

        // A null or empty valid code sets the text to blank, so a code shown for an earlier order
        // does not stay on screen after a refill.
        if (!TextUtil.isEmpty(order.getValidCode())) {
            tvValidCode.setText(order.getValidCode());
        } else {
            tvValidCode.setText("");
        }

        // If the names or counts are empty, fillProductList changes nothing and the previous
        // product text stays.
        fillProductList();

        // Only the amount is coloured, not the "元" suffix. For example, a money value of "25.00"
        // gives the span [0,5), and "元" sits at index 5 outside it.
        SpannableStringBuilder moneyText = new SpannableStringBuilder();
        int startPos = moneyText.length();
        moneyText.append(order.getMoney());
        int endPos = moneyText.length();
        moneyText.append("元");
        moneyText.setSpan(new ForegroundColorSpan(getColor(R.color.orange)), startPos, endPos,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvMoney.setText(moneyText);
    }

    private void fillProductList() {
        if (!(TextUtil.isEmpty(order.getProductNames())
                || TextUtil.isEmpty(order.getProductCounts()))) {

            SpannableStringBuilder builder = new SpannableStringBuilder();
            // Names and counts are matched by index after splitting on commas, and the loop length
            // comes from names. So counts needs at least as many entries as names.
            String[] names = order.getProductNames().split(",");
            String[] counts = order.getProductCounts().split(",");
            int count = names.length;
            for (int i = 0; i < count; i++) {
                builder.append(names[i]);
                builder.append(" ");

                // For names "Popcorn,Cola" and counts "2,1", the text becomes "Popcorn x2\nCola
                // x1". The spans cover "x2\n" and "x1", because countEnd is taken after the
                // newline is appended.
                int countStart = builder.length();
                builder.append("x");
                builder.append(counts[i]);
                if (i < count - 1) {
                    builder.append("\n");
                }

                int countEnd = builder.length();
                builder.setSpan(new ForegroundColorSpan(getColor(R.color.orange)), countStart, countEnd,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            tvProductNames.setText(builder);
        }
    }

    /**
     * 发送查询订单详情请求.
     */
    protected void sendQueryOrderDetail() {
        // The request is asynchronous. On success, the server's order replaces the cached one, so
        // later refreshes query by the new order's id.
        Query.ProductQuery.detail(mContext, order.getOrderId(), new SimpleRespondListener<ProductOrder>() {

            @Override
            public void onSuccess(ProductOrder newOrder) {
                order = newOrder;

                fillOrderInfo();

                // Called for the query sent from onResume as well as for pull refreshes, so the
                // indicator is ended whatever triggered the request.
                listView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, String errorMsg, HttpResult result) {
                toastShort(errorMsg);
                listView.onRefreshComplete();
            }
        });
    }

    // ////////////// List更新机制 ///////////////

    @Override
    public void onRefresh() {
        sendQueryOrderDetail();
    }

    /**
     * The list only has a header, so there is nothing to page.
     */
    @Override
    public void loadMore() {
        // do nothing
    }

    @Override
    protected boolean onBackButtonPressed() {
        // The success screen opens this screen with the flag set to true. Back then jumps to the
        // home page, and returning true marks the press as handled.
        if (backToHome) {
            ActivityController.returnHomepager(mContext, null);
            return true;
        } else {
            return super.onBackButtonPressed();
        }
    }
}
