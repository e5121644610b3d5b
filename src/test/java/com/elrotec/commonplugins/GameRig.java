/*
 * Test harness for GameActivity. launch prepares a Robolectric app (a local server on the port
 * from sdk_server_url, the billing service binding, optional storage permissions, the Google Play
 * services package, cleared preferences), then builds the activity and keeps it and its controller
 * in static fields. capture wraps System.out once per JVM, so every printed UnitySendMessage line
 * lands in the shared sent list that messages, await and clear read or reset. idle and step pump
 * the main looper between short sleeps, and answer, buyScreen and answerBuy complete screens the
 * activity opened; call launch before any of them.
 */
package com.elrotec.commonplugins;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;
import com.elrotec.commonsdk.R;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.BillingStandIn;
import standin.SdkServer;

/** Does Unity's and the device's part for tests and the example: launch, messages, screen answers. */
public class GameRig {
    /**
     * Guarded by its own monitor: the System.out wrapper adds from whatever thread prints, and the
     * tests read it.
     */
    private static final List<JSONObject> sent = new ArrayList<>();
    /**
     * Makes the System.out wrapper get installed only once, so repeated launches do not nest
     * wrappers and record each message twice.
     */
    private static boolean capturing;
    public static GameActivity activity;
    /** Drives the launched activity's lifecycle (pause, destroy …). */
    public static ActivityController<GameActivity> controller;

    public static GameActivity launch() {
        return launch(true);
    }

    public static GameActivity launch(boolean grantStorage) {
        capture();
        Application app = RuntimeEnvironment.getApplication();
        // Uri.getPort gives -1 when the address names no port.
        SdkServer.start(Uri.parse(app.getString(R.string.sdk_server_url)).getPort());
        // Binding an intent with BillingStandIn's action and package connects in-process to that
        // class's binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(BillingStandIn.ACTION).setPackage(BillingStandIn.PACKAGE),
                new ComponentName(BillingStandIn.PACKAGE, BillingStandIn.class.getName()), BillingStandIn.binder());
        if (grantStorage) {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(gms); // the device has Google Play services
        SPUtils.getInstance().clear(true); // utilcode's cached preferences outlive each test's app
        // Drops messages kept from earlier launches; only those printed while the activity is
        // being built and afterwards remain.
        clear();
        // setup() carries the activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    /** Every UnitySendMessage line printed from here on is kept as its JSON message. */
    private static synchronized void capture() {
        if (capturing) {
            return;
        }
        capturing = true;
        final PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            private final ByteArrayOutputStream line = new ByteArrayOutputStream();

            @Override
            public synchronized void write(int b) {
                // Bytes pile up until a newline, so text printed without one is never examined.
                if (b != '\n') {
                    line.write(b);
                    return;
                }
                String text = new String(line.toByteArray(), StandardCharsets.UTF_8);
                // The line is echoed to the original stream, so test output still shows
                // everything.
                out.println(text);
                // A limit of 4 keeps spaces inside the payload: "UnitySendMessage A B {"a": 1}"
                // splits into UnitySendMessage, A, B and {"a": 1}.
                String[] parts = text.split(" ", 4);
                // Reset before parsing, so a payload that fails to parse is not left in the
                // buffer.
                line.reset();
                if (parts.length == 4 && parts[0].equals("UnitySendMessage")) {
                    try {
                        synchronized (sent) {
                            sent.add(new JSONObject(parts[3]));
                        }
                    } catch (Exception e) {
                        // A bad payload is only reported, because an exception thrown from write
                        // would break the code that printed it.
                        out.println("not a message: " + parts[3]);
                    }
                }
            }
        }, true, StandardCharsets.UTF_8));
    }

    public static List<JSONObject> messages() {
        synchronized (sent) {
            // A copy, so callers iterate without holding the lock while the writer keeps adding.
            return new ArrayList<>(sent);
        }
    }

    public static void clear() {
        synchronized (sent) {
            sent.clear();
        }
    }

    /** Runs the main looper for about 300 ms, so that replies from other threads arrive. */
    public static void idle() {
        // 15 steps of 20 ms sleep each, about 300 ms plus the time the looper tasks take.
        for (int i = 0; i < 15; i++) {
            step();
        }
    }

    private static void step() {
        // Runs the main-looper tasks already due, then sleeps so background threads can post more.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** The content of the first message of this type since launch or clear, waiting up to 10 s. */
    public static String await(String messageType) {
        // Scans from the oldest message each time, so an older match wins; call clear before
        // waiting for a later message of a type already seen.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            for (JSONObject message : messages()) {
                if (messageType.equals(message.optString("messageType"))) {
                    return message.optString("content");
                }
            }
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, which is the only way out besides a match.
                fail("no " + messageType + " in " + messages());
            }
            step();
        }
    }

    /** Answers the next screen started for result with this code and string extras (key, value …). */
    public static Intent answer(int resultCode, String... keyValues) {
        ShadowActivity shadow = shadowOf(activity);
        // Each call takes the next recorded start, so screens are answered in the order they were
        // opened.
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        if (started == null) {
            fail("no screen was opened");
        }
        if (BillingStandIn.BUY.equals(started.intent.getAction())) {
            fail("the buy screen is answered by the billing stand-in (buy), not by answer");
        }
        Intent data = new Intent();
        // i + 1 < length skips an unpaired last key: ("a", "1", "b") sets only a.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            data.putExtra(keyValues[i], keyValues[i + 1]);
        }
        shadow.receiveResult(started.intent, resultCode, data);
        return started.intent;
    }

    /**
     * The buy request already returned, so buyScreen waits for a different request object instead
     * of returning the same one twice.
     */
    private static ShadowActivity.IntentSenderRequest seenBuy;

    /** Waits up to 10 s for a new buy screen (billing opens it from an IntentSender); returns its intent. */
    public static Intent buyScreen() {
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(activity).getLastIntentSenderRequest() == null || shadowOf(activity).getLastIntentSenderRequest() == seenBuy) {
            if (System.currentTimeMillis() > end) {
                fail("no buy screen was opened");
            }
            step();
        }
        seenBuy = shadowOf(activity).getLastIntentSenderRequest();
        // The cast expects Robolectric's RoboIntentSender; the saved intent is the one billing
        // wrapped in the pending intent.
        return shadowOf(((org.robolectric.fakes.RoboIntentSender) seenBuy.intentSender).getPendingIntent()).getSavedIntent();
    }

    /** Delivers the billing stand-in's answer to that buy screen; returns the request code it was opened with. */
    public static int answerBuy(Intent buyIntent) {
        android.app.Instrumentation.ActivityResult result = BillingStandIn.answer(buyIntent);
        // Uses the request code buyScreen recorded, so buyScreen must run before this.
        activity.onActivityResult(seenBuy.requestCode, result.getResultCode(), result.getResultData());
        return seenBuy.requestCode;
    }
}
