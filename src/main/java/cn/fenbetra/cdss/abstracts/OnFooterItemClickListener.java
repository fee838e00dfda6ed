/*
 * Adapter base for footer buttons: the plain item click does nothing, and subclasses handle left
 * and right clicks by group and index.
 */
package cn.fenbetra.cdss.abstracts;

import cn.fenbetra.cdss.interfaces.OnItemClickListener;

/**
 * 审查片尾视图按钮的点击事件
 */

public abstract class OnFooterItemClickListener implements OnItemClickListener {

    @Override
    public void onItemClick(int position) {
        //Nothing
    }

    public abstract void OnLeftClick(int groupIndex, int index);

    public abstract void OnRightClick(int groupIndex, int index);
}
