/* Stand-in for the Baidu map SDK's map.Stroke (com.baidu.mapapi), which no registry here serves. */
package com.baidu.mapapi.map;

public final class Stroke {
    public final int strokeWidth;
    public final int color;

    public Stroke(int width, int color) {
        this.strokeWidth = width;
        this.color = color;
    }
}
