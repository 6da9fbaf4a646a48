/*
 * Methods a dialog provides so that a Presenter can reach its Context, show toasts and close it or
 * its loading dialog.
 */
package com.dornebex.net;

import android.content.Context;

/**
 * DialogManager栈中的弹窗，Presenter的视图
 */
public interface DialogView {
    void dismissDiglogView();

    Context getViewContext();

    void showToast(String msg);

    void dismissProgressDialog();
}
