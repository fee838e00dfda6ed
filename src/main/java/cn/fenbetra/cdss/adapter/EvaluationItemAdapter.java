/*
 * Renders a list of evaluation groups as an expandable grouped list, with one group per
 * EvaluationBean and its item details as children. Each group's UI type picks one of two child
 * layouts: a check row for checked and radio-button items, or a labelled text field for anything
 * else. Expansion state lives in the beans themselves, so getChildrenCount, the header arrow and
 * the expand and collapse methods all read and write the same flag. Groups that share a section
 * number are expanded or collapsed together. Typed text is written straight back into the detail
 * beans, while onlyShow, showContent and canEdit change how rows look the next time they are
 * bound.
 */
package cn.fenbetra.cdss.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenbetra.baselibrary.ui.group.adapter.GroupedRecyclerViewAdapter;
import cn.fenbetra.baselibrary.ui.group.holder.BaseViewHolder;
import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.bean.EvaluationBean;

import java.util.List;

public class EvaluationItemAdapter extends GroupedRecyclerViewAdapter {
    private static final int EDITTEXT_ITEM_TYPE = 200;
    private static final int CHECKED_ITEM_TYPE = 300;
    private static final int RADIOBUTTON_ITEM_TYPE = 100;
    private static final String TAG = "DiseaseItemAdapter";
    /**
     * Group data shared with the caller and used as is; it stays null with the one-argument
     * constructor, and getGroupCount then reports no groups.
     */
    private List<EvaluationBean> mGroups;
    /**
     * When true, check rows show only the detail name, with the check icon and box hidden.
     */
    private boolean onlyShow = false;
    /**
     * When false, text fields are bound empty instead of with the stored item value.
     */
    private boolean showContent = false;
    /**
     * Decides whether text fields can take focus and whether they get the bottom underline
     * drawable.
     */
    private boolean canEdit =true;



    public EvaluationItemAdapter(Context context) {
        super(context);
    }

    public EvaluationItemAdapter(Context context, List<EvaluationBean> track) {
        super(context);
        mGroups = track;
    }

    /**
     * Both CHECKED_ITEM and RADIOBUTTON_ITEM groups map to CHECKED_ITEM_TYPE and share the
     * check-row layout; every other UI type, including an unknown one, gets the text-field layout.
     */
    @Override
    public int getChildViewType(int groupPosition, int childPosition) {
        return mGroups.get(groupPosition).getUIType().equals(EvaluationBean.CHECKED_ITEM) ?
                CHECKED_ITEM_TYPE : mGroups.get(groupPosition).getUIType().equals(EvaluationBean.RADIOBUTTON_ITEM) ?
                CHECKED_ITEM_TYPE : EDITTEXT_ITEM_TYPE;
    }

    @Override
    public int getGroupCount() {

        return mGroups == null ? 0 : mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        EvaluationBean checkItemBean = mGroups.get(groupPosition);

        // A collapsed group, or one whose detail list is null or empty, reports no children, so
        // collapsing hides rows without touching the data.
        return isExpand(groupPosition) && checkItemBean.getItemDetails() != null
                && checkItemBean.getItemDetails().size() != 0 ? checkItemBean.getItemDetails().size() : 0;

    }

    @Override
    public boolean hasHeader(int groupPosition) {

        boolean result = true;
        EvaluationBean checkItemBean = mGroups.get(groupPosition);

        // A group with no details never gets a header. Otherwise the first group gets one, as does
        // a group that starts a new section or follows an empty group in the same section. A group
        // that follows a non-empty group of the same section gets one only if both share the UI
        // type. Example: sections [1,1] typed CHECKED then EDITTEXT, both with details, give the
        // second group no header; CHECKED then CHECKED gives it one.
        if (groupPosition > 0) {
            EvaluationBean preBean = mGroups.get(groupPosition - 1);
            if (checkItemBean.getSectionNo() == preBean.getSectionNo()) {
                if (preBean.getItemDetails().size() == 0) {
                    result = checkItemBean.getItemDetails().size() > 0;
                } else {
                    result = checkItemBean.getItemDetails().size() > 0 && checkItemBean.getUIType().equals(preBean.getUIType());
                }
            } else {
                result = checkItemBean.getItemDetails().size() > 0;
            }
        } else {
            result = checkItemBean.getItemDetails().size() > 0;
        }

        return result;
    }

    @Override
    public boolean hasFooter(int groupPosition) {

        // Footers separate groups: the last group never has one, and neither does any group
        // without details.
        return groupPosition < mGroups.size() - 1 && mGroups.get(groupPosition).getItemDetails().size() > 0;
    }

    @Override
    public int getHeaderLayout(int viewType) {

        return R.layout.item_evaluation_head_layout;
    }

    @Override
    public int getFooterLayout(int viewType) {

        return R.layout.item_grey_footer_layout;
    }

    @Override
    public int getChildLayout(int viewType) {

        // Only CHECKED_ITEM_TYPE gets the check layout; every other view type falls to the
        // text-field layout, matching getChildViewType.
        return viewType == CHECKED_ITEM_TYPE ? R.layout.item_evaluation_child_layout : R.layout.item_editext_layout;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {

        holder.setText(R.id.item_head_layout_TV_title, mGroups.get(groupPosition).getItemName());

        // The arrow points down while the group is collapsed and up while it is expanded,
        // following the bean flag that isExpand reads.
        if (!isExpand(groupPosition)) {
            holder.setImageResource(R.id.item_evaluation_layout_IV_raw, R.mipmap.down_raw);
        } else {
            holder.setImageResource(R.id.item_evaluation_layout_IV_raw, R.mipmap.up_raw);
        }

    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindChildViewHolder(final BaseViewHolder holder, int groupPosition, final int childPosition) {

        int p = getChildPositionForPosition(groupPosition, childPosition);
        int viewType = getItemViewType(p);
        int childViewType = getChildViewType(groupPosition, childPosition);
        EvaluationBean checkItemBean = mGroups.get(groupPosition);

        // The top divider is first set from whether the previous group shares this section, then
        // set again just below, so its final state depends only on childPosition.
        if (groupPosition > 0) {
            EvaluationBean preItemBean = mGroups.get(groupPosition - 1);
            holder.get(R.id.item_more_checked_layout_View_divider_top).setVisibility(
                    preItemBean.getSectionNo() == checkItemBean.getSectionNo() ? View.VISIBLE : View.GONE);
        } else {
            holder.get(R.id.item_more_checked_layout_View_divider_top).setVisibility(View.GONE);
        }

        // The first child of a group hides the top divider; every later child shows it.
        holder.get(R.id.item_more_checked_layout_View_divider_top).setVisibility(
                childPosition == 0 ? View.GONE : View.VISIBLE);

        switch (childViewType) {
            case CHECKED_ITEM_TYPE:

                EvaluationBean.ItemDetailsBean bean = checkItemBean.getItemDetails().get(childPosition);

                LinearLayout layout = holder.get(R.id.item_more_checked_layout_LLayout_Check);
                CheckBox cb = holder.get(R.id.item_more_checked_layout_CB);
                TextView tv = holder.get(R.id.item_more_checked_layout_TV);
                ImageView iv = holder.get(R.id.item_more_checked_layout_IV_check);

                // Read-only mode: only the name shows, with no icon or box.
                if (onlyShow) {
                    tv.setVisibility(View.VISIBLE);
                    cb.setVisibility(View.GONE);
                    iv.setVisibility(View.GONE);
                    tv.setText(bean.getItemDetailName());
                } else {
                    iv.setVisibility(View.VISIBLE);
                    iv.setImageResource(bean.isChecked() ? R.mipmap.checkbox_checked_icon : R.mipmap.checkbox_unchecked_icon);
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(bean.getItemDetailName());
                    // The box takes no clicks and just mirrors bean.isChecked(); the icon carries
                    // the visible checked state.
                    cb.setClickable(false);
                    cb.setChecked(bean.isChecked());
                }

                // On the last child the separator is INVISIBLE rather than GONE, so it keeps its
                // space in the layout while not being drawn.
                holder.get(R.id.item_more_checked_layout_View_divider).setVisibility(childPosition == checkItemBean.getItemDetails().size() - 1 ? View.INVISIBLE
                        : View.VISIBLE);

                break;

            case EDITTEXT_ITEM_TYPE:

                final EvaluationBean.ItemDetailsBean beanEditText = checkItemBean.getItemDetails().get(childPosition);
                final EditText et = holder.get(R.id.item_edittext_layout_ET_content);
                // With canEdit false the field cannot take focus, so it cannot be typed into, and
                // no underline is drawn.
                et.setFocusable(canEdit);
                Drawable drawable = null;
                if (canEdit){
                    drawable=mContext.getResources().getDrawable(R.drawable.edittext_drawable_bottom);

                }
                if(drawable!=null){
                    // setCompoundDrawables uses the drawable's own bounds, so they are set to its
                    // minimum size here; a null drawable clears any underline left from an earlier
                    // binding.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

                }

                et.setCompoundDrawables(null,null,null,drawable);
                // A recycled field still carries the watcher of the row it showed before; it is
                // removed before setText, so the new text is not written into that row's bean.
                if (et.getTag(R.id.item_edittext_layout_ET_content) instanceof TextWatcher) {
                    et.removeTextChangedListener((TextWatcher) et.getTag(R.id.item_edittext_layout_ET_content));
                }
                // The old watcher is already removed and the new one is added only after this
                // call, so binding an empty field does not overwrite the bean's stored value.
                et.setText(!showContent ? "" : beanEditText.getItemValue());

                holder.setText(R.id.item_edittext_layout_TV_title, beanEditText.getItemDetailName());
                holder.setText(R.id.item_edittext_layout_TV_label, beanEditText.getValueUnit());

                // The watcher captures this row's bean and copies the field's whole text into it
                // after every edit.
                TextWatcher textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                        beanEditText.setItemValue(et.getText().toString());
                    }
                };
                et.addTextChangedListener(textWatcher);
                // Stored under the view-id key so the next binding of this recycled field can find
                // the watcher and remove it.
                et.setTag(R.id.item_edittext_layout_ET_content, textWatcher);

                // The untagged slot holds the concept code, separate from the keyed slot that
                // holds the watcher.
                et.setTag(beanEditText.getConceptCode());

                break;

            default:
                break;
        }

    }

    /**
     * Reads the flag stored on the bean, so expansion state travels with the data list rather than
     * with the adapter.
     */
    public boolean isExpand(int groupPosition) {

        EvaluationBean entity = mGroups.get(groupPosition);
        return entity.isExpand();
    }


    /**
     * Non-animated: refreshes the whole list instead of inserting rows.
     */
    public void expandGroup(int groupPosition) {
        expandGroup(groupPosition, false);
    }

    /**
     * Expands the given group and every other group in its section, and collapses any expanded
     * group outside it. Each change calls the non-animated variant, so the data set is refreshed
     * once for every group touched. Example: sections [1,1,2] with group 2 expanded, then
     * expandGroupOnlyOne(0), leave groups 0 and 1 expanded and group 2 collapsed.
     */
    public void expandGroupOnlyOne(int groupPosition) {
        EvaluationBean checkItemBean = mGroups.get(groupPosition);
        for (int i = 0; i < mGroups.size(); i++) {
            EvaluationBean bean = mGroups.get(i);
            if (i != groupPosition && checkItemBean.getSectionNo() != bean.getSectionNo()) {
                if (isExpand(i)) {
                    collapseGroup(i, false);
                }
            } else {
                expandGroup(i, false);
            }
        }

    }


    /**
     * The flag is set before notifying because getChildrenCount reads it. With animate the new
     * children are inserted; otherwise the whole data set is refreshed.
     */
    public void expandGroup(int groupPosition, boolean animate) {
        mGroups.get(groupPosition).setExpand(true);
        if (animate) {
            insertChildren(groupPosition);
        } else {
            changeDataSet();
        }
    }

    /**
     * Collapses the given group together with every group that shares its section number, each one
     * without animation.
     */
    public void collapseGroup(int groupPosition) {
        EvaluationBean checkItemBean = mGroups.get(groupPosition);

        for (int i = 0; i < mGroups.size(); i++) {
            EvaluationBean bean = mGroups.get(i);
            if (i == groupPosition || checkItemBean.getSectionNo() == bean.getSectionNo()) {

                collapseGroup(i, false);
            }
        }
    }


    /**
     * Clears the flag first so that getChildrenCount reports zero when the removal or refresh is
     * handled.
     */
    public void collapseGroup(int groupPosition, boolean animate) {
        mGroups.get(groupPosition).setExpand(false);
        if (animate) {
            removeChildren(groupPosition);
        } else {
            changeDataSet();
        }
    }

    /**
     * These setters only store the flag; rows already on screen keep their old look until the
     * caller refreshes the list.
     */
    public void setOnlyShow(boolean onlyShow) {
        this.onlyShow = onlyShow;
    }

    public void setShowContent(boolean showContent) {
        this.showContent = showContent;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }
}
