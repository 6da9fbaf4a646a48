/*
 * Logging gated by the debug flag under the tag "SHLog", plus one shared slot for the current
 * loading dialog, which Presenter and RequestCallback fill and dismiss() closes.
 */
package com.dornebex.net;

import android.app.Dialog;
import android.util.Log;

/**
 * SDK日志，initSdk的debug为true时才输出；同时持有「加载中」弹窗
 */
public final class Logger {
    private static final String TAG = "SHLog";
    public static boolean debug = false;
    public static Dialog dialog;

    public static void i(String msg) {
        if (debug) {
            // "" + msg turns a null message into the text "null" before it reaches Log.
            Log.i(TAG, "" + msg);
        }
    }

    public static void d(String msg) {
        if (debug) {
            Log.d(TAG, "" + msg);
        }
    }

    public static void e(String msg) {
        if (debug) {
            Log.e(TAG, "" + msg);
        }
    }

    /**
     * 关闭「加载中」弹窗
     */
    public static void dismiss() {
        // Only the most recently stored dialog can be closed from here, because each new loading
        // dialog replaces the reference.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
