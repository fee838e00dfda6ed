/*
 * Shows EvaluationBean groups read-only: a title header, the detail names as children, and a
 * footer holding a two-column grid of the bean's images. A group counts as having images when its
 * image list is non-empty and the first image has a url. That test decides the footer and also
 * lets an image-only group get a header. Each footer binds its own RVDetailFooterImageAdapter and
 * forwards the grid's image taps to the OnImageClickListener set here, reporting this adapter's
 * group position.
 */
package cn.fenbetra.cdss.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.fenbetra.baselibrary.ui.group.adapter.GroupedRecyclerViewAdapter;
import cn.fenbetra.baselibrary.ui.group.holder.BaseViewHolder;
import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.bean.EvaluationBean;

import java.util.List;

public class RVDetailFooterEvaluationAdapter extends GroupedRecyclerViewAdapter {
    /**
     * Kept to build the nested grid's layout manager and adapter in each footer bind.
     */
    private Context context;
    private List<EvaluationBean>  mGroups;
    /**
     * Receives image taps from every footer grid. While it is null, taps are ignored.
     */
    private OnImageClickListener onImageClickListener;
    public RVDetailFooterEvaluationAdapter(Context context , List<EvaluationBean>  mGroups) {
        super(context);
        this.context = context ;
        this.mGroups = mGroups ;
    }

    @Override
    public int getGroupCount() {
        return mGroups == null ?0 :
                mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        EvaluationBean group = mGroups.get(groupPosition);
        return group.getItemDetails() == null ? 0 :
                group.getItemDetails().size();
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        EvaluationBean group = mGroups.get(groupPosition);
        if (groupPosition >0){
            EvaluationBean preGroup = mGroups.get(groupPosition - 1);
            // If this group is in the same section as the previous one and the previous one has no
            // details, it gets a header when it has details or a first image with a url. If the
            // previous one in the same section has details, there is never a header, so a run
            // shows its title once. In a new section, the same detail-or-image test applies.
            return group.getSectionNo() == preGroup.getSectionNo() ?
                   preGroup.getItemDetails().size() ==0 ?
                           group.getItemDetails().size() >0 ||(group.getItemImgBean() != null && group.getItemImgBean().size() >0 && !TextUtils.isEmpty(group.getItemImgBean().get(0).getUrl())) :
                           false :
                    group.getItemDetails().size() >0 ||(group.getItemImgBean() != null && group.getItemImgBean().size() >0 && !TextUtils.isEmpty(group.getItemImgBean().get(0).getUrl()));

        }else {
            // The first group uses the detail-or-image test alone.
            return group.getItemDetails().size() > 0 || (group.getItemImgBean() != null && group.getItemImgBean().size() >0 && !TextUtils.isEmpty(group.getItemImgBean().get(0).getUrl()));

        }
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        EvaluationBean group = mGroups.get(groupPosition);
        // Every branch ends in the same image test, so a group has a footer exactly when its own
        // first image has a url, whatever its neighbours hold.
        if (groupPosition <  mGroups.size() - 1){
            EvaluationBean afterGroup = mGroups.get(groupPosition + 1);
            if (group.getSectionNo() == afterGroup.getSectionNo()){
                if (afterGroup.getItemDetails().size() == 0){
                    return group.getItemImgBean() != null && group.getItemImgBean().size() >0 && !TextUtils.isEmpty(group.getItemImgBean().get(0).getUrl());
                }else {
                    return group.getItemImgBean() != null && group.getItemImgBean().size() >0 && !TextUtils.isEmpty(group.getItemImgBean().get(0).getUrl());
                }
            }else {
                return group.getItemImgBean() != null && group.getItemImgBean().size() >0 && !TextUtils.isEmpty(group.getItemImgBean().get(0).getUrl());
            }
        }else {
            return group.getItemImgBean() != null && group.getItemImgBean().size() >0 && !TextUtils.isEmpty(group.getItemImgBean().get(0).getUrl());

        }
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.item_detail_evalualtion_header_layout;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return R.layout.item_evaluation_footer_rv_layout;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.item_detail_evalualtion_child_layout;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        holder.setText(R.id.item_detail_evaluation_header_layout_TV_name,mGroups.get(groupPosition).getItemName());
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, final int groupPosition) {
       final EvaluationBean bean = mGroups.get(groupPosition);
        RecyclerView rv = holder.get(R.id.item_detail_evaluation_footer_rv_layout_RV);
        // The bottom spacer of the footer layout is always hidden in this read-only view.
        holder.get(R.id.item_detail_evaluation_footer_rv_layout_View_Bottom10)
                .setVisibility(View.GONE);
        // A fresh GridLayoutManager and image adapter are created on each bind, so a recycled
        // footer shows the current group's images and not those of the group it showed before.
        rv.setLayoutManager(new GridLayoutManager(context,2, GridLayoutManager.VERTICAL,false));
        RVDetailFooterImageAdapter ivAdapter = new RVDetailFooterImageAdapter(context, bean.getItemImgBean());
        ivAdapter.setOnImageLayoutClickListener(new RVDetailFooterImageAdapter.OnImageLayoutClickListener() {
            // The image adapter only calls onClickImage, so the add and delete callbacks stay
            // empty here.
            @Override
            protected void onAddImage(int groupPosition, int childPosition) {

            }

            @Override
            protected void onDeleteImage(int groupPosition, int childPosition) {

            }

            @Override
            protected void onClickImage(int itemGroupPosition, int childPosition) {
                // Report the footer's group in this adapter, not the group inside the image grid
                if (onImageClickListener != null){
                    onImageClickListener.onImageClick(groupPosition,childPosition);
                }
            }
        });
        rv.setAdapter(ivAdapter);
    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
            // Children show only the detail name, with no value or divider handling.
            holder.setText(R.id.item_detail_evaluation_child_layout_TV_name,
                    mGroups.get(groupPosition).getItemDetails().get(childPosition).getItemDetailName());
    }

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;

    }
    /**
     * Gets the outer group position and the index of the tapped image within that group's image
     * list.
     */
    public static abstract class OnImageClickListener{
        public abstract void onImageClick(int groupPosition, int childPosition) ;
    }
}
