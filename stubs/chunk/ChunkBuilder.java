// Stand-in for Guava's ImmutableList.Builder of media period keys.
package chunk;

import java.util.ArrayList;
import java.util.List;

public final class ChunkBuilder {
    private final List<Object> items = new ArrayList<>();

    public ChunkBuilder add(Object item) {
        items.add(item);
        return this;
    }

    public List build() {
        return List.copyOf(items);
    }
}
