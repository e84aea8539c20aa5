// Stand-in for Flutter's BinaryMessenger: routes calls between the Dart side and the handlers
// registered by channel name. Arguments pass as the decoded values the standard codec would give.
package app.bridge;

import calls.IncomingCall;

import i4.p_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ChannelMessenger {
    private final Map<String, p_2> handlers = new HashMap<>();
    /** Platform-to-Dart calls in order, each {channel name, IncomingCall}; the Dart side reads them. */
    public final List<Object[]> toDart = new ArrayList<>();

    public void setHandler(String channel, p_2 handler) {
        if (handler == null) handlers.remove(channel);
        else handlers.put(channel, handler);
    }

    /** A Dart-side call; as in Flutter, no handler answers notImplemented and a thrown exception answers error "error". */
    public void send(String channel, IncomingCall call, MethodResult result) {
        p_2 handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
            return;
        }
        try {
            handler.m(call, result);
        } catch (RuntimeException e) {
            result.error("error", e.getMessage(), null);
        }
    }

    public boolean hasHandler(String channel) {
        return handlers.containsKey(channel);
    }

    public void invokeOnDart(String channel, IncomingCall call) {
        toDart.add(new Object[] {channel, call});
    }
}
