/*
 * Robolectric tests for FingerprintAuth inside a real MainActivity. A CallbackContext subclass
 * captures the PluginResult instead of sending it to a web view. confirm runs "saveConfirm",
 * drains the main looper so the posted dialog appears, and returns it, so the tests can click its
 * buttons and check the answer.
 */
package com.veldetra.plugin.android.fingerprintauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import elvevan.ambit.mobile.publish.MainActivity;
import elvevan.ambit.mobile.publish.R;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FingerprintAuthTest {
    private MainActivity activity;
    private CordovaPlugin plugin;
    private PluginResult result;
    /**
     * The callback id "1" and null web view are never used, because sendPluginResult is overridden
     * to only store the result.
     */
    private final CallbackContext callback = new CallbackContext("1", null) {
        @Override
        public void sendPluginResult(PluginResult pluginResult) {
            result = pluginResult;
        }
    };

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SystemWebView webView = activity.findViewById(100);
        plugin = webView.getCordovaWebView().getPluginManager().getPlugin("FingerprintAuth");
    }

    private Dialog confirm() throws Exception {
        assertTrue(plugin.execute("saveConfirm", new JSONArray(), callback));
        // Runs the Runnable that execute posted with runOnUiThread, which shows the fragment.
        shadowOf(Looper.getMainLooper()).idle();
        // The tag must match the one execute passes to show.
        Dialog dialog = ((SaveConfirmDialogFragment) activity.getFragmentManager()
                .findFragmentByTag("SaveConfirmDialog")).getDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void yesAnswersOkAndClosesTheDialog() throws Exception {
        Dialog dialog = confirm();
        // Nothing is answered until a button is pressed.
        assertNull(result);
        dialog.findViewById(R.id.yes_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getStatus returns an int, hence comparison with the enum ordinal.
        assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noAnswersAnErrorAndOtherActionsAreRefused() throws Exception {
        confirm().findViewById(R.id.no_button).performClick();
        // No looper drain is needed here: the click answers the callback at once.
        assertEquals(PluginResult.Status.ERROR.ordinal(), result.getStatus());
        // Any action other than "saveConfirm" is refused with false.
        assertFalse(plugin.execute("verify", new JSONArray(), callback));
    }
}
