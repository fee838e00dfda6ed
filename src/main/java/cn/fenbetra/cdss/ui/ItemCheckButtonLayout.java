/*
 * Row view with a title, a check box and optional top and bottom dividers, set up from XML
 * attributes. A tap anywhere on the row flips the box. Each real change of the box's state,
 * whether from a tap, the row or setChecked, is passed to the registered
 * OnCheckedChangeClickListener.
 */
package cn.fenbetra.cdss.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.interfaces.OnCheckedChangeClickListener;

public class ItemCheckButtonLayout extends RelativeLayout {
    private TextView mTVTitle;
    private CheckBox mCB;
    private boolean checked;
    private String title;
    private boolean showBottomDivider;
    private boolean showTopDivider;
    private View mDividerTop;
    private View mDividerBottom;
    private OnCheckedChangeClickListener onCheckedChangeClickListener;

    public ItemCheckButtonLayout(Context context) {
        this(context, null);
    }

    public ItemCheckButtonLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemCheckButtonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.item_check_button_layout, this);
        mTVTitle = findViewById(R.id.item_check_button_layout_TV_title);
        mCB = findViewById(R.id.item_check_button_layout_CB);
        mDividerTop=findViewById(R.id.item_check_button_layout_View_Top_Divider);
        mDividerBottom=findViewById(R.id.item_check_button_layout_View_Bottom_Divider);
        // Called after the views are found and before they are configured, because the lines below
        // apply the values it reads.
        initAttrs(context, attrs);
        mTVTitle.setText(TextUtils.isEmpty(title) ? "" : title);
        mDividerTop.setVisibility(showTopDivider?VISIBLE:GONE);
        mDividerBottom.setVisibility(showBottomDivider?VISIBLE:GONE);
        setListener();
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ItemCheckButtonLayout);
        // Indices 0 to 2 follow the declared order of R.styleable.ItemCheckButtonLayout. Both
        // dividers default to visible, and a missing title is shown as an empty string.
        title=array.getString(0);
        showBottomDivider=array.getBoolean(1,true);
        showTopDivider=array.getBoolean(2,true);
        array.recycle();
    }

    private void setListener() {
        mCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Null until setOnCheckedChangeClickListener is called, so changes made before
                // that are not reported.
                if (onCheckedChangeClickListener != null) {
                    onCheckedChangeClickListener.onCheckedChange(b);
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through setChecked, so the change listener above fires as well.
                mCB.setChecked(!mCB.isChecked());
            }
        });
    }

    public void setOnCheckedChangeClickListener(OnCheckedChangeClickListener onCheckedChangeClickListener) {
        this.onCheckedChangeClickListener = onCheckedChangeClickListener;
    }

    /**
     * CompoundButton notifies only when the state actually changes, so setting the current value
     * fires no callback.
     */
    public void setChecked(boolean bool){
        mCB.setChecked(bool);
    }

}
