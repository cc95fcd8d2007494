/*
 * TextView that takes its bold typeface and text color from the ThemeManager singleton when
 * constructed, and ignores shadow requests under the MATERIAL and MINIMAL styles.
 */
package com.solvivan.newrebus.external;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solvivan.newrebus.internal.ThemeManager;

public class CustomTextView extends TextView {

    public CustomTextView(Context context) {
        super(context);
        applyTheme();
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTheme();
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTheme();
    }

    @Override
    public void setShadowLayer(float radius, float dx, float dy, int color) {
        // Under these two styles a shadow request is dropped entirely; any other style passes it
        // through.
        if (ThemeManager.getInstance().style == ThemeManager.ThemeStyle.MATERIAL
                || ThemeManager.getInstance().style == ThemeManager.ThemeStyle.MINIMAL) {
            return;
        } else {
            super.setShadowLayer(radius, dx, dy, color);
        }
    }

    private void applyTheme() {
        // The layout editor skips the themed typeface, but the text color is still applied there.
        if (!isInEditMode()) {
            setTypeface(ThemeManager.getInstance().getBoldTypeface(true));
        }
        setTextColor(ThemeManager.getInstance().getTextColorRes());
    }
}
