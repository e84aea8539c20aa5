/*
 * Answers a platform-channel request with the device location as a latitude/longitude map, or with
 * null. requestLocation first collects the last known fixes from the enabled network and gps
 * providers and delivers the most accurate usable one at once. If none qualifies, it posts
 * timeoutTask to the main-thread handler for 10 seconds and subscribes LocationChangeListener to
 * live updates; that listener filters them through isUsable. deliverLocation cancels the timeout,
 * unsubscribes, clears pendingResult and requestId, and replies only if a result was still
 * pending. requestLocation does nothing unless pendingResult has been set beforehand.
 */
package app.feedback;

import app.transport.dispatch.CallbackAdapter;

import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import app.bridge.ChannelMessenger;
import app.bridge.MethodResult;

import channels.PlatformChannel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import online.getfate.app.MainActivity;

import tasks.DeferredTask;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class BirthLocationProvider {
    public final MainActivity activity;
    public final PlatformChannel channel;
    public final Handler handler;
    public final LocationManager locationManager;
    public final LocationChangeListener locationListener;

    public Integer requestId;

    public boolean active;

    /**
     * The reply waiting for a location; deliverLocation takes it and sets it to null, so it is
     * answered at most once.
     */
    public MethodResult pendingResult;
    public final DeferredTask timeoutTask;

    public BirthLocationProvider(MainActivity activity, ChannelMessenger messenger) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(messenger, "messenger");
        this.activity = activity;
        PlatformChannel channel = new PlatformChannel(
                messenger, "online.getfate/birth_location", 1);
        this.channel = channel;
        // Uses the main looper, the same looper the location updates are requested on, so the
        // timeout and the listener callbacks run on one thread.
        this.handler = new Handler(Looper.getMainLooper());

        Object service = activity.getSystemService(LocationManager.class);
        LocationManager locationManager = (LocationManager) service;
        this.locationManager = locationManager;
        this.timeoutTask = new DeferredTask(18, this);
        this.locationListener = new LocationChangeListener(this);
        CallbackAdapter adapter = new CallbackAdapter(17, this);
        channel.setMethodCallHandler(adapter);
    }

    public final void deliverLocation(Location location) {
        // The pending timeout is removed first so it cannot fire after this delivery; a failing
        // removeUpdates is ignored so that the reply below is still sent.
        this.handler.removeCallbacks(this.timeoutTask);

        try {
            this.locationManager.removeUpdates(this.locationListener);
        } catch (Exception e) {
        }
        MethodResult pendingResult = this.pendingResult;
        // The reply is copied and cleared before it is answered, so a repeated call finds null and
        // sends nothing.
        this.pendingResult = null;
        this.requestId = null;

        // A null location is answered as success with a null value, not as an error.
        if (location == null) {
            if (pendingResult != null) {
                pendingResult.success(null);
            }
        } else if (pendingResult != null) {
            Pair lat = new Pair("latitude", location.getLatitude());
            Pair lng = new Pair("longitude", location.getLongitude());
            Pair[] pairs = new Pair[] { lat, lng };
            Object result = MapsKt.mapOf(pairs);
            pendingResult.success(result);
        }
    }

    // A fix counts when it is at most two minutes old, has valid coordinates
    // and reports an accuracy of 25 km or better.
    public static boolean isUsable(Location location) {
        // Age is measured on the elapsed-realtime clock in nanoseconds; a fix stamped later than
        // now has a negative age and is rejected. For example, 119 s gives 119 000 000 000 ns and
        // passes, while 121 s fails.
        long age = SystemClock.elapsedRealtimeNanos() - location.getElapsedRealtimeNanos();
        long maxAge = 120000000000L;
        boolean isValidAge = age >= 0L && age < maxAge + 1L;
        double lat = location.getLatitude();
        // abs(x) <= Double.MAX_VALUE is false for NaN and for both infinities, so these checks
        // reject non-finite coordinates.
        boolean validLatNum = Math.abs(lat) <= Double.MAX_VALUE;
        double lng = location.getLongitude();
        boolean validLngNum = Math.abs(lng) <= Double.MAX_VALUE;
        double lat2 = location.getLatitude();
        boolean validLatRange = lat2 >= -90.0 && lat2 <= 90.0;
        double lng2 = location.getLongitude();
        boolean validLngRange = lng2 >= -180.0 && lng2 <= 180.0;
        boolean accurate = false;
        // A fix that reports no accuracy never counts, whatever its age and position.
        if (location.hasAccuracy()) {
            float accuracy = location.getAccuracy();
            accurate = accuracy <= 25000.0f;
        }
        if (isValidAge && validLatNum && validLngNum
                && validLatRange && validLngRange && accurate) {
            return true;
        }
        return false;
    }

    public final void requestLocation() {
        // Without a stored reply there is nothing to answer, so no provider is queried.
        if (this.pendingResult == null) {
            return;
        }

        try {
            // Providers are considered in the order network then gps, and a disabled one is
            // skipped for both the cached scan and the live subscription.
            Iterable providerIds = CollectionsKt.listOf(new String[]{"network", "gps"});
            List<String> providers = new ArrayList<>();
            for (Object id : providerIds) {
                if (this.locationManager.isProviderEnabled((String) id)) {
                    providers.add((String) id);
                }
            }

            List<Location> candidates = new ArrayList<>();
            for (String providerId : providers) {
                Location location = null;
                try {
                    // getLastKnownLocation can throw, for example a SecurityException without
                    // permission; such a provider simply contributes no cached fix.
                    location = this.locationManager.getLastKnownLocation(providerId);
                } catch (Exception e) {
                }

                if (location != null) {
                    candidates.add(location);
                }
            }

            List<Location> validCandidates = new ArrayList<>();
            for (Location candidate : candidates) {
                boolean valid = BirthLocationProvider.isUsable(candidate);
                if (valid) {
                    validCandidates.add(candidate);
                }
            }

            // pick the cached fix with the smallest accuracy radius
            Iterator iter = validCandidates.iterator();
            Location bestCandidate;
            if (!iter.hasNext()) {
                bestCandidate = null;
            } else {
                Object best = iter.next();
                if (!iter.hasNext()) {
                    bestCandidate = (Location) best;
                } else {
                    float bestAccuracy = ((Location) best).getAccuracy();
                    do {
                        Object current = iter.next();
                        float currentAccuracy = ((Location) current).getAccuracy();
                        // Only a strictly smaller accuracy replaces best, so on a tie the earlier
                        // candidate wins. For example, accuracies 30 and 30 keep the network fix,
                        // while 40 then 12 picks the gps fix.
                        boolean isBetter = Float.compare(bestAccuracy, currentAccuracy) > 0;
                        if (isBetter) {
                            best = current;
                            bestAccuracy = currentAccuracy;
                        }
                    } while (iter.hasNext());
                    bestCandidate = (Location) best;
                }
            }

            if (bestCandidate != null) {
                deliverLocation(bestCandidate);
                return;
            }

            // The 10 000 ms timeout is posted before subscribing; deliverLocation removes it if a
            // usable update arrives first.
            this.handler.postDelayed(this.timeoutTask, 10000L);

            boolean anyRequested = false;

            for (String providerId : providers) {
                try {
                    // Asks for updates every 1000 ms with a 0 m minimum distance, delivered on the
                    // main looper; the one listener is registered with every enabled provider, and
                    // the first usable fix from any of them ends the request.
                    this.locationManager.requestLocationUpdates(
                            providerId,
                            1000L,
                            0.0f,
                            this.locationListener,
                            Looper.getMainLooper()
                    );
                    anyRequested = true;
                } catch (Exception e) {
                }
            }

            // If no provider is enabled or no subscription succeeded, the request ends at once
            // with null, and deliverLocation also removes the timeout that was just posted.
            if (!anyRequested) {
                deliverLocation(null);
            }
            return;
        } catch (Exception e) {
        }
        // Any unexpected exception in the steps above also ends the request with a null answer.
        deliverLocation(null);
    }
}
