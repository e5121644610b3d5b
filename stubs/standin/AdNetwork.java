// Stand-in helper of the ad network stand-ins: loads and shows answer on the main looper.
package standin;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import java.util.function.IntConsumer;

public final class AdNetwork {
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
}
