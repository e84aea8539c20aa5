// Stand-in for ExoPlayer's MediaSourceList.ForwardingEventListener: reaches the analytics collector through its list.
package m0;

import session.SessionEventDispatcher;

public final class Y_2 {
    public final Owner b;

    public Y_2(Owner b) {
        this.b = b;
    }

    /** The MediaSourceList. */
    public static final class Owner {
        public SessionEventDispatcher h;
    }
}
