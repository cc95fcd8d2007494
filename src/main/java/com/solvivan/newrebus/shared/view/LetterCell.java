/*
 * Draws one letter tile as an Android Drawable: a themed background, the letter, an optional score
 * count, an optional coloured bonus badge with a label, and a triangular arrow at the tile's edge.
 * The constructor loads the normal and pressed backgrounds, picks the badge from the bonus code,
 * and then calls layoutDrawables, which fixes every bound and the arrow radii from size and
 * position. draw paints the normal look, and drawBody paints the pressed look under the tile's
 * animation. setAngle reads those radii, so it is only meaningful after construction.
 * setTileState, setDisabled and the colour setters change state that later draws read.
 */
package com.solvivan.newrebus.shared.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import com.solvivan.newrebus.R;
import com.solvivan.newrebus.util.ColorUtils;
import com.solvivan.newrebus.external.Point;
import com.solvivan.newrebus.internal.LetterTile;
import com.solvivan.newrebus.internal.ConstantsHolder;
import com.solvivan.newrebus.internal.ThemeManager;

public class LetterCell extends LetterTile
{
	/**
	 * Reused on every animated drawBody call to receive the animation's matrix, so no
	 * Transformation is allocated per frame.
	 */
	private Transformation animTransform = new Transformation(); 
	
	private final int slotCount = 3; 
	/**
	 * This holds what is actually drawn: slots 0 and 1 are the normal and pressed backgrounds and
	 * slot 2 is the badge, copied from layers in layoutDrawables once their bounds are set.
	 */
	protected Drawable[] drawables;
	/**
	 * Loaded resources before layout; the colour setters edit layers[0] and layers[1] directly,
	 * and these are the same objects that end up in drawables.
	 */
	private Drawable[] layers = new Drawable[slotCount];
	
	private Paint textPaint = new Paint();
	private Paint countPaint = new Paint();
	/**
	 * Paints the arrow; both colour setters overwrite it, so whichever of them ran last decides
	 * the arrow colour.
	 */
	protected Paint fillPaint;
	
	protected Path arrowPath;
	protected float innerRadius;
	protected float outerRadius;
	protected float arrowWidth;
	
	/**
	 * State 1 selects the selected text colour and state 0 also hides the arrow; any other value
	 * keeps the current arrow.
	 */
	protected int state;
	private String text;
	/**
	 * Stays 1 unless bonus code 1 sets it to 3 or code 3 sets it to 2.
	 */
	private int level = 1;
	private int badgeCount;
	private String label;
	
	private int count = 0;
	private boolean hasBadge = false;
	private Context context;
	private boolean pressed = false;
	private boolean disabled = false;
	
	public boolean wildcard = false;
	public boolean colored = false;
	protected int buttonColor;
	private int mode;
	
	
	private Animation animation;

	protected Point position;
	protected float angle;
	protected float size;
	
	/**
	 * Indices 0 and 1 size the two backgrounds at 1.15 times size, and index 3 sizes the badge at
	 * 0.4 times size.
	 */
	public static final float[] scales = {
		1.15f,
		1.15f,
		0.4f,
		0.4f,
	};
	
	public static final int[] buttonColors = {
		0xFF303030,
		0xFFFFFFFF,
		
		0xFF303030,
		0xFF303030,
		
		0xFF303030,
		0xFF303030,
	};
	
	public static final int[] ringColors = {
		buttonColors[0],
		0xFF303030,
		0xFFFFFFFF,
		0xFF303030,
		0xFF303030,
		0xFF303030,
	};
	
	public static final int[] layerIds = {
		0,
		1,
		2
	};
	
	public LetterCell(Context context, float size, Point position, String text, int bonus, Animation animation)
	{
		this.animation = animation;
		this.context = context;
		drawables = new Drawable[slotCount];
		this.position = position;
		this.size = size;
		
		this.state = 0;
		
		// setTileState(0) runs before position-dependent sizes exist; it passes NaN to setAngle, which
		// then builds no path, so position and radii are not read yet.
		setTileState(0);
		
		this.angle = Float.NaN;
        setButtonColor(buttonColors[5]);
		
        this.text = text;
        this.hasBadge = bonus != 0;
		// A "*" tile is a wildcard, which both draw methods skip entirely and which never gets a
		// score or a badge.
		this.wildcard = this.text.equals("*");

        if (!wildcard)
        {
			try {
				// If the score lookup throws, the count falls back to 2.
				setCount(ConstantsHolder.getInstance().getConstants().getLetterScore(this.text));
			} catch (Exception e) {
				setCount(2);
			}

        }else{
			this.hasBadge = false;
		}

        setTextColorForState(state);

       	fillPaint = new Paint();
       	fillPaint.setStyle(Paint.Style.FILL);
       	fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
       	fillPaint.setColor(0xFFBE8826);
        
        Resources res = this.context.getResources();

        layers[0] = loadDrawable(res, ThemeManager.getInstance().getLetterButtonRes(false));
        layers[1] = loadDrawable(res, ThemeManager.getInstance().getLetterButtonRes(true));

		// This must come after layers[0] and fillPaint exist, because setNormalColor recolours
		// both. The text is parsed as a colour string, the badge is dropped, and both draw methods
		// then skip the letter and count.
		if (text.contains("#")){ // special case when colored letters available
			setNormalColor(Color.parseColor(text));
			hasBadge = false;
			colored = true;
		}

        if (this.hasBadge)
        {
            // Each code picks a badge background and a label; badgeCount is the letter score times
            // 1, 3, 1 or 2 for codes 1 to 4, so a letter worth 4 shows 4, 12, 4 or 8.
            switch (bonus)
            {
                case 1:
                    layers[2] = loadDrawable(res, R.drawable.button_red_rect);
                    setTileLevel(3);
                    setBadgeCount(ConstantsHolder.getInstance().getConstants().getLetterScore(text));
                    setLabel(this.context.getString(R.string.title_tw));
                    break;
                case 2:
                    layers[2] = loadDrawable(res, R.drawable.button_green_rect);
                    setBadgeCount(ConstantsHolder.getInstance().getConstants().getLetterScore(text) * 3);
                    setLabel(this.context.getString(R.string.title_tl));
                    break;
                case 3:
                    layers[2] = loadDrawable(res, R.drawable.button_orange_rect);
                    setTileLevel(2);
                    setBadgeCount(ConstantsHolder.getInstance().getConstants().getLetterScore(text));
                    setLabel(this.context.getString(R.string.title_dw));
                    break;
                case 4:
                    layers[2] = loadDrawable(res, R.drawable.button_blue_rect);
                    setBadgeCount(ConstantsHolder.getInstance().getConstants().getLetterScore(text) * 2);
                    setLabel(this.context.getString(R.string.title_dl));
                    break;
                default:
                    break;
            }

        } else {
        	if (!wildcard && text.length() == 1 && hasBadge) {
        		badgeCount = ConstantsHolder.getInstance().getConstants().getLetterScore(text);
        	}
        }
        
        // Runs last, once hasBadge and layers[2] are final, because it decides whether slot 2 is
        // filled.
        layoutDrawables(size, position);
	}
	
	@SuppressLint("NewApi")
	private Drawable loadDrawable(Resources res, int resId) {
		// The theme-aware getDrawable overload exists only from Lollipop on; older versions fall
		// back to the single-argument form. mutate gives each tile its own state to recolour.
		if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.LOLLIPOP) {
			return res.getDrawable(resId, null).mutate();
		} else {
			return res.getDrawable(resId).mutate();
		}
	}
	
	@Override
	public void draw(Canvas canvas) {
		if(!wildcard) {
			
			float size = this.size;

			// For size 100, textOffset is 33 and the letter is 75 high; its baseline sits 33 below
			// the centre, and the count and label sit 33 above it.
			int textOffset = (int)(size / 3);
			
			Typeface font = Typeface.create("Helvetica", Typeface.BOLD);

			textPaint.setTypeface(font);

			// setFlags replaces all flags, so the second call keeps the flags already set and adds
			// fake bold to anti-aliasing.
			textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			textPaint.setFlags(textPaint.getFlags() | Paint.FAKE_BOLD_TEXT_FLAG);

			textPaint.setTextAlign(Paint.Align.CENTER);
			textPaint.setStyle(Paint.Style.FILL);
			textPaint.setTextSize(size - (size/4)); 

			// Order matters: background first, then badge and label, then letter and count, then
			// the arrow on top.
			drawables[0].draw(canvas);

			if (hasBadge && ConstantsHolder.getInstance().getConstants().showBonusBadges) {

				// countPaint is configured only here, so labels drawn by drawBody use whatever
				// this method last set.
				countPaint.setTypeface(font);
				countPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
				countPaint.setFlags(countPaint.getFlags() | Paint.FAKE_BOLD_TEXT_FLAG);

				countPaint.setTextAlign(Paint.Align.CENTER);
				
				countPaint.setColor(0xFFFFFFFF);
				countPaint.setStyle(Paint.Style.FILL);
				countPaint.setTextSize(size / 5); 

				drawables[2].draw(canvas);

				drawLabel(canvas, size, textOffset);
			}

			if (!text.contains("#")) {

				canvas.drawText(this.text, position.x, position.y + textOffset, textPaint);
				drawCount(canvas, size, textOffset);
			}

			// A NaN angle, which state 0 sets, or a disabled tile hides the arrow; this path does
			// not consult showArrow, unlike drawBody.
			if (!Float.isNaN(angle) && !this.disabled) {
				canvas.drawPath(arrowPath, fillPaint);
			}
			
		}
	}

	private void drawCount(Canvas canvas, float size, int textOffset) {
		if (ConstantsHolder.getInstance().getConstants().showLetterCount) {

			// This shrinks the shared textPaint to a sixth of size, which is why both draw methods
			// reset the letter size before drawing the letter. For size 100 the count is anchored
			// 41.25 right of and 33 above the centre.
			textPaint.setTextSize(size / 6);
			canvas.drawText(Integer.toString(getCount()), position.x + textOffset + (textOffset / 4.0f), position.y - textOffset, textPaint);
		}
	}
	
	private void drawLabel(Canvas canvas, float size, int textOffset) {
		
		// Mirrors the count: for textOffset 33 the label is centred 41.25 left of and 33 above the
		// tile centre.
		canvas.drawText(this.getLabel(), position.x - textOffset - (textOffset / 4.0f), position.y - textOffset, countPaint);
		
	}
	
	/**
	 * 
	 * Handle animation work
	 * 
	 */
	public void drawBody(Canvas canvas, boolean wait)
	{
		if (!wildcard)
		{
			int result = 0;
			// With wait false, the canvas is saved and the animation's matrix at the current
			// animation time is applied, and restoreToCount undoes it at the end. With wait true,
			// the tile is drawn untransformed and the canvas is left as is.
			if (!wait) {
				result = canvas.save();
				if (animation != null) {
					animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), animTransform);
					canvas.concat(animTransform.getMatrix());
				}
			}
			
			float size = this.size;
			int textOffset = (int) (size / 3);
			
			// Slot 1 is the pressed background; here the letter is drawn before the badge, the
			// reverse of draw's order.
			drawables[1].draw(canvas);
			textPaint.setTextSize(size - (size / 4)); 

			if(!this.text.contains("#")) {
				canvas.drawText(this.text, position.x, position.y + textOffset, textPaint);
				drawCount(canvas, size, textOffset);
			}

			if (hasBadge && ConstantsHolder.getInstance().getConstants().showBonusBadges) {
				
				drawables[2].draw(canvas);
				
				drawLabel(canvas, size, textOffset);
			}

			if (!Float.isNaN(angle) && !this.disabled && ConstantsHolder.getInstance().getConstants().showArrow)
			{
				canvas.drawPath(arrowPath, fillPaint);
			}
			
			if (!wait) {
				canvas.restoreToCount(result);
			}
		}
	}
	
	/**
	 * 
	 * Explicitly set position for drawables
	 * 
	 */
	private void layoutDrawables(float size, Point position) {

		int[] verticalEdges = new int[2];
		int[] horizontalEdges = new int[2];
		int scaled = 0;

		// Both backgrounds get the same square centred on position; for size 100, scaled is
		// (int)(115/2) = 57, giving x-57 to x+57 and y-57 to y+57.
		for (int i = 0; i < 2; i++)
		{
			drawables[i] = layers[i];
			scaled = (int) ((scales[i]*size) / 2);

			verticalEdges[0] = position.x - scaled;
			verticalEdges[1] = position.x + scaled;

			horizontalEdges[0] = position.y - scaled;
			horizontalEdges[1] = position.y + scaled;

			drawables[i].setBounds(
					verticalEdges[0],
					horizontalEdges[0], 
					verticalEdges[1], 
					horizontalEdges[1]);
		}

		// Slot 2 is assigned only when a badge is shown; otherwise drawables[2] stays null, and
		// setAlpha and setColorFilter, which loop over all three slots, skip it.
		if (hasBadge && ConstantsHolder.getInstance().getConstants().showBonusBadges) { 
			drawables[2] = layers[2];
			// For size 100 the badge half-width is 20 and the offset is 42, so its square spans
			// x-62 to x-22 and y-62 to y-22, above and left of the centre.
			scaled = (int) ((scales[3]*size) / 2);
			int offset = (int) (0.42f * size);

			verticalEdges[0] = position.x - scaled - offset;
			verticalEdges[1] = position.x + scaled - offset;

			horizontalEdges[0] = position.y - scaled - offset;
			horizontalEdges[1] = position.y + scaled - offset;

			drawables[2].setBounds(
					verticalEdges[0],
					horizontalEdges[0], 
					verticalEdges[1], 
					horizontalEdges[1]);
		}

		// The arrow geometry follows the background width: for size 100, actualRadius is 115,
		// outerRadius 72.45, innerRadius 62.1 and arrowWidth 11.5.
		float actualRadius = size * scales[1]; 
		outerRadius = actualRadius / 2 * 1.26f;
		innerRadius = actualRadius / 2 * 1.08f;
		
		arrowWidth = actualRadius / 2 * 0.2f;
	}
	
	@Override
    public void setTileState(int state)
    {
		// Only state 1 picks the selected text colour; every other state uses the unselected one.
		int color = state == 1
				? ThemeManager.getInstance().getTextColor(true)
				: ThemeManager.getInstance().getTextColor(false);
        
        textPaint.setColor(color);
        
		// A NaN angle leaves the old path in place, but both draws test the angle and skip the
		// arrow.
		if (state == 0)
		{
			setAngle(Float.NaN);
		}
		
        this.state = state;
    }

	/**
	 * Makes the same colour choice as setTileState but stores no state and leaves the arrow alone.
	 */
	public void setTextColorForState(int state)
	{
		int color = state == 1
				? ThemeManager.getInstance().getTextColor(true)
				: ThemeManager.getInstance().getTextColor(false);

		textPaint.setColor(color);
	}
	
	public int getTileState()
	{
		return this.state;
	}
    
    /**
     * Builds a triangle whose tip lies outerRadius from the centre and whose base, 2*arrowWidth
     * wide, is centred innerRadius from the centre, both on the side opposite the angle's
     * direction, so the tip points outward. For angle 0 and size 100 the tip is at (x-72.45, y)
     * and the base corners are at (x-62.1, y-11.5) and (x-62.1, y+11.5).
     */
    public void setAngle(float angle)
    {
    	if (!Float.isNaN(angle))
    	{
    		float x1 = position.x - (float) Math.cos(angle) * outerRadius;
        	float y1 = position.y - (float) Math.sin(angle) * outerRadius;
        	
        	float x2 = position.x - (float) Math.cos(angle) * innerRadius;
        	float y2 = position.y - (float) Math.sin(angle) * innerRadius;
        	
        	float x3 = x2 - arrowWidth * (float) Math.cos(angle + Math.PI / 2);
        	float y3 = y2 - arrowWidth * (float) Math.sin(angle + Math.PI / 2);
        	
        	float x4 = x2 - arrowWidth * (float) Math.cos(angle - Math.PI / 2);
        	float y4 = y2 - arrowWidth * (float) Math.sin(angle - Math.PI / 2);
        	
        	Path path = new Path();
        	path.moveTo(x1, y1);
        	path.lineTo(x3, y3);
        	path.lineTo(x4, y4);
        	path.lineTo(x1, y1);
        	
        	this.arrowPath = path;
    	}
    	
    	// Stored even when NaN, because the draw methods test this field, not the path, to decide
    	// whether to paint the arrow.
    	this.angle = angle;
    }
	
	@Override
	public Point getPosition()
	{
		return this.position;
	}
	
	/**
     * 
     * Set button color for styles
     * 
     */
    public void setButtonColor(int color)
    {
    	this.buttonColor = color;
    }

    @Override
	public int getOpacity()
	{
		// Reports only the normal background's opacity.
		return drawables[0].getOpacity();
	}

	@Override
	public void setAlpha(int alpha)
	{
		// Loops over all three slots; the badge slot is empty on a tile without a visible badge.
		for (int i = 0; i < slotCount; i++)
		{
			if (drawables[i] != null)
				drawables[i].setAlpha(alpha);
		}
	}

	@Override
	public void setColorFilter(ColorFilter cf)
	{
		for (int i = 0; i < slotCount; i++)
		{
			if (drawables[i] != null)
				drawables[i].setColorFilter(cf);
		}
	}

	public String getText()
	{
		return text;
	}

	@Override
	public boolean isSelected()
	{
		return this.pressed;
	}

	@Override
	public void setSelected(boolean pressed)
	{
        if (pressed)
        {
            this.pressed = true;

        }
        else
        {
            this.pressed = false;

        }
	}

    public int getBadgeCount() {
        return badgeCount;
    }

    public int getTileLevel() {
        return level;
    }

    private void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
    }

    private void setTileLevel(int level) {
        this.level = level;
    }

    public String getLabel() {
        return this.label;
    }

    private void setLabel(String label) {
        this.label = label;
    }

    public int getCount() {
        return count;
    }

	public void setCount(int count) {
        this.count = count;
    }

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}
	
	public void setSelectedColor(int color, int strokeColor){
		
		// layers[1] must be a LayerDrawable holding both shape ids, or the casts fail; item1 takes
		// the darker shade and item2 takes the given colour.
		GradientDrawable gradDrawable = (GradientDrawable) ((LayerDrawable) layers[1]).findDrawableByLayerId(R.id.shape_id_item1);
		GradientDrawable gradDrawable2 = (GradientDrawable) ((LayerDrawable) layers[1]).findDrawableByLayerId(R.id.shape_id_item2);

		// Outside MATERIAL, the outer shape and the arrow get ColorUtils.darken of the colour. In
		// MATERIAL, only the arrow changes, to the colour at 90% brightness, and the outer shape
		// keeps its colour.
		if(ThemeManager.getInstance().style != ThemeManager.ThemeStyle.MATERIAL) {
			gradDrawable.setColor(ColorUtils.darken(color));
			fillPaint.setColor(ColorUtils.darken(color));
		} else {
			darkenColor(color);
		}

		gradDrawable2.setColor(color);
	}

	public void setNormalColor(int color){
		
		// Works like setSelectedColor but on the normal background, layers[0], and it is also used
		// by the constructor for colour-string tiles.
		GradientDrawable gradDrawable = (GradientDrawable) ((LayerDrawable) layers[0]).findDrawableByLayerId(R.id.shape_id_item1);
		GradientDrawable gradDrawable2 = (GradientDrawable) ((LayerDrawable) layers[0]).findDrawableByLayerId(R.id.shape_id_item2);

		if(ThemeManager.getInstance().style != ThemeManager.ThemeStyle.MATERIAL) {
			gradDrawable.setColor(ColorUtils.darken(color));
			fillPaint.setColor(ColorUtils.darken(color));
		} else {
			darkenColor(color);
		}

		gradDrawable2.setColor(color);
	}

	/**
	 * Clears selection and arrow state; index is set to -1 after setTileState so the tile reads as
	 * unplaced.
	 */
	public void reset(){
        setDisabled(false);
        setSelected(false);
        setTileState(0);
        this.index = -1;
	}
	
	private void darkenColor(int color){
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		// Scales only the HSV value, so a value of 1.0 becomes 0.9 while hue and saturation stay;
		// pure white becomes a light grey.
		hsv[2] *= 0.90f;
		fillPaint.setColor(Color.HSVToColor(hsv));
	}


	/**
	 * Only the flag changes; a wildcard-built tile made non-wildcard this way keeps a count of 0
	 * and no badge.
	 */
	public void setWildcard(boolean isWildcard){
		this.wildcard = isWildcard;
	}

	public void setMode(int mode){
		this.mode = mode;
	}
}
