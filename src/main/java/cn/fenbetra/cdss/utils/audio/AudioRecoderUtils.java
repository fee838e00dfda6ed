/*
 * Records microphone audio as AAC in an MPEG-4 .m4a file and reports progress while it runs.
 * startRecord creates a timestamped file and a MediaRecorder, then starts a main-thread Handler
 * loop. Every SPACE ms that loop calls updateMicStatus, which turns the peak amplitude into
 * decibels and passes it, with the elapsed time, to the listener. stopRecord and cancelRecord both
 * end the loop through release(), which clears isRecord and frees the recorder. stopRecord keeps
 * the file and reports its path, while cancelRecord deletes it. isRecord, mMediaRecorder and
 * filePath are the state these calls share.
 */
package cn.fenbetra.cdss.utils.audio;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;

import cn.fenbetra.cdss.App;

/**
 * 录音工具：录到应用的外部文件目录（没有时用缓存目录）下的 .m4a 文件
 */
public class AudioRecoderUtils {
    private static final String TAG = "AudioRecoderUtils";
    /** 刷新音量与时长的间隔（毫秒） */
    private static final int SPACE = 100;
    /** 振幅的参考值 */
    private static final int BASE = 1;

    private MediaRecorder mMediaRecorder;
    private String filePath;
    private long startTime;
    /**
     * True only between a successful start and the next stop, cancel or failed start. It blocks a
     * second startRecord and makes stop and cancel no-ops.
     */
    private boolean isRecord;
    private OnAudioStatusUpdateListener audioStatusUpdateListener;
    /**
     * Bound to the main looper, so onUpdate always runs on the UI thread whichever thread started
     * recording.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mUpdateStatusTimer = new Runnable() {
        @Override
        public void run() {
            updateMicStatus();
        }
    };

    public void setOnAudioStatusUpdateListener(OnAudioStatusUpdateListener listener) {
        this.audioStatusUpdateListener = listener;
    }

    /**
     * Falls back from the external "record" dir to cacheDir/record, then to java.io.tmpdir/record
     * when there is no App context, and creates the folder if needed.
     */
    private static File getDir() {
        Context context = App.getContext();
        File dir = null;
        if (context != null) {
            dir = context.getExternalFilesDir("record");
            if (dir == null) {
                dir = new File(context.getCacheDir(), "record");
            }
        }
        if (dir == null) {
            dir = new File(System.getProperty("java.io.tmpdir"), "record");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 开始录音
     */
    public void startRecord() {
        if (isRecord) return;
        // The millisecond timestamp keeps each recording in its own file, so earlier files are
        // never overwritten.
        filePath = new File(getDir(), "record_" + System.currentTimeMillis() + ".m4a").getAbsolutePath();
        mMediaRecorder = new MediaRecorder();
        try {
            // MediaRecorder needs this exact order: source, format, encoder, output file, prepare,
            // start. Changing the order makes the calls throw.
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mMediaRecorder.setOutputFile(filePath);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            // Taken after start(), so the reported durations leave out setup time.
            startTime = SystemClock.elapsedRealtime();
            isRecord = true;
            // The first tick runs right away; each later one is re-posted by updateMicStatus.
            mHandler.post(mUpdateStatusTimer);
        } catch (Exception e) {
            Log.e(TAG, "startRecord: ", e);
            // On failure the recorder is freed and the partial file removed. filePath still names
            // that deleted file.
            release();
            new File(filePath).delete();
        }
    }

    /**
     * 停止录音，onStop(filePath) 在本方法返回前回调
     */
    public long stopRecord() {
        // Returns 0 when nothing is being recorded, and onStop is not called in that case.
        if (!isRecord) return 0L;
        // Measured before stopping, so it is the wall-clock recording length in milliseconds.
        long time = SystemClock.elapsedRealtime() - startTime;
        try {
            // stop() throws a RuntimeException when too little audio was captured. That is only
            // logged, and onStop still receives the path.
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            Log.e(TAG, "stopRecord: ", e);
        }
        release();
        // Called synchronously on the caller's thread, after the recorder is released and the
        // timer removed.
        if (audioStatusUpdateListener != null) {
            audioStatusUpdateListener.onStop(filePath);
        }
        return time;
    }

    /**
     * 取消录音，删除录音文件
     */
    public void cancelRecord() {
        // filePath survives stopRecord, so calling cancel after a stop also deletes that finished
        // recording.
        if (isRecord) {
            try {
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                Log.e(TAG, "cancelRecord: ", e);
            }
            release();
        }
        if (filePath != null) {
            new File(filePath).delete();
            filePath = null;
        }
    }

    public boolean isRecord() {
        return isRecord;
    }

    private void release() {
        // The pending tick is removed first, so updateMicStatus cannot run against a recorder that
        // is about to be nulled.
        mHandler.removeCallbacks(mUpdateStatusTimer);
        isRecord = false;
        if (mMediaRecorder != null) {
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    /**
     * 在主线程回调分贝和时长，每 SPACE 毫秒一次
     */
    private void updateMicStatus() {
        // This guard also covers a tick that was already dequeued when release() ran.
        if (mMediaRecorder == null || !isRecord) return;
        // getMaxAmplitude returns the peak since the previous call, up to 32767. For example, 1000
        // gives 60 dB and 32767 about 90.3 dB.
        double ratio = (double) mMediaRecorder.getMaxAmplitude() / BASE;
        // A peak of 0 or 1 maps to 0 dB instead of log10(0), which would be negative infinity.
        double db = ratio > 1 ? 20 * Math.log10(ratio) : 0;
        if (audioStatusUpdateListener != null) {
            audioStatusUpdateListener.onUpdate(db, SystemClock.elapsedRealtime() - startTime);
        }
        // Re-posting here keeps the loop going until release() removes it.
        mHandler.postDelayed(mUpdateStatusTimer, SPACE);
    }

    public interface OnAudioStatusUpdateListener {
        /**
         * 录音中
         *
         * @param db   当前声音分贝
         * @param time 录音时长（毫秒）
         */
        void onUpdate(double db, long time);

        /**
         * 停止录音
         *
         * @param filePath 保存路径
         */
        void onStop(String filePath);
    }
}
