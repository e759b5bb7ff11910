package com.fenrivan.regionmt.healthNews;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * 超过 length 个字符时截取前 length 个并加省略号
	 */
	public static String getSubString(String str, int length) {
		if (str == null) {
			return "";
		}
		if (str.length() <= length) {
			return str;
		}
		// e.g. length 12 on a 15-character title returns the first 12 characters plus "...".
		return str.substring(0, length) + "...";
	}
}
