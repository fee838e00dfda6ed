/*
 * Entry point to the picker: a builder collects the options, then start() packs them into extras
 * and launches PickPhotoActivity for a result under REQUEST_CODE. The activity reads the extras
 * back with the same keys and answers with a MEDIA_FILE_DATA list of MediaModel. The builder holds
 * settings only; nothing happens until start() is called.
 */
package cn.fenbetra.pickphotovideoview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 图片/视频选择器入口。
 * 结果在调用方的 onActivityResult 中：requestCode 1650、RESULT_OK，
 * extra "media_file_data" 为 ArrayList&lt;MediaModel&gt;
 */
public class PickPhotoView {
    /**
     * Callers compare their onActivityResult request code with this to recognise the picker's
     * answer.
     */
    public static final int REQUEST_CODE = 1650;
    public static final String MEDIA_FILE_DATA = "media_file_data";

    /**
     * Package-private keys shared only with PickPhotoActivity, which reads them with the same
     * defaults as the builder.
     */
    static final String EXTRA_COUNT = "pick_count";
    static final String EXTRA_SHOW_VIDEO = "pick_show_video";
    static final String EXTRA_SHOW_CAMERA = "pick_show_camera";
    static final String EXTRA_CAN_CROP = "pick_can_crop";
    static final String EXTRA_CAN_ZIP = "pick_can_zip";
    static final String EXTRA_LOCAL_CAMERA = "pick_local_camera";

    public static class Bulid {
        private final Context context;
        private int count = 9;
        private boolean showVideo = false;
        private boolean showCamera = false;
        private boolean canCrop = false;
        private boolean canZip = false;
        private boolean useLocalCamera = false;

        /**
         * @param context 发起选择的 Activity
         */
        public Bulid(Context context) {
            this.context = context;
        }

        /** 最多选择的个数 */
        public Bulid setCount(int count) {
            // No check is made here; the activity raises values below 1 to 1.
            this.count = count;
            return this;
        }

        /** 是否同时列出视频 */
        public Bulid showVideo(boolean showVideo) {
            this.showVideo = showVideo;
            return this;
        }

        /** 第一格是否为拍照 */
        public Bulid showCamera(boolean showCamera) {
            this.showCamera = showCamera;
            return this;
        }

        /** 图片是否裁成正方形 */
        public Bulid setCanCrop(boolean canCrop) {
            this.canCrop = canCrop;
            return this;
        }

        /** 图片是否压缩 */
        public Bulid setCanZip(boolean canZip) {
            this.canZip = canZip;
            return this;
        }

        /** 拍照时直接用系统相机（否则先选择拍照或录像） */
        public Bulid useLocalCamera(boolean useLocalCamera) {
            this.useLocalCamera = useLocalCamera;
            return this;
        }

        /**
         * context must be an Activity, because the cast below fails on any other Context. The
         * result is delivered to that activity's onActivityResult.
         */
        public void start() {
            Intent intent = new Intent(context, PickPhotoActivity.class);
            intent.putExtra(EXTRA_COUNT, count);
            intent.putExtra(EXTRA_SHOW_VIDEO, showVideo);
            intent.putExtra(EXTRA_SHOW_CAMERA, showCamera);
            intent.putExtra(EXTRA_CAN_CROP, canCrop);
            intent.putExtra(EXTRA_CAN_ZIP, canZip);
            intent.putExtra(EXTRA_LOCAL_CAMERA, useLocalCamera);
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
