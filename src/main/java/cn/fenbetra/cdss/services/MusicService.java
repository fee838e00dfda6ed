package cn.fenbetra.cdss.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import cn.fenbetra.cdss.activity.RecordActivity;
import cn.fenbetra.cdss.utils.audio.UPlayer;

public class MusicService extends Service {
    private static final String TAG = "MusicService";
    private boolean completed = false;
    private volatile UPlayer mPlayer;
    /**
     * Must equal the action in the filter registered in onCreate, or control broadcasts never
     * arrive.
     */
    public static final String MUSIC_SERVICE_CONTROL_ACTION = "com.fenbetra.aas_cdss.MusicControlReceiver";
    /**
     * Values of the MUISC_CONTROL extra; a missing extra reads as 0, which resumes playback.
     */
    public static final int start = 0;
    public static final int pause = 1;
    public static final int stop = 2;
    public static String MUISC_CONTROL = "music_control";
    private int MUSIC_CONTROL_TYPE = 0;//1代表暂停，0代表音乐继续播放，2代表停止播放

    private volatile Thread musicThread;

    //将完成事件设置为true
    private MediaPlayer.OnCompletionListener listener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            completed = true;
            if (completed) {
                //广播通知语音播放完成
                Intent intent = new Intent();
                intent.setAction(RecordActivity.COMPLETION_MUSIC_RECEIVER);
                sendBroadcast(intent);
                //播放完成后就修改变量，不然会重复传递
                completed = false;
            }
        }
    };
    private MusicControlReceiver controlReceiver;
    private LocalBroadcastManager mLocalBroadcastManager;
    private boolean isChanged;


    @Override
    public void onCreate() {
        super.onCreate();
        //注册控制播放的广播
        controlReceiver = new MusicControlReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(MUSIC_SERVICE_CONTROL_ACTION);
        // Registered once per service instance and unregistered in onDestroy; the two calls must
        // stay paired.
        registerReceiver(controlReceiver, filter);

    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        // The file to play comes only from the "music_intent_path" extra.
        final String path = intent.getStringExtra("music_intent_path");
        if (musicThread != null) {
            musicThread = null;
        }
        completed = false;
        // Each start command runs on a new thread that stops any current player before creating
        // one for the new path. The threads take turns, and one that a later command or onDestroy
        // has replaced creates nothing.
        musicThread = new Thread() {
            @Override
            public void run() {
                synchronized (MusicService.this) {
                    if (musicThread != this) return;
                    if (mPlayer != null) {
                        mPlayer.stop();
                        mPlayer = null;
                    }
                    mPlayer = new UPlayer(path, listener);
                    mPlayer.start();
                }
            }
        };
        musicThread.start();
        // Not restarted after the process dies: without the intent there is nothing to play.
        return START_NOT_STICKY;

    }

    private boolean isPlay() {
        return mPlayer != null && mPlayer.isPlay();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        completed = false;
        musicThread = null;
        // Stopped on a thread of its own, after any start thread still opening a player, so the
        // main thread does not wait for it.
        new Thread() {
            @Override
            public void run() {
                synchronized (MusicService.this) {
                    if (mPlayer != null) {
                        mPlayer.stop();
                    }
                }
            }
        }.start();
        if (controlReceiver != null) {
            unregisterReceiver(controlReceiver);
        }
        super.onDestroy();
    }


    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    /**
     * Acts on the current player; a broadcast that comes before the start thread has created
     * one does nothing.
     */
    public class MusicControlReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int musicType = intent.getIntExtra(MUISC_CONTROL, 0);
            UPlayer player = mPlayer;
            if (player == null) return;
            switch (musicType) {
                case start:
                    player.pauseTostart();
                    break;
                case pause:
                    player.pause();
                    break;
                case stop:
                    player.stop();
                    break;
            }
        }
    }

}
