/*
 * Exercises the app's own views under Robolectric, building them directly or inside a minimal
 * activity and reading back what they draw or show. FButton is followed through its normal layers,
 * a touch press and release, and a rule tied to ThemeManager's current style that decides whether
 * a resource background may replace its layers. That part depends on setUp's reset leaving the
 * style at DEFAULT. MaskView is judged by the rectangles recorded on a shadow canvas, and
 * ChatBubbleLayout by its text view with id 1 and the media players it creates.
 */
package com.solvivan.newrebus.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solvivan.newrebus.R;
import com.solvivan.newrebus.TestSupport;
import com.solvivan.newrebus.internal.ThemeManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own controls: FButton, GridButton, MaskView, ChatBubbleLayout.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        // A fresh ThemeManager means the FButton test starts in DEFAULT style; that test later
        // writes MATERIAL into the shared instance.
        TestSupport.resetSingletons();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Reads the paint colour of one ShapeDrawable layer; as the FButton checks show, layer 0 is
     * the shadow and layer 1 the face. Any other background structure fails with
     * ClassCastException.
     */
    private static int color(Drawable layers, int layer) {
        return ((ShapeDrawable) ((LayerDrawable) layers).getDrawable(layer)).getPaint().getColor();
    }

    @Test
    public void fButtonDrawsItsLayersAndPressesDown() {
        // Guards the precondition that the press and background rules checked below are those of
        // the DEFAULT style.
        assertEquals(ThemeManager.ThemeStyle.DEFAULT, ThemeManager.getInstance().style);
        FButton button = new FButton(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.buttonColor, "#ff0000").addAttribute(R.attr.shadowHeight, "6px")
                .addAttribute(android.R.attr.text, "next").build());
        button.refresh(); // as onFinishInflate does after inflation
        // The text attribute is shown upper-cased: "next" reads back as NEXT.
        assertEquals("NEXT", button.getText().toString());
        Drawable normal = button.getBackground();
        // Face in the button colour over a shadow 20% darker, shadowHeight tall.
        assertEquals(0xffff0000, color(normal, 1));
        // 0xff × 0.8 = 204 = 0xcc, the red channel darkened by 20%.
        assertEquals(0xffcc0000, color(normal, 0));
        // Released, the top and bottom padding both equal the 6 px shadowHeight.
        assertEquals(6, button.getPaddingTop());
        assertEquals(6, button.getPaddingBottom());

        // On ACTION_DOWN the face turns transparent and the shadow layer takes the button colour,
        // inset 6 px from the top. Bottom padding drops to 0 while top padding stays 6, so the
        // face and text appear pushed down by the shadow height.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        LayerDrawable pressed = (LayerDrawable) button.getBackground();
        assertEquals(Color.TRANSPARENT, color(pressed, 1));
        assertEquals(0xffff0000, color(pressed, 0));
        assertEquals(6, pressed.getLayerInsetTop(0));
        assertEquals(6, button.getPaddingTop());
        assertEquals(0, button.getPaddingBottom());
        // Release puts back the very same normal drawable instance and restores the bottom
        // padding.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertSame(normal, button.getBackground());
        assertEquals(6, button.getPaddingBottom());

        // A resource background cannot replace the layers in the DEFAULT style; it can in another.
        button.setBackgroundResource(R.drawable.button_letter_sel_rect);
        assertSame(normal, button.getBackground());
        // The style is written straight into the shared field and takes effect at the next
        // setBackgroundResource call.
        ThemeManager.getInstance().style = ThemeManager.ThemeStyle.MATERIAL;
        button.setBackgroundResource(R.drawable.button_letter_sel_rect);
        // The resource's own two-layer drawable now replaces FButton's layers.
        assertEquals(2, ((LayerDrawable) button.getBackground()).getNumberOfLayers());
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // With a resource background in this style a press no longer moves the padding.
        assertEquals(6, button.getPaddingBottom());
    }

    @Test
    public void gridButtonColoursBothLayersFromTop() {
        GridButton button = new GridButton(context);
        // The layered resource supplies the two layer ids that the colours are checked on.
        button.setBackgroundResource(R.drawable.button_letter_sel_rect);
        button.setButtonColor("#0000ff", "#00ff00");
        LayerDrawable layers = (LayerDrawable) button.getBackground();
        // Both layers come from the first colour: item2 gets 0x0000ff as given and item1 gets it
        // 20% darker, 0xff × 0.8 = 0xcc. The second colour shows in neither layer.
        assertEquals(0xff0000ff, ((GradientDrawable) layers.findDrawableByLayerId(R.id.shape_id_item2))
                .getColor().getDefaultColor());
        assertEquals(0xff0000cc, ((GradientDrawable) layers.findDrawableByLayerId(R.id.shape_id_item1))
                .getColor().getDefaultColor());
    }

    @Test
    public void maskViewDimsAroundItsTarget() {
        // A real activity window lets the views be laid out, so the target's position can be
        // measured.
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout root = new FrameLayout(activity);
        View target = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(50, 30);
        params.leftMargin = 40;
        params.topMargin = 60;
        root.addView(target, params);
        MaskView mask = new MaskView(activity);
        root.addView(mask, new FrameLayout.LayoutParams(200, 200));
        activity.setContentView(root);
        // Runs the pending layout so the target sits at 40,60 with size 50×30 before the mask
        // reads it.
        ShadowLooper.idleMainLooper();
        // The hole spans 40−5 = 35 to 40+50+5 = 95 across and 60−5 = 55 to 60+30+5 = 95 down. The
        // top band covers 0..55 at full width, the side bands fill 55..95 on either side of the
        // hole, the bottom band covers 95..200, and the fifth rectangle is the hole itself.
        mask.setTarget(target);
        // Four dimmed rectangles around the target padded by 5 px, then a white outline of the hole.
        assertEquals("0,0,200,55 0,55,35,95 95,55,200,95 0,95,200,200 35,55,95,95", drawnRects(mask));
        ShadowCanvas canvas = shadowOf(draw(mask));
        // The bands use translucent black; rectangle index 4, the outline, is a white stroke only.
        assertEquals(0xaa000000, canvas.getDrawnRect(0).paint.getColor());
        assertEquals(Color.WHITE, canvas.getDrawnRect(4).paint.getColor());
        assertEquals(Paint.Style.STROKE, canvas.getDrawnRect(4).paint.getStyle());
        // Without a target the bottom rectangle dims the whole view.
        mask.setTarget(null);
        // With no target the hole collapses to 0,0,0,0 without the 5 px padding, so the top and
        // side bands are empty.
        assertEquals("0,0,200,0 0,0,0,0 0,0,200,0 0,0,200,200 0,0,0,0", drawnRects(mask));
    }

    /**
     * Draws onto a fresh 200×200 bitmap, the mask's layout size, so the shadow canvas records this
     * one pass only.
     */
    private static Canvas draw(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return canvas;
    }

    /**
     * Joins every drawRect call of one pass as left,top,right,bottom truncated to int,
     * space-separated in drawing order.
     */
    private static String drawnRects(View view) {
        ShadowCanvas canvas = shadowOf(draw(view));
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < canvas.getRectPaintHistoryCount(); i++) {
            ShadowCanvas.RectPaintHistoryEvent r = canvas.getDrawnRect(i);
            s.append(i > 0 ? " " : "").append((int) r.left).append(',').append((int) r.top)
                    .append(',').append((int) r.right).append(',').append((int) r.bottom);
        }
        return s.toString();
    }

    @Test
    public void chatBubbleShowsItsText() {
        // Passing false here keeps sound out of this test; the last test passes true and gets one
        // player per text.
        ChatBubbleLayout bubble = new ChatBubbleLayout(context, false);
        bubble.setText("Tap the right answer");
        // The bubble's text view is found by the fixed id 1.
        assertEquals("Tap the right answer", ((TextView) bubble.findViewById(1)).getText().toString());

        // The bubbleText attribute fills the same view at construction, with no setText call.
        ChatBubbleLayout fromXml = new ChatBubbleLayout(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.bubbleText, "Hello").build());
        assertEquals("Hello", ((TextView) fromXml.findViewById(1)).getText().toString());
    }

    @Test
    public void chatBubbleReleasesEachSoundOnTheNextText() {
        // Every data source gets empty media info so shadow players can be prepared without real
        // files; the listener records each created player in order.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ChatBubbleLayout bubble = new ChatBubbleLayout(context, true);
        bubble.setText("one");
        bubble.setText("two");
        // Each setText made its own player. The second call released the first, leaving it in END,
        // while only the newest is STARTED.
        assertEquals(2, players.size());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(1)).getState());
    }
}
