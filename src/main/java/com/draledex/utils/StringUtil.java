package com.draledex.utils;

import com.draledex.common.KunKunInfo;

import java.text.Normalizer;

/**
 * String helpers. Resources are read through KunKunInfo's activity context, so it must be set.
 */
public class StringUtil {

	public static String getString(int resId) {
		return KunKunInfo.getInstance().getActivityContext().getString(resId);
	}

	@SuppressWarnings("deprecation")
	public static int getColor(int resId) {
		return KunKunInfo.getInstance().getActivityContext().getResources().getColor(resId);
	}

	public static boolean isNullOrEmpty(String value) {
		return value == null || value.length() == 0;
	}

	/**
	 * Strips accents for matching and sorting: "Tiếng Việt" gives "Tieng Viet", "đ" gives "d".
	 * Null gives "".
	 */
	public static String getEngStringFromUnicodeString(String value) {
		if (value == null) {
			return "";
		}
		String decomposed = Normalizer.normalize(value, Normalizer.Form.NFD);
		return decomposed.replaceAll("\\p{InCombiningDiacriticalMarks}+", "")
				.replace('\u0111', 'd').replace('\u0110', 'D');
	}

	/**
	 * Keeps the digits of a phone number and turns the country code 84 into the local leading 0:
	 * "+84 912-345-678" gives "0912345678". Null gives "".
	 */
	public static String validateAndConverPhoneStringToHeader0109(String phone) {
		if (phone == null) {
			return "";
		}
		String digits = phone.replaceAll("[^0-9]", "");
		if (digits.startsWith("84")) {
			digits = "0" + digits.substring(2);
		}
		return digits;
	}
}
