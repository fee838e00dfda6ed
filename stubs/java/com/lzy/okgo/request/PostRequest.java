/*
 * Stand-in for OkGo 3's PostRequest: a JSON body, a urlencoded form, or multipart/form-data once a
 * file is added; with nothing added, an empty form.
 */
package com.lzy.okgo.request;

import org.json.JSONObject;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * An upJson body wins over any files and fields, which are then not sent; once a file is added,
 * the fields become multipart text parts and each file's MIME type is guessed from its name, with
 * application/octet-stream when none is found.
 */
public class PostRequest<T> extends Request<T, PostRequest<T>> {
    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");
    private String json;
    private final List<Object[]> files = new ArrayList<>();

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> upJson(String json) {
        this.json = json;
        return this;
    }

    public PostRequest<T> upJson(JSONObject json) {
        return upJson(json.toString());
    }

    public PostRequest<T> params(String key, File file) {
        return params(key, file, file.getName());
    }

    public PostRequest<T> params(String key, File file, String fileName) {
        files.add(new Object[]{key, file, fileName});
        return this;
    }

    public PostRequest<T> addFileParams(String key, List<File> fileList) {
        if (fileList != null) for (File file : fileList) params(key, file);
        return this;
    }

    @Override
    protected okhttp3.Request buildRequest() {
        RequestBody body;
        if (json != null) {
            body = RequestBody.create(JSON, json);
        } else if (!files.isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (String[] p : params) multipart.addFormDataPart(p[0], p[1]);
            for (Object[] f : files) {
                String name = (String) f[2];
                String mime = URLConnection.guessContentTypeFromName(name);
                multipart.addFormDataPart((String) f[0], name,
                        RequestBody.create(MediaType.parse(mime == null ? "application/octet-stream" : mime), (File) f[1]));
            }
            body = multipart.build();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (String[] p : params) form.add(p[0], p[1]);
            body = form.build();
        }
        return new okhttp3.Request.Builder().url(url).tag(tag).post(body).build();
    }
}
