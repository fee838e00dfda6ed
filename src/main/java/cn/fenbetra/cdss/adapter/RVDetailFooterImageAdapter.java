/*
 * Displays ItemImgBean images as the children of a single group, with no headers or footers, for
 * use inside another list's footer. Each image with a url is loaded with Glide. It comes from the
 * local file system when the url names an existing file, and from the server base url otherwise. A
 * tap on a loaded image is reported through OnImageLayoutClickListener.onClickImage, while an
 * image with an empty url leaves its cell blank.
 */
package cn.fenbetra.cdss.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.fenbetra.baselibrary.ui.group.adapter.GroupedRecyclerViewAdapter;
import cn.fenbetra.baselibrary.ui.group.holder.BaseViewHolder;
import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.bean.EvaluationBean;
import cn.fenbetra.cdss.http.ConfigUrl;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

public class RVDetailFooterImageAdapter extends GroupedRecyclerViewAdapter {
    private Context context;
    private List<EvaluationBean.ItemImgBean> mImages;
    private OnImageLayoutClickListener onImageLayoutClickListener;

    public RVDetailFooterImageAdapter(Context context, List<EvaluationBean.ItemImgBean> datas) {
        super(context);
        this.context = context;
        this.mImages = datas;
    }

    @Override
    public int getGroupCount() {
        return 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null image list gives an empty grid.
        return mImages == null ? 0 : mImages.size();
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
        return 0;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.item_footer_image_layout;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindChildViewHolder(final BaseViewHolder holder, final int groupPosition, final  int childPosition) {
        final EvaluationBean.ItemImgBean bean = mImages.get(childPosition) ;
        ImageView iv = holder.get(R.id.item_footer_layout_IV);
        ImageView ivClose = holder.get(R.id.item_footer_layout_IV_Close);
        View viewImage = holder.get(R.id.item_footer_layout_RL_Iamge);
        View view = holder.get(R.id.item_image_init_background_root);
        // With an empty url, both the placeholder background and the image frame are hidden, so
        // the cell takes no visible space in its content.
        if (TextUtils.isEmpty(bean.getUrl())) {
            view.setVisibility(View.GONE);
            viewImage.setVisibility(View.GONE);
        }else {
            // With a url, the placeholder and the close icon are hidden and only the image frame
            // shows, which makes this grid display-only.
            view.setVisibility(View.GONE);
            viewImage.setVisibility(View.VISIBLE);
            ivClose.setVisibility(View.GONE);
            // Local files load directly, otherwise the url is a path on the server
            File file = new File(bean.getUrl());
            if (file.exists()){
                Glide.with(context).load(bean.getUrl()).into(iv);

            }else {
                // A url that is not an existing file is appended to ConfigUrl.BASE_URL_BASE as it
                // stands. It must therefore already be a path relative to that base.
                Glide.with(context).load(ConfigUrl.BASE_URL_BASE + bean.getUrl()).into(iv);
            }
           // There is one group, so groupPosition is 0 and childPosition is the index in mImages
           // that the listener receives.
           iv.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   if (onImageLayoutClickListener != null){
                       onImageLayoutClickListener.onClickImage(groupPosition,childPosition);
                   }
               }
           });
        }

    }
    public void setOnImageLayoutClickListener(OnImageLayoutClickListener onImageLayoutClickListener) {
        this.onImageLayoutClickListener = onImageLayoutClickListener;
    }
    /**
     * Subclasses must implement add and delete. onClickImage has an empty default, so taps do
     * nothing unless it is overridden.
     */
    public static abstract class OnImageLayoutClickListener{
        protected abstract void onAddImage(int groupPosition, int childPosition);

        protected abstract void onDeleteImage(int groupPosition, int childPosition);

        protected void onClickImage(int groupPosition, int childPosition) {

        }
    }
}
