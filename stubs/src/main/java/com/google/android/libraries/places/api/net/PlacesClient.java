// Stand-in for com.google.android.libraries.places.api.net.PlacesClient (Places is not served); the app
// calls none of its requests.
package com.google.android.libraries.places.api.net;

/**
 * This declares no requests, unlike the real PlacesClient, which has fetchPlace and
 * findAutocompletePredictions.
 */
public interface PlacesClient {
}
