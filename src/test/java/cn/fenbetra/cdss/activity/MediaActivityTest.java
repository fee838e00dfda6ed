/*
 * Covers a patient's media screen, opened from the patient report's media header. The first test
 * fills the screen from a gallery provider, the camera screen and the recorder, and deletes one
 * local item. It then saves the report, which uploads the media, and deletes two server items from
 * a reopened report, checking the server through its REST API. The second test uploads 41 files
 * straight to the server, previews the first (a video), and previews the last image after
 * scrolling. Both tests share the main screen and at most one live report through main and shown.
 * open() lays lists out by hand, because rows only exist after a measure and layout.
 */
package cn.fenbetra.cdss.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Parcel;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.TestServer;
import cn.fenbetra.cdss.adapter.RVPatientAddMediaAdapter;
import cn.fenbetra.cdss.bean.MediaFile;
import cn.fenbetra.cdss.http.ConfigUrl;
import cn.fenbetra.pickphotovideoview.PickPhotoActivity;
import cn.fenbetra.pickphotovideoview.camera.activity.CameraVideoActivity;
import cn.jzvd.JZVideoPlayerManager;
import cn.jzvd.JZVideoPlayerStandard;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import uk.co.senab.photoview.PhotoView;

import static cn.fenbetra.cdss.TestServer.copy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A patient's media (MediaActivity), opened from the report's media header. */
@RunWith(RobolectricTestRunner.class)
public class MediaActivityTest {
    /**
     * Holds the gallery's JPEG and video files; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder gallery = new TemporaryFolder();

    /**
     * Built on first use by open() and reused, so later reports open from the same logged-in
     * screen.
     */
    private MainActivity main;
    /**
     * The currently live report; open() destroys it before building the next, so only one report
     * lives at a time.
     */
    private ActivityController<PatientDetailShowAcivity> shown;

    @Before
    public void setUp() throws Exception {
        TestServer.restart();
        Application app = RuntimeEnvironment.getApplication();
        // Media, camera, microphone and storage permissions are granted up front, so none of the
        // pickers or recorders stops to ask.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * FileProvider keeps each authority's roots in a static cache; a device has one set of folders per
     * process, but each test here has its own, so later tests must not see this one's.
     */
    @After
    public void forgetFileProviderRoots() throws Exception {
        // getDeclaredField throws if FileProvider has no such field, which fails the test in
        // teardown.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void addFromGalleryCameraAndRecorderThenDeleteAndUpload() throws Exception {
        // Gallery.items is static and outlives each test, so it is emptied before being filled.
        Gallery.items.clear();
        Gallery.items.add(jpeg("ct1.jpg"));
        Gallery.items.add(jpeg("ct2.jpg"));
        File video = gallery.newFile("echo.mp4");
        write(video, new byte[2048]);
        Gallery.items.add(video);
        // Registered under the "media" authority, the one MediaStore URIs use, so the picker's
        // MediaStore queries reach Gallery.
        Robolectric.setupContentProvider(Gallery.class, "media");

        PatientDetailShowAcivity report = open("黄强");
        MediaActivity media = media(report);

        // gallery: two pictures (compressed) and a video
        tap(media, R.id.act_media_Bottom_TV_Gallery);
        ShadowActivity.IntentForResult pick = shadowOf(media).getNextStartedActivityForResult();
        // The media screen starts the picker with request code 1650; its result is delivered under
        // that code below.
        assertEquals(1650, pick.requestCode);
        PickPhotoActivity picker = Robolectric.buildActivity(PickPhotoActivity.class, pick.intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.pick_photo_RV);
        layout(grid);
        // The three cells are the two JPEGs and the video, so three items are expected after the
        // result.
        for (int i = 0; i < 3; i++) grid.getChildAt(i).performClick();
        picker.findViewById(R.id.pick_photo_TV_sure).performClick();
        shadowOf(media).receiveResult(pick.intent, shadowOf(picker).getResultCode(), copy(shadowOf(picker).getResultIntent()));
        // The count reaches three only after the picked files are processed, so the test waits on
        // that condition rather than settling once.
        TestServer.await(() -> items(media).size() == 3);
        for (MediaFile f : items(media)) {
            if (f.getTypeInt() == 0) {
                // Type 0 items are images: each must be a new file in the app's cache directory,
                // smaller than the 1600×1200 noise JPEG it came from. Type 2 is the video, which
                // keeps its gallery path unchanged.
                assertTrue(f.getFile().getParentFile().equals(media.getCacheDir()));
                assertTrue(f.getFile().length() < new File(Gallery.items.get(0).getPath()).length());
            } else {
                assertEquals(2, f.getTypeInt());
                assertEquals(video.getAbsolutePath(), f.getFile().getAbsolutePath());
            }
        }

        // camera screen: a photo through the system camera
        tap(media, R.id.act_media_Bottom_TV_Camera);
        ShadowActivity.IntentForResult camera = shadowOf(media).getNextStartedActivityForResult();
        assertEquals(1077, camera.requestCode);
        CameraVideoActivity cameraScreen = Robolectric.buildActivity(CameraVideoActivity.class, camera.intent).setup().get();
        cameraScreen.findViewById(R.id.camera_video_TV_photo).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(cameraScreen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The capture intent names where the photo must go, so the test writes bytes there itself,
        // starting with the JPEG start-of-image marker 0xFF 0xD8, as a camera app would.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = media.getContentResolver().openOutputStream(output)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        // RESULT_OK with no data matches how an image capture with EXTRA_OUTPUT reports success;
        // the camera screen must then finish and pass its own result on.
        shadowOf(cameraScreen).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertTrue(cameraScreen.isFinishing());
        shadowOf(media).receiveResult(camera.intent, shadowOf(cameraScreen).getResultCode(), copy(shadowOf(cameraScreen).getResultIntent()));
        // The camera photo is appended: four items, the new one at index 3 with image type 0.
        assertEquals(4, items(media).size());
        assertEquals(0, items(media).get(3).getTypeInt());

        // recorder: a voice note
        tap(media, R.id.act_media_Bottom_TV_Record);
        ShadowActivity.IntentForResult record = shadowOf(media).getNextStartedActivityForResult();
        assertEquals(564, record.requestCode);
        RecordActivity recorder = Robolectric.buildActivity(RecordActivity.class, record.intent).setup().get();
        // The first tap starts recording and the second stops it, which brings up the dialog
        // asking whether to keep the recording.
        tap(recorder, R.id.act_recond_IV_start);
        tap(recorder, R.id.act_recond_IV_start);
        assertEquals("是否保存录音？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tips_dialog_layout_TV_tips)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tips_dialog_layout_TV_sure).performClick();
        // The recorder's result carries the MediaFile under "media_record"; its file gets 512
        // bytes so the later upload has something to send.
        MediaFile note = (MediaFile) shadowOf(recorder).getResultIntent().getSerializableExtra("media_record");
        write(note.getFile(), new byte[512]); // what the microphone recorded
        shadowOf(media).receiveResult(record.intent, shadowOf(recorder).getResultCode(), copy(shadowOf(recorder).getResultIntent()));
        assertEquals(5, items(media).size());
        // The voice note becomes the fifth item, with type 1.
        assertEquals(1, items(media).get(4).getTypeInt());

        // edit mode: a local item goes at once
        tap(media, R.id.act_media_TV_Edit);
        // In edit mode a tap on the cell selects it; index 3 is the camera photo. It has never
        // been uploaded, so Delete removes it locally with no server call, leaving four.
        cell(media, 3).findViewById(R.id.item_patient_add_media_layout_RLayout).performClick();
        tap(media, R.id.act_media_TV_Delete);
        assertEquals(4, items(media).size());

        // back to the report; saving the patient uploads them
        media.onBackPressed();
        // The media screen's result goes back to the report by hand, under the intent the report
        // used to start it.
        shadowOf(report).receiveResult(media.getIntent(), shadowOf(media).getResultCode(), copy(shadowOf(media).getResultIntent()));
        assertEquals(4, ((RecyclerView) report.findViewById(R.id.layout_patinet_detail_show_media_RV)).getAdapter().getItemCount());
        tap(report, R.id.act_patient_detail_show_Btn_Save);
        // Saving asks for confirmation first; only the confirmed save uploads, after which the
        // report finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.tips_dialog_layout_TV_sure).performClick();
        TestServer.settle();
        assertTrue(report.isFinishing());
        JsonArray stored = serverMedia(patientId("黄强"));
        assertEquals(4, stored.size());
        // The server lists the four uploads in its own order: the video, the two gallery images,
        // then the voice note.
        assertEquals("[video, image, image, audio]", types(stored));

        // reopened, the report lists them from the server; a server item is deleted through the server
        report = open("黄强");
        assertEquals(4, ((RecyclerView) report.findViewById(R.id.layout_patinet_detail_show_media_RV)).getAdapter().getItemCount());
        MediaActivity again = media(report);
        tap(again, R.id.act_media_TV_Edit);
        // Cells 0 and 1 are the server's first two items, the video and an image. Their deletion
        // goes through the server, which then lists only an image and the audio.
        cell(again, 0).findViewById(R.id.item_patient_add_media_layout_RLayout).performClick();
        cell(again, 1).findViewById(R.id.item_patient_add_media_layout_RLayout).performClick();
        tap(again, R.id.act_media_TV_Delete);
        Dialog deleted = ShadowDialog.getLatestDialog();
        assertEquals("删除成功", ((TextView) deleted.findViewById(R.id.tips_dialog_layout_TV_tips)).getText().toString());
        assertEquals(2, items(again).size());
        assertEquals("[image, audio]", types(serverMedia(patientId("黄强"))));
        // the deleted items are no longer selected: nothing is sent again
        tap(again, R.id.act_media_TV_Delete);
        // A second Delete with nothing selected opens no new dialog and changes nothing on the
        // server.
        assertSame(deleted, ShadowDialog.getLatestDialog());
        assertEquals("[image, audio]", types(serverMedia(patientId("黄强"))));
    }

    @Test
    public void previewAnImageOfAScrolledGridAndAVideo() throws Exception {
        int id = patientId("黄强");
        MultipartBody.Builder upload = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("files", "echo.mp4", RequestBody.create(MediaType.parse("video/mp4"), new byte[64]));
        // One video then 40 images give 41 items. The video is at index 0 and the last image at
        // 40, the two positions previewed below.
        for (int i = 0; i < 40; i++) {
            upload.addFormDataPart("files", "ct" + i + ".jpg", RequestBody.create(MediaType.parse("image/jpeg"), new byte[]{1, 2, 3}));
        }
        // The upload goes straight to the server's REST endpoint, so the report finds the media
        // already on the server.
        new OkHttpClient().newCall(new Request.Builder().url(ConfigUrl.BASE_URL_BASE + "/rest/UploadPatientMedia/1/" + id).post(upload.build()).build()).execute().close();
        JsonArray stored = serverMedia(id);

        // the video, from the report's media list
        PatientDetailShowAcivity report = open("黄强");
        RecyclerView list = report.findViewById(R.id.layout_patinet_detail_show_media_RV);
        // Tapping the video's thumbnail starts PreVideoActivity with the full URL, the server base
        // plus the item's Url, in "video_path".
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_patient_add_media_layout_IV).performClick();
        Intent started = shadowOf(report).getNextStartedActivity();
        assertEquals(PreVideoActivity.class.getName(), started.getComponent().getClassName());
        String videoUrl = ConfigUrl.BASE_URL_BASE + stored.get(0).getAsJsonObject().get("Url").getAsString();
        assertEquals(videoUrl, started.getStringExtra("video_path"));
        ActivityController<PreVideoActivity> video = Robolectric.buildActivity(PreVideoActivity.class, started).setup();
        JZVideoPlayerStandard player = video.get().findViewById(R.id.videoplayer);
        assertEquals(videoUrl, player.getCurrentUrl());
        // started, then the screen is closed: its player goes with it
        player.findViewById(cn.jzvd.R.id.start).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // on a mobile network
        ShadowLooper.idleMainLooper();
        // The started player is the manager's current one until its screen is destroyed; after
        // destroy the manager holds none.
        assertSame(player, JZVideoPlayerManager.getCurrentJzvd());
        video.get().onBackPressed();
        video.pause().stop().destroy();
        assertNull(JZVideoPlayerManager.getCurrentJzvd());

        // the last image, from the media screen's grid scrolled to its end
        MediaActivity media = media(report);
        RecyclerView grid = media.findViewById(R.id.act_media_RV);
        // Position 40 is the last item. The check below makes sure the grid really holds fewer
        // children than items, so the tapped cell came from scrolling.
        grid.scrollToPosition(40);
        ShadowLooper.idleMainLooper();
        assertTrue("the grid shows only part of the list", grid.getChildCount() <= 40);
        grid.findViewHolderForAdapterPosition(40).itemView.findViewById(R.id.item_patient_add_media_layout_IV).performClick();
        started = shadowOf(media).getNextStartedActivity();
        assertEquals(PreImageActivity.class.getName(), started.getComponent().getClassName());
        // The image screen gets the last stored item's URL in "image_path".
        assertEquals(ConfigUrl.BASE_URL_BASE + stored.get(40).getAsJsonObject().get("Url").getAsString(), started.getStringExtra("image_path"));
        PreImageActivity image = Robolectric.buildActivity(PreImageActivity.class, started).setup().get();
        PhotoView photo = image.findViewById(R.id.photoView);
        // The photo view carries the "image_view" transition name and can be zoomed.
        assertEquals("image_view", photo.getTransitionName());
        assertTrue(photo.canZoom());
    }

    // ------------------------------------------------------------------ the device's gallery

    /** The device's MediaStore: the files in items, as images or (mp4) videos by the queried table. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; the test fills this list before
         * registering it.
         */
        static final List<File> items = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Each row holds two values, so the caller's projection must name exactly two columns,
            // or MatrixCursor.addRow throws.
            MatrixCursor c = new MatrixCursor(projection);
            boolean video = uri.getPath().contains("/video/");
            for (int i = 0; i < items.size(); i++) {
                // The second value falls with the position, 100 for the first item. With ct1.jpg,
                // ct2.jpg and echo.mp4, an image query gets ct1 with 100 and ct2 with 99, and a
                // video query gets echo with 98.
                if (items.get(i).getName().endsWith(".mp4") == video) c.addRow(new Object[]{items.get(i).getAbsolutePath(), 100 - i});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A photo as a camera takes it: a large JPEG. */
    private File jpeg(String name) throws IOException {
        // Random noise compresses poorly, so the JPEG comes out large; seeding with the name's
        // hash gives the same picture for the same name on every run.
        BufferedImage image = new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(name.hashCode());
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) image.setRGB(x, y, random.nextInt());
        }
        File file = gallery.newFile(name);
        ImageIO.write(image, "jpg", file);
        return file;
    }

    private static void write(File file, byte[] bytes) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    // ------------------------------------------------------------------ screens

    private PatientDetailShowAcivity open(String name) {
        // The main screen is built and logged in once and then reused by later calls.
        if (main == null) {
            main = Robolectric.buildActivity(MainActivity.class, TestServer.login("zhangwei", "123456")).setup().get();
            TestServer.settle();
        }
        ((TextView) main.findViewById(R.id.frag_patient_mine_ET_Search)).setText(name);
        tap(main, R.id.frag_patient_TV_Search);
        RecyclerView rv = main.findViewById(R.id.frag_patient_mine_RV);
        // The list is laid out by hand so its first row exists to be clicked; the search must have
        // matched at least one patient.
        layout(rv);
        rv.getChildAt(0).findViewById(R.id.item_patient_mine_layout_LLayout_root).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        // The old report is taken through pause, stop and destroy before the new one is built, so
        // two reports never run at once.
        if (shown != null) shown.pause().stop().destroy();
        shown = Robolectric.buildActivity(PatientDetailShowAcivity.class, intent).setup();
        TestServer.settle();
        return shown.get();
    }

    /** Opens the media screen from the report's media header (its edit button once there are media). */
    private static MediaActivity media(PatientDetailShowAcivity report) {
        // A report with no media has no visible edit label, so the header itself is tapped; once
        // media exist, the visible edit label is tapped. Either way the media screen starts with
        // request code 801.
        View header = report.findViewById(R.id.act_patient_detail_show_IEDTLayout_Medias);
        View edit = header.findViewById(R.id.layout_evaluation_detail_top_TV_Edit);
        (edit.getVisibility() == View.VISIBLE ? edit : header).performClick();
        ShadowActivity.IntentForResult started = shadowOf(report).getNextStartedActivityForResult();
        assertEquals(801, started.requestCode);
        MediaActivity media = Robolectric.buildActivity(MediaActivity.class, copy(started.intent)).setup().get();
        TestServer.settle();
        return media;
    }

    /**
     * Reads the adapter rather than the views, so items that are scrolled off screen still count.
     * The main looper is idled first so pending list updates apply.
     */
    private static List<MediaFile> items(MediaActivity media) {
        ShadowLooper.idleMainLooper();
        RecyclerView rv = media.findViewById(R.id.act_media_RV);
        List<MediaFile> list = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            list.add(((RVPatientAddMediaAdapter) rv.getAdapter()).getItem(i));
        }
        return list;
    }

    /**
     * The list is laid out first; without that, findViewHolderForAdapterPosition has no holder for
     * the position and returns null.
     */
    private static View cell(MediaActivity media, int position) {
        RecyclerView rv = media.findViewById(R.id.act_media_RV);
        layout(rv);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * A fixed 1080×1920 exact size and a layout create the rows that getChildAt and
     * findViewHolderForAdapterPosition look up.
     */
    private static void layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
    }

    /**
     * Idling before the click runs queued UI work, so the view is in its current state. Settling
     * afterwards lets the click's server calls answer.
     */
    private static void tap(Activity activity, int id) {
        ShadowLooper.idleMainLooper();
        activity.findViewById(id).performClick();
        TestServer.settle();
    }

    // ------------------------------------------------------------------ the server, as the REST API answers

    private static JsonObject get(String path) throws IOException {
        String body = new OkHttpClient().newCall(new Request.Builder().url(ConfigUrl.BASE_URL_BASE + path).build()).execute().body().string();
        return new JsonParser().parse(body).getAsJsonObject();
    }

    /**
     * Takes the first row of the name search; if nothing matches, the get(0) call throws.
     */
    private static int patientId(String name) throws IOException {
        return get("/rest/patient/1/list/v2?type=all&page=1_10&name=" + name).getAsJsonArray("data").get(0).getAsJsonObject().get("PatientID").getAsInt();
    }

    private static JsonArray serverMedia(int patientId) throws IOException {
        return get("/rest/GetPatientMediaInfo/" + patientId).getAsJsonArray("data");
    }

    /**
     * The Type of each stored item in server order, as a list string such as "[image, audio]".
     */
    private static String types(JsonArray media) {
        List<String> types = new ArrayList<>();
        for (int i = 0; i < media.size(); i++) types.add(media.get(i).getAsJsonObject().get("Type").getAsString());
        return types.toString();
    }
}
