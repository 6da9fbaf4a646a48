/*
 * Internal result channel that SdkCore implements and ThirdSDK reports to for the init and pay
 * stages.
 */
package com.third.base;

/**
 * SDK内部流程回调
 */
public interface SdkCallback {
	void onInitCallback(boolean success, String msg);

	void onPayInitCallback(boolean success, String msg);

	void onPayFinishCallback(boolean success, String msg);
}
