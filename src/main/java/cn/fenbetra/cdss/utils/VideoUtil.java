/*
 * Grabs one frame of a local or remote video with MediaMetadataRetriever and resizes it to a
 * thumbnail size. Any failure while opening or reading the source is logged and yields null. The
 * retriever is released in every case before scaling starts. A kind other than MINI_KIND or
 * MICRO_KIND returns the frame at its full size.
 */
package cn.fenbetra.cdss.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;

import java.util.HashMap;

/**
 * 视频工具
 */
public class VideoUtil {

    /**
     * 取视频的一帧作缩略图，本地路径或网络地址都可以；失败返回 null
     *
     * @param kind MediaStore.Images.Thumbnails.MINI_KIND(1) 或 MICRO_KIND(3)
     */
    public static Bitmap createVideoThumbnail(String url, int kind) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Remote URLs go through the overload that takes a header map, here empty, while
            // anything else is treated as a file path.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                retriever.setDataSource(url, new HashMap<String, String>());
            } else {
                retriever.setDataSource(url);
            }
            bitmap = retriever.getFrameAtTime();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bitmap == null) return null;
        if (kind == MediaStore.Images.Thumbnails.MINI_KIND) {
            // 最长边缩到 512
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int max = Math.max(width, height);
            // For example, a 1920x1080 frame gets scale 512/1920 ≈ 0.267, giving 512x288. Frames
            // already within 512 are returned unchanged.
            if (max > 512) {
                float scale = 512f / max;
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(scale * width), Math.round(scale * height), true);
            }
        } else if (kind == MediaStore.Images.Thumbnails.MICRO_KIND) {
            // MICRO_KIND is always forced to 96x96 without keeping the aspect ratio.
            bitmap = Bitmap.createScaledBitmap(bitmap, 96, 96, true);
        }
        return bitmap;
    }
}
