/*
 * Builds a collapsible section: a header row over a container that holds a content layout chosen
 * by XML attribute. The constructor reads the attributes and inflates the content into the
 * container. It also lets the header's expand callback show or hide the container and pass the new
 * state to an OnExpandListener. onLayout pins the container's height to a fixed attribute value or
 * to the content's height.
 */
package cn.fenbetra.cdss.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.fenbetra.baselibrary.utils.PixelUtil;
import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.interfaces.OnExpandListener;

/**
 * 收缩效果
 */
public class ExpandView extends LinearLayout {
    private static final String TAG = "ExpandView";
    private LinearLayout mLLayoutExpand;
    private ItemEvaluationDetailTopLayout mIEDTLayoutTop;

    private int expandHeight = 0;
    private View content;
    private boolean isExpand = true;
    private boolean canEdit;
    private String title;
    private boolean showRightRaw;
    private boolean canExpand = true;
    private boolean isClicked = false;
    private OnExpandListener onExpandListener;
    private int viewRes;
    private Context context;
    private int titleColor;

    public ExpandView(Context context) {
        this(context, null);
    }

    public ExpandView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.expand_view_layout, this);
        // Must run before the content inflate below, because it sets viewRes, title and canEdit.
        initAttrs(context, attrs);
        mLLayoutExpand = findViewById(R.id.expand_view_LLayout);//收缩布局

        mIEDTLayoutTop = findViewById(R.id.expand_view_layout_IRDTLayout_Top);//标题

        // Inflated without a parent and then added, so the content gets the container's default
        // layout params.
        content = inflate(context, viewRes, null);
        mLLayoutExpand.addView(content);
        if (title == null) {
            title = "";
        }
        mIEDTLayoutTop.setTitle(title);
        mIEDTLayoutTop.setEditable(canEdit);
        mIEDTLayoutTop.setOnExpandGroupListener(new ItemEvaluationDetailTopLayout.OnExpandGroupListener() {
            @Override
            public void onClick() {

            }

            @Override
            public void onExpand(boolean b) {
                // GONE takes the container out of layout, so the section shrinks to the header
                // row.
                mLLayoutExpand.setVisibility(b ? VISIBLE : GONE);
                if (onExpandListener != null) {
                    onExpandListener.onExpand(b);
                }
            }
        });

    }

    /*
     *
     * 获取属性
     *
     * */
    private void initAttrs(Context context, AttributeSet attrs) {
        // Reads by raw index into R.styleable.ExpandView, so each index must match that
        // attribute's position in the declared styleable. The defaults are an empty layout,
        // editable, right icon shown, expandable and a 140dp height.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ExpandView);
        //内容页面
        viewRes = array.getResourceId(7, R.layout.expand_no_layout);
        //标题
        title = array.getString(4);
        //可不可以编辑
        canEdit = array.getBoolean(0, true);
        //是否右侧显示加减号
        showRightRaw = array.getBoolean(3, true);
        //是否可以扩展
        canExpand = array.getBoolean(1, true);
        // Because this default is positive, the content-height branch of onLayout runs only when
        // the attribute is set to zero or less.
        expandHeight=array.getDimensionPixelSize(8,PixelUtil.dp2px(140,context));
        titleColor=array.getColor(5,Color.parseColor("#333333"));
        array.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
        ViewGroup.LayoutParams layoutParams = mLLayoutExpand.getLayoutParams();
        // Setting an unchanged height would request a new layout from inside every layout pass.
        int height = layoutParams.height;
        // A positive expandHeight fixes the container height; otherwise the container follows the
        // height the content received in this layout pass.
        if (expandHeight>0) {
            layoutParams.height = expandHeight;
        } else {
            layoutParams.height = content.getHeight();
            Log.e(TAG, "onLayout: "+content.getHeight());
        }
        if (layoutParams.height != height)
            mLLayoutExpand.setLayoutParams(layoutParams);
    }

    public void setOnExpandListener(OnExpandListener onExpandListener) {
        this.onExpandListener = onExpandListener;
    }

    public View getContentView() {
        return content;
    }

    /**
     * One flag drives both header settings, so expand-only mode and the right-side icon always
     * switch together.
     */
    public void setRawRight(boolean bool) {
        mIEDTLayoutTop.setCanExpandOnly(bool);
        mIEDTLayoutTop.showRightRaw(bool);
    }


}
