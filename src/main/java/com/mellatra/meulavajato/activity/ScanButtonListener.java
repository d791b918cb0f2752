package com.mellatra.meulavajato.activity;

import android.app.Activity;
import android.view.View;

import f8.a_2;

public final class ScanButtonListener implements View.OnClickListener {
    public final Activity activity;

    public final void onClick(View v) {
        final a_2 integrator = new a_2(this.activity);
        integrator.c = null;
        integrator.d("Posicione o código de barras para leitura");
        integrator.c();
        integrator.a();
    }

    public ScanButtonListener(Activity activity) {
        this.activity = activity;
    }
}
