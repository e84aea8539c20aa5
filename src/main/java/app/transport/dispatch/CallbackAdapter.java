package app.transport.dispatch;

import app.bridge.MethodCallTask;
import app.bridge.MethodResult;
import app.bridge.MixedTaskHolder;
import app.feedback.BirthLocationProvider;

import calls.IncomingCall;

import i4.p_2;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * The method-call handler of two channels, chosen by kind: 17 answers birth_location and 19 hands
 * wish_exports calls to the holder's executor.
 */
public final class CallbackAdapter implements p_2 {
    public final int kind;
    public final Object owner;

    public CallbackAdapter(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void m(IncomingCall call, MethodResult result) {
        switch (this.kind) {
            case 17: {
                BirthLocationProvider provider = (BirthLocationProvider) this.owner;
                if (!"getCurrentLocation".equals(call.method)) {
                    result.notImplemented();
                    return;
                }
                // Only one lookup may wait at a time.
                if (provider.pendingResult != null) {
                    result.error("busy", "A location request is pending", null);
                    return;
                }
                provider.pendingResult = result;
                provider.requestLocation();
                return;
            }
            default: {
                MixedTaskHolder holder = (MixedTaskHolder) this.owner;
                // Calls without a map of arguments are handled as if the map were empty.
                Map arguments = call.arguments instanceof Map ? (Map) call.arguments : Collections.emptyMap();
                ((ExecutorService) holder.cache).execute(new MethodCallTask(call, holder, arguments, result, 1));
                return;
            }
        }
    }
}
