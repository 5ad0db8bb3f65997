/*
 * Reports whether the GPS provider is on and opens the location source settings screen.
 */
package com.privedex.control;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

public class LocationController {
    private Context context;
    private LocationManager locationManager;

    public LocationController(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) this.context.getSystemService("location");
    }

    /**
     * Returns 1 when the gps provider is enabled and 0 otherwise; network-based location is not
     * considered.
     */
    public int isLocationEnabled() {
        return this.locationManager.isProviderEnabled("gps") ? 1 : 0;
    }

    public void openLocationSettings() {
        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
    }
}
