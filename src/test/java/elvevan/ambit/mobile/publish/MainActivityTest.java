/*
 * A Robolectric smoke test that starts MainActivity and checks that its web view loaded the
 * bundled start page. It also checks that both plugins are registered under the names the other
 * tests use.
 */
package elvevan.ambit.mobile.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.brivono.plugin.GetCountryPlugin;
import com.veldetra.plugin.android.fingerprintauth.FingerprintAuth;

import org.apache.cordova.PluginManager;
import org.apache.cordova.engine.SystemWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsAndLoadsThePageWithBothPlugins() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The other tests look up the web view by this same id, 100.
        SystemWebView webView = activity.findViewById(100);
        assertEquals("file:///android_asset/www/index.html", shadowOf(webView).getLastLoadedUrl());
        PluginManager plugins = webView.getCordovaWebView().getPluginManager();
        // instanceof also proves the lookup found a plugin, since null fails it.
        assertTrue(plugins.getPlugin("GetCountryPlugin") instanceof GetCountryPlugin);
        assertTrue(plugins.getPlugin("FingerprintAuth") instanceof FingerprintAuth);
    }
}
