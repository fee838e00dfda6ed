/*
 * Callback that tells a listener whether an item is now expanded.
 */
package cn.fenbetra.cdss.interfaces;

/**
 * 查询列表  展开
 */

public interface OnExpandListener {
    void onExpand(boolean isexpand);
}
