/*
 * Creates the Cordova activity and loads its configured launch URL into the web view.
 */
package elvevan.ambit.mobile.publish;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        loadUrl(launchUrl);
    }
}
