// Stand-in for Flutter's MethodChannel: a named channel on a messenger.
package channels;

import app.bridge.ChannelMessenger;
import app.bridge.MethodResult;

import calls.IncomingCall;

import i4.p_2;

public final class PlatformChannel {
    public final ChannelMessenger messenger;
    public final String name;

    /** codec 1 is the standard method codec, the only one used here. */
    public PlatformChannel(ChannelMessenger messenger, String name, int codec) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(p_2 handler) {
        messenger.setHandler(name, handler);
    }

    /** Hands the call to the Dart side; no Dart code answers here, so the callback is not called. */
    public void invokeMethod(String method, Object arguments, MethodResult callback) {
        messenger.invokeOnDart(name, new IncomingCall(method, arguments));
    }
}
