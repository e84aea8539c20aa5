package app.billing;

import app.wish.SingleElementList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import w4.m_2;

public abstract class PlatformViewMode extends ClipboardPayload {
    public static List toList(Sequence sequence) {
        Iterator it = sequence.iterator();
        // An empty sequence returns the shared m_2.o rather than allocating a new list.
        if (!it.hasNext()) {
            return m_2.o;
        }
        Object next = it.next();
        // Exactly one element gives a single-element list; only two or more allocate an ArrayList.
        if (!it.hasNext()) {
            return SingleElementList.of(next);
        }
        ArrayList arrayList = new ArrayList();
        arrayList.add(next);
        while (it.hasNext()) {
            arrayList.add(it.next());
        }
        return arrayList;
    }
}
