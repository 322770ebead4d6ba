package com.obderio.mobile.util;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * Small checks and money arithmetic.
 */
public class Util {

	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * True for a mainland mobile number: 11 digits starting with 13 to 19.
	 */
	public static boolean isPhone(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}

	/**
	 * Rounds to two decimals, halves up: 2.345 gives 2.35.
	 */
	public static double rounding(double value) {
		return new BigDecimal(Double.toString(value)).setScale(2,
				BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * a - b in exact decimals: sub(0.3, 0.1) gives 0.2, not 0.19999999999999998.
	 */
	public static double sub(double a, double b) {
		return new BigDecimal(Double.toString(a)).subtract(
				new BigDecimal(Double.toString(b))).doubleValue();
	}
}
