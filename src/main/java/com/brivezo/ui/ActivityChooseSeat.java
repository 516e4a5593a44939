/*
 * Shows a showtime's seat map and turns up to four picked seats into an order. The screen starts
 * from a ChooseSeatExtra in the intent, loads seats for its plan, and lays them out as a grid of
 * views tagged with their Seat objects. A submit failure reloads the seats. A returning intent may
 * swap in a new plan. Each loadSeats call clears the current selection.
 */
package com.brivezo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.core.UserManager;
import com.brivezo.model.TicketOrder;
import com.brivezo.model.data.ChooseSeatExtra;
import com.brivezo.model.movie.Plan;
import com.brivezo.model.movie.Seat;
import com.brivezo.net.query.Query.OrderQuery;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选座，提交后生成订单并去支付
 */
public class ActivityChooseSeat extends ActivityBaseCommonTitle implements View.OnClickListener {

	/** 一次最多可选的座位数 */
	private static final int MAX_SEATS = 4;

	/** 座位状态：已售 */
	private static final int STATUS_TAKEN = 1;

	ChooseSeatExtra seatExtra;

	private TextView planText;
	private TextView chosenText;
	private LinearLayout seatsLayout;

	/** 已选座位 */
	final List<Seat> chosenSeats = new ArrayList<Seat>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_seat);

		// The plan is required because loadSeats and submit both read its planId.
		seatExtra = (ChooseSeatExtra) getIntent().getSerializableExtra("extra_data");
		// 没有场次信息时无法选座
		if (seatExtra == null || seatExtra.getPlan() == null) {
			finish();
			return;
		}

		initViews();
		showPlanInfo();
		loadSeats();
	}

	/**
	 * 支付失败后以 CLEAR_TOP 回到本页：使用新的场次信息重新加载座位
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, a later getIntent would still return the first intent.
		setIntent(intent);

		ChooseSeatExtra extra = (ChooseSeatExtra) intent.getSerializableExtra("extra_data");
		if (extra != null && extra.getPlan() != null) {
			seatExtra = extra;
			showPlanInfo();
		}
		// Seats are reloaded even when the new intent has no usable extra. In that case the
		// previous plan is used again.
		loadSeats();
	}

	private void initViews() {
		planText = (TextView) findViewById(R.id.tv_plan_info);
		chosenText = (TextView) findViewById(R.id.tv_chosen_seats);
		seatsLayout = (LinearLayout) findViewById(R.id.lay_seats);
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	private void showPlanInfo() {
		Plan plan = seatExtra.getPlan();
		if (seatExtra.getMovie() != null) {
			setTitleText(seatExtra.getMovie().getMovieName());
		}

		StringBuilder info = new StringBuilder();
		if (seatExtra.getCinema() != null) {
			info.append(seatExtra.getCinema().getCinemaName()).append("  ");
		}
		info.append(plan.getHallName()).append("\n");
		info.append(TimeUtil.formatTime(plan.getStarttimeLong(), "M月d日 HH:mm"));
		planText.setText(info);
	}

	private void loadSeats() {
		chosenSeats.clear();
		updateChosenText();

		Progress.showProgress(mContext);
		OrderQuery.querySeats(mContext, seatExtra.getPlan().getPlanId(), new SimpleRespondListener<List<Seat>>() {

			@Override
			public void onSuccess(List<Seat> seats) {
				Progress.dismissProgress();
				showSeats(seats);
			}

			@Override
			public void onFailure(int errCode, String errMsg, HttpResult result) {
				Progress.dismissProgress();
				toastShort(errMsg);
				showSeats(null);
			}
		});
	}

	/**
	 * 按座位的 row / col 排成网格，没有座位的位置留空
	 */
	final void showSeats(List<Seat> seats) {
		seatsLayout.removeAllViews();
		// An empty or null list leaves the area blank, since the views were removed first.
		int size = CollectionUtil.size(seats);
		if (size == 0)
			return;

		int minRow = Integer.MAX_VALUE, maxRow = Integer.MIN_VALUE;
		int minCol = Integer.MAX_VALUE, maxCol = Integer.MIN_VALUE;
		for (Seat seat : seats) {
			minRow = Math.min(minRow, seat.getRow());
			maxRow = Math.max(maxRow, seat.getRow());
			minCol = Math.min(minCol, seat.getCol());
			maxCol = Math.max(maxCol, seat.getCol());
		}
		// The grid is sized from the row and column range actually used. For rows 3 to 5 and
		// columns 2 to 10 it is 3 by 9, and the seat at row 4, column 7 goes to [1][5]. Two seats
		// with the same position keep the later one.
		Seat[][] grid = new Seat[maxRow - minRow + 1][maxCol - minCol + 1];
		for (Seat seat : seats) {
			grid[seat.getRow() - minRow][seat.getCol() - minCol] = seat;
		}

		// 32dp and 2dp in pixels. At density 2 that is 64px cells with 4px margins.
		int cellSize = (int) (32 * getResources().getDisplayMetrics().density);
		int margin = (int) (2 * getResources().getDisplayMetrics().density);
		for (Seat[] rowSeats : grid) {
			LinearLayout rowLayout = new LinearLayout(mContext);
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);

			// 排号
			TextView rowLabel = new TextView(mContext);
			rowLabel.setGravity(Gravity.CENTER);
			// The row label comes from the first real seat in the row, so a row with no seats gets
			// an empty label.
			for (Seat seat : rowSeats) {
				if (seat != null) {
					rowLabel.setText(seat.getRowNo());
					break;
				}
			}
			rowLayout.addView(rowLabel, createCellParams(cellSize, margin));

			for (Seat seat : rowSeats) {
				TextView cell = new TextView(mContext);
				if (seat == null) {
					// Invisible, not gone, so empty positions still take up a cell and keep the
					// columns aligned.
					cell.setVisibility(View.INVISIBLE);
				} else {
					cell.setGravity(Gravity.CENTER);
					cell.setText(seat.getColNo());
					cell.setTag(seat);
					if (seat.getStatus() == STATUS_TAKEN) {
						cell.setBackgroundColor(getColor(R.color.screens_seat_taken));
						// Sold seats get no click listener, so they never reach toggleSeat.
						cell.setEnabled(false);
					} else {
						cell.setBackgroundColor(getColor(R.color.screens_seat_free));
						cell.setOnClickListener(this);
					}
				}
				rowLayout.addView(cell, createCellParams(cellSize, margin));
			}
			seatsLayout.addView(rowLayout);
		}
	}

	private LinearLayout.LayoutParams createCellParams(int cellSize, int margin) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cellSize, cellSize);
		params.setMargins(margin, margin, margin, margin);
		return params;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			submit();
			break;
		// Every other view with this listener is a free seat cell, whose tag holds its Seat.
		default:
			toggleSeat(v);
			break;
		}
	}

	private void toggleSeat(View cell) {
		Seat seat = (Seat) cell.getTag();
		// contains and remove rely on Seat.equals. A fourth seat is accepted, and a fifth is
		// refused with a toast while the cell stays unchanged.
		if (chosenSeats.contains(seat)) {
			chosenSeats.remove(seat);
			cell.setBackgroundColor(getColor(R.color.screens_seat_free));
		} else if (chosenSeats.size() >= MAX_SEATS) {
			toastShort("每次最多只能选择" + MAX_SEATS + "个座位");
		} else {
			chosenSeats.add(seat);
			cell.setBackgroundColor(getColor(R.color.screens_seat_chosen));
		}
		updateChosenText();
	}

	private void updateChosenText() {
		if (chosenSeats.isEmpty()) {
			chosenText.setText("请选择座位");
			return;
		}
		StringBuilder text = new StringBuilder("已选座位：");
		for (Seat seat : chosenSeats) {
			text.append(seat.getRowNo()).append("排").append(seat.getColNo()).append("座 ");
		}
		chosenText.setText(text);
	}

	/**
	 * 用选中的座位生成订单，成功后去支付；座位已被占用等失败时提示服务器的信息并重新加载座位
	 */
	private void submit() {
		if (chosenSeats.isEmpty()) {
			toastShort("请选择座位");
			return;
		}

		// Joins the seat ids in the order they were picked, for example "12,13" for two seats.
		StringBuilder seatIds = new StringBuilder();
		for (Seat seat : chosenSeats) {
			if (seatIds.length() > 0)
				seatIds.append(",");
			seatIds.append(seat.getSeatId());
		}

		Progress.showProgress(mContext);
		OrderQuery.createOrder(mContext, seatExtra.getPlan().getPlanId(), seatIds.toString(),
				UserManager.getUserName(), new SimpleRespondListener<TicketOrder>() {

					@Override
					public void onSuccess(TicketOrder order) {
						Progress.dismissProgress();
						ActivityCtrl.gotoPayOrder(mContext, order);
					}

					@Override
					public void onFailure(int errCode, String errMsg, HttpResult result) {
						Progress.dismissProgress();
						toastShort(errMsg);
						// Reloading also clears chosenSeats, so the user must pick again against
						// the fresh seat states.
						loadSeats();
					}
				});
	}
}
