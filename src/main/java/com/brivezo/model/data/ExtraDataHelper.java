/*
 * Converts between the screen extras: a TicketOrder becomes a PayOrderExtra, and either a
 * PayOrderExtra or a plan with its movie and cinema becomes a ChooseSeatExtra. All methods are
 * static and keep no state. The setters store the references they are given, so both extras end up
 * pointing at the same Plan object rather than at copies of it.
 */
package com.brivezo.model.data;

import com.brivezo.model.Cinema;
import com.brivezo.model.TicketOrder;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.Plan;
import com.brivezo.util.NumberUtil;

/**
 * Builds the extra data objects that screens pass to each other under "extra_data".
 */
public final class ExtraDataHelper {

	/**
	 * 由影票订单生成支付页面的 extra data
	 * @param order 未支付的影票订单
	 */
	public static PayOrderExtra createPayOrderExtra(TicketOrder order) {
		// order must not be null, because the first getter call on it would throw.
		PayOrderExtra extra = new PayOrderExtra();
		extra.setOrderId(order.getOrderId());
		// money is the order's amount as text, e.g. "60.0".
		extra.setOrderMoney(NumberUtil.convert2Double(order.getMoney()));
		extra.setCount(order.getCount());
		extra.setMobile(order.getMobile());
		extra.setSeatInfo(order.getSeatInfo());
		// The plan keeps its movie and cinema, so the same extra can lead back to seat choice.
		extra.setPlan(order.getPlan());
		return extra;
	}

	/**
	 * 由支付页面的 extra data 生成重新选座的 extra data
	 */
	public static ChooseSeatExtra createChooseSeatExtra(PayOrderExtra payExtra) {
		// A product order's extra has no plan; the result then carries no plan, movie or cinema.
		Plan plan = payExtra.getPlan();
		Movie movie = plan == null ? null : plan.getMovie();
		Cinema cinema = plan == null ? null : plan.getCinema();
		return createChooseSeatExtra(plan, movie, cinema);
	}

	/**
	 * 由放映计划、电影和影院生成选座页面的 extra data
	 */
	public static ChooseSeatExtra createChooseSeatExtra(Plan plan, Movie movie, Cinema cinema) {
		// Values are stored as given, with no null checks, so any of them may be null.
		ChooseSeatExtra extra = new ChooseSeatExtra();
		extra.setPlan(plan);
		extra.setMovie(movie);
		extra.setCinema(cinema);
		return extra;
	}

}
