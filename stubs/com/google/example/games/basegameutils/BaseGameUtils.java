// Stand-in for the BaseGameUtils sample helper: shows plain dialogs, resolves nothing.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class BaseGameUtils {

    public static Dialog makeSimpleDialog(Activity activity, String text) {
        return new AlertDialog.Builder(activity)
                .setMessage(text)
                .setNeutralButton(android.R.string.ok, null)
                .create();
    }

    /**
     * Nothing can resolve here: shows errorText and returns false.
     */
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client,
            ConnectionResult result, int requestCode, String errorText) {
        makeSimpleDialog(activity, errorText).show();
        return false;
    }
}
