/*
 * Sends member-discount and activity queries to the member-purchase server. Each method builds a
 * RequestParams set keyed by an "action" value, wraps it in a MovieRequest aimed at
 * MovieApp.sServerBuyMember, and passes it to RequestWrapper. The result comes back through the
 * caller's listener, either as one MemberDiscount object or as a list of Privilege. Nothing is
 * kept between calls, so the methods can be called in any order.
 */
package com.brivezo.tangge.query;

import android.content.Context;

import com.brivezo.app.MovieApp;
import com.brivezo.model.MemberDiscount;
import com.brivezo.net.RequestParams;
import com.brivezo.net.RequestWrapper;
import com.brivezo.net.request.MovieRequest;
import com.brivezo.net.wrapper.IRespondListener;
import com.brivezo.tangge.model.Privilege;
import com.brivezo.util.TextUtil;

import java.util.List;

public class TangGeQuery {

	/**
	 * 根据会员卡号和场次，查询会员特价
	 */
	public static void queryMemberDiscount(Context context, String membercardNo, String planId,
			IRespondListener<MemberDiscount> listener) {
		RequestParams params = new RequestParams();
		params.add("action", "member_Discount")
			  .add("membercard_no", membercardNo)
			  .add("plan_id", planId);

		MovieRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);

		// The empty key passed here differs from the list queries, which name the response field
		// that holds the array.
		RequestWrapper.queryObject(context, request, "", MemberDiscount.class, listener);
	}

	/**
	 * 查询活动列表
	 */
	public static void activities(Context context, IRespondListener<List<Privilege>> listener) {
		RequestParams params = new RequestParams();
		params.add("action", "activity_Query");

		MovieRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);

		// The Privilege list is read from the "activities" field of the response.
		RequestWrapper.queryArray(context, request, "activities", Privilege.class, listener);
	}

	/**
	 * 搜索活动
	 */
	public static void searchActivity(Context context, IRespondListener<List<Privilege>> listener) {
		RequestParams params = new RequestParams();
		// Only the action is sent here; no search text or other filter goes with the request.
		params.add("action", "activity_search");

		MovieRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);

		// The list is read from "result" rather than "activities", so the two activity queries
		// parse different response shapes.
		RequestWrapper.queryArray(context, request, "result", Privilege.class, listener);
	}

	/**
	 * 根据会员卡号、订单和场次，查询会员特价
	 */
	public static void queryMemberDiscount(Context context, String membercardNo, String orderId,
			String planId, IRespondListener<MemberDiscount> listener) {
		RequestParams params = new RequestParams();
		// This uses the same action as the card-and-plan overload and adds order_id, so the server
		// gets one extra key.
		params.add("action", "member_Discount")
			  .add("membercard_no", membercardNo)
			  .add("plan_id", planId)
			  .add("order_id", orderId);

		MovieRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);

		RequestWrapper.queryObject(context, request, "", MemberDiscount.class, listener);
	}

	/**
	 * 根据商品信息查询会员特价<br>
	 * @param productIds	商品ID
	 * @param productCounts	各个商品的数量
	 * @param cinemaId		影院ID
	 */
	public static void queryMemberDiscount(Context context, String membercardNo,
			String membercardPassword, String productIds, String productCounts,
			String cinemaId, IRespondListener<MemberDiscount> listener) {

		RequestParams params = new RequestParams();
		// The product-based variant sends no plan_id and adds product and cinema keys instead.
		params.add("action", "member_Discount")
			  .add("membercard_no", membercardNo)
			  .add("product_counts", productCounts);

		// 密码可选
		if (!TextUtil.isEmpty(membercardPassword))
			params.add("membercard_password", membercardPassword);

		// These keys are added after the optional password, so they are sent whether or not a
		// password was given.
		params
		.add("product_ids", productIds)
		.add("cinema_id", cinemaId);

		MovieRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);

		RequestWrapper.queryObject(context, request, "", MemberDiscount.class, listener);

	}


}
