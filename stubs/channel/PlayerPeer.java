// Stand-in for the peer that refreshes after a packet change; counts its refreshes.
package channel;

public final class PlayerPeer {
    public SendTransport transport;
    public boolean dirty;
    public int refreshes;

    public void refresh() {
        refreshes++;
    }
}
