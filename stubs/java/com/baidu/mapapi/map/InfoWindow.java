/* Stand-in for the Baidu map SDK's map.InfoWindow (com.baidu.mapapi), which no registry here serves: a bitmap shown bottom-centre at a position, raised by yOffset pixels. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
    final BitmapDescriptor bitmap;
    final LatLng position;
    final int yOffset;
    final OnInfoWindowClickListener listener;

    public InfoWindow(BitmapDescriptor bitmap, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
        this.bitmap = bitmap;
        this.position = position;
        this.yOffset = yOffset;
        this.listener = listener;
    }

    public BitmapDescriptor getBitmapDescriptor() {
        return bitmap;
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }
}
