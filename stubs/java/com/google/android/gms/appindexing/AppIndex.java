/*
 * Stand-in for Google Play services' AppIndex, which no reachable registry serves: app indexing
 * does nothing here, so starting and ending a view records nothing.
 */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public class AppIndex {

    public static final Object API = new Object();

    public static final Indexing AppIndexApi = new Indexing();

    public static class Indexing {

        public void start(GoogleApiClient client, Action action) {
        }

        public void end(GoogleApiClient client, Action action) {
        }
    }
}
