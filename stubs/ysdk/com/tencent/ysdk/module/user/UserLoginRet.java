/*
 * Stand-in for Tencent's YSDK (sign-in and billing), which no reachable registry serves: only the
 * members that this project calls, enough for its code to run.
 */
package com.tencent.ysdk.module.user;

public class UserLoginRet {
    public int flag;
    public String pf = "";
    public String open_id = "";

    @Override
    public String toString() {
        return "UserLoginRet{flag=" + flag + ", pf=" + pf + ", open_id=" + open_id + "}";
    }
}
