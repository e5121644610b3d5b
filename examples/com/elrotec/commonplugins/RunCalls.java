/*
 * Replays a script of bridge calls against the game activity under Robolectric and prints what
 * each call leaves on screen. run reads the whole script first, so the optional permissions line
 * can decide how the activity is launched. Each later line is dispatched by its first word, after
 * which the looper is idled and printScreen reports new dialogs and started activities.
 * printScreen keeps dialogsSeen between calls, so each dialog is reported once, on the line that
 * opened it.
 */
package com.elrotec.commonplugins;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Does Unity's and the device's part: launches the game activity, then runs the calls in the file
 * named by -Dcalls, one a line: "SDKImplement.Method {json}", "AdvImplement.Method {json}", or
 * "answer CODE key=value ..." for the screen the last call opened, or "buy" to let the billing
 * stand-in's buy screen answer the purchase it was opened for, or "click" to have the next shown ad
 * clicked. A first line "permissions refuse"
 * refuses the storage permissions. Not a test: run it with -Dtest=RunCalls.
 */
@RunWith(RobolectricTestRunner.class)
public class RunCalls {

    @Test
    public void run() throws Exception {
        // Robolectric's log goes to standard output, so the bridges' Log lines appear between the
        // >> and << lines.
        ShadowLog.stream = System.out;
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("calls", "examples/calls.txt")));
        // Only the very first line is checked; a permissions line anywhere else is skipped by the
        // loop below and has no effect.
        boolean refuse = !lines.isEmpty() && lines.get(0).trim().equals("permissions refuse");
        GameActivity activity = GameRig.launch(!refuse);
        if (refuse) {
            // The refusal answers the activity's last recorded request with PERMISSION_DENIED for
            // every permission in it, through the same onRequestPermissionsResult path a device
            // result would take.
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            int[] denied = new int[request.requestedPermissions.length];
            Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        }
        GameRig.idle();
        printScreen(activity);
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#") || line.startsWith("permissions ")) {
                continue;
            }
            System.out.println(">> " + line);
            // The line is split at the first space only, so a JSON argument keeps its own spaces;
            // a line with no space gets an empty argument.
            String[] parts = line.split(" ", 2);
            String argument = parts.length > 1 ? parts[1] : "";
            if (parts[0].equals("buy")) {
                System.out.println("<< buy screen answered, request code " + GameRig.answerBuy(GameRig.buyScreen()));
            } else if (parts[0].equals("click")) {
                standin.AdNetwork.click = true;
                System.out.println("<< the next shown ad is clicked");
            } else if (parts[0].equals("answer")) {
                // Example: "answer 7 a=1 b" gives words [7, a=1, b] and extras [a, 1, b, ""], with
                // key and value alternating and a word without = getting an empty value. The first
                // word must parse as an int, or the run stops with NumberFormatException.
                String[] words = argument.split(" ");
                String[] extras = new String[2 * (words.length - 1)];
                for (int i = 1; i < words.length; i++) {
                    String[] pair = words[i].split("=", 2);
                    extras[2 * i - 2] = pair[0];
                    extras[2 * i - 1] = pair.length > 1 ? pair[1] : "";
                }
                System.out.println("<< screen " + GameRig.answer(Integer.parseInt(words[0]), extras));
            } else {
                // Any prefix other than AdvImplement selects the SDK bridge. The named method must
                // be public and take exactly one String, or getMethod throws.
                String[] target = parts[0].split("\\.", 2);
                Object bridge = target[0].equals("AdvImplement") ? GameActivity.adv : GameActivity.sdk;
                Method method = bridge.getClass().getMethod(target[1], String.class);
                Object returned = method.invoke(bridge, argument);
                // Void methods print nothing; a method that returns null prints "returned null".
                if (method.getReturnType() != void.class) {
                    System.out.println("<< returned " + returned);
                }
            }
            // Repeated idling lets tasks that were posted during an earlier pass run before the
            // screen is printed.
            for (int i = 0; i < 5; i++) {
                GameRig.idle();
            }
            printScreen(activity);
        }
    }

    /**
     * Index into ShadowDialog.getShownDialogs() of the first dialog not yet printed; printScreen
     * advances it to the list size each time.
     */
    private int dialogsSeen;

    /** Prints what the screen now shows: dialogs opened since the last line, pages handed to the browser. */
    private void printScreen(GameActivity activity) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (Dialog dialog : dialogs.subList(dialogsSeen, dialogs.size())) {
            View page = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
            // Dialogs already dismissed by the time of printing are skipped and never reported.
            if (!dialog.isShowing()) {
                continue;
            } else if (page instanceof WebView) {
                System.out.println("<< web page dialog " + shadowOf((WebView) page).getLastLoadedUrl());
            } else if (dialog instanceof AlertDialog) {
                List<CharSequence> buttons = new ArrayList<>();
                // Buttons are listed in the order positive, negative, neutral, leaving out absent
                // or hidden ones, so a one-button alert prints a one-element list.
                for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                    Button button = ((AlertDialog) dialog).getButton(which);
                    if (button != null && button.getVisibility() == View.VISIBLE) {
                        buttons.add(button.getText());
                    }
                }
                System.out.println("<< dialog \"" + shadowOf((AlertDialog) dialog).getMessage() + "\" buttons " + buttons);
            }
        }
        dialogsSeen = dialogs.size();
        // Started activities are also kept apart for GameRig.answer (getNextStartedActivityForResult).
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(started.getAction())) {
                System.out.println("<< browser " + started.getDataString());
            }
        }
    }
}
