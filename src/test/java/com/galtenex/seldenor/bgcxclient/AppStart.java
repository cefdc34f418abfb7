/*
 * Runs the app from its launcher entry twice and walks through whatever screens, services and
 * dialogs it opens without input, logging each one and saving a picture of it. start() first sets
 * up the server side: either no server, or StandInServer with its version entry raised. It then
 * calls follow() once per run. follow() polls in 250 ms steps, passing each started intent to
 * reach() and each new dialog to texts() and Host.snap(), until 8 s pass with nothing new.
 */
package com.galtenex.seldenor.bgcxclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.galtenex.seldenor.bgcxclient.ui.activity.LeadActivity;
import com.galtenex.seldenor.bgcxclient.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;
import java.util.Set;

import standin.StandInServer;

/**
 * The start (not a test): launches the app in its host, Robolectric, as the launcher does, with the server
 * stand-in and Redis on this machine, follows it from screen to screen by itself, prints each activity and
 * dialog reached and writes a PNG of each under target/start/. A first start, then a later one on the
 * stored state. Settings: -Dstart.update=required|optional (the stand-in offers a newer version; the
 * update is taken and downloaded), -Dstart.server=off (no server answers).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Counts the pictures taken across both runs. Each snap pre-increments it, so file names sort
     * in the order they were taken, starting at 1-SplashActivity.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        // Only the exact value off removes the server; any other value, or none, starts it.
        if ("off".equals(System.getProperty("start.server"))) {
            Host.noServer();
        } else {
            StandInServer server = Host.server();
            String update = System.getProperty("start.update", "");
            // Any non-empty value offers version code 2. is_required is 1 only for required, so
            // optional or any other word gives 0.
            if (!update.isEmpty()) {
                server.state.getAsJsonObject("version").addProperty("version", "1.1");
                server.state.getAsJsonObject("version").addProperty("version_code", 2);
                server.state.getAsJsonObject("version").addProperty("description", "新版本");
                server.state.getAsJsonObject("version").addProperty("is_required", "required".equals(update) ? 1 : 0);
            }
        }
        // Permissions are granted before the first launch, so both runs find them already held.
        Host.grantAll();
        // Both runs share this Robolectric application and its stored preferences, so the later
        // start reads whatever the first left behind.
        follow("first start");
        follow("later start");
    }

    /** Launches the splash from a MAIN/LAUNCHER intent and follows the screens the app opens by itself. */
    private void follow(String title) throws Exception {
        System.out.println("== " + title);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(BuildConfigName.PACKAGE, SplashActivity.class.getName());
        Activity current = reach(launcher);
        Set<Dialog> seen = new HashSet<>();
        // quiet is the time since anything new happened. The loop stops once it reaches 8000,
        // which is 32 steps of 250 ms with nothing new.
        long quiet = 0;
        while (quiet < 8000) {
            Host.run(250);
            quiet += 250;
            for (android.app.Service service : Host.startServices()) {
                System.out.println("   service: " + service.getClass().getName());
            }
            // The lead screen waits for a tap on btn_start, so it is tapped on every step until it
            // finishes.
            if (current instanceof LeadActivity && !current.isFinishing()) {
                System.out.println("   -> " + ((TextView) current.findViewById(R.id.btn_start)).getText());
                current.findViewById(R.id.btn_start).performClick();
            }
            // One started intent is taken off the queue per step. An intent without a component is
            // dropped without being followed, while a followed screen resets the quiet time.
            Intent next = Host.nextStarted();
            if (next != null && next.getComponent() != null) {
                current = reach(next);
                quiet = 0;
            }
            Dialog dialog = Host.dialog();
            // The set keeps a dialog from being logged and pictured again on every step it stays
            // open.
            if (dialog != null && seen.add(dialog)) {
                System.out.println("   dialog: " + texts(dialog.getWindow().getDecorView()));
                System.out.println("   png: " + Host.snap(dialog.getWindow().getDecorView(), (++shot) + "-dialog"));
                quiet = 0;
                // The positive button is pressed only when an update setting is given, so without
                // one the dialog is left as it is.
                if (dialog instanceof AlertDialog && ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE) != null
                        && ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).getVisibility() == android.view.View.VISIBLE
                        && System.getProperty("start.update", "").length() > 0) {
                    System.out.println("   -> " + ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).getText());
                    ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                }
            }
            // A finishing screen with no next intent and no dialog adds 1000 ms more per step, so
            // the wait ends after 7 steps (7 × 1250 = 8750).
            if (current.isFinishing() && next == null && Host.dialog() == null) {
                quiet += 1000;
            }
        }
        // The closing picture is of the dialog if one still shows, otherwise of the last screen.
        Dialog dialog = Host.dialog();
        if (dialog != null) {
            System.out.println("   dialog: " + texts(dialog.getWindow().getDecorView()));
        }
        System.out.println("   png: " + Host.snap(dialog != null ? dialog.getWindow().getDecorView()
                : current.getWindow().getDecorView(), (++shot) + "-end"));
    }

    /** The texts a view tree shows. */
    private static String texts(android.view.View view) {
        // Buttons extend TextView, so their labels are collected too. Hidden or empty texts add
        // nothing, and each shown one is bracketed.
        if (view instanceof TextView) {
            return view.isShown() && ((TextView) view).length() > 0 ? "[" + ((TextView) view).getText() + "]" : "";
        }
        StringBuilder all = new StringBuilder();
        // Children are visited in child order and their texts are joined with no separator; a view
        // that is neither a TextView nor a group adds nothing.
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    private Activity reach(Intent intent) throws Exception {
        // Host.launch takes the activity through resume; the 300 ms run lets work it posted settle
        // before the picture.
        Activity activity = Host.launch(intent);
        Host.run(300);
        System.out.println("   activity: " + activity.getClass().getName());
        System.out.println("   png: " + Host.snap(activity.getWindow().getDecorView(), (++shot) + "-" + activity.getClass().getSimpleName()));
        return activity;
    }

    /** The app's package. */
    private static final class BuildConfigName {
        static final String PACKAGE = "com.galtenex.seldenor.bgcxclient";
    }
}
