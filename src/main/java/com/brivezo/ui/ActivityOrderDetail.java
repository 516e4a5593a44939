/*
 * Shows one ticket order's status, QR code, film, cinema, showtime, seat, price and phone number
 * in a header above a pull-to-refresh list. Each resume takes the order from the intent extra
 * "extra_data", draws it with bindOrderData, then asks the server for that order's detail. A
 * successful reply replaces the order field and is drawn again. A pull-down refresh repeats the
 * server query, and either reply ends the list's refresh state. The header views are created in
 * onCreate, before any binding runs, because bindOrderData writes into them.
 */
package com.brivezo.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.improver.prl.IOnRefreshListener;
import com.brivezo.improver.prl.PRListView;
import com.brivezo.model.Cinema;
import com.brivezo.model.TicketOrder;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.Plan;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.QRUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.widget.adapter.EmptyAdapter;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 订单详情
 */
public class ActivityOrderDetail extends ActivityBaseCommonTitle implements IOnRefreshListener{
	
	PRListView listView;
	
	private ImageView qrImage;
	
	private TextView orderIdText;
	
	private TextView movieNameText;
	private TextView cinemaNameText;
	private TextView showTimeText;
	private TextView hallSeatText;
	
	private TextView priceText;
	
	/** 手机号码 */
	private TextView mobileText;
	
	private TextView statusText;
	
	TicketOrder order;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		
		initListView();
	}
	
	/**
	 * The list holds no rows of its own: EmptyAdapter gives it something to show, while the header
	 * carries all the content and the pull gesture reaches onRefresh.
	 */
	private void initListView(){
		listView = (PRListView) findViewById(R.id.activity_list_view);
		listView.addHeaderView(createHeaderView());
		listView.setAdapter(new EmptyAdapter(mContext));
		listView.setIOnRefreshListener(this);
	}
	
	private View createHeaderView(){
		View layout = View.inflate(mContext, R.layout.fragment_order_info, null);
		statusText = (TextView) layout.findViewById(R.id.text_status);
		qrImage = (ImageView) layout.findViewById(R.id.image_qr);
		orderIdText = (TextView) layout.findViewById(R.id.text_order_id);
		movieNameText = (TextView) layout.findViewById(R.id.text_movie_name);
		cinemaNameText = (TextView) layout.findViewById(R.id.text_cinema_name);
		showTimeText = (TextView) layout.findViewById(R.id.text_show_time);
		hallSeatText = (TextView) layout.findViewById(R.id.text_hall_seat);
		priceText = (TextView) layout.findViewById(R.id.text_price);
		
		mobileText = (TextView) layout.findViewById(R.id.text_mobile);
		
		return layout;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The order is read again on every resume, so data from an earlier server reply is
		// replaced by the intent's copy until the new query returns.
		order = (TicketOrder) getIntent().getSerializableExtra("extra_data");
		
		bindOrderData();
		
		sendQueryOrderDetail();
	}
	
	/**
	 * Runs both on resume and after each successful query, so every setter overwrites earlier
	 * text. When the plan, movie or cinema is null, the matching views keep the text from the
	 * previous binding.
	 */
	final void bindOrderData(){
		// 状态
		bindStatus();
		
		// 二维码
		bindQrcode();

		// 订单号
		orderIdText.setText(order.getChannelOrderId());
		
		Plan plan = order.getPlan();
		if(plan != null){
			Movie movie = plan.getMovie();
			if(movie != null)
				movieNameText.setText(movie.getMovieName());

			Cinema cinema = plan.getCinema();
			if(cinema != null)
				cinemaNameText.setText(cinema.getCinemaName());
			
			StringBuilder sb = new StringBuilder();
			// The line starts with the feature time, then adds the language and the screen type,
			// each with a trailing space; an empty language or screen type is skipped.
			sb.append(TimeUtil.formatTime(plan.getFeatureTimeLong(), "M月d日 HH:mm "));
			String language = plan.getLanguage();
			if (!TextUtils.isEmpty(language)) {
				sb.append(language).append(" ");
			}
			String screenType = plan.getScreenType();
			if (!TextUtils.isEmpty(screenType)) {
				sb.append(screenType).append(" ");
			}

			showTimeText.setText(sb);
		}
		// 影厅，座位信息
		if(plan != null)
			hallSeatText.setText(plan.getHallName() + order.getSeatInfo());
		
		mobileText.setText(order.getMobile());
		
		// 计算单张电影票价格
		BigDecimal ticketPrice = new BigDecimal("" + order.getMoney()).divide(new BigDecimal("" + order.getCount()), 2, RoundingMode.HALF_UP);
		
		// doubleValue drops trailing zeros, so money 70 with count 2 shows a unit price of "35.0"
		// rather than "35.00".
		double tempAmount = ticketPrice.doubleValue();
		
		StringBuilder sb = new StringBuilder();
		sb.append(tempAmount).append("元 X ").append(order.getCount()).append("张 = ").append(order.getMoney()).append("元");
		
		priceText.setText(sb);
	}

	/**
	 * 绑定二维码
	 */
	private void bindQrcode(){
		if(QRUtil.hasQrcode(order)){
			qrImage.setVisibility(View.VISIBLE);
			QRUtil.loadQrcodeImage(qrImage, order);
		}else{
			qrImage.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 获取订单详情
	 */
	protected void sendQueryOrderDetail() {
		// On success the server's order replaces the current one before it is drawn again. Both
		// branches end the pull-to-refresh state.
		Query.OrderQuery.detail(mContext, order.getOrderId(), new SimpleRespondListener<TicketOrder>() {
			@Override
			public void onSuccess(TicketOrder result) {
				order = result;
				bindOrderData();
				listView.onRefreshComplete();
			}				
			
			@Override
			public void onFailure(int errCode, String errMsg, HttpResult result) {
				toastShort(errMsg);
				listView.onRefreshComplete();
			}
		});
	}
	
	/**
	 * 显示订单状态
	 */
	private void bindStatus(){
		String message = order.getOrderMessage();

		// The status arrives as a string and is parsed here, so a non-numeric value throws
		// NumberFormatException. Only 3, 4 and 9 have their own text, and 4 shows the
		// server-supplied message. Every other number gets the processing-failed text.
		int status = Integer.parseInt(order.getOrderStatus());
		switch (status) {
		case 3:
			statusText.setText("您已成功支付，请耐心等待后台处理您的订单，稍后下拉刷新查看~");
			break;
		case 4:
			statusText.setText(message);
			break;
		case 9:
			statusText.setText("该订单已退款，请您重新购买影票~");
			break;
		default:
			statusText.setText("对不起，订单处理失败，可能是由于影院本地网络问题。烦请再次下单试试~");
			break;
		}
	}	
	
	@Override
	public void onRefresh() {
		sendQueryOrderDetail();
	}
	
	@Override
	public void loadMore() {
	}
	
}
