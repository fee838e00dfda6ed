/* Stand-in for the Baidu map SDK's map.Projection (com.baidu.mapapi), which no registry here serves: Web Mercator screen math on the map's centre, zoom (world = 256·2^zoom px) and view size. */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
    private static final double EARTH_RADIUS = 6378137;

    private final double worldSize;
    private final double centerX, centerY;
    private final int width, height;

    Projection(MapStatus status, int width, int height) {
        // Standard spherical Mercator on the given degrees, whereas the real Baidu projection uses
        // its own BD-09 Mercator, so screen points will not match it.
        worldSize = 256 * Math.pow(2, status.zoom);
        centerX = worldX(status.target.longitude);
        centerY = worldY(status.target.latitude);
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng latLng) {
        return new Point((int) Math.round(worldX(latLng.longitude) - centerX + width / 2.0),
                (int) Math.round(worldY(latLng.latitude) - centerY + height / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = point.x - width / 2.0 + centerX, y = point.y - height / 2.0 + centerY;
        double n = Math.PI - 2 * Math.PI * y / worldSize;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(n))), x / worldSize * 360 - 180);
    }

    double metersPerPixel(double latitude) {
        return Math.cos(Math.toRadians(latitude)) * 2 * Math.PI * EARTH_RADIUS / worldSize;
    }

    private double worldX(double longitude) {
        return (longitude + 180) / 360 * worldSize;
    }

    private double worldY(double latitude) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
    }
}
