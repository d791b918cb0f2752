/*
 * Click listener that opens the ZXing scanner from the given activity. The scanned text is
 * delivered to that activity's onActivityResult under IntentIntegrator.REQUEST_CODE.
 */
package com.mellatra.meulavajato.activity;

import android.app.Activity;
import android.view.View;

import com.google.zxing.integration.android.IntentIntegrator;

public final class ScanBarcodeListener implements View.OnClickListener {

    private final Activity activity;
    public ScanBarcodeListener(Activity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        IntentIntegrator zxingIntentCodeBar = new IntentIntegrator(this.activity);
        zxingIntentCodeBar.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        zxingIntentCodeBar.setPrompt("Posicione o código de barras para leitura");
        // Selects camera index 0 in the device's camera numbering; every barcode format is
        // accepted, as set above.
        zxingIntentCodeBar.setCameraId(0);

        // Inicia a leitura de código de barras
        zxingIntentCodeBar.initiateScan();
    }
}
