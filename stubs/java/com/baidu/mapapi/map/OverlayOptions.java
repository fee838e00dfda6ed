/* Stand-in for the Baidu map SDK's map.OverlayOptions (com.baidu.mapapi), which no registry here serves. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay createOverlay();
}
