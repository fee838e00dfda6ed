/*
 * Robolectric tests for the voice-note screen. It is reached by logging in, searching for a
 * patient, opening the report and then its media screen, all against a test server that is
 * restarted before each test. The recorder's result is handed back to the media screen, and the
 * note is then opened for playback. Playback checks drive MusicService by hand and watch each
 * shadow MediaPlayer it creates. The `tap` helper idles the main looper, clicks, and then settles
 * the server, so each assertion sees the state after the click's work has finished.
 */
package cn.fenbetra.cdss.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.TestServer;
import cn.fenbetra.cdss.bean.MediaFile;
import cn.fenbetra.cdss.services.MusicService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.stream.Collectors;

import static cn.fenbetra.cdss.TestServer.copy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recording a voice note from a patient's media screen, and playing one back (RecordActivity, MusicService). */
@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {
    /**
     * The application shadow is used to grant permissions, to read the next started service and to
     * find the app's external "record" folder.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set each time mediaScreen runs.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Every test starts against a freshly restarted server, so counts such as the single media
        // item below start from the server's own data.
        TestServer.restart();
    }

    @Test
    public void recordSaveOrDiscardThenPlayPauseAndResume() throws Exception {
        // Granted before the recorder is built. The permission test leaves them ungranted, and
        // there the recorder asks for them instead.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        MediaActivity media = mediaScreen();
        RecordActivity recorder = recorder(media);

        // a take that is cancelled is thrown away
        tap(recorder, R.id.act_recond_IV_start);
        // Starting a take shows the timer and swaps the start button's drawable to the started
        // icon. The icon helper compares drawables by resource id.
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.act_recond_TV_time).getVisibility());
        assertEquals(R.mipmap.record_started_icon, icon(recorder));
        // Cancelling returns the button to the stopped icon and hides "complete", but keeps the
        // screen open for another take.
        tap(recorder, R.id.act_recond_TV_cancle);
        assertEquals(View.GONE, recorder.findViewById(R.id.act_recond_TV_complete).getVisibility());
        assertEquals(R.mipmap.record_stoped_icon, icon(recorder));
        assertFalse(recorder.isFinishing());

        // the next one is kept: complete, then yes
        tap(recorder, R.id.act_recond_IV_start);
        // Completing a take asks whether to keep it, and nothing finishes until the dialog is
        // answered.
        tap(recorder, R.id.act_recond_TV_complete);
        assertEquals("是否保存录音？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tips_dialog_layout_TV_tips)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tips_dialog_layout_TV_sure).performClick();
        // Confirming finishes the recorder with RESULT_OK and puts the MediaFile in the result
        // intent.
        assertTrue(recorder.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        // The note comes back under "media_record" with type 1, and its file lies directly in the
        // app's external "record" folder.
        MediaFile note = (MediaFile) shadowOf(recorder).getResultIntent().getSerializableExtra("media_record");
        assertEquals(1, note.getTypeInt());
        assertEquals(app.getExternalFilesDir("record"), note.getFile().getParentFile());
        // Robolectric does not route results between separately built activities, so the intent
        // the media screen started is consumed here and the recorder's result is delivered to it
        // by hand.
        shadowOf(media).receiveResult(shadowOf(media).getNextStartedActivityForResult().intent, Activity.RESULT_OK, copy(shadowOf(recorder).getResultIntent()));
        RecyclerView grid = media.findViewById(R.id.act_media_RV);
        // The one kept take becomes the grid's only item.
        assertEquals(1, grid.getAdapter().getItemCount());

        // opening it plays it through the music service; the button pauses and resumes
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(note.getFile().getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Filled by the create listener with every MediaPlayer made after this point, which is how
        // the test reaches the service's player.
        final List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Pending adapter updates must run, and the grid must be measured and laid out at
        // 1080×1920, before a view holder exists for position 0.
        ShadowLooper.idleMainLooper();
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // Opening the audio item starts a RecordActivity for playback (not for a result) and
        // starts MusicService with the file's path.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_media_audio_layout_root).performClick();
        RecordActivity player = Robolectric.buildActivity(RecordActivity.class, copy(shadowOf(media).getNextStartedActivity())).setup().get();
        Intent service = shadowOf(app).getNextStartedService();
        // The started service is MusicService, and it is given the note's absolute path under
        // "music_intent_path".
        assertEquals(MusicService.class.getName(), service.getComponent().getClassName());
        assertEquals(note.getFile().getAbsolutePath(), service.getStringExtra("music_intent_path"));
        // The service is only created here, so the two taps below reach the screen before any
        // player exists. After the start command the single player must still end up playing.
        ServiceController<MusicService> music = Robolectric.buildService(MusicService.class, service).create();
        tap(player, R.id.act_recond_IV_start); // taps before the service has made its player
        tap(player, R.id.act_recond_IV_start);
        // Flags 0, start id 1.
        music.startCommand(0, 1);
        // Waits for exactly one player, and for that player to be playing. Two players would mean
        // the early taps had opened a second one.
        TestServer.await(() -> players.size() == 1 && players.get(0).isPlaying());
        assertEquals(R.mipmap.record_playing_icon, icon(player));

        // The same button pauses and resumes, and its icon follows the player's state each time.
        tap(player, R.id.act_recond_IV_start);
        assertFalse(players.get(0).isPlaying());
        assertEquals(R.mipmap.record_paused_icon, icon(player));
        tap(player, R.id.act_recond_IV_start);
        assertTrue(players.get(0).isPlaying());
        assertEquals(R.mipmap.record_playing_icon, icon(player));

        // at the end the button shows paused again
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        TestServer.settle();
        assertEquals(R.mipmap.record_paused_icon, icon(player));

        // a take left with back stops with the screen: its clock runs no more
        tap(media, R.id.act_media_Bottom_TV_Record);
        // A fresh recorder for a take that is abandoned rather than cancelled or completed.
        ActivityController<RecordActivity> left = Robolectric.buildActivity(RecordActivity.class, copy(shadowOf(media).getNextStartedActivityForResult().intent)).setup();
        tap(left.get(), R.id.act_recond_IV_start);
        left.get().onBackPressed();
        // The activity is driven through pause, stop and destroy so that whatever the recorder
        // stops in its lifecycle callbacks has run.
        left.pause().stop().destroy();
        TextView clock = left.get().findViewById(R.id.act_recond_TV_time);
        String shown = clock.getText().toString();
        // Two more seconds on the main looper would advance a running clock, so the unchanged text
        // shows the timer stopped with the screen.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(shown, clock.getText().toString());
    }

    /** Recordings opened one after another, each a start command: the last one's player plays alone. */
    @Test
    public void quickStartsPlayOnlyTheLast() throws Exception {
        // A copy-on-write list lets the polling lambdas stream over it while the create listener
        // adds to it from whichever thread makes the player.
        List<MediaPlayer> players = new CopyOnWriteArrayList<>();
        // Each creation is held for 400 ms, so the second start command arrives while the first
        // player is still being opened.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            players.add(player);
            LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(400)); // opening a player takes a while
        });
        for (String path : new String[]{"a.m4a", "b.m4a"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        // True once every player made so far is either STARTED or END, meaning none is left
        // half-opened.
        Callable<Boolean> settled = () -> players.stream().map(p -> shadowOf(p).getState())
                .allMatch(state -> state == State.STARTED || state == State.END); // none is still being opened
        // The data sources of the players in STARTED. With the assertion below this must be
        // exactly b.m4a.
        Callable<List<DataSource>> playing = () -> players.stream().filter(p -> shadowOf(p).getState() == State.STARTED)
                .map(p -> shadowOf(p).getDataSource()).collect(Collectors.toList());

        // Built without an intent. Each start command carries its own intent, with start ids 1 and
        // 2 sent back to back.
        ServiceController<MusicService> music = Robolectric.buildService(MusicService.class).create();
        music.withIntent(new Intent(app, MusicService.class).putExtra("music_intent_path", "a.m4a")).startCommand(0, 1)
                .withIntent(new Intent(app, MusicService.class).putExtra("music_intent_path", "b.m4a")).startCommand(0, 2);
        // Waits until nothing is mid-open and b.m4a plays. Then a.m4a's player must be ended or
        // never started, so only one plays.
        TestServer.await(() -> settled.call() && playing.call().contains(DataSource.toDataSource("b.m4a")));
        assertEquals(1, playing.call().size());
    }

    @Test
    public void refusedPermissionsLeaveTheRecorderIdle() throws Exception {
        // No permissions are granted in this test, so building the recorder makes it request them.
        RecordActivity recorder = recorder(mediaScreen());
        ShadowActivity.PermissionsRequest asked = shadowOf(recorder).getLastRequestedPermission();
        // The recorder's own request code must come back unchanged for it to handle the result.
        assertEquals(0x876, asked.requestCode);
        // One denied result out of the two is enough for the refusal toast and an idle recorder.
        recorder.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("已拒绝权限！", ShadowToast.getTextOfLatestToast());
        // With the permission refused, start neither switches the icon nor shows "complete".
        tap(recorder, R.id.act_recond_IV_start);
        assertEquals(R.mipmap.record_stoped_icon, icon(recorder));
        assertEquals(View.GONE, recorder.findViewById(R.id.act_recond_TV_complete).getVisibility());
    }

    // ------------------------------------------------------------------ screens

    /** The media screen of a patient, opened from the report's media header. */
    private MediaActivity mediaScreen() {
        // Logs in as the test doctor and settles so the patient list has loaded before searching.
        main = Robolectric.buildActivity(MainActivity.class, TestServer.login("zhangwei", "123456")).setup().get();
        TestServer.settle();
        ((TextView) main.findViewById(R.id.frag_patient_mine_ET_Search)).setText("黄强");
        tap(main, R.id.frag_patient_TV_Search);
        RecyclerView rv = main.findViewById(R.id.frag_patient_mine_RV);
        // The RecyclerView has no children until it is measured and laid out, and getChildAt(0)
        // below needs the first search result on screen.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        rv.getChildAt(0).findViewById(R.id.item_patient_mine_layout_LLayout_root).performClick();
        // The report is started for a result; its intent is consumed here to build it.
        PatientDetailShowAcivity report = Robolectric.buildActivity(PatientDetailShowAcivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        TestServer.settle();
        report.findViewById(R.id.act_patient_detail_show_IEDTLayout_Medias).performClick();
        // The media header starts MediaActivity for a result, and the screen is built from that
        // intent.
        MediaActivity media = Robolectric.buildActivity(MediaActivity.class, copy(shadowOf(report).getNextStartedActivityForResult().intent)).setup().get();
        TestServer.settle();
        return media;
    }

    /**
     * Opens a recorder from the record button. Each call consumes nothing from the started queue.
     */
    private static RecordActivity recorder(MediaActivity media) {
        tap(media, R.id.act_media_Bottom_TV_Record);
        // peek leaves the intent queued, so the first test can later take it with
        // getNextStartedActivityForResult when returning the recorder's result.
        ShadowActivity.IntentForResult started = shadowOf(media).peekNextStartedActivityForResult();
        // The media screen starts the recorder with request code 564.
        assertEquals(564, started.requestCode);
        return Robolectric.buildActivity(RecordActivity.class, copy(started.intent)).setup().get();
    }

    /**
     * The resource id the start button's drawable was created from, compared against the mipmap
     * icons.
     */
    private static int icon(RecordActivity activity) {
        return shadowOf(((ImageView) activity.findViewById(R.id.act_recond_IV_start)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Idling first runs any queued UI work before the click, and settling afterwards finishes the
     * server work the click set off.
     */
    private static void tap(Activity activity, int id) {
        ShadowLooper.idleMainLooper();
        activity.findViewById(id).performClick();
        TestServer.settle();
    }
}
