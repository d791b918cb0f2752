package com.mellatra.meulavajato.activity;

import android.app.Activity;
import android.view.View;

import com.google.zxing.integration.android.IntentIntegrator;

import java.util.Collection;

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
        IntentIntegrator integrator = new IntentIntegrator(activity);
        Collection barcodeFormats = IntentIntegrator.ONE_D_CODE_TYPES;
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        integrator.setPrompt("Posicione o código de barras para leitura");
        integrator.setCameraId(0);
        integrator.initiateScan();
    }
}
