/*
 * Confirms a successful product order. On each resume it reads the order from the intent's
 * "extra_data" and shows the mobile number the pickup code was sent to. The detail button opens
 * the order detail with the back-to-home flag set, so back from the detail screen leads home. Back
 * on this screen also returns home, with the product tab selected.
 */
package com.brivezo.ui.product;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.app.ActivityController;
import com.brivezo.app.MovieApp;
import com.brivezo.model.ProductOrder;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.ActivityHome;

public class ActivityProductOrderSuccess extends ActivityBaseCommonTitle implements View.OnClickListener {

    private TextView tvPickupTip;
    private TextView tvServiceTel;
    private Button btnDetail;

    private ProductOrder order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_success);
        initViews();
    }

    private void initViews() {
        tvPickupTip = (TextView) findViewById(R.id.tv_pickup_tip);
        tvServiceTel = (TextView) findViewById(R.id.tv_service_tel);
        tvServiceTel.setText("客服电话：" + MovieApp.sServiceTel + "。");

        btnDetail = (Button) findViewById(R.id.btn_detail);
        btnDetail.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on each resume, so the launching intent must carry a ProductOrder under this key or
        // showPickupTip dereferences null.
        order = (ProductOrder) getIntent().getSerializableExtra("extra_data");
        showPickupTip();
    }

    private void showPickupTip() {
        tvPickupTip.setText("您的卖品取货码已发送至手机号：" + order.getMobile());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_detail:
                // The true argument makes the detail screen's back button return to the home page,
                // not to this screen.
                ActivityCtrl.gotoProductOrderDetail(mContext, order, true);
                break;
        }
    }

    @Override
    protected boolean onBackButtonPressed() {
        Bundle bundle = new Bundle();
        // Passes the product tab under "extra_show_tab" so the home page opens on it. Returning
        // true marks the press as handled.
        bundle.putSerializable("extra_show_tab", ActivityHome.Tab.product);
        ActivityController.returnHomepager(mContext, bundle);
        return true;
    }
}
