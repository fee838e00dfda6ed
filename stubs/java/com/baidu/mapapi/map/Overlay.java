/* Stand-in for the Baidu map SDK's map.Overlay (com.baidu.mapapi), which no registry here serves: one thing added to the stand-in map. */
package com.baidu.mapapi.map;

import android.graphics.Canvas;

public abstract class Overlay {

    /** 画到替身地图上 */
    abstract void draw(Canvas canvas, Projection projection);
}
