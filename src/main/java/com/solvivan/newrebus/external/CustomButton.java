/*
 * Grid button that, outside the layout editor, uses an asset font and upper-cases its label in the
 * default locale.
 */
package com.solvivan.newrebus.external;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import java.util.Locale;

public class CustomButton extends GridButton {

    public CustomButton(Context context) {
        super(context);
        setupFont();
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupFont();
    }

    private void setupFont() {
        if (!isInEditMode()) {
            Typeface customFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/modernpics.otf");
            setTypeface(customFont);
        }
        // Runs only during construction, so text set later keeps its case.
        setText(getText().toString().toUpperCase(Locale.getDefault()));
    }

}
