/*
 * Shows evaluation groups as a grouped list. Each EvaluationBean is one group whose item details
 * become checkbox-style rows, with an optional title header and a footer of two images on every
 * group. The base GroupedRecyclerViewAdapter asks for counts, header and footer presence and
 * layouts, then calls the bind methods, and all of these read the same mGroups list by group
 * position. Whether a group has a header depends on the previous group's section number, detail
 * count and UI type, so consecutive groups in one section can share one title. Footer image taps
 * are passed out through the listener given to setOnFooterItemClickListener.
 */
package cn.fenbetra.cdss.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fenbetra.baselibrary.ui.group.adapter.GroupedRecyclerViewAdapter;
import cn.fenbetra.baselibrary.ui.group.holder.BaseViewHolder;
import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.abstracts.OnFooterItemClickListener;
import cn.fenbetra.cdss.bean.EvaluationBean;

import com.bumptech.glide.Glide;

import java.util.List;

public class RVEvaluationSecondAdapter extends GroupedRecyclerViewAdapter {
    private static final int RADIOBUTTON_ITEM_TYPE = 100;     //RadioButton表示UI
    private static final int EDITTEXT_ITEM_TYPE = 200;     //EditText表示UI
    private static final int CHECKED_ITEM_TYPE = 300;     //CheckBox表示UI

    private static final String TAG = "RVEvaluationSecondAdapt";
    /**
     * Backs every count and bind call. It stays null with the context-only constructor, and only
     * getGroupCount allows for that; the other callbacks index into the list directly.
     */
    private List<EvaluationBean> mGroups;
    private OnFooterItemClickListener onFooterItemClickListener;


    public RVEvaluationSecondAdapter(Context context, List<EvaluationBean> mGroups) {
        super(context);
        this.mGroups = mGroups;
    }

    public RVEvaluationSecondAdapter(Context context) {
        super(context);
    }

    @Override
    public int getChildViewType(int groupPosition, int childPosition) {
        // Both the checkbox and the radio-button UI types map to CHECKED_ITEM_TYPE and share the
        // check row layout, and any other UI type gets EDITTEXT_ITEM_TYPE. The type depends only
        // on the group, so every child in a group has the same view type.
        return mGroups.get(groupPosition).getUIType().equals(EvaluationBean.CHECKED_ITEM) ? CHECKED_ITEM_TYPE : mGroups.get(groupPosition).getUIType().equals(EvaluationBean.RADIOBUTTON_ITEM) ? CHECKED_ITEM_TYPE : EDITTEXT_ITEM_TYPE;
    }

    @Override
    public int getGroupCount() {
        // A null list (the context-only constructor) shows as zero groups.
        return mGroups == null ? 0 : mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        EvaluationBean group = mGroups.get(groupPosition);
        return group.getItemDetails() == null ? 0 : group.getItemDetails().size();
    }

    /**
     * The first group, or one whose section differs from the previous group's, has a header
     * exactly when it has details. Within one section, a group after an empty group has a header
     * if it has details; after a non-empty group it must also have the same UI type. Example:
     * sections 1,1,1 with detail counts 0,3,2 and UI types radio, checked, edit give false, true,
     * false. Detail lists are sized directly here, so they must be non-null.
     */
    @Override
    public boolean hasHeader(int groupPosition) {
        EvaluationBean checkItemBean = mGroups.get(groupPosition);
        boolean hasHeader = true;
        if (groupPosition > 0) {
            EvaluationBean preBean = mGroups.get(groupPosition - 1);
            if (checkItemBean.getSectionNo() == preBean.getSectionNo()) {
                if (preBean.getItemDetails().size() == 0) {
                    if (checkItemBean.getItemDetails().size() > 0) {
                        hasHeader = true;
                    } else {
                        hasHeader = false;
                    }
                } else {
                    if (checkItemBean.getItemDetails().size() > 0 && checkItemBean.getUIType().equals(preBean.getUIType())) {
                        hasHeader = true;
                    } else {
                        hasHeader = false;
                    }
                }
            } else {
                if (checkItemBean.getItemDetails().size() > 0) {
                    hasHeader = true;
                } else {
                    hasHeader = false;
                }
            }
        } else {
            if (checkItemBean.getItemDetails().size() > 0) {
                hasHeader = true;
            } else {
                hasHeader = false;
            }
        }

        return hasHeader;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        // Every group gets a footer, even one without details, so onBindFooterViewHolder runs for
        // all groups.
        return true;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.item_evaluation_head_layout;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return R.layout.item_evaluation_footer_layout;
    }

    @Override
    public int getChildLayout(int viewType) {
        return viewType == CHECKED_ITEM_TYPE ? R.layout.item_evaluation_child_layout : R.layout.item_editext_layout;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, final int groupPosition) {
        holder.setText(R.id.item_head_layout_TV_title, mGroups.get(groupPosition).getItemName());
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, final int groupPosition) {
        EvaluationBean bean = mGroups.get(groupPosition);
        List<EvaluationBean.ItemImgBean> itemImgBean = bean.getItemImgBean();
        ImageView ivLeft = holder.get(R.id.item_detail_evaluation_footer_layout_IV_left);
        ImageView ivRight = holder.get(R.id.item_detail_evaluation_footer_layout_IV_right);
        // Each group's image list must hold at least two entries: index 0 fills the left image and
        // index 1 the right one.
        Glide.with(mContext).load(itemImgBean.get(0).getUrl()).into(ivLeft);
        Glide.with(mContext).load(itemImgBean.get(1).getUrl()).into(ivRight);
        // The listener field is read at click time, so a listener set after binding still receives
        // the tap; the index passed is fixed at 0 for the left image and 1 for the right.
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onFooterItemClickListener != null) {
                    onFooterItemClickListener.OnLeftClick(groupPosition, 0);
                }
            }
        });
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onFooterItemClickListener != null) {
                    onFooterItemClickListener.OnRightClick(groupPosition, 1);
                }
            }
        });

    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, final int groupPosition, final int childPosition) {
        // Only the checkbox type is bound; for edit-text children this method sets no data.
        final int childViewType = getChildViewType(groupPosition, childPosition);
        final EvaluationBean group = mGroups.get(groupPosition);
        switch (childViewType) {
            case CHECKED_ITEM_TYPE:
                final EvaluationBean.ItemDetailsBean bean = group.getItemDetails().get(childPosition);
                CheckBox cb = holder.get(R.id.item_more_checked_layout_CB);
                TextView tv = holder.get(R.id.item_more_checked_layout_TV);

                ImageView iv = holder.get(R.id.item_more_checked_layout_IV_check);
                iv.setVisibility(View.VISIBLE);
                // The check image shows the state, with one of two icon resources chosen by
                // isChecked.
                iv.setImageResource(bean.isChecked() ? R.mipmap.checkbox_checked_icon : R.mipmap.checkbox_unchecked_icon);

                tv.setVisibility(View.VISIBLE);
                tv.setText(bean.getItemDetailName());

                // The CheckBox is made non-clickable and only mirrors isChecked, so a tap on it
                // does not change the bean.
                cb.setClickable(false);
                cb.setChecked(bean.isChecked());
                // INVISIBLE hides the divider under the last child while keeping its space; in a
                // group of 3 details only childPosition 2 hides it.
                holder.get(R.id.item_more_checked_layout_View_divider).setVisibility(childPosition == group.getItemDetails().size() - 1 ? View.INVISIBLE : View.VISIBLE);
                break;
        }
    }


    public void setOnFooterItemClickListener(OnFooterItemClickListener onFooterItemClickListener) {
        this.onFooterItemClickListener = onFooterItemClickListener;
    }


}
