/*
 * Stand-in for the ycj video library's ManualPlayer (chuangyuan.ycj.videolibrary, an ExoPlayer wrapper), which
 * no registry here serves. No ExoPlayer renderer can be had here, so this player only keeps its target view,
 * data source and uri and never plays or calls back; the app plays the same path with the served JZ player.
 */
package chuangyuan.ycj.videolibrary.video;

import android.app.Activity;
import android.view.View;

import chuangyuan.ycj.videolibrary.listener.DataSourceListener;
import chuangyuan.ycj.videolibrary.listener.VideoInfoListener;

public class ManualPlayer {
    private final View playerView;
    private final DataSourceListener dataSourceListener;
    private String playUri;
    private VideoInfoListener videoInfoListener;

    public ManualPlayer(Activity activity, int viewId, DataSourceListener listener) {
        // 布局里没有该 id 时为 null，照样可用
        playerView = activity.findViewById(viewId);
        dataSourceListener = listener;
    }

    public void setPlayUri(String uri) {
        playUri = uri;
    }

    public void setVideoInfoListener(VideoInfoListener listener) {
        videoInfoListener = listener;
    }

    /** 释放播放器（真库在此停止并释放 ExoPlayer）；这里从不播放，无可释放 */
    public void onDestroy() {
    }
}
