/*
 * Draws a vertical bar gauge: a thin base line, a filled bar whose height follows a rate of 0–100,
 * a label above the bar and wrapped text below the line. The rate comes from the XML count
 * attribute or from setRate. Each onDraw clamps the rate, picks one of seven label strings and a
 * band colour from colorDuan, and works out every coordinate from the size saved in onMeasure.
 * setOnClickListener only stores the listener, and onTouchEvent calls it when a finger lifts
 * inside the view. The two showShadow methods switch a grey shadow under the bar.
 */
package cn.fenbetra.cdss.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import cn.fenbetra.cdss.R;

public class RecProgressView extends View {

    private static final String TAG = "RecProgressView";
    private Context context;
    private int width;
    private int height;
    /**
     * Drawing height, 20 px less than the measured height; the bottom text ends 10 px above the
     * view's lower edge because it is laid out just above this line.
     */
    private int heightView;

    //top文字
    private String topText;
    private int topTextSize;
    private int topTextColor;

    //底部文字
    private String bottomText;
    private int bottomTextColor;
    private int bottomTextSize;
    /**
     * Starts at 35, but the constructor replaces it with the bottomTextSize attribute; onDraw also
     * uses it to size the wrap width of the bottom text.
     */
    private float textSizeBottom = 35;

    private Paint mPaintTextTop;
    private Paint mPaintLine;
    private Paint mPaintRect;
    TextPaint textPaint;
    /**
     * Thickness in pixels of the base line, which spans the full width.
     */
    private int lineHeight = 2;
    /**
     * Raw rate exactly as set, never clamped; onDraw clamps a copy for drawing, and a negative
     * value here selects the 'un' label.
     */
    private float count;
    //将区域划分为的片数，默认为5
    private int[] colorDuan = {getResources().getColor(R.color.base_color), getResources().getColor(R.color.base_color)
            , Color.parseColor("#ff9833"), Color.parseColor("#ff0000"), Color.parseColor("#ff0000")};
    /**
     * Stays 5 in this class, which matches colorDuan's length, so the banded branch of onDraw is
     * the one that runs.
     */
    private int countDuan = 5;

    /**
     * Holds the listener passed to setOnClickListener; only onTouchEvent calls it.
     */
    private View.OnClickListener mListener;
    private boolean showShadow = false;

    public RecProgressView(Context context) {
        this(context, null);
    }

    /**
     * Attributes are read first because the paints below take their sizes and colour resource ids
     * from the fields that initAttrs fills.
     */
    public RecProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttrs(context, attrs);
        textSizeBottom = bottomTextSize;
        mPaintTextTop = new TextPaint();
        mPaintTextTop.setStrokeWidth(5f);
        // topTextColor holds a resource id, so it is resolved here; for non-negative rates onDraw
        // overwrites this colour with the band colour.
        mPaintTextTop.setColor(getResources().getColor(topTextColor));
        mPaintTextTop.setTextSize(topTextSize);
        mPaintTextTop.setAntiAlias(true);
        mPaintTextTop.setTextAlign(Paint.Align.CENTER);

        textPaint = new TextPaint();
        textPaint.setColor(getResources().getColor(bottomTextColor));
        textPaint.setTextSize(textSizeBottom);
        textPaint.setAntiAlias(true);
        mPaintLine = new Paint();
        mPaintLine.setAntiAlias(true);
        mPaintLine.setColor(getResources().getColor(R.color.base_color));

        mPaintRect = new Paint();
        mPaintRect.setAntiAlias(true);
        // In the banded branch onDraw sets the bar colour on every pass, so this blue is not what
        // appears there.
        mPaintRect.setColor(Color.BLUE);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // Indices are positions in the R.styleable.RecProgressView array and must follow the order
        // that styleable declares: 0 count, 1 bottom text, 2 top text, 3 and 4 the bottom and top
        // sizes, 5 and 6 the bottom and top colour resources.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RecProgressView);
        this.count = array.getInt(0, 0);
        this.topText = array.getString(2);
        this.topTextColor = array.getResourceId(6, R.color.activity_background);
        this.topTextSize = array.getDimensionPixelSize(4, 20);

        this.bottomText = array.getString(1);
        this.bottomTextColor = array.getResourceId(5, R.color.base_color);
        this.bottomTextSize = array.getDimensionPixelSize(3, 20);
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getDefaultSize returns the spec size for both EXACTLY and AT_MOST, so wrap_content takes
        // all the space the parent offers.
        width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        heightView = height - 20;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float countStart = this.count;
        // Clamps the drawn value into the range 10–100, so a rate of 3 draws as 10, 250 draws as
        // 100, and negative rates draw as 10.
        countStart = countStart < 10 ? 10 : countStart;
        countStart = this.count > 100 ? 100 : countStart;
        //获取底部文字的宽高
        StaticLayout layout = new StaticLayout(bottomText == null ? "" : bottomText, textPaint, (int) (textSizeBottom * 10) + 10,
                Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
        // The bottom text wraps inside a layout textSizeBottom*10+10 px wide (210 px at size 20),
        // centred line by line; lw and lh are that width and the wrapped height.
        int lw = layout.getWidth();
        int lh = layout.getHeight();

        canvas.drawRect(0, heightView - lh, width, heightView - lh + lineHeight, mPaintLine);
        float bottom = heightView - lh;

        // The bar fills a share of the space between the base line and twice the top-text size,
        // leaving room for the label. Example: height 300, lh 40, topTextSize 20 gives bottom 240
        // and usable height 200, so a rate of 50 gives depth 100 and top 140.
        float depth = (bottom - topTextSize * 2) * countStart / 100;
        //顶部
        float top = bottom - depth;

        countDuan = countDuan > 5 ? 5 : countDuan;
        if (countDuan == colorDuan.length) {
            // Bands test the clamped value: rates 0–19 give the lowest band, 85 gives the 'most'
            // label with colorDuan[4], and 90 or more gives 'sure' with the same colour.
            if (this.count >= 0) {
                if (countStart >= 0 && countStart < 20) {
                    topText = context.getString(R.string.rect_progress_bar_lower);
                    mPaintRect.setColor(colorDuan[0]);
                    mPaintTextTop.setColor(colorDuan[0]);
                } else if (countStart >= 20 && countStart < 40) {
                    topText = context.getString(R.string.rect_progress_bar_low);
                    mPaintRect.setColor(colorDuan[1]);
                    mPaintTextTop.setColor(colorDuan[1]);
                } else if (countStart >= 40 && countStart < 60) {
                    topText = context.getString(R.string.rect_progress_bar_center);
                    mPaintRect.setColor(colorDuan[2]);
                    mPaintTextTop.setColor(colorDuan[2]);
                } else if (countStart >= 60 && countStart < 80) {
                    topText = context.getString(R.string.rect_progress_bar_center_higher);
                    mPaintRect.setColor(colorDuan[3]);
                    mPaintTextTop.setColor(colorDuan[3]);
                } else if (countStart >= 80 && countStart < 90) {
                    topText = context.getString(R.string.rect_progress_bar_most);
                    mPaintTextTop.setColor(colorDuan[4]);
                    mPaintRect.setColor(colorDuan[4]);
                } else {
                    topText = context.getString(R.string.rect_progress_bar_sure);
                    mPaintTextTop.setColor(colorDuan[4]);
                    mPaintRect.setColor(colorDuan[4]);
                }
            } else {
                topText = context.getString(R.string.rect_progress_bar_un);
                mPaintRect.setColor(colorDuan[0]);
            }
            // The bar covers the middle two thirds of the width using integer division; a width of
            // 300 gives x from 50 to 250.
            canvas.drawRect(width / 2 - width / 3, top, width / 2 + width / 3, bottom, mPaintRect);
        } else {
            canvas.drawRect(width / 2 - width / 3, top, width / 2 + width / 3, heightView - lh, mPaintRect);
        }

        Log.e(TAG, countStart + "onDraw: " + (bottom - top));
        // The label's baseline sits topTextSize px above the bar top; with the centre alignment
        // set in the constructor, x is the label's midpoint.
        canvas.drawText(topText == null ? "" : topText, width / 2, top - topTextSize, mPaintTextTop);

        // Save and restore bracket the translation so later drawing is not shifted; the text block
        // is centred horizontally and starts 10 px below the base line.
        canvas.save();
        canvas.translate((width - lw) / 2, bottom + 10);
        layout.draw(canvas);
        canvas.restore();
    }

    /**
     * Converts dp to pixels, rounding to nearest: 15 dp at density 1.5 gives 22.5 + 0.5, which
     * truncates to 23.
     */
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Keeps the listener instead of passing it to View, so clicks reach it only through
     * onTouchEvent.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        this.mListener = l;
    }

    /**
     * Each call flips the shadow. The software layer is there because hardware-accelerated drawing
     * on older Android versions ignores a shadow layer on shapes.
     */
    public void showShadow() {
        showShadow = !showShadow;
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // When on, the shadow has a 25 px blur, is offset 25 px right and down, and is grey; a
        // zero radius removes the shadow layer.
        mPaintRect.setShadowLayer(showShadow ? 25f : 0f, showShadow ? 25 : 0, !showShadow ? 0 : 25, Color.GRAY);
        invalidate();
    }

    /**
     * Sets the shadow to the given state at 10 px. It also recolours the bottom text: base_color
     * when shown, item_title_TextColor when not.
     */
    public void showShadow(boolean isShow) {
        showShadow = isShow;
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        mPaintRect.setShadowLayer(showShadow ? 10f : 0f, showShadow ? 10 : 0, !showShadow ? 0 : 10, Color.GRAY);
        textPaint.setColor(isShow ? getResources().getColor(R.color.base_color) : getResources().getColor(R.color.item_title_TextColor));
        invalidate();
    }


    /**
     * Returns true for every event so the view keeps getting the gesture through ACTION_UP. The
     * bounds test works in view-local coordinates, so lifting after dragging outside the view
     * gives no click.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int eventX = (int) event.getX();
        int eventY = (int) event.getY();
        switch (event.getAction()) {

            case MotionEvent.ACTION_UP:
                //抬起时判断event.getX()是不是正方形内   如果是再触发监听事件
                if (eventX >= 0 && eventY >= 0 && (this.getLeft() + eventX) < this.getRight() && (this.getTop() + eventY) < this.getBottom()) {
                    //判断是否设置点击事件来区分是自定义view还是自定义layout
                    if (this.mListener != null) {
                        mListener.onClick(this);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Stores the raw rate and redraws; clamping and banding happen in onDraw, so getRate returns
     * the unclamped value.
     */
    public void setRate(double rate) {
        count = (float) rate;
        invalidate();
    }

    public float getRate() {
        return count;
    }
}
