/* Stand-in for the Baidu map SDK's map.CircleOptions (com.baidu.mapapi), which no registry here serves: a circle of radius metres, drawn on the stand-in map. */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class CircleOptions extends OverlayOptions {
    private int fillColor = 0xFF000000;
    private LatLng center;
    private Stroke stroke = new Stroke(5, 0xFF000000);
    private int radius;

    public CircleOptions fillColor(int color) {
        fillColor = color;
        return this;
    }

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions stroke(Stroke stroke) {
        this.stroke = stroke;
        return this;
    }

    /** 半径（米） */
    public CircleOptions radius(int radius) {
        this.radius = radius;
        return this;
    }

    @Override
    Overlay createOverlay() {
        if (center == null) throw new IllegalStateException("circle center can not be null");
        final LatLng c = center;
        final int fill = fillColor, r = radius;
        final Stroke s = stroke;
        return new Overlay() {
            @Override
            void draw(Canvas canvas, Projection projection) {
                Point p = projection.toScreenLocation(c);
                float px = (float) (r / projection.metersPerPixel(c.latitude));
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(fill);
                canvas.drawCircle(p.x, p.y, px, paint);
                if (s != null) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(s.strokeWidth);
                    paint.setColor(s.color);
                    canvas.drawCircle(p.x, p.y, px, paint);
                }
            }
        };
    }
}
