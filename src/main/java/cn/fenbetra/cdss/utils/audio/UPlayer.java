/*
 * Wraps a single MediaPlayer for one local or remote audio path. Each start resets and re-prepares
 * the player, so the same instance can replay after completion. pause and pauseTostart toggle
 * playback. stop releases the player and nulls it, after which pause, pauseTostart, isPlay and
 * stop all return false.
 */
package cn.fenbetra.cdss.utils.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * 音频播放：本地路径或网络地址
 */
public class UPlayer {
    private static final String TAG = "UPlayer";
    private final String path;
    private MediaPlayer mPlayer;

    /**
     * The player is created here, but the data source is set only in start. The completion
     * listener fires each time playback ends.
     */
    public UPlayer(String path, MediaPlayer.OnCompletionListener listener) {
        this.path = path;
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setOnCompletionListener(listener);
    }

    /** 准备并开始播放 */
    public boolean start() {
        try {
            // reset() returns the player to its idle state, which lets setDataSource run again on
            // a later start().
            mPlayer.reset();
            mPlayer.setDataSource(path);
            // prepare() is synchronous, so a network path blocks the calling thread until enough
            // data is buffered.
            mPlayer.prepare();
            mPlayer.start();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "start: " + path, e);
            return false;
        }
    }

    /** 暂停 */
    public boolean pause() {
        // Returns true only if playback was actually running and is now paused.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
            return true;
        }
        return false;
    }

    /** 暂停后继续播放 */
    public boolean pauseTostart() {
        // Any state that is not playing is accepted here. An IllegalStateException from start() is
        // logged and reported as false.
        if (mPlayer != null && !mPlayer.isPlaying()) {
            try {
                mPlayer.start();
                return true;
            } catch (IllegalStateException e) {
                Log.e(TAG, "pauseTostart: ", e);
            }
        }
        return false;
    }

    /** 停止并释放 */
    public boolean stop() {
        // A second stop returns false because the first one nulled mPlayer.
        if (mPlayer == null) return false;
        try {
            // stop() can throw in states such as idle; catching it keeps release() running.
            mPlayer.stop();
        } catch (IllegalStateException e) {
            Log.e(TAG, "stop: ", e);
        }
        mPlayer.release();
        mPlayer = null;
        return true;
    }

    public boolean isPlay() {
        try {
            // isPlaying() can throw in some player states, and that case is reported as not
            // playing.
            return mPlayer != null && mPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }
}
