package com.solvivan.newrebus;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The app keeps its singletons in statics, which outlive one test in Robolectric's sandbox: each
 * test clears them first, so they are made again from the test's own application.
 */
public final class TestSupport {

    /**
     * A class listed here that is not on the classpath makes Class.forName throw, failing every
     * setUp. A singleton left off the list carries state from one test into the next.
     */
    private static final String[] SINGLETONS = {
            "com.solvivan.newrebus.shared.GameProgress",
            "com.solvivan.newrebus.internal.ConstantsHolder",
            "com.solvivan.newrebus.internal.ThemeManager",
            "com.solvivan.newrebus.internal.gameservices.GameServicesProvider",
            "com.solvivan.newrebus.internal.recommendations.PromoBannerLoader",
            "com.solvivan.newrebus.internal.recommendations.images.ImageLoader",
            "com.solvivan.ads.UnityAds",
            "com.solvivan.ads.TestMode",
            "com.solvivan.ads.admob.AdMobAdapter",
            "com.solvivan.ads.mediation.UnityBanner",
    };

    private TestSupport() {
    }

    public static void resetSingletons() throws Exception {
        for (String name : SINGLETONS) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                int mods = field.getModifiers();
                // Static finals cannot be set by reflection, and primitives cannot take null.
                // Primitive statics therefore keep their values across tests.
                if (Modifier.isStatic(mods) && !Modifier.isFinal(mods) && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }
}
