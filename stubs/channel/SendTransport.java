// Stand-in for the transport that keeps an id-to-packet registry.
package channel;

import java.util.HashMap;
import java.util.Map;

public final class SendTransport {
    public final Registry registry = new Registry();

    public static final class Registry {
        public final Map<Integer, Packet> packets = new HashMap<>();
    }
}
