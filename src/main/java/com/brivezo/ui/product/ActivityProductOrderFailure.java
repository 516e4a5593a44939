/*
 * Shown after a product order fails. It displays the service phone number taken from
 * MovieApp.sServiceTel. Both the home button and the back button send the user to the home page.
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

public class ActivityProductOrderFailure extends ActivityBaseCommonTitle implements View.OnClickListener {

    private TextView tvServiceTel;
    private Button btnHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_failed);
        initViews();
    }

    private void initViews() {
        tvServiceTel = (TextView) findViewById(R.id.tv_service_tel);
        tvServiceTel.setText("客服电话：" + MovieApp.sServiceTel);

        btnHome = (Button) findViewById(R.id.btn_home);
        btnHome.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        returnToHome();
    }

    @Override
    protected boolean onBackButtonPressed() {
        // Returning true stops the base class from handling back, so back never simply pops to the
        // previous screen.
        returnToHome();

        return true;
    }

    private void returnToHome() {
        ActivityController.returnHomepager(mContext, null);
    }
}
