/*
 * View click listener that LicencaActivity sets on its comprarTrimestralButton.
 */
package com.mellatra.meulavajato.activity;

import android.view.View;

public final class ComprarTrimestralClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
    }
}
