/*
 * Stand-in for OkGo 3's callback base: convertResponse runs on the network thread, the rest on the
 * main thread in OkGo's order: onStart, progress, onSuccess or onError, then always onFinish.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

public abstract class AbsCallback<T> {

    public void onStart() {
    }

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
        if (response.getException() != null) response.getException().printStackTrace();
    }

    public void onFinish() {
    }

    public void uploadProgress(Progress progress) {
    }

    public void downloadProgress(Progress progress) {
    }

    /** Turns the HTTP response into the body handed to onSuccess; runs on the network thread. */
    public abstract T convertResponse(okhttp3.Response response) throws Exception;
}
