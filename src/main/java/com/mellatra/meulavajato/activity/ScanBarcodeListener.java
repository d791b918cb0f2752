package com.mellatra.meulavajato.activity;

import android.app.Activity;
import android.view.View;

import f8.a_2;

/**
 * Starts the barcode scanner for the given activity; the result comes back to that activity's
 * onActivityResult.
 */
public final class ScanBarcodeListener implements View.OnClickListener {

    private final Activity activity;
    public ScanBarcodeListener(Activity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        a_2 zxingIntentCodeBar = new a_2(this.activity);
        // The settings are set before the scan starts, since the launch happens at the last call.
        zxingIntentCodeBar.c = null;
        zxingIntentCodeBar.d("Posicione o código de barras para leitura");
        zxingIntentCodeBar.c();

        // Inicia a leitura de código de barras
        zxingIntentCodeBar.a();
    }
}
