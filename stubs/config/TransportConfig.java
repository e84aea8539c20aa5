// Stand-in for datatransport's TransportBackend.decorate: enriches an event before it is stored.
package config;

import events.EventRecord;
import registry.BackendFactory;

public interface TransportConfig extends BackendFactory {
    EventRecord decorate(EventRecord record);
}
