package com.mellatra.meulavajato.activity;

import android.view.View;

/**
 * Handler for the learn-more button; clicks currently do nothing.
 */
public final class SaibaMaisClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
    }
}
