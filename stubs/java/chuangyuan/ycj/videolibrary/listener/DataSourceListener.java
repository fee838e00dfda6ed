/* Stand-in for the ycj video library's listener.DataSourceListener (chuangyuan.ycj.videolibrary), which no registry here serves. */
package chuangyuan.ycj.videolibrary.listener;

import com.google.android.exoplayer2.upstream.DataSource;

public interface DataSourceListener {
    DataSource.Factory getDataSourceFactory();
}
