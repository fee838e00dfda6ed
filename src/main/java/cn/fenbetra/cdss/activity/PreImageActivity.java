/*
 * Shows a single image, named by a path passed in the launching intent, in a pinch-zoomable view
 * that can take part in a shared-element transition. The path is read in initBeforeDatas and used
 * in setListeners, so the image is loaded only if the first runs before the second.
 */
package cn.fenbetra.cdss.activity;

import android.support.v4.view.ViewCompat;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.fenbetra.cdss.BaseActivity;
import cn.fenbetra.cdss.R;

import com.bumptech.glide.Glide;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PreImageActivity extends BaseActivity {

    /**
     * IMAGE_VIEW is used as the transition name and IMAGE_PATH as the intent extra key; callers
     * launching this screen should use the same strings.
     */
    public static final String IMAGE_VIEW = "image_view";
    public static final String IMAGE_PATH = "image_path";
    public static final String MEIDA_MODEL = "media_model";
    @BindView(R.id.act_pre_image_IV)
    ImageView mIVPre;
    @BindView(R.id.photoView)
    PhotoView mPhotoView;
    private String path;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pre_image;
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
    }

    @Override
    public void initBeforeDatas() {
        mImmersionBar.statusBarColor("#333333").navigationBarColor(R.color.white).init();
        // Null when the launching intent carries no IMAGE_PATH extra.
        path = getIntent().getStringExtra(IMAGE_PATH);
    }

    @Override
    public void setListeners() {
        // The attacher adds zoom and pan handling to the PhotoView; update is called after the
        // load request so the attacher recalculates its matrix for the current drawable.
        PhotoViewAttacher mAttacher = new PhotoViewAttacher(mPhotoView);

        Glide.with(mContext).load(path).into(mPhotoView);
        mAttacher.update();
        // Giving the view the IMAGE_VIEW name lets a caller's shared-element transition with that
        // name animate into this image.
        ViewCompat.setTransitionName(mPhotoView, IMAGE_VIEW);
    }

}
