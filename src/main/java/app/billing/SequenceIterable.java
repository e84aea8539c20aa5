package app.billing;

import java.util.Iterator;

import kotlin.jvm.internal.markers.KMappedMarker;
import kotlin.sequences.Sequence;

public final class SequenceIterable implements Iterable, KMappedMarker {
    public final Sequence source;

    public SequenceIterable(Sequence sequenceSource) {
        this.source = sequenceSource;
    }

    @Override // java.lang.Iterable
    public final Iterator iterator() {
        // Each call asks the same source for a new iterator.
        return this.source.iterator();
    }
}
