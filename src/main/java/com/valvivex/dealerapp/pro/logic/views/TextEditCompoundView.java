package com.valvivex.dealerapp.pro.logic.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.valvivex.dealerapp.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.push.StyleableIds;
import app.net.util.AppSettings;

import java.lang.reflect.Field;

public class TextEditCompoundView extends LinearLayout {

    public TextInputEditText editText;
    public TextInputLayout inputLayout;

    public final void readAttributes(Context context, AttributeSet attributeSet) {
        // Only indices 0 and 1 of attrIdsSecond are recognised; any other index is only logged.
        // The TypedArray must not be touched after recycle.
        TypedArray a = context.obtainStyledAttributes(attributeSet, StyleableIds.attrIdsSecond);
        for (int i = 0; i < a.getIndexCount(); ++i) {
            int attr = a.getIndex(i);
            switch (attr) {
                case 0:
                    a.getInt(attr, 0);
                    break;
                case 1:
                    a.getString(attr);
                    break;
                default:
                    Log.d("TAG", "Unknown attribute for " + TextEditCompoundView.class.toString() + ": " + attr);
                    break;
            }
        }
        a.recycle();
    }

    /**
     * This constructor reads no XML attributes.
     */
    public TextEditCompoundView(Context context) {
        super(context);
        initView(context);
    }

    public TextEditCompoundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        initView(context);
    }

    public TextEditCompoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.text_edit_compound_view, this);

        editText = findViewById(R.id.textEditCompoundEditText);
        inputLayout = findViewById(R.id.textEditCompoundTextInputLayout);

        try {
            // The TextInputLayout fields are found by the names "R" and "S". If either is absent,
            // the exception lands in the catch, and every later step in this try, including the
            // background tint, is skipped.
            Field mDefaultTextColor = TextInputLayout.class.getDeclaredField("R");
            mDefaultTextColor.setAccessible(true);
            mDefaultTextColor.set(inputLayout, new ColorStateList(new int[][]{new int[]{0}}, new int[]{Color.LTGRAY}));

            Field mFocusedTextColor =  TextInputLayout.class.getDeclaredField("S");
            mFocusedTextColor.setAccessible(true);
            // getPrimaryColor must return text Color.parseColor accepts, such as "#1E88E5".
            // Otherwise IllegalArgumentException is caught and the tint below is not applied.
            mFocusedTextColor.set(inputLayout, new ColorStateList(new int[][]{new int[]{0}}, new int[]{Color.parseColor(AppSettings.getInstance(context).getPrimaryColor())}));

            // The first matching row wins, as with any ColorStateList: enabled gives black and
            // disabled gives red.
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_enabled}, // enabled
                    new int[]{-android.R.attr.state_enabled}, // disabled
                    new int[]{-android.R.attr.state_checked}, // unchecked
                    new int[]{android.R.attr.state_pressed}  // pressed
            };

            int[] colors = new int[]{
                    Color.BLACK,
                    Color.RED,
                    Color.GREEN,
                    Color.RED
            };

            ColorStateList myColorList = new ColorStateList(states, colors);
            // setBackgroundTintList needs API 21 or higher.
            editText.setBackgroundTintList(myColorList);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void applyInputType(String inputTypeString) {
        if (editText != null) {
            // Only "phone", in any letter case, changes the input type; other values leave it
            // unchanged. inputTypeString must not be null.
            if (inputTypeString.equalsIgnoreCase("phone")) {
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    public String getText() {
        // Unlike the setters, this has no null check, so the layout must contain
        // textEditCompoundEditText.
        return editText.getText().toString();
    }

    public void setText(String text) {
        if (editText != null) {
            editText.setText(text);
        }
    }

    public TextInputEditText getEditText() {
        return editText;
    }

    public void setSingleLine(Boolean singleLine) {
        if (editText != null) {
            editText.setSingleLine(singleLine);
        }
    }

    public void setErrorMessage(String errorMessage) {
        if (editText != null) {
            editText.setError(errorMessage);
        }
    }

    public void showError(String errorMessage) {
        if (inputLayout != null) {
            inputLayout.c(errorMessage);
        }
    }

    public void setClickAction(OnClickListener listener) {
        if (editText != null) {
            editText.setOnClickListener(listener);
            // A non-focusable field sends taps to the listener without opening the keyboard.
            // requestInputFocus makes it focusable again.
            editText.setFocusable(false);
        }
    }

    public void requestInputFocus(Context context) {
        if (editText != null) {
            // Setting focusable in touch mode also makes the view focusable, undoing
            // setClickAction.
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();

            // Keyboard
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT is only a request, and the input method may not show the keyboard.
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
