/*
 * Lays out a decision list as a single group with no header or footer, whose children are all the
 * DecisionBean entries in order. Each bean's item-type string selects one of four row kinds: title
 * rows, selectable item rows, and result or suggestion rows that share a collapsible layout. Rows
 * only read the beans' hide and checked flags. Taps are passed on by position: title bars and
 * result or suggestion bars report to onHeadClick, items to onItemClick, and image links to
 * OnItemImageClickListener. Neighbouring beans decide the dividers and whether a result or
 * suggestion row shows its own top bar.
 */
package cn.fenbetra.cdss.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.fenbetra.baselibrary.ui.group.adapter.GroupedRecyclerViewAdapter;
import cn.fenbetra.baselibrary.ui.group.holder.BaseViewHolder;
import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.bean.DecisionBean;
import cn.fenbetra.cdss.interfaces.OnItemClickListener;
import cn.fenbetra.cdss.utils.DecisionUtil;

import java.util.List;

public class RVDecisionAdapter extends GroupedRecyclerViewAdapter {

    private static final int TITLE_TYPE = 833;
    private static final int ITEM_TYPE = 834;
    private static final int RESULT_TYPE = 835;
    private static final int SUGGEST_TYPE = 836;
    /**
     * Flat list holding titles, items, results and suggestions; child positions index it directly.
     */
    private List<DecisionBean> mDatas;
    private OnItemDecisionClickListener onItemDecisionClickListener;
    private OnItemImageClickListener onItemImageClickListener;

    public RVDecisionAdapter(Context context) {
        super(context);
    }

    public RVDecisionAdapter(Context context, List<DecisionBean> tracks) {
        super(context);

        mDatas = tracks;
    }

    @Override
    public int getGroupCount() {

        // Always one group, even with no data; that group then simply has no children.
        return 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public boolean hasHeader(int groupPosition) {

        return false;
    }

    @Override
    public boolean hasFooter(int groupPosition) {

        return false;
    }

    @Override
    public int getHeaderLayout(int viewType) {

        return R.layout.item_decision_header_layout;
    }

    @Override
    public int getFooterLayout(int viewType) {

        return 0;
    }

    /**
     * Maps the bean's type string to a view type; an unrecognised type is shown as a title row.
     */
    @Override
    public int getChildViewType(int groupPosition, int childPosition) {

        return mDatas.get(childPosition).getItemType().equals(DecisionBean.TITLE_TYPE) ? TITLE_TYPE :
                mDatas.get(childPosition).getItemType().equals(DecisionBean.ITEM_TYPE) ? ITEM_TYPE :
                        mDatas.get(childPosition).getItemType().equals(DecisionBean.RESULT_TYPE) ? RESULT_TYPE :
                                mDatas.get(childPosition).getItemType().equals(DecisionBean.SUGGEST_TYPE) ? SUGGEST_TYPE : TITLE_TYPE;

    }

    @Override
    public int getChildLayout(int viewType) {

        int layoutId = R.layout.item_decision_child_single_layout;

        // ITEM_TYPE and any other type keep the default single-item layout. Titles reuse the
        // evaluation header layout, whose title and arrow ids are bound below.
        switch (viewType) {
            case TITLE_TYPE:
                layoutId = R.layout.item_evaluation_head_layout;
                break;

            case RESULT_TYPE:
            case SUGGEST_TYPE:
                layoutId = R.layout.item_decision_child_suggest_layout;
                break;

            default:
                break;
        }
        return layoutId;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, final int childPosition) {

        final DecisionBean bean = mDatas.get(childPosition);
        int childViewType = getChildViewType(groupPosition, childPosition);

        switch (childViewType) {
            case TITLE_TYPE:

                holder.setText(R.id.item_head_layout_TV_title, mDatas.get(childPosition).getDecisionName());

                holder.get(R.id.item_head_layout_LLayout_root).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (onItemDecisionClickListener != null) {
                            onItemDecisionClickListener.onHeadClick(childPosition);
                        }
                    }
                });

                // The arrow points up when any bean returned for this title's code is hidden, and
                // down when none is or the returned list is empty.
                List<DecisionBean> childByParentCode= DecisionUtil.getChildByParentCode(bean.getDecisionCode(), mDatas);

                boolean isHide =false;

                for (DecisionBean item:childByParentCode) {
                    if (item.isHide()){

                        isHide=true;
                    }
                }

                ImageView iv= holder.get(R.id.item_evaluation_layout_IV_raw);
                iv.setImageResource(isHide?R.mipmap.up_raw:R.mipmap.down_raw);

                break;

            case ITEM_TYPE:

                // Hidden items are collapsed through the holder instead of being dropped from the
                // list, so positions stay aligned with mDatas.
                if (mDatas.get(childPosition).isHide()) {
                    holder.setVisibility(false);

                } else {
                    holder.setVisibility(true);
                    holder.get(R.id.item_decision_child_single_layout_Root).setVisibility(View.VISIBLE);
                    holder.setImageResource(R.id.item_decision_child_single_layout_IV_check, bean.isChecked() ? R.mipmap.checkbox_checked_icon : R.mipmap.checkbox_unchecked_icon);
                    holder.setText(R.id.item_decision_child_single_layout_TV_Name, mDatas.get(childPosition).getDecisionName());

                    holder.get(R.id.item_decision_child_single_layout_Root).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (onItemDecisionClickListener != null) {
                                onItemDecisionClickListener.onItemClick(childPosition);
                            }
                        }
                    });

                    // The look link appears only when the bean has at least one image; tapping it
                    // reports the position to the image listener.
                    holder.get(R.id.item_decision_child_single_layout_TV_Look).setVisibility(bean.getDecisionImages() != null && bean.getDecisionImages().size() > 0
                            ? View.VISIBLE : View.GONE);
                    holder.get(R.id.item_decision_child_single_layout_TV_Look).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (onItemImageClickListener != null) {
                                onItemImageClickListener.onItemImageClick(childPosition);
                            }
                        }
                    });

                    // The bottom divider shows only when the next row is also an item with the
                    // same parent code, so the last item under a parent, or the last row overall,
                    // has none. Example: items A(p1), B(p1), C(p2) give a divider under A only.
                    boolean isSame = false;
                    if (childPosition < mDatas.size() - 1) {
                        DecisionBean afterBean = mDatas.get(childPosition + 1);
                        if (afterBean.getItemType().equals(DecisionBean.ITEM_TYPE)) {
                            isSame = afterBean.getParentCode().equals(bean.getParentCode());
                        }
                    }

                    holder.get(R.id.item_decision_child_single_layout_Bottom_Divider)
                            .setVisibility(childPosition != mDatas.size() - 1 && isSame ? View.VISIBLE : View.GONE);
                }


                break;

            case RESULT_TYPE:
            case SUGGEST_TYPE:

                holder.setText(R.id.item_decision_child_suggest_layout_TV_Name, mDatas.get(childPosition).getDecisionName());

                // A result or suggestion row that directly follows another result or suggestion
                // hides its top bar, so a run of them shares the first one's bar; a row at
                // position 0 always shows it.
                if (childPosition > 0) {
                    DecisionBean preBean = mDatas.get(childPosition - 1);

                    holder.get(R.id.item_decision_child_suggest_layout_LLayout_Top)
                            .setVisibility(preBean.getItemType().equals(DecisionBean.SUGGEST_TYPE) ||
                                    preBean.getItemType().equals(DecisionBean.RESULT_TYPE) ? View.GONE : View.VISIBLE);
                } else {
                    holder.get(R.id.item_decision_child_suggest_layout_LLayout_Top).setVisibility(View.VISIBLE);
                }
                Log.e("TAG", "onBindChildViewHolder: " + mDatas.get(childPosition).isHide());

                // The hide flag affects only the child part; the top bar's visibility is decided
                // above, independently of it.
                if (mDatas.get(childPosition).isHide()){
                    View hide=holder.get(R.id.item_decision_child_suggest_layout_LLayout_Child);
                    holder.setVisibility(false,hide);
                }else {
                    View hide=holder.get(R.id.item_decision_child_suggest_layout_LLayout_Child);
                    holder.setVisibility(true,hide);
                }
                ImageView ivRaw= holder.get(R.id.item_decision_child_suggest_layout_IV_Raw);
                // The arrow points up while hidden and down while shown, the same rule title rows
                // use.
                ivRaw.setImageResource(bean.isHide()?R.mipmap.up_raw:R.mipmap.down_raw);
                // Tapping the bar reports onHeadClick with this row's position, as a title row
                // does.
                holder.get(R.id.item_decision_child_suggest_layout_LLayout_Top).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (onItemDecisionClickListener != null) {
                            onItemDecisionClickListener.onHeadClick(childPosition);
                        }
                    }
                });


                break;

            default:
                break;

        }
    }


    /**
     * Both listeners are read only when a row is tapped, so either may be set after binding; with
     * none set, taps are ignored.
     */
    public void setOnItemDecisionClickListener(OnItemDecisionClickListener onItemDecisionClickListener) {

        this.onItemDecisionClickListener = onItemDecisionClickListener;
    }

    public void setOnItemImageClickListener(OnItemImageClickListener onItemImageClickListener) {

        this.onItemImageClickListener = onItemImageClickListener;
    }

    /**
     * Adds onHeadClick for title bars and result or suggestion bars; item taps use the onItemClick
     * inherited from OnItemClickListener.
     */
    public static abstract class OnItemDecisionClickListener implements OnItemClickListener {

        public abstract void onHeadClick(int position);
    }

    public static abstract class OnItemImageClickListener {

        /**
         * Does nothing by default; override it to react to the look link.
         */
        public void onItemImageClick(int position) {
        }
    }
}
