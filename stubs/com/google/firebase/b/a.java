// Stand-in for the Firebase class whose presence AdManager.createTracker checks: Firebase Analytics
// is in this build as its stand-in (com.google.firebase.analytics.FirebaseAnalytics).
package com.google.firebase.b;

public class a {
}
