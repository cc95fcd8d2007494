/*
 * Picks and keeps the app's visual theme: a color (ThemeColor) and a style (ThemeStyle), stored as
 * ints in the private "SETTINGS" preferences. It maps their current pair to drawable, color and
 * font resources. getInstance builds the single instance lazily and assigns the shared preferences
 * first, because the theme and style field initializers read them during construction. setTheme
 * and setStyle change the in-memory field and write it through at once, so later getter calls and
 * later launches see the same choice. applyBackground uses getBackgroundRes to paint an activity's
 * screen view and its top bar.
 */
package com.solvivan.newrebus.internal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.view.View;

import com.solvivan.newrebus.R;
import com.solvivan.newrebus.shared.AnalyticsApp;

public class ThemeManager {

    /**
     * Lazily created singleton; it stays null until the first getInstance call.
     */
    private static ThemeManager instance = null;

    /**
     * Synchronized so two threads racing on first use cannot build two instances with separate
     * theme and style state. The preferences must be set before the constructor runs, since the
     * theme and style field initializers call loadSavedTheme and loadSavedStyle, which read them.
     */
    public static synchronized ThemeManager getInstance() {
        if (instance == null) {
            // Opens the same "SETTINGS" file that saveTheme and saveStyle write, with
            // MODE_PRIVATE, so only this app reads it.
            preferences = AnalyticsApp.getInstance().getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
            instance = new ThemeManager();
        }
        return instance;
    }

    /**
     * Private so getInstance is the only way in, which keeps a single shared theme and style.
     */
    private ThemeManager() {

    }

    /**
     * Static and assigned in getInstance, yet instance methods read it, so it must be non-null
     * before any instance exists.
     */
    private static SharedPreferences preferences;
    /**
     * Shared holder for the last editor; each save replaces it with a fresh preferences.edit()
     * before writing.
     */
    private static SharedPreferences.Editor editor;

    /**
     * Picks a button drawable in getButtonRes together with the current style. It has no numeric
     * value and is never saved, unlike ThemeColor and ThemeStyle.
     */
    public enum ButtonColor {
        GREEN, BLUE, YELLOW, RED, PINK, GRAY, DARK
    }

    /**
     * Each constant carries the int saved under "curTheme". Renumbering would remap themes users
     * already saved, so the values must stay stable.
     */
    public enum ThemeColor {
        GREEN(0),        BLUE(1),        YELLOW(2),        RED(3),        PINK(4),        BLACK(5), GRAY(6), MINIMAL(7);

        private final int value;

        private ThemeColor(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Turns a saved int back into a constant: 0 through 7 map to GREEN through MINIMAL in
         * declaration order. Any other value returns null, so callers must not feed it an
         * unchecked number if the result is later switched on.
         */
        public static ThemeColor fromValue(int value) {
            ThemeColor ret = null;
            switch (value) {
                case 0:
                    ret = GREEN;
                    break;
                case 1:
                    ret = BLUE;
                    break;
                case 2:
                    ret = YELLOW;
                    break;
                case 3:
                    ret = RED;
                    break;
                case 4:
                    ret = PINK;
                    break;
                case 5:
                    ret = BLACK;
                    break;
                case 6:
                    ret = GRAY;
                    break;
                case 7:
                    ret = MINIMAL;
                    break;
            }
            return ret;
        }
    }
    /**
     * Each constant carries the int saved under "curStyle"; like ThemeColor, the numbers are what
     * is saved, so they must not change.
     */
    public enum ThemeStyle {
        DEFAULT(0),        MATERIAL(1), MINIMAL(2);

        private final int value;

        private ThemeStyle(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * 0 maps to DEFAULT, 1 to MATERIAL and 2 to MINIMAL; any other int returns null.
         */
        public static ThemeStyle fromValue(int value) {
            ThemeStyle ret = null;
            switch (value) {
                case 0:
                    ret = DEFAULT;
                    break;
                case 1:
                    ret = MATERIAL;
                    break;
                case 2:
                    ret = MINIMAL;
                    break;
            }
            return ret;
        }
    }

    /**
     * Saves the theme's int, not its name, under "curTheme"; loadSavedTheme reads the same key.
     */
    private void saveTheme(ThemeColor theme) {
        editor = preferences.edit();
        editor.putInt("curTheme", theme.getValue());
        // commit writes synchronously before returning, so the choice is on disk before setTheme
        // returns.
        editor.commit();
    }

    /**
     * When "curTheme" was never saved, the configured default theme's int comes back, so a first
     * launch starts on the configured theme.
     */
    private int loadSavedTheme() {
        int theme = ConstantsHolder.getInstance().getConstants().defaultTheme.getValue();
        return preferences.getInt("curTheme", theme);
    }

    /**
     * Same fallback as loadSavedTheme, but for "curStyle" with the configured default style.
     */
    private int loadSavedStyle() {
        int style = ConstantsHolder.getInstance().getConstants().defaultStyle.getValue();
        return preferences.getInt("curStyle", style);
    }

    /**
     * Saves the style's int under "curStyle" and commits synchronously, the same way saveTheme
     * does.
     */
    private void saveStyle(ThemeStyle style) {
        editor = preferences.edit();
        editor.putInt("curStyle", style.getValue());
        editor.commit();
    }
    /**
     * Returns the background drawable for the current theme and style; topBar picks the top bar
     * variant over the screen body. The MINIMAL style always gives grey_background_pattern for the
     * bar and bg_white for the body, whatever the theme. For example, RED with DEFAULT gives
     * bg_greengradient when topBar is true and bg_redgradient when false.
     */
    public int getBackgroundRes(boolean topBar){
        int background = R.drawable.bg_bluegradient;
        // GRAY and MINIMAL themes have no case of their own and reach the outer default, which
        // matches GREEN.
        switch (theme){
            case GREEN:
                switch (style){
                    case DEFAULT:
                        background = topBar ? R.drawable.bg_bluegradient: R.drawable.bg_greengradient;
                        break;
                    case MATERIAL:
                        background = topBar ? R.drawable.bg_bluegradient: R.drawable.bg_greengradient;
                        break;
                    case MINIMAL:
                        background = topBar ? R.drawable.grey_background_pattern: R.drawable.bg_white;
                        break;
                    default:
                        background = topBar ? R.drawable.bg_bluegradient: R.drawable.bg_greengradient;
                        break;
                }
                break;
            case BLUE:
                switch (style){
                    case DEFAULT:
                        background = topBar ? R.drawable.bg_greengradient: R.drawable.bg_bluegradient;
                        break;
                    case MATERIAL:
                        background = topBar ? R.drawable.bg_greengradient: R.drawable.bg_bluegradient;
                        break;
                    case MINIMAL:
                        background = topBar ? R.drawable.grey_background_pattern: R.drawable.bg_white;
                        break;
                    default:
                        background = topBar ? R.drawable.bg_greengradient: R.drawable.bg_bluegradient;
                        break;
                }
                break;
            case YELLOW:
                switch (style){
                    case DEFAULT:
                        background = topBar ? R.drawable.bg_bluegradient: R.drawable.bg_yellowgradient;
                        break;
                    case MATERIAL:
                        background = topBar ? R.drawable.bg_bluegradient: R.drawable.bg_yellowgradient;
                        break;
                    case MINIMAL:
                        background = topBar ? R.drawable.grey_background_pattern: R.drawable.bg_white;
                        break;
                    default:
                        background = topBar ? R.drawable.bg_bluegradient: R.drawable.bg_yellowgradient;
                        break;
                }
                break;
            case RED:
                switch (style){
                    case DEFAULT:
                        background = topBar ? R.drawable.bg_greengradient: R.drawable.bg_redgradient;
                        break;
                    case MATERIAL:
                        background = topBar ? R.drawable.bg_greengradient: R.drawable.bg_redgradient;
                        break;
                    case MINIMAL:
                        background = topBar ? R.drawable.grey_background_pattern: R.drawable.bg_white;
                        break;
                    default:
                        background = topBar ? R.drawable.bg_greengradient: R.drawable.bg_redgradient;
                        break;
                }
                break;
            case PINK:
                switch (style){
                    case DEFAULT:
                        background = topBar ? R.drawable.bg_bluegradient: R.drawable.bg_pinkgradient;
                        break;
                    case MATERIAL:
                        background = topBar ? R.drawable.bg_bluegradient: R.drawable.bg_pinkgradient;
                        break;
                    case MINIMAL:
                        background = topBar ? R.drawable.grey_background_pattern: R.drawable.bg_white;
                        break;
                    default:
                        background = topBar ? R.drawable.bg_bluegradient: R.drawable.bg_pinkgradient;
                        break;
                }
                break;
            // BLACK is the only theme that uses patterned drawables rather than gradients outside
            // the MINIMAL style.
            case BLACK:
                switch (style){
                    case DEFAULT:
                        background = topBar ? R.drawable.dark_background_pattern: R.drawable.black_background_pattern;
                        break;
                    case MATERIAL:
                        background = topBar ? R.drawable.dark_background_pattern: R.drawable.black_background_pattern;
                        break;
                    case MINIMAL:
                        background = topBar ? R.drawable.grey_background_pattern: R.drawable.bg_white;
                        break;
                    default:
                        background = topBar ? R.drawable.dark_background_pattern: R.drawable.black_background_pattern;
                        break;
                }
                break;
            default:
                switch (style){
                    case DEFAULT:
                        background = topBar ? R.drawable.bg_bluegradient: R.drawable.bg_greengradient;
                        break;
                    case MATERIAL:
                        background = topBar ? R.drawable.bg_bluegradient: R.drawable.bg_greengradient;
                        break;
                    case MINIMAL:
                        background = topBar ? R.drawable.grey_background_pattern: R.drawable.bg_white;
                        break;
                    default:
                        background = topBar ? R.drawable.bg_bluegradient: R.drawable.bg_greengradient;
                        break;
                }
                break;
        }
        return background;
    }

    /**
     * Read once while the singleton is built; it depends on preferences already being assigned in
     * getInstance.
     */
    public ThemeColor theme = ThemeColor.fromValue(loadSavedTheme());

    /**
     * Initialized from "curStyle" the same way as theme; every resource getter switches on it, so
     * it must be non-null.
     */
    public ThemeStyle style = ThemeStyle.fromValue(loadSavedStyle());

    /**
     * Updates the field for later getter calls and saves it right away. Views already drawn keep
     * their resources until something like applyBackground is called again.
     */
    public void setTheme(ThemeColor theme) {
        this.theme = theme;
        saveTheme(theme);

    }

    /**
     * Like setTheme, but for the style; both the field and "curStyle" change together.
     */
    public void setStyle(ThemeStyle style) {
        this.style = style;
        saveStyle(style);
    }

    /**
     * NewApi is suppressed because the newer calls sit behind the SDK_INT check below.
     */
    @SuppressLint("NewApi")
    public void applyBackground(Activity activity, int screenId) {
        Resources resources = activity.getResources();
        // The screen view gets the body background (topBar false); a missing id is skipped rather
        // than failing.
        View bg = activity.findViewById(screenId);
        if(bg != null){
            // From Lollipop on, the two-argument getDrawable with a null Resources.Theme is used
            // with setBackground; older releases take the one-argument getDrawable and
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
                bg.setBackground(resources.getDrawable(getBackgroundRes(false), null));
            }
            else {
                bg.setBackgroundDrawable(resources.getDrawable(getBackgroundRes(false)));
            }
        }
        // The fixed top bar id gets the topBar variant, so one call themes both areas; activities
        // without a top bar just skip this part.
        bg = activity.findViewById(R.id.topBarLIId);
        if(bg != null){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
                bg.setBackground(resources.getDrawable(getBackgroundRes(true), null));
            }
            else {
                bg.setBackgroundDrawable(resources.getDrawable(getBackgroundRes(true)));
            }
        }
    }

    // With transparent buttons configured, selected letters use the transparent rect drawable
    private static final int buttonShadowRes = !ConstantsHolder.getInstance().getConstants().transparentButtons ? R.drawable.button_color_shadow_ex : R.drawable.button_tranparent_rect;
    /**
     * Like buttonShadowRes, this is fixed once when the class is initialized from the configured
     * constants, so later constant changes are not seen. getLetterButtonRes uses it only for
     * selected letters in the MATERIAL style.
     */
    private static final int buttonSelectedRes = !ConstantsHolder.getInstance().getConstants().transparentButtons ? R.drawable.button_letter_sel_rect : R.drawable.button_tranparent_rect;

    /**
     * Returns the level-selector button drawable. Only the BLUE theme differs from the others
     * here: under MINIMAL it gives level_selector_mt_green. For every theme the DEFAULT style
     * leaves the starting value untouched.
     */
    public int getLevelButtonRes(){
        // Kept as the result for the DEFAULT style and for any pair no case below sets.
        int res = R.drawable.level_sevector_button_blue;
        switch (theme){
            case GREEN:
                switch (style){
                    case DEFAULT:
                        break;
                    case MATERIAL:
                        res = R.drawable.level_selector_mt_blue_rect;
                        break;
                    case MINIMAL:
                        res = R.drawable.level_selector_mt_blue_rect;
                        break;
                }
                break;
            case BLUE:
                switch (style){
                    case DEFAULT:
                        break;
                    case MATERIAL:
                        res = R.drawable.level_selector_mt_blue_rect;
                        break;
                    case MINIMAL:
                        res = R.drawable.level_selector_mt_green;
                        break;
                    default:
                        res = R.drawable.level_selector_button_green;
                        break;
                }
                break;
            default:
                switch (style){
                    case DEFAULT:
                        break;
                    case MATERIAL:
                        res = R.drawable.level_selector_mt_blue_rect;
                        break;
                    case MINIMAL:
                        res = R.drawable.level_selector_mt_blue_rect;
                        break;
                }
                break;
        }
        return res;
    }

    /**
     * Returns the letter-button drawable for the current theme and style. Selected letters take
     * buttonSelectedRes under MATERIAL and buttonShadowRes otherwise; unselected letters get a
     * drawable per theme. For example, YELLOW with MATERIAL gives button_letter_dark_rect
     * unselected and buttonSelectedRes selected.
     */
    public int getLetterButtonRes(boolean selected) {
        // Starting value only; every branch below assigns res again.
        int res = buttonShadowRes;
        switch (theme) {
            case GREEN:
                switch (style) {
                    case DEFAULT:
                        res = selected ? buttonShadowRes : R.drawable.button_game_letter_shadow;
                        break;
                    case MATERIAL:
                        res =  selected ? buttonSelectedRes : R.drawable.button_letter_yellow_rect;
                        break;
                    case MINIMAL:
                        res = selected ? buttonShadowRes : R.drawable.button_letter_gray;
                        break;
                    default:
                        res = selected ? buttonShadowRes : R.drawable.button_game_letter_shadow;
                        break;
                }
                break;
            case BLUE:
                switch (style) {
                    case DEFAULT:
                        res = selected ? buttonShadowRes : R.drawable.button_game_letter_shadow;
                        break;
                    case MATERIAL:
                        res =  selected ? buttonSelectedRes : R.drawable.button_letter_yellow_rect;
                        break;
                    case MINIMAL:
                        res = selected ? buttonShadowRes : R.drawable.button_letter_gray;
                        break;
                    default:
                        res = selected ? buttonShadowRes : R.drawable.button_game_letter_shadow;
                        break;
                }
                break;
            case YELLOW:
                switch (style) {
                    case DEFAULT:
                        res = selected ? buttonShadowRes : R.drawable.button_letter_dark;
                        break;
                    case MATERIAL:
                        res =  selected ? buttonSelectedRes : R.drawable.button_letter_dark_rect;
                        break;
                    case MINIMAL:
                        res = selected ? buttonShadowRes : R.drawable.button_letter_gray;
                        break;
                    default:
                        res = selected ? buttonShadowRes : R.drawable.button_game_letter_shadow;
                        break;
                }
                break;
            case RED:
                switch (style){
                    case DEFAULT:
                        res = selected ? buttonShadowRes : R.drawable.button_letter_gray;
                        break;
                    case MATERIAL:
                        res =  selected ? buttonSelectedRes : R.drawable.button_letter_gray_rect;
                        break;
                    case MINIMAL:
                        res = selected ? buttonShadowRes : R.drawable.button_letter_gray;
                        break;
                    default:
                        res = selected ? buttonShadowRes : R.drawable.button_game_letter_shadow;
                        break;
                }
                break;
            case PINK:
                switch (style){
                    case DEFAULT:
                        res = selected ? buttonShadowRes : R.drawable.button_letter_gray;
                        break;
                    case MATERIAL:
                        res =  selected ? buttonSelectedRes: R.drawable.button_letter_gray_rect;
                        break;
                    case MINIMAL:
                        res = selected ? buttonShadowRes : R.drawable.button_letter_gray;
                        break;
                    default:
                        res = selected ? buttonShadowRes : R.drawable.button_game_letter_shadow;
                        break;
                }
            break;
            case BLACK:
                switch (style){
                    case DEFAULT:
                        res = selected ? buttonShadowRes: R.drawable.button_game_letter_shadow;
                        break;
                    case MATERIAL:
                        res =  selected ? buttonSelectedRes: R.drawable.button_letter_yellow_rect;
                        break;
                    case MINIMAL:
                        res = selected ? buttonShadowRes : R.drawable.button_letter_gray;
                        break;
                    default:
                        res = selected ? buttonShadowRes : R.drawable.button_game_letter_shadow;
                        break;
                }
                break;
            // GRAY and MINIMAL themes end up here, with the same result for every style:
            // buttonShadowRes if selected, else button_game_letter_shadow.
            default:
                res = selected ? buttonShadowRes : R.drawable.button_game_letter_shadow;
        }
        return res;
    }

    /**
     * Letter text color: YELLOW always returns Color.WHITE. Every other theme returns white when
     * selected and the opaque ARGB 0xff303030 when not. The style has no effect here.
     */
    public int getTextColor(boolean selected){
        int color = Color.WHITE;
        switch (theme){
            case YELLOW:
                color = Color.WHITE;
                break;
            case PINK:
                color = selected ? Color.WHITE: 0xff303030;
                break;
            case GREEN:
                color = selected ? Color.WHITE: 0xff303030;
                break;
            default:
                color = selected ? Color.WHITE: 0xff303030;
                break;
        }
        return color;
    }

    /**
     * Returns a button drawable from the given color and the current style; the current theme is
     * not consulted. The MINIMAL style always gives button_tranparent_rect, whatever the color.
     * For example, PINK under DEFAULT gives button_red_new, and under MATERIAL gives
     * button_purple_rect.
     */
    public int getButtonRes(ButtonColor color){
        // Kept for GREEN under the DEFAULT style, whose case leaves res as it is.
        int res = R.drawable.button_green_new;
        switch (color){
            case GREEN:
                switch (style){
                    case DEFAULT:
                        break;
                    case MATERIAL:
                        res = R.drawable.button_green_rect;
                        break;
                    case MINIMAL:
                        res = R.drawable.button_tranparent_rect;
                        break;
                }
                break;
            case BLUE:
                switch (style){
                    case DEFAULT:
                        res = R.drawable.button_blue_new;
                        break;
                    case MATERIAL:
                        res = R.drawable.button_blue_rect;
                        break;
                    case MINIMAL:
                        res = R.drawable.button_tranparent_rect;
                        break;
                    default:
                        res = R.drawable.button_blue_new;
                        break;
                }
                break;
            case YELLOW:
                switch (style){
                    case DEFAULT:
                        res = R.drawable.button_word;
                        break;
                    case MATERIAL:
                        res = R.drawable.button_orange_rect;
                        break;
                    case MINIMAL:
                        res = R.drawable.button_tranparent_rect;
                        break;
                    default:
                        res = R.drawable.button_word;
                        break;
                }
                break;
            case RED:
                switch (style){
                    case DEFAULT:
                        res = R.drawable.button_red_new;
                        break;
                    case MATERIAL:
                        res = R.drawable.button_red_rect;
                        break;
                    case MINIMAL:
                        res = R.drawable.button_tranparent_rect;
                        break;
                    default:
                        res = R.drawable.button_red_new;
                        break;
                }
                break;
            case PINK:
                switch (style){
                    case DEFAULT:
                        res = R.drawable.button_red_new;
                        break;
                    case MATERIAL:
                        res = R.drawable.button_purple_rect;
                        break;
                    case MINIMAL:
                        res = R.drawable.button_tranparent_rect;
                        break;
                    default:
                        res = R.drawable.button_red_new;
                        break;
                }
                break;
            case GRAY:
                switch (style){
                    case DEFAULT:
                        res = R.drawable.button_letter_gray;
                        break;
                    case MATERIAL:
                        res = R.drawable.button_lock_rect;
                        break;
                    case MINIMAL:
                        res = R.drawable.button_tranparent_rect;
                        break;
                    default:
                        res = R.drawable.button_letter_gray;
                        break;
                }
                break;
            case DARK:
                switch (style){
                    case DEFAULT:
                        res = R.drawable.button_letter_gray;
                        break;
                    case MATERIAL:
                        res = R.drawable.button_dark_rect;
                        break;
                    case MINIMAL:
                        res = R.drawable.button_tranparent_rect;
                        break;
                    default:
                        res = R.drawable.button_letter_gray;
                        break;
                }
                break;
            default:
                res = R.drawable.button_letter_yellow_shadow;
                break;

        }

        return res;
    }

    /**
     * Returns a drawable only for the MINIMAL style and -1 otherwise, so callers must check for -1
     * before using it as a resource id.
     */
    public int getTextRes(){
        int res = -1;
        switch (style){
            case MINIMAL:
                res = R.drawable.text_for_tranparent_button;
                break;
        }
        return res;
    }

    /**
     * Like getTextRes, it returns R.color.letter_dark under MINIMAL and -1 for every other style.
     */
    public int getTextColorRes(){
        int res = -1;
        switch (style){
            case MINIMAL:
                res = R.color.letter_dark;
                break;
        }
        return res;
    }

    /**
     * MATERIAL gets NotoSans-Bold and every other style gets OpenSans-Bold. The isBlack argument
     * plays no part in the choice.
     */
    public Typeface getBoldTypeface(boolean isBlack){
        Typeface typeFace;
        switch (style) {
            case DEFAULT:
                typeFace = loadFont("OpenSans-Bold.ttf");
                break;
            case MATERIAL:
                typeFace = loadFont("NotoSans-Bold.ttf");
                break;
            case MINIMAL:
                typeFace = loadFont("OpenSans-Bold.ttf");
                break;
            default:
                typeFace = loadFont("OpenSans-Bold.ttf");
                break;
        }

        return typeFace;
    }

    /**
     * Every style resolves to the same modernpics.otf asset.
     */
    public Typeface getTypeface(){
        Typeface typeFace;
        switch (style) {
            case DEFAULT:
                typeFace = loadFont("modernpics.otf");
                break;
            case MATERIAL:
                typeFace = loadFont("modernpics.otf");
                break;
            case MINIMAL:
                typeFace = loadFont("modernpics.otf");
                break;
            default:
                typeFace = loadFont("modernpics.otf");
                break;
        }

        return typeFace;
    }

    /**
     * Builds a new Typeface from the app's assets under "fonts/" on each call; a missing file
     * surfaces as an error from Typeface.createFromAsset.
     */
    private Typeface loadFont(String typeFaceName){
        return Typeface.createFromAsset(AnalyticsApp.getInstance().getAssets(), "fonts/" + typeFaceName);
    }

}
