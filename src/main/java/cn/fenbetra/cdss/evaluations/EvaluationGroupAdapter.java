/*
 * Shows a list of EvaluationBean entries as collapsible groups in a grouped RecyclerView, with
 * each bean's item details as child rows. A group's expanded state is stored on its bean, so
 * getChildrenCount returns zero for collapsed groups, and the expand and collapse methods flip
 * that flag before refreshing. Each child is bound as a check row or a text-input row, chosen from
 * the bean's UI type. Editable input rows write typed text straight back into their item bean,
 * while check rows and read-only input rows pass clicks to listeners. Whether a group shows a
 * header depends on its own details and on the group just before it.
 */
package cn.fenbetra.cdss.evaluations;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fenbetra.baselibrary.ui.group.adapter.GroupedRecyclerViewAdapter;
import cn.fenbetra.baselibrary.ui.group.holder.BaseViewHolder;
import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.bean.EvaluationBean;

import java.util.List;

public class EvaluationGroupAdapter extends GroupedRecyclerViewAdapter {
    private static final String TAG = "DiseaseItemAdapter";

    private static final int RADIOBUTTON_ITEM_TYPE = 100;
    private static final int EDITTEXT_ITEM_TYPE = 200;
    private static final int CHECKED_ITEM_TYPE = 300;

    /**
     * Shared with the caller, not copied, so bean changes made through this adapter (expand flags,
     * typed values) are visible in the caller's list.
     */
    private List<EvaluationBean> mGroups;

    private OnChildClickListener onChildClickListener;
    private OnInputClickListener onInputClickListener;

    /**
     * When true, check rows show only their label text, with no check icon.
     */
    private boolean onlyShow = false;
    private boolean showContent = false;
    /**
     * Adapter-wide switch: when false, EditTexts are not focusable and input rows get no underline
     * drawable.
     */
    private boolean canEdit = true;

    private boolean isShowBtn = false;
    private boolean isShowRect = false;//是否展示矩形

    public EvaluationGroupAdapter(Context context) {
        super(context);
    }

    public EvaluationGroupAdapter(Context context, List<EvaluationBean> groups) {
        super(context);
        mGroups = groups;
    }

    @Override
    public int getChildViewType(int groupPosition, int childPosition) {
        EvaluationBean bean = mGroups.get(groupPosition);
        // CHECKED_ITEM and RADIOBUTTON_ITEM beans both use the check-row layout; any other UI type
        // falls through to the text-input layout. The type is per group, so all children of one
        // group share a layout.
        return bean.getUIType().equals(EvaluationBean.CHECKED_ITEM) ? CHECKED_ITEM_TYPE : bean.getUIType().equals(EvaluationBean.RADIOBUTTON_ITEM) ? CHECKED_ITEM_TYPE : EDITTEXT_ITEM_TYPE;
    }

    @Override
    public int getGroupCount() {
        return mGroups == null ? 0 : mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        EvaluationBean entity = mGroups.get(groupPosition);
        // Returns zero when the group is collapsed or has a null or empty detail list. For
        // example, an expanded bean with 3 details gives 3, and the same bean collapsed gives 0.
        return isExpand(groupPosition) && entity.getItemDetails() != null && entity.getItemDetails().size() != 0
                ? entity.getItemDetails().size() : 0;
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        // Example: group 0 is section 1, CHECKED, with 2 details, and group 1 is section 1,
        // EDITTEXT, with 3 details. Group 1 then has no header, because the previous group has
        // content and the UI types differ. If group 1 were in section 2, it would get a header.
        EvaluationBean entity = mGroups.get(groupPosition);
        boolean flag = true;
        if (groupPosition > 0) {
            EvaluationBean preEntity = mGroups.get(groupPosition - 1);
            if (entity.getSectionNo() == preEntity.getSectionNo()) {//同一个类型
                // Both branches read getItemDetails().size() directly, so this relies on a
                // non-null detail list for every bean, unlike getChildrenCount.
                if (preEntity.getItemDetails().size() == 0) {//前一项没有内容，该项有的话则展示title
                    flag = entity.getItemDetails().size() > 0 ? true : false;
                } else {//前一项有内容，该项有内容并且与前一项类型相同则展示title，否则不展示
                    flag = entity.getItemDetails().size() > 0 ? entity.getUIType().equals(preEntity.getUIType()) ? true : false : false;
                }
            } else {//不同类型的 前一项有或没有 该项有内容则展示title
                flag = entity.getItemDetails().size() > 0 ? true : false;
            }
        } else {
            flag = entity.getItemDetails().size() > 0 ? true : false;
        }
        return flag;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.item_evaluation_head_layout;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return R.layout.item_evaluation_group_footer_layout;
    }

    @Override
    public int getChildLayout(int viewType) {
        switch (viewType) {
            case CHECKED_ITEM_TYPE:
                return R.layout.item_evaluation_child_layout;
            case EDITTEXT_ITEM_TYPE:
                return R.layout.item_editext_layout;
            default:
                return R.layout.item_editext_layout;
        }
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, final int groupPosition) {
        holder.setText(R.id.item_head_layout_TV_title, mGroups.get(groupPosition).getItemName());
        // The arrow icon mirrors the bean's expand flag, so it is correct only if the flag and the
        // displayed children stay in step.
        if (!isExpand(groupPosition)) {
            holder.setImageResource(R.id.item_evaluation_layout_IV_raw, R.mipmap.down_raw);
        } else {
            holder.setImageResource(R.id.item_evaluation_layout_IV_raw, R.mipmap.up_raw);
        }
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, final int groupPosition) {
        // The footer's rectangle view follows the adapter-wide isShowRect flag and does not vary
        // per group.
        holder.get(R.id.item_evaluation_group_footer_LLayout_RectView).setVisibility(isShowRect ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBindChildViewHolder(final BaseViewHolder holder, final int groupPosition, final int childPosition) {
        int viewType = getChildViewType(groupPosition, childPosition);
        final EvaluationBean checkItemBean = mGroups.get(groupPosition);

        switch (viewType) {
            case EDITTEXT_ITEM_TYPE:
                final EvaluationBean.ItemDetailsBean beanEditText = checkItemBean.getItemDetails().get(childPosition);
                final EditText et = holder.get(R.id.item_edittext_layout_ET_content);
                et.setFocusable(canEdit);
                final TextView tvContent = holder.get(R.id.item_edittext_layout_TV_content);

                // Passing null as the bottom compound drawable below removes the underline when
                // editing is off.
                Drawable bottomDrawable = canEdit ? mContext.getResources().getDrawable(R.drawable.edittext_drawable_bottom) : null;
                if (bottomDrawable != null) {
                    // setCompoundDrawables uses the drawable's existing bounds. Without this
                    // setBounds call the bounds stay empty and the underline would not draw.
                    bottomDrawable.setBounds(0, 0, bottomDrawable.getMinimumWidth(), bottomDrawable.getMinimumHeight());
                }
                holder.setText(R.id.item_edittext_layout_TV_title, beanEditText.getItemDetailName());// title
                holder.setText(R.id.item_edittext_layout_TV_label, beanEditText.getValueUnit());// label
                // Holders and their EditText are recycled across rows. The previous row's watcher
                // is kept in the view tag and removed here, otherwise typing would also overwrite
                // the item bean that was bound before.
                if (et.getTag() instanceof TextWatcher) {
                    et.removeTextChangedListener((TextWatcher) et.getTag());
                }
                TextWatcher textWatcher = new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Writes every edit straight into the bound item bean, so the bean list
                        // holds the current input without any separate save step.
                        beanEditText.setItemValue(et.getText().toString());
                    }
                };
                // The item-level canEdit picks the view: an editable EditText or a read-only
                // TextView. Only one of the two is visible for a given row.
                if (beanEditText.isCanEdit()) {
                    tvContent.setVisibility(View.GONE);
                    et.setVisibility(View.VISIBLE);
                    et.setCompoundDrawables(null, null, null, bottomDrawable);
                    // The text is set before the new watcher is attached at the end of this case,
                    // so binding itself does not trigger a write-back.
                    et.setText(beanEditText.getItemValue());
                } else {
                    et.setVisibility(View.GONE);
                    tvContent.setVisibility(View.VISIBLE);
                    tvContent.setCompoundDrawables(null, null, null, bottomDrawable);
                    tvContent.setText(beanEditText.getItemValue());
                }
                // The watcher is attached even when the EditText is hidden, and stored in the tag
                // so the next bind of this holder can remove it.
                et.addTextChangedListener(textWatcher);
                et.setTag(textWatcher);

                if (!beanEditText.isCanEdit()) {
                    // Read-only values are meant to be changed through onInputClickListener, for
                    // example by a picker that then updates the bean.
                    tvContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onInputClickListener != null) {
                                onInputClickListener.onInputClick(EvaluationGroupAdapter.this, holder, groupPosition, childPosition);
                            }
                        }
                    });
                }
                break;
            case CHECKED_ITEM_TYPE:
                if (groupPosition > 0) {
                    final EvaluationBean preItemBean = mGroups.get(groupPosition - 1);
                    holder.get(R.id.item_more_checked_layout_View_divider_top).setVisibility(preItemBean.getSectionNo() == checkItemBean.getSectionNo() ? View.VISIBLE : View.GONE);
                } else {
                    holder.get(R.id.item_more_checked_layout_View_divider_top).setVisibility(View.GONE);
                }
                holder.get(R.id.item_more_checked_layout_View_divider_top).setVisibility(childPosition == 0 ? View.GONE : View.VISIBLE);
                final EvaluationBean.ItemDetailsBean bean = checkItemBean.getItemDetails().get(childPosition);
                holder.get(R.id.item_more_checked_layout_LLayout_Check);
                CheckBox cb = holder.get(R.id.item_more_checked_layout_CB);
                TextView tv = holder.get(R.id.item_more_checked_layout_TV);
                ImageView iv = holder.get(R.id.item_more_checked_layout_IV_check);
                if (onlyShow) {
                    tv.setVisibility(View.VISIBLE);
                    cb.setVisibility(View.GONE);
                    iv.setVisibility(View.GONE);
                    tv.setText(bean.getItemDetailName());
                } else {
                    iv.setVisibility(View.VISIBLE);
                    // The check state comes only from the bean's isChecked. This row never toggles
                    // it, so a child-click listener must update the bean and refresh for the icon
                    // to change.
                    iv.setImageResource(bean.isChecked() ? R.mipmap.checkbox_checked_icon : R.mipmap.checkbox_unchecked_icon);
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(bean.getItemDetailName());
                    // The CheckBox is made non-clickable so taps go to the row root's click
                    // listener rather than toggling the box independently of the bean.
                    cb.setClickable(false);
                    cb.setChecked(bean.isChecked());
                }
                holder.get(R.id.item_evaluation_child_layout_Root).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onChildClickListener != null) {
                            onChildClickListener.onChildClick(EvaluationGroupAdapter.this, holder, groupPosition, childPosition);
                        }
                    }
                });
                // The last child's bottom divider is INVISIBLE rather than GONE, so the row keeps
                // its height while the line is hidden.
                holder.get(R.id.item_more_checked_layout_View_divider).setVisibility(childPosition == checkItemBean.getItemDetails().size() - 1 ? View.INVISIBLE : View.VISIBLE);
                break;
            default:
                break;
        }
    }


    /**
     * 是否展开
     */
    public boolean isExpand(int groupPosition) {
        // The expand state lives on the bean rather than in the adapter, so it survives rebinding
        // and a new adapter built over the same list.
        EvaluationBean entity = mGroups.get(groupPosition);
        return entity.isExpand();
    }

    public void expandGroup(int groupPosition) {
        expandGroup(groupPosition, false);
    }

    /**
     * Expands the given group and every group with the same section number, and collapses every
     * other expanded group. Each step uses the non-animated path, which refreshes the whole data
     * set on every iteration.
     */
    public void expandGroupOnlyOne(int groupPosition) {
        EvaluationBean checkItemBean = mGroups.get(groupPosition);
        for (int i = 0; i < mGroups.size(); i++) {
            EvaluationBean bean = mGroups.get(i);
            if (i == groupPosition || checkItemBean.getSectionNo() == bean.getSectionNo()) {
                expandGroup(i, false);
            } else {
                if (isExpand(i)) {
                    collapseGroup(i, false);
                }
            }
        }
    }

    /**
     * Expand the group.
     *
     * @param groupPosition The position of the group to expand.
     * @param animate       Whether apply animation.
     */
    public void expandGroup(int groupPosition, boolean animate) {
        EvaluationBean entity = mGroups.get(groupPosition);
        // The flag is set before inserting children because getChildrenCount reads it to report
        // the new child count.
        entity.setExpand(true);
        if (animate) {
            insertChildren(groupPosition);
        } else {
            changeDataSet();
        }
    }

    public void collapseGroup(int groupPosition) {
        // Collapses the given group and every group sharing its section number, so a whole section
        // closes together.
        EvaluationBean checkItemBean = mGroups.get(groupPosition);
        for (int i = 0; i < mGroups.size(); i++) {
            EvaluationBean bean = mGroups.get(i);
            if (i == groupPosition || checkItemBean.getSectionNo() == bean.getSectionNo()) {
                collapseGroup(i, false);
            }
        }
    }

    /**
     * Collapse the group.
     *
     * @param groupPosition The position of the group to collapse.
     * @param animate       Whether apply animation.
     */
    public void collapseGroup(int groupPosition, boolean animate) {
        EvaluationBean entity = mGroups.get(groupPosition);
        // The flag is cleared before removing children because getChildrenCount reads it.
        entity.setExpand(false);
        if (animate) {
            removeChildren(groupPosition);
        } else {
            changeDataSet();
        }
    }

    public void setOnlyShow(boolean onlyShow) {
        this.onlyShow = onlyShow;
    }

    public void setShowContent(boolean showContent) {
        this.showContent = showContent;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public boolean isShowBtn() {
        return isShowBtn;
    }

    public void setShowBtn(boolean showBtn) {
        isShowBtn = showBtn;
    }

    public boolean isShowRect() {
        return isShowRect;
    }

    public void setShowRect(boolean showRect) {
        isShowRect = showRect;
    }

    public void setOnInputClickListener(EvaluationGroupAdapter.OnInputClickListener onInputClickListener) {
        this.onInputClickListener = onInputClickListener;
    }

    /**
     * Stored in this class's own field, which child-row clicks in onBindChildViewHolder read at
     * click time.
     */
    @Override
    public void setOnChildClickListener(OnChildClickListener onChildClickListener) {
        this.onChildClickListener = onChildClickListener;
    }

    /**
     * 文本输入框点击监听
     */
    public static abstract class OnInputClickListener {

        /**
         * 当某个不可编辑的输入项被点击后调用
         *
         * @param adapter       adapter
         * @param holder        holder
         * @param groupPosition 点击子项所在的组位置
         * @param childPosition 被点击的子项的位置
         */
        public abstract void onInputClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder,
                                          int groupPosition, int childPosition);

    }
}
