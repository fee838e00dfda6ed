/* Stand-in for ExoPlayer's upstream.DataSource, which can't be had here (Google's repository is not reachable): only the type and its Factory, as the ycj DataSourceListener returns it; the stand-in player reads no data. */
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
        DataSource createDataSource();
    }
}
