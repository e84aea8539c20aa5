/*
 * Static helpers: one builds a RouteDiscoveryPreference.Builder from the preferred features with
 * active scanning turned off, and the other does nothing.
 */
package app.feedback;

import android.media.RouteDiscoveryPreference;

public abstract class RouteDiscoveryPrefs {
    public static RouteDiscoveryPreference.Builder newBuilder(java.util.List<String> preferredFeatures) {
        return new RouteDiscoveryPreference.Builder(
                preferredFeatures, false);
    }

    public static void noOp() {
    }
}
