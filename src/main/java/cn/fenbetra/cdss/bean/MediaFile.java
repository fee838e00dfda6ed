/*
 * Describes one media attachment: a path, a thumbnail path, an optional local File, play and edit
 * flags, an ID, and its kind held twice, once as an int and once as a string, each with its own
 * set of constants. Nothing keeps the int and string kinds in step, so whichever one a caller
 * reads must be the one that was set.
 */
package cn.fenbetra.cdss.bean;

import java.io.File;
import java.io.Serializable;

public class MediaFile implements Serializable {
    public final static int IMAGE_TYPE = 0;
    public final static int AUDIO_TYPE = 1;
    public final static int VIDEO_TYPE = 2;

    public final static String TYPE_IMAGE = "image";
    public final static String TYPE_AUDIO = "audio";
    public final static String TYPE_VIDEO = "video";
    /**
     * thumbPath and Url start as empty strings rather than null, so string methods work on a fresh
     * bean until a setter stores null.
     */
    private String thumbPath = "";
    private String Type;//文件类型
    private String Url = "";//文件路径
    private int typeInt;
    private File file;
    private boolean isPlay;
    private boolean isEdit;
    private int PMID;

    /**
     * The overload, not the name, picks the field: setTypeInt(int) and setType(int) write typeInt,
     * while setType(String) and setTypeInt(String) write Type.
     */
    public void setTypeInt(int typeInt) {
        this.typeInt = typeInt;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public void setTypeInt(String type) {
        Type = type;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public int getTypeInt() {
        return typeInt;
    }

    public void setType(int type) {
        typeInt = type;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }

    public int getPMID() {
        return PMID;
    }

    public void setPMID(int PMID) {
        this.PMID = PMID;
    }
}
