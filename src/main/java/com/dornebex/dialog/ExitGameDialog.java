/*
 * Builds a confirm/cancel dialog from resources looked up by name, and separately posts a signed
 * device-info request. Builder.Create inflates the layout into a new dialog and stores it in the
 * static instance field. It then wires the two buttons to adapters that forward clicks to the
 * DialogInterface listeners set on the builder. Because instance and both buttons are static, each
 * Create call replaces the dialog that dialogDismiss and the adapters act on. The adapters call
 * the stored listeners directly, so both must be set before a button is tapped.
 * requestShowFloatView needs no dialog: it reads DeviceInfo fields, signs them and posts them
 * asynchronously.
 */
package com.dornebex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dornebex.floatingView.ProgressCallback;
import com.dornebex.forcedUpdate.DownloadInfo;
import com.dornebex.util.DeviceInfo;
import com.dornebex.util.HttpUtil;
import com.dornebex.util.Md5Util;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.Utils;

import java.util.HashMap;

/**
 * 提示弹窗
 */
public final class ExitGameDialog extends Dialog {
    private static Button confirmButton;
    private static Button cancelButton;
    /**
     * The last dialog built by Create, shared with the click adapters and dialogDismiss; it is
     * null until Create has run once.
     */
    static ExitGameDialog instance;

    public ExitGameDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        /**
         * Package-private so that PositiveClickListener and NegativeClickListener can read these
         * listeners at click time.
         */
        OnClickListener positiveListener;
        OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 确认按钮点击事件
         */
        public final Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        /**
         * 取消按钮点击事件
         */
        public final Builder setnegativeButton(DialogInterface.OnClickListener listener) {
            this.negativeListener = listener;
            return this;
        }
        /**
         * Dialog消失
         */
        public final void dialogDismiss(){
            // Dismisses whichever dialog Create built last, not necessarily one tied to this
            // builder.
            instance.dismiss();
        }

        public final ExitGameDialog Create() {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The style id is resolved by name at runtime through ResourceUtil, so it only has to
            // exist in the app's resources.
            instance = new ExitGameDialog(this.context, ResourceUtil.getStyleId(this.context, "sh_dialog"));
            // Inflated with no parent; the layout params come from addContentView below, which
            // makes the content wrap in both directions.
            View layout = inflater.inflate(ResourceUtil.getLayoutId(this.context, "sh_exit_game_dialog"), null);
            instance.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            DownloadInfo.isShowLogo(instance, context);
            // The lookups go through the dialog after its content is added; if the layout lacks an
            // id, that button stays null and its click wiring below is skipped.
            confirmButton = instance.findViewById(ResourceUtil.getId(this.context, "find_pwd_confirm_btn"));
            cancelButton = instance.findViewById(ResourceUtil.getId(this.context, "find_pwd_cancel_btn"));
            // set the confirm button
            if (confirmButton != null) {
                confirmButton.setOnClickListener(new PositiveClickListener(this));
            }
            // set the cancel button
            if (cancelButton != null) {
                cancelButton.setOnClickListener(new NegativeClickListener(this));
            }
            return instance;
        }

        public Builder() {}

        /**
         * Joins five URL-encoded DeviceInfo values with commas and appends an MD5 over that string
         * plus a fixed key. It Base64-encodes the result and posts it to "nav/lists", with model
         * and SDK version as separate params. The ProgressCallback gets its loading message from
         * string resources.
         */
        public static void requestShowFloatView(final Activity activity) {
            String code = Utils.toURLEncoded(DeviceInfo.gameId) + "," + Utils.toURLEncoded(DeviceInfo.channelId) + "," + Utils.toURLEncoded(DeviceInfo.userId) + "," +
                    Utils.toURLEncoded(DeviceInfo.deviceId) + "," + Utils.toURLEncoded(DeviceInfo.version);
            // 签名：参数串直接拼接签名密钥后取MD5
            String md5 = Md5Util.getMD5(code + "SIGN_KEY_PLACEHOLDER");
            // The signature becomes the sixth comma-separated field, following the five values it
            // covers.
            code += "," + md5;
            HashMap<String,String> params = new HashMap<String, String>();
            // Only the joined fields-plus-signature string is Base64-encoded; model and sdk_ver go
            // as plain URL-encoded values.
            params.put("param", Utils.getBase64(code));
            params.put("model", Utils.toURLEncoded(DeviceInfo.model));
            params.put("sdk_ver", Utils.toURLEncoded(DeviceInfo.sdkVersion));
            ProgressCallback callback = new ProgressCallback(null, activity.getString(ResourceUtil.getStringId(activity, "shsdk_login_ing")), activity);
            HttpUtil.doPostAsync(1, "nav/lists",params,callback);
        }
    }
}
