/*
 * View click listener that LicencaActivity sets on its comprarSemestralButton.
 */
package com.mellatra.meulavajato.activity;

import android.view.View;

public final class ComprarSemestralClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
    }
}
