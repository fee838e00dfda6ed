/*
 * Labeled text-entry row: a title, an EditText and a required-field marker, configured from XML
 * attributes. The constructor applies title, hint, size and editability, then picks input rules
 * (digit sets, length limit, password masking) from input_type. setContent and the contentTM
 * methods fill the field; contentTM shows stars while keeping the real value in the content field.
 * getContent reads the text back, and canEdit switches editability at runtime.
 */
package cn.fenbetra.cdss.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenbetra.baselibrary.utils.PixelUtil;
import cn.fenbetra.cdss.R;

public class ItemETAndTVLayout extends LinearLayout {


    private static final String TAG = "ItemETAndTVLayout";
    private String title;
    /**
     * Last value given to setContent or contentTM, unmasked even while the field shows stars.
     */
    private String content;
    private String contentTM;
    private String hintText;
    private TextView mTVtitle;
    private EditText mETcontent;
    private TextView mTVimport;
    /**
     * Holds one of the constants below, read from the attributes.
     */
    private int input_type = 0;
    private boolean isImportant;
    /**
     * In pixels, as read from the attributes.
     */
    private float titleSize;
    private boolean canEdit;
    private static final int STR = 0;      //字符串
    private static final int PHONE = 1; //电话
    private static final int USERNAME = 2; //用户名
    private static final int NUMBER = 3; //数字
    private static final int PASSWORD = 4; //密码
    private static final int ID_CARD = 5;  //身份证
    private boolean hasFocus;



    public ItemETAndTVLayout(Context context) {
        this(context, null);
    }

    public ItemETAndTVLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemETAndTVLayout(final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.et_and_tv_item_layout, this);

        mTVtitle = findViewById(R.id.et_and_tv_item_layout_TV_title);
        mETcontent = findViewById(R.id.et_and_tv_item_layout_ET_content);
        mTVimport = findViewById(R.id.et_and_tv_item_layout_TV_important);

        // Must run after the views are found and before the lines below, which apply its values.
        initAttrs(context, attrs);
        if (title == null) {
            title = "";
        }
        if (hintText == null) {
            hintText = "";
        }
        mTVtitle.setText(title);
        // setTextSize(float) expects sp, so the pixel value read from the attributes is passed
        // through px2sp first.
        mTVtitle.setTextSize(PixelUtil.px2sp(titleSize, context));
        mETcontent.setHint(hintText);

        // Only focus is removed; the text can still be set from code.
        if (!canEdit) {
            mETcontent.setFocusable(false);
            mETcontent.setFocusableInTouchMode(false);
        }


        mTVimport.setVisibility(isImportant ? VISIBLE : GONE);

        // STR, USERNAME and any value outside the constants leave the EditText's own input
        // settings unchanged.
        switch (input_type) {
            case STR:
                break;
            case PHONE:
                // Limited to the characters in the phoneCode string, and to at most 11 of them.
                String digitsPhone = getResources().getString(R.string.phoneCode);
                mETcontent.setKeyListener(DigitsKeyListener.getInstance(digitsPhone));
                mETcontent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                break;
            case USERNAME:
                break;
            case NUMBER:
                // Uses the same allowed characters as PHONE but no length limit, and the keyboard
                // action moves to the next field.
                String digitsNumber = getResources().getString(R.string.phoneCode);
                mETcontent.setKeyListener(DigitsKeyListener.getInstance(digitsNumber));
                mETcontent.setImeOptions(EditorInfo.IME_ACTION_NEXT);

                break;
            case PASSWORD:
                mETcontent.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                String digitsPassword = getResources().getString(R.string.password_vcode);
                mETcontent.setKeyListener(DigitsKeyListener.getInstance(digitsPassword));
                mETcontent.setSingleLine(true);
                // The key listener drops the password variation and setSingleLine the masking:
                // both are set again.
                mETcontent.setRawInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                mETcontent.setTransformationMethod(PasswordTransformationMethod.getInstance());


                break;
            case ID_CARD:
                // Restricted to the characters in the idCode string, with no length limit.
                String digitsIdCard = getResources().getString(R.string.idCode);
                mETcontent.setKeyListener(DigitsKeyListener.getInstance(digitsIdCard));


                break;
        }



    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // Reads by raw index into R.styleable.ItemETAndTVLayout, so indices must match the
        // declared attribute order. The defaults are text input, not required, editable, and the
        // item_textSize_32px dimension for the title.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ItemETAndTVLayout);
        title = array.getString(4);
        hintText = array.getString(1);
        input_type = array.getInt(3, 0);
        isImportant = array.getBoolean(2, false);
        canEdit = array.getBoolean(0, true);
        titleSize = array.getDimensionPixelSize(5, getResources().getDimensionPixelOffset(R.dimen.item_textSize_32px));
        array.recycle();
    }


    public String getContent() {
        // Text that is exactly 不明 (unclear) or 不详 (unknown) is read back as an empty string, so
        // these placeholder words are not returned as content.
        return mETcontent.getText().toString().equals("不明") || mETcontent.getText().toString().equals("不详") ? "" : mETcontent.getText().toString();
    }


    public void setContent(String content) {
        Log.e(TAG, "setContent: "+content);
        // Ends in setContent(content, true), so the hint is kept when content is empty.
        setContentFocus(content,true);
    }
    public void setContentFocus(String content,boolean canFocus) {
        setContent(content,true);
    }

    public void setContent(String content, boolean canSetHint) {
        // null and "" are both stored as "".
        this.content = TextUtils.isEmpty(content) ? "" : content;
        if (!TextUtils.isEmpty(content)) {
            mETcontent.setText(content);
            if (content.length() > 0) {
                // Moves the cursor to the end of the new text.
                mETcontent.setSelection(content.length());
            }
        } else {
            // A read-only field also loses its hint and shows nothing; an editable one keeps the
            // hint unless canSetHint is false.
            if (!canEdit) {
                mETcontent.setText("");
                mETcontent.setHint("");
            } else {

                mETcontent.setText("");
                if (!canSetHint) {
                    mETcontent.setHint("");
                }
            }
        }
        // Focus is dropped after each fill, so the field is not left focused by setting content.
        mETcontent.clearFocus();
    }

    /**
     * When s is shorter than six characters, shows its first start characters and stars for the
     * rest, e.g. start 1 and "abcd" gives "a***". Six or more characters always show "******".
     * start must not exceed s.length(), since substring(0, start) needs that. An empty s, or a
     * short s with start of 6 or more, only updates the stored value.
     */
    public void contentTM(int start, String s) {
        this.content = s;

        if (!TextUtils.isEmpty(s)) {
            if (s.length() < 6) {
                if (start < 6) {
                    String xing = "";
                    for (int i = 0; i < s.length() - start; i++) {
                        xing = xing + "*";
                    }
                    // 保留前 start 位，其余用 * 代替
                    mETcontent.setText(s.substring(0, start) + xing);
                }
            } else {
                mETcontent.setText("******");
            }

        }
    }


    /**
     * Non-empty input always shows six stars, so the displayed length does not follow the real
     * value; empty input clears both text and hint.
     */
    public void contentTM(String s) {
        this.content = s;
        if (TextUtils.isEmpty(s)) {
            mETcontent.setText("");
            mETcontent.setHint("");
        } else {
            mETcontent.setText("******");
        }
    }

    /**
     * Runtime switch that leaves the canEdit field unchanged, so setContent still follows the
     * attribute value. Enabling also requests focus and puts the cursor after any existing text.
     */
    public void canEdit(boolean canEdit) {
        mETcontent.setFocusableInTouchMode(canEdit);
        mETcontent.setFocusable(canEdit);
        if (canEdit) {
            mETcontent.requestFocus();
            if (!TextUtils.isEmpty(mETcontent.getText())) {
                mETcontent.setSelection(mETcontent.getText().length());
            }
        } else {
            mETcontent.clearFocus();
        }
    }

    public void setTitle(String title) {
        mTVtitle.setText(title);
    }

    /**
     * Takes an EditorInfo action such as IME_ACTION_DONE, replacing any action set by the NUMBER
     * case.
     */
    public void setETAction(int action) {
        mETcontent.setImeOptions(action);
    }

}
