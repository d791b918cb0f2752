/*
 * Click handler that starts a ZXing barcode scan from the held activity, accepting all code types,
 * so the scan result comes back to that activity.
 */
package com.mellatra.meulavajato.activity;

import android.app.Activity;
import android.view.View;

import com.google.zxing.integration.android.IntentIntegrator;

public final class ScanButtonListener implements View.OnClickListener {
    public final Activity activity;

    public final void onClick(View v) {
        final IntentIntegrator integrator = new IntentIntegrator(this.activity);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        integrator.setPrompt("Posicione o código de barras para leitura");
        // Camera index 0 picks the first camera in the platform's numbering.
        integrator.setCameraId(0);
        integrator.initiateScan();
    }

    public ScanButtonListener(Activity activity) {
        this.activity = activity;
    }
}
