/*
 * Builds a tutorial speech bubble: a white text box framed by a 4 px black border, an arrow image
 * hanging from the border's right side, and a cat image pinned to the bubble's bottom-right
 * corner. buildViews creates every child view and runs from each constructor, so every other
 * method can rely on those fields being set. The bubble is left INVISIBLE, and nothing in this
 * class changes its visibility. setText swaps the message and starts a scale-up animation on the
 * bubble, plus a sound effect when the layout was built with sound enabled.
 */
package com.solvivan.newrebus.external;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solvivan.newrebus.R;

public class ChatBubbleLayout extends RelativeLayout {

    /**
     * Set only by the constructor that takes a sound flag, and read only when soundEnabled is
     * true.
     */
    private Context context;
    private boolean soundEnabled;

    private RelativeLayout borderLayout;
    private RelativeLayout bubbleLayout;
    private ImageView catImage;
    private ImageView arrowView;
    private CustomTextView messageText;
    private MediaPlayer soundPlayer;

    /**
     * Kept equal to what messageText shows; each path that assigns it also calls
     * messageText.setText.
     */
    private String text;

    public ChatBubbleLayout(Context context, boolean sound) {
        super(context);

        this.context = context;
        this.soundEnabled = sound;
        buildViews(context);
    }

    /**
     * The XML constructors leave soundEnabled false and context null, so bubbles inflated from
     * layouts never play sound.
     */
    public ChatBubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public ChatBubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
    }

    private void loadAttributes(Context ctx, AttributeSet attrs) {
        buildViews(ctx);

        // Runs after buildViews, so the styled value replaces the placeholder in text and on
        // screen. If bubbleText is absent, getString returns null and no text shows.
        TypedArray array = ctx.getTheme().obtainStyledAttributes(attrs, R.styleable.ChatBubbleLayout, 0, 0);
        try {
            text = array.getString(R.styleable.ChatBubbleLayout_bubbleText);
        } finally {
            array.recycle();
        }
        messageText.setText(text);
    }

    private void buildViews(Context context) {
        // The cat's minimum width is later used as the arrow's right margin.
        Drawable cat = getResources().getDrawable(R.drawable.helper_cat);
        Drawable arrow = getResources().getDrawable(R.drawable.tutorial_chat_arrow);
        text = "This is just some test text to seee what the view will actually do.";
        // create the sentence text view
        messageText = new CustomTextView(context);
        messageText.setBackgroundColor(getResources().getColor(R.color.white));
        messageText.setTextSize(18);
        messageText.setTextColor(getResources().getColor(android.R.color.black));
        // The ids 1 to 5 let RelativeLayout rules point at sibling views; each id is assigned
        // before any rule reads it through getId().
        messageText.setId(1);

        RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);


        messageText.setText(text);
        // Padding values are raw pixels, not dp.
        messageText.setPadding(25, 10, 25, 10);
        messageText.setLayoutParams(textViewParams);


        // create the border layout
        borderLayout = new RelativeLayout(context);
        borderLayout.setBackgroundColor(getResources().getColor(android.R.color.black));

        RelativeLayout.LayoutParams borderParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // The 4 px padding around a white child leaves a 4 px black frame visible.
        borderLayout.setPadding(4, 4, 4, 4);
        borderLayout.setLayoutParams(borderParams);
        // Must be set before arrowParams reads borderLayout.getId(); a rule built before the id
        // exists would point at no view.
        borderLayout.setId(2);

        borderLayout.addView(messageText);

        // create the arrow view
        arrowView = new ImageView(context);
        arrowView.setImageDrawable(arrow);
        RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrowParams.addRule(RelativeLayout.BELOW, borderLayout.getId());
        arrowParams.addRule(RelativeLayout.ALIGN_RIGHT, borderLayout.getId());
        // A margin of -4 pulls the arrow up by the border width, so it overlaps the bottom of the
        // black frame.
        arrowParams.topMargin = -4;
        // Shifts the arrow left of the border's right edge by the cat's width.
        arrowParams.rightMargin = cat.getMinimumWidth();
        arrowView.setLayoutParams(arrowParams);
        arrowView.setId(3);

        // create the bubble layout
        bubbleLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(10, 10, 10, 10);
        bubbleLayout.setLayoutParams(layoutParams);
        bubbleLayout.addView(borderLayout);
        bubbleLayout.addView(arrowView);
        // Assigned before catParams reads bubbleLayout.getId() in its alignment rules.
        bubbleLayout.setId(4);

        // create the cat image
        catImage = new ImageView(context);
        catImage.setImageDrawable(cat);
        RelativeLayout.LayoutParams catParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        catParams.addRule(RelativeLayout.ALIGN_RIGHT, bubbleLayout.getId());
        catParams.addRule(RelativeLayout.ALIGN_BOTTOM, bubbleLayout.getId());
        // A negative margin lets the cat hang 15 px below the bubble's bottom edge.
        catParams.bottomMargin = -15;
        catParams.rightMargin = 10;
        catImage.setLayoutParams(catParams);
        catImage.setId(5);

        // The cat is added last, so it draws above the bubble where they overlap.
        addView(bubbleLayout);
        addView(catImage);
        bubbleLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Sets the listener on the bubble and the cat only, so touches elsewhere on this layer reach
     * the screen below.
     */
    public void setClickListener(View.OnClickListener listener) {
        bubbleLayout.setOnClickListener(listener);
        catImage.setOnClickListener(listener);
    }

    /**
     * Each call restarts the pop animation and the sound, even when the text is unchanged.
     */
    public void setText(String newText) {
        this.text = newText;
        messageText.setText(text);
        invalidate();

        // play entry animation
        playEntryAnimation();
    }

    private void playEntryAnimation() {
        bubbleLayout.startAnimation(createPopAnimation());

        if (soundEnabled) {
            // Frees the previous player before creating a new one, so repeated setText calls leave
            // only one player alive.
            if (soundPlayer != null) {
                soundPlayer.release();
            }
            soundPlayer = MediaPlayer.create(context, R.raw.fx_chat_in);
            soundPlayer.start();
        }
    }

    private ScaleAnimation createPopAnimation()
    {
        // pivot near the bottom of the bubble
        float[] position = {.80f, 1f};
        // Scales both axes from 0 to full size around a pivot at 80% of the bubble's width and its
        // bottom edge.
        ScaleAnimation animation = new ScaleAnimation(0, 1, 0, 1,
                ScaleAnimation.RELATIVE_TO_SELF, position[0], ScaleAnimation.RELATIVE_TO_SELF, position[1]);
        animation.setDuration(400);
        // A tension of 1 makes the bubble grow slightly past full size, then settle back.
        animation.setInterpolator(new OvershootInterpolator(1f));
        // Keeps the final full-size transform once the 400 ms animation ends.
        animation.setFillAfter(true);

        return animation;
    }
}
