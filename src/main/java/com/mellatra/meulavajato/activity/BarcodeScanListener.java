package com.mellatra.meulavajato.activity;

import android.app.Activity;
import android.view.View;

import f8.a_2;

import java.util.List;

/**
 * Abstraction of the onClick listener of the barcode scan feature.
 */
public final class BarcodeScanListener implements View.OnClickListener {

    private final Activity activity;

    /**
     * Bound to the activity so the scan result is delivered to that activity's onActivityResult.
     */
    public BarcodeScanListener(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each click starts a new scan with the prompt text shown.
     */
    @Override
    public void onClick(View v) {
        // Configura e inicia a leitura do código de barras
        a_2 integrator = new a_2(activity);
        List barcodeFormats = a_2.e;
        integrator.c = null;
        integrator.d("Posicione o código de barras para leitura");
        integrator.c();
        integrator.a();
    }
}
