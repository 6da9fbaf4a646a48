/*
 * Logout notification; SDKEntry.logOut calls onLogoutSuccess after clearing the user id.
 */
package com.dornebex.sdk.callback;

public interface LogoutCallback {
	void onLogoutSuccess();

	void onLogoutFailed();
}
