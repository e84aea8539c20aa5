// Stand-in for the builder of MLKit's counters proto message (Id).
package com.google.android.gms.internal.mlkit_vision_digital_ink;

public final class Hd extends qb {
    public Hd(Id message) {
        super(message);
    }

    @Override
    protected Object copy(Object message) {
        return ((Hd) ((Id) message).g()).p;
    }
}
