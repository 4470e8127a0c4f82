package com.renlelor.secretszibox;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.navigation.Navigation;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/** Starts the app from MainActivity, as its launcher does, and drives it the way a player does. */
abstract class AppTest {
    static final long FRAME = 16;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    void start() {
        // A frame comes each time the test's clock passes the next one (see idle), so the endless
        // pig loop can't keep the looper busy.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(FRAME));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** Taps the view and lets what it posted run, up to the next frame. */
    void click(int id) {
        activity.findViewById(id).performClick();
        idle(0);
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    int destination() {
        return Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId();
    }

    /** Runs the app for at least one frame and at least the given time, a frame at a time. */
    static void idle(long millis) {
        for (long frames = Math.max(1, (millis + FRAME - 1) / FRAME); frames > 0; frames--) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME));
        }
    }
}
