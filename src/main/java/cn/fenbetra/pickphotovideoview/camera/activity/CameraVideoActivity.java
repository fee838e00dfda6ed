/*
 * Lets the user take a photo or record a video with the system camera app and hands the saved file
 * back to the caller. A button click runs capture, which names a new file with createMediaFile and
 * asks startCapture to open the camera. The file's path is kept in mPath, and it survives
 * recreation through the saved state. When the camera answers, onActivityResult either returns the
 * media type and path and finishes, or deletes the file and stays open. If the camera permission
 * is missing, startCapture requests it under the same request code, and onRequestPermissionsResult
 * retries capture once it is granted.
 */
package cn.fenbetra.pickphotovideoview.camera.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import java.io.File;

import cn.fenbetra.cdss.R;

/**
 * 拍照或录像（调用系统相机）。
 * 成功时返回 RESULT_OK，extra "media_type" 为 "image" 或 "video"，"IMG_PATH" 为文件的绝对路径
 */
public class CameraVideoActivity extends AppCompatActivity {
    public static final String MEDIA_TYPE = "media_type";
    public static final String IMG_PATH = "IMG_PATH";
    /**
     * Each code serves both as the permission request code and as the camera activity's result
     * code, so one value tells which kind of capture to retry or report.
     */
    private static final int PHOTO_CODE = 1078;
    private static final int VIDEO_CODE = 1079;
    private static final String KEY_PATH = "camera_path";

    /** 正在拍摄的文件 */
    private String mPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_video_activity);
        if (savedInstanceState != null) {
            // Restores the path of a capture in progress, because the camera app runs in front and
            // this activity may be rebuilt before its result arrives.
            mPath = savedInstanceState.getString(KEY_PATH);
        }
        findViewById(R.id.camera_video_TV_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                capture(false);
            }
        });
        findViewById(R.id.camera_video_TV_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                capture(true);
            }
        });
        findViewById(R.id.camera_video_TV_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_PATH, mPath);
    }

    private void capture(boolean video) {
        File file = createMediaFile(this, video);
        // mPath is set only when the camera actually opened; after a permission request the retry
        // names a new file, since createMediaFile only builds a File and writes nothing.
        if (startCapture(this, video, file, video ? VIDEO_CODE : PHOTO_CODE)) {
            mPath = file.getAbsolutePath();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PHOTO_CODE && requestCode != VIDEO_CODE) return;
        // An empty grantResults array counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            capture(requestCode == VIDEO_CODE);
        } else {
            Toast.makeText(this, "已拒绝相机权限", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // && binds before ||, so this returns for any other request code or when no capture is
        // pending.
        if (requestCode != PHOTO_CODE && requestCode != VIDEO_CODE || mPath == null) return;
        File file = new File(mPath);
        // Cleared first so the same path is never reported or deleted twice.
        mPath = null;
        // A camera app may answer RESULT_OK without writing anything, and a missing file has
        // length 0, so only a non-empty file is returned.
        if (resultCode == RESULT_OK && file.length() > 0) {
            Intent intent = new Intent();
            intent.putExtra(MEDIA_TYPE, requestCode == VIDEO_CODE ? "video" : "image");
            intent.putExtra(IMG_PATH, file.getAbsolutePath());
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // 取消或失败：删除空文件，留在本页可重新选择
            file.delete();
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, "拍摄失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 新建拍摄用的文件：应用外部文件目录的 Pictures / Movies，没有外部存储时用缓存目录
     */
    public static File createMediaFile(Context context, boolean video) {
        // getExternalFilesDir returns null when external storage is unavailable, hence the cache
        // fallback.
        File dir = context.getExternalFilesDir(video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getCacheDir(), "camera");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The name joins a type prefix, the current time in milliseconds and an extension, e.g. a
        // video becomes VID_<millis>.mp4.
        return new File(dir, (video ? "VID_" : "IMG_") + System.currentTimeMillis() + (video ? ".mp4" : ".jpg"));
    }

    /**
     * 打开系统相机拍照或录像，结果写入 file（FileProvider：包名 + ".provider"）。
     * 没有相机权限时先申请，以 requestCode 回调 onRequestPermissionsResult，由调用方重试
     *
     * @return 是否已打开相机
     */
    public static boolean startCapture(android.app.Activity activity, boolean video, File file, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, requestCode);
            return false;
        }
        Intent intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // getUriForFile throws IllegalArgumentException for a file outside the provider's
            // configured roots; that case and a missing camera app both end in a toast and false.
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Lets the camera app write the capture through the content URI.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (IllegalArgumentException | ActivityNotFoundException e) {
            Toast.makeText(activity, "没有可用的相机", Toast.LENGTH_SHORT).show();
            return false;
        }
    }
}
