/*
 * Application object that, on process start, reads switches and resource settings into static
 * fields and sets up the shared image loader. The rest of the app reads those statics and stores
 * the chosen city in Preferences. The public refresh flags are plain static booleans that callers
 * set and clear themselves to ask lists to reload. sInited is set only by initOnLoading.
 */
package com.brivezo.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.brivezo.core.Configurators;
import com.brivezo.core.Preferences;
import com.brivezo.core.UserManager;
import com.brivezo.lib.special.movie.R;
import com.brivezo.model.City;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * 应用：全局配置、选择的城市、各列表的刷新标志
 */
public class MovieApp extends Application {

	/**
	 * Preference keys for the selected city. setSelectedCity always writes the id and the name
	 * together.
	 */
	private static final String KEY_CITY_ID = "selected_city_id";
	private static final String KEY_CITY_NAME = "selected_city_name";

	/**
	 * Set in onCreate, before any activity starts.
	 */
	public static MovieApp sInstance;

	/** 列表图片的默认显示参数 */
	public static DisplayImageOptions sDisplayOptionsForAdapter;

	/** 服务器地址（res/values/config.xml的server_url） */
	public static String sServerBuyMember;
	/** 客服电话 */
	public static String sServiceTel;
	/** 微信支付的AppId */
	public static String sWXPayAppId;
	/** 银联支付测试环境 */
	public static boolean sUnionTestMode;
	/** 卖品支付是否支持优惠券 */
	public static boolean sSupportCoupon;
	/** 绑定会员卡时是否需要选择影城 */
	public static boolean sNeedCinemaWhenBindMembercard;

	/** 城市改变后刷新城市影城列表 */
	public static boolean sRefreshCinemaInCity;
	/** 城市改变后刷新影片的影城列表 */
	public static boolean sRefreshCinemaForMovie;
	/** 城市改变后刷新卖品影城列表 */
	public static boolean sRefreshCinemaForProduct;
	/** 城市改变后刷新正在上映的影片 */
	public static boolean sRefreshMovieInCity;
	/** 刷新影票订单列表 */
	public static boolean sRefreshOrderList;
	/** 刷新卖品订单列表 */
	public static boolean sRefreshProductOrderList;
	/** 刷新绑定的会员卡列表 */
	public static boolean sRefreshMembercardList;

	private static boolean sInited;

	@Override
	public void onCreate() {
		super.onCreate();
		// init must run before initImageLoader, because the loader setup reads
		// Configurators.isDebuggable, which init fills.
		sInstance = this;
		init(this);
		initImageLoader(this);
	}

	/**
	 * 读取应用配置
	 */
	public static void init(Context context) {
		// Configurators is filled first, so its switches are ready for whatever reads them next.
		Configurators.init(context);

		Resources res = context.getResources();
		// These values come from resources, so they can change per resource set without code
		// changes.
		sServerBuyMember = res.getString(R.string.server_url);
		sServiceTel = res.getString(R.string.app_service_tel);
		sWXPayAppId = res.getString(R.string.app_wxpay_app_id);
		sUnionTestMode = res.getBoolean(R.bool.app_union_test_mode);
		sSupportCoupon = res.getBoolean(R.bool.app_support_coupon);
		sNeedCinemaWhenBindMembercard = res.getBoolean(R.bool.app_need_cinema_when_bind_membercard);
	}

	/**
	 * 启动页的一次性初始化
	 * @param activity		启动页
	 * @param showSplash	是否显示了启动画面
	 */
	public static void initOnLoading(Activity activity, boolean showSplash) {
		sInited = true;
	}

	/** 应用启动时初始化图片加载（带磁盘缓存）；拒绝存储权限时启动页再换成不带磁盘缓存的配置 */
	private static void initImageLoader(Context context) {
		// LIFO processing loads the newest requests first, so images just scrolled into view come
		// before older ones. The memory cache is a sixth of the heap limit: a 192 MB limit gives
		// 32 MB.
		DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc().resetViewBeforeLoading().build();
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(displayImageOptions)
				.memoryCacheSize((int) (Runtime.getRuntime().maxMemory() / 6));
		if (Configurators.isDebuggable()) {
			config.enableLogging();
		}
		ImageLoader.getInstance().init(config.build());
		// The same options are kept in a static field so list rows can pass them explicitly.
		sDisplayOptionsForAdapter = displayImageOptions;
	}

	public static boolean isInited() {
		return sInited;
	}

	public static boolean isLogined() {
		return UserManager.isLogin();
	}

	/**
	 * 是否已选择城市
	 */
	public static boolean isSelectedCity() {
		// A missing (null) or empty id both mean no city is selected.
		return !TextUtils.isEmpty(getSelectedCityId());
	}

	public static String getSelectedCityId() {
		return Preferences.get(KEY_CITY_ID, null);
	}

	public static String getSelectedCityName() {
		return Preferences.get(KEY_CITY_NAME, null);
	}

	/**
	 * 保存选择的城市
	 */
	public static void setSelectedCity(City city) {
		// city must not be null; its id and name are stored under separate keys.
		Preferences.put(KEY_CITY_ID, city.getCityId());
		Preferences.put(KEY_CITY_NAME, city.getCityName());
	}
}
