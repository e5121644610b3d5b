// Stand-in helper of the ad network stand-ins: loads and shows answer on the main looper.
package standin;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import java.util.function.IntConsumer;

public final class AdNetwork {
    /** Set to have the next shown ad clicked (the example's `click` line, or a test); that show clears it. */
    public static boolean click;

    /** Loaded, or failed with code for an empty (unknown) unit key. */
    public static void load(String network, String unit, int code, Runnable loaded, IntConsumer failed) {
        Log.d("AdNetwork", network + " load '" + unit + "'");
        boolean known = unit != null && !unit.isEmpty();
        show(() -> {
            if (known) loaded.run(); else failed.accept(code);
        });
    }

    /** A shown ad's steps (opened, reward, closed) in turn. */
    public static void show(Runnable... steps) { Handler handler = new Handler(Looper.getMainLooper()); for (Runnable step : steps) handler.post(step); }

    /** Whether this show is clicked; clears the ask. */
    public static boolean clicked() {
        boolean clicked = click;
        click = false;
        return clicked;
    }

    /** A show's click step: clicked when a click was asked for, else nothing. */
    public static Runnable click(Runnable clicked) { return clicked() ? clicked : () -> { }; }
}
