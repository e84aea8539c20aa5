// Stand-in for the property-key type of the generated encoder descriptors (TraceChain0..7); a key type only.
package app.wish;

public final class TraceKey {
}
