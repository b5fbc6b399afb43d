/*
 * Gives the network provider's last known position. It returns null when coarse location
 * permission is missing, when there is no location service, when there is no fix, or when the call
 * is refused.
 */
package story.presenter;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

/** The device's last known position, when the app may read it. */
public final class GeoLocation {
    public final double latitude;
    public final double longitude;

    private GeoLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /** null without the location permission or without a known position */
    public static GeoLocation get(Context context) {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        // The permission can be revoked between the check and the call; the call then throws
        // SecurityException, which gives null here.
        try {
            // Only the network provider is asked, so a position known only to GPS gives null.
            Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            return location == null ? null : new GeoLocation(location.getLatitude(), location.getLongitude());
        } catch (SecurityException e) {
            return null;
        }
    }
}
