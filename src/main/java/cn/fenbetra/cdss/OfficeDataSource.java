/*
 * Supplies the video player library with a data source factory. The two fields are only stored,
 * and each createDataSource call builds a new anonymous DataSource that declares no members of its
 * own.
 */
package cn.fenbetra.cdss;

import android.content.Context;

import chuangyuan.ycj.videolibrary.listener.DataSourceListener;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

/**
 * 视频播放器的数据源（PreVideoActivity 传给 ManualPlayer）。
 * 播放器替身不读数据，这里只给出一个工厂，产出的数据源不带任何读取能力。
 */
public class OfficeDataSource implements DataSourceListener {
    private final Context context;
    private final TransferListener listener;

    public OfficeDataSource(Context context, TransferListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public DataSource.Factory getDataSourceFactory() {
        return new DataSource.Factory() {
            @Override
            public DataSource createDataSource() {
                return new DataSource() {
                };
            }
        };
    }
}
