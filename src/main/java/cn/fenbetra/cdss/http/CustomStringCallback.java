/*
 * Wraps OkGo's string callback so that subclasses get the response body along with a new Gson. It
 * also closes an optional dialog when the request finishes.
 */
package cn.fenbetra.cdss.http;

import android.app.Dialog;

import com.google.gson.Gson;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

public abstract class CustomStringCallback extends StringCallback {
    private Dialog dialog;

    public CustomStringCallback() {
    }


    public CustomStringCallback(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(Response<String> response) {
        Gson gson = new Gson();
        onSuccessString(gson, response.body());
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // The dialog is null when the no-argument constructor was used; the isShowing check avoids
        // dismissing a dialog that is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }

    public abstract void onSuccessString(Gson gson, String s);
}
