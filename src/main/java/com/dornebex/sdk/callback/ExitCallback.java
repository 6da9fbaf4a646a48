/*
 * Result of the exit dialog that SDKEntry.exitGame shows.
 */
package com.dornebex.sdk.callback;

public interface ExitCallback {
	/**
	 * true时游戏需自行关闭，false时无需处理
	 */
	void onExit(boolean judge);
}
