package com.mellatra.meulavajato.activity;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * When reading the plate from the entry photo fails, the plate field is left as typed.
 */
public final class FalhaReconhecimentoListener implements OnFailureListener {

    @Override
    public void onFailure(Exception e) {
        // Only the stack trace is printed; the user sees no message.
        e.printStackTrace();
    }
}
