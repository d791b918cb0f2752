/*
 * View click listener that LicencaActivity sets on its comprarAnualButton.
 */
package com.mellatra.meulavajato.activity;

import android.view.View;

public final class ComprarAnualClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
    }
}
