/* Stand-in for ExoPlayer's upstream.TransferListener, which can't be had here (Google's repository is not reachable): only the parameter type of OfficeDataSource; nothing calls it. */
package com.google.android.exoplayer2.upstream;

public interface TransferListener {
}
