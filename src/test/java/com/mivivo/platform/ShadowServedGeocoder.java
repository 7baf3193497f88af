package com.mivivo.platform;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Serves the addresses that a test sets to every Geocoder, including the one that
 * PatiFriends.revGeoCoding makes itself. Named in robolectric.properties, so every test keeps one
 * Robolectric configuration.
 */
@Implements(Geocoder.class)
public class ShadowServedGeocoder {

    static final List<Address> served = new ArrayList<Address>();

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return new ArrayList<Address>(served.subList(0, Math.min(maxResults, served.size())));
    }
}
