/* Stand-in for the Baidu map SDK's map.Marker (com.baidu.mapapi), which no registry here serves: an icon anchored bottom-centre at its position. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    private final LatLng position;
    private final BitmapDescriptor icon;

    Marker(LatLng position, BitmapDescriptor icon) {
        this.position = position;
        this.icon = icon;
    }

    public LatLng getPosition() {
        return position;
    }

    /** 图标在屏幕上的区域（底边中点对准位置） */
    RectF screenRect(Projection projection) {
        Point p = projection.toScreenLocation(position);
        Bitmap b = icon != null ? icon.getBitmap() : null;
        float w = b != null ? b.getWidth() : 20, h = b != null ? b.getHeight() : 20;
        return new RectF(p.x - w / 2, p.y - h, p.x + w / 2, p.y);
    }

    @Override
    void draw(Canvas canvas, Projection projection) {
        // A marker without an icon draws nothing here, yet still answers taps over a 20-pixel
        // square; the Baidu SDK's MarkerOptions does not accept a null icon.
        if (icon == null) return;
        RectF r = screenRect(projection);
        canvas.drawBitmap(icon.getBitmap(), r.left, r.top, null);
    }
}
