// Stand-in for Flutter's clipboard content payload, a parameter type of PlatformHandler only.
package app.platform;

public final class ClipboardPayload {
}
