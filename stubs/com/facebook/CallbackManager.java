// Stand-in for Facebook's CallbackManager: hands a screen's answer (by request code) to the callback
// registered for that code. RESULT_OK is success, RESULT_CANCELED cancel, any other code an error
// whose message is the string extra "error".
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class CallbackManager {
    private final Map<Integer, Callback<?>> callbacks = new HashMap<>();

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** Used by the other stand-ins: result builds the success value from the answer's extras. */
    public <R> void register(int requestCode, FacebookCallback<R> callback, Function<Intent, R> result) {
        callbacks.put(requestCode, new Callback<>(callback, result));
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback<?> c = callbacks.get(requestCode);
        if (c == null) {
            return false;
        }
        c.deliver(resultCode, data == null ? new Intent() : data);
        return true;
    }

    private static class Callback<R> {
        final FacebookCallback<R> callback;
        final Function<Intent, R> result;

        Callback(FacebookCallback<R> callback, Function<Intent, R> result) {
            this.callback = callback;
            this.result = result;
        }

        void deliver(int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(result.apply(data));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                callback.onError(new FacebookException(data.getStringExtra("error")));
            }
        }
    }
}
