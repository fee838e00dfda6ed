/*
 * Draws a red outline of a downward-pointing triangle on a white background. onMeasure gives
 * wrap_content a fixed 40 px width or 60 px height and stores the chosen size in viewWidth and
 * viewHeight. onDraw reads those fields to centre the triangle, so the drawing always matches the
 * last measurement.
 */
package cn.fenbetra.cdss.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class TriangleShape extends View {
    private static final String TAG = "TriangleShape";
    private int viewWidth;
    private int viewHeight;

    public TriangleShape(Context context) {
        this(context, null);
    }

    public TriangleShape(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TriangleShape(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int x = 40;
        int y = 60;
        // getLayoutParams must not be null when measuring; a parent's addView provides params.
        // Each wrap_content dimension is fixed at 40 px wide or 60 px tall, and any other setting
        // uses the spec size.
        if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT && getLayoutParams().height == ViewGroup.LayoutParams
                .WRAP_CONTENT) {
            setMeasuredDimension(x, y);
            viewWidth = x;
            viewHeight = y;
        } else if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(x, height);
            viewWidth = x;
            viewHeight = height;
        } else if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(width, y);
            viewWidth = width;
            viewHeight = y;
        } else {
            setMeasuredDimension(width, height);
            viewWidth = width;
            viewHeight = height;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The triangle's top edge is the shorter side of the view, so it fits both dimensions.
        int o = Math.min(viewHeight, viewWidth);

        // White fill under a 3 px red stroke; the STROKE style draws only the outline.
        canvas.drawColor(Color.WHITE);
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.RED);
        //空心
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3);

        //保存当前画布
        canvas.save();

        //倒三角：顶边为边长 o，顶点高度取 tan(60°) * o / 2 的 4/5
        Path p = new Path();
        // The top edge is centred with integer division: width 61 and height 40 give o 40 and an
        // edge from x 10 to 50.
        p.moveTo((viewWidth - o) / 2, 0);
        p.lineTo((viewWidth + o) / 2, 0);
        double x = Math.tan(Math.PI / 3);
        Log.e(TAG, "onDraw: "+x );
        // The apex is at the horizontal centre, at 4/5 of an equilateral triangle's height. For o
        // 40 that is tan(60°)·20 ≈ 34.6, times 0.8 ≈ 27.7 px down.
        p.lineTo(viewWidth/2,(float)(x * o /2) *4/5);
        p.close();
        p.close();
        canvas.drawPath(p, mPaint);




    }
}
