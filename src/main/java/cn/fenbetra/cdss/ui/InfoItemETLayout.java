/*
 * Combines a title TextView and an EditText in one horizontal row, filled from the row's own XML
 * attributes. The child layout is inflated into this view first, so both children exist before the
 * attributes are applied. getContent then reads the edited text.
 */
package cn.fenbetra.cdss.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenbetra.cdss.R;

/**
 * 标题 + 输入框的一行。
 * 布局属性（只用系统属性）：android:text 为标题，android:hint 为提示，android:inputType 为输入类型
 */
public class InfoItemETLayout extends LinearLayout {
    /** obtainStyledAttributes 要求属性 id 升序 */
    private static final int[] ATTRS = {android.R.attr.text, android.R.attr.hint, android.R.attr.inputType};

    private TextView mTVtitle;
    private EditText mETcontent;

    public InfoItemETLayout(Context context) {
        this(context, null);
    }

    public InfoItemETLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InfoItemETLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(context, R.layout.info_item_et_layout, this);
        mTVtitle = findViewById(R.id.info_item_et_layout_TV_title);
        mETcontent = findViewById(R.id.info_item_et_layout_ET_content);

        // Indices 0, 1 and 2 below follow the order of ATTRS.
        TypedArray array = context.obtainStyledAttributes(attrs, ATTRS);
        CharSequence title = array.getText(0);
        CharSequence hint = array.getText(1);
        int inputType = array.getInt(2, InputType.TYPE_NULL);
        // The TypedArray is recycled as soon as the three values have been read, because it is a
        // pooled object that must be returned.
        array.recycle();

        mTVtitle.setText(title == null ? "" : title);
        // A row without android:text hides the title view entirely instead of showing it empty.
        mTVtitle.setVisibility(title == null ? GONE : VISIBLE);
        mETcontent.setHint(hint == null ? "" : hint);
        // TYPE_NULL is the default when no inputType is given, so in that case the input type from
        // the inflated layout stays in place.
        if (inputType != InputType.TYPE_NULL) {
            mETcontent.setInputType(inputType);
        }
    }

    /** 输入的内容，不会为 null */
    public String getContent() {
        return mETcontent.getText() == null ? "" : mETcontent.getText().toString();
    }
}
