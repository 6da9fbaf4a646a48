/*
 * Base for login types: subclasses implement login and may keep the callback.
 */
package third.sdk.ysdk.login;

public abstract class YsdkBaseLogin {
    protected YsdkLoginCallback callback = null;

    public abstract void login(String desc, YsdkLoginCallback callback);
}
