/*
 * Lists MediaStore images, and mp4 videos when asked, newest first in a four-column grid whose
 * optional first cell opens the camera. Read permission is checked or requested before loading.
 * Taps toggle items in mSelected, up to count. Both the done button and a camera result go through
 * finishWith. finishWith turns items into MediaModel objects: videos get a cached thumbnail, and
 * images may be cropped or compressed into the cache dir. It then returns the list as RESULT_OK.
 * mCameraPath links launching the system camera to its result and is saved across activity
 * recreation.
 */
package cn.fenbetra.pickphotovideoview;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import cn.fenbetra.cdss.R;
import cn.fenbetra.pickphotovideoview.camera.activity.CameraVideoActivity;

/**
 * 从相册（MediaStore）选择图片，可同时列出 mp4 视频；第一格可为拍照
 */
public class PickPhotoActivity extends AppCompatActivity {
    /**
     * Used both for the grid's column count and for the cell height, which is screen width divided
     * by 4.
     */
    private static final int SPAN_COUNT = 4;
    /**
     * Distinguishes the read-permission callback from photo-capture callbacks.
     */
    private static final int READ_CODE = 1651;
    /**
     * Used both as the system-camera result code in onActivityResult and as a permission code that
     * leads to openCamera.
     */
    private static final int PHOTO_CODE = 1652;
    /**
     * Result code for CameraVideoActivity, which returns a path and a media type.
     */
    private static final int CAMERA_VIDEO_CODE = 1653;
    private static final String KEY_CAMERA_PATH = "camera_path";

    /**
     * Maximum number of selections, never below 1. When it is 1, tapping another item replaces the
     * current choice.
     */
    private int count;
    private boolean showVideo;
    private boolean showCamera;
    private boolean canCrop;
    private boolean canZip;
    private boolean useLocalCamera;

    /**
     * Loaded media, newest first. Adapter positions are shifted by one when the camera cell is
     * shown.
     */
    private final List<Item> mDatas = new ArrayList<>();
    /**
     * Selection in tap order. That order sets the badge numbers and the order of the returned
     * list. contains and indexOf match by object identity because Item does not override equals.
     */
    private final List<Item> mSelected = new ArrayList<>();
    private TextView mTVSure;
    private TextView mTVEmpty;
    private PickAdapter mAdapter;
    /** 系统相机正在写入的照片 */
    private String mCameraPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pick_photo_activity);
        Intent intent = getIntent();
        // A missing extra means 9, and 0 or a negative value is raised to 1.
        count = Math.max(1, intent.getIntExtra(PickPhotoView.EXTRA_COUNT, 9));
        showVideo = intent.getBooleanExtra(PickPhotoView.EXTRA_SHOW_VIDEO, false);
        showCamera = intent.getBooleanExtra(PickPhotoView.EXTRA_SHOW_CAMERA, false);
        canCrop = intent.getBooleanExtra(PickPhotoView.EXTRA_CAN_CROP, false);
        canZip = intent.getBooleanExtra(PickPhotoView.EXTRA_CAN_ZIP, false);
        useLocalCamera = intent.getBooleanExtra(PickPhotoView.EXTRA_LOCAL_CAMERA, false);
        if (savedInstanceState != null) {
            mCameraPath = savedInstanceState.getString(KEY_CAMERA_PATH);
        }

        ((TextView) findViewById(R.id.pick_photo_TV_title)).setText(showVideo ? "选择图片和视频" : "选择图片");
        mTVEmpty = findViewById(R.id.pick_photo_TV_empty);
        mTVSure = findViewById(R.id.pick_photo_TV_sure);
        mTVSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is also disabled while nothing is selected, so this toast is a second
                // guard.
                if (mSelected.isEmpty()) {
                    Toast.makeText(PickPhotoActivity.this, "请先选择", Toast.LENGTH_SHORT).show();
                } else {
                    finishWith(mSelected);
                }
            }
        });
        findViewById(R.id.pick_photo_TV_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView rv = findViewById(R.id.pick_photo_RV);
        rv.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
        mAdapter = new PickAdapter();
        rv.setAdapter(mAdapter);
        // Called before any data loads, so the button starts at 0/count and disabled.
        updateSure();

        // Without permission, the grid stays empty with the empty hint showing until
        // onRequestPermissionsResult grants access and calls loadMedia.
        String[] permissions = readPermissions();
        if (hasPermissions(permissions)) {
            loadMedia();
        } else {
            ActivityCompat.requestPermissions(this, permissions, READ_CODE);
            updateEmpty();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored even when null, so a restore never brings back a stale path.
        outState.putString(KEY_CAMERA_PATH, mCameraPath);
    }

    private String[] readPermissions() {
        // On API 33 and above, images and videos have separate permissions, and the video one is
        // requested only when videos are listed. Older versions use READ_EXTERNAL_STORAGE for
        // both.
        if (Build.VERSION.SDK_INT >= 33) {
            return showVideo ? new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}
                    : new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    private boolean hasPermissions(String[] permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Granted only if results exist and all are granted. An empty array, from a cancelled
        // request, counts as denied.
        boolean granted = grantResults.length > 0;
        for (int r : grantResults) {
            granted &= r == PackageManager.PERMISSION_GRANTED;
        }
        if (requestCode == READ_CODE) {
            if (granted) {
                loadMedia();
            } else {
                Toast.makeText(this, "已拒绝读取相册的权限", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == PHOTO_CODE) {
            if (granted) {
                openCamera();
            } else {
                Toast.makeText(this, "已拒绝相机权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 读取相册：图片，及（需要时）mp4 视频，按加入时间倒序
     */
    private void loadMedia() {
        // Clearing first keeps a reload after a permission grant from duplicating entries.
        mDatas.clear();
        query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false);
        if (showVideo) {
            query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true);
        }
        // DATE_ADDED descending with explicit comparisons. Collections.sort is stable, so on equal
        // dates images, queried first, stay ahead of videos.
        Collections.sort(mDatas, new Comparator<Item>() {
            @Override
            public int compare(Item a, Item b) {
                return a.date == b.date ? 0 : a.date > b.date ? -1 : 1;
            }
        });
        mAdapter.notifyDataSetChanged();
        updateEmpty();
    }

    private void query(Uri uri, boolean video) {
        // The column order here fixes the indexes 0 (path) and 1 (date) read below.
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED};
        // Zero-byte entries are skipped, and videos are limited to video/mp4. For videos, the
        // selection becomes "_size>0 AND mime_type='video/mp4'".
        String selection = MediaStore.MediaColumns.SIZE + ">0" + (video ? " AND " + MediaStore.MediaColumns.MIME_TYPE + "='video/mp4'" : "");
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, projection, selection, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows with no path, or whose file no longer exists, are dropped so the grid never
                // shows dead entries.
                if (path != null && new File(path).exists()) {
                    mDatas.add(new Item(path, video, cursor.getLong(1)));
                }
            }
        } catch (Exception e) {
            // A failing query leaves only the entries gathered so far, and loading carries on with
            // the next query.
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    private void updateEmpty() {
        mTVEmpty.setVisibility(mDatas.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void updateSure() {
        mTVSure.setText("完成(" + mSelected.size() + "/" + count + ")");
        mTVSure.setEnabled(!mSelected.isEmpty());
    }

    /**
     * Tapping a selected item removes it. In single mode, a new tap replaces the old choice. For
     * example, with count 3 and three chosen, a fourth tap only shows the limit toast and changes
     * nothing.
     */
    private void onItemClick(Item item) {
        if (mSelected.contains(item)) {
            mSelected.remove(item);
        } else if (count == 1) {
            mSelected.clear();
            mSelected.add(item);
        } else if (mSelected.size() >= count) {
            Toast.makeText(this, "最多选择" + count + "个", Toast.LENGTH_SHORT).show();
            return;
        } else {
            mSelected.add(item);
        }
        // The whole grid is redrawn because removing one item renumbers the badges of every item
        // after it.
        mAdapter.notifyDataSetChanged();
        updateSure();
    }

    /**
     * 拍照：需要视频且未要求原生相机时先选择拍照或录像，否则直接打开系统相机拍照
     */
    private void openCamera() {
        // With videos enabled, CameraVideoActivity is opened so the user can pick photo or video,
        // unless useLocalCamera forces a plain system photo.
        if (showVideo && !useLocalCamera) {
            startActivityForResult(new Intent(this, CameraVideoActivity.class), CAMERA_VIDEO_CODE);
            return;
        }
        File file = CameraVideoActivity.createMediaFile(this, false);
        // The path is remembered only when startCapture reports that the capture was launched.
        if (CameraVideoActivity.startCapture(this, false, file, PHOTO_CODE)) {
            mCameraPath = file.getAbsolutePath();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // mCameraPath is cleared before the file is checked, so a repeated result cannot reuse the
        // same file.
        if (requestCode == PHOTO_CODE && mCameraPath != null) {
            File file = new File(mCameraPath);
            mCameraPath = null;
            // A capture that was cancelled or wrote nothing leaves an empty file, which is
            // deleted. A real photo finishes the picker at once and skips the grid selection.
            if (resultCode == RESULT_OK && file.length() > 0) {
                finishWith(Collections.singletonList(new Item(file.getAbsolutePath(), false, 0)));
            } else {
                file.delete();
            }
        } else if (requestCode == CAMERA_VIDEO_CODE && resultCode == RESULT_OK && data != null) {
            String path = data.getStringExtra(CameraVideoActivity.IMG_PATH);
            if (path != null) {
                // The item is a video only when the returned type is exactly "video"; anything
                // else is treated as an image.
                boolean video = "video".equals(data.getStringExtra(CameraVideoActivity.MEDIA_TYPE));
                finishWith(Collections.singletonList(new Item(path, video, 0)));
            }
        }
    }

    /**
     * 返回 RESULT_OK，extra "media_file_data" 为 ArrayList&lt;MediaModel&gt;
     */
    private void finishWith(List<Item> items) {
        // Thumbnail extraction, image decoding and file writes all run here on the UI thread,
        // before finish() returns the result.
        ArrayList<MediaModel> list = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            if (item.video) {
                list.add(new MediaModel(item.path, videoThumb(item.path)));
            } else {
                // The index goes into the output file name, so several images processed in the
                // same millisecond still get distinct files.
                list.add(new MediaModel(processImage(item.path, i), null));
            }
        }
        Intent data = new Intent();
        data.putExtra(PickPhotoView.MEDIA_FILE_DATA, list);
        setResult(RESULT_OK, data);
        finish();
    }

    private File cacheDir() {
        // Every generated thumbnail and processed image is written under cache/pick_photo.
        File dir = new File(getCacheDir(), "pick_photo");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 视频缩略图存到缓存目录，失败返回 null
     */
    private String videoThumb(String path) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        if (bitmap == null) return null;
        // The name comes from the path's hash, so picking the same video again rewrites the same
        // thumbnail file. The JPEG quality is 85.
        File file = new File(cacheDir(), "THUMB_" + Integer.toHexString(path.hashCode()) + ".jpg");
        return save(bitmap, file, 85) ? file.getAbsolutePath() : null;
    }

    /**
     * 需要时把图片裁成居中的正方形和/或压缩（最长边 1280，质量 80），另存到缓存目录；
     * 不需要处理或处理失败时返回原路径
     */
    private String processImage(String path, int index) {
        // With neither crop nor zip requested, the original file path is returned untouched.
        if (!canCrop && !canZip) return path;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode reads the dimensions without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Compression caps the longest side at 1280; crop-only work uses a 2048 cap.
        int maxSide = canZip ? 1280 : 2048;
        int sample = 1;
        // The sample size doubles while half the current size is still at least maxSide. For a
        // 4000x3000 image with maxSide 1280, 4000/2 = 2000 gives sample 2, then 4000/4 = 1000
        // stops, so the decode is 2000x1500. If the bounds could not be read, the loop does
        // nothing and the null decode below returns the path.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) return path;
        Matrix matrix = new Matrix();
        // EXIF rotation goes into the same matrix, so rotation and scaling happen in one
        // createBitmap call.
        matrix.postRotate(exifDegree(path));
        int x = 0, y = 0, w = bitmap.getWidth(), h = bitmap.getHeight();
        if (canCrop) {
            int side = Math.min(w, h);
            // A centred square is cut from the decoded bitmap. For 2000x1500 that is side 1500
            // with x = 250 and y = 0.
            x = (w - side) / 2;
            y = (h - side) / 2;
            w = h = side;
        }
        // Never upscales. For the 1500 square with maxSide 1280, the scale is about 0.853, giving
        // 1280x1280.
        float scale = Math.min(1f, (float) maxSide / Math.max(w, h));
        matrix.postScale(scale, scale);
        Bitmap result = Bitmap.createBitmap(bitmap, x, y, w, h, matrix, true);
        File file = new File(cacheDir(), "IMG_" + System.currentTimeMillis() + "_" + index + ".jpg");
        // The JPEG quality is 80 when compressing and 95 otherwise. If saving fails, the original
        // path is returned.
        return save(result, file, canZip ? 80 : 95) ? file.getAbsolutePath() : path;
    }

    /**
     * Only the three plain rotations are mapped. Mirrored orientations, a missing tag or an
     * unreadable file all give 0.
     */
    private static int exifDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns whatever compress() reports, and any exception counts as false. The stream is always
     * closed, and close errors are ignored.
     */
    private static boolean save(Bitmap bitmap, File file, int quality) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * date is DATE_ADDED in seconds, or 0 for camera results, which never enter the grid.
     */
    private static class Item {
        final String path;
        final boolean video;
        final long date;

        Item(String path, boolean video, long date) {
            this.path = path;
            this.video = video;
            this.date = date;
        }
    }

    private class PickAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_CAMERA = 0;
        private static final int TYPE_MEDIA = 1;

        /**
         * 1 when the camera cell occupies position 0; every data position is shifted by this.
         */
        private int offset() {
            return showCamera ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            return mDatas.size() + offset();
        }

        @Override
        public int getItemViewType(int position) {
            return position < offset() ? TYPE_CAMERA : TYPE_MEDIA;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    viewType == TYPE_CAMERA ? R.layout.pick_photo_camera_item : R.layout.pick_photo_item, parent, false);
            // 正方形格子
            view.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels / SPAN_COUNT;
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough; views
            // are looked up again on each bind.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The camera cell only gets a click handler and has nothing else to bind.
            if (getItemViewType(position) == TYPE_CAMERA) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCamera();
                    }
                });
                return;
            }
            final Item item = mDatas.get(position - offset());
            ImageView iv = holder.itemView.findViewById(R.id.pick_photo_item_IV);
            TextView tvVideo = holder.itemView.findViewById(R.id.pick_photo_item_TV_video);
            TextView tvCheck = holder.itemView.findViewById(R.id.pick_photo_item_TV_check);
            Glide.with(PickPhotoActivity.this).load(new File(item.path)).apply(new RequestOptions().centerCrop()).into(iv);
            tvVideo.setVisibility(item.video ? View.VISIBLE : View.GONE);
            // The badge shows the 1-based selection order, so the second pick shows "2".
            // Unselected cells get an empty badge on a translucent black background.
            int index = mSelected.indexOf(item);
            tvCheck.setText(index < 0 ? "" : String.valueOf(index + 1));
            tvCheck.setBackgroundColor(index < 0 ? 0x66000000 : ContextCompat.getColor(PickPhotoActivity.this, R.color.base_color));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(item);
                }
            });
        }
    }
}
