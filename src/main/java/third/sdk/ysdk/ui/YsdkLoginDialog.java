/*
 * Shows a dialog whose one button reports LOGIN_TYPE_WECHAT to the caller's callback. It neither
 * dismisses itself nor logs in, so both are left to that callback. The style, layout and button
 * are looked up by name through ResourceUtil at runtime, so those resource names must exist in the
 * app.
 */
package third.sdk.ysdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.dornebex.util.ResourceUtil;

import third.sdk.ysdk.login.YsdkLoginFactory;

/**
 * 选择登录方式：微信
 */
public class YsdkLoginDialog extends Dialog {

    public interface YsdkLoginDialogCallback {
        void loginType(int customType);
    }

    public YsdkLoginDialog(Activity activity, final YsdkLoginDialogCallback callback) {
        super(activity, ResourceUtil.getStyleId(activity, "sh_dialog"));
        setContentView(ResourceUtil.getLayoutId(activity, "sh_ysdk_login_dialog"));
        findViewById(ResourceUtil.getId(activity, "sh_wechat_login_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is not null-checked, so a null callback fails on the click rather
                // than at construction.
                callback.loginType(YsdkLoginFactory.LOGIN_TYPE_WECHAT);
            }
        });
    }
}
