/*
 * Stand-in for Google Play services' app indexing Action, which no reachable registry serves: it is
 * only handed to the stand-in AppIndex, which records nothing.
 */
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Action {

    public static final String TYPE_VIEW = "http://schema.org/ViewAction";

    public static Action newAction(String type, String name, Uri webUrl, Uri appUri) {
        // Drops all arguments and returns an empty Action, unlike Play services'.
        return new Action();
    }
}
