// Stand-in for Flutter's platform-channel message type, a parameter type of PlatformHandler only.
package app.platform;

public final class PlatformMessage {
}
