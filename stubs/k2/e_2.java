// Stand-in for datatransport's BackendRegistry: the backend for a name, or null when none is registered.
package k2;

import registry.BackendFactory;

public interface e_2 {
    BackendFactory get(String name);
}
