/*
 * Waits for a paid product order to be processed by polling the server for its status, then opens
 * a success or failure screen. Each resume reads the order from the intent and schedules the first
 * check 2 s later. handleOrderStatus reschedules a check through InternalHandler message 1 every 3
 * s while the status is "1" or "3" or the request fails. The confirm button runs a check at once
 * in place of the pending one. The handler holds the activity through a WeakReference and stops
 * polling once the activity is gone or finishing.
 */
package com.brivezo.ui.product;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.app.MovieApp;
import com.brivezo.model.ProductOrder;
import com.brivezo.net.query.Query.ProductQuery;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.Progress;

import java.lang.ref.WeakReference;

public class ActivityProcessProductOrderSuccess extends
		ActivityBaseCommonTitle implements View.OnClickListener {
	private TextView serviceTelText;
	private Button confirmButton;
	
	private ProductOrder order;
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the activity.
	 */
	private Handler handler = new InternalHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_process_product_order_success);

		initViews();

	}

	private void initViews() {
		serviceTelText = (TextView) findViewById(R.id.tvServiceTel);
		serviceTelText.setText("客服电话：" + MovieApp.sServiceTel);

		confirmButton = (Button) findViewById(R.id.btn_confirm);
		confirmButton.setOnClickListener(this);
		
		// The back button is hidden, so the user cannot leave this screen from the title bar.
		layTitleBar.hideBackButton();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		order = (ProductOrder) getIntent().getSerializableExtra("extra_data");
		// The first status check runs 2 s after each resume; a poll left from before is dropped.
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				queryOrderStatus();
			}
		}, 2000);
		
	}

	@Override
	public void onClick(View v) {
		// Manual check, in place of the pending poll. The progress dialog is dismissed when the
		// response arrives.
		Progress.showProgress(mContext);
		handler.removeCallbacksAndMessages(null);
		queryOrderStatus();
	}

	/**
	 * Both outcomes end in handleOrderStatus; a failed request is passed on as null.
	 */
	final void queryOrderStatus() {
		ProductQuery.detail(mContext, order.getOrderId(),
				new SimpleRespondListener<ProductOrder>() {
					@Override
					public void onSuccess(ProductOrder newOrder) {
						handleOrderStatus(newOrder);
					}
					
					@Override
					public void onFailure(int errCode, String errMsg,
							HttpResult httpResult) {
						handleOrderStatus(null);
					}
				});
	}
	
	private void handleOrderStatus(ProductOrder newOrder) {
		// This dismisses the progress shown by a manual check.
		Progress.dismissProgress();
		
		if (newOrder != null) {
			String status = newOrder.getOrderStatus();
			if ("3".equals(status) || 
					"1".equals(status)) {
				// 继续轮询
				handler.sendEmptyMessageDelayed(1, 3000);
			} else if ("4".equals(status)) {
				// The success screen gets the fresh server copy, not the order from the intent.
				ActivityCtrl.gotoProductOrderSuccess(mContext, newOrder);
			} else {
				ActivityCtrl.gotoProductOrderFailure(mContext);
			}
		} else {
			// A failed request is retried after 3 s, just like a pending status.
			handler.sendEmptyMessageDelayed(1, 3000);
		}
	}
	
	/**
	 * 延迟轮询
	 */
	private static class InternalHandler extends Handler {
		private WeakReference<ActivityProcessProductOrderSuccess> activityRef;

		public InternalHandler(ActivityProcessProductOrderSuccess activity) {
			super();
			activityRef = new WeakReference<ActivityProcessProductOrderSuccess>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// Polling ends quietly once the activity has been collected or is finishing, so no
			// request is sent for a closed screen.
			if (activityRef != null && activityRef.get() != null) {
				ActivityProcessProductOrderSuccess activity = activityRef.get();
				if (activity.isFinishing()) {
					return;
				} else {
					if (msg.what == 1) {
						activity.queryOrderStatus();
					}
				}
			}
		}
	}
}
