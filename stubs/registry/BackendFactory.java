// Stand-in for datatransport's TransportBackend: what the backend registry returns for a name.
package registry;

public interface BackendFactory {
}
