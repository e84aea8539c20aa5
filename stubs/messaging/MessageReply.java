// Stand-in for Flutter's BinaryMessenger.BinaryReply, a parameter type of PlatformHandler only.
package messaging;

public interface MessageReply {
}
