/*
 * Validates form input. Each check shows its own toast when the input fails and returns a boolean.
 * isPhoneEnable returns true for good input, while the isXxxEmpty and isPasswordLess checks return
 * true for bad input.
 */
package com.brivezo.util;

import android.content.Context;
import android.widget.EditText;

/**
 * 输入校验；校验不通过时自己提示。
 */
public final class VerifyUtil {

	private VerifyUtil() {
	}

	/**
	 * 手机号是否可用（1开头的11位数字）；不可用时提示。
	 */
	public static boolean isPhoneEnable(Context context, EditText phoneEdit) {
		// Trimmed, so spaces around the number do not fail the check.
		String phone = phoneEdit.getText().toString().trim();
		if (phone.length() == 0) {
			ToastUtil.showShort(context, "请输入手机号码");
			return false;
		}
		// matches must cover the whole text: "1" and ten more digits, 11 in all, so a 10- or
		// 12-digit number fails.
		if (!phone.matches("1\\d{10}")) {
			ToastUtil.showShort(context, "请输入正确的手机号码");
			return false;
		}
		return true;
	}

	/**
	 * 密码是否为空；为空时提示tip。
	 */
	public static boolean isPasswordEmpty(Context context, EditText passwordEdit, String tip) {
		// Not trimmed, so a password of spaces alone counts as not empty.
		if (passwordEdit.getText().length() == 0) {
			ToastUtil.showShort(context, tip);
			return true;
		}
		return false;
	}

	/**
	 * 是否有密码短于minLength位；有则提示。
	 */
	public static boolean isPasswordLess(Context context, int minLength, EditText... passwordEdits) {
		// Stops at the first short field, so only one toast is shown.
		for (EditText edit : passwordEdits) {
			if (edit.getText().length() < minLength) {
				ToastUtil.showShort(context, "密码长度不能少于" + minLength + "位");
				return true;
			}
		}
		return false;
	}

	/**
	 * 验证码是否为空；为空时提示。
	 */
	public static boolean isValidcodeEmpty(Context context, EditText validcodeEdit) {
		if (validcodeEdit.getText().toString().trim().length() == 0) {
			ToastUtil.showShort(context, "请输入验证码");
			return true;
		}
		return false;
	}
}
