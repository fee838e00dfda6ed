/*
 * Callback that hands a listener a single checked or unchecked state.
 */
package cn.fenbetra.cdss.interfaces;

public interface OnCheckedChangeClickListener {
    void onCheckedChange(boolean isChecked);
}
