/*
 * Resolves resource ids by name and type in the app's own package; getIdentifier returns 0 when
 * nothing matches, and the callers use that id without a check.
 */
package com.dornebex.util;

import android.content.Context;

/**
 * 按名称取应用包内的资源ID
 */
public final class ResourceUtil {

	public static int getLayoutId(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getStyleId(Context context, String name) {
		return getIdentifier(context, name, "style");
	}

	public static int getStringId(Context context, String name) {
		return getIdentifier(context, name, "string");
	}

	private static int getIdentifier(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
