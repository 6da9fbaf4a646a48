/*
 * Shows a real-name verification form and sends the entered name, the entered ID number and the
 * current user id to the "user/realname" endpoint. When the server answers with ret 0, the dialog
 * closes itself through DialogManager. The constructor builds the dialog, shows it and pushes it
 * onto the manager's stack, so creating the object is enough to display it. The Presenter created
 * here sends the request, and its loading dialog is closed through dismissProgressDialog, which
 * goes to the dialog shared in Logger.
 */
package com.dornebex.certification;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.dornebex.dialog2.DialogManager;
import com.dornebex.http.HttpRequest;
import com.dornebex.net.DialogView;
import com.dornebex.net.Logger;
import com.dornebex.net.Presenter;
import com.dornebex.util.DeviceInfo;
import com.dornebex.util.HttpUtil;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.ToastUtil;

/**
 * 实名认证
 */
public class CertificationDialog extends Dialog implements DialogView {
    private Context context;

    public CertificationDialog(Context context) {
        // Style, layout and view ids are looked up by name at runtime, so these resources must
        // exist in the app package under exactly these names; a failed lookup yields id 0.
        super(context, ResourceUtil.getStyleId(context, "sh_dialog"));
        this.context = context;
        setContentView(ResourceUtil.getLayoutId(context, "sh_certification_dialog"));
        final EditText nameEdit = findViewById(ResourceUtil.getId(context, "sh_realname_et"));
        final EditText idEdit = findViewById(ResourceUtil.getId(context, "sh_idcard_et"));
        // Every response shows the server message as a toast, and only ret 0 removes the dialog;
        // any other code leaves the form open for another try.
        final Presenter presenter = new Presenter(this) {
            @Override
            public void onResponseAsyncTaskRender(String requestId, int ret, String msg) {
                showToast(msg);
                if (ret == 0) {
                    DialogManager.getInstance().dismissDialogView(CertificationDialog.this);
                }
            }
        };
        findViewById(ResourceUtil.getId(context, "sh_certification_submit_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new request is built on each click, and the fields are read at click time, so
                // empty fields are sent as empty strings.
                HttpRequest request = new HttpRequest();
                request.setBaseUrl(HttpUtil.baseUrl);
                request.setAPIPath("user/realname");
                request.setRequestID("user/realname");
                request.addRequestFormParam("uid", DeviceInfo.userId);
                request.addRequestFormParam("name", nameEdit.getText().toString());
                request.addRequestFormParam("id_number", idEdit.getText().toString());
                // The non-empty tag "realname" makes Presenter show a loading dialog before the
                // request is committed.
                presenter.sendRequest("realname", request);
            }
        });
        show();
        DialogManager.getInstance().pushOneDialogView(this);
    }

    @Override
    public void dismissDiglogView() {
        dismiss();
    }

    @Override
    public Context getViewContext() {
        return context;
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.show(context, msg);
    }

    @Override
    public void dismissProgressDialog() {
        Logger.dismiss();
    }
}
