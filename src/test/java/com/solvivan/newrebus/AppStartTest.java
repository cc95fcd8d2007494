/*
 * Starts the app the way the launcher would and checks the screens that open. First it confirms
 * that the manifest's application class is AnalyticsApp and that the launch intent targets the
 * splash. Then it checks both ways out of the splash: after a delay it moves on to the main menu
 * without input, and a touch moves on at once but only the first time. The first test also prints
 * the menu's name and two button texts to standard output, then asserts those texts exactly.
 */
package com.solvivan.newrebus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.Button;

import com.solvivan.newrebus.activity.MainMenu;
import com.solvivan.newrebus.activity.SplashScreenActivity;
import com.solvivan.newrebus.shared.AnalyticsApp;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: the application from the manifest, then its launcher; prints the screen that opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() throws Exception {
        // Clears the static singletons so each test builds them again from its own application.
        TestSupport.resetSingletons();
    }

    @Test
    public void splashOpensMainMenu() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AnalyticsApp);
        // The package manager resolves the launcher intent from the manifest. The assertion after
        // it proves the splash is the launcher activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());

        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        // Advances the main looper's clock by four seconds so that delayed work the splash posted
        // gets run.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        // Returns the intent the splash started and removes it from the recorded queue.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainMenu.class.getName(), next.getComponent().getClassName());

        // The menu is built from the very intent the splash sent, extras included.
        Activity menu = Robolectric.buildActivity(MainMenu.class, next).setup().get();
        Button play = menu.findViewById(R.id.play2);
        Button options = menu.findViewById(R.id.selectLevelBtn2);
        System.out.println("Screen shown: " + menu.getClass().getSimpleName());
        System.out.println("Button play2: '" + play.getText() + "'");
        System.out.println("Button selectLevelBtn2: '" + options.getText() + "'");
        // Compared exactly, including the surrounding spaces.
        assertEquals("  >  ", play.getText().toString());
        assertEquals("  (  ", options.getText().toString());
    }

    @Test
    public void touchOpensMainMenuAtOnceAndOnlyOnce() {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The arguments are down time, event time, action, x, y and meta state; both times are 0.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        assertTrue(splash.onTouchEvent(down));
        ShadowActivity shadow = shadowOf(splash);
        assertEquals(MainMenu.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // The splash finishes itself when it opens the menu, so it does not stay on the back
        // stack.
        assertTrue(splash.isFinishing());

        splash.onTouchEvent(down);
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        // The first start was already taken off the queue above. A null here means neither the
        // second touch nor the delay started another menu.
        assertNull(shadow.getNextStartedActivity());
    }
}
