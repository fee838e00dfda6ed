/*
 * Plays a video named by the "video_path" intent extra in two players at once: a ManualPlayer
 * built on an OfficeDataSource, and a JZ standard player set up by initJZ. initBeforeDatas must
 * run before setListeners, since both players read the path field when they are created. Each
 * playback event from the ManualPlayer is reported with a short toast. onDestroy releases both
 * players.
 */
package cn.fenbetra.cdss.activity;

import android.widget.Toast;

import butterknife.ButterKnife;

import chuangyuan.ycj.videolibrary.listener.VideoInfoListener;
import chuangyuan.ycj.videolibrary.video.ManualPlayer;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;
import cn.fenbetra.cdss.BaseActivity;
import cn.fenbetra.cdss.OfficeDataSource;
import cn.fenbetra.cdss.R;

import com.google.android.exoplayer2.ExoPlaybackException;

public class PreVideoActivity extends BaseActivity {

    /**
     * Starts empty, but getStringExtra returns null when the extra is absent, so after
     * initBeforeDatas this may be null.
     */
    private String path = "";
    private ManualPlayer exoPlayerManager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pre_video;
    }

    @Override
    public void initBeforeDatas() {
        path = getIntent().getStringExtra("video_path");
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
    }

    @Override
    public void setListeners() {
        // The player is attached to the layout view with id exo_play_context_id and reads media
        // through an OfficeDataSource instead of a default source.
        exoPlayerManager = new ManualPlayer(this, R.id.exo_play_context_id, new OfficeDataSource(this, null)/*
            use custom dataSourceFactory*/);
        exoPlayerManager.setPlayUri(path);
        // Each callback shows a short toast with a fixed label; isPlaying appends the
        // playWhenReady flag, giving "==ingtrue" or "==ingfalse".
        exoPlayerManager.setVideoInfoListener(new VideoInfoListener() {
            @Override
            public void onPlayStart() {
                Toast.makeText(mContext, "==start", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoadingChanged() {
                Toast.makeText(mContext, "==change", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                Toast.makeText(mContext, "==error", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onPlayEnd() {
                Toast.makeText(mContext, "==end", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void isPlaying(boolean playWhenReady) {
                Toast.makeText(mContext, "==ing" + playWhenReady, Toast.LENGTH_SHORT).show();

            }
        });
        initJZ();

    }

    /**
     * Only delegates to the superclass; no player is paused here.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The superclass teardown runs before the players are released.
        super.onDestroy();
        // Both players go with the screen, so nothing keeps playing or holding the decoder after it closes.
        exoPlayerManager.onDestroy();
        JZVideoPlayer.releaseAllVideos();
    }

    /**
     * Sets up the JZ player with the same path handed to the ManualPlayer, plus the arguments 0
     * and an empty string.
     */
    private void initJZ() {
        JZVideoPlayerStandard jzVideoPlayerStandard = findViewById(R.id.videoplayer);
        jzVideoPlayerStandard.setUp(path
                , 0, "");
    }

}
