/*
 * Button painted as a rounded face layered over a darker shadow strip, with a pressed look
 * produced by swapping backgrounds and padding in its own touch listener. Values start from
 * resource defaults, are overridden by XML attributes, and can then be changed through setters;
 * every setter calls refresh, which rebuilds both backgrounds and reapplies padding. The custom
 * drawing and touch feedback apply only while the ThemeManager style is DEFAULT; under other
 * styles refresh and onTouch change nothing, and setBackgroundResource is allowed instead. onTouch
 * returns false, so normal click handling continues.
 */
package com.solvivan.newrebus.external;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.solvivan.newrebus.R;
import com.solvivan.newrebus.util.DebugLog;
import com.solvivan.newrebus.internal.ThemeManager;

import java.util.Locale;

public class FButton extends Button implements View.OnTouchListener {

    /**
     * Height in pixels of the visible shadow strip; refresh also adds it to the top and bottom
     * padding.
     */
    private int shadowHeight;
    private int buttonColor;
    private int shadowColor;
    private int cornerRadius;

    /**
     * Base padding from XML or setFButtonPadding; the padding actually applied adds shadowHeight
     * on top of these.
     */
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;

    private boolean shadowEnabled = true;
    /**
     * Once true, refresh keeps shadowColor instead of deriving it from buttonColor.
     */
    boolean shadowColorSet = false;

    /**
     * Both stay null until refresh runs under the DEFAULT style; applyBackground ignores null, so
     * touches before that leave the background alone.
     */
    private Drawable pressedBackground;
    private Drawable normalBackground;

    private boolean fontOverride = false;

    /**
     * This constructor alone also applies the themed font, color and upper-casing through
     * setupText.
     */
    public FButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
        loadAttributes(context, attrs);
        setOnTouchListener(this);
        setupText();
    }

    public FButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDefaults();
        loadAttributes(context, attrs);
        setOnTouchListener(this);
    }

    /**
     * Built from code with no attributes, so the base padding stays 0 and the backgrounds are
     * built only when a setter calls refresh.
     */
    public FButton(Context context) {
        super(context);
        initDefaults();
        setOnTouchListener(this);
    }

    /**
     * Rebuilds the backgrounds once inflation is complete, so they reflect every XML attribute.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        refresh();
    }

    @Override
    public boolean onTouch(View view, MotionEvent me) {
        if (ThemeManager.getInstance().style == ThemeManager.ThemeStyle.DEFAULT) {
            switch (me.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Example with shadowHeight 4 on a 48 px button: normally the face covers 0 to
                    // 44 with the shadow showing at 44 to 48; pressed, the button color covers 4
                    // to 48, so the face appears to sink by 4. Dropping the extra bottom padding
                    // moves the text down with it.
                    applyBackground(pressedBackground);
                    setPadding(paddingLeft, paddingTop + shadowHeight, paddingRight, paddingBottom);
                    break;
                case MotionEvent.ACTION_MOVE:
                    Rect rect = new Rect();
                    view.getLocalVisibleRect(rect);
                    // Leaves the pressed look only when both points 3*shadowHeight above and below
                    // the finger fall outside the view. With height 48 and shadowHeight 4, y=70
                    // tests 82 and 58, both outside, so it restores; y=55 tests 67 and 43, and 43
                    // is inside, so it stays pressed.
                    if (!rect.contains((int)me.getX(), (int)me.getY()+3*shadowHeight) && !rect.contains((int)me.getX(), (int)me.getY()-3*shadowHeight)) {
                        applyBackground(normalBackground);
                        setPadding(paddingLeft, paddingTop + shadowHeight, paddingRight, paddingBottom + shadowHeight);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_UP:
                    applyBackground(normalBackground);
                    setPadding(paddingLeft, paddingTop + shadowHeight, paddingRight, paddingBottom + shadowHeight);
                    break;
                default:
                    break;
            }
        }
        // Returning false lets Button's own press and click handling run after this listener.
        return false;
    }

    private void initDefaults() {
        shadowEnabled = true;

        Resources r = getResources();
        if (r != null) {
            buttonColor = r.getColor(R.color.orange_top);
            shadowColor = r.getColor(R.color.orange_shadow);
            shadowHeight = r.getDimensionPixelSize(R.dimen.fbutton_default_shadow_height);
            cornerRadius = r.getDimensionPixelSize(R.dimen.fbutton_default_conner_radius);
        }
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        // getIndex yields only the attributes set in XML, so any attribute left out keeps the
        // value from initDefaults.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FButton);
        if (a != null) {
            // getIndex only yields attributes present in the XML.
            for (int i=0; i<a.getIndexCount(); i++) {
                int attr = a.getIndex(i);
                if (attr == R.styleable.FButton_shadowEnabled) {
                    shadowEnabled = a.getBoolean(attr, true);
                } else if (attr == R.styleable.FButton_buttonColor) {
                    buttonColor = a.getColor(attr, R.color.orange_top);
                } else if (attr == R.styleable.FButton_shadowColor) {
                    shadowColor = a.getColor(attr, R.color.orange_shadow);
                    shadowColorSet = true;
                } else if (attr == R.styleable.FButton_shadowHeight) {
                    shadowHeight = a.getDimensionPixelSize(attr, R.dimen.fbutton_default_shadow_height);
                } else if (attr == R.styleable.FButton_cornerRadius) {
                    cornerRadius = a.getDimensionPixelSize(attr, R.dimen.fbutton_default_conner_radius);
                } else if (attr == R.styleable.FButton_fontOverride) {
                    fontOverride = a.getBoolean(attr, false);
                }
            }
            a.recycle();
        } else {
            return;
        }

        // Indexes 0 and 1 follow the order of the id array; a padding that is not set reads as 0,
        // and refresh later replaces the view's padding with these values plus shadowHeight.
        a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.paddingLeft, android.R.attr.paddingRight});
        if (a != null) {
            paddingLeft = a.getDimensionPixelSize(0,0);
            paddingRight = a.getDimensionPixelSize(1,0);
            a.recycle();
        } else {
            return;
        }

        a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.paddingTop, android.R.attr.paddingBottom});
        if (a != null) {
            paddingTop = a.getDimensionPixelSize(0,0);
            paddingBottom = a.getDimensionPixelSize(1,0);
            a.recycle();
        }
    }

    public void refresh() {
        // Derives the shadow by scaling the HSV value by 0.8 while keeping hue and saturation; a
        // value of 0.9 becomes 0.72.
        if (ThemeManager.getInstance().style == ThemeManager.ThemeStyle.DEFAULT) {
            float[] hsv = new float[3];
            Color.colorToHSV(buttonColor, hsv);
            hsv[2] *= 0.8f;
            if (!shadowColorSet) shadowColor = Color.HSVToColor(hsv);

            if (shadowEnabled) {
                pressedBackground = createLayerDrawable(cornerRadius, Color.TRANSPARENT, buttonColor);
                normalBackground = createLayerDrawable(cornerRadius, buttonColor, shadowColor);
            } else {
                // With the shadow disabled the height is forced to 0, so no insets or extra
                // padding remain, and pressing shows shadowColor as the whole face.
                shadowHeight = 0;
                pressedBackground = createLayerDrawable(cornerRadius, shadowColor, Color.TRANSPARENT);
                normalBackground = createLayerDrawable(cornerRadius, buttonColor, Color.TRANSPARENT);
            }

            applyBackground(normalBackground);
            // Adding shadowHeight to both sides keeps the text centered on the face, which sits
            // above the shadow strip.
            setPadding(paddingLeft, paddingTop + shadowHeight, paddingRight, paddingBottom + shadowHeight);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void applyBackground(Drawable d) {
        if (d != null) {
            // setBackground exists from Jelly Bean on; older versions use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                setBackground(d);
            } else {
                setBackgroundDrawable(d);
            }
        }
    }

    private LayerDrawable createLayerDrawable(int cornerRadius, int topColor, int bottomColor) {
        // Eight values give the x and y radius for each of the four corners, all equal here.
        float[] radii = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};

        RoundRectShape topRoundRectShape = new RoundRectShape(radii, null, null);
        ShapeDrawable topShapeDrawable = new ShapeDrawable(topRoundRectShape);
        topShapeDrawable.getPaint().setColor(topColor);

        RoundRectShape bottomRoundRectShape = new RoundRectShape(radii, null, null);
        ShapeDrawable bottomShapeDrawable = new ShapeDrawable(bottomRoundRectShape);
        bottomShapeDrawable.getPaint().setColor(bottomColor);

        // Layer 0 is drawn first, so the top-color layer at index 1 paints over the bottom-color
        // layer.
        Drawable[] drawables = new Drawable[]{bottomShapeDrawable, topShapeDrawable};
        LayerDrawable layerDrawable = new LayerDrawable(drawables);
        // For a visible face with a shadow, the bottom layer fills the whole button; otherwise it
        // is pushed down by shadowHeight, which gives the pressed face its sunken position.
        if (shadowEnabled && topColor != Color.TRANSPARENT) {
            layerDrawable.setLayerInset(0, 0, 0, 0, 0);
        } else {
            layerDrawable.setLayerInset(0, 0, shadowHeight, 0, 0);
        }

        // The top layer always stops shadowHeight above the bottom edge, leaving that strip for
        // the bottom layer.
        layerDrawable.setLayerInset(1, 0, 0, 0, shadowHeight);
        return layerDrawable;
    }

    /**
     * Sets shadowHeight to 0 whether enabling or disabling, and refresh runs twice: once inside
     * setShadowHeight and once here.
     */
    public void setShadowEnabled(boolean enabled) {
        shadowEnabled = enabled;
        setShadowHeight(0);
        refresh();
    }

    /**
     * Like the other setters, this changes the look only under the DEFAULT style, where refresh
     * rebuilds the backgrounds.
     */
    public void setButtonColor(int color) {
        this.buttonColor = color;
        refresh();
    }

    public void setShadowColor(int color) {
        this.shadowColor = color;
        shadowColorSet = true;
        refresh();
    }

    public void setShadowHeight(int shadowHeight) {
        this.shadowHeight = shadowHeight;
        refresh();
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        refresh();
    }

    /**
     * These become the base padding; refresh adds shadowHeight to the top and bottom before
     * applying it.
     */
    public void setFButtonPadding(int left, int top,int right,int bottom) {
        this.paddingLeft = left;
        this.paddingRight = right;
        this.paddingTop = top;
        this.paddingBottom = bottom;
        refresh();
    }

    public int getButtonColor() {
        return buttonColor;
    }

    /**
     * Overrides TextView's text-shadow color getter to return this button's shadow-layer color
     * instead.
     */
    @Override
    public int getShadowColor() {
        return shadowColor;
    }

    public int getShadowHeight() {
        return shadowHeight;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    /**
     * The regular themed typeface is used unless running in the layout editor or fontOverride is
     * set; either case falls back to the bold themed typeface.
     */
    private void setupText() {
        if (!isInEditMode() && !fontOverride) {
            DebugLog.log("set pics font");
            setTypeface(ThemeManager.getInstance().getTypeface());
        } else {
            setTypeface(ThemeManager.getInstance().getBoldTypeface(true));
        }

        setTextColor(ThemeManager.getInstance().getTextRes());
        // Upper-cases only the text present at construction; later setText calls keep their case.
        setText(getText().toString().toUpperCase(Locale.getDefault()));
    }

    @Override
    public void setBackgroundResource(int resid) {
        // Under the DEFAULT style background resources are ignored, so the drawables built by
        // refresh stay in place.
        if (ThemeManager.getInstance().style != ThemeManager.ThemeStyle.DEFAULT) {
            super.setBackgroundResource(resid);
            invalidate();
        }
    }

    @Override
    public void setShadowLayer(float radius, float dx, float dy, int color) {
        // Drops shadow requests under MATERIAL and MINIMAL, matching CustomTextView.
        if (ThemeManager.getInstance().style == ThemeManager.ThemeStyle.MATERIAL
                || ThemeManager.getInstance().style == ThemeManager.ThemeStyle.MINIMAL) {
            return;
        } else {
            super.setShadowLayer(radius, dx, dy, color);
        }
    }
}
