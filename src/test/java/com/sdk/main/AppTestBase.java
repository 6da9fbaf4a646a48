/*
 * Base for the Robolectric tests: before each one it resets the SdkServer records, YSDK and the
 * static user id, then launches the app as a launcher would. Setup finishes only once init has
 * reached the server, the loading dialog has closed and the splash time has passed, so tests start
 * on a settled MainActivity. Subclasses then act through click and check outcomes with until,
 * showingDialog and toast. first is the launched FristActivity and main is the MainActivity it
 * starts.
 */
package com.sdk.main;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.dornebex.net.Logger;
import com.dornebex.sdk.callback.InitCallback;
import com.dornebex.sdk.callback.PayCallback;
import com.dornebex.util.DeviceInfo;
import com.tencent.ysdk.api.YSDKApi;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

/** Starts the app as the launcher does, against the SDK server stand-in, with no YSDK account signed in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected SdkServer server;
    protected Activity first;
    protected MainActivity main;

    @Before
    public void startApp() throws Exception {
        server = SdkServer.start();
        // Clearing before launch keeps only this test's requests in received and hits.
        server.received.clear();
        server.hits.clear();
        System.clearProperty("forceUpdateUrl");
        YSDKApi.logout();
        // Each test starts signed out and with payments not completing, so tests that need a paid
        // order call setPaysForTest(true) themselves.
        YSDKApi.setPaysForTest(false);
        DeviceInfo.userId = null;
        first = Robolectric.buildActivity(FristActivity.class).setup().get();
        // MainActivity is built from the intent that FristActivity started, so it gets whatever
        // that intent carries.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(first).getNextStartedActivity()).setup().get();
        // Init counts as done once the server has seen sdk/init and the loading dialog has closed.
        until(() -> server.received.containsKey("sdk/init") && !Logger.dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500)); // the splash closes
    }

    /** Runs the main looper, its clock going with real time, until the condition holds. */
    protected static void until(BooleanSupplier condition) throws InterruptedException {
        // Up to 100 rounds of 50 ms looper time plus a 50 ms sleep give background threads about 5
        // s of real time before the test fails.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            // The sleep lets HTTP threads progress, since idleFor only runs main-looper work.
            Thread.sleep(50);
        }
        fail("timed out");
    }

    protected static Dialog showingDialog() {
        Dialog showing = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Keeps the last dialog in shown order that is still showing. The result is null when
            // none is showing.
            if (dialog.isShowing()) {
                showing = dialog;
            }
        }
        return showing;
    }

    protected int id(String name) {
        return main.getResources().getIdentifier(name, "id", main.getPackageName());
    }

    /** Clicks the view of that id name in the dialog showing, or else in the activity. */
    protected void click(String idName) {
        int id = id(idName);
        Dialog dialog = showingDialog();
        // Falls back to the activity when no dialog is showing or the dialog lacks that id. If
        // neither has the view, performClick throws NullPointerException.
        View view = dialog != null && dialog.findViewById(id) != null ? dialog.findViewById(id) : main.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String toast() {
        // valueOf turns an absent toast into the text "null", so callers can use equals and
        // startsWith without a null check.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    protected static InitCallback initRecorder(List<String> results) {
        return new InitCallback() {
            public void onInitSuccess(int code, String msg) { results.add("success " + code); }
            public void onInitFailed(int code, String msg) { results.add("failed " + code); }
            public void onInitError(String result) { results.add("error " + result); }
        };
    }

    protected static PayCallback payRecorder(List<String> results) {
        return new PayCallback() {
            public void onPaySuccess(int code, String msg) { results.add("success " + code); }
            public void onPayFailed(int code, String msg) { results.add("failed " + code + " " + msg); }
            public void onPayError(String msg) { results.add("error " + msg); }
        };
    }

    protected String login() throws InterruptedException {
        click("login_btn");
        click("sh_wechat_login_btn");
        until(() -> toast().startsWith("LoginSuccessed:uid="));
        // Returns the uid that follows the success prefix of the toast.
        return toast().substring("LoginSuccessed:uid=".length());
    }
}
