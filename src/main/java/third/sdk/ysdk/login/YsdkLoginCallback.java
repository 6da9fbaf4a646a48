/*
 * Callback contract for one login attempt's outcome, with details in a string-keyed map.
 */
package third.sdk.ysdk.login;

import java.util.HashMap;

public interface YsdkLoginCallback {
    /**
     * params：成功时"info"为UserLoginRet，"errmsg"总是存在
     */
    void onLoginCallback(boolean success, HashMap<String, Object> params);
}
