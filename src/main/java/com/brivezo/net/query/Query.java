/*
 * Turns each server operation into a call that fills RequestParams with an action name and its
 * fields, wraps them in a MovieRequest for MovieApp.sServerBuyMember, and hands the request to
 * RequestWrapper. The RequestWrapper method chosen decides how the reply reaches the listener:
 * query for calls that deliver no data, queryObject to parse one object of the given class, and
 * queryArray to parse a list from a named field such as "movies". The nested classes only group
 * the calls and hold no state, so every call is independent.
 */
package com.brivezo.net.query;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.app.MovieApp;
import com.brivezo.core.UserManager;
import com.brivezo.core.UserManager.IOnLoginListener;
import com.brivezo.lib.payment.PayResult;
import com.brivezo.lib.payment.Payment;
import com.brivezo.model.Cinema;
import com.brivezo.model.City;
import com.brivezo.model.Goods;
import com.brivezo.model.MemberCard;
import com.brivezo.model.ProductOrder;
import com.brivezo.model.TicketOrder;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.MoviePlan;
import com.brivezo.model.movie.Seat;
import com.brivezo.net.RequestParams;
import com.brivezo.net.RequestWrapper;
import com.brivezo.net.request.MovieRequest;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.IRespondListener;
import com.brivezo.net.wrapper.SimpleRespondListener;

import java.util.List;

/**
 * 影院服务器的各项请求。所有请求发往{@link MovieApp#sServerBuyMember}，由参数action指定操作。
 */
public class Query {

	/**
	 * 用户：登录、注册、修改与重置密码
	 */
	public static class UserQuery {

		/**
		 * 登录，成功后保存用户名与登录凭证；失败时提示服务器返回的信息
		 * @param userName	手机号
		 * @param password	MD5后的密码
		 */
		public static void login(final Context context, final String userName, String password,
				final IOnLoginListener listener) {
			RequestParams params = new RequestParams();
			params.add("action", "user_login")
				  .add("phone", userName)
				  .add("password", password);

			MovieRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);

			RequestWrapper.queryObject(context, request, "", JSONObject.class,
					new SimpleRespondListener<JSONObject>() {
						@Override
						public void onSuccess(JSONObject data) {
							// A null body, or a missing or empty token, counts as a failed login:
							// nothing is stored and the listener gets false, e.g. {"token":""}
							// gives false.
							String token = data == null ? null : data.getString("token");
							boolean success = !TextUtils.isEmpty(token);
							// UserManager.login runs before the listener is told, so a listener
							// that reads the login state already sees the new user.
							if (success)
								UserManager.login(userName, token);
							// The listener may be null; both the success and failure paths check
							// for that.
							if (listener != null)
								listener.onLoginFinished(success);
						}

						@Override
						public void onFailure(int status, String msg, HttpResult result) {
							// Every failure shows the server's message as a toast before the
							// listener hears of it, so a listener that also shows a toast displays
							// the error twice.
							RequestWrapper.toastResultError(context, result);
							if (listener != null)
								listener.onLoginFinished(false);
						}
					});
		}

		/**
		 * 修改密码（需登录）
		 */
		public static void changePassword(Context context, String oldPassword, String newPassword,
				IRespondListener<Void> listener) {
			// Both passwords are sent as given; nothing is hashed here, so the caller must supply
			// them in the form the server expects.
			RequestParams params = new RequestParams();
			params.add("action", "user_change_password")
				  .add("old_password", oldPassword)
				  .add("new_password", newPassword);

			MovieRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);

			RequestWrapper.query(context, request, listener);
		}

		/**
		 * 用验证码重置密码
		 */
		public static void resetPassword(Context context, String phone, String newPassword,
				String validcode, IRespondListener<Void> listener) {
			// The phone and validcode take the place of the old_password that changePassword
			// sends, and the new password goes under the key password rather than new_password.
			RequestParams params = new RequestParams();
			params.add("action", "user_reset_password")
				  .add("phone", phone)
				  .add("password", newPassword)
				  .add("validcode", validcode);

			MovieRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);

			RequestWrapper.query(context, request, listener);
		}

		/**
		 * 注册
		 */
		public static void register(Context context, String phone, String password,
				String validcode, IRespondListener<Void> listener) {
			// Sends the same four keys as resetPassword under another action, so the two calls
			// differ only in what the server does with them.
			RequestParams params = new RequestParams();
			params.add("action", "user_register")
				  .add("phone", phone)
				  .add("password", password)
				  .add("validcode", validcode);

			MovieRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);

			RequestWrapper.query(context, request, listener);
		}
	}

	/**
	 * 短信验证码
	 */
	public static class ValidcodeQuery {

		/**
		 * 重置密码的验证码
		 */
		public static void resetValidcode(Context context, String phone,
				IRespondListener<Void> listener) {
			RequestParams params = new RequestParams();
			// Only the phone is sent, so the action alone tells the server which flow the code is
			// for; this call and registerValidcode must not be swapped.
			params.add("action", "validcode_reset")
				  .add("phone", phone);

			MovieRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);

			RequestWrapper.query(context, request, listener);
		}

		/**
		 * 注册的验证码
		 */
		public static void registerValidcode(Context context, String phone,
				IRespondListener<Void> listener) {
			RequestParams params = new RequestParams();
			// The same single-field request as resetValidcode; only the action differs.
			params.add("action", "validcode_register")
				  .add("phone", phone);

			MovieRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);

			RequestWrapper.query(context, request, listener);
		}
	}

	/**
	 * 会员卡（均需登录）
	 */
	public static class MemberQuery {

		/**
		 * 绑定会员卡
		 */
		public static void bind(Context context, String cinemaId, String cardNo, String cardPassword,
				String phone, String validcode, IRespondListener<Void> listener) {
			RequestParams params = new RequestParams();
			// All of the card fields, the phone and the code are sent together in one request.
			params.add("action", "member_bind")
				  .add("cinema_id", cinemaId)
				  .add("membercard_no", cardNo)
				  .add("membercard_password", cardPassword)
				  .add("phone", phone)
				  .add("validcode", validcode);

			MovieRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);

			RequestWrapper.query(context, request, listener);
		}

		/**
		 * 绑定会员卡的验证码
		 */
		public static void bindValidcode(Context context, String phone, String cinemaId,
				String cardNo, String cardPassword, IRespondListener<Void> listener) {
			RequestParams params = new RequestParams();
			// Carries every field bind sends except validcode.
			params.add("action", "member_bind_validcode")
				  .add("phone", phone)
				  .add("cinema_id", cinemaId)
				  .add("membercard_no", cardNo)
				  .add("membercard_password", cardPassword);

			MovieRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);

			RequestWrapper.query(context, request, listener);
		}

		/**
		 * 解绑会员卡
		 */
		public static void unbind(Context context, String cardNo, String cardPassword,
				String phone, String validcode, IRespondListener<Void> listener) {
			RequestParams params = new RequestParams();
			// Unlike bind, no cinema_id is sent.
			params.add("action", "member_unbind")
				  .add("membercard_no", cardNo)
				  .add("membercard_password", cardPassword)
				  .add("phone", phone)
				  .add("validcode", validcode);

			MovieRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);

			RequestWrapper.query(context, request, listener);
		}

		/**
		 * 解绑会员卡的验证码
		 */
		public static void unbindValidcode(Context context, String phone, String cardNo,
				String cardPassword, IRespondListener<Void> listener) {
			RequestParams params = new RequestParams();
			// Carries every field unbind sends except validcode, and also omits cinema_id.
			params.add("action", "member_unbind_validcode")
				  .add("phone", phone)
				  .add("membercard_no", cardNo)
				  .add("membercard_password", cardPassword);

			MovieRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);

			RequestWrapper.query(context, request, listener);
		}

		/**
		 * 会员卡详情（余额、积分等）
		 */
		public static void queryDetail(Context context, String cardNo,
				IRespondListener<MemberCard> listener) {
			RequestParams params = new RequestParams();
			// Only the card number is sent, without the password, and the reply is parsed as a
			// single MemberCard.
			params.add("action", "member_detail")
				  .add("membercard_no", cardNo);

			MovieRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);

			RequestWrapper.queryObject(context, request, "", MemberCard.class, listener);
		}

		/**
		 * 会员卡充值，返回支付信息
		 * @param amount	充值金额
		 * @param payMethod	支付方式，见{@link Payment#method()}
		 */
		public static void imprest(Context context, String cinemaId, String cardNo,
				String cardPassword, String amount, int payMethod,
				IRespondListener<PayResult> listener) {
			RequestParams params = new RequestParams();
			// amount is sent as the string given, e.g. "100", and is not parsed or checked here.
			// pay_method is the int from Payment.method(), and the reply becomes a PayResult.
			params.add("action", "member_imprest")
				  .add("cinema_id", cinemaId)
				  .add("membercard_no", cardNo)
				  .add("membercard_password", cardPassword)
				  .add("amount", amount)
				  .add("pay_method", payMethod);

			MovieRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);

			RequestWrapper.queryObject(context, request, "", PayResult.class, listener);
		}

		/**
		 * 已绑定的会员卡
		 */
		public static void queryBindedCards(Context context,
				IRespondListener<List<MemberCard>> listener) {
			RequestParams params = new RequestParams();
			// Only the action is sent, with no user or card id; the list is read from the reply's
			// cards field.
			params.add("action", "member_cards");

			MovieRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);

			RequestWrapper.queryArray(context, request, "cards", MemberCard.class, listener);
		}
	}

	/**
	 * 订单（影票订单；支付、删除、重发短信也用于卖品订单）
	 */
	public static class OrderQuery {

		/**
		 * 重新发送订单短信（取货码）
		 */
		public static void resendOrderSMS(Context context, String mobile, String orderId,
				IRespondListener<Void> listener) {
			RequestParams params = new RequestParams();
			// The number comes from the caller rather than from the order, so any mobile passed
			// here is the one sent.
			params.add("action", "order_resend_sms")
				  .add("mobile", mobile)
				  .add("order_id", orderId);

			MovieRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);

			RequestWrapper.query(context, request, listener);
		}

		/**
		 * 影票订单详情
		 */
		public static void detail(Context context, String orderId,
				IRespondListener<TicketOrder> listener) {
			RequestParams params = new RequestParams();
			// The reply is parsed as one TicketOrder, whose orderStatus stays a numeric string.
			params.add("action", "order_detail")
				  .add("order_id", orderId);

			MovieRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);

			RequestWrapper.queryObject(context, request, "", TicketOrder.class, listener);
		}

		/**
		 * 影票订单列表
		 * @param pageNo	页码，从1开始
		 */
		public static void tickets(Context context, int pageNo, int pageSize,
				IRespondListener<List<TicketOrder>> listener) {
			RequestParams params = new RequestParams();
			// The list is read from the orders field, the same field name that
			// ProductQuery.queryProductOrders reads for its own action.
			params.add("action", "order_tickets")
				  .add("page_no", pageNo)
				  .add("page_size", pageSize);

			MovieRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);

			RequestWrapper.queryArray(context, request, "orders", TicketOrder.class, listener);
		}

		/**
		 * 用会员卡支付订单
		 */
		public static void payByMemberCard(Context context, String orderId, String cardNo,
				String cardPassword, IRespondListener<Void> listener) {
			RequestParams params = new RequestParams();
			// The card password travels with the order id in one request. Success carries no data,
			// so the new order status is only visible through detail.
			params.add("action", "order_pay_membercard")
				  .add("order_id", orderId)
				  .add("membercard_no", cardNo)
				  .add("membercard_password", cardPassword);

			MovieRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);

			RequestWrapper.query(context, request, listener);
		}

		/**
		 * 确认订单，返回支付信息
		 * @param couponIds	优惠券，多个以","分隔，可为空
		 * @param payment	支付方式，可为null（优惠券已抵扣全部金额）
		 */
		public static void confirm(Context context, String orderId, String couponIds,
				Payment payment, IRespondListener<PayResult> listener) {
			RequestParams params = new RequestParams();
			params.add("action", "order_confirm")
				  .add("order_id", orderId);

			// Optional fields are left out rather than sent empty. With couponIds "" and payment
			// null, only action and order_id go out; with "c1,c2" and a payment, both coupon_ids
			// and pay_method are added.
			if (!TextUtils.isEmpty(couponIds))
				params.add("coupon_ids", couponIds);
			if (payment != null)
				params.add("pay_method", payment.method());

			MovieRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);

			// The reply is parsed into a PayResult, the same type imprest returns.
			RequestWrapper.queryObject(context, request, "", PayResult.class, listener);
		}

		/**
		 * 删除（取消）订单，释放锁定的座位
		 */
		public static void delete(Context context, String orderId,
				IRespondListener<Void> listener) {
			RequestParams params = new RequestParams();
			// Only order_id is sent, and success carries no data, so any screen still showing the
			// order must drop it or fetch it again itself.
			params.add("action", "order_delete")
				  .add("order_id", orderId);

			MovieRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);

			RequestWrapper.query(context, request, listener);
		}

		/**
		 * 场次的座位图
		 */
		public static void querySeats(Context context, String planId,
				IRespondListener<List<Seat>> listener) {
			// The seat list is read from the seats field, and each Seat's status tells sold seats
			// from free ones.
			RequestParams params = new RequestParams();
			params.add("action", "order_seats")
				  .add("plan_id", planId);

			MovieRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);

			RequestWrapper.queryArray(context, request, "seats", Seat.class, listener);
		}

		/**
		 * 选座下单
		 * @param seatIds	座位ID，多个以","分隔
		 */
		public static void createOrder(Context context, String planId, String seatIds,
				String phone, IRespondListener<TicketOrder> listener) {
			RequestParams params = new RequestParams();
			// seatIds is one comma-joined string, e.g. "s1,s2" for two seats. The reply is parsed
			// as a TicketOrder, which ExtraDataHelper.createPayOrderExtra can turn into the pay
			// screen's data.
			params.add("action", "order_create")
				  .add("plan_id", planId)
				  .add("seat_ids", seatIds)
				  .add("phone", phone);

			MovieRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);

			RequestWrapper.queryObject(context, request, "", TicketOrder.class, listener);
		}
	}

	/**
	 * 卖品
	 */
	public static class ProductQuery {

		/**
		 * 影院的卖品
		 */
		public static void queryProducts(Context context, String cinemaId,
				IRespondListener<List<Goods>> listener) {
			// The goods list is read from the reply's goods field.
			RequestParams params = new RequestParams();
			params.add("action", "product_goods")
				  .add("cinema_id", cinemaId);

			MovieRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);

			RequestWrapper.queryArray(context, request, "goods", Goods.class, listener);
		}

		/**
		 * 下卖品订单
		 * @param jsonProducts	卖品及数量的JSON数组
		 */
		public static void addProductOrder(Context context, String jsonProducts, String cinemaId,
				String phone, IRespondListener<ProductOrder> listener) {
			// jsonProducts is sent as one string under products, not as separate fields, so the
			// caller must build the JSON array, e.g. from ProductInfo entries with productId and
			// count.
			RequestParams params = new RequestParams();
			params.add("action", "product_order_add")
				  .add("products", jsonProducts)
				  .add("cinema_id", cinemaId)
				  .add("phone", phone);

			MovieRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);

			RequestWrapper.queryObject(context, request, "", ProductOrder.class, listener);
		}

		/**
		 * 卖品订单详情
		 */
		public static void detail(Context context, String orderId,
				IRespondListener<ProductOrder> listener) {
			// Uses the same order_id key as OrderQuery.detail but a different action, and the
			// reply is parsed as a ProductOrder.
			RequestParams params = new RequestParams();
			params.add("action", "product_order_detail")
				  .add("order_id", orderId);

			MovieRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);

			RequestWrapper.queryObject(context, request, "", ProductOrder.class, listener);
		}

		/**
		 * 卖品订单列表
		 * @param pageNo	页码，从1开始
		 */
		public static void queryProductOrders(Context context, int pageNo, int pageSize,
				IRespondListener<List<ProductOrder>> listener) {
			RequestParams params = new RequestParams();
			// Paged like OrderQuery.tickets, with the list read from the same orders field.
			params.add("action", "product_orders")
				  .add("page_no", pageNo)
				  .add("page_size", pageSize);

			MovieRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);

			RequestWrapper.queryArray(context, request, "orders", ProductOrder.class, listener);
		}
	}

	/**
	 * 影院与城市
	 */
	public static class CinemaQuery {

		/**
		 * 城市的影院
		 */
		public static void queryCinemas(Context context, String cityId,
				IRespondListener<List<Cinema>> listener) {
			RequestParams params = new RequestParams();
			// Without a movie id only city_id is sent; the overload below adds movie_id under the
			// same cinema_list action to narrow the list.
			params.add("action", "cinema_list")
				  .add("city_id", cityId);

			MovieRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);

			RequestWrapper.queryArray(context, request, "cinemas", Cinema.class, listener);
		}

		/**
		 * 城市中上映该影片的影院
		 */
		public static void queryCinemas(Context context, String cityId, String movieId,
				IRespondListener<List<Cinema>> listener) {
			RequestParams params = new RequestParams();
			params.add("action", "cinema_list")
				  .add("city_id", cityId)
				  .add("movie_id", movieId);

			MovieRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);

			RequestWrapper.queryArray(context, request, "cinemas", Cinema.class, listener);
		}

		/**
		 * 城市列表
		 */
		public static void queryCities(Context context, IRespondListener<List<City>> listener) {
			RequestParams params = new RequestParams();
			// Sends nothing but the action; the cities are read from the cities field.
			params.add("action", "city_list");

			MovieRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);

			RequestWrapper.queryArray(context, request, "cities", City.class, listener);
		}
	}

	/**
	 * 影片与场次
	 */
	public static class MovieQuery {

		/**
		 * 城市中正在上映的影片
		 */
		public static void queryMovieInCity(Context context, String cityId,
				IRespondListener<List<Movie>> listener) {
			RequestParams params = new RequestParams();
			// movie_showing is not among RequestCacheManager's cacheable actions, unlike
			// movie_coming below.
			params.add("action", "movie_showing")
				  .add("city_id", cityId);

			MovieRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);

			RequestWrapper.queryArray(context, request, "movies", Movie.class, listener);
		}

		/**
		 * 城市中即将上映的影片（可缓存）
		 */
		public static void queryComming(Context context, String cityId,
				IRespondListener<List<Movie>> listener) {
			RequestParams params = new RequestParams();
			// movie_coming is listed in RequestCacheManager with a five-minute period, making this
			// the only call in this class whose action that manager treats as cacheable.
			params.add("action", "movie_coming")
				  .add("city_id", cityId);

			MovieRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);

			RequestWrapper.queryArray(context, request, "movies", Movie.class, listener);
		}

		/**
		 * 影片在影院某天的场次
		 * @param planDate	日期，yyyy-MM-dd
		 */
		public static void queryPlans(Context context, String movieId, String cinemaId,
				String planDate, IRespondListener<MoviePlan> listener) {
			RequestParams params = new RequestParams();
			// planDate is sent as yyyy-MM-dd text. The reply is a single MoviePlan rather than a
			// list, so the day's plans sit inside its planInfo.
			params.add("action", "movie_plans")
				  .add("movie_id", movieId)
				  .add("cinema_id", cinemaId)
				  .add("plan_date", planDate);

			MovieRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);

			RequestWrapper.queryObject(context, request, "", MoviePlan.class, listener);
		}

		/**
		 * 影院上映的影片
		 */
		public static void queryMoviesInCinema(Context context, String cinemaId,
				IRespondListener<List<Movie>> listener) {
			RequestParams params = new RequestParams();
			// Uses the cinema_movies action and reads the same movies field as the city-based
			// movie queries.
			params.add("action", "cinema_movies")
				  .add("cinema_id", cinemaId);

			MovieRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);

			RequestWrapper.queryArray(context, request, "movies", Movie.class, listener);
		}
	}
}
