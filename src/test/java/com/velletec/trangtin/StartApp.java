/*
 * Walks the app from its launcher activity one screen at a time and prints each screen's visible
 * text, asserting nothing. For each intent it builds the activity with that intent. It then runs
 * the main looper in 100 ms steps with a 30 ms real sleep, up to 100 rounds, until the activity
 * starts another. The loop ends when a screen starts nothing, or starts an intent with no
 * component, such as a VIEW intent for a link.
 */
package com.velletec.trangtin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent next = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        while (next != null && next.getComponent() != null) {
            // The intent is passed in so the new activity sees its extras, such as LINK.
            Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            next = null;
            for (int i = 0; i < 100 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // The real sleep gives background threads, such as network responses, time to post
                // their results.
                Thread.sleep(30);
                next = shadowOf(screen).getNextStartedActivity();
            }
            System.out.println("== " + screen.getClass().getSimpleName());
            print(screen.getWindow().getDecorView());
        }
    }

    /**
     * Walks the view tree depth-first. A WebView prints its address and is not descended into, a
     * shown non-empty TextView prints its text, and other groups recurse. Buttons extend TextView,
     * so their labels print too.
     */
    private static void print(View view) {
        if (view instanceof WebView) {
            System.out.println("   web page: " + ((WebView) view).getUrl());
        } else if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
