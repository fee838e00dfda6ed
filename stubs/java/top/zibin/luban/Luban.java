/*
 * Stand-in for Luban (top.zibin.luban), which no registry here serves: the builder chain the app calls.
 * launch() compresses the images one by one on a worker thread (decode with inSampleSize so the long side
 * is at most 1280 px, re-encode as JPEG quality 60 into targetDir under a unique name); files no larger than
 * ignoreBy KB come back unchanged. For each path, in load order: onStart, then onSuccess or onError, on the
 * main thread.
 */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Luban {
    private static final int MAX_SIDE = 1280;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final List<String> paths = new ArrayList<>();
        private int ignoreBy = 100;
        private String targetDir;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(List<String> list) {
            paths.addAll(list);
            return this;
        }

        public Builder ignoreBy(int kb) {
            ignoreBy = kb;
            return this;
        }

        public Builder setTargetDir(String dir) {
            targetDir = dir;
            return this;
        }

        public Builder setCompressListener(OnCompressListener l) {
            listener = l;
            return this;
        }

        public void launch() {
            final List<String> list = new ArrayList<>(paths);
            final OnCompressListener l = listener;
            // With no target dir this stub writes into the app's internal cache dir, while Luban
            // defaults to a luban_disk_cache folder in the external cache dir.
            final File dir = new File(targetDir != null ? targetDir : context.getCacheDir().getAbsolutePath());
            final long ignoreBytes = ignoreBy * 1024L;
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (final String path : list) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (l != null) l.onStart();
                            }
                        });
                        File result = null;
                        Throwable error = null;
                        try {
                            result = compress(new File(path), dir, ignoreBytes);
                        } catch (Throwable e) {
                            error = e;
                        }
                        final File r = result;
                        final Throwable t = error;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (l == null) return;
                                if (t != null) l.onError(t);
                                else l.onSuccess(r);
                            }
                        });
                    }
                }
            }, "luban").start();
        }
    }

    static File compress(File src, File dir, long ignoreBytes) throws IOException {
        if (!src.isFile()) throw new IOException("文件不存在: " + src);
        if (src.length() <= ignoreBytes) return src;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src.getAbsolutePath(), opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) throw new IOException("不是图片: " + src);
        // The sample size only doubles until the long side fits 1280 px, while Luban derives it
        // from the side ratio and long side: a 1600 x 1200 photo gives 1600 / 1 > 1280, so sample
        // 2 and 800 px here, but Luban keeps it at full size because its long side is under 1664.
        int sample = 1;
        while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) sample *= 2;
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(src.getAbsolutePath(), opts);
        if (bitmap == null) throw new IOException("无法解码: " + src);
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("无法创建目录: " + dir);
        File out = new File(dir, System.currentTimeMillis() + "_" + UUID.randomUUID().toString().substring(0, 8) + ".jpg");
        OutputStream os = new FileOutputStream(out);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 60, os)) throw new IOException("压缩失败: " + src);
        } finally {
            os.close();
            bitmap.recycle();
        }
        return out;
    }
}
