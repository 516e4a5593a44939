/*
 * Shows a paid order's cinema, movie, showtime, hall and seat, ticket count and receiving mobile
 * number from the PayOrderExtra in the intent, reading it again on each resume. The view-orders
 * button returns to ActivityHome with the order manager class attached as an extra. Back goes to
 * the home page instead of the previous screen.
 */
package com.brivezo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.app.ActivityController;
import com.brivezo.model.data.PayOrderExtra;
import com.brivezo.util.TimeUtil;

/**
 * 订单支付成功界面
 *
 * 接受类型为 {@link PayOrderExtra} 的extra data
 *
 */
public class ActivityPayOrderSuccess extends ActivityBaseCommonTitle implements View.OnClickListener {

	private TextView cinemaNameText;
	private TextView movieNameText;
	private TextView timeText;
	private TextView hallSeatText;
	private TextView countText;
	private TextView mobileText;
	private Button viewOrdersButton;
	
	private PayOrderExtra orderExtra;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_pay_order_success);
		
		initViews();
	}

	private void initViews() {
		cinemaNameText = (TextView) findViewById(R.id.cinema_name_text);
		movieNameText = (TextView) findViewById(R.id.movie_name_text);
		timeText = (TextView) findViewById(R.id.time_text);
		hallSeatText = (TextView) findViewById(R.id.hall_seat_text);
		countText = (TextView) findViewById(R.id.count_text);
		mobileText = (TextView) findViewById(R.id.mobile_text);
		
		viewOrdersButton = (Button) findViewById(R.id.view_orders_button);
		viewOrdersButton.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		Intent it = getIntent();
		orderExtra = it.getParcelableExtra("extra_data");
		
		showOrderInfo();
	}
	
	private void showOrderInfo() {
		cinemaNameText.setText(orderExtra.getCinemaName());
		movieNameText.setText(orderExtra.getMovieName());

		StringBuilder timeBuilder = new StringBuilder();
		// The time text is the formatted plan time followed by language and screen type, each
		// added with a trailing space only when non-empty; with language 国语 and no screen type it
		// ends in "HH:mm 国语 ".
		timeBuilder.append(TimeUtil.formatTime(orderExtra.getPlanTimeLong(), "M月d日 HH:mm "));
		if (!TextUtils.isEmpty(orderExtra.getLanguage())) {
			timeBuilder.append(orderExtra.getLanguage());
			timeBuilder.append(" ");
		}
		if (!TextUtils.isEmpty(orderExtra.getScreenType())) {
			timeBuilder.append(orderExtra.getScreenType());
			timeBuilder.append(" ");
		}
		timeText.setText(timeBuilder);

		// Hall name and seat info are joined with no separator.
		hallSeatText.setText(orderExtra.getHallName() + orderExtra.getSeatInfo());
		countText.setText("共" + orderExtra.getCount() + "张");
		mobileText.setText("接收手机号：" + orderExtra.getMobile());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_orders_button: {
			gotoActivity(ActivityOrderManager.class);
		}
			break;

		}
	}
	
	@Override
	protected boolean onBackButtonPressed() {
		// Back is handled by going to the home page rather than to the previous screen.
		ActivityController.returnHomepager(mContext, null);
		return true;
	}

	private void gotoActivity(Class<?> cls) {
		// Starts ActivityHome, not cls: cls travels in the extra_forward_activity extra, and
		// FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing ActivityHome in the
		// task.
		Intent it = new Intent(this, ActivityHome.class);
		it.putExtra("extra_forward_activity", cls);
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(it);
	}
}
