/*
 * Maps a login type code to a login implementation: only LOGIN_TYPE_WECHAT (1) gives one, a new
 * YsdkWechatLogin on each call.
 */
package third.sdk.ysdk.login;

public class YsdkLoginFactory {
    public static final int LOGIN_TYPE_WECHAT = 1;

    /**
     * 未知的登录类型返回null
     */
    public static YsdkBaseLogin createYsdkLogin(int customType) {
        if (customType == LOGIN_TYPE_WECHAT) {
            return new YsdkWechatLogin();
        }
        return null;
    }
}
