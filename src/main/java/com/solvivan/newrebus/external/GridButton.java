/*
 * Button that carries grid data: a stored x/y position, a number, a letter id, a state index and a
 * pair of color strings. setButtonColor recolors two named layers of a layered background
 * drawable. getX and getY return the stored grid position rather than the view's on-screen offset.
 */
package com.solvivan.newrebus.external;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.solvivan.newrebus.R;
import com.solvivan.newrebus.util.ColorUtils;

public class GridButton extends Button {

    protected boolean highlighted = false;

    protected int posX, posY;

    /**
     * The code constructor sets this and buttonLetterId to -1; the XML constructor leaves both at
     * 0.
     */
    public int stateIndex;

    private int buttonNumber;

    private int buttonLetterId;

    private String topColor;
    private String bottomColor;

    public GridButton(Context context) {
        super(context);
        stateIndex = -1;
        buttonLetterId = -1;
    }

    public GridButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public float getX(){
        return posX;
    }

    public void setX(int x) {
        posX = x;
    }

    @Override
    public float getY() {
        return posY;
    }

    public void setY(int y) {
        posY = y;
    }

    public void setButtonLetterId(int buttonid) {
        this.buttonLetterId = buttonid;
    }

    public int getButtonLetterId() {
        return this.buttonLetterId;
    }

    public void setButtonNumber(int number) {
        this.buttonNumber = number;
    }

    public int getButtonNumber() {
        return buttonNumber;
    }

    public String getTopColor() {
        return topColor;
    }

    public String getBottomColor() {
        return bottomColor;
    }

    /**
     * The background must already be a LayerDrawable, or the cast throws ClassCastException.
     * Color.parseColor throws IllegalArgumentException on an unrecognized string. Layer item1 gets
     * a darkened top color and item2 the top color itself; the bottom color is only stored. If
     * either layer id is missing, the strings are still stored but the background is left
     * unchanged.
     */
    public void setButtonColor(String top, String bottom) {
        this.topColor = top;
        this.bottomColor = bottom;

        LayerDrawable layerDrawable = (LayerDrawable) this.getBackground();


        GradientDrawable drawableItem1 = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.shape_id_item1);
        GradientDrawable drawableItem2 = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.shape_id_item2);

        if ((drawableItem2 != null) && drawableItem1 != null) {
            drawableItem1.setColor(ColorUtils.darken(Color.parseColor(top)));
            drawableItem2.setColor(Color.parseColor(top));
        }
    }
}
