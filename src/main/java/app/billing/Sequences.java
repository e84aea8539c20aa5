/*
 * Copies a sequence into a list in a single pass of one iterator, and picks the list type by how
 * many elements it finds.
 */
package app.billing;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.sequences.Sequence;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class Sequences extends SequencesJvm {
    public static List toList(Sequence sequence) {
        Iterator it = sequence.iterator();
        // An empty sequence returns the shared EmptyList.INSTANCE rather than allocating a new list.
        if (!it.hasNext()) {
            return EmptyList.INSTANCE;
        }
        Object next = it.next();
        // A single element returns CollectionsKt.listOf(next), so a one-item sequence never
        // allocates the ArrayList.
        if (!it.hasNext()) {
            return CollectionsKt.listOf(next);
        }
        // Two or more elements land in a growable ArrayList, keeping iteration order.
        ArrayList arrayList = new ArrayList();
        arrayList.add(next);
        while (it.hasNext()) {
            arrayList.add(it.next());
        }
        return arrayList;
    }
}
