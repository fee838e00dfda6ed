/*
 * Keeps one shared Gson instance behind synchronized static helpers that turn objects into JSON
 * text and parse JSON text back into objects.
 */
package cn.fenbetra.baselibrary.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonUtil {

    private static Gson gson = new Gson();

    /**
     * 转成json
     *
     * @param object
     * @return
     */
    public static synchronized String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * 转成bean
     *
     * @param cl
     * @param <T>
     * @return
     */
    public static synchronized <T> T fromJson(Class<T> cl, String srcStr) {
        T t;
        // Null or empty input returns null without calling Gson.
        if (TextUtils.isEmpty(srcStr))
            t = null;
        else {
            try {
                t = gson.fromJson(srcStr, cl);
            } catch (Exception e) {
                // Malformed JSON is logged and yields null instead of throwing.
                t = null;
                e.printStackTrace();
            }
        }
        return t;
    }

    /**
     * 转成对象
     *
     * @param t
     * @param json
     * @param <T>
     * @return
     */

    public static synchronized <T> T getObj(T t, String json) {
        // The passed object only supplies its runtime class, so it must be non-null; a new
        // instance is returned and parse errors propagate to the caller.
        Type type = t.getClass();
        t = gson.fromJson(json, type);
        return t;
    }

}
