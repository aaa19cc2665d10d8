/*
 * Shows a yes/no confirmation dialog that forwards each button press to FingerprintAuth's static
 * handlers and then closes itself. The layout and button ids are looked up by name in the
 * resources of FingerprintAuth.packageName.
 */
package com.veldetra.plugin.android.fingerprintauth;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class SaveConfirmDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Keeps the same fragment instance across configuration changes such as rotation.
        setRetainInstance(true);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Material_Light_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getIdentifier returns 0 when the name does not exist in that package.
        int layoutId = getResources().getIdentifier("fingerprint_confirm_dialog", "layout", FingerprintAuth.packageName);
        View v = inflater.inflate(layoutId, container, false);

        int yesid = getResources().getIdentifier("yes_button", "id", FingerprintAuth.packageName);
        int noid = getResources().getIdentifier("no_button", "id", FingerprintAuth.packageName);
        Button yes_btn  = v.findViewById(yesid);
        Button no_btn  = v.findViewById(noid);

        yes_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FingerprintAuth.onYesButtonClick();
                // Unlike dismiss, this does not throw when called after the activity has saved its
                // state.
                dismissAllowingStateLoss();
            }
        });
        

        no_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FingerprintAuth.onNoButtonClick();
                dismissAllowingStateLoss();
            }
        });

        return v;
    }

}
