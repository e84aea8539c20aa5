// Stand-in for protobuf's GeneratedMessageLite.Builder (shaded in MLKit).
package com.google.android.gms.internal.mlkit_vision_digital_ink;

public abstract class qb {
    public Object p;
    private boolean built;

    protected qb(Object p) {
        this.p = p;
    }

    /** copyOnWrite: a message already handed out by i() is copied before the next change. */
    public void b() {
        if (built) {
            p = copy(p);
            built = false;
        }
    }

    /** build */
    public Object i() {
        built = true;
        return p;
    }

    protected abstract Object copy(Object message);
}
