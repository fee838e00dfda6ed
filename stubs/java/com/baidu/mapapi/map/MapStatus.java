/* Stand-in for the Baidu map SDK's map.MapStatus (com.baidu.mapapi), which no registry here serves: centre and zoom level. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {
    public final LatLng target;
    public final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static final class Builder {
        private LatLng target;
        private float zoom = Float.NaN;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        /** 没设的项沿用地图当前的值 */
        public MapStatus build() {
            return new MapStatus(target, zoom);
        }
    }
}
