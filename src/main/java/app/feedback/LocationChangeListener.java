/*
 * Receives live location updates for BirthLocationProvider. Each update that passes isUsable goes
 * to deliverLocation, which unsubscribes and answers the pending request. An update that fails the
 * age, coordinate or accuracy checks is dropped, and the subscription stays active. The provider
 * callbacks only check their arguments for null, and the status callback does nothing.
 */
package app.feedback;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

public final class LocationChangeListener implements LocationListener {
    public final BirthLocationProvider owner;

    public LocationChangeListener(BirthLocationProvider owner) {
        this.owner = owner;
    }

    @Override
    public final void onLocationChanged(Location location) {
        Intrinsics.checkNotNullParameter(location, "location");
        if (BirthLocationProvider.isUsable(location)) {
            this.owner.deliverLocation(location);
        }
    }

    @Override
    public final void onProviderDisabled(String provider) {
        Intrinsics.checkNotNullParameter(provider, "provider");
    }

    @Override
    public final void onProviderEnabled(String provider) {
        Intrinsics.checkNotNullParameter(provider, "provider");
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
