/*
 * Holder for the logged-in user id handed to LoginCallback.onLoginSuccess.
 */
package com.dornebex.login;

/**
 * 登录结果，uid为YSDK账号的open_id
 */
public class LoginResult {
	private String uid;

	public LoginResult(String uid) {
		this.uid = uid;
	}

	public String getUid() {
		return uid;
	}
}
