/*
 * Shows a dialog after login that lets the user switch accounts, placed at horizontal center and
 * shifted up by 30% of the display height. Clicking the switch view logs out of YSDK, closes the
 * dialog, cancels the timer and starts a new login through the YsdkOperation given to the
 * three-argument constructor. If no click comes within three seconds, a timer thread closes the
 * dialog and reports the recorded login to ThirdSDK instead. The context must be an Activity, as
 * it is cast both for the window manager and for the login call.
 */
package third.sdk.ysdk.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.Timer;
import java.util.TimerTask;

import third.sdk.ThirdSDK;
import third.sdk.ysdk.sdk.YsdkOperation;
import com.dornebex.util.ResourceUtil;

public class SwitchDialog extends Dialog {
    private Context context;
    /**
     * Static, so the last onCreate of any instance decides which view this holds.
     */
    private static TextView switchUserView;
    private YsdkOperation yybsdk;
    /**
     * Cancelled on click so the three-second task does not also report the recorded login.
     */
    Timer timer;

    public SwitchDialog(Context context, int themeResId, YsdkOperation yybsdk) {
        super(context, themeResId);
        this.context = context;
        this.yybsdk = yybsdk;
    }

    public SwitchDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(context,"sh_ysdk_switch_account"));
        timer = new Timer();
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL);
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        WindowManager window = ((Activity) context).getWindowManager();
        Display d = window.getDefaultDisplay();
        // Negative y shifts the window up, e.g. a 2000-pixel-tall display gives y = -600.
        lp.y = -(int) (d.getHeight() * 0.3);
        dialogWindow.setAttributes(lp);

        final UserLoginRet ret = new UserLoginRet();
        // Fills ret with the saved login record, which the timer task later reports.
        YSDKApi.getLoginRecord(ret);
        switchUserView = findViewById(ResourceUtil.getId(context, "tv_swtich_user"));
        switchUserView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YSDKApi.logout();
                dismiss();
                if (timer != null) {
                    timer.cancel();
                }
                yybsdk.ysdkLogin((Activity) context, "");
            }
        });

        // Without a user switch within 3 seconds, finish login with the recorded account
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer threads have no Looper; prepare lets UI work posted from this thread run,
                // and quitSafely lets loop run what is already posted and return, freeing this
                // timer thread.
                Looper.prepare();
                dismiss();
                // A platform string containing "android" reports success and any other reports
                // failure, both with the same record.
                if (!ret.pf.contains("android")) {
                    ThirdSDK.getInstance().onLoginFinished(false, ret);
                } else {
                    ThirdSDK.getInstance().onLoginFinished(true, ret);
                }
                Looper.myLooper().quitSafely();
                Looper.loop();

            }
        }, 3000);
    }
}
