// Stand-in for the index value carried by the generated encoder descriptors (TraceChain0..7).
package app.wish;

public final class TraceIndex {
    public TraceIndex(int index) {
    }
}
