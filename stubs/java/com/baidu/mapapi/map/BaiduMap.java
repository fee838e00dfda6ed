/*
 * Stand-in for the Baidu map SDK's map.BaiduMap (com.baidu.mapapi), which no registry here serves: no tiles,
 * but it keeps the overlays, markers, info window, location data and map status it is given, draws them on its
 * TextureMapView, projects with Web Mercator, fires the status-change callbacks on animateMapStatus (at once) and
 * the marker / info-window click listeners when the view is tapped on them.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private final TextureMapView view;
    private MapStatus status = new MapStatus(new LatLng(39.9087, 116.3975), 12f);
    private final List<Overlay> overlays = new ArrayList<>();
    private InfoWindow infoWindow;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private OnMarkerClickListener markerClickListener;
    private OnMapStatusChangeListener statusChangeListener;

    BaiduMap(TextureMapView view) {
        this.view = view;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        view.invalidate();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    public Projection getProjection() {
        return new Projection(status, view.getWidth(), view.getHeight());
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
        view.invalidate();
    }

    /** 显示中的信息窗口（没有时为空表） */
    public List<InfoWindow> getAllInfoWindows() {
        List<InfoWindow> windows = new ArrayList<>();
        if (infoWindow != null) windows.add(infoWindow);
        return windows;
    }

    public void hideInfoWindow() {
        infoWindow = null;
        view.invalidate();
    }

    /**
     * Here the new status is applied before this method returns, with one onMapStatusChange call
     * carrying the final status. The Baidu SDK animates over time and reports the change as it
     * goes, so code that needs the change to have landed works here but may not on a real map.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        MapStatus to = update.status;
        MapStatus next = new MapStatus(to.target != null ? to.target : status.target,
                Float.isNaN(to.zoom) ? status.zoom : Math.max(3f, Math.min(21f, to.zoom)));
        OnMapStatusChangeListener l = statusChangeListener;
        if (l != null) l.onMapStatusChangeStart(status, OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
        status = next;
        view.invalidate();
        if (l != null) {
            l.onMapStatusChange(next);
            l.onMapStatusChangeFinish(next);
        }
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlays.add(overlay);
        view.invalidate();
        return overlay;
    }

    /** 没有设过限制：整个世界 */
    public LatLngBounds getMapStatusLimit() {
        return new LatLngBounds.Builder().include(new LatLng(-90, -180)).include(new LatLng(90, 180)).build();
    }

    /** addOverlay 创建的同一批 Marker 对象 */
    public List<Marker> getMarkersInBounds(LatLngBounds bounds) {
        List<Marker> markers = new ArrayList<>();
        for (Overlay o : overlays) {
            if (o instanceof Marker && (bounds == null || bounds.contains(((Marker) o).getPosition()))) {
                markers.add((Marker) o);
            }
        }
        return markers;
    }

    void draw(Canvas canvas) {
        Projection projection = getProjection();
        for (Overlay o : overlays) o.draw(canvas, projection);
        // Only a fixed 12-pixel blue dot is drawn here. The accuracy and direction in
        // MyLocationData are ignored, whereas the Baidu SDK's location layer also shows an
        // accuracy circle and a heading.
        if (myLocationEnabled && myLocationData != null) {
            Point p = projection.toScreenLocation(new LatLng(myLocationData.latitude, myLocationData.longitude));
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(0xFF1E88E5);
            canvas.drawCircle(p.x, p.y, 12, paint);
        }
        if (infoWindow != null && infoWindow.bitmap != null) {
            RectF r = infoWindowRect(projection);
            canvas.drawBitmap(infoWindow.bitmap.getBitmap(), r.left, r.top, null);
        }
    }

    /** 点在信息窗口上回调其监听；否则点在（最上面的）标记上回调标记监听 */
    boolean tap(float x, float y) {
        Projection projection = getProjection();
        if (infoWindow != null && infoWindow.bitmap != null && infoWindowRect(projection).contains(x, y)) {
            if (infoWindow.listener != null) infoWindow.listener.onInfoWindowClick();
            return true;
        }
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (!(overlays.get(i) instanceof Marker)) continue;
            Marker marker = (Marker) overlays.get(i);
            RectF r = marker.screenRect(projection);
            r.inset(-10, -10);
            if (r.contains(x, y)) {
                if (markerClickListener != null) markerClickListener.onMarkerClick(marker);
                return true;
            }
        }
        return false;
    }

    private RectF infoWindowRect(Projection projection) {
        Point p = projection.toScreenLocation(infoWindow.position);
        float w = infoWindow.bitmap.getBitmap().getWidth(), h = infoWindow.bitmap.getBitmap().getHeight();
        float bottom = p.y - infoWindow.yOffset;
        return new RectF(p.x - w / 2, bottom - h, p.x + w / 2, bottom);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        int REASON_DEVELOPER_ANIMATION = 3;

        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }
}
