// Stand-in for Flutter's MethodChannel.MethodCallHandler.
package i4;

import app.bridge.MethodResult;
import calls.IncomingCall;

public interface p_2 {
    void m(IncomingCall call, MethodResult result);
}
