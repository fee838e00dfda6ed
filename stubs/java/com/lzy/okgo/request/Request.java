/* Stand-in for OkGo 3's request builder base: url, tag, parameters, and execute on okhttp3. */
package com.lzy.okgo.request;

import android.os.Handler;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;

public abstract class Request<T, R extends Request> {
    protected final String url;
    protected Object tag;
    protected final List<String[]> params = new ArrayList<>();

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        params.add(new String[]{key, value});
        return (R) this;
    }

    protected abstract okhttp3.Request buildRequest();

    @SuppressWarnings("unchecked")
    public void execute(AbsCallback<?> anyCallback) {
        final AbsCallback<Object> callback = (AbsCallback<Object>) anyCallback;
        final Handler delivery = OkGo.getInstance().getDelivery();
        final okhttp3.Request request;
        try {
            request = buildRequest();
        } catch (RuntimeException e) {
            deliver(delivery, callback, null, -1, e);
            return;
        }
        delivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // An I/O failure goes straight to onError here, while OkGo by default retries a
                // timed-out call up to three times first.
                deliver(delivery, callback, null, -1, e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                int code = response.code();
                try {
                    if (code == 404 || code >= 500) {
                        deliver(delivery, callback, null, code, new IOException("HTTP " + code + " " + request.url()));
                    } else {
                        deliver(delivery, callback, callback.convertResponse(response), code, null);
                    }
                } catch (Exception e) {
                    deliver(delivery, callback, null, code, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliver(Handler delivery, final AbsCallback<Object> callback, Object body, int code, Throwable error) {
        final Response<Object> response = new Response<>(body, code, error);
        delivery.post(new Runnable() {
            @Override
            public void run() {
                if (response.isSuccessful()) callback.onSuccess(response);
                else callback.onError(response);
                callback.onFinish();
            }
        });
    }
}
