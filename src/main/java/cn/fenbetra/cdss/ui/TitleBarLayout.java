/*
 * Builds a title bar by inflating title_bar_layout into this RelativeLayout and applying XML
 * attributes to it. Attributes set the title text and colour, whether the back icon and divider
 * show, and the background resource. The one- and two-argument constructors pass through to the
 * three-argument one, which finds the child views, reads the attributes and then applies them.
 * setTitle and getTitle work directly on the title TextView.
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

public class TitleBarLayout extends RelativeLayout {

    /**
     * Holds only the XML title used at construction; setTitle writes to the TextView and leaves
     * this field unchanged.
     */
    private String title;
    private boolean showComeBack;
    private boolean showDevider;
    private int backgroundRes;
    private int centerTextColor;
    private TextView mTVtitle;
    private View mViewDevider;
    private View mViewRoot;
    private ImageView mIVcomeBack;

    public TitleBarLayout(Context context) {
        this(context, null);
    }

    public TitleBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Views must be inflated and found before the attributes are applied, because the
        // constructor writes the values straight into these children.
        View.inflate(context, R.layout.title_bar_layout, this);
        mTVtitle = findViewById(R.id.title_bar_layout_TV_center);
        mViewDevider = findViewById(R.id.title_bar_layout_View_devider);
        mViewRoot = findViewById(R.id.title_bar_layout_root);
        mIVcomeBack = findViewById(R.id.title_bar_layout_IV_come_back);
        //修饰属性
        initAttrs(context, attrs);
        // A missing title attribute gives null, which is shown as empty text.
        if (title == null) {
            title = "";
        }
        mIVcomeBack.setVisibility(showComeBack ? VISIBLE : GONE);
        mViewDevider.setVisibility(showDevider ? VISIBLE : GONE);
        mTVtitle.setText(title);
        // centerTextColor holds a colour value, not a resource id. Its default is opaque white.
        mTVtitle.setTextColor(centerTextColor);
        mViewRoot.setBackgroundResource(backgroundRes);

    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // Indices follow the TitleBarLayout styleable's declared order: 0 title, 1 text colour, 2
        // divider, 3 back icon, 4 background. The back icon and divider default to visible, and
        // the background defaults to base_color.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TitleBarLayout);
        this.title = array.getString(0);
        this.showComeBack = array.getBoolean(3, true);
        this.showDevider = array.getBoolean(2, true);
        this.backgroundRes = array.getResourceId(4,
                R.color.base_color);
        this.centerTextColor = array.getColor(1, Color.WHITE);
        array.recycle();
    }

    public void setTitle(String title) {
        this.mTVtitle.setText(title);
    }

    public String getTitle() {
        // Reads from the TextView, so it returns whatever setTitle last set rather than the XML
        // title.
        return mTVtitle.getText().toString();
    }


}
