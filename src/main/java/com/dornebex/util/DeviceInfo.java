/*
 * Process-wide static holder shared across the SDK. initSdk fills the ids and the device and
 * version fields, ThirdSDK sets userId on login, and SDKEntry.logOut clears it. SdkCore reads
 * hasForceUpdate and url for the forced update dialog.
 */
package com.dornebex.util;

/**
 * 设备、游戏及初始化返回的配置信息
 */
public final class DeviceInfo {
	public static String appId;
	public static String gameId;
	public static String channelId;
	public static String userId;
	public static String deviceId;
	public static String version;
	public static String model;
	public static String sdkVersion;
	public static boolean tp;
	public static boolean thirdLogin;
	public static boolean thirdPay;
	public static boolean phoneRegister;
	public static String kfQq;
	public static String kfWeixin;
	public static String kfTime;
	public static String kfQqun;
	public static String lbTitle;
	public static String lbContent;
	public static String url;
	public static String md5;
	public static boolean hasForceUpdate;
}
