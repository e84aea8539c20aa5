// Stand-in for the source that yields a packet (or null) and its id.
package channel;

public interface PacketSource {
    Packet retrievePacket();

    int id();
}
