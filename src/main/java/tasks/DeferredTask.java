package tasks;

import app.feedback.BirthLocationProvider;

public final class DeferredTask implements Runnable {
    public final Object owner;

    public DeferredTask(int kind, Object owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // kind 18: the birth-location timeout answers the waiting call with no fix.
        ((BirthLocationProvider) this.owner).deliverLocation(null);
    }
}
