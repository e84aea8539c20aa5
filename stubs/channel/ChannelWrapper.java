// Stand-in for the connection wrapper whose owner holds the peer state.
package channel;

public final class ChannelWrapper {
    public final Owner owner;

    public ChannelWrapper(Owner owner) {
        this.owner = owner;
    }

    public static final class Owner {
        public Object state;
    }
}
