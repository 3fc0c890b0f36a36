/*
 * Pairs a terms CheckBox with a text view inflated from checkbox_terms_conditions and exposes the
 * box's state through isChecked. isChecked answers false when the box is absent. Each constructor
 * inflates and styles the children straight away.
 */
package com.valvivex.dealerapp.pro.logic.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvivex.dealerapp.R;

public class TermsConditionsCompoundView extends LinearLayout {

    public CheckBox checkBox;
    public TextView termsView;

    public final void init() {
    }

    public TermsConditionsCompoundView(Context context) {
        super(context);
        initView(context);
    }

    public TermsConditionsCompoundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        initView(context);
    }

    public TermsConditionsCompoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.checkbox_terms_conditions, this);

        checkBox = (CheckBox) findViewById(R.id.checkboxTermsConditions);

        termsView = (TextView) findViewById(R.id.termsTermsConditions);

        // Colors only the checkbox label text; the tint list below colors the box itself.
        checkBox.setTextColor(Color.BLACK);
        // ColorStateList checks its rows in order and the first match wins. An enabled box takes
        // black and a disabled one takes red, whatever its checked or pressed state.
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
        checkBox.setButtonTintList(myColorList);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    public boolean isChecked() {
        if (checkBox != null) {
            return checkBox.isChecked();
        }

        return false;
    }
}
