package com.velrotor.appstore.utils;

import java.io.Serializable;

public class StringUtils implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Checks if a String is whitespace, empty ("") or null.
	 * 
	 * <pre>
	 * StringUtils.isBlank(null)      = true
	 * StringUtils.isBlank(&quot;&quot;)        = true
	 * StringUtils.isBlank(&quot; &quot;)       = true
	 * StringUtils.isBlank(&quot;bob&quot;)     = false
	 * StringUtils.isBlank(&quot;  bob  &quot;) = false
	 * </pre>
	 * 
	 * @param str
	 *            the String to check, may be null
	 * @return <code>true</code> if the String is null, empty or whitespace
	 */
	public static boolean isBlank(String str) {
		// trim() strips every char up to U+0020, so control characters alone also count as blank.
		return (str == null || str.trim().length() == 0);
	}

	/**
	 * 判断字符串是否非空
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	/**
	 * 吧String类型转成int类型,假如字符串是空就用默认值
	 * 
	 * @param str
	 *            要转的字符串
	 * @param defaultVal
	 *            默认值(当字符串为空时就默认为这个值)
	 * @return int
	 */
	public static int toInt(String str, int defaultVal) {
		// Only blank input falls back to the default; "abc" throws NumberFormatException.
		// Integer.valueOf does not trim, so " 42" throws too.
		return (isBlank(str)) ? defaultVal : Integer.valueOf(str);
	}

	/**
	 * 吧String类型转成double类型,假如字符串是空就用默认值
	 * 
	 * @param str
	 *            要转的字符串
	 * @param defaultVal
	 *            默认值(当字符串为空时就默认为这个值)
	 * @return double
	 */
	public static double toDouble(String str, double defaultVal) {
		// Double.valueOf ignores surrounding whitespace, so " 4.2 " yields 4.2, unlike toInt.
		return (isBlank(str)) ? defaultVal : Double.valueOf(str);
	}
	/**
	 * 吧String类型转成float类型,假如字符串是空就用默认值
	 * 
	 * @param str
	 *            要转的字符串
	 * @param defaultVal
	 *            默认值(当字符串为空时就默认为这个值)
	 * @return float
	 */
	public static float toFloat(String str, float defaultVal) {
		return (isBlank(str)) ? defaultVal : Float.valueOf(str);
	}
}
