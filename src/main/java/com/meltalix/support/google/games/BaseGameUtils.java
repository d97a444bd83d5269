/*
 * Shows one GameDialog explaining a failed Play Games connection and reports back that no
 * resolution was started.
 */
package com.meltalix.support.google.games;

import android.app.Activity;
import android.content.DialogInterface;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.meltalix.support.R;
import com.meltalix.support.components.GameDialog;

/**
 * Handling of a failed Play Games connection.
 */
public class BaseGameUtils {

    /**
     * Tells the player why the connection failed: the fallback message when one is given (a
     * non-zero string id), otherwise the error's own message. Only tells, so returns false: no
     * resolution was started.
     */
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client, ConnectionResult result,
                                                   int requestCode, int fallbackErrorMessage) {
        String message = fallbackErrorMessage != 0 ? activity.getString(fallbackErrorMessage) : result.getErrorMessage();
        GameDialog.Builder builder = new GameDialog.Builder(activity);
        builder.setMessage(message);
        // The dialog has only this one button; no negative text is set, so bindButton hides the
        // other.
        builder.setPositiveButton(activity.getString(R.string.igame_support_dialog_text_2), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dismiss is needed here because bindButton leaves the dialog open whenever a
                // listener is given.
                dialog.dismiss();
            }
        });
        // The dialog is shown and not kept, so the caller has no handle to close it.
        builder.create().show();
        return false;
    }
}
