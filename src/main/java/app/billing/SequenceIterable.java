package app.billing;

import java.util.Iterator;

public final class SequenceIterable implements Iterable, H4.a_2 {
    public final N4.c_2 source;

    public SequenceIterable(N4.c_2 sequenceSource) {
        this.source = sequenceSource;
    }

    @Override // java.lang.Iterable
    public final Iterator iterator() {
        // Each call builds a new N4.b_2 over the same source.
        return new N4.b_2(this.source);
    }
}
