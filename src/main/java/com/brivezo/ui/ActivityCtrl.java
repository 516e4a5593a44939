/*
 * Static navigation helpers: each builds an explicit Intent for one screen, attaches its payload
 * under a string key (mostly "extra_data") and starts it from the given Context. No helper adds
 * FLAG_ACTIVITY_NEW_TASK, so ctx should be an Activity context. The product-order result screens
 * set FLAG_ACTIVITY_SINGLE_TOP, so an instance already on top of the stack is reused instead of
 * stacked again. Keys are literals here, except the one for ActivityCinemas, which uses that
 * class's constant.
 */
package com.brivezo.ui;

import android.content.Context;
import android.content.Intent;

import com.brivezo.model.Cinema;
import com.brivezo.model.MemberCard;
import com.brivezo.model.Privilege;
import com.brivezo.model.ProductOrder;
import com.brivezo.model.TicketOrder;
import com.brivezo.model.data.ChooseSeatExtra;
import com.brivezo.model.data.ExtraDataHelper;
import com.brivezo.model.data.PayOrderExtra;
import com.brivezo.model.movie.Movie;
import com.brivezo.ui.product.ActivityCinemaProducts;
import com.brivezo.ui.product.ActivityPayProductOrder;
import com.brivezo.ui.product.ActivityProcessProductOrderSuccess;
import com.brivezo.ui.product.ActivityProductOrderDetail;
import com.brivezo.ui.product.ActivityProductOrderFailure;
import com.brivezo.ui.product.ActivityProductOrderSuccess;

public final class ActivityCtrl {

	/**
	 * 去该Activity
	 * 
	 * @param ctx
	 * @param cls
	 */
	public static void gotoSimple(Context ctx, Class<?> cls) {
		// Adds no extras; ActivityCinemas uses it to open city selection from its list footer.
		ctx.startActivity(new Intent(ctx, cls));
	}

	/**
	 * 跳转到WebView界面
	 * 
	 * @param ctx
	 * @param title
	 * @param url
	 */
	public static void gotoWebView(Context ctx, String title, String url) {
		Intent intent = new Intent(ctx, ActivityWebView.class);
		intent.putExtra("extra_title", title);
		intent.putExtra("extra_url", url);
		ctx.startActivity(intent);
	}
	
	public static void gotoMemberCard(Context ctx, MemberCard card) {
		Intent intent= new Intent(ctx, ActivityMemberCardDetail.class);
		intent.putExtra("extra_data", card);
		ctx.startActivity(intent);
	}

	/**
	 * 跳转到影片影院购票列表界面，需要传入影片参数。
	 * 
	 * @param ctx
	 * @param movie
	 */
	public static void gotoMovieCinemas(Context ctx, Movie movie) {
		Intent intent = new Intent(ctx, ActivityCinemas.class);
		// Only the movie is passed, never EXTRA_CHOOSE_CINEMA, so the cinema list opens in browse
		// mode and a tap there leads to gotoPlans.
		intent.putExtra(ActivityCinemas.EXTRA_MOVIE, movie);
		ctx.startActivity(intent);
	}
	
	/**
	 * 去电影详情
	 * 
	 * @param ctx
	 * @param movie
	 */
	public static void gotoMovieDetail(Context ctx, Movie movie) {
		Intent intent = new Intent(ctx, ActivityMovieDetail.class);
		intent.putExtra("extra_data", movie);
		ctx.startActivity(intent);
	}
	
	
	/**
	 * 跳转到支付订单界面
	 * 
	 * @param ctx
	 * @param order
	 */
	public static void gotoPayOrder(Context ctx, TicketOrder order) {
		// Unlike the detail helpers, this converts the order to a PayOrderExtra first and sends
		// only that.
		PayOrderExtra extra = ExtraDataHelper.createPayOrderExtra(order);
		Intent intent = new Intent(ctx, ActivityPayOrder.class);
		intent.putExtra("extra_data", extra);
		ctx.startActivity(intent);
	}

	/**
	 * 跳转到订单详情
	 * 
	 * @param ctx
	 * @param order
	 */
	public static void gotoOrderDetail(Context ctx,  TicketOrder order) {
		Intent intent = new Intent(ctx, ActivityOrderDetail.class);
		// Here the TicketOrder itself is the payload, not a PayOrderExtra.
		intent.putExtra("extra_data", order);
		ctx.startActivity(intent);
	}

	/**
	 * 影院地图
	 * 
	 * @param ctx
	 * @param cinema
	 */
	public static void gotoCinemaMap(Context ctx, Cinema cinema) {
		Intent intent = new Intent(ctx, ActivityCinemaMap.class);
		intent.putExtra("extra_data", cinema);
		ctx.startActivity(intent);
	}
	
	public static void gotoCinemaMovies(Context ctx, Cinema cinema) {
		Intent intent = new Intent(ctx, ActivityCinemaMovie.class);
		intent.putExtra("extra_data", cinema);
		ctx.startActivity(intent);
	}
	
	public static void gotoPlans(Context ctx, Movie movie, Cinema cinema) {
		Intent intent = new Intent(ctx, ActivityMoviePlans.class);
		// Sends two payloads, the movie under "extra_data" and the cinema under "extra_cinema";
		// ActivityCinemas calls this when a movie was given.
		intent.putExtra("extra_data", movie);
		intent.putExtra("extra_cinema", cinema);
		ctx.startActivity(intent);
	}
	
	public static void gotoCinemaDetail(Context ctx, Cinema cinema) {
		// ActivityCinemas opens this when no movie was given.
		Intent intent = new Intent(ctx, ActivityCinemaDetail.class);
		intent.putExtra("extra_data", cinema);
		ctx.startActivity(intent);
	}
	
	public static void gotoChooseSeat(Context ctx, ChooseSeatExtra extra) {
		Intent intent = new Intent(ctx, ActivityChooseSeat.class);
		intent.putExtra("extra_data", extra);
		ctx.startActivity(intent);
	}
	
	public static void gotoPayByMembercard(Context ctx, PayOrderExtra extra) {
		Intent intent = new Intent(ctx, ActivityPayByMemberCard.class);
		intent.putExtra("extra_data", extra);
		ctx.startActivity(intent);
	}

	public static void gotoPayOrderSuccess(Context ctx, PayOrderExtra extra) {
		Intent intent = new Intent(ctx, ActivityPayOrderSuccess.class);
		intent.putExtra("extra_data", extra);
		ctx.startActivity(intent);
	}

	public static void gotoPrivilegeDetail(Context ctx, Privilege privilege) {
		Intent intent = new Intent(ctx, ActivityPrivilegeDetail.class);
		intent.putExtra("extra_data", privilege);
		ctx.startActivity(intent);
	}

	public static void gotoPayByMembercard(Context ctx, PayOrderExtra extraData, ProductOrder productOrder) {
		Intent intent = new Intent(ctx, ActivityPayByMemberCard.class);
		intent.putExtra("extra_data", extraData);
		// Same as the two-argument overload, plus the product order under its own key, so the
		// member-card screen receives both.
		intent.putExtra("extra_product_order", productOrder);
		ctx.startActivity(intent);
	}

	public static void gotoPayProductOrder(Context ctx, ProductOrder productOrder) {
		Intent intent = new Intent(ctx, ActivityPayProductOrder.class);
		intent.putExtra("extra_data", productOrder);
		ctx.startActivity(intent);
	}

	public static void gotoProcessProductSuccess(Context ctx, ProductOrder productOrder) {
		Intent intent = new Intent(ctx, ActivityProcessProductOrderSuccess.class);
		if (productOrder != null) {
			// The status is set on the caller's own object before it is attached, and only when an
			// order was passed; a null order is still put as the extra.
			productOrder.setOrderStatus("3");
		}
		intent.putExtra("extra_data", productOrder);
		// setFlags replaces any earlier flags rather than adding to them; single-top reuses an
		// instance of this screen already on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		ctx.startActivity(intent);
	}

	public static void gotoProductOrderSuccess(Context ctx, ProductOrder productOrder) {
		Intent intent = new Intent(ctx, ActivityProductOrderSuccess.class);
		intent.putExtra("extra_data", productOrder);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		ctx.startActivity(intent);
	}

	/**
	 * Carries no payload at all.
	 */
	public static void gotoProductOrderFailure(Context ctx) {
		Intent intent = new Intent(ctx, ActivityProductOrderFailure.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		ctx.startActivity(intent);
	}

	public static void gotoProductOrderDetail(Context ctx, ProductOrder productOrder) {
		Intent intent = new Intent(ctx, ActivityProductOrderDetail.class);
		intent.putExtra("extra_data", productOrder);
		// No "extra_back_home" is put here; the three-argument overload adds it.
		ctx.startActivity(intent);
	}

	public static void gotoProductOrderDetail(Context ctx, ProductOrder productOrder, boolean backToHome) {
		Intent intent = new Intent(ctx, ActivityProductOrderDetail.class);
		// The boolean goes under its own key, next to the order.
		intent.putExtra("extra_back_home", backToHome);
		intent.putExtra("extra_data", productOrder);
		ctx.startActivity(intent);
	}

	public static void gotoCinemaProducts(Context ctx, Cinema cinema) {
		Intent intent = new Intent(ctx, ActivityCinemaProducts.class);
		intent.putExtra("extra_data", cinema);
		ctx.startActivity(intent);
	}
}
