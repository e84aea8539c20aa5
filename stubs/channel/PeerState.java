// Stand-in for one connection's peer state: its current channel name and the peer.
package channel;

public final class PeerState {
    public PlayerPeer peer;
    public String channel;
}
