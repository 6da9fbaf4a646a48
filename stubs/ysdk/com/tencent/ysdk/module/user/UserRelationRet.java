/*
 * Stand-in for Tencent's YSDK (sign-in and billing), which no reachable registry serves: only the
 * members that this project calls, enough for its code to run.
 */
package com.tencent.ysdk.module.user;

public class UserRelationRet {
}
