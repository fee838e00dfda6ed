/* Stand-in for OkGo 3's GetRequest: parameters go into the query. */
package com.lzy.okgo.request;

import okhttp3.HttpUrl;

public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request buildRequest() {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (String[] p : params) builder.addQueryParameter(p[0], p[1]);
        return new okhttp3.Request.Builder().url(builder.build()).tag(tag).get().build();
    }
}
