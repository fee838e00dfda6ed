/*
 * Shows a mixed list of media files in which each item's getTypeInt picks an image, audio or video
 * row. Every row has a tap target for viewing and an overlay for checking, and both report to one
 * OnClickItemListListener with a flag telling which one was tapped. The adapter-wide isEdit flag
 * decides whether the overlays show. The selected list is rebuilt piece by piece during binding
 * from each item's own isEdit flag. Changes to either flag take effect only when a row is rebound.
 */
package cn.fenbetra.cdss.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.bean.MediaFile;
import cn.fenbetra.cdss.http.ConfigUrl;
import cn.fenbetra.cdss.utils.VideoUtil;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class RVPatientAddMediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<MediaFile> mDatas;
    private Context context;
    private boolean isEdit;
    /**
     * Filled and emptied only inside the bindView methods, so it reflects only items that have
     * been bound since their flag last changed. getSelected hands out this same list, not a copy.
     */
    private List<MediaFile> selected = new ArrayList<>();
    private OnClickItemListListener onClickItemListListener;


    public RVPatientAddMediaAdapter(Context context, List<MediaFile> beanList) {
        this.mDatas = beanList;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's type number doubles as the view type: 0 image, 1 audio, 2 video, as the
        // switch in onCreateViewHolder expects.
        return mDatas.get(position).getTypeInt();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 0:  //images
                viewHolder = new DetailMediaImageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_patient_add_media_image_layout, parent, false));
                break;
            case 1:  //audio
                viewHolder = new DetailMediaAudioViewHolder(LayoutInflater.from(context).inflate(R.layout.item_patient_add_media_audio_layout, parent, false));
                break;
            case 2:  //videos
                viewHolder = new DetailMediaVideoHolder(LayoutInflater.from(context).inflate(R.layout.item_patient_add_media_video_layout, parent, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DetailMediaImageViewHolder) {
            ((DetailMediaImageViewHolder) holder).bindView(position);
        } else if (holder instanceof DetailMediaAudioViewHolder) {
            ((DetailMediaAudioViewHolder) holder).bindView(position);
        } else if (holder instanceof DetailMediaVideoHolder) {
            ((DetailMediaVideoHolder) holder).bindView(position);
        }
    }

    @Override
    public int getItemCount() {
        return null == mDatas ? 0 : mDatas.size();
    }

    /**
     * Reads straight from mDatas, so the position must be within 0 and getItemCount() - 1.
     */
    public MediaFile getItem(int position) {
        return mDatas.get(position);
    }

    public void setOnClickItemListListener(OnClickItemListListener onClickItemListListener) {
        this.onClickItemListListener = onClickItemListListener;
    }

    public boolean isEdit() {
        return isEdit;
    }

    /**
     * Only stores the flag. Rows already on screen keep their overlay state until the caller makes
     * the adapter rebind them, for example with notifyDataSetChanged.
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public List<MediaFile> getSelected() {
        return selected;
    }

    /**
     * In every method, isEdit is false when the media or row itself was tapped and true when the
     * check overlay was tapped. The position is the one captured when the row was last bound.
     */
    public interface OnClickItemListListener {
        void onClickImage(boolean isEdit, int position);

        void onClickAudio(boolean isEdit, int position);

        void onClickVideo(boolean isEdit, int position);
    }

    private class DetailMediaImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView media;
        private ImageView check;
        private RelativeLayout mRL;

        public DetailMediaImageViewHolder(View itemView) {
            super(itemView);
            media = itemView.findViewById(R.id.item_patient_add_media_layout_IV);
            check = itemView.findViewById(R.id.item_patient_add_media_layout_IV_check);
            mRL = itemView.findViewById(R.id.item_patient_add_media_layout_RLayout);
        }


        private void bindView(final int position) {
            final MediaFile bean = mDatas.get(position);


            // For type 0, a local file path is loaded when getFile is set; otherwise the server
            // base plus getUrl is loaded. The other branch starts a load of the server URL or
            // thumb path and, when a local file exists, replaces it with a load of the file path.
            if (bean.getTypeInt() != 0) {
                Glide.with(context).load(bean.getFile() == null ? ConfigUrl.BASE_URL_BASE + bean.getUrl() : bean.getThumbPath()).into(media);
                if (bean.getFile() != null)
                    Glide.with(context).load(bean.getFile().getAbsolutePath()).into(media);
            } else
                Glide.with(context).load(bean.getFile() == null ? ConfigUrl.BASE_URL_BASE + bean.getUrl() : bean.getFile().getAbsolutePath()).into(media);
            // The overlay shows only in edit mode. The check icon follows the item's own isEdit
            // flag, which is separate from the adapter-wide mode.
            mRL.setVisibility(isEdit ? View.VISIBLE : View.GONE);
            check.setImageResource(bean.isEdit() ? R.mipmap.media_checkbox_checked_icon : R.mipmap.media_checkbox_unchecked_icon);

            // Both listeners are reset on every bind because the holder is reused for other
            // positions, and each one closes over this bind's position.
            media.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != onClickItemListListener)
                        onClickItemListListener.onClickImage(false, position);
                }
            });
            mRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != onClickItemListListener)
                        onClickItemListListener.onClickImage(true, position);
                }
            });

            // Keeps selected in step with the item's flag, and contains prevents duplicates. An
            // item flagged and bound twice is added once; if it is later unflagged and rebound, it
            // is removed.
            if (bean.isEdit()) {
                if (!selected.contains(bean))
                    selected.add(bean);
            } else {
                if (selected.contains(bean))
                    selected.remove(bean);
            }
        }
    }

    private class DetailMediaAudioViewHolder extends RecyclerView.ViewHolder {
        private View mViewRoot;
        private ImageView check;
        private View mViewEdit;

        public DetailMediaAudioViewHolder(View itemView) {
            super(itemView);
            mViewRoot = itemView.findViewById(R.id.item_media_audio_layout_root);
            mViewEdit = itemView.findViewById(R.id.item_media_audio_layout_RLayout);
            check = itemView.findViewById(R.id.item_media_audio_layout_IV_check);
        }

        private void bindView(final int position) {
            final MediaFile mediaFile = mDatas.get(position);
            // Audio rows show no preview; tapping the root reports a view tap and tapping the edit
            // area reports a check tap.
            mViewRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != onClickItemListListener)
                        onClickItemListListener.onClickAudio(false, position);
                }
            });
            mViewEdit.setVisibility(isEdit ? View.VISIBLE : View.GONE);
            check.setImageResource(mediaFile.isEdit() ? R.mipmap.media_checkbox_checked_icon : R.mipmap.media_checkbox_unchecked_icon);
            mViewEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != onClickItemListListener)
                        onClickItemListListener.onClickAudio(true, position);
                }
            });
            // Same selection sync as the image row, so checked audio items land in the shared
            // selected list.
            if (mediaFile.isEdit()) {
                if (!selected.contains(mediaFile))
                    selected.add(mediaFile);
            } else {
                if (selected.contains(mediaFile))
                    selected.remove(mediaFile);
            }
        }
    }

    private class DetailMediaVideoHolder extends RecyclerView.ViewHolder {
        private ImageView media;
        private ImageView check;
        private RelativeLayout mRL;

        public DetailMediaVideoHolder(View itemView) {
            super(itemView);
            media = itemView.findViewById(R.id.item_patient_add_media_layout_IV);
            check = itemView.findViewById(R.id.item_patient_add_media_layout_IV_check);
            mRL = itemView.findViewById(R.id.item_patient_add_media_layout_RLayout);
        }

        private void bindView(final int position) {
            final MediaFile bean = mDatas.get(position);
            // A local video loads through Glide from its path. A remote one gets a thumbnail built
            // from host plus url, fetched off the UI thread and shown only while this holder still
            // shows that video.
            media.setTag(R.id.item_patient_add_media_layout_IV, bean);
            // The tag is set before either branch, so the identity check in the posted runnable
            // drops thumbnails meant for an earlier item that this recycled holder showed.
            if (bean.getFile() != null)
                Glide.with(context).load(bean.getFile().getAbsolutePath()).into(media);
            else {
                // Cancels any Glide load still pending on this view, so a local video queued for
                // an earlier item cannot later overwrite the thumbnail.
                Glide.with(context).clear(media);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on a plain background thread, and media.post hands the bitmap back
                        // to the UI thread, the only thread allowed to touch the view.
                        final Bitmap thumb = VideoUtil.createVideoThumbnail(ConfigUrl.BASE_URL_BASE + bean.getUrl(),1);
                        media.post(new Runnable() {
                            @Override
                            public void run() {
                                // Compares by reference, not equals, so only the very same
                                // MediaFile object bound last counts as a match.
                                if (media.getTag(R.id.item_patient_add_media_layout_IV) == bean)
                                    media.setImageBitmap(thumb);
                            }
                        });
                    }
                }).start();
            }
            mRL.setVisibility(isEdit ? View.VISIBLE : View.GONE);
            check.setImageResource(bean.isEdit() ? R.mipmap.media_checkbox_checked_icon : R.mipmap.media_checkbox_unchecked_icon);

            media.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != onClickItemListListener)
                        onClickItemListListener.onClickVideo(false, position);

                }
            });
            mRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != onClickItemListListener)
                        onClickItemListListener.onClickVideo(true, position);

                }
            });

            // Same selection sync as the other row types.
            if (bean.isEdit()) {
                if (!selected.contains(bean))
                    selected.add(bean);
            } else {
                if (selected.contains(bean))
                    selected.remove(bean);
            }
        }
    }
}
