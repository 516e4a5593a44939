/*
 * Keeps the logged-in user's name, token and last trade phone as preference strings. Being logged
 * in means only that a non-empty token is stored: login writes it and logout clears it. checkLogin
 * sends a logged-out user to the login screen.
 */
package com.brivezo.core;

import android.content.Context;
import android.text.TextUtils;

import com.brivezo.app.ActivityController;

/**
 * 登录用户：用户名（手机号）、登录凭证、最后交易手机号，保存在{@link Preferences}中
 */
public class UserManager {

	private static final String KEY_USER_NAME = "user_name";
	private static final String KEY_TOKEN = "user_token";
	private static final String KEY_TRADE_PHONE = "user_last_trade_phone";

	/**
	 * 登录结果
	 */
	public interface IOnLoginListener {
		void onLoginFinished(boolean success);
	}

	/**
	 * 保存登录成功的用户
	 * @param userName	手机号
	 * @param token		登录凭证
	 */
	public static void login(String userName, String token) {
		Preferences.put(KEY_USER_NAME, userName);
		Preferences.put(KEY_TOKEN, token);
	}

	public static boolean isLogin() {
		// An empty-string token counts as logged out, the same as null.
		return !TextUtils.isEmpty(getToken());
	}

	/**
	 * 已登录返回true；未登录时打开登录界面并返回false
	 */
	public static boolean checkLogin(Context context) {
		if (isLogin())
			return true;
		ActivityController.gotoActivityLogin(context);
		return false;
	}

	/**
	 * 退出登录
	 */
	public static void logout() {
		// Putting null removes each key, so isLogin turns false at once. The trade phone is kept,
		// so getLastTradePhone still returns it after logout.
		Preferences.put(KEY_TOKEN, null);
		Preferences.put(KEY_USER_NAME, null);
	}

	public static String getUserName() {
		return Preferences.get(KEY_USER_NAME, null);
	}

	public static String getToken() {
		return Preferences.get(KEY_TOKEN, null);
	}

	/**
	 * 最后交易的手机号，没有时为登录的手机号
	 */
	public static String getLastTradePhone() {
		String phone = Preferences.get(KEY_TRADE_PHONE, null);
		// With no saved trade phone this falls back to the login name, and after logout both can
		// be null.
		return TextUtils.isEmpty(phone) ? getUserName() : phone;
	}

	public static void saveTradePhone(String phone) {
		Preferences.put(KEY_TRADE_PHONE, phone);
	}
}
