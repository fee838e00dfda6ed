/*
 * Callback that reports a tapped list entry by its integer position.
 */
package cn.fenbetra.cdss.interfaces;

/**
 * 列表子项点击事件
 */

public interface OnItemClickListener {
    void onItemClick(int position);
}
