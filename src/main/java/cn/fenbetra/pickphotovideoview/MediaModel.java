/*
 * Immutable record of a picked file's absolute path plus, for videos, a thumbnail path. It is
 * Serializable so a list of them can travel as an Intent extra.
 */
package cn.fenbetra.pickphotovideoview;

import java.io.File;
import java.io.Serializable;

/**
 * 选中的图片或视频
 */
public class MediaModel implements Serializable {
    /** 文件的绝对路径 */
    private final String path;
    /** 视频缩略图的路径，图片为 null */
    private final String thumPath;

    public MediaModel(String path, String thumPath) {
        this.path = path;
        this.thumPath = thumPath;
    }

    public String getPath() {
        return path;
    }

    /**
     * A new File is built on each call, from the stored path.
     */
    public File getFile() {
        return new File(path);
    }

    public String getThumPath() {
        return thumPath;
    }
}
