package com.dornebex.util;

public final class UrlEncodeUtil {

	/**
	 * 每个值URL编码后以","连接
	 */
	public static String getURLEncoded(String[] values) {
		// Example: {"a b", null} gives "a+b,", because null encodes to ""; an empty array gives
		// "".
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(Utils.toURLEncoded(values[i]));
		}
		return sb.toString();
	}
}
