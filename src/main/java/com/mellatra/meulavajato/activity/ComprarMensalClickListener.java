/*
 * View click listener that LicencaActivity sets on its comprarMensalButton.
 */
package com.mellatra.meulavajato.activity;

import android.view.View;

public final class ComprarMensalClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
    }
}
