/*
 * Reads a whole asset into memory, 4 KB at a time, and decodes it as UTF-8. Any IOException,
 * including a missing file, is printed and gives an empty string; the stream is closed in every
 * case.
 */
package cn.fenbetra.baselibrary.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取 assets 中的文件内容
 */
public class AssetsUtil {

    public static String getJson(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
