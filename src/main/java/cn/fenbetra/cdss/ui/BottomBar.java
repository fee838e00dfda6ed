/*
 * A bottom navigation bar that inflates layout_bottom into itself. Four radio buttons and a
 * separate centre view forward their events to one OnBottonbarClick listener. Both constructors
 * run init, which must inflate before initId looks up child views and before the listeners are
 * attached. Selection can come from a tap or from setSelectItem or setSelectedId. Either way the
 * RadioGroup's change listener fires, so the listener is also told about selections made in code.
 * Re-checking the button that is already selected fires nothing.
 */
package cn.fenbetra.cdss.ui;

import android.content.Context;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.fenbetra.cdss.R;

/**
 * Activity 的 fragment 底部栏
 */
public class BottomBar extends LinearLayout {
    private static final String TAG = "BottomBar";
    private Context mContext;
    private RadioGroup mRG;
    private RadioButton mRBFirst;
    private RadioButton mRBSecond;
    private RadioButton mRBThird;
    private RadioButton mRBFourth;
    private FrameLayout mCenter_bottom;
    private OnBottonbarClick mOnBottonbarClick;


    public BottomBar(Context context) {
        super(context);
        init(context);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    private void init(Context context) {
        mContext = context;
        // With attachToRoot set to true, the inflated views become children of this LinearLayout,
        // so findViewById on this view finds them.
        LayoutInflater.from(mContext).inflate(R.layout.layout_bottom, this, true);
        initId();
        onBottomBarClick();
    }

    private void initId() {
        mCenter_bottom = findViewById(R.id.center);
        mRG = findViewById(R.id.bottom_rg);
        mRBFirst = findViewById(R.id.bottom_first);
        mRBSecond = findViewById(R.id.bottom_second);
        mRBThird = findViewById(R.id.bottom_third);
        mRBFourth = findViewById(R.id.bottom_fourth);
    }

    /**
     * Every branch checks for null, because the listener is set after construction and may never
     * be set.
     */
    private void onBottomBarClick() {
        mRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                // Any other id is ignored, including -1, which the group reports when its
                // selection is cleared.
                switch (i) {
                    case R.id.bottom_first:
                        if (mOnBottonbarClick != null) {
                            mOnBottonbarClick.onFirstClick();
                        }
                        break;
                    case R.id.bottom_second:
                        if (mOnBottonbarClick != null) {
                            mOnBottonbarClick.onSecondClick();
                        }
                        break;
                    case R.id.bottom_third:
                        if (mOnBottonbarClick != null) {
                            mOnBottonbarClick.onThirdClick();
                        }
                        break;
                    case R.id.bottom_fourth:
                        if (mOnBottonbarClick != null) {
                            Log.e(TAG, "onCheckedChanged: -----------");
                            mOnBottonbarClick.onFouthClick();
                        }
                        break;
                }
            }
        });
        // The centre view is outside the RadioGroup, so clicking it does not change the selection
        // and fires onCenterClick on every click.
        mCenter_bottom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnBottonbarClick != null) {
                    mOnBottonbarClick.onCenterClick();
                }

            }
        });
    }

    /**
     * Holds only one listener; a new call replaces the old one, and passing null stops all
     * callbacks.
     */
    public void setOnBottombarOnclick(OnBottonbarClick onBottonbarClick) {
        mOnBottonbarClick = onBottonbarClick;
    }

    /**
     * Maps positions 0 to 3 onto the four buttons; any other index does nothing. For example,
     * setSelectItem(2) checks the third button, which calls onThirdClick if that button was not
     * already selected.
     */
    public void setSelectItem(int index) {
        switch (index) {
            case 0:
                mRBFirst.setChecked(true);
                break;
            case 1:
                mRBSecond.setChecked(true);
                break;

            case 2:
                mRBThird.setChecked(true);
                break;

            case 3:
                mRBFourth.setChecked(true);
                break;
            default:

        }
    }

    /**
     * Takes a view id such as R.id.bottom_second rather than a position; -1 clears the selection.
     */
    public void setSelectedId(int id){
        mRG.check(id);
    }

    public interface OnBottonbarClick {

        void onFirstClick();

        void onSecondClick();

        void onThirdClick();

        void onFouthClick();

        void onCenterClick();
    }


}
