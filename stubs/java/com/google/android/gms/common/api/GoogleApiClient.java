// Stand-in for Google Play services' GoogleApiClient (play-services-base doesn't resolve whole here): the type
// alone, for the app's one field of it, which nothing uses.
package com.google.android.gms.common.api;

public abstract class GoogleApiClient {
}
