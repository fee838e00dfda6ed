/*
 * Simple row that inflates one TextView and shows the title from the XML attribute at index 0 in
 * colour #333333.
 */
package cn.fenbetra.cdss.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fenbetra.cdss.R;

public class ItemTextRawLayout extends RelativeLayout {

    private TextView mTVtitle;
    private String title;

    public ItemTextRawLayout(Context context) {
        this(context, null);
    }

    public ItemTextRawLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemTextRawLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.layout_item_text, this);

        mTVtitle = findViewById(R.id.layout_item_text_TV);

        initAttrs(context, attrs);
        // getString yields null when the attribute is not set, so an empty title is shown instead.
        if (title == null) {
            title = "";
        }
        mTVtitle.setText(title);
        mTVtitle.setTextColor(Color.parseColor("#333333"));
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemTextRawLayout);
        // The index must match the position of the title attribute in the ItemTextRawLayout
        // styleable array.
        title = typedArray.getString(0);
        typedArray.recycle();
    }

}
