/*
 * An AppCompat edit text whose right compound drawable acts as a button, for example a clear icon.
 * setDrawableRight places the icon, and onTouchEvent turns a finger lift over the icon's area into
 * a call to the registered listener.
 */
package cn.fenbetra.baselibrary.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 右侧图标可点击的输入框（如清空按钮）
 */
public class EditTextDrawableClick extends AppCompatEditText {
    private DrawableRightListener drawableRightListener;

    public EditTextDrawableClick(Context context) {
        super(context);
    }

    public EditTextDrawableClick(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawableRight(Drawable drawable) {
        // setCompoundDrawables draws only within the bounds a drawable already has, so they are
        // set to its intrinsic size first; passing null removes the right icon.
        if (drawable != null) drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        Drawable[] drawables = getCompoundDrawables();
        // Indexes 0, 1 and 3 keep the current left, top and bottom drawables, so only the right
        // one is replaced.
        setCompoundDrawables(drawables[0], drawables[1], drawable, drawables[3]);
    }

    public void setDrawableRightListener(DrawableRightListener listener) {
        this.drawableRightListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable right = getCompoundDrawables()[2];
        // Only ACTION_UP is tested, and the hit area is the strip ending at the right padding; for
        // a width of 400, right padding of 20 and an icon 48 wide, any x of 332 or more counts as
        // a click. Returning true keeps the base text handling from seeing that up event.
        if (event.getAction() == MotionEvent.ACTION_UP && right != null && drawableRightListener != null
                && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
            drawableRightListener.onDrawableRightClick(this);
            return true;
        }
        return super.onTouchEvent(event);
    }

    public interface DrawableRightListener {
        void onDrawableRightClick(View view);
    }
}
