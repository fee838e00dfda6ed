/* Stand-in for OkGo 3's com.lzy.okgo.model.Progress: how far a transfer has come. */
package com.lzy.okgo.model;

public class Progress {
    public float fraction;
    public long currentSize;
    public long totalSize;
}
