/*
 * Runs one Robolectric test method from a plain main, so the Android environment comes from
 * RobolectricTestRunner. Whatever the run throws is printed with its root cause instead of ending
 * the process with a failure. Inside run, each pass drains the main looper, opens the activity the
 * last one started, and prints any newly shown dialog. Every new activity or dialog restarts the
 * quiet timer.
 */
package com.github.alnoren.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as Android would, under Robolectric: the backend stand-in comes up, the App of
 * the manifest is created, the launcher activity is launched, and the loopers run while each screen
 * reached is printed (its activity and visible texts, and any dialog). It ends when the main screen
 * shows, when nothing new happens for a while, or where the code stops.
 * Run: mvn -q test-compile exec:exec (see the README).
 */
public final class Start {

    public static void main(String[] args) throws Exception {
        // The server starts before the test so that requests made while activities are set up find
        // it listening. start returns the running instance if there already is one.
        BackendServer.start();
        System.out.println("backend stand-in on " + BackendServer.BASE);
        Result result = new JUnitCore().run(Request.method(Run.class, "run"));
        for (Failure failure : result.getFailures()) {
            System.out.println("stopped: " + describe(failure.getException()));
        }
        // Exits with 0 even after a failure, so the server's cached-pool threads, which are not
        // daemon threads, cannot keep the JVM alive.
        System.exit(0);
    }

    /**
     * Walks to the innermost cause. For a RuntimeException wrapping an IOException it gives
     * "java.lang.RuntimeException: … (cause: java.io.IOException: …)"; an exception with no cause
     * gives just its toString.
     */
    static String describe(Throwable error) {
        Throwable cause = error;
        while (cause.getCause() != null) {
            cause = cause.getCause();
        }
        return cause == error ? error.toString() : error + " (cause: " + cause + ")";
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {

        @Test
        public void run() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("application: " + app.getClass().getName());
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity activity = open(launch);
            Dialog shownDialog = null;
            long quietSince = System.currentTimeMillis();
            // The timer restarts only when something new appears, so a screen that keeps working
            // without starting anything still ends the run after 20 s.
            while (System.currentTimeMillis() - quietSince < 20_000) {
                // Runs the main-thread tasks posted so far, including those posted by background
                // work since the last pass.
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                // Each started intent is taken off Robolectric's queue here, so each start is
                // opened exactly once.
                Intent next = Shadows.shadowOf(app).getNextStartedActivity();
                if (next != null) {
                    activity = open(next);
                    quietSince = System.currentTimeMillis();
                    // Matched by simple name, so a class called MainActivity in any package ends
                    // the run.
                    if (activity.getClass().getSimpleName().equals("MainActivity")) {
                        // An extra idle lets tasks posted during the main screen's setup run
                        // before its texts are printed.
                        Shadows.shadowOf(Looper.getMainLooper()).idle();
                        print(activity.getClass().getName() + " (settled)", activity.getWindow().getDecorView());
                        System.out.println("reached the main screen");
                        return;
                    }
                }
                Dialog dialog = ShadowDialog.getLatestDialog();
                // getLatestDialog keeps returning the same dialog on later passes; comparing it
                // with shownDialog prints each dialog once and skips a dismissed one.
                if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
                    shownDialog = dialog;
                    quietSince = System.currentTimeMillis();
                    print("dialog over " + activity.getClass().getSimpleName(), dialog.getWindow().getDecorView());
                }
                // Leaves background threads, such as calls to the backend, time to post their
                // results before the next idle.
                Thread.sleep(50);
            }
            System.out.println("nothing new for 20 s on " + activity.getClass().getName());
        }

        /**
         * Takes the activity through create, start and resume with the given intent, so it sees
         * the extras the caller set.
         */
        private static Activity open(Intent intent) {
            String name = intent.getComponent().getClassName();
            Class<? extends Activity> type;
            try {
                type = Class.forName(name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                // The intent names a class that is not on the classpath; this exception ends run,
                // and main prints it as the stop reason.
                throw new IllegalStateException("activity " + name + " is not built yet");
            }
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            print(name, activity.getWindow().getDecorView());
            return activity;
        }

        private static void print(String title, View root) {
            List<String> texts = new ArrayList<>();
            collect(root, texts);
            System.out.println("screen: " + title + " " + texts);
        }

        /**
         * Depth-first in child order, so texts come out in hierarchy order. An INVISIBLE or GONE
         * view hides its whole subtree, even children that are themselves VISIBLE.
         */
        private static void collect(View view, List<String> texts) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            // Empty texts are dropped. Buttons and EditTexts are also collected, since they extend
            // TextView.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    collect(group.getChildAt(i), texts);
                }
            }
        }
    }
}
