/*
 * Labelled text-entry row: a title TextView beside an EditText whose title, hint, editability and
 * input-type code come from XML attributes. The code selects which characters the field accepts,
 * using the constants STR to ID_CARD; STR and USERNAME match no case, so they add no restriction.
 * getContent reads the text back, and setContent and canEdit change the text and editability after
 * creation.
 */
package cn.fenbetra.cdss.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenbetra.cdss.R;

public class ItemRightLeftETTVLayout extends LinearLayout {

    private TextView mTVtitle;
    private EditText mETContent;
    private String title;
    private String hintText;
    private boolean canEdit;
    /**
     * Holds one of the constants below, as read from XML; it is 0 (STR) when the attribute is
     * absent.
     */
    private int input_type = 0;
    private final static int STR = 0;
    private final static int PHONE = 1;
    private final static int USERNAME = 2;
    private final static int NUMBER = 3;
    private final static int PASSWORD = 4;
    private final static int ID_CARD = 5;

    public ItemRightLeftETTVLayout(Context context) {
        this(context, null);
    }

    public ItemRightLeftETTVLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemRightLeftETTVLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.item_right_left_tv_et_layout, this);

        mTVtitle = findViewById(R.id.item_right_left_tv_et_layout_TV_Title);
        mETContent = findViewById(R.id.item_right_left_tv_et_layout_TV_Content);

        initAttrs(context, attrs);
        if (title == null) {
            title = "";
        }
        if (hintText == null) {
            hintText = "";
        }
        mTVtitle.setText(title);
        mETContent.setHint(hintText);
        // Read-only is achieved by removing focusability, so the text still shows but gets no
        // cursor or keyboard.
        if (!canEdit) {
            mETContent.setFocusable(false);
            mETContent.setFocusableInTouchMode(false);
        }

        switch (input_type) {
            case PHONE:
                String digitsPhone = getResources().getString(R.string.phoneCode);
                mETContent.setKeyListener(DigitsKeyListener.getInstance(digitsPhone));
                // Phone input is also capped at 11 characters; setFilters replaces any filters
                // already on the field.
                mETContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                break;
            case NUMBER:
                // Uses the same character set as PHONE but with no length cap.
                String digitsNumber = getResources().getString(R.string.phoneCode);
                mETContent.setKeyListener(DigitsKeyListener.getInstance(digitsNumber));
                break;

            case PASSWORD:
                mETContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                String digitsPassword = getResources().getString(R.string.password_vcode);
                mETContent.setKeyListener(DigitsKeyListener.getInstance(digitsPassword));
                // The key listener drops the password variation, so the keyboard is told again.
                mETContent.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;

            case ID_CARD:
                String digitsIdCard = getResources().getString(R.string.idCode);
                mETContent.setKeyListener(DigitsKeyListener.getInstance(digitsIdCard));
                break;
        }
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemRightLeftETTVLayout);
        // Read by position in the styleable array, so the indices must match the declared
        // attribute order. The defaults are editable and type 0.
        title = typedArray.getString(4);
        hintText = typedArray.getString(1);
        input_type = typedArray.getInt(3, 0);
        canEdit = typedArray.getBoolean(0, true);
        typedArray.recycle();
    }

    public String getContent() {
        return mETContent.getText().toString();
    }

    /**
     * Example: "abc" is shown with the cursor moved to index 3, after the last character. For null
     * or empty input, a read-only field keeps its current text and only gets the hint. The check
     * uses the canEdit field from XML, which the canEdit(boolean) method never updates.
     */
    public void setContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            mETContent.setText(content);
            if (content.length() > 0) {
                mETContent.setSelection(content.length());
            }
        } else {
            if (!canEdit) {
                mETContent.setHint("未填写");
            } else {
                mETContent.setText("");
            }
        }
    }

    /**
     * Enabling also requests focus and puts the cursor at the end, so typing appends. The canEdit
     * field is left as read from XML.
     */
    public void canEdit(boolean canEdit) {
        mETContent.setFocusableInTouchMode(canEdit);
        mETContent.setFocusable(canEdit);
        if (canEdit) {
            mETContent.requestFocus();
            if (!TextUtils.isEmpty(mETContent.getText())) {
                mETContent.setSelection(mETContent.getText().length());
            }
        }
    }
}
