/*
 * Lists one bean's images as the children of a single group with no header or footer, and serves
 * as the grid inside an evaluation footer. An entry with an empty URL shows an add placeholder,
 * and any other entry shows its image with a close button. Taps on either go to
 * OnImageLayoutClickListener with the group position, which is 0 since there is one group, and the
 * image index.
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

public class RVFooterImageAdapter extends GroupedRecyclerViewAdapter {
    private Context context;
    private List<EvaluationBean.ItemImgBean> mImages;
    private OnImageLayoutClickListener onImageLayoutClickListener;
    private EvaluationBean bean;
    public RVFooterImageAdapter(Context context, List<EvaluationBean.ItemImgBean> mImages) {
        super(context);
        this.context = context;
        this.mImages = mImages;
    }

    public RVFooterImageAdapter(Context context, List<EvaluationBean.ItemImgBean> mImages,EvaluationBean bean) {
        super(context);
        this.context = context;
        this.mImages = mImages;
        this.bean = bean;
    }

    @Override
    public int getGroupCount() {
        // There is exactly one group, and each image is one of its children.
        return 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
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
        // Zero is returned because neither a header nor a footer is declared for the only group.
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
    public void onBindChildViewHolder(BaseViewHolder holder, final int groupPosition, final int childPosition) {
        EvaluationBean.ItemImgBean itemImgBean = mImages.get(childPosition);
        ImageView iv = holder.get(R.id.item_footer_layout_IV);
        ImageView ivClose = holder.get(R.id.item_footer_layout_IV_Close);
        View viewImage = holder.get(R.id.item_footer_layout_RL_Iamge);
        View  view = holder.get(R.id.item_image_init_background_root);
        // A null or empty URL counts as an empty slot. Both branches set the visibility of the
        // placeholder and of the image panel, so a recycled row does not keep the other state.
        if (TextUtils.isEmpty(itemImgBean.getUrl())){
            viewImage.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onImageLayoutClickListener != null) {
                        onImageLayoutClickListener.onAddImage(groupPosition, childPosition);
                    }
                }
            });

        }else{
            view.setVisibility(View.GONE);
            viewImage.setVisibility(View.VISIBLE);
            // 本地文件直接加载，否则按服务器相对路径加载
            File file = new File(itemImgBean.getUrl());
            if(file.exists()){
                Glide.with(context).load(itemImgBean.getUrl()).into(iv);
            }else{
                // Example: a URL of "upload/a.jpg" with no such file on the device is loaded as
                // BASE_URL_BASE + "upload/a.jpg".
                Glide.with(context).load(ConfigUrl.BASE_URL_BASE+itemImgBean.getUrl()).into(iv);
            }


            // The close button is wired only for filled slots and the placeholder only for empty
            // ones, and each passes the child index bound here.
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onImageLayoutClickListener != null) {
                        onImageLayoutClickListener.onDeleteImage(groupPosition, childPosition);
                    }
                }
            });
        }

    }


    public void setOnImageLayoutClickListener(OnImageLayoutClickListener onImageLayoutClickListener) {
        this.onImageLayoutClickListener = onImageLayoutClickListener;
    }

    public abstract static class OnImageLayoutClickListener {
        protected abstract void onAddImage(int itemGroupPosition, int childPosition);

        protected abstract void onDeleteImage(int itemGroupPosition, int childPosition);
    }
}
