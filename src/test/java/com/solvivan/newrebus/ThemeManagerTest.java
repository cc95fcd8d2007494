/*
 * Checks how ThemeManager picks drawable resources from its current style and theme, and how it
 * restores both from the SETTINGS preferences, falling back to the configured defaults. Each test
 * starts from reset singletons, so the next ThemeManager.getInstance() reads preferences and
 * constants again. Preferences are therefore written before the first getInstance call, or
 * followed by another reset. An out-of-range stored index leaves the field null, and that only
 * fails in a getter that needs the field.
 */
package com.solvivan.newrebus;

import static com.solvivan.newrebus.internal.ThemeManager.ButtonColor.*;
import static org.junit.Assert.*;

import android.content.SharedPreferences;

import com.solvivan.newrebus.data.BaseConfig;
import com.solvivan.newrebus.internal.ConstantsHolder;
import com.solvivan.newrebus.internal.ThemeManager;
import com.solvivan.newrebus.internal.ThemeManager.ThemeColor;
import com.solvivan.newrebus.internal.ThemeManager.ThemeStyle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ThemeManager's rules: resources per style, the stored choice and its fallbacks. */
@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {

    /**
     * The preferences file whose curTheme and curStyle ints decide ThemeManager's state when it is
     * created, as the later tests show.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Drops the shared instances so state from one test does not carry into the next; the
        // stored-choice checks rely on the same call to make ThemeManager read preferences again.
        TestSupport.resetSingletons();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("SETTINGS", 0);
    }

    @Test
    public void backgroundAndButtonResourcesPerStyle() {
        ThemeManager tm = ThemeManager.getInstance();
        // The theme stays BLUE while only the style varies in the loop; BLACK is checked after the
        // loop because it changes the two background resources.
        tm.setTheme(ThemeColor.BLUE);
        // per style: body, top bar, GREEN, BLUE, YELLOW, DARK buttons, level row
        int[][] expected = {
                {R.drawable.bg_bluegradient, R.drawable.bg_greengradient, R.drawable.button_green_new,
                        R.drawable.button_blue_new, R.drawable.button_word, R.drawable.button_letter_gray,
                        R.drawable.level_sevector_button_blue},
                {R.drawable.bg_bluegradient, R.drawable.bg_greengradient, R.drawable.button_green_rect,
                        R.drawable.button_blue_rect, R.drawable.button_orange_rect, R.drawable.button_dark_rect,
                        R.drawable.level_selector_mt_blue_rect},
                {R.drawable.bg_white, R.drawable.grey_background_pattern, R.drawable.button_tranparent_rect,
                        R.drawable.button_tranparent_rect, R.drawable.button_tranparent_rect,
                        R.drawable.button_tranparent_rect, R.drawable.level_selector_mt_green}};
        for (ThemeStyle style : ThemeStyle.values()) {
            tm.setStyle(style);
            // Rows are picked by getValue(), not by position in values(), so row 0 is DEFAULT,
            // whose stored value is 0 as the fallback test shows.
            int[] e = expected[style.getValue()];
            // The style name is the failure message, so a wrong row names itself; array order
            // follows the table's column comment.
            assertArrayEquals(style.name(), e, new int[]{tm.getBackgroundRes(false), tm.getBackgroundRes(true),
                    tm.getButtonRes(GREEN), tm.getButtonRes(BLUE), tm.getButtonRes(YELLOW),
                    tm.getButtonRes(DARK), tm.getLevelButtonRes()});
        }
        // DEFAULT is restored first so the BLACK backgrounds are compared under the same style as
        // row 0, where BLUE gave the two gradients.
        tm.setStyle(ThemeStyle.DEFAULT);
        tm.setTheme(ThemeColor.BLACK);
        assertEquals(R.drawable.black_background_pattern, tm.getBackgroundRes(false));
        assertEquals(R.drawable.dark_background_pattern, tm.getBackgroundRes(true));
    }

    @Test
    public void nothingStoredFallsBackToConfiguredDefault() throws Exception {
        // The defaults are written before this test's first getInstance call; with nothing stored
        // yet, they alone decide theme and style.
        BaseConfig c = ConstantsHolder.getInstance().getConstants();
        c.defaultTheme = ThemeColor.YELLOW;
        c.defaultStyle = ThemeStyle.MATERIAL;
        assertEquals(ThemeColor.YELLOW, ThemeManager.getInstance().theme);
        assertEquals(ThemeStyle.MATERIAL, ThemeManager.getInstance().style);
        // a stored choice wins over the default
        prefs.edit().putInt("curTheme", 3).putInt("curStyle", 0).commit();
        TestSupport.resetSingletons();
        // The reset also renews the constants, so the YELLOW default is set again; RED then shows
        // the stored 3 beats it.
        ConstantsHolder.getInstance().getConstants().defaultTheme = ThemeColor.YELLOW;
        assertEquals(ThemeColor.RED, ThemeManager.getInstance().theme);
        // The style default is not set again here; the stored 0 reads back as DEFAULT.
        assertEquals(ThemeStyle.DEFAULT, ThemeManager.getInstance().style);
    }

    @Test
    public void outOfRangeStoredValueBecomesNullAndItsSwitchesThrow() throws Exception {
        // 8 lies outside the theme values, so the manager is created with a null theme and not
        // with a default.
        prefs.edit().putInt("curTheme", 8).commit();
        ThemeManager tm = ThemeManager.getInstance();
        assertNull(tm.theme);
        assertEquals(R.drawable.button_green_new, tm.getButtonRes(GREEN)); // style alone
        // Background lookup depends on the theme, so the null theme only surfaces here as a
        // NullPointerException.
        assertThrows(NullPointerException.class, () -> tm.getBackgroundRes(false));
        // Theme 0 is valid; style 3 lies beyond the three style rows used in the first test.
        prefs.edit().putInt("curTheme", 0).putInt("curStyle", 3).commit();
        TestSupport.resetSingletons();
        ThemeManager tm2 = ThemeManager.getInstance();
        assertNull(tm2.style);
        assertThrows(NullPointerException.class, () -> tm2.getButtonRes(GREEN));
    }
}
