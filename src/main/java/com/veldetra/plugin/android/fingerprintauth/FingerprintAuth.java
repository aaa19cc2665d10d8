/*
 * A Cordova plugin that, for the "saveConfirm" action, keeps the caller's callback in a static
 * field and shows SaveConfirmDialogFragment on the UI thread. The static onYesButtonClick and
 * onNoButtonClick later answer that stored callback with success or the "Cancelled" error. Any
 * other action is refused with false.
 */
package com.veldetra.plugin.android.fingerprintauth;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Asks the user to confirm a save with SaveConfirmDialogFragment and answers the page's callback.
 */
public class FingerprintAuth extends CordovaPlugin {
    // Package whose resources the dialog looks up by name.
    public static String packageName;
    // Callback of the last saveConfirm call; the dialog's buttons answer it.
    private static CallbackContext mCallbackContext;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        // Set only here, so the field is empty until Cordova has run initialize.
        packageName = cordova.getActivity().getApplicationContext().getPackageName();
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (action.equals("saveConfirm")) {
            // A second call before an answer replaces the stored callback, so only the latest
            // caller hears back.
            mCallbackContext = callbackContext;
            // Showing a fragment must happen on the UI thread, while execute may run elsewhere.
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new SaveConfirmDialogFragment().show(cordova.getActivity().getFragmentManager(), "SaveConfirmDialog");
                }
            });
            // Returning true only means the action was accepted; the answer comes later, from a
            // button.
            return true;
        }
        return false;
    }

    /**
     * Needs an earlier saveConfirm to have stored the callback.
     */
    public static void onYesButtonClick() {
        mCallbackContext.success();
    }

    public static void onNoButtonClick() {
        mCallbackContext.error("Cancelled");
    }
}
