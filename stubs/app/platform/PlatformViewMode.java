// Stand-in for Flutter's platform-channel view mode type, a parameter type of PlatformHandler only.
package app.platform;

public final class PlatformViewMode {
}
