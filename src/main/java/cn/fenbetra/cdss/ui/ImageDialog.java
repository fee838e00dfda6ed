/*
 * Full-width image popup with two entry points. show() loads one fixed image from the server base
 * address into a plain ImageView. show(String) loads any path into a PhotoView with zoom handling
 * attached. Both call super.show() first, so onCreate has bound the views before Glide uses them.
 */
package cn.fenbetra.cdss.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.http.ConfigUrl;

import com.bumptech.glide.Glide;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageDialog extends Dialog {

    private static final String TAG = "TipsDialog";

    private ImageView iv;
    private PhotoView mPhotoView;
    private Context context;

    public ImageDialog(Context context) {
        super(context, R.style.DialogHalfTransparent);
        this.context = context;
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_dialog_layout);
        initViews();
    }

    @Override
    public void show() {
        super.show();
        Glide.with(context).load(ConfigUrl.BASE_URL_BASE + "/Images/decisionImage/2.jpeg").into(iv);
        // A ratio of 1 makes the window exactly the screen width, e.g. 1080 px on a 1080 px
        // screen.
        setParams(1);
    }

    public void show(String path) {
        super.show();
        // A new attacher is created on each call, and update() refreshes it against the view's
        // current drawable.
        PhotoViewAttacher mAttacher = new PhotoViewAttacher(mPhotoView);
        Glide.with(context).load(path).into(mPhotoView);
        mAttacher.update();
        setParams(1);
    }


    private void setParams(double rote) {
        Window window = this.getWindow();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.widthPixels * rote); // 宽度按屏幕比例设置

        window.setAttributes(p); // 设置生效
    }


    private void initViews() {
        iv = findViewById(R.id.image_dialog_layout_IV);
        mPhotoView = findViewById(R.id.photoView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press dismisses the dialog and consumes the event; repeats from a held
        // key fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
