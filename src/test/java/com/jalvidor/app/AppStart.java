/*
 * Launches Splash_Screen under Robolectric, with Config1 pointed at the ApiServer that ServerTest
 * starts. It then builds whichever activity the splash started and prints that screen's class name
 * and each visible, non-empty text on it. Nothing is asserted, so the run reports only what it
 * sees.
 */
package com.jalvidor.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): launches Splash_Screen against the stand-in server and prints the screen it
 * reaches and what that screen shows. Not part of the test run.
 */
public class AppStart extends ServerTest {

    @Test
    public void start() throws Exception {
        System.out.println("Server: " + server.url());
        Splash_Screen splash = Robolectric.setupActivity(Splash_Screen.class);
        // The main looper is paused in Robolectric, so its clock is advanced three seconds to run
        // any posts delayed within that window before looking for the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = nextStarted(splash);
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        // The target class comes from the intent's component name, so any activity the splash
        // chooses can be built; asSubclass throws if that class is not an Activity.
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    /**
     * Depth-first walk of the view tree, printing shown, non-empty TextViews indented by two
     * spaces and recursing into every ViewGroup child in order.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
