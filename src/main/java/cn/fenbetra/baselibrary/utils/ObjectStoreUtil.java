/*
 * Saves Java-serialized objects as files named by key under an object_store folder in the app's
 * files directory. Saving replaces any earlier object for the key; reading deserializes a new
 * object on each call. Failures on either side are printed and swallowed, so a read of a missing
 * or unreadable entry returns null.
 */
package cn.fenbetra.baselibrary.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 以 key 持久化保存可序列化对象；每次读取都返回一份新的副本，没有保存时返回 null
 */
public class ObjectStoreUtil {

    private static File file(Context context, String key) {
        // mkdirs is called on every access, so the folder exists before any read or write; it does
        // nothing if the folder is already there.
        File dir = new File(context.getFilesDir(), "object_store");
        dir.mkdirs();
        // The key is used directly as the file name.
        return new File(dir, key);
    }

    public static void saveObject(Context context, String key, Object object) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(context, key)))) {
            // The object graph must be Serializable; otherwise the exception is caught here and
            // only printed.
            out.writeObject(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Object getObject(Context context, String key) {
        File file = file(context, key);
        // A missing file returns null without opening a stream.
        if (!file.exists()) return null;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
