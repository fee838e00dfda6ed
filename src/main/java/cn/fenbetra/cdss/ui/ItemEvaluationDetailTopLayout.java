/*
 * Header row for a collapsible group, with a title, an arrow image and an edit label, configured
 * from XML attributes. The pair isExpand and canExpand picks the arrow: when expandable it shows
 * up while expanded and down while collapsed, otherwise a fixed top-right arrow. Tapping the row
 * flips isExpand and reports to the listener: onExpand(state) when expandable, onClick otherwise.
 * Tapping the edit label always reports onClick. The listener is optional and is checked for null
 * before each call.
 */
package cn.fenbetra.cdss.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fenbetra.cdss.R;

public class ItemEvaluationDetailTopLayout extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "ItemEvaluationDetailTop";

    private Context context;
    private TextView mTVtitle;
    private TextView mTVEdit;
    private ImageView mIVraw;
    private String title;
    private boolean showRightRaw;
    private boolean canEdit;
    /**
     * Starts true, so an expandable row first shows the up arrow. onClick flips it even when
     * canExpand is false, where the arrow stays fixed.
     */
    private boolean isExpand = true;
    private boolean canExpand = true;
    private boolean isClicked = false;
    private int titleColor;
    int raotion = 180;
    boolean is = false;
    private OnExpandGroupListener onExpandGroupListener;

    public ItemEvaluationDetailTopLayout(Context context) {
        this(context, null);
    }

    public ItemEvaluationDetailTopLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemEvaluationDetailTopLayout(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        View.inflate(context, R.layout.layout_evaluation_detail_top_item, this);
        mTVtitle = findViewById(R.id.layout_evaluation_detail_top_TV_title);
        mIVraw = findViewById(R.id.layout_evaluation_detail_top_IV_raw);
        mTVEdit = findViewById(R.id.layout_evaluation_detail_top_TV_Edit);

        initAttrs(context, attrs);
        // getString returns null when the attribute is absent from the XML, so an empty title is
        // shown instead.
        if (title == null) {
            title = "";
        }
        mTVtitle.setText(title);
        mTVtitle.setTextColor(titleColor);
        mIVraw.setVisibility(showRightRaw ? VISIBLE : GONE);
        setOnClickListener(this);

        mTVEdit.setVisibility(canEdit ? VISIBLE : GONE);
        mTVEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onExpandGroupListener != null) {
                    onExpandGroupListener.onClick();
                }
            }
        });

        // Example: canExpand true and isExpand true gives up_raw, and isExpand false gives
        // down_raw. With canExpand false it is top_right_raw whatever isExpand holds.
        mIVraw.setImageResource(canExpand ? (isExpand ? R.mipmap.up_raw : R.mipmap.down_raw) : R.mipmap.top_right_raw);
    }


    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemEvaluationDetailTopLayout);
        // Attributes are read by position in the styleable array, so these indices must match the
        // declared attribute order. The defaults are edit label shown, arrow shown, expandable and
        // colour #333333.
        title = typedArray.getString(4);
        canEdit = typedArray.getBoolean(0, true);
        showRightRaw = typedArray.getBoolean(3, true);
        canExpand = typedArray.getBoolean(1, true);
        titleColor = typedArray.getColor(5, Color.parseColor("#333333"));
        typedArray.recycle();
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * 设置监听，监听展开和点击事件
     */
    public void setOnExpandGroupListener(OnExpandGroupListener onExpandGroupListener) {
        this.onExpandGroupListener = onExpandGroupListener;
    }

    @Override
    public void onClick(View view) {
        // Example: an expanded, expandable row is tapped, isExpand becomes false, the arrow turns
        // down and the listener gets onExpand(false). With canExpand false the arrow stays
        // top-right and the listener gets onClick.
        isExpand = !isExpand;
        mIVraw.setImageResource(canExpand ? (isExpand ? R.mipmap.up_raw : R.mipmap.down_raw) : R.mipmap.top_right_raw);
        if (onExpandGroupListener != null) {
            if (canExpand) onExpandGroupListener.onExpand(isExpand);
            else onExpandGroupListener.onClick();
        }
    }

    /**
     * Fires onExpand just as a tap would, but only when expandable; a non-expandable row gets no
     * onClick from this call.
     */
    public void setExpand(boolean expand) {
        isExpand = expand;
        mIVraw.setImageResource(canExpand ? (isExpand ? R.mipmap.up_raw : R.mipmap.down_raw) : R.mipmap.top_right_raw);
        if (onExpandGroupListener != null && canExpand) {
            onExpandGroupListener.onExpand(isExpand);
        }
    }

    public void setCanExpand(boolean canExpand) {
        this.canExpand = canExpand;
        // Also sets isExpand to the same value, so enabling shows the group expanded and disabling
        // records it as collapsed.
        this.isExpand = canExpand;
        mIVraw.setImageResource(canExpand ? (isExpand ? R.mipmap.up_raw : R.mipmap.down_raw) : R.mipmap.top_right_raw);
    }

    public void setCanExpandOnly(boolean canExpand) {
        // Changes only the flag; the arrow is not redrawn until the next tap, setExpand or
        // setCanExpand.
        this.canExpand = canExpand;
    }

    public void showRightRaw(boolean showRaw) {
        // Leaves the arrow's visibility alone and sets canExpand to the opposite of showRaw. True
        // gives the fixed top-right arrow and makes taps report onClick; false restores up or down
        // by the current isExpand.
        canExpand = !showRaw;
        mIVraw.setImageResource(canExpand ? (isExpand ? R.mipmap.up_raw : R.mipmap.down_raw) : R.mipmap.top_right_raw);
    }

    public void setEditable(boolean editable) {
        canEdit = editable;
        mTVEdit.setVisibility(canEdit ? VISIBLE : GONE);
    }

    public void setTitle(String title) {
        // Updates only the TextView; the title field keeps the value read from XML.
        mTVtitle.setText(title);
    }

    /**
     * 是否展开和点击事件监听
     */
    public interface OnExpandGroupListener {
        void onExpand(boolean isExpand);

        void onClick();
    }

}
