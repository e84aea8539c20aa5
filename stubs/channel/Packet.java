// Stand-in for a packet payload, held only.
package channel;

public final class Packet {
}
