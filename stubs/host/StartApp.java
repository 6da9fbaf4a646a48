/*
 * The start: does the host's part for this app under Robolectric and no more. It starts the SDK
 * server stand-in, launches FristActivity, follows its intent to MainActivity, then for each id name
 * in -Dtaps=a,b,c clicks that view in the dialog showing (or the activity; "back" presses the back
 * key, "wait" lets 3.5 s pass, as for the switch-account dialog's 3 seconds), lets the main looper and
 * the background requests finish, and prints what the screen shows.
 *   mvn -q test -Dtest=StartApp -Dtaps=login_btn,sh_wechat_login_btn
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sdk.main.FristActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        SdkServer.start();
        Activity first = Robolectric.buildActivity(FristActivity.class).setup().get();
        Intent next = shadowOf(first).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        settle(4000);
        show("start", main);
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (tap.isEmpty()) {
                continue;
            }
            if (tap.equals("wait")) {
                settle(3500);
            } else if (tap.equals("back")) {
                main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else {
                int id = main.getResources().getIdentifier(tap, "id", main.getPackageName());
                Dialog dialog = showingDialog();
                View view = dialog != null && dialog.findViewById(id) != null ? dialog.findViewById(id) : main.findViewById(id);
                if (view == null) {
                    System.out.println("== no view " + tap + " on the screen");
                    continue;
                }
                view.performClick();
            }
            settle(1500);
            show(tap, main);
        }
    }

    /** Lets posted work, timers and background requests run, advancing the looper's clock with real time. */
    private static void settle(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 100; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static Dialog showingDialog() {
        Dialog showing = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                showing = dialog;
            }
        }
        return showing;
    }

    private static void show(String step, Activity main) {
        System.out.println("== after " + step);
        System.out.println("screen: " + main.getClass().getSimpleName() + " " + texts(main.getWindow().getDecorView()));
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        Dialog dialog = showingDialog();
        System.out.println("dialog: " + (dialog == null ? "none" : dialog.getClass().getSimpleName() + " " + texts(dialog.getWindow().getDecorView())));
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            return text.length() > 0 ? "[" + text + "]" : "[" + ((TextView) view).getHint() + "]";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
