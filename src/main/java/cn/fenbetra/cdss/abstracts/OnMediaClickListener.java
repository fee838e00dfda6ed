/*
 * Adapter base for photo, video and record clicks; the plain item click does nothing, and the
 * package-private abstract methods restrict implementations to this package.
 */
package cn.fenbetra.cdss.abstracts;

import cn.fenbetra.cdss.interfaces.OnItemClickListener;

/**
 * 换药提醒的点击监听
 */

public abstract class OnMediaClickListener implements OnItemClickListener {
    @Override
    public void onItemClick(int position) {
        // Nothing
    }

    abstract void onPhotoClick(int position);

    abstract void onVideoClick(int position);
    abstract void onRecordClick(int position);
}
