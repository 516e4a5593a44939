/*
 * Converts numbers to and from text: parsing falls back to 0, and formatting drops the decimals of
 * whole numbers.
 */
package com.brivezo.util;

import java.math.BigDecimal;

/**
 * 数字工具。
 */
public final class NumberUtil {

	private NumberUtil() {
	}

	/**
	 * 文本转为double；空或无法解析时为0。
	 */
	public static double convert2Double(String text) {
		if (text == null) {
			return 0;
		}
		try {
			// Surrounding spaces are trimmed, so " 12.5 " parses as 12.5.
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 四舍五入到scale位小数；整数不带小数位。例如 (35.0, 2) 得到 "35"，(35.5, 2) 得到 "35.50"。
	 */
	public static String format2Integer(double value, int scale) {
		// BigDecimal.valueOf goes through the double's decimal text, so 35.555 at scale 2 rounds
		// half up to 35.56.
		BigDecimal rounded = BigDecimal.valueOf(value).setScale(scale, BigDecimal.ROUND_HALF_UP);
		// Zero is caught on its own and always gives "0", and a value whose trailing zeros strip
		// to no decimals, such as 35.00 or 3500.00, prints as a whole number.
		if (rounded.signum() == 0 || rounded.stripTrailingZeros().scale() <= 0) {
			return rounded.setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
		}
		return rounded.toPlainString();
	}
}
