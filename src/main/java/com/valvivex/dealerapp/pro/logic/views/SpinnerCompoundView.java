/*
 * Combines a label and a Spinner inflated from spinner_compound_view. Each constructor inflates
 * the layout and looks up both children, so they exist from construction on. The label text is
 * light gray and is set through setLabel.
 */
package com.valvivex.dealerapp.pro.logic.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.valvivex.dealerapp.R;

public class SpinnerCompoundView extends LinearLayout {

    public Spinner spinner;
    public TextView labelView;

    public final void init() {
    }

    public SpinnerCompoundView(Context context) {
        super(context);
        initView(context);
    }

    public SpinnerCompoundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        initView(context);
    }

    public SpinnerCompoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates with this view as the root and attaches the result, so the layout's views
        // become children of this LinearLayout.
        mInflater.inflate(R.layout.spinner_compound_view, this);

        spinner = (Spinner) findViewById(R.id.listSpinnerCompoundView);

        labelView = (TextView) findViewById(R.id.labelSpinnerCompoundView);
        // Set after inflation, so this color overrides any text color given in the layout.
        labelView.setTextColor(Color.LTGRAY);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setLabel(String text) {
        if (labelView != null) {
            this.labelView.setText(text);
        }
    }
}
