// Stand-in for datatransport's Uploader; it has no backend, so an upload only records (context, attempt).
package p2;

import android.content.Context;

import events.EventContext;
import persistence.EventStoreGuard;

import java.util.ArrayList;
import java.util.List;

public class i {
    public final Context a;
    public final q2.d_2 c;
    public final d_2 d;
    public final EventStoreGuard f;
    public final List<Object[]> uploads = new ArrayList<>();

    public i(Context context, q2.d_2 store, d_2 workScheduler, EventStoreGuard guard) {
        this.a = context;
        this.c = store;
        this.d = workScheduler;
        this.f = guard;
    }

    /** Uploads the pending events of the context now. */
    public void a(EventContext context, int attempt) {
        uploads.add(new Object[] {context, attempt});
    }
}
