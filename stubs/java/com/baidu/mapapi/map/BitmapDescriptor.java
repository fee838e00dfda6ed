/* Stand-in for the Baidu map SDK's map.BitmapDescriptor (com.baidu.mapapi), which no registry here serves: a bitmap for a marker or an info window. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
