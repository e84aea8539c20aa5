/*
 * Stands in for the Dart end of the app's method channels. call wraps a method and its arguments
 * in an IncomingCall and sends it through the activity engine's messenger with a fresh Reply as
 * the callback, then await pumps the main looper until that Reply holds an answer or the time runs
 * out. map builds argument maps.
 */
package online.getfate.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.bridge.ChannelMessenger;
import app.bridge.MethodResult;

import calls.IncomingCall;

import java.util.HashMap;
import java.util.Map;

/** Plays the missing Dart side in tests and in the console: calls a channel and waits for its reply. */
public final class Dart {
    private Dart() {
    }

    /**
     * Records the one answer a handler gives; done is volatile so the polling loop in await sees
     * an answer given on another thread.
     */
    public static final class Reply implements MethodResult {
        public volatile boolean done;
        public String kind;
        public Object value;
        public String code;
        public String message;

        @Override
        public void success(Object result) {
            finish("success");
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            finish("error");
            code = errorCode;
            message = errorMessage;
        }

        @Override
        public void notImplemented() {
            finish("notImplemented");
        }

        private void finish(String how) {
            // A second answer fails the test at once and names both kinds, e.g. "replied twice:
            // success, then error".
            if (done) throw new IllegalStateException("replied twice: " + kind + ", then " + how);
            kind = how;
            done = true;
        }
    }

    public static ChannelMessenger messenger(MainActivity activity) {
        return activity.getFlutterEngine().getDartExecutor().getBinaryMessenger();
    }

    /** Sends the call on the main thread, then runs the main looper until the reply or 10 s. */
    public static Reply call(MainActivity activity, String channel, String method, Object arguments) {
        Reply reply = new Reply();
        messenger(activity).send(channel, new IncomingCall(method, arguments), reply);
        await(reply, 10_000);
        return reply;
    }

    /**
     * If millis pass with no answer, the Reply comes back with done false and kind null; an
     * interrupt restores the flag and returns without the last idle.
     */
    public static void await(Reply reply, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!reply.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (reply.done) break;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        // One more pass runs whatever the answer left queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        // Even slots are keys and must be Strings; an odd count throws on the last key, and a
        // repeated key keeps its later value.
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }
}
